/*
 * Shared setup, data builders and read-back queries for the archive tests. prepare is synchronized
 * and guarded by a ready flag, so its rows are inserted once per JVM. It creates two users of
 * organization 9 and gives only the first a responsibility with full rights on COR_ARCHIVES. It
 * also registers the platform database as a meta PostgreSQL connection for the archive target and
 * sets the global fields. Per-test helpers add archivable objects and their items (run tables, log
 * folders, staging classes), build and save definitions, and read execution statuses and logs.
 * Item ids come from MAX plus one, so the helpers assume a single writer at a time.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.update;
import static com.evravan.test.TestDatabase.value;

import java.io.File;

import org.apache.commons.io.FileUtils;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.ArchiveVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

/**
 * What the archive tests share: organization 9 (its logs go under node/COR_ARCHIVES/9 and
 * node/SCH_SCHEDULERS/9, removed at the end), a user who may create archives, the platform
 * database as the archive target (a PostgreSQL meta connection named by Archive_DataMart_Details),
 * archivable objects of their own, and plain SQL.
 */
final class ArchiveFixture {

	static final int ORG_ID = 9;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms; the 24L keeps the product a long, since 100 * DAY =
	 * 8,640,000,000 is past the int range.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Appended to each INSERT column list; every matching VALUES list ends with 1, 0, 1, 0 for
	 * these four columns.
	 */
	private static final String AUDIT = ", CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON";

	/**
	 * Set by prepare, so tests must call prepare before reading it; otherUserId gets no
	 * responsibility, unlike userId.
	 */
	static int userId;
	static int otherUserId;

	/**
	 * Set only after every insert in prepare succeeds, so a failure part way leaves it false and
	 * the next call tries again.
	 */
	private static boolean ready;

	private ArchiveFixture() {
	}

