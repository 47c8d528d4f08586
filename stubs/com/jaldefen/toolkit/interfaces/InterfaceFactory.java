/* Stand-in for the toolkit's InterfaceFactory (outside code): the remote lookup of a server's
 * interface by name; here it hands out the stand-in security server (SecurityApiEJB). */
package com.jaldefen.toolkit.interfaces;

import com.jaldefen.profilemanager.ejb.SecurityApiEJB;

import java.util.Properties;

public class InterfaceFactory {

	private static Properties properties;

	public static void setProperties(Properties p_properties) {
		properties = p_properties;
	}

	public static Object getInterface(String name) throws Exception {
		return SecurityApiEJB.lookup(name, properties);
	}
}
