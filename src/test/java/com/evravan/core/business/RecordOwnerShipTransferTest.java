/*
 * Checks that RecordOwnerShipTransfer moves ownership of chosen records from one user to another,
 * and shows what record-level rights the receiver ends up with. SharingFixture creates users with
 * their sharing groups, object-level grants, records and owner rows in the object's sharing table.
 * transfer() repeats what the transfer page does: it builds the entity description from JSON,
 * finds the receiver's sharing group, keeps the giver's owned records whose GUIDs were chosen, and
 * saves them. ownedRecords reads the GUIDs a user owns through fetchOwnerRecordList. Each test
 * creates fresh users and uniquely named records, because the schema is loaded once for the class.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.core.business.SharingFixture.User;
import com.evravan.core.vo.RecordOwnershipTransferVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class RecordOwnerShipTransferTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Only the organization and the user id are set, which is all the fetch calls in these tests
	 * are given.
	 */
	private static UserProfileVO profile(User user) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(ORG_ID);
		userProfileVO.setUserId(user.id);
		return userProfileVO;
	}

	private static List<String> ownedRecords(User user, PfmEntityVO pfmEntityVO) throws Exception {
		return new RecordOwnerShipTransfer().fetchOwnerRecordList(user.id, pfmEntityVO, profile(user)).stream()
				.map(RecordOwnershipTransferVO::getGUID).collect(Collectors.toList());
	}

	/** Hands the giver's records to the receiver, as the transfer page saves them. */
	private static boolean transfer(User giver, User receiver, List<String> recordGuids) throws Exception {
		RecordOwnerShipTransfer recordOwnerShipTransfer = new RecordOwnerShipTransfer();
		// The object name is passed in lower case, and the entity's object and sharing-table names
		// are copied from the result. So formPfmEntityVO must resolve the object regardless of
		// case.
		PfmEntityVO pfmEntityVO = recordOwnerShipTransfer.formPfmEntityVO(
				new JSONObject().put("pfmObjectName", OBJECT.toLowerCase()).put("loggedUserId", giver.id), ORG_ID);
		RecordOwnershipTransferVO transferVO = new RecordOwnershipTransferVO();
		transferVO.setObjectName(pfmEntityVO.getObjectName());
		transferVO.setSharingTableName(pfmEntityVO.getSharingTableName());
		transferVO.setReceiverRecordShareGroupId(
				recordOwnerShipTransfer.fetchReceiverRecordSharingGroupId(receiver.guid, profile(giver)));
		transferVO.setLoggedUserId(giver.id);
		List<Object> records = new ArrayList<>();
		// Only value objects returned by fetchOwnerRecordList are saved, so each carries the
		// fields that save reads. A chosen GUID the giver does not own is dropped without error.
		for (RecordOwnershipTransferVO record : recordOwnerShipTransfer.fetchOwnerRecordList(giver.id, pfmEntityVO,
				profile(giver))) {
			if (recordGuids.contains(record.getGUID())) {
				records.add(record);
			}
		}
		return recordOwnerShipTransfer.save(records, transferVO, receiver.guid, ORG_ID);
	}

	@Test
	public void transfersARecordToAnotherUser() throws Exception {
		User giver = user("giver");
		User receiver = user("receiver");
		grant(giver, 1, 1, 1, 1);
		grant(receiver, 1, 1, 0, 0);
		String recordGuid = record(unique("Approve"));
		own(recordGuid, giver);
		// Adds a non-owner, read-only row for the receiver before the transfer. Afterwards the
		// count of receiver rows is still 1, so the transfer updates that row instead of adding a
		// second one.
		update("INSERT INTO " + SHARING_TABLE + " (OBJECT_PRIVILEGES_S_ID, RECORD_GUID, RCD_SHR_GROUP_ID, IS_OWNER, CAN_READ, "
				+ "CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE) VALUES (nextval('object_privileges_s_id_seq'), ?, ?, "
				+ "'0', 1, 0, 0, 0, 0)", recordGuid, receiver.groupId);

		RecordOwnershipTransferVO object = new RecordOwnerShipTransfer()
				.fetchObjectList(giver.id, receiver.id, profile(giver)).stream()
				.filter(vo -> OBJECT.equals(vo.getObjectName())).findFirst().get();
		// The receiver's own grant on the object is what makes the object list report the receiver
		// as assigned.
		assertEquals("Y", object.getIsReceiverHasAssigned());
		PfmEntityVO pfmEntityVO = SharingFixture.entity();
		assertEquals(List.of(recordGuid), ownedRecords(giver, pfmEntityVO));

		assertTrue(transfer(giver, receiver, List.of(recordGuid)));

		assertEquals(List.of(), ownedRecords(giver, pfmEntityVO));
		assertEquals(List.of(recordGuid), ownedRecords(receiver, pfmEntityVO));
		assertEquals(1, number("SELECT COUNT(*) FROM " + SHARING_TABLE + " WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?",
				recordGuid, receiver.groupId));
		// After the transfer the receiver's row has update set and delete cleared, which matches
		// the receiver's object-level grant rather than the giver's full rights.
		assertEquals(1, number("SELECT CAN_UPDATE FROM " + SHARING_TABLE + " WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?",
				recordGuid, receiver.groupId));
		assertEquals(0, number("SELECT CAN_DELETE FROM " + SHARING_TABLE + " WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?",
				recordGuid, receiver.groupId));
	}

	@Test
	public void aReceiverWithoutRightsOnTheObjectOwnsTheRecordWithNone() throws Exception {
		User giver = user("giver");
		User receiver = user("receiver");
		grant(giver, 1, 1, 1, 1);
		String recordGuid = record(unique("Archive"));
		own(recordGuid, giver);

		// The receiver has no grant on the object, yet the transfer still succeeds and ownership
		// still moves.
		assertTrue(transfer(giver, receiver, List.of(recordGuid)));

		assertEquals(List.of(recordGuid), ownedRecords(receiver, SharingFixture.entity()));
		assertEquals(0, number("SELECT CAN_READ FROM " + SHARING_TABLE + " WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?",
				recordGuid, receiver.groupId));
		// The value helper returns the numeric column as a BigDecimal. BigDecimal equality depends
		// on scale, so this passes only for a zero with scale 0.
		assertEquals(BigDecimal.ZERO, value("SELECT PRIVATE_PRIVILEGE FROM " + SHARING_TABLE
				+ " WHERE RECORD_GUID = ? AND RCD_SHR_GROUP_ID = ?", recordGuid, receiver.groupId));
	}
}
