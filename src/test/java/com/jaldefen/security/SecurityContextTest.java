/*
 * Drives SecurityContext against the sample directory: opening with different connectors and bad
 * properties, the login variants and their error codes, application selection, user, OU, role and
 * functionality reads, working as a represented user, and token refresh and cloning. Most tests
 * start from portal, a context already logged in as the first sample user with Portal current;
 * error codes are read through getErrorCode of SecurityFWException.
 */
package com.jaldefen.security;

import static com.jaldefen.security.StandIn.SAMPLE;
import static com.jaldefen.security.StandIn.open;
import static com.jaldefen.security.StandIn.portal;
import static com.jaldefen.security.StandIn.properties;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldefen.toolkit.common.BackendException;
import com.jaldefen.toolkit.common.enums.IdeasApplications;
import com.jaldefen.toolkit.liberty.LibertyFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The jobs of SecurityContext on the stand-in server and the sample directory.
 */
@SuppressWarnings("deprecation")
class SecurityContextTest {

	@Test
	void opensAContextOnTheConnectorItIsGiven() throws Exception {
		Properties properties = properties(SAMPLE);
		// Naming a connector class in CONNECTOR_IMPL_CLASS, with or without the Liberty flag,
		// still reaches the same directory and logs in.
		properties.setProperty("CONNECTOR_IMPL_CLASS", "com.jaldefen.security.connectors.ejbconnector.EJB3RemoteConnector");
		assertTrue(new SecurityContext(properties).login("mrossi", "secret", "INTERNAL"));
		properties.setProperty(LibertyFactory.LIBERTY, "yes");
		assertTrue(new SecurityContext(properties).login("mrossi", "secret", "INTERNAL"));

		properties.setProperty("CONNECTOR_IMPL_CLASS", "no.such.Connector");
		// An unknown connector class fails in the constructor with a message that names the class;
		// properties without a provider URL fail with a message that names that key.
		assertEquals("Classe no.such.Connector da istanziare non trovata.",
				assertThrows(SecurityFWException.class, () -> new SecurityContext(properties)).getMessage());
		assertTrue(assertThrows(SecurityFWException.class, () -> new SecurityContext(new Properties()))
				.getMessage().startsWith("CHECK PROPERTIES: java.naming.provider.url"));
	}

	@Test
	void logsInWithAPasswordAndOut() throws Exception {
		SecurityContext context = open(SAMPLE);
		assertTrue(context.login("mrossi", "secret", "INTERNAL"));
		// A plain login leaves the warning at 0 and records the realm it was made in.
		assertEquals(0, context.getWarning());
		assertEquals("INTERNAL", context.getRealmLogin());

		context.logout();
		// After logout, getRoles fails with NO_USER_LOGGED and a message asking for a login.
		SecurityFWException e = assertThrows(SecurityFWException.class, context::getRoles);
		assertEquals(SecApiError.NO_USER_LOGGED, e.getErrorCode());
		assertTrue(e.getMessage().startsWith("E' necessario eseguire il login"), e.getMessage());
	}

	@Test
	void refusesAMissingOrWrongPasswordAndAnUnknownUser() throws Exception {
		SecurityContext context = open(SAMPLE);
		// A null password is refused with PWD_MUST_BE_SETTED; a wrong one gives 2001, and a DN
		// matching no user gives 1002.
		SecurityFWException e = assertThrows(SecurityFWException.class, () -> context.login("mrossi", null, "INTERNAL"));
		assertEquals(SecApiError.PWD_MUST_BE_SETTED, e.getErrorCode());
		assertTrue(e.getMessage().startsWith("Bisogna inserire la password"), e.getMessage());
		assertEquals(2001, assertThrows(SecurityFWException.class, () -> context.login("mrossi", "wrong", "INTERNAL")).getErrorCode());
		assertEquals(1002, assertThrows(SecurityFWException.class, () -> context.loginDn("cn=nobody", "INTERNAL")).getErrorCode());
	}

	@Test
	void aLoginWithAWarningKeepsItsDaysAcrossTheApplicationsRefresh() throws Exception {
		SecurityContext context = open(SAMPLE);
		// The second sample user logs in with a 7-day password warning, which must survive the
		// later setCurrentApplication.
		assertTrue(context.login("lbianchi", "pwd2", "INTERNAL"));
		assertEquals(7, context.getWarning());
		context.setCurrentApplication("Portal");
		assertEquals(7, context.getWarning());
		assertEquals(Arrays.asList("PORTAL_VIEWER"), context.getRoles());
	}

