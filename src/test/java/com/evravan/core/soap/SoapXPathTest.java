/*
 * Checks the SOAP XPath helpers on small order documents built as strings. The two parsers turn a
 * document into maps from XPath to element data, and XPathToXml builds a request back from XPaths.
 * ResponseClass pulls out values for each repeated tag. response() makes an envelope whose prefix
 * and value-tag name vary per test, with two Item elements and a comment between elements. No
 * database or network is used.
 */
package com.evravan.core.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

import com.evravan.appplatform.vo.ElementVO;

public class SoapXPathTest {

	private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ORDERS_NS = "http://evravan.test/orders";

	/**
	 * The comment inside the body checks that parsing skips comments, and the two Items give
	 * indexed paths.
	 */
	private static String response(String envelopePrefix, String valueTag) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + envelopePrefix + ":Envelope xmlns:" + envelopePrefix + "=\""
				+ ENVELOPE_NS + "\" xmlns:ord=\"" + ORDERS_NS + "\">\n <" + envelopePrefix + ":Header/>\n <" + envelopePrefix
				+ ":Body>\n  <ord:GetOrderResponse>\n   <ord:OrderId>42</ord:OrderId>\n   <!--Zero or more repetitions:-->\n"
				+ "   <ord:Item code=\"A1\">\n    <ord:Name>Bolt</ord:Name>\n    <ord:" + valueTag + ">7</ord:" + valueTag + ">\n"
				+ "   </ord:Item>\n   <ord:Item code=\"B2\">\n    <ord:Name>Nut</ord:Name>\n    <ord:" + valueTag + ">9</ord:"
				+ valueTag + ">\n   </ord:Item>\n  </ord:GetOrderResponse>\n </" + envelopePrefix + ":Body>\n</"
				+ envelopePrefix + ":Envelope>\n";
	}

	@Test
	public void parsesAResponseIntoItsXPathsAndNamespaces() throws Exception {
		byte[] soap = response("soapenv", "Qty").getBytes(StandardCharsets.UTF_8);
		// The parser starts from the named operation element, so its paths begin at
		// GetOrderResponse and leave out the envelope, header and body.
		XpathNamespaceParser namespaceParser = new XpathNamespaceParser("GetOrderResponse", false);
		namespaceParser.parse(soap);
		Map<String, ElementVO> xpaths = namespaceParser.getXpathMap();
		// XpathNamespaceParser keys keep their prefixes. A single OrderId takes no index, while
		// the repeated Items are numbered from 1.
		assertEquals("42", xpaths.get("/ord:GetOrderResponse/ord:OrderId").getData());
		assertEquals("Bolt", xpaths.get("/ord:GetOrderResponse/ord:Item[1]/ord:Name").getData());
		// An attribute path ends in @code, and its element name is the owning element with its
		// prefix.
		assertEquals("ord:Item", xpaths.get("/ord:GetOrderResponse/ord:Item[1]/@code").getElementName());
		assertFalse(xpaths.containsKey("/soapenv:Envelope/soapenv:Header"));
		assertEquals(ENVELOPE_NS, namespaceParser.getNamespaceMap().get("soapenv"));
		assertEquals(ORDERS_NS, namespaceParser.getNamespaceMap().get("ord"));

		// XpathParser keys drop the prefixes and start with xpath:.
		XpathParser parser = new XpathParser("GetOrderResponse", false);
		parser.parse(soap);
		assertEquals("42", parser.getXpathMap().get("xpath:/GetOrderResponse/OrderId").getData());
		assertEquals("7", parser.getXpathMap().get("xpath:/GetOrderResponse/Item[1]/Qty").getData());
	}

	@Test
	public void keepsThePathsOfACompactRequest() throws Exception {
		// Compact input with elements on one line and a comment between siblings. Paths after the
		// comment must still come out right.
		byte[] soap = ("<ord:GetOrder xmlns:ord=\"" + ORDERS_NS + "\">\n<ord:Customer><ord:Id>7</ord:Id>"
				+ "<!--Pattern: [A-Z]--><ord:Code>C</ord:Code></ord:Customer><ord:Note>hi</ord:Note>\n</ord:GetOrder>")
				.getBytes(StandardCharsets.UTF_8);
		XpathNamespaceParser namespaceParser = new XpathNamespaceParser("GetOrder", false);
		namespaceParser.parse(soap);
		Map<String, ElementVO> xpaths = namespaceParser.getXpathMap();
		assertEquals("C", xpaths.get("/ord:GetOrder/ord:Customer/ord:Code").getData());
		assertEquals("hi", xpaths.get("/ord:GetOrder/ord:Note").getData());

		XpathParser parser = new XpathParser("GetOrder", false);
		parser.parse(soap);
		assertEquals("C", parser.getXpathMap().get("xpath:/GetOrder/Customer/Code").getData());
		assertEquals("hi", parser.getXpathMap().get("xpath:/GetOrder/Note").getData());
	}

	@Test
	public void buildsARequestFromXPathsInPositionOrder() throws Exception {
		// Linked maps keep insertion order, so namespaces are declared and paths are read in the
		// order they were put.
		Map<String, String> namespaces = new LinkedHashMap<String, String>();
		namespaces.put("soapenv", ENVELOPE_NS);
		namespaces.put("ord", ORDERS_NS);
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("/ord:GetOrder/ord:OrderId", "42");
		// Item[3] is given before Item[1], and there is no Item[2]. The builder places items by
		// their index, not by map order.
		values.put("/ord:GetOrder/ord:Item[3]/ord:Name", "Washer");
		values.put("/ord:GetOrder/ord:Item[1]/@code", "A1");
		XPathToXml xPathToXml = new XPathToXml();
		// The envelope prefix names one of the namespace keys, so the built root is
		// soapenv:Envelope in the envelope namespace.
		xPathToXml.setEnvelopeTag("soapenv");

		Document request = DocumentHelper.parseText(xPathToXml.buildXml(values, namespaces));

		assertEquals(ENVELOPE_NS, request.getRootElement().getNamespaceURI());
		assertEquals("42", request.valueOf("/soapenv:Envelope/soapenv:Body/ord:GetOrder/ord:OrderId"));
		assertEquals("3", request.valueOf("count(//ord:Item)"));
		assertEquals("A1", request.valueOf("//ord:Item[1]/@code"));
		assertEquals("Washer", request.valueOf("//ord:Item[3]/ord:Name"));
		// Item 2 is created as an empty placeholder so that Item 3 keeps its position, which is
		// why the count is 3.
		assertEquals("", request.valueOf("//ord:Item[2]"));
	}

	@Test
	public void readsTheDataOfEachMatchingTag() throws Exception {
		// Keys name the tags whose text is wanted, and the null values are filled in for each
		// match.
		Map<String, Object> unique = Collections.singletonMap("Name", (Object) null);
		Map<String, Object> output = new HashMap<String, Object>();
		output.put("Value", null);
		output.put("OrderId", null);
		Map<String, String> responseMap = Collections.singletonMap("MESSAGE", response("env", "Value"));

		// The response XML is passed under the MESSAGE key, and one result comes back for each
		// Value tag.
		List<Map<String, Object>> values = new ResponseClass().getResultTagData(responseMap, unique, output);

		assertEquals(2, values.size());
		assertEquals("7", ((Map<?, ?>) values.get(0).get("outputMap")).get("Value"));
		assertEquals("9", ((Map<?, ?>) values.get(1).get("outputMap")).get("Value"));
		// OrderId stays null in each item result. The caller's output map is left unchanged, so
		// each result holds its own copy.
		assertEquals(null, ((Map<?, ?>) values.get(1).get("outputMap")).get("OrderId"));
		assertEquals(null, output.get("Value"));

		// getTagData takes the raw XML and the repeating tag name, and each Item yields its own
		// Name in uniqueMap.
		List<Map<String, Object>> items = new ResponseClass().getTagData(response("soapenv", "Qty"), "Item", unique, output);
		assertEquals("Bolt", ((Map<?, ?>) items.get(0).get("uniqueMap")).get("Name"));
		assertEquals("Nut", ((Map<?, ?>) items.get(1).get("uniqueMap")).get("Name"));
		// Output keys are kept in every result even when the tag is missing, as Value is in this
		// Qty response.
		assertTrue(((Map<?, ?>) items.get(1).get("outputMap")).containsKey("Value"));
	}
}
