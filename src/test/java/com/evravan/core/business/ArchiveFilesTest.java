/*
 * Runs node log files through archive-and-purge against a real SFTP server that runs in process on
 * a free localhost port, and runs a scheduled archive that the server refuses. The class setup
 * starts the server over a temp root that holds a "backup" folder. It writes the server's host key
 * into a temp home's known_hosts, points user.home there, and registers an SFTP connection row
 * named by the global field Target_Server_Details. Teardown puts user.home back and deletes both
 * temp trees. Both tests share the server and the connection id, and the second one swaps the
 * stored password for the length of its run.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ArchiveFixture.DAY;
import static com.evravan.core.business.ArchiveFixture.ORG_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appscheduler.vo.SchedulerVO;
import com.evravan.base.security.StringEncrypter;
import com.evravan.test.TestDatabase;

/**
 * Node files archived to an SFTP server on localhost (Apache MINA sshd, in process, serving a temp
 * folder). Its host key is put in the known_hosts of a temp user home, which the jsch client reads.
 */
public class ArchiveFilesTest {

	/**
	 * Started once for the class; its port is picked at start, so the known_hosts entry and the
	 * connection row read getPort() only after start().
	 */
	private static SshServer sftpServer;
	private static Path serverRoot;
	private static Path userHome;
	/**
	 * The user.home in force before setup, put back in teardown so later test classes in the same
	 * JVM see the real home again.
	 */
	private static String savedUserHome;
	/**
	 * Sequence-drawn id shared by the connection rows, the Target_Server_Details field and the
	 * password swap in the refused-run test.
	 */
	private static int ftpConnectionId;

