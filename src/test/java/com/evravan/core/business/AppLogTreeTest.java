/*
 * Builds a two-node process log tree through AppLogTreeFactory and reads it back with
 * AppLogTreeImpl. The tree file lands on the local doc root, on the node install path in
 * distributed mode "D", or on an SMB share configured in PFM_NODE_INFO. Each run starts a root
 * process and writes a line to its log, then starts a child naming the root as caller, completes
 * it and fetches the tree by the root key. BaseConstants.MODE and the node row are shared static
 * state, so the tests restore them in finally.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class AppLogTreeTest {

	@BeforeClass
	public static void prepare() throws Exception {
		TestDatabase.load();
		// Ensures EXECUTION_LOGS exists under the doc root before any tree file is written; mkdirs
		// leaves an existing directory as it is.
		new File(BaseConstants.DOC_ROOT, "EXECUTION_LOGS").mkdirs();
	}

	/**
	 * Fills a VO from the ids for org 1 and user 1. The title is "type id" and the log file is
	 * "type_id" under TREE_TEST_LOGS, with status INPROGRESS. The last caller mirrors the direct
	 * caller.
	 */
	private static AppLogTreeVO process(String id, String type, String callerId, String callerType) {
		AppLogTreeVO appLogTreeVO = new AppLogTreeVO();
		appLogTreeVO.setOrgId(1);
		appLogTreeVO.setLoggedUserId(1);
		appLogTreeVO.setProcessId(id);
		appLogTreeVO.setProcessType(type);
		appLogTreeVO.setCallerProcessId(callerId);
		appLogTreeVO.setCallerProcessType(callerType);
		appLogTreeVO.setLastCallerProcessId(callerId);
		appLogTreeVO.setLastCallerProcessType(callerType);
		appLogTreeVO.setLogTitle(type + " " + id);
		appLogTreeVO.setLogFilePath("TREE_TEST_LOGS");
		appLogTreeVO.setLogFileName(type + "_" + id);
		appLogTreeVO.setProgressionStatus("INPROGRESS");
		return appLogTreeVO;
	}

	/** Runs a parent process with one child and returns the tree as getAppLogTree binds it. */
	private static JSONObject runProcessTree(String rootId) throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		// Empty caller fields mark this process as the root of the tree.
		parameters.put("appLogTreeVO", process(rootId, "TREE_TEST", "", ""));
		AppLogTreeFactory.initiate(parameters);
		// The log name "TREE_TEST_" plus the root id matches the root's log file. getAppLogTree
		// returns its text as primaryLogContent, and getLoggerContent reads it as
		// TREE_TEST_42.log.
		AppLogger logger = AppLoggerFactory.getLogger(1, 1, "TREE_TEST_" + rootId, null, true, false, "TREE_TEST_LOGS");
		logger.writeLine("root started");
		logger.close();

		// The child id is the root id followed by "1", e.g. "421" for root "42".
		AppLogTreeVO child = process(rootId + "1", "TREE_CHILD", rootId, "TREE_TEST");
		parameters.put("appLogTreeVO", child);
		AppLogTreeFactory.initiate(parameters);
		child.setProgressionStatus("COMPLETED");
		child.setStatus("SUCCESS");
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		userProfileVO.setLoggedUserId(1);
		parameters.put("userProfileVO", userProfileVO);
		// updateStatus is given a user profile of org 1 and user 1 besides the VO, after the child
		// is set to COMPLETED and SUCCESS.
		AppLogTreeFactory.updateStatus(parameters);

		// The key joins org id, type and id with underscores, e.g. "1_TREE_TEST_42". It is passed
		// for both key arguments, and the tree file is named after it with ".json".
		String rootKey = "1_TREE_TEST_" + rootId;
		return new JSONObject(new AppLogTreeImpl().getAppLogTree(1, 1, rootKey, rootKey));
	}

	private static void assertTree(JSONObject tree, String rootId) {
		JSONArray entries = tree.getJSONArray("logTreeJson");
		// Entry 0 is the root, still with an empty status; entry 1 is the child, linked to the
		// root through parentJsonKey.
		assertEquals(2, entries.length());
		assertEquals("1_TREE_TEST_" + rootId, entries.getJSONObject(1).getString("parentJsonKey"));
		assertEquals("COMPLETED", entries.getJSONObject(1).getString("progressionStatus"));
		assertEquals("SUCCESS", entries.getJSONObject(1).getString("status"));
		assertEquals("", entries.getJSONObject(0).getString("status"));
		assertTrue(tree.getString("primaryLogContent").contains("root started"));
	}

	@Test
	public void keepsAProcessTreeInALocalFile() throws Exception {
		JSONObject tree = runProcessTree("42");
		assertTree(tree, "42");
		File file = new File(BaseConstants.DOC_ROOT, "EXECUTION_LOGS/LOG_TREES/1_TREE_TEST_42.json");
		assertEquals(2, new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).length());
		assertTrue(new AppLogTreeImpl().getLoggerContent(1, 1, "TREE_TEST_LOGS", "TREE_TEST_42.log", "")
				.contains("root started"));
	}

	@Test
	public void keepsAProcessTreeOnTheFileServerInDistributedMode() throws Exception {
		String mode = BaseConstants.MODE;
		// MODE is static, so it is set to "D" and restored in finally, letting later tests run in
		// the mode they started with.
		BaseConstants.MODE = "D";
		try {
			assertTree(runProcessTree("52"), "52");
		} finally {
			BaseConstants.MODE = mode;
		}
		File file = new File(BaseConstants.NODE_INSTALL_PATH, "EXECUTION_LOGS/LOG_TREES/1_TREE_TEST_52.json");
		assertEquals(2, new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).length());
	}

	/** The Windows file server is Samba on localhost, started by .ci/samba.sh with share "evravan". */
	@Test
	public void keepsAProcessTreeOnAWindowsFileServerOverSmb() throws Exception {
		String mode = BaseConstants.MODE;
		BaseConstants.MODE = "D";
		// Points node 1 at a WINDOWS file server with root /evravan and an encrypted password;
		// finally resets it to LINUX with null fields.
		setFileServer("WINDOWS", "/evravan", "evravan", StringEncrypter.encrypt("evravan"));
		try {
			assertTree(runProcessTree("62"), "62");
		} finally {
			BaseConstants.MODE = mode;
			setFileServer("LINUX", null, null, null);
		}
		// The share's local directory is read directly to confirm the tree file was written over
		// SMB.
		File file = new File("/tmp/evravan-smb/share/EXECUTION_LOGS/LOG_TREES/1_TREE_TEST_62.json");
		assertEquals(2, new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).length());
	}

	/**
	 * Writes the file server fields of node 1 through a metadata connection; try-with-resources
	 * closes both statement and connection.
	 */
	private static void setFileServer(String os, String root, String user, String password) throws Exception {
		try (Connection connection = DatabaseUtilities.getMetadataConnection();
				PreparedStatement statement = connection.prepareStatement(
						"UPDATE PFM_NODE_INFO SET ENTITY13 = ?, ENTITY2 = ?, ENTITY3 = ?, ENTITY4 = ? WHERE NODE_ID = 1")) {
			statement.setString(1, os);
			statement.setString(2, root);
			statement.setString(3, user);
			statement.setString(4, password);
			statement.executeUpdate();
		}
	}
}
