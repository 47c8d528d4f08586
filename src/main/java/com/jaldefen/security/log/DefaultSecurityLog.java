/*
 * Writes log messages to standard output as "[source] LEVEL: message", with a throwable's stack
 * trace printed after the header by the overloads that take one. Debug messages are printed only
 * when the instance was built from properties whose DEBUG value is YES, ignoring case. Info,
 * warning and error messages are always printed.
 */
package com.jaldefen.security.log;

import java.io.PrintStream;
import java.util.Properties;

public class DefaultSecurityLog implements ISecurityLog {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor."
	    + "\n\n";

    /**
     * Stays false for the package-private constructor and for null properties, so those instances
     * drop debug messages.
     */
    boolean debug = false;

    DefaultSecurityLog() {
	super();
    }

    public DefaultSecurityLog(Properties prop) {
	super();
	if (prop == null) {
	    return;
	}
	// A missing key falls back to "NO", so "yes" enables debug but "true" does not.
	String tmp = prop.getProperty("DEBUG", "NO");
	if (tmp.equalsIgnoreCase("YES")) {
	    debug = true;
	}
    }

    @Override
    public void debug(String msg, String sourceMsg) {
	if (debug) {
	    System.out.println("[" + sourceMsg + "] DEBUG: " + msg);
	}
    }

    @Override
    public void debug(String msg, Throwable th, String sourceMsg) {
	if (debug) {
	    System.out.println("[" + sourceMsg + "] DEBUG: " + msg);
	    // The trace goes to the same stream as the header line. th must not be null.
	    PrintStream ps = new PrintStream(System.out);
	    th.printStackTrace(ps);
	    ps.flush();
	}
    }

    @Override
    public void info(String msg, Throwable th, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] INFO: " + msg);
	PrintStream ps = new PrintStream(System.out);
	th.printStackTrace(ps);
	ps.flush();
    }

    @Override
    public void info(String msg, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] INFO: " + msg);

    }

    @Override
    public void warning(String msg, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] WARNING: " + msg);
    }

    @Override
    public void warning(String msg, Throwable th, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] WARNING: " + msg);
	PrintStream ps = new PrintStream(System.out);
	th.printStackTrace(ps);
	ps.flush();

    }

    @Override
    public void error(String msg, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] ERROR: " + msg);

    }

    @Override
    public void error(String msg, Throwable th, String sourceMsg) {
	System.out.println("[" + sourceMsg + "] ERROR: " + msg);
	PrintStream ps = new PrintStream(System.out);
	th.printStackTrace(ps);
	ps.flush();

    }

}
