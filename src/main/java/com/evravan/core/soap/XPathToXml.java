/*
 * Builds a pretty-printed SOAP envelope string with dom4j from a map of XPaths to text values.
 * envelopeTag must be set first: it is the envelope's prefix, it is looked up in the namespace map
 * to find the envelope URI, and it prefixes every path with /tag:Envelope/tag:Body. Each data path
 * is then created node by node, missing parents first, so the maps' iteration order decides
 * element order.
 */
package com.evravan.core.soap;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Helper class that creates the SOAP XML message string from a map of XPaths
 * to values.
 */
public final class XPathToXml {

	private static final Logger LOGGER = Logger.getLogger(XPathToXml.class.getName());
	
	/**
	 * Prefix used for Envelope and Body; it is null until setEnvelopeTag is called.
	 */
	private String envelopeTag;
	

	public String getEnvelopeTag() {
		return envelopeTag;
	}

	public void setEnvelopeTag(String envelopeTag) {
		this.envelopeTag=envelopeTag;
	}

	
	
	public String buildXml(Map<String, String> dataMap, Map<String, String> nsMap) {
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		// The envelope namespace URI comes from nsMap under the envelope prefix itself, for
		// example the key soapenv.
		String envNS = nsMap.get(envelopeTag);
		Element rootElement = document.addElement(envelopeTag+":Envelope", envNS);

		// declare all namespaces on the envelope
		if (nsMap != null) {

			Iterator<String> nsIterator = nsMap.keySet().iterator();
			String key = null;
			while (nsIterator.hasNext()) {
				key = nsIterator.next();
				// Every prefix in nsMap is declared on the root, so prefixed child names added
				// later can resolve against these declarations.
				rootElement.addNamespace(key, nsMap.get(key));
			}
		}
		
		

		Iterator<String> iter = dataMap.keySet().iterator();
		String pathKey = null;
		String value = null;
		
		while (iter.hasNext()) {
			pathKey = iter.next();
			value = dataMap.get(pathKey);
			
			// Paths are relative to Body: with tag soapenv, /ns1:Order/ns1:Id becomes
			// /soapenv:Envelope/soapenv:Body/ns1:Order/ns1:Id.
			addElementToParent(document, prependBase(pathKey), value);
		}
		

		return printDoc(document);
	}

	private String prependBase(String path) {
		return "/" +envelopeTag+":Envelope"  + "/"+ envelopeTag+":Body" + path;
	}

	

	/**
	 * Writes out Pretty Formatted XML to a String
	 */
	private String printDoc(Document document) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		// Text is written as given, without trimming whitespace.
		format.setTrimText(false);
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, format);
		try {
			writer.write(document);
			return out.getBuffer().toString();
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		// Reached only when writing fails, after the error is logged.
		return null;
	}

	/**
	 * Adds the element or attribute at the given XPath, creating missing parents
	 * first, and returns the created node
	 */
	private Node addElementToParent(Document document, String xpath, String value) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("adding Element: " + xpath + " -> " + value);
		}
		String elementName = XPathUtils.getChildElementName(xpath);
		String parentXPath = XPathUtils.getParentXPath(xpath);
		
		
		// A missing parent is built by recursion with no value, so the first path also creates
		// Body and any intermediate elements in turn.
		Node parentNode = document.selectSingleNode(parentXPath);
		if (parentNode == null) {
			parentNode = addElementToParent(document, parentXPath, null);
		}
		Integer childIndex = XPathUtils.getChildElementIndex(xpath);
		if (childIndex > 1) {
			List<?> nodelist = document.selectNodes(XPathUtils.createPositionXpath(xpath, childIndex));
			// Adds empty siblings so the new node lands at the requested position. For item[3]
			// with no matching nodes yet, this is 3 - 0 - 1 = 2 placeholders; with one already
			// matched, it is 1.
			int nodesToCreate = childIndex - nodelist.size() - 1;
			for (int i = 0; i < nodesToCreate; i++) {
				if (elementName.contains("@")) {
					((Element) parentNode).addAttribute(elementName.substring(elementName.lastIndexOf("@") + 1), value);
				} else {
					((Element) parentNode).addElement(elementName);
				}
			}
		}
		Element created = null;
		if (elementName.contains("@")) {
			if(elementName.contains("xmlns"))
				System.out.println();
			
			// dom4j's addAttribute returns the owning element, so for attribute paths created is
			// the parent element. A repeated attribute name overwrites the earlier value, and a
			// null value removes the attribute.
			created = ((Element) parentNode).addAttribute(elementName.substring(elementName.lastIndexOf("@") + 1), value);
			
		} else {
			created = ((Element) parentNode).addElement(elementName);
			if (value != null) {
				// A null value leaves the element empty, as with parents created by recursion.
				created.addText(value);
			}
		}
		return created;
	}

	
}
