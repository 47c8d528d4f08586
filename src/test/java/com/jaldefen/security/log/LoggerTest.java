/*
 * Checks that a SecurityContext logs through the ISecurityLog it is given, that the static Logger
 * routes lines by key with a fallback to the default log and filters them by level, and the line
 * format of DefaultSecurityLog.
 */
package com.jaldefen.security.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldefen.security.SecurityContext;
import com.jaldefen.security.SecurityFWException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class LoggerTest {

	/** an ISecurityLog that keeps "LEVEL msg" lines */
	static class Recorder extends DefaultSecurityLog {
		final List<String> lines = new ArrayList<String>();

		Recorder() {
			// Passes null properties; the three overrides record lines instead of printing them.
			super(null);
		}

		@Override
		public void debug(String msg, String sourceMsg) {
			lines.add("DEBUG " + msg);
		}

		@Override
		public void info(String msg, String sourceMsg) {
			lines.add("INFO " + msg);
		}

		@Override
		public void error(String msg, String sourceMsg) {
			lines.add("ERROR " + msg);
		}
	}

	@Test
	void aContextLogsThroughTheCallersLog() throws Exception {
		Recorder recorder = new Recorder();
		Properties properties = new Properties();
		properties.setProperty("java.naming.provider.url", "stubs/directory.xml");
		SecurityContext context = new SecurityContext(properties, recorder);
		try {
			context.login("mrossi", "wrong", "INTERNAL");
		} catch (SecurityFWException expected) {
			// the wrong password is logged
		}
		// A wrong password makes the first recorded line an ERROR.
		assertEquals("ERROR Error during login operation", recorder.lines.get(0));
	}

	@Test
	void sendsByKeyFallsBackToTheDefaultAndKeepsToTheLevel() {
		Recorder byKey = new Recorder();
		Recorder byDefault = new Recorder();
		// Constructing a Logger registers its log, under the key "app" or, with no key, as the
		// default; the level and the registrations are static, so they are shared with any other
		// code that logs.
		new Logger(byKey, "app");
		new Logger(byDefault);
		Logger.setLogLevel(Logger.INFO);
		Logger.printLog("kept", Logger.INFO, "source", "app");
		Logger.printLog("dropped", Logger.DEBUG, "source", "app");
		// A key with no registered log falls back to the default log.
		Logger.printLog("unknown key", Logger.ERROR, "source", "nobody");
		// After setLogLevel(99) an INFO line still reaches the default log.
		Logger.setLogLevel(99);
		Logger.printLog("default", Logger.INFO, "source");
		assertEquals(List.of("INFO kept"), byKey.lines);
		assertEquals(List.of("ERROR unknown key", "INFO default"), byDefault.lines);
	}

	@Test
	void theDefaultLogPrintsDebugLinesOnlyWhenAsked() {
		Properties debug = new Properties();
		debug.setProperty("DEBUG", "yes");
		PrintStream out = System.out;
		// System.out is swapped for a buffer and restored in finally, so later output goes back to
		// the console.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new DefaultSecurityLog(debug).debug("shown", "source");
			new DefaultSecurityLog(new Properties()).debug("hidden", "source");
			new DefaultSecurityLog(new Properties()).warning("warned", "source");
		} finally {
			System.setOut(out);
		}
		// Lines read "[source] LEVEL: msg"; debug prints only with DEBUG set to yes, while warning
		// prints without it.
		assertEquals("[source] DEBUG: shown\n[source] WARNING: warned\n", printed.toString());
	}
}
