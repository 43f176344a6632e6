/*
 * Checks the rules that VersioningValidation and PortationValidation apply before a check-in, a
 * check-out or an export. Each test creates an e-mail template and builds the consolidated export
 * map for one user. It then expects either a returned message, or a BusinessException with code
 * APP7_0003 whose first argument names the reason. Users A, B and C differ by who holds the lock
 * and by privileges, as the inline comments state. The schema is loaded once per class; templates
 * not named in cleanFiles are cleaned by their own test.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.USER_A;
import static com.evravan.appport.business.PortationFixture.USER_B;
import static com.evravan.appport.business.PortationFixture.USER_C;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;

public class VersioningValidationTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("validB", "validA", "validNew");
	}

	/**
	 * Builds the transaction context that checkInValidation reads: transaction id, object name,
	 * object id 0 and a UTC start time taken when the map is built.
	 */
	private static Map<String, Object> transactionMap(int transactionId, String objectDataName) {
		Map<String, Object> transactionMap = new HashMap<>();
		transactionMap.put("transactionId", transactionId);
		transactionMap.put("objectDataName", objectDataName);
		transactionMap.put("objectId", 0);
		transactionMap.put("overAllStartTime", DateUtilities.getCurrentTimeAsUTC());
		return transactionMap;
	}

	/**
	 * Fails the test if validation returns normally. Otherwise it requires code APP7_0003 and a
	 * first argument containing expectedText, passing that argument as the assertion message so a
	 * mismatch shows the whole text. The transaction map always names validB.
	 */
	private static void assertCheckInRefused(LinkedHashMap<PortationExportVO, Object> consolidatedMap, UserProfileVO userProfileVO,
			String expectedText) throws Exception {
		try {
			new VersioningValidation().checkInValidation(consolidatedMap, transactionMap(0, "validB"), userProfileVO);
			fail("the check-in of " + userProfileVO.getUserName() + " passed validation");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0003", businessException.getMessageVO().getCode());
			assertTrue(businessException.getMessageVO().getArg1(), businessException.getMessageVO().getArg1().contains(expectedText));
		}
	}

	@Test
	public void checkInIsRefusedForAnotherUsersLockAndWithoutUpdatePrivilege() throws Exception {
		UserProfileVO userB = PortationFixture.profile(1, USER_B);
		EmailTemplateVO template = PortationFixture.template(userB, "validB", "VAL1");

		// The user holding the lock passes, and the check returns an empty string rather than a
		// message.
		assertEquals("", new VersioningValidation().checkInValidation(PortationFixture.export(userB, template),
				transactionMap(0, "validB"), userB));
		// A is no manager of B
		assertCheckInRefused(PortationFixture.export(PortationFixture.profile(1, USER_A), template),
				PortationFixture.profile(1, USER_A), "locked by other users");
		// C manages B, but may not update e-mail templates
		assertCheckInRefused(PortationFixture.export(PortationFixture.profile(1, USER_C), template),
				PortationFixture.profile(1, USER_C), "You do not have Update privilege");
		// Refused check-ins leave a record: the newest transaction row for validB, taken by
		// descending id, has status Error and operation Check-In.
		Map<String, Object> errored = PortationFixture.row("SELECT STATUS, OPERATION FROM COR_OBJ_VERSION_TRX WHERE OBJECT_DATA_NAME = 'validB'"
				+ " ORDER BY OBJ_VERSION_TRX_ID DESC");
		assertEquals("Error", errored.get("STATUS"));
		assertEquals("Check-In", errored.get("OPERATION"));
	}

	@Test
	public void checkInIsRefusedWhenNothingWasModified() throws Exception {
		UserProfileVO userA = PortationFixture.profile(1, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "validA", "VAL2");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, template);
		// With the lock flag of the only key set to N, check-in is refused with the message that
		// neither the object nor its dependents are modified.
		consolidatedMap.keySet().iterator().next().setIsLocked("N");
		try {
			new VersioningValidation().checkInValidation(consolidatedMap, transactionMap(0, "validA"), userA);
			fail("an unmodified template passed the check-in validation");
		} catch (BusinessException businessException) {
			assertTrue(businessException.getMessageVO().getArg1().contains("none of its dependents are modified"));
		}
	}

	@Test
	public void checkOutValidationReportsLocksAndMissingPrivileges() throws Exception {
		UserProfileVO userA = PortationFixture.profile(1, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "validA2", "VAL3");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, template);
		VersioningValidation versioningValidation = new VersioningValidation();

		// the template exists here, modified and not checked in by A
		String message = versioningValidation.checkOutValidation(PortationFixture.importParameters(consolidatedMap), userA,
				"Versioning", 1);
		assertTrue(message, message.contains("modified and not yet checked in") && message.contains("$$"));
		assertNotNull(CacheUtils.getBaseCache(1).retrieve("PORTATION_1_" + USER_A));
		assertNotNull(CacheUtils.getBaseCache(1).retrieve("PORTATION_TABLE_LOCK_1_" + USER_A));

		// C has no update privilege on the existing template, and the returned message says so.
		message = versioningValidation.checkOutValidation(PortationFixture.importParameters(consolidatedMap),
				PortationFixture.profile(1, USER_C), "Versioning", 1);
		assertTrue(message, message.contains("You do not have update privilege"));

		// deployed under another name it does not exist yet, which C may create
		assertEquals("", versioningValidation.checkOutValidation(
				PortationFixture.importParameters(consolidatedMap, "name", "validNew", "displayName", "validNew mail"),
				PortationFixture.profile(1, USER_C), "Versioning", 1));
		// validA2 is cleaned here because the class-level cleanup does not name it.
		PortationFixture.cleanFiles("validA2");
	}

	@Test
	public void exportValidationRefusesAModifiedObject() throws Exception {
		UserProfileVO userA = PortationFixture.profile(1, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "validA3", "VAL4");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, template);
		PortationValidation portationValidation = new PortationValidation();
		try {
			// Export of an object whose lock flag is Y fails with APP7_0003, and the argument
			// names its display name and user. The same map passes once the flag is set to N.
			portationValidation.exportValidation(consolidatedMap, userA, null);
			fail("a template modified and not checked in passed the export validation");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0003", businessException.getMessageVO().getCode());
			assertTrue(businessException.getMessageVO().getArg1().contains("validA3 mail : Porter A"));
		}
		consolidatedMap.keySet().iterator().next().setIsLocked("N");
		portationValidation.exportValidation(consolidatedMap, userA, null);
		PortationFixture.cleanFiles("validA3");
	}
}
