/*
 * Adds a SAML 1.0 login to the security context, handing a token string, the caller's IP and a
 * realm to the inherited cache. One overload reads the token from the "tokenSAML" request
 * parameter and the IP from the request's remote address, while the other takes both directly.
 * Both return false without touching the cache when the token is null.
 */
package com.jaldefen.security;

import com.jaldefen.security.log.Logger;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class SecurityContextSAML extends SecurityContext implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" +
			"5725-T18\n" +
			"(C)Copyright Acme Software 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n" +
			"\n";
	private static final long serialVersionUID = -5540641059406261507L;

	/**
	 * class constructor
	 *
	 * @param p_properties properties needed for remote invocations
	 */
	public SecurityContextSAML( Properties p_properties )
		throws SecurityFWException {

		// The parent builds the cache from these properties, and both SAML logins below depend on
		// it.
		super(p_properties);
	}

	/**
	 * Make user login SAML 1.0
	 *
	 * @param req
	 * @return boolean
	 */
	public boolean loginSAML_1_0(HttpServletRequest req, String p_realm)
		throws SecurityFWException {

		String saml = req.getParameter("tokenSAML");
		if(saml == null) {
			Logger.printLog("SAML null", Logger.ERROR, this.getClass().getName());
			return false;
		}
        // Text that does not start with "<" is taken to be URL-encoded and decoded first, while
        // raw XML passes through unchanged.
        if(!saml.startsWith("<")) {
        	Logger.printLog("Eseguo decode del saml", Logger.DEBUG, this.getClass().getName());
        	saml = URLDecoder.decode(saml);
        }
        String ip = req.getRemoteAddr();

		return cache.loginSAML_1_0(saml, ip, p_realm);
	}

	/**
	 * Make user login SAML 1.0
	 *
	 * @param saml
	 * @param ip
	 * @return boolean
	 */
	public boolean loginSAML_1_0 (String saml, String ip, String p_realm)
		throws SecurityFWException {

		if(saml == null) {
			Logger.printLog("SAML null", Logger.ERROR, this.getClass().getName());
			return false;
		}
		return cache.loginSAML_1_0(saml, ip, p_realm);
	}

}
