/*
 * Drives Versioner end to end against two version stores: an SVN repository for SVN_ORG and a
 * database store for RDBMS_ORG, using templates built by PortationFixture. The checkIn helper
 * repeats the check-in screen's order of calls, and assertCheckedIn then reads the transaction row
 * and the object's version info to prove the check-in finished and released its locks. Each store
 * test checks a template in twice, lists its versions and checks each one out again. The last test
 * makes the main object's check-in fail and expects the database store to keep no version of
 * either object.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.RDBMS_ORG;
import static com.evravan.appport.business.PortationFixture.SVN_ORG;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class VersionerTest {

	/**
	 * PortationFixture.load runs once before any test, and every test relies on what it loads.
	 */
	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	/**
	 * Hands the four template data names used below to PortationFixture.cleanFiles once the last
	 * test has run.
	 */
	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("svnWelcome", "dbWelcome", "dbDependent", "dbMain");
	}

	/**
	 * Checks the exported objects in the way the check-in screen does: the parent transaction
	 * first, then the validation, then the check-in with the comments (and folder) per object.
	 */
	static int checkIn(UserProfileVO userProfileVO, LinkedHashMap<PortationExportVO, Object> consolidatedMap, String comments,
			String directory) throws Exception {
		Versioner versioner = new Versioner();
		// The main export VO picked from the map names the parent transaction, the log tree and
		// both parameter maps below.
		PortationExportVO main = versioner.getPortationExportVOFromMap(consolidatedMap);
		// One start time goes into both the validation map and the check-in map, so both steps
		// measure from the same overall start.
		long startTime = DateUtilities.getCurrentTimeAsUTC();
		// The parent transaction must be saved first, because its generated id keys the log tree,
		// both maps and the value returned. Its label is the value label of the main object's
		// first parameter.
		ObjectVersionTransactionEO parent = versioner.saveParentTransactionEO(new ObjectVersionTransactionEO(), main, userProfileVO,
				"Check-In", main.getParameterVOList().get(0).getParameterValueLabel(), 0);
		// The log tree name joins organization, transaction and data name: organization 5,
		// transaction 12 and svnWelcome give "5_PRTN_DEV_LOG_12_svnWelcome".
		versioner.logTreeInitiateCall(versioner.frameAppLogTreeVOForLog(userProfileVO.getOrgId(), userProfileVO.getUserId(),
				String.valueOf(parent.getObjVersionTrxId()), userProfileVO.getOrgId() + "_PRTN_DEV_LOG_" + parent.getObjVersionTrxId()
						+ "_" + main.getObjectDataName()));
		Map<String, Object> transactionMap = new HashMap<>();
		transactionMap.put("transactionId", parent.getObjVersionTrxId());
		transactionMap.put("objectDataName", main.getObjectDataName());
		transactionMap.put("objectId", parent.getObjectId());
		transactionMap.put("overAllStartTime", startTime);
		// Validation returns its error text, so an empty string means the whole map may be checked
		// in.
		assertEquals("", new VersioningValidation().checkInValidation(consolidatedMap, transactionMap, userProfileVO));

		Map<String, Object> methodParameterMap = new HashMap<>();
		methodParameterMap.put("transactionId", parent.getObjVersionTrxId());
		methodParameterMap.put("overAllStartTime", startTime);
		methodParameterMap.put("userProfileVO", userProfileVO);
		methodParameterMap.put("objectDataName", main.getObjectDataName());
		methodParameterMap.put("checkInDependentObjectsForcibly", "N");
		// Options are keyed by each object's data GUID. With null comments no options are added at
		// all, and versionedDirPath is added only when a directory is given, which is how the
		// database store tests leave it unset.
		for (PortationExportVO portationExportVO : consolidatedMap.keySet()) {
			if (comments != null) {
				Map<String, Object> options = new HashMap<>();
				options.put("comments", comments);
				if (directory != null) {
					options.put("versionedDirPath", directory);
				}
				methodParameterMap.put(portationExportVO.getObjectDataGUID(), options);
			}
		}
		// A fresh Versioner does the check-in with the organization's portable objects and must
		// report success.
		assertTrue(new Versioner().checkIn(consolidatedMap, PortationFixture.portableObjects(userProfileVO.getOrgId()),
				methodParameterMap));
		// Callers pass this parent transaction id to assertCheckedIn.
		return parent.getObjVersionTrxId();
	}

	/**
	 * Builds the lookup VO for listing and checkout; the list calls pass a null version number,
	 * and the database store calls pass a null directory.
	 */
	private static VersioningVO version(String name, String versionNo, String directory) {
		VersioningVO versioningVO = new VersioningVO();
		versioningVO.setObjectName(OBJECT_NAME);
		versioningVO.setObjectDataName(name);
		versioningVO.setVersionNo(versionNo);
		versioningVO.setVersionedDirPath(directory);
		return versioningVO;
	}

	/**
	 * The checked-out map holds the EmailTemplateVO under its main export VO, so the body is
	 * reached through the same lookup checkIn uses.
	 */
	private static String content(LinkedHashMap<PortationExportVO, Object> consolidatedMap) throws Exception {
		return ((EmailTemplateVO) consolidatedMap.get(new Versioner().getPortationExportVOFromMap(consolidatedMap)))
				.getEmailTemplateObjectAsString();
	}

	/**
	 * A finished check-in must leave the transaction Completed with the stored version, and leave
	 * the object unlocked for editing and for portation with its version and folder recorded.
	 */
	private static void assertCheckedIn(int orgId, int transactionId, String guid, String versionNo, String directory)
			throws Exception {
		Map<String, Object> transaction = PortationFixture.row("SELECT STATUS, OPERATION, VERSION_NO, OBJECT_DATA_GUID FROM"
				+ " COR_OBJ_VERSION_TRX WHERE OBJ_VERSION_TRX_ID = ?", transactionId);
		assertEquals("Completed", transaction.get("STATUS"));
		assertEquals("Check-In", transaction.get("OPERATION"));
		assertEquals(versionNo, transaction.get("VERSION_NO"));
		assertEquals(guid, transaction.get("OBJECT_DATA_GUID"));
		Map<String, Object> info = PortationFixture.row("SELECT IS_LOCKED, VERSION_NUMBER, DIRECTORY_PATH, IS_LOCKED_FOR_PORTATION"
				+ " FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?", guid);
		assertEquals("N", info.get("IS_LOCKED"));
		assertEquals(versionNo, info.get("VERSION_NUMBER"));
		assertEquals(directory, info.get("DIRECTORY_PATH"));
		assertEquals("N", info.get("IS_LOCKED_FOR_PORTATION"));
		// The transaction's key, "PORTATION_3_40" for organization 3 and transaction 40, must be
		// gone from the shared list once the check-in ends.
		assertFalse(CoreConstants.PORTATION_TRANSACTION_LIST.contains("PORTATION_" + orgId + "_" + transactionId));
	}

	@Test
	public void checksATemplateInToSvnAndReadsItsVersionsBack() throws Exception {
		UserProfileVO userA = PortationFixture.profile(SVN_ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "svnWelcome", "SVN1");

		int first = checkIn(userA, PortationFixture.export(userA, template), "first cut", "templates/mail");
		// The repository assigns the revision, so the first one is read back from the transaction
		// row instead of being assumed.
		String firstRevision = (String) PortationFixture.row("SELECT VERSION_NO FROM COR_OBJ_VERSION_TRX WHERE OBJ_VERSION_TRX_ID = ?",
				first).get("VERSION_NO");
		assertCheckedIn(userA.getOrgId(), first, template.getGUID(), firstRevision, "templates/mail");

		template.setEmailTemplateObjectAsString("<p>Hello again</p>");
		PortationFixture.save(userA, template);
		int second = checkIn(userA, PortationFixture.export(userA, template), "second cut", "templates/mail");
		// The test expects the repository's next revision: a first revision of "40" gives "41".
		String secondRevision = String.valueOf(Long.parseLong(firstRevision) + 1);
		assertCheckedIn(userA.getOrgId(), second, template.getGUID(), secondRevision, "templates/mail");

		Versioner versioner = new Versioner();
		// Listing takes the data name without extension plus the folder; for SVN the versions come
		// back oldest first with their comments and author.
		List<VersioningVO> versions = versioner.getObjectVersionsList(version("svnWelcome", null, "templates/mail"), SVN_ORG);
		assertEquals(2, versions.size());
		assertEquals(firstRevision, versions.get(0).getVersionNo());
		assertEquals("first cut", versions.get(0).getComment());
		assertEquals("svn.porter", versions.get(0).getCheckedInBy());
		assertEquals("second cut", versions.get(1).getComment());

		// Checkout takes the stored name with ".xml" and a revision; the first revision must give
		// back the fixture's original body, not the later edit.
		assertEquals("<p>Hello $name from svnWelcome</p>",
				content(versioner.checkOut(version("svnWelcome.xml", firstRevision, "templates/mail"), USER_A, SVN_ORG)));
		assertEquals("<p>Hello again</p>",
				content(versioner.checkOut(version("svnWelcome.xml", secondRevision, "templates/mail"), USER_A, SVN_ORG)));
		// A folder the repository lacks must fail with the path-not-found message key rather than
		// return an empty list.
		try {
			versioner.getObjectVersionsList(version("svnWelcome", null, "no/such/folder"), SVN_ORG);
			fail("versions were listed from a folder the repository does not have");
		} catch (com.evravan.appplatform.exception.BusinessException businessException) {
			assertEquals("key.error.PathNotFound", businessException.getMessageVO().getMessage());
		}
	}

	@Test
	public void checksATemplateInToTheDatabaseStoreAndReadsItsVersionsBack() throws Exception {
		UserProfileVO userA = PortationFixture.profile(RDBMS_ORG, USER_A);
		// Gives RDBMS_ORG a license row before any database check-in.
		TestDatabase.update("INSERT INTO PFM_LICENSES (ORGANIZATION_ID, CODE) VALUES (?, 'LICENSE-1102')", RDBMS_ORG);
		// another object's first version stored under the same data name
		TestDatabase.update("INSERT INTO COR_OBJECT_VERSIONS (GUID, VERSION_NUMBER, OBJECT_NAME, OBJECT_DATA_NAME) VALUES"
				+ " ('other-dbWelcome', 1, 'ReportPortation', ?)", "dbWelcome.xml");
		// This binary belongs to the other object's version. Since this template's versions must
		// still be numbered 1 and 2 and the listing must hold just two, versions are told apart by
		// object and not by data name.
		TestDatabase.update("INSERT INTO COR_OBJECT_VERSION_BINARIES (GUID, OBJECT_VERSION_GUID, OBJECT_CONTENT) VALUES"
				+ " ('other-dbWelcome-1', 'other-dbWelcome', ?)", (Object) new byte[] { 1, 2, 3 });
		EmailTemplateVO template = PortationFixture.template(userA, "dbWelcome", "DB1");

		// Without a directory, the recorded path is expected to be the empty string and numbering
		// starts at 1.
		int first = checkIn(userA, PortationFixture.export(userA, template), "first cut", null);
		assertCheckedIn(userA.getOrgId(), first, template.getGUID(), "1", "");
		template.setEmailTemplateObjectAsString("<p>Hello again</p>");
		PortationFixture.save(userA, template);
		int second = checkIn(userA, PortationFixture.export(userA, template), "second cut", null);
		assertCheckedIn(userA.getOrgId(), second, template.getGUID(), "2", "");

		Versioner versioner = new Versioner();
		// Unlike SVN, the database store lists newest first, and each entry carries the stored
		// data name with ".xml".
		List<VersioningVO> versions = versioner.getObjectVersionsList(version("dbWelcome", null, null), RDBMS_ORG);
		assertEquals(2, versions.size());
		assertEquals("2", versions.get(0).getVersionNo());
		assertEquals("second cut", versions.get(0).getComment());
		assertEquals("Porter A", versions.get(0).getCheckedInBy());
		assertEquals("dbWelcome.xml", versions.get(1).getObjectDataName());

		// Version 1 must still return the body from before the edit.
		assertEquals("<p>Hello $name from dbWelcome</p>", content(versioner.checkOut(version("dbWelcome.xml", "1", null), USER_A,
				RDBMS_ORG)));
		assertEquals("<p>Hello again</p>", content(versioner.checkOut(version("dbWelcome.xml", "2", null), USER_A, RDBMS_ORG)));
	}

	@Test
	public void aFailedCheckInLeavesNothingInTheDatabaseStore() throws Exception {
		UserProfileVO userA = PortationFixture.profile(RDBMS_ORG, USER_A);
		EmailTemplateVO dependent = PortationFixture.template(userA, "dbDependent", "DB2");
		EmailTemplateVO main = PortationFixture.template(userA, "dbMain", "DB2");
		// The dependent goes into the map first, so the map iterates dependent then main.
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, dependent);
		consolidatedMap.putAll(PortationFixture.export(userA, main));
		Versioner versioner = new Versioner();
		// The parent transaction is saved directly and validation is skipped, so the missing
		// comments are met by the check-in itself.
		ObjectVersionTransactionEO parent = versioner.saveParentTransactionEO(new ObjectVersionTransactionEO(),
				versioner.getPortationExportVOFromMap(consolidatedMap), userA, "Check-In", "DB2", 0);
		Map<String, Object> methodParameterMap = new HashMap<>();
		methodParameterMap.put("transactionId", parent.getObjVersionTrxId());
		methodParameterMap.put("overAllStartTime", DateUtilities.getCurrentTimeAsUTC());
		methodParameterMap.put("userProfileVO", userA);
		methodParameterMap.put("objectDataName", "dbMain");
		methodParameterMap.put("checkInDependentObjectsForcibly", "N");
		Map<String, Object> options = new HashMap<>();
		options.put("comments", "the dependent");
		methodParameterMap.put(dependent.getGUID(), options);
		// the main object's options lack the comments, which the check-in requires
		methodParameterMap.put(main.getGUID(), new HashMap<String, Object>());

		// Any AppException counts as the expected failure.
		try {
			versioner.checkIn(consolidatedMap, PortationFixture.portableObjects(RDBMS_ORG), methodParameterMap);
			fail("a check-in without comments for the main object went through");
		} catch (AppException appException) {
			// expected
		}
		// Neither object may have a version row afterwards, so the dependent's version is undone
		// along with the failed main object.
		assertTrue(PortationFixture.rows("SELECT 1 FROM COR_OBJECT_VERSIONS WHERE OBJECT_DATA_NAME IN ('dbDependent.xml', 'dbMain.xml')")
				.isEmpty());
		// After the failure the dependent stays locked for editing but is not left locked for
		// portation.
		assertEquals("Y", PortationFixture.row("SELECT IS_LOCKED FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
				dependent.getGUID()).get("IS_LOCKED"));
		assertEquals("N", PortationFixture.row("SELECT IS_LOCKED_FOR_PORTATION FROM COR_OBJ_DATA_VERSION_INFO WHERE"
				+ " OBJECT_DATA_GUID = ?", dependent.getGUID()).get("IS_LOCKED_FOR_PORTATION"));
	}
}