	static synchronized void prepare() throws Exception {
		// Runs on every call, before the ready check; only the inserts below are guarded.
		TestDatabase.load();
		if (ready) {
			return;
		}
		// Clears files from any earlier run before setup, so logs checked by the tests hold only
		// this run's lines.
		cleanFiles();
		userId = user("arch.archiver", "Archive Tester");
		otherUserId = user("arch.other", "Other Archiver");
		int responsibilityId = (int) number("SELECT nextval('responsibility_id_seq')");
		// A responsibility linked only to userId and granting read, create, update, delete and
		// share (PRIVATE_PRIVILEGE 0) on the COR_ARCHIVES object.
		update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, GUID" + AUDIT + ") "
				+ "VALUES (?, ?, 'Y', ?, 1, 0, 1, 0)",
				responsibilityId, "ARCH Archive Admin", "ARCH-RESP");
		update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, GUID, USER_ID_P, RESPONSIBILITY_ID_S" + AUDIT + ") "
				+ "VALUES (nextval('user_resp_a_id_seq'), 'ARCH-USER-RESP', ?, ?, 1, 0, 1, 0)", userId, responsibilityId);
		update("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, CAN_READ, "
				+ "CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE" + AUDIT + ") SELECT "
				+ "nextval('object_responsibility_s_id_seq'), GUID, ?, 1, 1, 1, 1, 1, 0, 1, 0, 1, 0 FROM PFM_OBJECTS "
				+ "WHERE OBJECT_NAME = 'COR_ARCHIVES'", responsibilityId);
		int targetId = (int) number("SELECT nextval('app_connection_id_seq')");
		// The target uses its own id as DATA_MART_ID and is marked meta; Archive_DataMart_Details
		// then names it.
		update("INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_ID, APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, IS_ACTIVE, "
				+ "DATA_MART_ID, AUTO_RETRY_ATTEMPTS, AUTO_RETRY_INTERVAL, IS_META, GUID" + AUDIT + ") SELECT ?, "
				+ "'ARCH_ARCHIVE_TARGET', 'ARCH Archive Target', ENDPOINT_ID, 'Y', ?, 0, 0, 'Y', 'ARCH-TARGET', 1, 0, 1, 0 "
				+ "FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = 'POSTGRESQL'", targetId, targetId);
		// Points at a local database with an empty password.
		update("INSERT INTO COR_POSTGRESQL_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, DATABASE, USERNAME, PASSWORD) "
				+ "VALUES (?, 'localhost', 5432, 'evravan', 'evravan', '')", targetId);
		globalField("Archive_DataMart_Details", String.valueOf(targetId));
		globalField("ARCHIVE_RETRY_COUNT", "2");
		globalField("ZIP_Time_In_Milliseconds", "0");
		// Set last so a failure in any insert above makes the next call redo the setup.
		ready = true;
	}

	/** Removes the logs and node folders the archive tests write. */
	static void cleanFiles() {
		// deleteQuietly does nothing when the folder is absent, so cleaning works before the first
		// run too.
		FileUtils.deleteQuietly(new File(BaseConstants.NODE_INSTALL_PATH, "COR_ARCHIVES/" + ORG_ID));
		FileUtils.deleteQuietly(new File(BaseConstants.NODE_INSTALL_PATH, "SCH_SCHEDULERS/" + ORG_ID));
		FileUtils.deleteQuietly(new File(BaseConstants.NODE_INSTALL_PATH, "arch-archive"));
		// the parent folders go too when no other test left logs there
		new File(BaseConstants.NODE_INSTALL_PATH, "COR_ARCHIVES").delete();
		new File(BaseConstants.NODE_INSTALL_PATH, "SCH_SCHEDULERS").delete();
		// Log tree folders are matched by prefix, here "9_COR_ARCHIVES_" and "9_SCHEDULER_";
		// listFiles returns null when the folder is absent, hence the null check in the loop.
		File[] trees = new File(BaseConstants.DOC_ROOT, "EXECUTION_LOGS/LOG_TREES")
				.listFiles((directory, name) -> name.startsWith(ORG_ID + "_COR_ARCHIVES_")
						|| name.startsWith(ORG_ID + "_SCHEDULER_"));
		for (int index = 0; trees != null && index < trees.length; index++) {
			FileUtils.deleteQuietly(trees[index]);
		}
	}

	/**
	 * Creates a user with a profile and a USER_ALONE sharing group, linked by the GUID
	 * "ARCH-USER-<id>".
	 */
	private static int user(String userName, String displayName) throws Exception {
		int id = (int) number("SELECT nextval('user_id_seq')");
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, IS_ACTIVE, IS_LOCKED, ORGANIZATION_ID, GUID" + AUDIT
				+ ") VALUES (?, ?, ?, 'Y', 'N', ?, ?, 1, 0, 1, 0)", id, userName, displayName, ORG_ID, "ARCH-USER-" + id);
		update("INSERT INTO COR_USER_PROFILES (USER_PROFILE_ID, USER_ID, DISPLAY_NAME, GUID" + AUDIT + ") "
				+ "VALUES (nextval('user_profile_id_seq'), ?, ?, ?, 1, 0, 1, 0)", id, displayName, "ARCH-PROFILE-" + id);
		update("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, GUID" + AUDIT + ") "
				+ "VALUES (nextval('rcd_shr_group_id_seq'), 'USER_ALONE', ?, 'Y', ?, 1, 0, 1, 0)", "ARCH-USER-" + id, "ARCH-GROUP-" + id);
		return id;
	}

	/**
	 * Delete then insert, so calling it again for a name replaces the value and leaves one row.
	 */
	static void globalField(String name, String value) throws Exception {
		update("DELETE FROM APDT_GLOBAL_FIELDS WHERE FIELD_NAME = ?", name);
		update("INSERT INTO APDT_GLOBAL_FIELDS (FIELD_NAME, FIELD_VALUE) VALUES (?, ?)", name, value);
	}

	/**
	 * The display name is "Archive Tester" for userId and "Other Archiver" for any other id; tests
	 * match these names in log text and JSON.
	 */
	static UserProfileVO profile(int id) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(ORG_ID);
		userProfileVO.setUserId(id);
		userProfileVO.setLoggedUserId(id);
		userProfileVO.setDisplayName(id == userId ? "Archive Tester" : "Other Archiver");
		return userProfileVO;
	}

	/** An archivable object of the APDT node (as the staging hooks need). */
	static void archivableObject(String objectName) throws Exception {
		update("INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, APP_SHORT_CODE, GUID" + AUDIT + ") "
				+ "VALUES (nextval('pfm_object_id_seq'), ?, ?, 'APDT', ?, 1, 0, 1, 0)", objectName, objectName + " runs", "ARCH-" + objectName);
	}

	private static int item(String objectName, String name) throws Exception {
		// The next id is MAX plus one, or 1 on an empty table through COALESCE.
		int id = (int) number("SELECT COALESCE(MAX(ARCHIVABLE_ITEM_ID), 0) + 1 FROM COR_ARCHIVABLE_ITEMS");
		update("INSERT INTO COR_ARCHIVABLE_ITEMS (ARCHIVABLE_ITEM_ID, OBJECT_NAME, NAME) VALUES (?, ?, ?)", id, objectName, name);
		return id;
	}

	/**
	 * A run table of the object: three rows run 40 days ago and one run now, in RUN_ON (epoch ms).
	 */
	static void executionTable(String objectName, String table) throws Exception {
		// Rows 1 to 3 get now minus 40 days and row 4 gets now; with 30-day ages only rows 1 to 3
		// qualify, which is why tests expect RUN_ID 4 alone to remain.
		long now = DateUtilities.getCurrentTimeAsUTC();
		update("CREATE TABLE " + table + " (RUN_ID NUMERIC, NOTE VARCHAR(40), RUN_ON NUMERIC)");
		for (int run = 1; run <= 4; run++) {
			update("INSERT INTO " + table + " (RUN_ID, NOTE, RUN_ON) VALUES (?, ?, ?)", run, "run " + run,
					run < 4 ? now - 40 * DAY : now);
		}
		// Registers RUN_ON as the age column of the table, under a new EXECUTION_TABLES item.
		update("INSERT INTO COR_ARCHIVABLE_TABLES (ARCHIVABLE_ITEM_ID, TABLE_NAME_PATTERN, COLUMN_NAME) VALUES (?, ?, 'RUN_ON')",
				item(objectName, "EXECUTION_TABLES"), table);
	}

	/** A folder of the object's files on the WEB node: old.log written 40 days ago and new.log now. */
	static File logFolder(String objectName, String folder) throws Exception {
		// Lies under NODE_INSTALL_PATH; the same relative path arch-archive/<folder> is stored as
		// FILE_DIR.
		File directory = new File(BaseConstants.NODE_INSTALL_PATH, "arch-archive/" + folder);
		directory.mkdirs();
		File oldFile = new File(directory, "old.log");
		FileUtils.writeStringToFile(oldFile, "old lines of " + folder, "UTF-8");
		oldFile.setLastModified(System.currentTimeMillis() - 40 * DAY);
		FileUtils.writeStringToFile(new File(directory, "new.log"), "new lines", "UTF-8");
		update("INSERT INTO COR_ARCHIVABLE_FILES (ARCHIVABLE_ITEM_ID, FILE_DIR, NODE_TYPE) VALUES (?, ?, 'WEB')",
				item(objectName, "LOG_FILES"), "arch-archive/" + folder);
		return directory;
	}

	/** Staging tables of the object, whose execution details the given class gives. */
	static void stagingDetails(String objectName, Class<?> detailsClass) throws Exception {
		// Adds only the item row; the run's details come from the class registered below by its
		// full name.
		item(objectName, "STAGING_TABLES");
		update("INSERT INTO COR_ARCHIVE_OBJECT_CLASSES (OBJECT_NAME, OBJECT_CLASS_PATH) VALUES (?, ?)", objectName,
				detailsClass.getName());
	}

	/** An archive definition as the archive screen sends it. */
	static ArchiveVO archiveVO(String name, String objectName, String action, String... items) {
		// Archived and purged ages are 30 days, archived copies are purged after 60 days, and
		// archives are not compressed.
		long now = DateUtilities.getCurrentTimeAsUTC();
		ArchiveVO archiveVO = new ArchiveVO();
		archiveVO.setName(name);
		archiveVO.setObjectName(objectName);
		archiveVO.setAction(action);
		archiveVO.setArchiveAge(30);
		archiveVO.setPurgeAge(30);
		archiveVO.setPurgeArchivedAge(60);
		archiveVO.setIsCompressedArchive("N");
		archiveVO.setArchiveOrPurgeItems(items);
		archiveVO.setOrgId(ORG_ID);
		archiveVO.setLoggedUserId(userId);
		archiveVO.setCreatedBy(userId);
		archiveVO.setCreatedOn(new AppTimestamp(now));
		archiveVO.setLastModifiedBy(userId);
		archiveVO.setLastModifiedOn(new AppTimestamp(now));
		return archiveVO;
	}

	static int save(String name, String objectName, String action, String... items) throws Exception {
		// Saves through Archive as the fixture user in organization 9 and returns the new archive
		// id.
		return new Archive().save(archiveVO(name, objectName, action, items), ORG_ID, userId).getArchiveId();
	}

	static int latestExecutionId(int archiveId) throws Exception {
		// MAX picks the most recent execution of the archive.
		return (int) number("SELECT MAX(ARCHIVE_EXECUTION_ID) FROM COR_ARCHIVE_EXECUTIONS WHERE ARCHIVE_ID = ?", archiveId);
	}

	static String executionStatus(int executionId) throws Exception {
		return (String) value("SELECT STATUS FROM COR_ARCHIVE_EXECUTIONS WHERE ARCHIVE_EXECUTION_ID = ?", executionId);
	}

	/**
	 * Returns null when the execution has no object execution for the item.
	 */
	static String objectStatus(int executionId, String item) throws Exception {
		return (String) value("SELECT STATUS FROM COR_ARCHIVE_OBJ_EXECUTIONS WHERE ARCHIVE_EXECUTION_ID = ? "
				+ "AND ARCHIVABLE_ITEMS = ?", executionId, item);
	}

	static String executionLog(int executionId) throws Exception {
		// Reads the execution's log from the organization's COR_ARCHIVES Execution folder under
		// NODE_INSTALL_PATH.
		return FileUtils.readFileToString(new File(BaseConstants.NODE_INSTALL_PATH, "COR_ARCHIVES/" + ORG_ID
				+ "/Execution/COR_ARCHIVE_EXECUTION_LOG_" + executionId + ".log"), "UTF-8");
	}
}
