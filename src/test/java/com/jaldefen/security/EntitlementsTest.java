/*
 * Checks resource and entitlement lookups, realm-filtered functionality checks, OU trees, extended
 * info and realm mappings for the first sample user with Portal current. The password and
 * application-account tests write to the directory, so each works on a private copy of it.
 */
package com.jaldefen.security;

import static com.jaldefen.security.StandIn.SAMPLE;
import static com.jaldefen.security.StandIn.open;
import static com.jaldefen.security.StandIn.portal;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldefen.pm.entity.BeanList;
import com.jaldefen.profilemanager.common.bean.entitlement.EntitlementBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Resources, entitlements, OU children, external info, realm mapping, passwords and application accounts,
 * through SecurityContext on the stand-in server.
 */
@SuppressWarnings("deprecation")
class EntitlementsTest {

	@Test
	void checksEntitlements() throws Exception {
		SecurityContext context = portal(SAMPLE);
		// R1 is granted to the Manager profile of Portal only; the same check for R2 or for the
		// Auditor profile gives false.
		assertTrue(context.isEntitlementAuth("Portal/Manager", "Reports", "R1"));
		assertFalse(context.isEntitlementAuth("Portal/Manager", "Reports", "R2"));
		assertFalse(context.isEntitlementAuth("Portal/Auditor", "Reports", "R1"));
		assertTrue(context.getEntitlementAuth("Portal/Manager", "Reports", "R1").isOk());
		// With no entitlement, getEntitlementAuth returns null rather than a failing result.
		assertNull(context.getEntitlementAuth("Portal/Auditor", "Reports", "R1"));
	}

	@Test
	void readsResourcesByRoleProfileAndFunctionality() throws Exception {
		SecurityContext context = portal(SAMPLE);
		// Without a role or profile filter every REPORT resource of Reports comes back, R1 and R2;
		// each filter below narrows that to one or none.
		assertEquals(List.of("R1", "R2"), context.getResources("Reports", "REPORT"));
		assertEquals(List.of("R2"), context.getResourcesByRoles(list("PORTAL_VIEWER"), "Reports", "REPORT", null));
		assertEquals(List.of("R1"), context.getResourcesByProfile("Portal/Manager", "Reports", null, null));
		assertEquals(List.of(), context.getResourcesByProfile("Portal/Auditor", "Reports", null, null));
		assertEquals(List.of("R2"), context.getResourcesByFunctionality("MENU/REPORTS", "Reports", "REPORT"));

		EntitlementBean profile = new EntitlementBean();
		profile.setName("Manager");
		profile.setApplication_name("Portal");
		// The bean overload matches the profile by its name plus application name, as
		// "Portal/Manager" does in string form.
		assertEquals(List.of("R1"), names(context.getResourcesByProfile(profile, "Reports", null, null)));
		BeanList<EntitlementBean> roles = new BeanList<EntitlementBean>();
		roles.add(context.getRoleBeans().get(1));
		assertEquals(List.of("R2"), names(context.getResourcesByRoles(null, roles, "Reports", null, null)));
		// With the name left as it was and the id set to 99, nothing matches, so role beans are
		// matched by their id.
		roles.get(0).setId(99L);
		assertEquals(List.of(), names(context.getResourcesByRoles(null, roles, "Reports", null, null)));
	}

	@Test
	void keepsForAnAdministratorOnlyTheRolesThatHoldTheRealm() throws Exception {
		SecurityContext context = portal(SAMPLE);
		List<String> funs = list("MENU/USERS", "MENU/REPORTS");
		// Under INTERNAL, MENU/REPORTS is refused while MENU/USERS passes; under ADMIN_REALM_KEY,
		// or with no realm, both pass.
		assertArrayEquals(new boolean[] { true, false }, context.isFunctionalitiesAuth(funs, "INTERNAL"));
		assertArrayEquals(new boolean[] { true, true }, context.isFunctionalitiesAuth(funs, SecurityContext.ADMIN_REALM_KEY));
		assertArrayEquals(new boolean[] { true, true }, context.isFunctionalitiesAuth(funs, null));
	}

	@Test
	void readsOuChildrenExternalInfoAndMappedRealms() throws Exception {
		SecurityContext context = portal(SAMPLE);
		// With true only the direct children of HQ come back; with false the whole subtree, each
		// child followed by its own children, as SALES_NORTH after SALES.
		assertEquals(List.of("SALES", "IT"), context.getOUChildren("HQ", null, true));
		assertEquals(List.of("SALES", "SALES_NORTH", "IT"), context.getOUChildren("HQ", null, false));
		assertEquals("+39 06 0000", context.getExtInfo().get("PHONE"));
		assertEquals(List.of("EXT_PORTAL"), context.getMappingRealms("Portal"));
		assertEquals(List.of(), context.getMappingRealms("Billing"));
	}

	@Test
	void changesTheLoginPassword() throws Exception {
		String directory = StandIn.copy("", "");
		SecurityContext context = portal(directory);
		// The two-argument form checks the old password first: a wrong one gives 2003 and leaves
		// the password as it was, so the next call still succeeds.
		assertEquals(2003, assertThrows(SecurityFWException.class, () -> context.changePassword("new", "wrong")).getErrorCode());
		context.changePassword("new", "secret");
		assertEquals("Portal", context.getCurrentApplicationName());
		// A fresh context sees the change: the old password fails and the new one logs in; the
		// one-argument form changes it without asking for the old one.
		assertThrows(SecurityFWException.class, () -> open(directory).login("mrossi", "secret", "INTERNAL"));
		assertTrue(open(directory).login("mrossi", "new", "INTERNAL"));
		context.changePassword("newer");
		assertTrue(open(directory).login("mrossi", "newer", "INTERNAL"));
	}

	@Test
	void keepsAndChecksApplicationAccounts() throws Exception {
		String directory = StandIn.copy("", "");
		SecurityContext context = portal(directory);
		// Checking the application account records its password warning, 3 here, and a wrong
		// password gives 2003.
		context.checkUserIDAndPwdApplication("mrossi_b", "bill", "Billing");
		assertEquals(3, context.getWarningPwdApplication());
		assertEquals(2003, assertThrows(SecurityFWException.class,
				() -> context.checkUserIDAndPwdApplication("mrossi_b", "wrong", "Billing")).getErrorCode());

		// After a change the new password checks out and the warning drops to 0; the replaced
		// password no longer works as the old one.
		context.changeUserIDAndPwdApplication("mrossi_b", "bill2", "bill", "Billing");
		context.checkUserIDAndPwdApplication("mrossi_b", "bill2", "Billing");
		assertEquals(0, context.getWarningPwdApplication());
		assertEquals(2003, assertThrows(SecurityFWException.class,
				() -> context.changeUserIDAndPwdApplication("mrossi_b", "x", "bill", "Billing")).getErrorCode());

		// An application without an account gives an empty map; once an account is set, the map
		// holds USERID but no PASSWORD key.
		assertTrue(context.checkAccountApplication("Crm").isEmpty());
		context.setUserIDAndPwdApplication("mario", "crm", "Crm");
		context.checkUserIDAndPwdApplication("mario", "crm", "Crm");
		assertEquals("mario", context.checkAccountApplication("Crm").get("USERID"));
		assertFalse(context.checkAccountApplication("Crm").containsKey("PASSWORD"));
	}

	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	private static List<String> names(List<?> beans) {
		List<String> names = new ArrayList<String>();
		for (Object bean : beans)
			names.add(((EntitlementBean) bean).getName());
		return names;
	}
}
