/*
 * Drives ObjectResponsibilitySharing from both sides of its sharing page: with an object fixed,
 * listing every responsibility; with a responsibility fixed, listing every object. In each
 * direction the listing is merged from the rights already saved and the candidates. One row is
 * then changed, flagged and saved. Afterwards the tables are read to check the object-level row
 * and the owner's record-level rights in SHARING_TABLE, which the save brings in line. A third
 * test inserts an object with two private privileges and checks how they are packed and listed.
 */
package com.evravan.core.business;

import static com.evravan.core.business.SharingFixture.OBJECT;
import static com.evravan.core.business.SharingFixture.ORG_ID;
import static com.evravan.core.business.SharingFixture.SHARING_TABLE;
import static com.evravan.core.business.SharingFixture.grant;
import static com.evravan.core.business.SharingFixture.number;
import static com.evravan.core.business.SharingFixture.own;
import static com.evravan.core.business.SharingFixture.record;
import static com.evravan.core.business.SharingFixture.unique;
import static com.evravan.core.business.SharingFixture.user;
import static com.evravan.test.TestDatabase.update;
import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.business.SharingFixture.User;
import com.evravan.core.vo.ObjectResponsibilitySharingVO;
import com.evravan.test.TestDatabase;

public class ObjectResponsibilitySharingTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * GUID of the fixture object, which rows saved in the first test need as their object GUID.
	 */
	private static String objectGuid() throws Exception {
		return (String) value("SELECT GUID FROM PFM_OBJECTS WHERE OBJECT_NAME = ?", OBJECT);
	}

	/**
	 * Reads one right column of a record's owner entry; the column name is spliced into the SQL
	 * text, so only the fixed column names used here are passed.
	 */
	private static long ownerRight(String column, String recordGuid) throws Exception {
		return number("SELECT " + column + " FROM " + SHARING_TABLE + " WHERE RECORD_GUID = ? AND IS_OWNER = '1'",
				recordGuid);
	}

	/**
	 * Picks the listing row whose columnId matches; get() throws NoSuchElementException when no
	 * row has that id, which fails the test.
	 */
	private static ObjectResponsibilitySharingVO row(List<ObjectResponsibilitySharingVO> rows, int columnId) {
		return rows.stream().filter(vo -> vo.getColumnId() == columnId).findFirst().get();
	}

	@Test
	public void grantsResponsibilitiesRightsOnAnObject() throws Exception {
		ObjectResponsibilitySharing sharing = new ObjectResponsibilitySharing();
		User owner = user("owner");
		int responsibilityId = grant(owner, 1, 0, 0, 1);
		// A responsibility that no user holds and that has no rights on the object; it must still
		// appear in the listing, with canRead 0.
		int unassignedId = (int) number("SELECT nextval('responsibility_id_seq')");
		update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (?, ?, 'Y', 0, 0)", unassignedId, unique("responsibility"));
		String recordGuid = record(unique("Review"));
		own(recordGuid, owner);
		// Before any save, the owner's record entry has no update right, so the 1 read later shows
		// that the save carried the right down.
		assertEquals(0, ownerRight("CAN_UPDATE", recordGuid));

		// object on the left: every responsibility, with what each holds on the object
		ObjectResponsibilitySharingVO objectPrivilege = sharing.fetchAllPrivilegeNameListForObject(1, owner.id, ORG_ID);
		objectPrivilege.setOrgId(ORG_ID);
		objectPrivilege.setLoggedUserId(owner.id);
		// The saved-rights fetch takes the object GUID and 0 here, but null and a responsibility
		// id in the next test, so the same fetch serves both directions; the merged list has a row
		// per responsibility, and the assigned row keeps its stored id.
		List<ObjectResponsibilitySharingVO> rows = sharing.getAssignedUnassignedObjectResponsibilityList(
				sharing.fetchSelectedObjectAgainstResponsibilityList(objectGuid(), ORG_ID, 0),
				sharing.fetchResponsibilitiesDetails(objectPrivilege), objectPrivilege);
		ObjectResponsibilitySharingVO assigned = row(rows, responsibilityId);
		assertEquals(1, assigned.getCanShare());
		assertEquals(0, assigned.getCanUpdate());
		assertTrue(assigned.getObjectResponsibilitySId() > 0);
		assertEquals(0, row(rows, unassignedId).getCanRead());

		// the page names the responsibility and the object of every row it saves
		assigned.setCanUpdate(1);
		// Listing rows hold the responsibility id in columnId, while save reads responsibilityId
		// and objectGUID, so both are copied in and the change flag marks the row as edited.
		assigned.setResponsibilityId(assigned.getColumnId());
		assigned.setObjectGUID(objectGuid());
		assigned.setChangeRecordFlag("Y");
		// The last two arguments are an entity and Y here, but null and N in the next test; both
		// saves still update the owner's record rights.
		assertTrue(sharing.save(List.of(assigned), objectPrivilege, SharingFixture.entity(), "Y"));

		assertEquals(1, number("SELECT CAN_UPDATE FROM COR_OBJECT_RESPONSIBILITY_S WHERE OBJECT_RESPONSIBILITY_S_ID = ?",
				assigned.getObjectResponsibilitySId()));
		// Exactly one row for the responsibility shows that the save updated the existing row
		// rather than adding a second one.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_OBJECT_RESPONSIBILITY_S WHERE RESPONSIBILITY_ID = ?",
				responsibilityId));
		assertEquals("the owner's record-level rights follow the object-level ones", 1,
				ownerRight("CAN_UPDATE", recordGuid));
	}

	@Test
	public void grantsAResponsibilityRightsOnObjects() throws Exception {
		ObjectResponsibilitySharing sharing = new ObjectResponsibilitySharing();
		User owner = user("owner");
		grant(owner, 1, 0, 0, 1);
		String recordGuid = record(unique("Purge"));
		own(recordGuid, owner);
		int responsibilityId = SharingFixture.responsibility(owner);

		// object on the right: every object, with what this responsibility holds on each
		ObjectResponsibilitySharingVO publicPrivilege = sharing.defaultObjectPublicPrivilege(owner.id);
		publicPrivilege.setOrgId(ORG_ID);
		publicPrivilege.setLoggedUserId(owner.id);
		List<ObjectResponsibilitySharingVO> rows = sharing.getAssignedUnassignedObjectListAgainstResponsibility(
				sharing.fetchSelectedObjectAgainstResponsibilityList(null, ORG_ID, responsibilityId),
				sharing.fetchObjectDetailList(ORG_ID), publicPrivilege);
		// columnId 1 is the fixture object in this direction; before any save its row carries the
		// object's name, isOwner N and a zero private privilege.
		ObjectResponsibilitySharingVO object = row(rows, 1);
		assertEquals(OBJECT, object.getColumnFieldValue());
		assertEquals("N", object.getIsOwner());
		assertEquals(BigInteger.ZERO, object.getPrivatePrivilege());

		object.setCanRead(1);
		object.setCanDelete(1);
		object.setResponsibilityId(responsibilityId);
		// Here the object's GUID is in columnGUID, so it is copied into objectGUID, which save
		// reads.
		object.setObjectGUID(object.getColumnGUID());
		object.setChangeRecordFlag("Y");
		assertTrue(sharing.save(List.of(object), publicPrivilege, null, "N"));

		assertEquals(1, number("SELECT CAN_DELETE FROM COR_OBJECT_RESPONSIBILITY_S WHERE RESPONSIBILITY_ID = ?",
				responsibilityId));
		assertEquals(1, ownerRight("CAN_DELETE", recordGuid));
		// Only the rights set on the saved row reach the owner's record entry: delete becomes 1
		// while update stays 0.
		assertEquals(0, ownerRight("CAN_UPDATE", recordGuid));
	}

	@Test
	public void listsTheObjectsPrivatePrivileges() throws Exception {
		ObjectResponsibilitySharing sharing = new ObjectResponsibilitySharing();
		int objectId = (int) number("SELECT nextval('pfm_object_id_seq')");
		String objectName = unique("OBJECT");
		update("INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, IS_RECORD_SHARING_ALLOWED, GUID, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, 'ENTITY', 'Y', ?, 0, 0)", objectId, objectName, objectName, objectName);
		// Each pass inserts an active Private privilege whose display name is its lowercased name,
		// then links it to the new object through COR_OBJECT_PRIVILEGE_A; EXPORT is inserted
		// second and so gets the later sequence value.
		for (String privilegeName : new String[] { unique("APPROVE"), unique("EXPORT") }) {
			update("INSERT INTO COR_OBJECT_PRIVILEGES (OBJECT_PRIVILEGE_ID, PRIVILEGE_NAME, DISPLAY_NAME, PRIVILEGE_MODE, "
					+ "IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES (nextval('object_privilege_id_seq'), ?, ?, 'Private', 'Y', "
					+ "0, 0)", privilegeName,
					privilegeName.toLowerCase());
			update("INSERT INTO COR_OBJECT_PRIVILEGE_A (OBJECT_PRIVILEGE_A_ID, OBJECT_ID_P, OBJECT_PRIVILEGE_ID_S) "
					+ "SELECT nextval('object_privilege_a_id_seq'), ?, OBJECT_PRIVILEGE_ID FROM COR_OBJECT_PRIVILEGES "
					+ "WHERE PRIVILEGE_NAME = ?", objectId, privilegeName);
		}

		ObjectResponsibilitySharingVO privileges = sharing.fetchAllPrivilegeNameListForObject(objectId, 7, ORG_ID);
		assertEquals("Y", privileges.getPrivatePrivilegeView());
		assertEquals(new BigInteger("101"), privileges.getPrivatePrivilege());
		List<String> names = privileges.getPrivatePrivilegeName();
		assertEquals(2, names.size());
		assertTrue("the newest privilege comes first", names.get(0).contains("EXPORT"));
		// The display map is keyed by privilege name and returns the lowercased display name
		// inserted above.
		assertEquals(names.get(1).toLowerCase(), privileges.getPrivatePrivilegeDisplayMap().get(names.get(1)));

		Map<String, List<String>> objects = new HashMap<>();
		sharing.fetchObjectListWithPrivatePrivilege(ORG_ID)
				.forEach(vo -> objects.put(vo.getColumnFieldValue(), vo.getPrivatePrivilegeName()));
		// In the organization-wide listing, the new object lists the same two names in the same
		// order. The fixture object has no private privileges and lists an empty list rather than
		// being left out.
		assertEquals(names, objects.get(objectName));
		assertEquals(List.of(), objects.get(OBJECT));
	}
}
