/*
 * Checks that LockingComponent reports, as JSON, who created a record, who locked it and its
 * version. The data comes from a sprint row and a version-info row that the test inserts directly.
 * For a missing record the component answers with empty or zero values, and for an unknown object
 * name it answers with an empty string.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evravan.test.TestDatabase;

public class LockingComponentTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/** A sprint record created by the user at the given time; returns its id. */
	private static int sprint(UserProfileVO creator, String guid, long createdOn, long lastModifiedOn) throws Exception {
		// The id comes from the table's own sequence, so it cannot clash with rows the application
		// inserts.
		int sprintId = (int) OrgAppsFixture.number("SELECT nextval('sprint_id_seq')");
		// The same user is both creator and last modifier. Both times are epoch milliseconds.
		TestDatabase.update("INSERT INTO COR_SPRINTS (SPRINT_ID, NAME, DISPLAY_NAME, IS_ACTIVE, GUID, CREATED_BY, "
				+ "CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON) VALUES (?, ?, ?, 'Y', ?, ?, ?, ?, ?)", sprintId,
				OrgAppsFixture.unique("Locked"), "Locked", guid, creator.getUserId(), createdOn, creator.getUserId(),
				lastModifiedOn);
		return sprintId;
	}

	@Test
	public void tellsWhoCreatedAndWhoLockedARecord() throws Exception {
		UserProfileVO creator = OrgAppsFixture.user("Creator");
		UserProfileVO locker = OrgAppsFixture.user("Locker");
		String guid = UUID.randomUUID().toString();
		// The last-modified time is 3,600,000 ms, one hour, after the creation time.
		int sprintId = sprint(creator, guid, 1700000000000L, 1700003600000L);
		// The version row is tied to the sprint through its GUID. The object id is looked up in
		// PFM_OBJECTS by table name, and the version number is stored as the text '3'.
		TestDatabase.update("INSERT INTO COR_OBJ_DATA_VERSION_INFO (OBJ_DATA_VERSION_INFO_ID, OBJECT_ID, "
				+ "OBJECT_DATA_GUID, IS_LOCKED, LOCKED_BY, VERSION_NUMBER) SELECT nextval('obj_data_version_info_id_seq'), "
				+ "OBJECT_ID, ?, 'Y', ?, '3' FROM PFM_OBJECTS WHERE OBJECT_NAME = 'COR_SPRINTS'", guid, locker.getUserId());

		JsonObject details = JsonParser.parseString(
				new LockingComponent().fetchLockingComponentDetails(sprintId, "COR_SPRINTS", creator)).getAsJsonObject();

		assertEquals(creator.getDisplayName(), details.get("createdBy").getAsString());
		assertEquals(creator.getUserId(), details.get("createdById").getAsInt());
		assertEquals("photo-" + creator.getUserId(), details.get("createdByPhoto").getAsString());
		assertEquals(locker.getDisplayName(), details.get("lockedBy").getAsString());
		assertEquals(locker.getUserId(), details.get("lockedById").getAsInt());
		assertEquals("3", details.get("versionNumber").getAsString());
		// createdOn comes back as formatted text: a two-digit day, a short month name, a time with
		// seconds, and AM or PM. The assertion's message shows the actual text when the pattern
		// does not match.
		assertTrue(details.get("createdOn").getAsString(),
				details.get("createdOn").getAsString().matches("\\d\\d-Nov-2023 \\d\\d:\\d\\d:\\d\\d [AP]M"));
		// loggedUserId echoes the user passed in, here the creator.
		assertEquals(creator.getUserId(), details.get("loggedUserId").getAsInt());
	}

	@Test
	public void answersEmptyForARecordThatIsNotThere() throws Exception {
		UserProfileVO user = OrgAppsFixture.user("Looker");
		JsonObject details = JsonParser.parseString(
				new LockingComponent().fetchLockingComponentDetails(-4, "COR_SPRINTS", user)).getAsJsonObject();
		assertEquals("", details.get("createdBy").getAsString());
		assertEquals(0, details.get("lockedById").getAsInt());
		// An unknown object name gives an empty string rather than a JSON object.
		assertEquals("", new LockingComponent().fetchLockingComponentDetails(1, "NO_SUCH_OBJECT_ORG", user));
	}
}
