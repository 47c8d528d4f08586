/*
 * Keeps the name and value attributes of one Parameter element, read once at construction; an
 * absent attribute reads as empty.
 */
package com.jaldefen.security.xmlwr;

import org.w3c.dom.Element;

/**
 * A parameter of an element: &lt;Parameter name="..." value="..."/&gt;.
 */
public class Parameter {

	private final String name;
	private final String value;

	Parameter(Element p_element) {
		name = p_element.getAttribute("name");
		value = p_element.getAttribute("value");
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
