package com.jaldefen.security.xmlwr;

import org.w3c.dom.Element;

/**
 * An element of a token with a name, and where set a value and a further attribute (attr1):
 * &lt;Role name="..." value="..." attr1="..."&gt;. An attribute not set reads as an empty string.
 */
public class SimpleElement extends GenericElement {

	/**
	 * Built only through GenericElement.read, when the element has a name attribute.
	 */
	SimpleElement(Element p_element) {
		super(p_element);
	}

	public String getName() {
		return element.getAttribute("name");
	}

	public String getValue() {
		return element.getAttribute("value");
	}

	public String getAttr1() {
		return element.getAttribute("attr1");
	}
}
