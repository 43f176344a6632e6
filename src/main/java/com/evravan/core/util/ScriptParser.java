package com.evravan.core.util;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
* The Class ScriptParser.
* -- SCRIPT PARSER --
* The class going to analyze the xml file and get the parameters from the xml node.
*/
public final class ScriptParser extends DefaultHandler {

	/** The query is to get the string data from the xml node.*/
	private StringBuffer query;

	private String statementType;

	/** The query list use to keep the query in an queue.*/
	private ArrayList queryList = null;

	/**
	 * To parse the xml file.
	 *
	 * @param xmlPath the path of xml
	 * @throws IOException when the file cannot be read
	 * @throws SAXException when the file is not well-formed
	 * @throws ParserConfigurationException when no parser can be made
	 */
	public void parseFile(final String xmlPath) throws IOException, SAXException, ParserConfigurationException {
		SAXParser parser = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// Validation is on, so the document needs a DTD or schema reference or errors are
		// reported.
		spf.setValidating(true);
		try {
			// Block external entity expansion
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = spf.newSAXParser();
			// Parse failures are printed and passed on, so no caller runs a partial query list.
			parser.parse(xmlPath, this);
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw ioException;
		} catch (SAXException saxException) {
			saxException.printStackTrace();
			throw saxException;
		} catch (ParserConfigurationException parserConfigurationException) {
			parserConfigurationException.printStackTrace();
			throw parserConfigurationException;
		}
		parser = null;
	}


	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, final String qName)
			throws SAXException {
		// Runs for every closing tag, so a parent element adds the text after its last child
		// start, not its full content.
		queryList.add(query.toString());
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse starts a fresh list, discarding any set earlier.
		queryList = new ArrayList();
	}

	@Override
	public void characters(char ch[], final int start, final int length)
			throws SAXException {
		// Text may arrive in several chunks; appending joins them for one element.
		query.append(ch, start, length);
	}

	@Override
	public void startElement(final String uri, String localName,
			final String qName, final Attributes atts) throws SAXException {
		// A new buffer per element start keeps texts of sibling elements apart.
		query = new StringBuffer();

	}

	public String getStatementType() {
		return statementType;
	}

	public void setStatementType(final String statementType) {
		this.statementType = statementType;
	}

	public ArrayList getQueryList() {
		return queryList;
	}

	public void setQueryList(final ArrayList queryList) {
		this.queryList = queryList;
	}
}
