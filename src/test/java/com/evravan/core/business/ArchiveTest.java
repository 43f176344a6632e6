/*
 * Runs archive definitions end to end against the test database: save, fetch and list, name
 * checks, purge and archive runs, a failed copy, a scheduled run, and stopping. Class setup calls
 * ArchiveFixture.prepare and teardown removes the files the runs wrote. Most tests build their own
 * object and run table through the fixture, run the definition through ArchiveExecutionProcess or
 * the scheduler agent, then read back statuses, logs and row counts. The stop-mid-run test plugs
 * in StopOnDetails as a staging hook that runs inside the archive run, and it leaves its findings
 * in static fields that the test checks afterwards.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ArchiveFixture.ORG_ID;
import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appscheduler.vo.SchedulerVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.ArchiveAndPurgeDetails;
import com.evravan.core.vo.ArchiveVO;
import com.evravan.test.TestDatabase;

public class ArchiveTest {

	@BeforeClass
	public static void prepare() throws Exception {
		ArchiveFixture.prepare();
	}

	@AfterClass
	public static void cleanUp() {
		ArchiveFixture.cleanFiles();
	}

	@Test
	public void savesFetchesAndListsADefinitionWithItsOwnerEntry() throws Exception {
		ArchiveFixture.archivableObject("ARCH_DEF_OBJECT");
		Archive archive = new Archive();
		// Items are passed in mixed case, and fetch still reports both execution tables and log
		// files as Y.
		ArchiveVO saved = archive.save(ArchiveFixture.archiveVO("ARCH Nightly Purge", "ARCH_DEF_OBJECT", "Purge",
				"execution_tables", "LOG_FILES"), ORG_ID, ArchiveFixture.userId);
		assertTrue(saved.getArchiveId() > 0);
		assertNotNull(saved.getGUID());
		// A save adds exactly one owner entry in COR_ARCHIVES_S, keyed by the record's GUID.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_ARCHIVES_S WHERE RECORD_GUID = ? AND IS_OWNER = '1'", saved.getGUID()));

		ArchiveVO fetched = archive.fetch(saved.getArchiveId(), ORG_ID);
		assertEquals("ARCH Nightly Purge", fetched.getDisplayName());
		assertEquals("Y", fetched.getIsExecutionTables());
		assertEquals("Y", fetched.getIsLogFiles());
		// Staging tables were not requested, so the flag is null rather than N.
		assertEquals(null, fetched.getIsStagingTables());
		assertEquals("ARCH_DEF_OBJECT runs", fetched.getObjectDisplayName());

		List<ArchiveVO> all = archive.fetchAll(ArchiveFixture.userId, ORG_ID);
		assertTrue(all.stream().anyMatch(vo -> vo.getArchiveId() == saved.getArchiveId() && vo.getPurgeAge() == 30));
	}

	@Test
	public void rejectsATakenNameAndANameOverFiftyCharacters() throws Exception {
		int archiveId = ArchiveFixture.save("ARCH Weekly Purge", "ARCH_DEF_OBJECT", "Purge", "EXECUTION_TABLES");
		Archive archive = new Archive();
		// The check leaves out the archive's own id, so the name it already holds is not reported
		// as taken.
		assertFalse(archive.doesNameAlreadyExists(archiveId, "ARCH Weekly Purge", ORG_ID));
		try {
			// With id 0, a padded lower-case form still matches the saved name, so the comparison
			// ignores case and outer spaces.
			archive.doesNameAlreadyExists(0, " arch weekly purge ", ORG_ID);
			fail("a taken name was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP4_0004", businessException.getMessageVO().getCode());
		}
		// 54 characters long, four over the 50 limit.
		String longName = "ARCH archive name that runs past fifty characters ....";
		try {
			archive.doesNameAlreadyExists(0, longName, ORG_ID);
			fail("a name over 50 characters was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP4_0076", businessException.getMessageVO().getCode());
			// The first argument is the name followed by " Archive Name", and the second is the
			// limit.
			assertEquals(longName + " Archive Name", businessException.getMessageVO().getArg1());
			assertEquals("50", businessException.getMessageVO().getArg2());
		}
	}

	@Test
	public void purgesOldRunRowsAndNodeFiles() throws Exception {
		ArchiveFixture.archivableObject("ARCH_PURGE_OBJECT");
		ArchiveFixture.executionTable("ARCH_PURGE_OBJECT", "ARCH_PURGE_RUNS");
		File folder = ArchiveFixture.logFolder("ARCH_PURGE_OBJECT", "purge");
		int archiveId = ArchiveFixture.save("ARCH Purge Run", "ARCH_PURGE_OBJECT", "Purge", "EXECUTION_TABLES", "LOG_FILES");
		ArchiveExecutionProcess process = new ArchiveExecutionProcess();
		// Validation of an archive with no run in progress returns JSON whose location is the
		// execution mapping page.
		assertEquals("/core/ArchiveExecutionMapping.echn",
				new JSONObject(process.executionValidation(archiveId, ORG_ID, ArchiveFixture.userId)).getString("location"));

		process.executeArchiveAndPurgeProcess(archiveId, ORG_ID, ArchiveFixture.userId, null);

		// Of the four rows only RUN_ID 4, written now, survives; rows 1 to 3 were 40 days old,
		// past the 30-day purge age.
		assertEquals(1, number("SELECT COUNT(*) FROM ARCH_PURGE_RUNS"));
		// The table was vacuumed once by the run; pg_stat_user_tables holds the lower-case name
		// because unquoted names fold to lower case.
		assertEquals(1, number("SELECT vacuum_count FROM pg_stat_user_tables WHERE relname = 'arch_purge_runs'"));
		assertEquals(4, number("SELECT RUN_ID FROM ARCH_PURGE_RUNS"));
		assertFalse(new File(folder, "old.log").exists());
		assertTrue(new File(folder, "new.log").exists());
		int executionId = ArchiveFixture.latestExecutionId(archiveId);
		assertEquals("Succeed", ArchiveFixture.executionStatus(executionId));
		// A run started through this call is recorded with caller FORM and an end time.
		assertEquals("FORM", value("SELECT CALLER_OBJECT FROM COR_ARCHIVE_EXECUTIONS WHERE ARCHIVE_EXECUTION_ID = ?", executionId));
		assertNotNull(value("SELECT END_TIME FROM COR_ARCHIVE_EXECUTIONS WHERE ARCHIVE_EXECUTION_ID = ?", executionId));
		assertEquals("Succeed", ArchiveFixture.objectStatus(executionId, "EXECUTION_TABLES"));
		assertEquals("Succeed", ArchiveFixture.objectStatus(executionId, "LOG_FILES"));
		String log = ArchiveFixture.executionLog(executionId);
		assertTrue(log, log.contains("Purge Execution Process Completed"));
		// Once the run has ended the archive no longer reports itself as running.
		assertEquals("false", new JSONObject(new Archive().isArchiveAlreadyRunning(archiveId, ORG_ID, ArchiveFixture.userId))
				.getString("isArchiveAlreadyRunning"));
	}

	@Test
	public void archivesOldRunRowsToTheTargetAndRecordsTheCopy() throws Exception {
		ArchiveFixture.archivableObject("ARCH_COPY_OBJECT");
		ArchiveFixture.executionTable("ARCH_COPY_OBJECT", "ARCH_COPY_RUNS");
		int archiveId = ArchiveFixture.save("ARCH Copy Run", "ARCH_COPY_OBJECT", "Archive", "EXECUTION_TABLES");

		new ArchiveExecutionProcess().executeArchiveAndPurgeProcess(archiveId, ORG_ID, ArchiveFixture.userId, null);

		int executionId = ArchiveFixture.latestExecutionId(archiveId);
		assertEquals("Succeed", ArchiveFixture.executionStatus(executionId));
		String copy = (String) value("SELECT CAT.ARCHIVED_TABLE_NAME FROM COR_ARCHIVED_TABLES CAT JOIN COR_ARCHIVE_OBJ_EXECUTIONS "
				+ "CAOE ON CAOE.ARCHIVE_OBJ_EXECUTION_ID = CAT.ARCHIVE_OBJ_EXECUTION_ID WHERE CAOE.ARCHIVE_EXECUTION_ID = ? "
				+ "AND CAT.SOURCE_TABLE_NAME = 'ARCH_COPY_RUNS'", executionId);
		// The copy's name, starting ARC_, is found through COR_ARCHIVED_TABLES joined to the run's
		// object execution.
		assertTrue(copy, copy.startsWith("ARC_"));
		// The three 40-day rows were copied and then removed from the source, which keeps only row
		// 4.
		assertEquals(3, number("SELECT COUNT(*) FROM " + copy + " WHERE NOTE LIKE 'run %' AND RUN_ID < 4"));
		assertEquals(1, number("SELECT COUNT(*) FROM ARCH_COPY_RUNS"));
		assertEquals(4, number("SELECT RUN_ID FROM ARCH_COPY_RUNS"));
	}

	@Test
	public void aCopyThatFailsEndsTheRunErroredAndKeepsTheSourceRows() throws Exception {
		ArchiveFixture.archivableObject("ARCH_FAILED_COPY_OBJECT");
		ArchiveFixture.executionTable("ARCH_FAILED_COPY_OBJECT", "ARCH_FAILED_COPY_RUNS");
		// uuid has no entry in COR_DATA_TYPE_MAPS, so the CREATE TABLE of the archive copy fails
		TestDatabase.update("ALTER TABLE ARCH_FAILED_COPY_RUNS ADD COLUMN TAG UUID");
		int archiveId = ArchiveFixture.save("ARCH Failed Copy", "ARCH_FAILED_COPY_OBJECT", "Archive", "EXECUTION_TABLES");
		try {
			new ArchiveExecutionProcess().executeArchiveAndPurgeProcess(archiveId, ORG_ID, ArchiveFixture.userId, null);
			fail("a run whose copy failed was reported as done");
		} catch (AppException appException) {
			// the failed copy reaches the caller
		}
		assertEquals("Errored", ArchiveFixture.executionStatus(ArchiveFixture.latestExecutionId(archiveId)));
		// All four source rows remain because the copy failed.
		assertEquals(4, number("SELECT COUNT(*) FROM ARCH_FAILED_COPY_RUNS"));
	}

	@Test
	public void runsAsAScheduledJobAndReportsToTheScheduler() throws Exception {
		ArchiveFixture.archivableObject("ARCH_SCHEDULED_OBJECT");
		ArchiveFixture.executionTable("ARCH_SCHEDULED_OBJECT", "ARCH_SCHEDULED_RUNS");
		int archiveId = ArchiveFixture.save("ARCH Scheduled Purge", "ARCH_SCHEDULED_OBJECT", "Purge", "EXECUTION_TABLES");
		// A fixed id inserted as STARTED, so the agent has a scheduler execution row to move to
		// COMPLETED.
		int schedulerExecutionId = 9101;
		TestDatabase.update("INSERT INTO SCH_SCHEDULER_EXECUTIONS (SCHEDULER_EXECUTION_ID, STATUS) VALUES (?, 'STARTED')",
				schedulerExecutionId);
		SchedulerVO schedulerVO = new SchedulerVO();
		schedulerVO.setJobNameId(archiveId);
		LinkedHashMap<String, Object> executionMap = new LinkedHashMap<String, Object>();
		executionMap.put("userProfileVO", ArchiveFixture.profile(ArchiveFixture.userId));
		executionMap.put("schedulerExecutionId", schedulerExecutionId);
		executionMap.put("schedulerVO", schedulerVO);

		// The agent returns 0 when the job completes.
		assertEquals(0, new ArchiveSchedulerExecutionAgent().executeScheduledJob(executionMap));

		assertEquals("COMPLETED", value("SELECT STATUS FROM SCH_SCHEDULER_EXECUTIONS WHERE SCHEDULER_EXECUTION_ID = ?",
				schedulerExecutionId));
		int executionId = ArchiveFixture.latestExecutionId(archiveId);
		assertEquals("Succeed", ArchiveFixture.executionStatus(executionId));
		// A scheduled run records caller SCHEDULER and the scheduler execution id as the caller
		// execution id.
		assertEquals("SCHEDULER", value("SELECT CALLER_OBJECT FROM COR_ARCHIVE_EXECUTIONS WHERE ARCHIVE_EXECUTION_ID = ?", executionId));
		assertEquals(schedulerExecutionId, number("SELECT CALLER_EXECUTION_ID FROM COR_ARCHIVE_EXECUTIONS "
				+ "WHERE ARCHIVE_EXECUTION_ID = ?", executionId));
		assertEquals(1, number("SELECT COUNT(*) FROM ARCH_SCHEDULED_RUNS"));
		// The scheduler's own execution log also gets the archive id and a completion line.
		String log = org.apache.commons.io.FileUtils.readFileToString(new File(BaseConstants.NODE_INSTALL_PATH,
				"SCH_SCHEDULERS/" + ORG_ID + "/Execution/SCH_EXEC_" + schedulerExecutionId + ".log"), "UTF-8");
		assertTrue(log, log.contains("Archive Id : " + archiveId) && log.contains("Archive Execution Completed"));
	}

	@Test
	public void setsTheStopKeyOnThisNodeOnceAndLogsWhoStopped() throws Exception {
		int archiveId = ArchiveFixture.save("ARCH Stop Key", "ARCH_DEF_OBJECT", "Purge", "EXECUTION_TABLES");
		// A hand-made in-progress execution, so the stop process has a run to stop without
		// starting one.
		int executionId = 9201;
		TestDatabase.update("INSERT INTO COR_ARCHIVE_EXECUTIONS (ARCHIVE_EXECUTION_ID, ARCHIVE_ID, STATUS, ACTION, EXECUTED_BY) "
				+ "VALUES (?, ?, 'Inprogress', 'Purge', ?)", executionId, archiveId, ArchiveFixture.userId);
		// Key format COR_ARCHIVES_<org>_<executionId>, here COR_ARCHIVES_9_9201.
		String key = "COR_ARCHIVES_" + ORG_ID + "_" + executionId;
		ArchiveExecutionStopProcess stopProcess = new ArchiveExecutionStopProcess();
		try {
			assertEquals("Initiated", stopProcess.stopArchivePurgeExecution(ArchiveFixture.profile(ArchiveFixture.userId),
					executionId, "Purge"));
			assertTrue(CoreConstants.STOPPED_EXECUTION_LIST.contains(key));
			// A second stop for the same execution answers "Already initiated" instead of
			// initiating again.
			assertEquals("Already initiated", stopProcess.stopArchivePurgeExecution(
					ArchiveFixture.profile(ArchiveFixture.userId), executionId, "Purge"));
			assertTrue(ArchiveFixture.executionLog(executionId).contains("Purge execution Stop process initiated by Archive Tester"));
		} finally {
			// In finally so the key leaves the shared static list even when an assertion fails,
			// keeping later tests from seeing a stop.
			stopProcess.removeStopKeyFromNodes(ArchiveFixture.profile(ArchiveFixture.userId), executionId, "COR_ARCHIVES");
		}
		assertFalse(CoreConstants.STOPPED_EXECUTION_LIST.contains(key));
	}

	@Test
	public void aStopMidRunEndsTheRunAsStoppedAndLeavesTheRowsAlone() throws Exception {
		ArchiveFixture.archivableObject("ARCH_STOPPED_OBJECT");
		// The staging hook stops the run while it is in progress; EXECUTION_TABLES then gets no
		// object execution, so its status reads null and all four rows stay.
		ArchiveFixture.stagingDetails("ARCH_STOPPED_OBJECT", StopOnDetails.class);
		ArchiveFixture.executionTable("ARCH_STOPPED_OBJECT", "ARCH_STOPPED_RUNS");
		// Stored in the hook's static field before the run, because the hook is created by the
		// archive process and reads the id from there.
		StopOnDetails.archiveId = ArchiveFixture.save("ARCH Stopped Purge", "ARCH_STOPPED_OBJECT", "Purge", "STAGING_TABLES",
				"EXECUTION_TABLES");

		new ArchiveExecutionProcess().executeArchiveAndPurgeProcess(StopOnDetails.archiveId, ORG_ID, ArchiveFixture.userId, null);

		int executionId = ArchiveFixture.latestExecutionId(StopOnDetails.archiveId);
		assertEquals("APP1_0065", StopOnDetails.sameUserRefusal);
		assertTrue(StopOnDetails.otherUserLocation.contains("/core/ArchiveExecutionMapping.echn"));
		assertEquals("true", StopOnDetails.runningJson.getString("isArchiveAlreadyRunning"));
		assertEquals("Archive Tester", StopOnDetails.runningJson.getString("executedUserName"));
		assertEquals("Stopped", ArchiveFixture.executionStatus(executionId));
		assertEquals("Stopped", ArchiveFixture.objectStatus(executionId, "STAGING_TABLES"));
		assertEquals(null, ArchiveFixture.objectStatus(executionId, "EXECUTION_TABLES"));
		assertEquals(4, number("SELECT COUNT(*) FROM ARCH_STOPPED_RUNS"));
		assertTrue(ArchiveFixture.executionLog(executionId).contains("Purge Execution Process Stopped Successfully"));
		// The stop key is taken off the list once the run ends as stopped.
		assertFalse(CoreConstants.STOPPED_EXECUTION_LIST.contains("COR_ARCHIVES_" + ORG_ID + "_" + executionId));
	}

	/**
	 * The execution details of ARCH_STOPPED_OBJECT, asked for while its run is in progress: there
	 * the user's second start is refused, another user's is let through, and the user presses Stop.
	 */
	public static class StopOnDetails implements ArchiveAndPurgeDetails {

		/**
		 * Set by the test before the run; the other three fields are written inside the run and
		 * asserted after it returns.
		 */
		static int archiveId;
		static String sameUserRefusal;
		static String otherUserLocation;
		static JSONObject runningJson;

		@Override
		public Map<String, Object> getArchiveAndPurgeDetails(Map<String, Object> executionParamMap) {
			Map<String, Object> details = new HashMap<String, Object>();
			try {
				ArchiveExecutionProcess process = new ArchiveExecutionProcess();
				try {
					// Starting again as the user whose run is in progress throws, and the message
					// code is kept for the test.
					process.executionValidation(archiveId, ORG_ID, ArchiveFixture.userId);
				} catch (BusinessException businessException) {
					sameUserRefusal = businessException.getMessageVO().getCode();
				}
				// The other user's start is let through and returns the mapping location.
				otherUserLocation = process.executionValidation(archiveId, ORG_ID, ArchiveFixture.otherUserId);
				runningJson = new JSONObject(new Archive().isArchiveAlreadyRunning(archiveId, ORG_ID, ArchiveFixture.userId));
				// The latest execution of the archive is the run in progress, so this stops the
				// run that called the hook.
				new ArchiveExecutionStopProcess().stopArchivePurgeExecution(ArchiveFixture.profile(ArchiveFixture.userId),
						ArchiveFixture.latestExecutionId(archiveId), "Purge");
				details.put("EXECUTION_ID", 1);
			} catch (Exception exception) {
				// The method declares no checked exceptions, so any failure is rethrown unchecked
				// and ends the run.
				throw new IllegalStateException(exception);
			}
			return details;
		}
	}
}