	@BeforeClass
	public static void startSftpServer() throws Exception {
		// Goes first because it loads the test database and creates the organization, user and
		// archive target that the rows below and both tests rely on.
		ArchiveFixture.prepare();
		serverRoot = Files.createTempDirectory("arch-sftp-root");
		// The connection's default directory is /backup, so the folder must exist under the
		// virtual root before any upload; copies land under
		// backup/<executionId>/<objectExecutionId>/WEB_1/.
		Files.createDirectories(serverRoot.resolve("backup"));
		userHome = Files.createTempDirectory("arch-home");
		// The key is generated into the temp home when first loaded, so loadKeys below returns the
		// same pair the server presents.
		SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider(userHome.resolve("host-key"));
		hostKeys.setAlgorithm(KeyUtils.EC_ALGORITHM);
		sftpServer = SshServer.setUpDefaultServer();
		sftpServer.setHost("localhost");
		// Port 0 lets the operating system choose a free port; getPort() gives the real one once
		// start() has run.
		sftpServer.setPort(0);
		sftpServer.setKeyPairProvider(hostKeys);
		// Accepts only user archiver with password secret; the second test stores a different
		// password so that this check fails.
		sftpServer.setPasswordAuthenticator((user, password, session) -> "archiver".equals(user) && "secret".equals(password));
		sftpServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Roots every session at serverRoot, so the client's /backup maps to serverRoot/backup on
		// disk.
		sftpServer.setFileSystemFactory(new VirtualFileSystemFactory(serverRoot));
		sftpServer.start();
		// The first pair the provider returns is the host key the server offers to clients.
		KeyPair hostKey = hostKeys.loadKeys(null).iterator().next();
		Files.createDirectories(userHome.resolve(".ssh"));
		// For a non-default port the entry uses the bracketed form, for example [localhost]:40123
		// followed by the public key, so the client can match the server's key.
		Files.write(userHome.resolve(".ssh/known_hosts"), ("[localhost]:" + sftpServer.getPort() + " "
				+ PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
		savedUserHome = System.getProperty("user.home");
		// Points user.home at the temp home so the client finds the known_hosts written above;
		// this must happen before any archive run.
		System.setProperty("user.home", userHome.toString());

		ftpConnectionId = (int) TestDatabase.number("SELECT nextval('app_connection_id_seq')");
		// INSERT ... SELECT copies ENDPOINT_ID from the endpoint named FTP; with no such endpoint,
		// no row would be inserted.
		TestDatabase.update("INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_ID, APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID, "
				+ "IS_ACTIVE, DATA_MART_ID, AUTO_RETRY_ATTEMPTS, AUTO_RETRY_INTERVAL, GUID, CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, "
				+ "LAST_MODIFIED_ON) SELECT ?, 'ARCH_BACKUP_SERVER', 'ARCH Backup Server', ENDPOINT_ID, 'Y', 0, 0, 0, 'ARCH-SFTP', 1, 0, 1, 0 "
				+ "FROM COR_ENDPOINTS "
				+ "WHERE ENDPOINT_NAME = 'FTP'", ftpConnectionId);
		// Stores the password encrypted with StringEncrypter, and the live port, so the archive
		// run logs in as the server expects.
		TestDatabase.update("INSERT INTO COR_FTP_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, USERNAME, PASSWORD, FILE_PROTOCOL, "
				+ "DEFAULT_DIRECTORY_PATH) VALUES (?, 'localhost', ?, 'archiver', ?, 'SFTP', '/backup')", ftpConnectionId,
				sftpServer.getPort(), StringEncrypter.encrypt("secret"));
		ArchiveFixture.globalField("Target_Server_Details", String.valueOf(ftpConnectionId));
	}

	@AfterClass
	public static void stopSftpServer() throws Exception {
		// Restored before the server stops, so user.home is put back even if stop throws.
		System.setProperty("user.home", savedUserHome);
		if (sftpServer != null) {
			// stop(true) closes the server at once instead of waiting for open sessions.
			sftpServer.stop(true);
		}
		FileUtils.deleteQuietly(serverRoot.toFile());
		FileUtils.deleteQuietly(userHome.toFile());
		// Also removes the node folders and log trees that the archive runs wrote.
		ArchiveFixture.cleanFiles();
	}

	@Test
	public void archivesOldNodeFilesToTheServerAndPurgesOldCopiesThere() throws Exception {
		ArchiveFixture.archivableObject("ARCH_SFTP_OBJECT");
		// Gives old.log aged 40 days and new.log written now, and registers the folder as the
		// object's LOG_FILES item on the WEB node.
		File folder = ArchiveFixture.logFolder("ARCH_SFTP_OBJECT", "sftp");
		// A file one folder down, with file and folder both aged 40 days, checks that nested files
		// are archived with their relative path.
		File subfolder = new File(folder, "older");
		File nested = new File(subfolder, "old.log");
		FileUtils.writeStringToFile(nested, "older lines of sftp", "UTF-8");
		nested.setLastModified(System.currentTimeMillis() - 40 * DAY);
		subfolder.setLastModified(System.currentTimeMillis() - 40 * DAY);
		// Copies already on the server under an earlier run's path: at 100 days this one is past
		// the purge-archived age of 60 set by archiveVO, while the 10-day copy below is not.
		File staleCopy = serverRoot.resolve("backup/1/2/WEB_1/stale.log").toFile();
		FileUtils.writeStringToFile(staleCopy, "copied 100 days ago", "UTF-8");
		staleCopy.setLastModified(System.currentTimeMillis() - 100 * DAY);
		File recentCopy = serverRoot.resolve("backup/1/2/WEB_1/recent.log").toFile();
		FileUtils.writeStringToFile(recentCopy, "copied 10 days ago", "UTF-8");
		recentCopy.setLastModified(System.currentTimeMillis() - 10 * DAY);
		// archiveVO sets archive and purge ages to 30 days, so files aged 40 days qualify and
		// new.log does not.
		int archiveId = ArchiveFixture.save("ARCH Files To Backup", "ARCH_SFTP_OBJECT", "Archive And Purge", "LOG_FILES");

		new ArchiveExecutionProcess().executeArchiveAndPurgeProcess(archiveId, ORG_ID, ArchiveFixture.userId, null);

		int executionId = ArchiveFixture.latestExecutionId(archiveId);
		// The upload path holds both the execution id and the object execution id, so the second
		// is read back from the database.
		int objectExecutionId = (int) TestDatabase.number("SELECT ARCHIVE_OBJ_EXECUTION_ID FROM COR_ARCHIVE_OBJ_EXECUTIONS "
				+ "WHERE ARCHIVE_EXECUTION_ID = ?", executionId);
		File copy = serverRoot.resolve("backup/" + executionId + "/" + objectExecutionId + "/WEB_1/old.log").toFile();
		assertEquals("old lines of sftp", FileUtils.readFileToString(copy, "UTF-8"));
		// a file of a subfolder keeps its folder, so a file of the same name does not overwrite it
		assertEquals("older lines of sftp", FileUtils.readFileToString(serverRoot.resolve("backup/" + executionId + "/"
				+ objectExecutionId + "/WEB_1/older/old.log").toFile(), "UTF-8"));
		// After upload, Archive And Purge removes the local files it archived, nested ones
		// included.
		assertFalse(nested.exists());
		// new.log is younger than 30 days, so it is neither uploaded nor removed locally.
		assertFalse(serverRoot.resolve("backup/" + executionId + "/" + objectExecutionId + "/WEB_1/new.log").toFile().exists());
		assertFalse(new File(folder, "old.log").exists());
		assertTrue(new File(folder, "new.log").exists());
		// Server copies: 100 days is past 60 and is deleted, while 10 days is under 60 and stays.
		assertFalse(staleCopy.exists());
		assertTrue(recentCopy.exists());
		assertEquals("Succeed", ArchiveFixture.executionStatus(executionId));
		assertEquals("Succeed", ArchiveFixture.objectStatus(executionId, "LOG_FILES"));
		String log = ArchiveFixture.executionLog(executionId);
		// The run log names the connection by its display name, as registered in setup.
		assertTrue(log, log.contains("Backup server Connection name : ARCH Backup Server")
				&& log.contains("Archive And Purge Execution Process Completed"));
	}

	@Test
	public void aScheduledRunRefusedByTheServerEndsErroredAndKeepsTheFiles() throws Exception {
		ArchiveFixture.archivableObject("ARCH_REFUSED_OBJECT");
		File folder = ArchiveFixture.logFolder("ARCH_REFUSED_OBJECT", "refused");
		// Action Archive only, so a successful run would upload without purging; here the upload
		// is refused.
		int archiveId = ArchiveFixture.save("ARCH Refused Backup", "ARCH_REFUSED_OBJECT", "Archive", "LOG_FILES");
		// A fixed id inserted as STARTED, so the agent has a scheduler execution row to update.
		int schedulerExecutionId = 9301;
		TestDatabase.update("INSERT INTO SCH_SCHEDULER_EXECUTIONS (SCHEDULER_EXECUTION_ID, STATUS) VALUES (?, 'STARTED')",
				schedulerExecutionId);
		SchedulerVO schedulerVO = new SchedulerVO();
		schedulerVO.setJobNameId(archiveId);
		// The agent reads the user profile, the scheduler execution id and a scheduler VO whose
		// job name id is the archive id from this map.
		LinkedHashMap<String, Object> executionMap = new LinkedHashMap<String, Object>();
		executionMap.put("userProfileVO", ArchiveFixture.profile(ArchiveFixture.userId));
		executionMap.put("schedulerExecutionId", schedulerExecutionId);
		executionMap.put("schedulerVO", schedulerVO);
		// A wrong stored password makes the server refuse the login.
		TestDatabase.update("UPDATE COR_FTP_CONNECTIONS SET PASSWORD = ? WHERE APP_CONNECTION_ID = ?",
				StringEncrypter.encrypt("wrong"), ftpConnectionId);
		try {
			new ArchiveSchedulerExecutionAgent().executeScheduledJob(executionMap);
			fail("a run the server refused was reported as done");
		} catch (AppException appException) {
			// the scheduler gets the failure
		} finally {
			// Restored in finally so the connection logs in again for any test that runs
			// afterwards.
			TestDatabase.update("UPDATE COR_FTP_CONNECTIONS SET PASSWORD = ? WHERE APP_CONNECTION_ID = ?",
					StringEncrypter.encrypt("secret"), ftpConnectionId);
		}

		int executionId = ArchiveFixture.latestExecutionId(archiveId);
		// The failure is recorded on the archive execution, its LOG_FILES object execution, and
		// the scheduler execution, which ends STOPPED with progress ERRORED.
		assertEquals("Errored", ArchiveFixture.executionStatus(executionId));
		assertEquals("Errored", ArchiveFixture.objectStatus(executionId, "LOG_FILES"));
		assertEquals("STOPPED", TestDatabase.value("SELECT STATUS FROM SCH_SCHEDULER_EXECUTIONS WHERE SCHEDULER_EXECUTION_ID = ?",
				schedulerExecutionId));
		assertEquals("ERRORED", TestDatabase.value("SELECT PROGRESS_STATUS FROM SCH_SCHEDULER_EXECUTIONS "
				+ "WHERE SCHEDULER_EXECUTION_ID = ?", schedulerExecutionId));
		// After the refused upload the old file is still in the local folder.
		assertTrue(new File(folder, "old.log").exists());
	}
}
