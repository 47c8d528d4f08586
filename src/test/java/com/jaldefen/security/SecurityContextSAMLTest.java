/*
 * Logs in through SecurityContextSAML from a SAML 1.0 assertion, given either URL-encoded in a
 * request parameter or as a plain string, against the sample directory. The user comes from the
 * NameIdentifier and the current application from the attribute named Application.
 */
package com.jaldefen.security;

import static com.jaldefen.security.StandIn.SAMPLE;
import static com.jaldefen.security.StandIn.properties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class SecurityContextSAMLTest {

	static final String ASSERTION = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:1.0:assertion\">"
			+ "<saml:AttributeStatement><saml:Subject><saml:NameIdentifier>mrossi</saml:NameIdentifier></saml:Subject>"
			+ "<saml:Attribute AttributeName=\"Application\"><saml:AttributeValue>Portal</saml:AttributeValue></saml:Attribute>"
			+ "</saml:AttributeStatement></saml:Assertion>";

	// a request that holds only these parameters
	static HttpServletRequest request(Map<String, String> parameters) {
		// Every other request method answers null; getParameter looks the name up in the given
		// map.
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
	}

	@Test
	void logsInFromAnEncodedAssertionAndSelectsItsApplication() throws Exception {
		SecurityContextSAML context = new SecurityContextSAML(properties(SAMPLE));
		String encoded = URLEncoder.encode(ASSERTION, StandardCharsets.UTF_8);
		// The assertion travels URL-encoded in the tokenSAML parameter; the login decodes it, then
		// finds the user's DN and Portal's roles.
		assertTrue(context.loginSAML_1_0(request(Map.of("tokenSAML", encoded)), "INTERNAL"));
		assertEquals("cn=mrossi,ou=HQ,o=acme", context.getUserParameter("DN"));
		assertEquals("Portal", context.getCurrentApplicationName());
		assertEquals(List.of("PORTAL_ADMIN", "PORTAL_VIEWER"), context.getRoles());
	}

	@Test
	void givesFalseWithoutAnAssertionAndRefusesAnUnknownUser() throws Exception {
		SecurityContextSAML context = new SecurityContextSAML(properties(SAMPLE));
		// Without a tokenSAML parameter, or with a null assertion string, login gives false
		// instead of throwing.
		assertFalse(context.loginSAML_1_0(request(Map.of()), "INTERNAL"));
		assertFalse(context.loginSAML_1_0(null, "127.0.0.1", "INTERNAL"));
		// A NameIdentifier naming no directory user fails with 1002.
		assertEquals(1002, assertThrows(SecurityFWException.class,
				() -> context.loginSAML_1_0(ASSERTION.replace(">mrossi<", ">nobody<"), null, "INTERNAL")).getErrorCode());
		// Renaming the Application attribute still logs in, but leaves no current application.
		assertTrue(context.loginSAML_1_0(ASSERTION.replace("Application", "Other"), null, "INTERNAL"));
		assertNull(context.getCurrentApplicationName());
	}
}
