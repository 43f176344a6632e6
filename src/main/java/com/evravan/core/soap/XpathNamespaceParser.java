/*
 * A SAX handler walks a sample SOAP message. From the element whose qualified name contains the
 * operation name onward, it records each element's path of prefixed names with an ElementVO
 * describing it. It also fills a map from each attribute's name after its colon to its value,
 * which for xmlns:p declarations gives prefix to URI. XML comments before an element, received
 * through the lexical handler registered in parse, set its repetition, optional, pattern and
 * default flags. startElement extends the path, characters marks that text was seen, and
 * endElement stores the entry and pops the path.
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

public class XpathNamespaceParser extends DefaultHandler2 {
	/**
	 * Matched as a substring of qualified names; the payload starts at the first element that
	 * contains it.
	 */
	private String operationName = null;

	/**
	 * Once true it stays true for the rest of the parse, so elements after the operation element
	 * are recorded too. Passing true records from the root.
	 */
	private boolean isPayload = false;

	/**
	 * Set by a repetition comment and consumed by the next startElement, which then appends [1] to
	 * that element's step.
	 */
	private boolean isComplexType = false;

	/**
	 * Slash-separated path of qualified names, such as /ns1:createOrder/ns1:item[1]/ns1:id. It
	 * grows on start tags and is cut after the last slash on end tags.
	 */
	private String xPath = "";

	private String value = null;

	private XMLReader xmlReader = null;

	private String comments = null;

	private ElementVO elementVO = null;

	private List<String> commentList = null;

	private Map<String, ElementVO> xpathMap = null;

	private Map<String, String> nsMap = null;
	
	/**
	 * Maps the path of each element that has attributes to the comma-joined qualified names of
	 * those attributes.
	 */
	private Map<String, String> attributeMap = null;

	

	public XpathNamespaceParser(String operationName, boolean isPayload) {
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
			// Registering as lexical handler is what routes XML comments to comment(); without it
			// the comment-driven flags are never set.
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
		// Fresh maps are made for each document; the getters return null before any parse.
		xpathMap = new LinkedHashMap<String, ElementVO>();
		nsMap = new LinkedHashMap<String, String>();
		attributeMap = new LinkedHashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		int attLen = atts.getLength();
		String prefix = null;
		String value = null;
		String attributes = null;

		 for(int i=0 ; i < attLen ; i++)
		 { 
		  prefix = atts.getQName(i); 
		  value =atts.getValue(i); 
		  if( prefix !=null)
		  {
			  if(attributes==null){
					  attributes = prefix;
			  }
			  else {
				  attributes = attributes + "," + prefix ;
			  }
			  // Keeps the text after the first colon, or the whole name when there is none.
			  // xmlns:ns1 maps ns1 to its URI, a plain id attribute maps id to its value, and a
			  // later equal name overwrites the earlier value.
			  prefix=prefix.substring(prefix.indexOf(":")+1); 
			  
			  nsMap.put(prefix, value);
		  }
		  
		 }

		if (qName.contains(operationName)) {
			this.isPayload = true;
		}

		if (this.isPayload) {

			// Each element starts from a fresh elementVO, so a parent's comment flags do not carry
			// over to its first child; parseComments() creates one when comments are pending and
			// characters() has not created one since the last element.
			if (elementVO != null) {
				elementVO = new ElementVO();
			}
			parseComments();


			if (this.isComplexType) {
				// A repeating element gets the explicit index [1] in its step.
				xPath = xPath + "/" + qName + "[1]";
			} else {
				xPath = xPath + "/" + qName;
			}
			if(attributes!=null)
			{
				attributeMap.put(xPath, attributes);
			}
		
		}

		// Reset even outside the payload, so a repetition comment affects only the next element.
		this.isComplexType = false;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// elementVO exists only after text was seen since the last end tag. Container elements
		// whose only text has already been consumed are not stored, but still shorten xPath.
		if (elementVO != null) {

			String element = null;
			if (attributeMap.containsKey(xPath)) {
				element = attributeMap.get(xPath);
				// Every attribute path shares this same ElementVO, so the setters below also
				// change those entries.
				String[] attributes = element.split(",");
				for (int i = 0; i < attributes.length; i++) {
					
					String attribute = attributes[i];
					
						xpathMap.put(xPath + "/@" + attribute, elementVO);

				}
			}
			elementVO.setElementName(qName);
			
			// A placeholder such as ? is not copied as data, and empty text is written as ?.
			if(!value.startsWith("?")){
				elementVO.setData(value);
			}
			
			if(value == null || value.equals("")){

				elementVO.setData("?");	
			}
			elementVO.setXpath(xPath);
			
			// Together these two checks store the entry whatever the value's length.
			if (value.length() > 0) {
				xpathMap.put(xPath, elementVO);
			}
			
			if (value.length() == 0) {
				xpathMap.put(xPath, elementVO);
			}
			

			if(xPath.lastIndexOf("/")!=-1){
				xPath = xPath.substring(0, xPath.lastIndexOf("/"));
				// The element type becomes the parent path, which replaces any ComplexType set
				// from comments.
				elementVO.setElementType(xPath);
			}
			
		} else if (xPath.lastIndexOf("/") != -1) {
			xPath = xPath.substring(0, xPath.lastIndexOf("/"));
		}
		// Cleared after each end tag. In indented input, the whitespace before a parent's end tag
		// then creates a new one, so that parent is stored with data ?.
		elementVO = null;

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Each text chunk replaces the previous one. Whitespace between tags also creates an
		// ElementVO, if none is pending, with an empty value.
		value = new String(ch, start, length);
		value = value.toString().trim();
		if (elementVO == null) {
			elementVO = new ElementVO();
		}
	}

	@Override
	public void comment(char[] ch, int start, int length) {
		if (commentList == null) {
			commentList = new ArrayList<String>();
		}
		// Comments accumulate until the next payload start tag applies them.
		comments = new String(ch, start, length);
		commentList.add(comments);
	}

	private void parseComments() {
		if (commentList != null) {
			if (elementVO == null) {
				elementVO = new ElementVO();
			}

			for (String comment : commentList) {
				// Each comment sets at most one flag, tested in this order; a comment holding both
				// a repetition phrase and optional only marks repetition.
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
				System.out.println("Parse Comments"+comment);

			}
			// Cleared so the comments apply only to the element that follows them.
			commentList = null;

		}
	}

	
	/**
	 * Returns the live map, with entries in document order.
	 */
	public Map<String, ElementVO> getXpathMap() {
		return this.xpathMap;
	}

	

	public Map<String, String> getNamespaceMap() {
		return this.nsMap;
	}

}
