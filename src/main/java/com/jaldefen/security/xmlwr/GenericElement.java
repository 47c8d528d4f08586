package com.jaldefen.security.xmlwr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of a token: its child elements and its parameters.
 * A parameter is a child element &lt;Parameter name="..." value="..."/&gt;; every other child element is an element.
 * An element with a <code>name</code> attribute is read as a {@link SimpleElement}, one without as a {@link SimpleNode}.
 */
public class GenericElement {

	/**
	 * Child elements of this node name become parameters and are left out of getAllElement.
	 */
	static final String PARAMETER = "Parameter";

	protected final Element element;

	GenericElement(Element p_element) {
		element = p_element;
	}

	/**
	 * Only the presence of a name attribute decides the type, so name="" still yields a
	 * SimpleElement.
	 */
	static GenericElement read(Element p_element) {
		return p_element.hasAttribute("name") ? new SimpleElement(p_element) : new SimpleNode(p_element);
	}

	/**
	 * @param nodeName node name
	 * @return the direct child elements of that node name
	 */
	public GenericElement[] getElementByNodeName(String nodeName) {
		// Only direct children, in document order; deeper elements of the same name are not found.
		return read(children(nodeName, false));
	}

	/**
	 * @return all the direct child elements, the parameters left out
	 */
	public GenericElement[] getAllElement() {
		return read(children(PARAMETER, true));
	}

	/**
	 * @param name parameter name
	 * @return the parameter, or null when the element has none of that name
	 */
	public Parameter getParameter(String name) {
		for (Parameter p : parameters()) {
			// The first parameter of that name wins; the match is case-sensitive.
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	/**
	 * @return the parameters of the element, an Enumeration of {@link Parameter}
	 */
	public Enumeration getParameters() {
		return Collections.enumeration(parameters());
	}

	/**
	 * Built afresh on each call from the DOM, so later changes to the document show at once.
	 */
	private List<Parameter> parameters() {
		List<Parameter> parameters = new ArrayList<Parameter>();
		for (Element p : children(PARAMETER, false))
			parameters.add(new Parameter(p));
		return parameters;
	}

	// the direct child elements of that node name or, with other, of every other node name
	private List<Element> children(String nodeName, boolean other) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Text, comments and other non-element nodes are skipped; "!= other" flips the name
			// test, so other=true keeps every name but nodeName.
			if (n instanceof Element && n.getNodeName().equals(nodeName) != other)
				result.add((Element) n);
		}
		return result;
	}

	private static GenericElement[] read(List<Element> elements) {
		GenericElement[] result = new GenericElement[elements.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = read(elements.get(i));
		return result;
	}
}
