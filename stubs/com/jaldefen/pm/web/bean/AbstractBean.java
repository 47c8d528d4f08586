/* Stand-in for the Profile Manager's AbstractBean (outside code): the base of its beans. */
package com.jaldefen.pm.web.bean;

import java.io.Serializable;

public abstract class AbstractBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
