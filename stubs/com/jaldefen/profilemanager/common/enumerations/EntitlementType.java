/* Stand-in for the Profile Manager's EntitlementType (outside code): the kinds of entitlement. */
package com.jaldefen.profilemanager.common.enumerations;

public enum EntitlementType {

	PERMISSION(3);

	private final Integer code;

	EntitlementType(Integer p_code) {
		code = p_code;
	}

	public Integer getCode() {
		return code;
	}
}
