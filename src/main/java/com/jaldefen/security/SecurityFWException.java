/*
 * Carries an integer error code and a message through the BackendException base. The security
 * context catches BackendException and rethrows it as this type, keeping the same code and
 * message.
 */
package com.jaldefen.security;

import com.jaldefen.toolkit.common.BackendException;

import java.io.Serializable;

public class SecurityFWException extends BackendException implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" +
			"5725-T18\n" +
			"(C)Copyright Acme Software 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n" +
			"\n";
	private static final long serialVersionUID = -2968470913958776219L;

	
	/**
	 * Default constructor
	 */
	public SecurityFWException() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param p_errorCode  errorCode
	 * @param p_errorMsg   full error message
	 */
	public SecurityFWException(int p_errorCode, String p_errorMsg) {
		super(p_errorCode, p_errorMsg);
	}
}
