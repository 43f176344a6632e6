/*
 * Writes small XML scripts to a temporary file and checks the statement list ScriptParser
 * collects, or the SAXException it raises on malformed markup.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class ScriptParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String xml) throws Exception {
		// TemporaryFolder gives each test a new folder, so the fixed name never clashes; a second
		// write in the same test would fail because newFile refuses an existing file.
		File file = folder.newFile("script.xml");
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	@Test
	public void parsesAScriptIntoItsStatementsThenTheRootsEntry() throws Exception {
		ScriptParser scriptParser = new ScriptParser();
		// The inline DTD declares both elements, and the &lt; entity must come back as a plain "<"
		// in the second statement.
		scriptParser.parseFile(write("<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE statements [<!ELEMENT statements (statement*)> <!ELEMENT statement (#PCDATA)>]>\n"
				+ "<statements><statement>CREATE TABLE UTL_T (A NUMERIC)</statement>"
				+ "<statement>INSERT INTO UTL_T VALUES (1 &lt; 2)</statement></statements>"));
		// the root's closing tag adds the last text again, which callers skip
		assertEquals(Arrays.asList("CREATE TABLE UTL_T (A NUMERIC)", "INSERT INTO UTL_T VALUES (1 < 2)",
				"INSERT INTO UTL_T VALUES (1 < 2)"),
				scriptParser.getQueryList());
	}

	@Test(expected = SAXException.class)
	public void refusesAScriptWithABrokenTag() throws Exception {
		// The second statement is never closed before the root's end tag, so the document is not
		// well-formed.
		new ScriptParser().parseFile(write("<statements><statement>DROP TABLE UTL_T</statement><statement>SELECT 1</statements>"));
	}
}
