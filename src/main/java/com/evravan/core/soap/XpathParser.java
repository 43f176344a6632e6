/*
 * A SAX handler walks a sample SOAP message and maps paths of unprefixed element names, rooted at
 * xpath:, to ElementVO descriptions, starting at the element whose qualified name contains the
 * operation name. Comments arriving through the lexical handler set in parse mark the following
 * element as repeating, optional, pattern-constrained or defaulted. startElement extends the path
 * and records attribute names, characters marks that text was seen, and endElement stores entries
 * for the element and its attributes, then pops the path. startDocument recreates the maps but
 * leaves the path as it is.
 */
package com.evravan.core.soap;

import com.evravan.appplatform.vo.ElementVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

public class XpathParser extends DefaultHandler2 {
	private String operationName = null;

	private boolean isPayload = false;

	private boolean isComplexType = false;

	/**
	 * Put in front of the first step, giving paths such as xpath:/createOrder/id.
	 */
	private final String xPathRoot = "xpath:";

	/**
	 * Built from local names with [1] on repeating steps; after the payload closes it shrinks back
	 * to xpath: and the root is not added again.
	 */
	private String xPath = "";

	private String value = null;

	private XMLReader xmlReader = null;

	private String comments = null;

	private ElementVO elementVO = null;

	private List<String> commentList = null;

	private Map<String, ElementVO> xpathMap = null;
	
	private Map<String, String> attributeMap = null;


	
	public XpathParser(String operationName, boolean isPayload) {
		this.operationName = operationName;
		this.isPayload = isPayload;
	}

	public void parse(byte[] buff) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		ByteArrayInputStream bais = new ByteArrayInputStream(buff);
		try {
			xmlReader = parser.getXMLReader();
			xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			parser.parse(new InputSource(bais), this);
		} finally {
			if (bais != null) {
				bais.close();
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		xpathMap = new LinkedHashMap<String, ElementVO>();
		attributeMap = new LinkedHashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		int attLen = atts.getLength();
		String attributeName = null;
		String attributes = null;

		 for(int i=0 ; i < attLen ; i++)
		 { 
		  attributeName = atts.getQName(i);
		  // Only the part after the first colon is kept, so xmlns:ns1 becomes ns1 and ns1:code
		  // becomes code.
		  attributeName = attributeName.substring(attributeName.indexOf(":")+1); 
		  if( attributeName !=null)
		  {
			  if(attributes==null){
				  attributes = attributeName;
			  }
			  else {
				  attributes = attributes + "," + attributeName ;
			  }
		  }  
		 }

		if (qName.contains(operationName)) {
			this.isPayload = true;
		}

		if (this.isPayload) {
			if (this.xPath.equals("")) {
				// The root is added once, on the first payload element, because the path is empty
				// only then.
				this.xPath = this.xPath + xPathRoot;
			}

			// Each element starts from a fresh elementVO, so a parent's comment flags do not carry
			// over to its first child; parseComments() creates one when comments are pending and
			// characters() has not created one since the last element.
			if (elementVO != null) {
				elementVO = new ElementVO();
			}
			// Comments seen before the payload stay queued, so they apply to the operation element
			// itself.
			parseComments();
			 // Steps use the local part of the qualified name, so ns1:Order becomes Order.
			 qName = qName.substring(qName.indexOf(":")+1);

			if (this.isComplexType) {
				this.xPath = this.xPath + "/" + qName + "[1]";
			} else {
				this.xPath = this.xPath + "/" + qName;
			}

			this.isComplexType = false;
			if(attributes!=null)
			{
				attributeMap.put(xPath, attributes);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (elementVO != null) {
			
			String element = null;
			if (attributeMap.containsKey(xPath)) {
				element = attributeMap.get(xPath);
				String[] attributes = element.split(",");
				for (int i = 0; i < attributes.length; i++) {
					String attribute = attributes[i];
						// All attribute paths share this ElementVO object with the element's own
						// entry.
						xpathMap.put(xPath + "/@" + attribute, elementVO);
				}
			}
			elementVO.setElementName(qName);

			// Values starting with ?, such as template placeholders, are not copied into the data,
			// while empty text is.
			if (!value.startsWith("?")) {
				elementVO.setData(value);
			}
			
			elementVO.setXpath(xPath);
			System.out.println(" value.length() "+ value.length());
			// Together these two checks store the entry whatever the value's length.
			if (value.length() > 0) {
				xpathMap.put(xPath, elementVO);
			}

			if (value.length() == 0) {
				xpathMap.put(xPath, elementVO);
			}

			// Pops the last path step.
			if(xPath.lastIndexOf("/") != -1){
				xPath = xPath.substring(0, xPath.lastIndexOf("/"));

			}

		} else if (xPath.lastIndexOf("/") != -1) {
			// Elements with no pending ElementVO still pop, keeping the path in step with the
			// nesting; once it has no slash it is left alone.
			xPath = xPath.substring(0, xPath.lastIndexOf("/"));
		}
		// Cleared so that the next element's own text or comments decide whether it is stored.
		elementVO = null;

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		value = new String(ch, start, length);
		// Trimmed, so whitespace-only chunks give an empty value; when the parser splits one text
		// into several chunks, only the last piece remains.
		value = value.toString().trim();
		System.out.println(" value : "+ value);
		if (elementVO == null) {
			elementVO = new ElementVO();
		}
	}

	@Override
	public void comment(char[] ch, int start, int length) {
		if (commentList == null) {
			commentList = new ArrayList<String>();
		}
		comments = new String(ch, start, length);
		commentList.add(comments);
	}

	/**
	 * Applies all queued comments to the current ElementVO, creating one if needed, and then
	 * clears the queue. A repetition phrase also sets isComplexType for the step about to be
	 * added.
	 */
	private void parseComments() {
		if (commentList != null) {
			if (elementVO == null) {
				elementVO = new ElementVO();
			}

			for (String comment : commentList) {
				if (comment.contains("from 0 to unbounded") || 
				    comment.contains("from 1 to unbounded") || 
				    comment.contains("Zero or more repetitions:")|| 
				    comment.contains("1 or more repetitions:")) {
					elementVO.setElementType("ComplexType");
					this.isComplexType = true;
				} else if (comment.contains("optional")) {
					elementVO.setMandatory(false);

				} else if (comment.contains("Max Length:") || comment.contains("Pattern:")) {
					elementVO.setTypeString(comment);

				} else if (comment.toLowerCase().contains("this element has a default value")) {
					elementVO.setHasDefaultData(true);
				}
			}
			commentList = null;

		}
	}

	/**
	 * Returns the live map in document order, or null before a parse.
	 */
	public Map<String, ElementVO> getXpathMap() {
		return this.xpathMap;
	}
}
