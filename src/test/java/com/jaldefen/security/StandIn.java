package com.jaldefen.security;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Opens contexts on the stand-in server, on the sample directory or on a copy of it.
 */
class StandIn {

	/**
	 * The shared directory; tests that write go to a copy instead.
	 */
	static final String SAMPLE = "stubs/directory.xml";

	static Properties properties(String directory) {
		Properties properties = new Properties();
		properties.setProperty("java.naming.provider.url", directory);
		return properties;
	}

	static SecurityContext open(String directory) throws SecurityFWException {
		return new SecurityContext(properties(directory));
	}

	/** a context logged in as mrossi, with Portal current */
	static SecurityContext portal(String directory) throws SecurityFWException {
		SecurityContext context = open(directory);
		context.login("mrossi", "secret", "INTERNAL");
		context.setCurrentApplication("Portal");
		return context;
	}

	/** a copy of the sample directory, with one text replaced: a server of its own */
	static String copy(String text, String replacement) throws Exception {
		// A fresh temp file per call, so writes never reach the sample or another test; deleted
		// when the JVM exits.
		Path copy = Files.createTempFile("directory", ".xml");
		copy.toFile().deleteOnExit();
		// Every occurrence of text is replaced, not only the first.
		Files.writeString(copy, Files.readString(new File(SAMPLE).toPath()).replace(text, replacement));
		return copy.toString();
	}
}