	@Test
	void logsInByDnUserIdAndInternalToken() throws Exception {
		SecurityContext context = open(SAMPLE);
		// loginDn and loginUserId take no password; the realm given becomes the login realm, here
		// PM_ADM.
		assertTrue(context.loginDn("cn=mrossi,ou=HQ,o=acme", "PM_ADM"));
		assertEquals("PM_ADM", context.getRealmLogin());
		assertTrue(context.loginUserId("lbianchi", "INTERNAL"));
		assertEquals("Lucia", context.getUserParameter("NAME"));

		SecurityContext other = open(SAMPLE);
		// The internal token of one context logs a second context in as the same user; a made-up
		// token gives 2001.
		assertTrue(other.loginInternalToken(context.getInternalToken(), "INTERNAL"));
		assertEquals("cn=lbianchi,ou=SALES,o=acme", other.getUserParameter("DN"));
		assertEquals(2001, assertThrows(SecurityFWException.class, () -> other.loginInternalToken("forged", "INTERNAL")).getErrorCode());
	}

	@Test
	void selectsTheCurrentApplicationAndReadsTheRealms() throws Exception {
		SecurityContext context = open(SAMPLE);
		context.login("mrossi", "secret", "INTERNAL");
		// A login selects no application until setCurrentApplication is called.
		assertNull(context.getCurrentApplicationName());
		context.setCurrentApplication("Portal");
		assertEquals("Portal", context.getCurrentApplicationName());
		context.setApplication("Billing");
		assertEquals(Arrays.asList("BILLING_CLERK"), context.getRoles());
		// setApplication with an unknown name keeps Billing current and throws nothing, whereas
		// setCurrentApplication on an application outside the user's list fails with 2002.
		context.setApplication("Unknown");
		assertEquals("Billing", context.getCurrentApplicationName());
		assertEquals(2002, assertThrows(SecurityFWException.class,
				() -> context.setCurrentApplication(IdeasApplications.ACCESSGOVERNANCECORE)).getErrorCode());

		assertEquals(Arrays.asList("Portal", "Billing"), context.getApplications());
		// Portal is reachable from both INTERNAL and PM_ADM, and getRealms lists the same two
		// realms.
		assertEquals(Arrays.asList("INTERNAL", "PM_ADM"), context.getRealmsByApplication("Portal"));
		assertEquals(Arrays.asList("Portal", "Billing"), context.getApplicationsByRealm("INTERNAL"));
		assertEquals(Arrays.asList("INTERNAL", "PM_ADM"), context.getRealms());
		assertEquals("Europe/Rome", context.getServerTimeZone().getID());
	}

	@Test
	void readsTheUsersData() throws Exception {
		SecurityContext context = portal(SAMPLE);
		// The DN answers to the name DISTINGUISHED_NAME here and to DN elsewhere, and lookups such
		// as "name" match without regard to case.
		assertEquals("cn=mrossi,ou=HQ,o=acme", context.getUserParameter("DISTINGUISHED_NAME"));
		assertEquals("Rossi", context.getUserParameters().get("SURNAME"));
		assertEquals("Mario", context.getCurrentUserParameter("name"));
		assertTrue(context.isAdmin());
		assertTrue(context.getToken().contains("<User name=\"mrossi\">"));
		assertTrue(context.toString().contains("Versione 6.00.000"));
		// checkInternalServiceUser passes for the first user, an admin, and throws
		// BackendException for the second, who is not.
		context.checkInternalServiceUser();

		SecurityContext service = open(SAMPLE);
		service.loginUserId("lbianchi", "INTERNAL");
		assertFalse(service.isAdmin());
		assertThrows(BackendException.class, service::checkInternalServiceUser);
	}

	@Test
	void readsTheOrganisationUnits() throws Exception {
		SecurityContext context = portal(SAMPLE);
		assertEquals("HQ", context.getCurrentOUCODE());
		assertEquals(Arrays.asList("HQ", "SALES"), context.getOUsCode());
		// OU parameter names also match regardless of case; the current OU is HQ, so the
		// getCurrentOU methods read HQ's parameters.
		assertEquals("Sales", context.getOUParameter("SALES", "description"));
		assertEquals(1, context.getOUParameters("SALES").size());
		assertEquals("Roma", context.getCurrentOUParameter("CITY"));
		assertEquals("Head office", context.getCurrentOUParameters().get("DESCRIPTION"));
	}

