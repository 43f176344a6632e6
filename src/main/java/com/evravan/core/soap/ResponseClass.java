/*
 * Picks the element name to extract from a SOAP response by checking which envelope closing tag
 * the message carries, then parses the XML. For every element with that local name it returns a
 * map holding fresh copies of two caller-supplied maps, with their keys filled from the text of
 * matching descendant elements. getResultTagData chooses the tag, getTagData parses and loops over
 * the matches, and getCharacterDataFromElement walks each subtree recursively, writing into the
 * copies it is handed. The caller's maps supply the wanted field names as keys and default values,
 * and these two entry points never change them.
 */
package com.evravan.core.soap;

import com.evravan.appplatform.exception.AppException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ResponseClass {

	public List<Map<String, Object>> getResultTagData(Map<String, String> responseMap, Map<String, Object> uniqueMap,
			Map<String, Object> outputMap)
			throws ParserConfigurationException, SAXException, IOException, AppException {
		String output = "";
		String tagName = "";
		String tagOutput = "";
		List<Map<String, Object>> resultList = null;
		String xmlString = "";
		try {
			output = responseMap.get("MESSAGE");
			// lastIndexOf gives -1 when the closing tag is absent, so the cut keeps the first 14
			// characters; a message opening with <?xml version="1.0"?> then yields exactly "<?xml
			// version=", which the next test checks. When the tag is present the text ends right
			// after it. Only the test uses this cut, and output stays whole.
			tagOutput = output.substring(0, output.lastIndexOf("</env:Envelope>") + 15);
			tagName = "Value";
			if (tagOutput.equalsIgnoreCase("<?xml version=")) {
				// Same idea with a 20-character tag: when it is absent, -1 + 20 keeps 19
				// characters, which equal <?xml version="1.0" only for a double-quoted
				// declaration. Unlike the test above, this one is case-sensitive.
				xmlString = output.substring(0, output.lastIndexOf("</SOAP-ENV:Envelope>") + 20);
				tagName = "ObjectId";
				if (xmlString.equals("<?xml version=\"1.0\"")) {
					// Here output itself is replaced, so when the soapenv closing tag is present
					// the parser sees nothing after it.
					output = output.substring(0, output.lastIndexOf("</soapenv:Envelope>") + 19);
					tagName = "ITEM";
				}
			}
			// The tag is Value for env envelopes, ObjectId for SOAP-ENV ones and ITEM for soapenv
			// ones, as chosen above.
			resultList = getTagData(output, tagName, uniqueMap, outputMap);
			return resultList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			// Other failures are printed and wrapped with their cause kept; a missing MESSAGE
			// entry ends here through a NullPointerException on lastIndexOf.
			throw new AppException("FinancialsClient", "getResultTagData", exception.getMessage(), exception);
		}
	}

	public List<Map<String, Object>> getTagData(String output, String tagName, Map<String, Object> uniqueMap,
			Map<String, Object> outputMap)
			throws ParserConfigurationException, SAXException, IOException, AppException {
		DocumentBuilder db = null;
		InputSource is = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		List<Map<String, Object>> resultList = null;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets getElementsByTagNameNS below match by local name, whatever
			// prefix the response uses.
			documentBuilderFactory.setNamespaceAware(true);
			// do not resolve external entities in the response
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setXIncludeAware(false);
			documentBuilderFactory.setExpandEntityReferences(false);
			db = documentBuilderFactory.newDocumentBuilder();
			is = new InputSource();
			is.setCharacterStream(new StringReader(output));
			doc = db.parse(is);
			// The * wildcard matches any namespace URI, so this gives every element whose local
			// name is tagName, in document order; no match gives an empty list.
			nodes = doc.getElementsByTagNameNS("*", tagName);
			resultList = new ArrayList<>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Map<String, Object> resultMap = new LinkedHashMap<>();
				node = nodes.item(i);
				// Each match gets its own HashMap copies, so values found under one element do not
				// leak into the next. A null uniqueMap or outputMap fails here and is wrapped.
				resultMap = getCharacterDataFromElement(node, new HashMap<String, Object>(uniqueMap),
						new HashMap<String, Object>(outputMap), resultMap);
				resultList.add(resultMap);
			}
			return resultList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("FinancialsClient", "getTagData", exception.getMessage(), exception);
		}
	}

	/**
	 * Visits the subtree depth-first, children before the node itself. Each node whose name
	 * without prefix is a key of uniqueMap or outputMap replaces that key's value with its full
	 * text. Later visits overwrite earlier ones, so the last match in this order wins, and an
	 * ancestor comes after its descendants. The recursive calls' return values are ignored because
	 * every call fills the same map objects.
	 */
	public Map<String, Object> getCharacterDataFromElement(Node node, Map<String, Object> uniqueMap,
			Map<String, Object> outputMap, Map<String, Object> resultMap) throws AppException {
		String nodeName = "";
		NodeList nodes = null;
		try {
			if (node.hasChildNodes()) {
				nodes = node.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					getCharacterDataFromElement(nodes.item(i), uniqueMap, outputMap, resultMap);
				}
			}
			System.out.println(node.getNodeName());
			System.out.println(node.getPrefix());
			if (node.getPrefix() != null) {
				// replace removes every occurrence of prefix plus colon, so the equality checks
				// confirm the name was exactly prefix:local; ns1:Amount becomes Amount.
				nodeName = node.getNodeName().replace(node.getPrefix() + ":", "");
				if (uniqueMap.containsKey(nodeName)
						&& node.getNodeName().equals(node.getPrefix() + ":" + nodeName)) {
					uniqueMap.put(nodeName, node.getTextContent());
					System.out.println(node.getNodeName());
					System.out.println(node.getTextContent());
				}
				if (outputMap.containsKey(nodeName)
						&& node.getNodeName().equals(node.getPrefix() + ":" + nodeName)) {
					outputMap.put(nodeName, node.getTextContent());
					System.out.println(node.getNodeName());
					System.out.println(node.getTextContent());
				}
			} else {
				// Nodes without a prefix match on their full name. DOM text nodes report #text
				// here, so they only match a key of that name.
				nodeName = node.getNodeName();
				if (uniqueMap.containsKey(nodeName) && node.getNodeName().equals(nodeName)) {
					uniqueMap.put(nodeName, node.getTextContent());
					System.out.println(node.getNodeName());
					System.out.println(node.getTextContent());
				}
				if (outputMap.containsKey(nodeName) && node.getNodeName().equals(nodeName)) {
					outputMap.put(nodeName, node.getTextContent());
					System.out.println(node.getNodeName());
					System.out.println(node.getTextContent());
				}
			}
			// Storing again on every call is harmless, since the same two map objects are put each
			// time.
			resultMap.put("uniqueMap", uniqueMap);
			resultMap.put("outputMap", outputMap);
			return resultMap;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("FinancialsClient", "getCharacterDataFromElement", exception.getMessage(), exception);
		}
	}
}
