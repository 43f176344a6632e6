/*
 * Saves an Export transaction through Versioner for an exported template, then tests
 * PortationTransactionSearch on it. The search must find the transaction with matching filters and
 * not once the status filter differs. releaseLock must refuse while the portation is still
 * registered, then clear the portation lock once PortationHookerImpl has removed the transaction's
 * key.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationTransactionSearchVO;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;

public class PortationTransactionSearchTest {

	private static final int ORG = 1107;

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	/**
	 * Removes the template's HTML file, the users' export folders and the _PRTN_ log this test's
	 * logger writes.
	 */
	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("searchMail");
	}

	@Test
	public void findsTransactionsAndReleasesTheLocksOfOneNoNodeRuns() throws Exception {
		UserProfileVO userA = PortationFixture.profile(ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "searchMail", "SRCH");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, template);
		PortationExportVO main = consolidatedMap.keySet().iterator().next();
		// Gives the main export entry the portable object's id for this org before the transaction
		// is saved from it.
		main.setObjectId(PortationFixture.portableObjects(ORG).get(OBJECT_NAME).getObjectId());
		// The saved transaction stays In-Progress, as the first search asserts.
		int transactionId = new Versioner().saveParentTransactionEO(new ObjectVersionTransactionEO(), main, userA, "Export",
				"SRCH", 0).getObjVersionTrxId();
		// The search filters on the object's display name, so it is read from PFM_OBJECTS.
		String objectDisplayName = (String) PortationFixture.row("SELECT DISPLAY_NAME FROM PFM_OBJECTS WHERE OBJECT_NAME = ?",
				OBJECT_NAME).get("DISPLAY_NAME");
		// Uses the same pattern as the profiles' date format, so the from and to dates both cover
		// only today.
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		PortationTransactionSearch portationTransactionSearch = new PortationTransactionSearch();

		PortationTransactionSearchVO search = new PortationTransactionSearchVO();
		search.setObject(objectDisplayName);
		// A % pattern that matches searchMail by its prefix.
		search.setObjectDataName("search%");
		// A comma-separated list of types, one of which is the saved Export.
		search.setTransactionType("Check-In,Export");
		search.setTransactionStatus("In-Progress");
		search.setProcessedBy("porter.a");
		search.setFromDate(today);
		search.setToDate(today);
		List<PortationTransactionSearchVO> found = portationTransactionSearch.getTransactionList(search, userA);
		assertEquals(1, found.size());
		assertEquals(transactionId, found.get(0).getPortationTransactionId());
		assertEquals("searchMail", found.get(0).getObjectDataName());
		assertEquals("Export", found.get(0).getTransactionType());
		assertEquals("porter.a", found.get(0).getProcessedBy());
		// The message argument shows the actual date on failure.
		assertTrue(found.get(0).getFromDate(), found.get(0).getFromDate().startsWith(today));
		// Only the status changes, so the empty result shows that the status filter excludes the
		// In-Progress transaction.
		search.setTransactionStatus("Completed");
		assertTrue(portationTransactionSearch.getTransactionList(search, userA).isEmpty());

		PortationLockAndValidation portationLockAndValidation = new PortationLockAndValidation();
		// Marks the exported rows locked for portation under this transaction. The logger's name
		// carries _PRTN_, so cleanFiles deletes its log.
		portationLockAndValidation.updateLockedForPortation(transactionId, userA, PortationFixture.portableObjects(ORG),
				consolidatedMap, "Y", new Versioner().getLogger(false, false, ORG + "_PRTN_DEV_LOG_" + transactionId + "_search", "",
						userA));
		// While the transaction is still registered, APP7_0010 is expected and the row must stay
		// locked.
		try {
			portationTransactionSearch.releaseLock(transactionId, userA);
			fail("the locks of a portation this node still runs were released");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0010", businessException.getMessageVOList().get(0).getCode());
		}
		assertEquals("Y", PortationFixture.row("SELECT IS_LOCKED_FOR_PORTATION FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
				template.getGUID()).get("IS_LOCKED_FOR_PORTATION"));

		// the node no longer runs it (e.g. it was restarted), but the locks stayed
		new PortationHookerImpl().removeKeyForPortation(transactionId, userA, "portationHooker", "1");
		// Once the key is removed, releaseLock returns true and resets IS_LOCKED_FOR_PORTATION to
		// N.
		assertTrue(portationTransactionSearch.releaseLock(transactionId, userA));
		assertEquals("N", PortationFixture.row("SELECT IS_LOCKED_FOR_PORTATION FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
				template.getGUID()).get("IS_LOCKED_FOR_PORTATION"));
	}
}
