/*
 * Tests RecordSharing, which backs the sharing pages, and RecordSharingUtil, which wraps a list
 * query so that it returns only the records a user may see. request() fills the value object the
 * pages send, and share() marks fetched rows as changed with the chosen read and update rights and
 * saves them. privileges() runs a wrapped query for one record and turns its first row into a
 * RecordPrivilegeVO, or returns null when the record is hidden from the user. The tests cover
 * visibility before and after sharing, repeated sharing, queries that try to widen what a user
 * sees, object privileges read from responsibility rows, and the errors for a bad owner entry.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.business.SharingFixture.User;
import com.evravan.core.vo.RecordSharingVO;
import com.evravan.test.TestDatabase;

public class RecordSharingTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/** What the sharing pages send: the object, the logged user and the receiver side. */
	private static RecordSharingVO request(RecordSharingVO objectLevelPrivilege, User giver, String receiverGuid,
			String recordGuid) {
		// The object passed in is changed in place and returned, so the caller's objectLevel and
		// the returned request are the same object.
		objectLevelPrivilege.setOrgId(ORG_ID);
		objectLevelPrivilege.setLoggedUserId(giver.id);
		objectLevelPrivilege.setDisplayName(OBJECT);
		objectLevelPrivilege.setObjectTableName(OBJECT);
		objectLevelPrivilege.setSharingTableName(SHARING_TABLE);
		objectLevelPrivilege.setGroupType("USER_ALONE");
		objectLevelPrivilege.setReceiverGUID(receiverGuid);
		objectLevelPrivilege.setDefaultedSharingObjectGUID(recordGuid);
		return objectLevelPrivilege;
	}

	/** Gives the receiver these record-level rights on every listed record, as the page saves them. */
	private static boolean share(List<RecordSharingVO> rows, RecordSharingVO request, int read, int update) throws Exception {
		// Every row gets the same read and update values and the change flag "Y", so the save sees
		// each listed row as changed.
		List<Object> changed = new ArrayList<>();
		for (RecordSharingVO row : rows) {
			row.setReceiverHasRead(read);
			row.setReceiverHasUpdate(update);
			row.setChangeRecordFlag("Y");
			changed.add(row);
		}
		return new RecordSharing().save(changed, request, "Y");
	}

	/** The record's privileges for the user, through the sharing query a list page runs. */
	@SuppressWarnings("unchecked")
	private static RecordPrivilegeVO privileges(User user, String recordGuid) throws Exception {
		// The alias "OP" must match the alias used in the base query. The wrapped query keeps the
		// caller's GUID placeholder at position 0, which is the one bound below.
		String query = RecordSharingUtil.mergeSharingQuery(
				"SELECT OP.OBJECT_PRIVILEGE_ID AS ID, OP.DISPLAY_NAME AS NAME FROM COR_OBJECT_PRIVILEGES OP WHERE OP.GUID = ?",
				OBJECT, "OP", user.id, ORG_ID);
		Session session = HibernateUtils.getHibernateSession(ORG_ID);
		try {
			SQLQuery sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, recordGuid);
			// Each row comes back as a map keyed by column alias, which is what
			// getRecordPrivilegeVO reads.
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			List<Map<?, ?>> rows = sqlQuery.list();
			// No row means the sharing filter hid the record, so callers assert null for a user
			// who may not see it.
			return rows.isEmpty() ? null : RecordSharingUtil.getRecordPrivilegeVO(rows.get(0));
		} finally {
			session.close();
		}
	}

	@Test
	public void sharesARecordWithAUser() throws Exception {
		RecordSharing recordSharing = new RecordSharing();
		User owner = user("owner");
		User receiver = user("receiver");
		grant(owner, 1, 1, 1, 1);
		grant(receiver, 1, 1, 0, 0);
		String recordGuid = record(unique("Export"));
		own(recordGuid, owner);

		RecordSharingVO objectLevel = recordSharing.fetchObjectPrivilegeList(OBJECT, owner.id, "USER_ALONE", ORG_ID);
		// The owner's object-level rights let the owner share, and only the owner's one record is
		// listed for sharing.
		assertEquals(1, objectLevel.getReceiverHasShare());
		assertEquals(1, recordSharing.fetchRecordSharingList(SharingFixture.entity(), recordGuid, objectLevel, ORG_ID).size());
		assertTrue(recordSharing.fetchGroupTypeList("USER_ALONE", ORG_ID).stream()
				.anyMatch(vo -> receiver.guid.equals(vo.getReceiverGUID())));

		// object on the right: the owner's records, with what the owner may pass to this receiver
		RecordSharingVO request = request(objectLevel, owner, receiver.guid, recordGuid);
		List<RecordSharingVO> records = recordSharing.fetchRecordSharingForOOR(request);
		assertEquals(1, records.size());
		assertEquals("Y", records.get(0).getGiverCanRead());
		assertEquals("Y", records.get(0).getGiverCanUpdate());
		assertEquals("N", records.get(0).getGiverCanDelete());
		// Each row returned for the receiver already carries the receiver's sharing-group id,
		// which the save uses as the row to write.
		assertEquals(receiver.groupId, records.get(0).getRcdShrGroupId());
		assertTrue(share(records, request, 1, 0));
		assertEquals(1, number("SELECT CAN_READ FROM COR_OBJECT_PRIVILEGES_S WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ? "
				+ "AND IS_OWNER = '0'", recordGuid, receiver.groupId));

		// object on the left: the record, with each user it may go to and what that user holds
		List<RecordSharingVO> users = recordSharing.fetchRecordSharingForOOL(request);
		RecordSharingVO receiverRow = users.stream().filter(vo -> receiver.name.equals(vo.getColumnFieldValue()))
				.findFirst().get();
		assertEquals(1, receiverRow.getReceiverHasRead());
		assertEquals(0, receiverRow.getReceiverHasUpdate());
		assertEquals("Y", receiverRow.getGiverCanUpdate());
	}

	@Test
	public void sharingDecidesWhoMayReadUpdateAndDeleteARecord() throws Exception {
		RecordSharing recordSharing = new RecordSharing();
		User owner = user("owner");
		User receiver = user("receiver");
		User outsider = user("outsider");
		User auditor = user("auditor");
		grant(owner, 1, 1, 1, 1);
		grant(receiver, 1, 1, 1, 0);
		grant(outsider, 1, 1, 1, 0);
		grant(auditor, 1, 0, 0, 0, 0, 1);
		String recordGuid = record(unique("Publish"));
		own(recordGuid, owner);

		RecordPrivilegeVO ownerPrivileges = privileges(owner, recordGuid);
		assertEquals("1", ownerPrivileges.getCanRead());
		assertEquals("1", ownerPrivileges.getCanUpdate());
		assertEquals("1", ownerPrivileges.getCanDelete());
		// Before any sharing, neither a user outside the record nor the later receiver sees it,
		// even though both hold grants on the object. The auditor's grant does show the record,
		// but without update rights.
		assertNull("a user the record is not shared with sees it", privileges(outsider, recordGuid));
		assertNull(privileges(receiver, recordGuid));
		assertEquals("0", privileges(auditor, recordGuid).getCanUpdate());

		RecordSharingVO request = request(recordSharing.fetchObjectPrivilegeList(OBJECT, owner.id, "USER_ALONE", ORG_ID),
				owner, receiver.guid, recordGuid);
		share(recordSharing.fetchRecordSharingForOOR(request), request, 1, 0);
		RecordPrivilegeVO receiverPrivileges = privileges(receiver, recordGuid);
		assertEquals("1", receiverPrivileges.getCanRead());
		assertEquals("0", receiverPrivileges.getCanUpdate());
		assertEquals("0", receiverPrivileges.getCanDelete());
		// The privilege row names the owner as the record's owner, even when it is read through
		// the receiver's access.
		assertEquals(owner.id, receiverPrivileges.getOwnedBy());

		// sharing again updates the receiver's row instead of adding one
		share(recordSharing.fetchRecordSharingForOOR(request), request, 1, 1);
		assertEquals("1", privileges(receiver, recordGuid).getCanUpdate());
		assertEquals(1, number("SELECT COUNT(*) FROM COR_OBJECT_PRIVILEGES_S WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?",
				recordGuid, receiver.groupId));
		assertNull(privileges(outsider, recordGuid));
	}

	@Test
	public void neitherACallersOrNorAPermissionOpensRecordsNotSharedWithTheUser() throws Exception {
		User owner = user("owner");
		User outsider = user("outsider");
		grant(owner, 1, 1, 1, 1);
		grant(outsider, 1, 1, 1, 0);
		String first = record(unique("Sign"));
		String second = record(unique("Stamp"));
		own(first, owner);
		own(second, owner);
		Session session = HibernateUtils.getHibernateSession(ORG_ID);
		try {
			// The caller's WHERE contains an OR. The outsider must get zero rows, so the sharing
			// filter has to restrict the whole condition and not only its last branch.
			SQLQuery sqlQuery = session.createSQLQuery(RecordSharingUtil.mergeSharingQuery(
					"SELECT OP.OBJECT_PRIVILEGE_ID AS ID FROM COR_OBJECT_PRIVILEGES OP WHERE OP.GUID = ? OR OP.GUID = ?",
					OBJECT, "OP", outsider.id, ORG_ID));
			sqlQuery.setParameter(0, first);
			sqlQuery.setParameter(1, second);
			assertEquals("the caller's OR opened a record", 0, sqlQuery.list().size());
			// The overload with a flag array must still return nothing for a record that is not
			// shared with the outsider.
			sqlQuery = session.createSQLQuery(RecordSharingUtil.mergeSharingQuery(
					"SELECT OP.OBJECT_PRIVILEGE_ID AS ID FROM COR_OBJECT_PRIVILEGES OP WHERE OP.GUID = ?",
					OBJECT, "OP", new boolean[] { false, false, true }, outsider.id, ORG_ID));
			sqlQuery.setParameter(0, first);
			assertEquals("the update permission opened a record", 0, sqlQuery.list().size());
		} finally {
			session.close();
		}
	}

	@Test
	public void objectSharingPrivilegeTakesUpdateFromTheUpdateRights() throws Exception {
		User creator = user("creator");
		// A grant that gives create but not update yields create 1 and update 0. So update is not
		// derived from create.
		grant(creator, 1, 0, 0, 0, 1);
		RecordPrivilegeVO privilege = RecordSharingUtil.fetchObjectSharingPrivilege(OBJECT, ORG_ID, creator.id);
		assertEquals("1", privilege.getCanCreate());
		assertEquals("0", privilege.getCanUpdate());

		User editor = user("editor");
		// A grant that sets only the later update flag is enough for fetchObjectSharingPrivilege
		// to report update as 1.
		grant(editor, 1, 0, 0, 0, 0, 0, 1);
		assertEquals("1", RecordSharingUtil.fetchObjectSharingPrivilege(OBJECT, ORG_ID, editor.id).getCanUpdate());

		// a private privilege of six privileges is past the int range
		User approver = user("approver");
		// 10101010101 is larger than the int maximum 2147483647, so reading it must not go through
		// an int. grant returns the responsibility id that the UPDATE targets.
		TestDatabase.update("UPDATE COR_OBJECT_RESPONSIBILITY_S SET PRIVATE_PRIVILEGE = 10101010101"
				+ " WHERE RESPONSIBILITY_ID = ?", grant(approver, 1));
		assertEquals("1", RecordSharingUtil.fetchObjectSharingPrivilege(OBJECT, ORG_ID, approver.id).getCanRead());
	}

	@Test
	public void refusesAnOwnerEntryWithoutAUserOrForAnUnknownObject() throws Exception {
		Session session = HibernateUtils.getHibernateSession(ORG_ID);
		try {
			// A blank record GUID, user 0 and an unknown object together must produce both error
			// codes in this order. So the checks collect every error before throwing, instead of
			// stopping at the first.
			new RecordSharing().saveOwnerEntry(session, "no-record", 0, "NO_SUCH_OBJECT");
			fail("an owner entry was accepted without a user for an unknown object");
		} catch (BusinessException businessException) {
			assertEquals(List.of("APP1_0014", "APP1_0015"), businessException.getMessageVOList().stream()
					.map(MessageVO::getCode).collect(Collectors.toList()));
		} finally {
			session.close();
		}
	}
}
