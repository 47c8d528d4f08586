/* Stand-in for the toolkit's BackendException (outside code): an error code, and a message
 * taken from the text that PMErrorMapping holds for that code, where one is registered. */
package com.jaldefen.toolkit.common;

import common.errorhandling.PMErrorMapping;

public class BackendException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public BackendException() {
		super();
	}

	public BackendException(String p_errorMsg) {
		super(p_errorMsg);
	}

	/**
	 * @param p_errorCode error code
	 * @param p_errorMsg  detail, written beside the registered text of the code
	 */
	public BackendException(int p_errorCode, String p_errorMsg) {
		super(message(p_errorCode, p_errorMsg));
		errorCode = p_errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	// the registered text with the detail beside it; a detail that already starts with it is kept as it is
	private static String message(int p_errorCode, String p_errorMsg) {
		String text = PMErrorMapping.getErrorMessage(p_errorCode);
		if (text == null || (p_errorMsg != null && p_errorMsg.startsWith(text)))
			return p_errorMsg;
		return p_errorMsg == null ? text : text + " (" + p_errorMsg + ")";
	}
}
