/* Stand-in for the Profile Manager's ResultObjBean (outside code): the outcome of a check. */
package com.jaldefen.profilemanager.common.bean;

import java.io.Serializable;

public class ResultObjBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	public ResultObjBean(boolean p_ok) {
		ok = p_ok;
	}

	public boolean isOk() {
		return ok;
	}
}
