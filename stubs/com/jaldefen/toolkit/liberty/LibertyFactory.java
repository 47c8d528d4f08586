/* Stand-in for the toolkit's LibertyFactory (outside code): the remote lookup of a server's interface
 * on a Liberty server; here it hands out the stand-in security server (SecurityApiEJB). */
package com.jaldefen.toolkit.liberty;

import com.jaldefen.profilemanager.ejb.SecurityApiEJB;

import java.util.Properties;

public class LibertyFactory {

	public static final String URL = "java.naming.provider.url";
	public static final String LIBERTY = "LIBERTY";

	private static Properties properties;

	public static void setProperties(Properties p_properties) {
		properties = p_properties;
	}

	public static Object getInterface(String name) throws Exception {
		return SecurityApiEJB.lookup(name, properties);
	}
}
