/*
 * Tests object-data locking against a schema loaded by the fixture, driving real sessions and
 * checking both thrown codes and stored rows. One test shows an edit lock taken on save and
 * refused to another user. One puts an object under a portation lock, checks that edits and
 * validations are refused, then clears the lock. One releases a lock through the portation hooker
 * inside a named distributed transaction.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static com.evravan.appport.business.PortationFixture.USER_B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;

public class ObjectDataLockingTest {

	/**
	 * Runs once before any test, so the schema and fixture data exist for every test below.
	 */
	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("lockWelcome", "lockPortation");
	}

	/**
	 * Takes an edit lock in its own session and transaction, committing only if
	 * ObjectDataLocking.lock returns. If lock throws, the finally block rolls back the
	 * still-active transaction and closes the session before the BusinessException reaches the
	 * caller, whose message code the tests then inspect.
	 */
	private static void lock(String guid, int userId) throws Exception {
		Session session = HibernateUtils.getHibernateSession(1);
		try {
			session.beginTransaction();
			new ObjectDataLocking().lock(session, OBJECT_NAME, guid, userId, 1);
			session.getTransaction().commit();
		} finally {
			if (session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			session.close();
		}
	}

	@Test
	public void savingATemplateLocksItForItsUserOnly() throws Exception {
		EmailTemplateVO template = PortationFixture.template(PortationFixture.profile(1, USER_A), "lockWelcome", "LOCK1");
		ObjectDataLocking objectDataLocking = new ObjectDataLocking();

		// The fixture's save has already locked the template, so before any explicit lock call the
		// version info shows it locked by user A, with that user's display name.
		ObjectDataVersionInfoVO info = (ObjectDataVersionInfoVO) objectDataLocking.getObjectVersionInfo(template.getGUID(), 1);
		assertEquals("Y", info.getIsLocked());
		assertEquals(USER_A, info.getLockedBy());
		assertEquals("Porter A", info.getLockedByUser());
		// The encrypted lock code must decode to the same lock state and owner as the stored row.
		ObjectDataVersionInfoVO decoded = objectDataLocking.decryptLockCode(OBJECT_NAME, template.getGUID(), info.getLockCode());
		assertEquals("Y", decoded.getIsLocked());
		assertEquals(USER_A, decoded.getLockedBy());

		// Locking again by the owner succeeds, while the same call by B fails with APP7_0002,
		// whose first argument names the holder.
		lock(template.getGUID(), USER_A);
		try {
			lock(template.getGUID(), USER_B);
			fail("a template locked by A was locked by B");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0002", businessException.getMessageVO().getCode());
			assertEquals("Porter A", businessException.getMessageVO().getArg1());
		}
		try {
			objectDataLocking.validateLock(OBJECT_NAME, template.getGUID(), info.getLockCode(), USER_B, 1);
			fail("B's edit was validated against A's lock");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0002", businessException.getMessageVO().getCode());
		}
		// Passes when it does not throw, which shows the owner's lock code is accepted.
		objectDataLocking.validateLock(OBJECT_NAME, template.getGUID(), info.getLockCode(), USER_A, 1);
	}

	@Test
	public void aPortationLockRefusesEditsUntilItIsCleared() throws Exception {
		UserProfileVO userA = PortationFixture.profile(1, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "lockPortation", "LOCK2");
		PortationExportVO portationExportVO = new PortationExportVO();
		portationExportVO.setObjectName(OBJECT_NAME);
		portationExportVO.setObjectDataName(template.getEmailTemplateName());
		portationExportVO.setObjectDataGUID(template.getGUID());
		LinkedHashMap<PortationExportVO, Object> objects = new LinkedHashMap<>();
		objects.put(portationExportVO, template);
		ObjectDataLocking objectDataLocking = new ObjectDataLocking();
		PortationLockAndValidation portationLockAndValidation = new PortationLockAndValidation();
		// The same id builds the log name, here 1_PRTN_DEV_LOG_911001_lock, and the list key
		// PORTATION_1_911001; the finally block must reuse it to clear the lock.
		int transactionId = 911001;

		portationLockAndValidation.updateLockedForPortation(transactionId, userA, PortationFixture.portableObjects(1), objects, "Y",
				new Versioner().getLogger(false, false, "1_PRTN_DEV_LOG_" + transactionId + "_lock", "", userA));
		// The assertions run inside try, so the finally block clears the portation lock with N
		// even when one fails, leaving the row unlocked for the checks after it.
		try {
			Map<String, Object> row = PortationFixture.row(
					"SELECT IS_LOCKED_FOR_PORTATION, ORIGIN_PORTATION_TRX_ID FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
					template.getGUID());
			assertEquals("Y", row.get("IS_LOCKED_FOR_PORTATION"));
			assertEquals(transactionId, ((Number) row.get("ORIGIN_PORTATION_TRX_ID")).intValue());
			assertTrue(CoreConstants.PORTATION_TRANSACTION_LIST.contains("PORTATION_1_" + transactionId));
			assertTrue(new PortationHookerImpl().isPortationKeyAvailableInNodes(transactionId, userA, "portationHooker", "1"));
			try {
				lock(template.getGUID(), USER_A);
				fail("an object locked for portation was locked for editing");
			} catch (BusinessException businessException) {
				assertEquals("APP7_0005", businessException.getMessageVO().getCode());
			}
			try {
				objectDataLocking.validateObject(template.getGUID(), OBJECT_NAME, userA);
				fail("an object locked for portation passed validation");
			} catch (BusinessException businessException) {
				// validateObject reports through a message list, so the code is read from that
				// list's first entry rather than from getMessageVO.
				assertEquals("APP7_0005", businessException.getMessageVOList().get(0).getCode());
			}
			List<MessageVO> messages = new ArrayList<>();
			// The map value is what the message echoes back as its first argument.
			objectDataLocking.validateLockedForPortation(Collections.singletonMap(template.getGUID(), "lockPortation mail"),
					OBJECT_NAME, userA, messages);
			assertEquals("APP7_0011", messages.get(0).getCode());
			assertEquals("lockPortation mail", messages.get(0).getArg1());
		} finally {
			portationLockAndValidation.updateLockedForPortation(transactionId, userA, PortationFixture.portableObjects(1), objects,
					"N", new Versioner().getLogger(false, false, "1_PRTN_DEV_LOG_" + transactionId + "_lock", "", userA));
		}
		assertEquals("N", PortationFixture.row("SELECT IS_LOCKED_FOR_PORTATION FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
				template.getGUID()).get("IS_LOCKED_FOR_PORTATION"));
		// Clearing removes the transaction key from the shared list as well as resetting the row;
		// after that, both edit locking and validation succeed again.
		assertFalse(CoreConstants.PORTATION_TRANSACTION_LIST.contains("PORTATION_1_" + transactionId));
		lock(template.getGUID(), USER_A);
		objectDataLocking.validateObject(template.getGUID(), OBJECT_NAME, userA);
	}

	@Test
	public void theHookerReleasesALockInsideThePortationTransaction() throws Exception {
		UserProfileVO userA = PortationFixture.profile(1, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "lockHooked", "LOCK3");
		ObjectDataLocking objectDataLocking = new ObjectDataLocking();
		ObjectDataVersionInfoVO info = (ObjectDataVersionInfoVO) objectDataLocking.getObjectVersionInfo(template.getGUID(), 1);
		PortationExportVO portationExportVO = new PortationExportVO();
		portationExportVO.setObjectName(OBJECT_NAME);
		portationExportVO.setObjectDataName(template.getEmailTemplateName());
		portationExportVO.setObjectDataGUID(template.getGUID());
		portationExportVO.setObjectId(info.getObjectId());
		portationExportVO.setIsLocked("N");
		portationExportVO.setVersionNo("3");
		PortationHookerImpl portationHooker = new PortationHookerImpl();

		// An unknown transaction name makes the release return false.
		assertFalse(portationHooker.releaseObjectDataLock(info.getObjDataVersionInfoId(), "no-such-transaction", portationExportVO,
				userA, null));
		// The version info is fetched under the name hooker-trx-911 before the release, and the
		// release under that same name then returns true.
		ObjectDataVersionInfoVO hooked = portationHooker.getObjectDataVersionInfoVO(1, "hooker-trx-911", OBJECT_NAME, template.getGUID());
		assertEquals(info.getObjDataVersionInfoId(), hooked.getObjDataVersionInfoId());
		assertTrue(portationHooker.releaseObjectDataLock(info.getObjDataVersionInfoId(), "hooker-trx-911", portationExportVO, userA, null));
		// The release is committed here by transaction name; only after that does a fresh read
		// show the lock off and version 3, the values set on portationExportVO.
		new com.evravan.base.db.DistributedTransactionImpl().commitAndClose("hooker-trx-911");

		ObjectDataVersionInfoVO released = (ObjectDataVersionInfoVO) objectDataLocking.getObjectVersionInfo(template.getGUID(), 1);
		assertEquals("N", released.getIsLocked());
		assertEquals("3", released.getVersionNumber());
		PortationFixture.cleanFiles("lockHooked");
	}
}
