/* Stand-in for the toolkit's Jboss6Exception (outside code): unwraps what a remote call throws. */
package com.jaldefen.toolkit.utility;

import com.jaldefen.toolkit.common.BackendException;

public class Jboss6Exception {

	/** @return the BackendException in the cause chain of e, else e itself */
	public static Exception checkException(Exception e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof BackendException)
				return (BackendException) t;
		}
		return e;
	}
}
