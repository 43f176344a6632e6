/*
 * Exports query results through ExportedFileDetailsBusiness, which runs in the background. export
 * opens connection 1, executes the query and passes the connection, statement and result set to
 * exportFile, which returns an export id. waitForStatus polls that id, and unzip reads the
 * finished zip from below NODE_INSTALL_PATH. The tests cover csv quoting, workbook titles and
 * headers, an empty result, stopping a running export and the file name length limit.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class ExportedFileDetailsTest {

	/**
	 * The logged user for every export and every status call; profile() builds a new profile with
	 * the same ids each time.
	 */
	private static final int USER = 4711;

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	private static ProfileVO profile() {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		userProfileVO.setLoggedUserId(USER);
		userProfileVO.setUserGUID("export-user");
		return userProfileVO;
	}

	/** Starts an export of the query in the background, as the web layer does. */
	private static String export(String sql, String fileName, String fileType, boolean streamed) throws Exception {
		return export(sql, fileName, fileType, streamed, new LinkedHashMap<String, String>());
	}

	private static String export(String sql, String fileName, String fileType, boolean streamed,
			Map<String, String> displayNames) throws Exception {
		Connection connection = DatabaseUtilities.getDBConnection(1);
		// For a streamed export, autocommit is off and the fetch size is 5, which the PostgreSQL
		// driver needs to read rows in batches of 5. Otherwise autocommit is on and fetch size 0
		// reads the whole result at once.
		connection.setAutoCommit(!streamed);
		PreparedStatement statement = connection.prepareStatement(sql);
		statement.setFetchSize(streamed ? 5 : 0);
		// The connection is not closed here; it goes to exportFile together with the statement and
		// result set. "Report" is the title that becomes the workbook's first row.
		return new ExportedFileDetailsBusiness().exportFile(connection, statement, statement.executeQuery(), profile(),
				fileName, "Report", "", "source-guid", 0, 9, fileType, "dd-MM-yyyy HH:mm", displayNames);
	}

	private static String waitForStatus(String exportId, String until) throws Exception {
		ExportedFileDetailsBusiness business = new ExportedFileDetailsBusiness();
		String status = null;
		// Polls every 50 ms for at most 200 attempts, about 10 s, and stops early once the status
		// equals until; the assertion then fails if it never did.
		for (int attempt = 0; attempt < 200 && (status == null || !status.equals(until)); attempt++) {
			Thread.sleep(50);
			status = business.fetchExportedFileStatus(exportId, profile());
		}
		assertEquals(until, status);
		return status;
	}

	private static Map<String, byte[]> unzip(String exportId) throws Exception {
		// The stored location is relative and resolved against NODE_INSTALL_PATH.
		String location = new ExportedFileDetailsBusiness().fechExportedFileLocation(exportId, profile());
		byte[] zip = Files.readAllBytes(new File(BaseConstants.NODE_INSTALL_PATH, location).toPath());
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Each entry is keyed by its name, such as "people_1.csv": the file name, "_1", then
			// the extension.
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.put(entry.getName(), in.readAllBytes());
			}
		}
		return entries;
	}

	@Test
	public void exportsAQueryToAZippedCsvFileAndListsIt() throws Exception {
		String exportId = export("SELECT * FROM (VALUES (1, 'say \"hi\"'), (2, 'two  words')) AS T(ID, NAME) ORDER BY ID",
				"people", "csv", false);
		waitForStatus(exportId, "COMPLETED");
		Map<String, byte[]> entries = unzip(exportId);
		// The header stays unquoted while every value is quoted: 'say "hi"' becomes "say ""hi"""
		// and the double space in 'two  words' comes out single.
		assertEquals("ID,NAME\n\"1\",\"say \"\"hi\"\"\"\n\"2\",\"two words\"\n",
				new String(entries.get("people_1.csv"), StandardCharsets.UTF_8));

		ExportedFileDetailsBusiness business = new ExportedFileDetailsBusiness();
		JSONObject listed = null;
		// Looks up this export by its id; if it isn't listed, listed stays null and the next line
		// fails.
		for (Object item : new JSONArray(business.listAllExportStatus(profile()))) {
			if (exportId.equals(((JSONObject) item).getString("excelExportDetailsId"))) {
				listed = (JSONObject) item;
			}
		}
		assertEquals("COMPLETED", listed.getString("status"));
		// The log file is named after the export's file name plus its actual start time.
		String log = business.downloadLogFile("people_" + listed.getLong("actualStartTime"), profile());
		assertTrue(log.contains("File Download completed"));
	}

	@Test
	public void exportsAWorkbookAndAnEmptyResult() throws Exception {
		// A null file type yields a workbook entry named "letters_1.xls": row 0 holds the title,
		// row 1 the column label and row 2 the value.
		String exportId = export("SELECT 'x' AS LETTER", "letters", null, false);
		waitForStatus(exportId, "COMPLETED");
		byte[] part = unzip(exportId).get("letters_1.xls");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(part))) {
			assertEquals("Report", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertEquals("LETTER", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
			assertEquals("x", workbook.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
		}

		// a column the display names leave out is headed by its own label
		String namedId = export("SELECT 'x' AS LETTER, 'y' AS OTHER", "named", null, false,
				Collections.singletonMap("LETTER", "Letter name"));
		waitForStatus(namedId, "COMPLETED");
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(unzip(namedId).get("named_1.xls")))) {
			// The supplied display name appears in upper case in the header row.
			assertEquals("LETTER NAME", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
			assertEquals("OTHER", workbook.getSheetAt(0).getRow(1).getCell(1).getStringCellValue());
		}

		String emptyId = export("SELECT 1 AS ID WHERE FALSE", "nothing", "csv", false);
		waitForStatus(emptyId, "COMPLETED");
		// An empty result still writes the header line, and nothing else.
		assertEquals("ID\n", new String(unzip(emptyId).get("nothing_1.csv"), StandardCharsets.UTF_8));
	}

	@Test
	public void terminatesARunningExport() throws Exception {
		// 500 rows at 0.02 s each take about 10 s, so the export is still INPROGRESS when the stop
		// request arrives.
		String exportId = export("SELECT G, pg_sleep(0.02) FROM generate_series(1, 500) G", "slow", "csv", true);
		waitForStatus(exportId, "INPROGRESS");
		Map<String, String> stopped = new ExportedFileDetailsBusiness().terminateProcess(exportId, "slow",
				System.currentTimeMillis(), profile());
		assertEquals("STOPPED", stopped.get("status"));
		// Waits before reading again, so the status is read after the background export has had
		// time to react to the stop.
		Thread.sleep(500);
		assertEquals("STOPPED", new ExportedFileDetailsBusiness().fetchExportedFileStatus(exportId, profile()));
		assertNull(new ExportedFileDetailsBusiness().fechExportedFileLocation(exportId, profile()));
		// Stopping an export that has already stopped returns an empty map.
		assertTrue(new ExportedFileDetailsBusiness().terminateProcess(exportId, "slow", 0L, profile()).isEmpty());
	}

	@Test
	public void refusesAFileNameOverTheLimit() throws Exception {
		try {
			// A name of 231 'a' characters; the other arguments are null because the length check
			// rejects the call with APP1_0052.
			new ExportedFileDetailsBusiness().exportFile(null, null, null, profile(), new String(new char[231]).replace('\0', 'a'),
					"Report", "", "guid", 0, 1);
			fail("a 231-character file name was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0052", businessException.getMessageVOList().get(0).getCode());
		}
	}
}
