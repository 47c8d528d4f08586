/* Stand-in for the toolkit's WarningException (outside code): a call that succeeded with a warning;
 * the code is the days to the password's expiry, the result what the call returns. */
package com.jaldefen.toolkit.common;

public class WarningException extends BackendException {

	private static final long serialVersionUID = 1L;

	private String result;

	public WarningException(int p_days, String p_result) {
		super(p_days, "Password expires in " + p_days + " days");
		result = p_result;
	}

	public String getResult() {
		return result;
	}
}
