package com.jaldefen.security.xmlwr;

import org.w3c.dom.Element;

/**
 * An element of a token without a name: a container of elements and parameters,
 * such as the token's root, SecurityEntities or ExtendedArea.
 */
public class SimpleNode extends GenericElement {

	/**
	 * No members of its own; the type alone marks an element without a name attribute.
	 */
	SimpleNode(Element p_element) {
		super(p_element);
	}
}
