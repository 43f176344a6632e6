/*
 * Runs SQLTrace.main against a log folder the test writes itself and captures everything it
 * prints. The first test writes a connection log in which some get or open lines have a matching
 * close for the same handle and others do not, plus a second log file, then checks that only
 * unmatched handles from connection_log.log are reported with caller, file name and line. The
 * second test runs with no folder and expects IllegalStateException.
 */
package com.evravan.core.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * SQLTrace reads "D:/APPCONNECT_V16/DOC_ROOT/applogs": on this machine a folder named "D:" under
 * the working directory, made here and removed after.
 */
public class SQLTraceTest {

	@Test
	public void reportsTheGetAndOpenLinesThatNeverClosed() throws Exception {
		File logs = new File("D:/APPCONNECT_V16/DOC_ROOT/applogs");
		PrintStream standardOut = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			logs.mkdirs();
			// This file is not connection_log.log, so its unclosed handle must not show up in the
			// report.
			FileUtils.writeStringToFile(new File(logs, "other.log"), "Connection- get @ffff01 for Ignored.java\n", "UTF-8");
			FileUtils.writeLines(new File(logs, "connection_log.log"), "UTF-8", java.util.Arrays.asList(
					"10:00:01 Connection- get @1a2b3c for com.evravan.core.dao.ArchiveDAO.fetch",
					"10:00:02 Statement- get @5e6f70 for com.evravan.core.dao.ArchiveDAO.fetch",
					"10:00:03 Statement- close @5e6f70 for com.evravan.core.dao.ArchiveDAO.fetch",
					"10:00:04 ResultSet- get @778899 for com.evravan.core.dao.UserDAO.list",
					"10:00:05 Session- open @abcdef for com.evravan.core.dao.UserDAO.list",
					"10:00:06 Connection- get @445566 for com.evravan.core.dao.UserDAO.list",
					"10:00:07 Connection- close @445566 for com.evravan.core.dao.UserDAO.list"));
			// Standard out is redirected only after the files are written, so the buffer holds
			// SQLTrace's output alone; autoflush sends each print straight into it.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			SQLTrace.main(new String[0]);
		} finally {
			System.setOut(standardOut);
			// Removing the whole "D:" tree keeps the second test's missing-folder case true
			// whichever test runs first.
			FileUtils.deleteQuietly(new File("D:"));
		}
		String report = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		// The checks match only a prefix of each handle, so they hold however the report prints
		// the rest; line numbers count from 1.
		assertTrue(report, report.contains("Connection Not Closed for : @1a2b3")
				&& report.contains("com.evravan.core.dao.ArchiveDAO.fetch File name: connection_log.log Line: 1"));
		// Handle 445566 is closed on the seventh line, and the @ffff handle sits in the other
		// file.
		assertFalse(report, report.contains("@4455") || report.contains("@ffff"));
		assertTrue(report, report.contains("****** All Statements Closed **********"));
		assertTrue(report, report.contains("ResultSet Not Closed for : @77889")
				&& report.contains("UserDAO.list File name: connection_log.log Line: 4"));
		assertTrue(report, report.contains("DBSession Not Closed for : @abcde"));
	}

	@Test(expected = IllegalStateException.class)
	public void failsWhenTheLogDirectoryIsMissing() {
		SQLTrace.main(new String[0]);
	}
}
