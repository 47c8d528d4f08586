package com.jaldefen.security.xmlwr;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Reads a token from its string form and writes it back.
 */
public class Root {

	/**
	 * @param p_document not kept: the methods take the document they work on (ReadToken passes null)
	 */
	public Root(Document p_document) {
	}

	/**
	 * @param xml a token in string form
	 * @return the parsed document
	 */
	public Document string2Document(String xml) {
		try {
			// A new parser with default settings each call; any parse failure comes back as
			// IllegalArgumentException carrying the parser's message.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException("Token non leggibile: " + e.getMessage(), e);
		}
	}

	/**
	 * @param p_document the document to read
	 * @return its root element
	 */
	public GenericElement setDocument(Document p_document) {
		// The root is read like any element: with a name attribute it becomes a SimpleElement,
		// otherwise a SimpleNode.
		return GenericElement.read(p_document.getDocumentElement());
	}

	/**
	 * @param p_document a document
	 * @param indent true to indent the output
	 * @return the string form of the document
	 */
	public String document2String(Document p_document, boolean indent) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
			// Indent width for the default JDK transformer: two spaces per level, as in "\n
			// <SecurityEntities>".
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(p_document), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			// Any transform failure is rethrown unchecked with its message.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
