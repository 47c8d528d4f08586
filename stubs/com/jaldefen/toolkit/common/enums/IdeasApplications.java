/* Stand-in for the toolkit's IdeasApplications (outside code): the suite's applications. */
package com.jaldefen.toolkit.common.enums;

public enum IdeasApplications {

	ACCESSGOVERNANCECORE("AccessGovernanceCore");

	private final String name;

	IdeasApplications(String p_name) {
		name = p_name;
	}

	public String getName() {
		return name;
	}
}