	@Test
	void readsRolesAndFunctionalities() throws Exception {
		SecurityContext context = portal(SAMPLE);
		assertEquals(Arrays.asList("PORTAL_ADMIN", "PORTAL_VIEWER"), context.getRoles());
		assertEquals(Long.valueOf(11), context.getRoleBeans().get(1).getId());
		// The filter "menu" matches the MENU functionalities regardless of case.
		assertEquals(Arrays.asList("MENU/USERS", "MENU/REPORTS"), context.getFunctionalities("menu"));
		assertEquals(Arrays.asList("MENU/REPORTS"), context.getFunctionalitiesByRole("PORTAL_VIEWER"));
		// isFunctionalitiesAuth answers one boolean per name, in the order given, and matches
		// names regardless of case.
		assertArrayEquals(new boolean[] { true, false }, context.isFunctionalitiesAuth(list("menu/users", "MENU/NONE")));
		assertEquals(Arrays.asList("PORTAL_VIEWER"), context.getRolesByFunctionality("MENU/REPORTS"));
		// Only PORTAL_ADMIN holds the Manager profile of Portal.
		assertEquals(Arrays.asList("PORTAL_ADMIN"), context.getRolesByProfiles(list("Manager"), "Portal"));
		assertTrue(context.isDashboardDisabled("news"));
		assertFalse(context.isDashboardDisabled("weather"));
	}

	@Test
	void worksForARepresentedUser() throws Exception {
		SecurityContext context = portal(SAMPLE);
		// Each represented user comes as a list of code, surname and first name.
		assertEquals(Arrays.asList(Arrays.asList("lbianchi", "Bianchi", "Lucia")), context.getRepresenteds());
		assertEquals("Lucia", context.getRepresentedBeans().get(0).getName());
		assertEquals("cn=lbianchi,ou=SALES,o=acme", context.getRepresentedParameter("lbianchi", "dn"));
		assertEquals(4, context.getRepresentedParameters("lbianchi").size());
		assertFalse(context.isRepresentedWorking());

		// While working for a represented user, getCurrentUserParameter reads that user's data and
		// the current application stays Portal; stopping restores the logged-in user and clears
		// the represented parameters.
		context.startRepresentedWorking("lbianchi");
		assertTrue(context.isRepresentedWorking());
		assertEquals("Bianchi", context.getRepresentedWorkingParameter("SURNAME"));
		assertEquals("lbianchi", context.getRepresentedWorkingParameters().get("CODE"));
		assertEquals("Lucia", context.getCurrentUserParameter("NAME"));
		assertEquals("Portal", context.getCurrentApplicationName());

		context.stopRepresentedWorking();
		assertFalse(context.isRepresentedWorking());
		assertNull(context.getRepresentedWorkingParameter("SURNAME"));
		assertEquals("Mario", context.getCurrentUserParameter("NAME"));
		// Starting to work for someone who is not among the representeds gives 2002.
		assertEquals(2002, assertThrows(SecurityFWException.class, () -> context.startRepresentedWorking("nobody")).getErrorCode());
	}

	@Test
	void refreshesTheSessionAndClonesIt() throws Exception {
		SecurityContext context = portal(SAMPLE);
		context.startRepresentedWorking("lbianchi");
		String token = context.getToken();
		// refresh issues a new token but keeps the represented work and the current application.
		context.refresh();
		assertNotEquals(token, context.getToken());
		assertTrue(context.isRepresentedWorking());
		assertEquals("Portal", context.getCurrentApplicationName());

		// The clone keeps its own session, so it still reads roles after the original logs out.
		SecurityContext clone = context.clone();
		context.logout();
		assertEquals("PORTAL_ADMIN", clone.getRoles().get(0));
	}

	@Test
	void refreshesATokenWhoseTimeoutHasPassed() throws Exception {
		// With the token timeout cut from 1800000 to 1000 on a private copy of the directory, the
		// second getToken already returns a renewed token, and Portal is still current after the
		// renewal.
		SecurityContext context = portal(StandIn.copy("timeout=\"1800000\"", "timeout=\"1000\""));
		String token = context.getToken();
		assertNotEquals(token, context.getToken());
		assertEquals("Portal", context.getCurrentApplicationName());
	}

	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}
}
