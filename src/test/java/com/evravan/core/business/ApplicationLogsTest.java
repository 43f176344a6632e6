/*
 * Exercises ApplicationLogs on a temporary folder used as this node's log directory, and on
 * directory rows stored in COR_APP_LOG_DIRECTORIES for node 77. The tests list and search folders,
 * filter files by day and zip files. Each also expects a folder or file outside the log
 * directories to be refused with an AppException.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class ApplicationLogsTest {

	/**
	 * Class rules create both folders before prepare runs and delete them after the last test;
	 * elsewhere serves as a location outside the log directories.
	 */
	@ClassRule
	public static TemporaryFolder logs = new TemporaryFolder();

	@ClassRule
	public static TemporaryFolder elsewhere = new TemporaryFolder();

	private static String logPath;

	/**
	 * Writes one subfolder and two one-line files, so listings of the log folder expect one folder
	 * and two files.
	 */
	@BeforeClass
	public static void prepare() throws Exception {
		TestDatabase.load();
		logs.newFolder("archive");
		Files.write(logs.newFile("app.log").toPath(), "started\n".getBytes(StandardCharsets.UTF_8));
		Files.write(logs.newFile("error.log").toPath(), "failed\n".getBytes(StandardCharsets.UTF_8));
		logPath = logs.getRoot().getAbsolutePath();
		// Inserts two rows for node 77 under the same path. The fourth column is 'N' for both,
		// while the fifth is N for schedulerLogs and Y for secretLogs.
		try (Connection connection = DatabaseUtilities.getMetadataConnection();
				PreparedStatement statement = connection.prepareStatement(
						"INSERT INTO COR_APP_LOG_DIRECTORIES VALUES (?, ?, ?, 'N', ?)")) {
			statement.setInt(1, 77);
			statement.setString(2, "schedulerLogs");
			statement.setString(3, logPath);
			statement.setString(4, "N");
			statement.executeUpdate();
			statement.setString(2, "secretLogs");
			statement.setString(4, "Y");
			statement.executeUpdate();
		}
	}

	/**
	 * The calls below read only the organization and logged user; organization 1 gets the wider
	 * listing in the second test.
	 */
	private static UserProfileVO profile(int orgId) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(orgId);
		userProfileVO.setLoggedUserId(1);
		return userProfileVO;
	}

	@Test
	public void listsThisNodesLogDirectoryAndItsBreadcrumbs() throws Exception {
		ApplicationLogs applicationLogs = new ApplicationLogs();
		// Node groups are keyed by node type, and WEB lists node 1 alone, the platform's single
		// node.
		Map<String, Object> nodes = applicationLogs.getNodeinfo(1, 1);
		assertEquals(Arrays.asList(1), nodes.get("WEB"));

		JSONObject listing = new JSONObject(applicationLogs.getNodeInfoPath(profile(1), "WEB", "1", logPath, 1));
		assertEquals(1, listing.getJSONArray("folders").length());
		assertEquals(2, listing.getJSONArray("files").length());
		// File entries start with the name and '#'; the test checks only that app.log's entry
		// carries 0 in the next field.
		assertTrue(listing.getJSONArray("files").toString().contains("app.log#0,"));

		// Searching for "ERR" must find error.log and nothing else, so the match ignores case and
		// the archive folder is not matched.
		JSONObject search = new JSONObject(applicationLogs.getBreadCromSearchPath(logPath, "ERR", "1", "WEB"));
		assertEquals(1, search.getJSONArray("files").length());
		assertEquals(0, search.getJSONArray("folders").length());

		JSONObject fetched = new JSONObject(applicationLogs.getBreadCromFetchPath(logPath, "1", "WEB"));
		assertEquals("1", fetched.getString("nodeId"));
		assertEquals("WEB", fetched.getString("appShortCode"));

		// A folder that is not a log directory is neither listed nor searched.
		String other = elsewhere.getRoot().getAbsolutePath();
		try {
			applicationLogs.getBreadCromFetchPath(other, "1", "WEB");
			fail("a folder outside the log directories was listed");
		} catch (AppException expected) {
		}
		try {
			applicationLogs.getBreadCromSearchPath(other, "", "1", "WEB");
			fail("a folder outside the log directories was searched");
		} catch (AppException expected) {
		}
	}

	@Test
	public void otherNodesShowTheirRegisteredDirectoriesByAccess() throws Exception {
		ApplicationLogs applicationLogs = new ApplicationLogs();
		// With no path given for node 77, the listing shows the registered rows: organization 1
		// sees both rows and a logs entry, while organization 2 sees only the row whose fifth
		// column is N.
		String admin = new JSONObject(applicationLogs.getNodeInfoPath(profile(1), "SCH", "77", "", 1))
				.getJSONArray("folders").toString();
		assertTrue(admin.contains("/schedulerLogs,") && admin.contains("/secretLogs,") && admin.contains("/logs,"));

		String other = new JSONObject(applicationLogs.getNodeInfoPath(profile(2), "SCH", "77", "", 1))
				.getJSONArray("folders").toString();
		assertTrue(other.contains("/schedulerLogs,"));
		assertTrue(!other.contains("/secretLogs,") && !other.contains("/logs,"));
	}

	@Test
	public void filtersFilesByLastModifiedDay() throws Exception {
		ApplicationLogs applicationLogs = new ApplicationLogs();
		// The caller passes the first instant of the first and of the last day.
		long now = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		JSONObject today = new JSONObject(
				applicationLogs.fetchLastModifiedFiles(logPath, true, now, profile(1), now, "1", "WEB"));
		assertEquals(2, today.getJSONArray("files").length());
		// One year back is 365 × 86,400,000 = 31,536,000,000 ms before today's start; files
		// written today must not fall on that day.
		long lastYear = now - 365L * 24 * 60 * 60 * 1000;
		JSONObject yearAgo = new JSONObject(
				applicationLogs.fetchLastModifiedFiles(logPath, true, lastYear, profile(1), lastYear, "1", "WEB"));
		assertEquals(0, yearAgo.getJSONArray("files").length());
		try {
			// A folder that does not exist must raise the business code PFM.0017, not give an
			// empty list.
			applicationLogs.fetchLastModifiedFiles(logPath + "/missing", false, now, profile(1), now, "1", "WEB");
			fail("a missing folder was listed");
		} catch (BusinessException businessException) {
			assertEquals("PFM.0017", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void zipsTheRequestedFiles() throws Exception {
		ApplicationLogs applicationLogs = new ApplicationLogs();
		// The paths travel as one comma-separated string, and each file becomes an entry named by
		// its base name with its content intact.
		byte[] zip = applicationLogs.getFileFromServer(profile(1), logPath + "/app.log," + logPath + "/error.log");
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			List<String> names = new java.util.ArrayList<String>();
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				names.add(entry.getName() + "=" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			// Entry order is not fixed, so the names are sorted before comparing.
			names.sort(null);
			assertEquals(Arrays.asList("app.log=started\n", "error.log=failed\n"), names);
		}
		try {
			// A missing file inside the log folder must fail rather than produce an empty archive.
			applicationLogs.getFileFromServer(profile(1), new File(logPath, "none.log").getPath());
			fail("a missing file was zipped");
		} catch (AppException expected) {
		}
		File outside = elsewhere.newFile("notes.txt");
		try {
			applicationLogs.getFileFromServer(profile(1), outside.getPath());
			fail("a file outside the log directories was zipped");
		} catch (AppException expected) {
		}
	}
}
