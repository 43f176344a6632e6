/*
 * Exercises the lookup queries behind the versioning popups against a schema loaded once for the
 * class. The first test checks in one e-mail template and only creates a second one. It then reads
 * the export object list and splits the matching row's RESULT on "$$" to get the popup query. That
 * query is used to ask which template names may be checked in or exported. The second test lists
 * connections by endpoint type and name pattern.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.RDBMS_ORG;
import static com.evravan.appport.business.PortationFixture.SVN_ORG;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.vo.UserProfileVO;

public class VersioningPopupTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("popupMail", "popupLocked");
	}

	/**
	 * Projects each row to its RESULT value, keeping row order, so the assertions work on plain
	 * values.
	 */
	private static List<Object> results(List<Map<String, Object>> rows) {
		return rows.stream().map(row -> row.get("RESULT")).collect(Collectors.toList());
	}

	@Test
	public void listsObjectsAndTheirDataForPortation() throws Exception {
		UserProfileVO userA = PortationFixture.profile(RDBMS_ORG, USER_A);
		VersionerTest.checkIn(userA, PortationFixture.export(userA, PortationFixture.template(userA, "popupMail", "POP")), "popup",
				null);
		PortationFixture.template(userA, "popupLocked", "POP");
		VersioningPopup versioningPopup = new VersioningPopup();

		List<Map<String, Object>> objects = versioningPopup.getpfmObjectNamesForPortationPopup("mail", "EXPORT", userA);
		// The mail object row is found by its name wrapped in "$$" delimiters; get() throws
		// NoSuchElementException when no row matches, which fails the test.
		String emailTemplates = (String) results(objects).stream().filter(result -> result.toString().contains("$$" + OBJECT_NAME + "$$"))
				.findFirst().get();
		// split takes a regex, so the dollar signs are escaped; fields are read by position: index
		// 3 is the table, 5 the popup query, 6 the file extension and 7 the type code.
		String[] parts = emailTemplates.split("\\$\\$");
		assertEquals("COR_EMAIL_TEMPLATES", parts[3]);
		assertEquals(".xml", parts[6]);
		assertEquals("EMTL", parts[7]);
		String popupQuery = parts[5];

		// For CHECK-IN only the template that was never checked in is offered, so popupLocked
		// yields one row and the checked-in popupMail none; for EXPORT popupMail is offered with
		// its sprint.
		assertEquals(1, versioningPopup.getObjectDataNamePopup(OBJECT_NAME, "popupLocked", "EMTL", popupQuery, "CHECK-IN", null,
				userA).size());
		assertTrue(versioningPopup.getObjectDataNamePopup(OBJECT_NAME, "popupMail", "EMTL", popupQuery, "CHECK-IN", null, userA)
				.isEmpty());
		List<Map<String, Object>> exportable = versioningPopup.getObjectDataNamePopup(OBJECT_NAME, "popupMail", "EMTL",
				popupQuery, "EXPORT", null, userA);
		assertEquals(1, exportable.size());
		assertEquals("POP", exportable.get(0).get("SPRINT_NAME"));
		assertTrue(exportable.get(0).get("RESULT").toString().startsWith("popupMail mail$$popupMail$$"));

		// The prefix "popupM" finds popupMail.xml only for a POSTGRESQL repository of the first
		// organization; an SVN type, or the same user in the SVN organization, gives null rather
		// than an empty list.
		assertEquals(results(versioningPopup.getVersioningObjectNamePopup(OBJECT_NAME, "popupM", "POSTGRESQL", userA)).toString(),
				"[popupMail.xml]");
		assertNull(versioningPopup.getVersioningObjectNamePopup(OBJECT_NAME, "popupM", "SVN", userA));
		assertNull(versioningPopup.getVersioningObjectNamePopup(OBJECT_NAME, "popupM", "POSTGRESQL",
				PortationFixture.profile(SVN_ORG, USER_A)));
	}

	@Test
	public void listsTheConnectionsThatHaveADataMart() throws Exception {
		// Arguments are the endpoint type, an environment code and a LIKE pattern. RESULT joins
		// the label and further fields with "$$" and ends in the type. An SVN type gives an empty
		// list, not null.
		List<Map<String, Object>> connections = new VersioningPopup().getAppConnectionPopUp(new Object[] { "POSTGRESQL", "DEV",
				"Popup%" }, USER_A, 1);
		assertEquals(1, connections.size());
		assertEquals("Popup source", connections.get(0).get("LABLE"));
		assertEquals("Popup source$$91104$$POPUP_SOURCE$$91102$$VERSIONING_91102$$POSTGRESQL", connections.get(0).get("RESULT"));
		assertTrue(new VersioningPopup().getAppConnectionPopUp(new Object[] { "SVN", "DEV", "Popup%" }, USER_A, 1).isEmpty());
	}
}
