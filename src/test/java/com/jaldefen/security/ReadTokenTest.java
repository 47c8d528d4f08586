/*
 * Parses one fixed token and checks what ReadToken reads from it: user, OUs, current application
 * with its roles and functionalities, realms, dashboard flags, time zone and expiry. It also
 * checks that lookups stop at direct children and that both string forms of the token read back
 * the same.
 */
package com.jaldefen.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ReadToken, through the xmlwr reader, on a token in the README's layout.
 */
@SuppressWarnings("deprecation")
class ReadTokenTest {

	/**
	 * The current application is Portal, with two roles whose attr1 values, 7 and 8, come back as
	 * role ids; the only Realm directly under SecurityEntities carries value 1.
	 */
	static final String TOKEN = "<Token><SecurityEntities>"
			+ "<Applications><Application name=\"Portal\"><Realm name=\"EXTERNAL\"/><Realm name=\"INTERNAL\"/></Application>"
			+ "<Application name=\"Billing\"><Realm name=\"INTERNAL\"/></Application></Applications>"
			+ "<User name=\"mrossi\"><Parameter name=\"DN\" value=\"cn=mrossi\"/><Parameter name=\"USER_TYPE_ID\" value=\"1\"/></User>"
			+ "<Realm name=\"INTERNAL\" value=\"1\"/>"
			+ "<OrgUnits><OrgUnit name=\"HQ\"><Parameter name=\"CITY\" value=\"Roma\"/></OrgUnit><OrgUnit name=\"SALES\"/></OrgUnits>"
			+ "<Current name=\"\" value=\"\"><OU name=\"SALES\"/><Application name=\"Portal\">"
			+ "<Role name=\"ADMIN\" attr1=\"7\"><Functionality name=\"USERS\" value=\"MENU\"/><Profile name=\"Manager\" value=\"Portal\"/></Role>"
			+ "<Role name=\"VIEWER\" attr1=\"8\"><Functionality name=\"REPORTS\" value=\"MENU\"/></Role></Application></Current>"
			+ "<Representeds/><DisableDashboard><Parameter name=\"NEWS\" value=\"1\"/></DisableDashboard>"
			+ "</SecurityEntities><ExtendedArea><Parameter name=\"timeout\" value=\"3600000\"/>"
			+ "<Parameter name=\"TIMEZONE_ID\" value=\"America/New_York\"/></ExtendedArea></Token>";

	@Test
	void readsTheTokensParts() throws Exception {
		ReadToken token = new ReadToken(TOKEN);
		assertEquals("mrossi", token.getUserName());
		// The parameter is stored as DN and asked for as dn, so user parameter names match without
		// regard to case.
		assertEquals("cn=mrossi", token.getUserParameter("dn"));
		assertEquals(2, token.getUserParameters().size());
		assertEquals(Arrays.asList("HQ", "SALES"), token.getOUsCode());
		assertEquals("Roma", token.getOUParameter("HQ", "city"));
		assertEquals("SALES", token.getCurrentOU());
		assertEquals("Portal", token.getCurrentApplication());
		assertEquals(Arrays.asList("ADMIN", "VIEWER"), token.getRoles());
		assertEquals(Long.valueOf(8), token.getRoleBeans().get(1).getId());
		// Each Functionality reads as value/name, USERS under MENU giving MENU/USERS, and a
		// Profile as application/name, Portal/Manager; the list follows document order across both
		// roles.
		assertEquals(Arrays.asList("MENU/USERS", "Portal/Manager", "MENU/REPORTS"), token.getFunctionalities(null));
		assertTrue(token.containFunctionality("MENU/REPORTS"));
		assertEquals(Arrays.asList("Portal", "Billing"), token.getApplications());
		assertEquals(Arrays.asList("Portal", "Billing"), token.getApplicationByRealm("INTERNAL"));
		assertTrue(token.isDashboardDisabled("news"));
		assertEquals("America/New_York", token.getServerTimeZone().getID());
		assertFalse(token.isExpired());
	}

	@Test
	void readsDirectChildrenOnly() throws Exception {
		ReadToken token = new ReadToken(TOKEN);
		// The login realm comes from the Realm child of SecurityEntities, not from the Realm
		// elements nested inside Applications; getName finds no direct Application child and gives
		// null.
		assertEquals("INTERNAL", token.getRealmLogin());
		assertTrue(token.isAdmin());
		assertNull(token.getName("Application"));
		assertEquals(List.of("EXTERNAL", "INTERNAL"), token.getRealms());
		assertFalse(token.isRepresentedWorking());
	}

	@Test
	void givesTheTokenBackAndExpiresWithoutATimeout() throws Exception {
		ReadToken token = new ReadToken(TOKEN);
		assertEquals(TOKEN, token.getToken());
		ReadToken written = new ReadToken(token.toString());
		// toString indents two spaces per level, while getToken gives back the string exactly as
		// it was passed in.
		assertTrue(token.toString().contains("\n  <SecurityEntities>"));
		assertEquals(token.getFunctionalities(null), written.getFunctionalities(null));
		// With the timeout parameter renamed away, the token counts as expired.
		assertTrue(new ReadToken(TOKEN.replace("timeout", "other")).isExpired());
	}
}
