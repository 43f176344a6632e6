package com.evravan.core.business;

import static com.evravan.test.TestDatabase.prepare;
import static com.evravan.test.TestDatabase.update;
import static com.evravan.test.TestDatabase.value;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

/**
 * What the sharing tests lay for themselves: users with their USER_ALONE sharing group, the
 * responsibilities that give them rights on the platform object COR_OBJECT_PRIVILEGES (seeded by
 * the schema with its sharing table), and records of that object. Names carry a counter, so every
 * test has its own.
 */
final class SharingFixture {

	/**
	 * All connections and sessions here use org 1, and user rows are inserted with ORGANIZATION_ID
	 * 1 as a literal; the two must stay in step.
	 */
	static final int ORG_ID = 1;
	static final String OBJECT = "COR_OBJECT_PRIVILEGES";
	static final String SHARING_TABLE = "COR_OBJECT_PRIVILEGES_S";

	private static final AtomicInteger COUNTER = new AtomicInteger();

	/** A user, and the id of the USER_ALONE group whose only member the user is. */
	static final class User {
		final int id;
		final String guid;
		final String name;
		final int groupId;

		User(int id, String guid, String name, int groupId) {
			this.id = id;
			this.guid = guid;
			this.name = name;
			this.groupId = groupId;
		}
	}

	private SharingFixture() {
	}

	/**
	 * One counter serves every name, so no two calls in a run give the same text, e.g. shr-owner-1
	 * and then shr-responsibility-2.
	 */
	static String unique(String name) {
		return "shr-" + name + "-" + COUNTER.incrementAndGet();
	}

	/** An active user with no manager and no role, and its USER_ALONE group. */
	static User user(String name) throws Exception {
		String userName = unique(name);
		String guid = UUID.randomUUID().toString();
		// The id is drawn before the insert because the group member row below needs it.
		int userId = (int) number("SELECT nextval('user_id_seq')");
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, IS_ACTIVE, ORGANIZATION_ID, GUID, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (?, ?, ?, 'Y', 1, ?, 0, 0)", userId,
				userName, userName, guid);
		int groupId = (int) number("SELECT nextval('rcd_shr_group_id_seq')");
		// The group is tied to its user by SOURCE_GROUP_GUID holding the user's GUID.
		update("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (?, 'USER_ALONE', ?, 'Y', 0, 0)", groupId, guid);
		update("INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE) "
				+ "VALUES (nextval('rcd_shr_group_member_id_seq'), ?, ?, 'Y')", groupId, userId);
		return new User(userId, guid, userName, groupId);
	}

	/**
	 * Gives the user a new active responsibility with these rights on COR_OBJECT_PRIVILEGES, in the
	 * order read, update, delete, share, create, read all, update all, manage all (1 or 0).
	 */
	static int grant(User user, int... rights) throws Exception {
		int responsibilityId = responsibility(user);
		// Padding to eight flags lets callers give only the leading rights: grant(user, 1, 1)
		// gives read and update and leaves the rest 0. More than eight rights makes arraycopy
		// throw.
		int[] flags = new int[8];
		System.arraycopy(rights, 0, flags, 0, rights.length);
		// The object's GUID comes from PFM_OBJECTS by name. If no such row exists, nothing is
		// inserted and no error is raised, so the responsibility ends up with no rights.
		update("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, "
				+ "IS_OWNER, CAN_READ, CAN_UPDATE, CAN_DELETE, CAN_SHARE, CAN_CREATE, CAN_READ_ALL, CAN_UPDATE_ALL, "
				+ "CAN_MANAGE_ALL, PRIVATE_PRIVILEGE, CREATED_BY, LAST_MODIFIED_BY) SELECT "
				+ "nextval('object_responsibility_s_id_seq'), GUID, ?, 'Y', ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0 FROM PFM_OBJECTS "
				+ "WHERE OBJECT_NAME = ?", responsibilityId, flags[0], flags[1],
				flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], OBJECT);
		return responsibilityId;
	}

	/** A new active responsibility held by the user, with no rights on any object. */
	static int responsibility(User user) throws Exception {
		int responsibilityId = (int) number("SELECT nextval('responsibility_id_seq')");
		update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, IS_SEEDED, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (?, ?, 'Y', 'N', 0, 0)", responsibilityId, unique("responsibility"));
		update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S, CREATED_BY, LAST_MODIFIED_BY) "
				+ "VALUES (nextval('user_resp_a_id_seq'), ?, ?, 0, 0)", user.id, responsibilityId);
		return responsibilityId;
	}

	/** A record of COR_OBJECT_PRIVILEGES with the given display name; returns its GUID. */
	static String record(String displayName) throws Exception {
		String guid = UUID.randomUUID().toString();
		// PRIVILEGE_NAME is the display name upper-cased, so two records whose display names
		// differ only in case get the same privilege name.
		update("INSERT INTO COR_OBJECT_PRIVILEGES (OBJECT_PRIVILEGE_ID, PRIVILEGE_NAME, DISPLAY_NAME, PRIVILEGE_MODE, "
				+ "IS_ACTIVE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (nextval('object_privilege_id_seq'), ?, ?, 'Public', "
				+ "'Y', ?, 0, 0)",
				displayName.toUpperCase(), displayName, guid);
		return guid;
	}

	/** Makes the user the record's owner, as a business class does after saving a record. */
	static void own(String recordGuid, User owner) throws Exception {
		// Own session and transaction, committed before returning, so the owner row is visible to
		// the queries the tests then make on other connections. The session is closed even when
		// the save throws.
		Session session = HibernateUtils.getHibernateSession(ORG_ID);
		try {
			Transaction transaction = session.beginTransaction();
			new RecordSharing().saveOwnerEntry(session, recordGuid, owner.id, OBJECT);
			transaction.commit();
		} finally {
			session.close();
		}
	}

	/**
	 * Describes the object by its table, sharing table and id column, all taken from the constants
	 * above.
	 */
	static PfmEntityVO entity() {
		PfmEntityVO pfmEntityVO = new PfmEntityVO();
		pfmEntityVO.setObjectName(OBJECT);
		pfmEntityVO.setDisplayName(OBJECT);
		pfmEntityVO.setTableName(OBJECT);
		pfmEntityVO.setSharingTableName(SHARING_TABLE);
		pfmEntityVO.setIdFieldName("OBJECT_PRIVILEGE_ID");
		return pfmEntityVO;
	}

	static long number(String sql, Object... parameters) throws Exception {
		Object value = value(sql, parameters);
		// -1 when the query gives null, so it cannot be mistaken for a count of 0.
		return value == null ? -1 : ((Number) value).longValue();
	}

	/** The first column of every row, as numbers in ascending order. */
	static List<Long> numbers(String sql, Object... parameters) throws Exception {
		List<Long> numbers = new ArrayList<>();
		try (Connection connection = DatabaseUtilities.getDBConnection(ORG_ID);
				PreparedStatement statement = prepare(connection, sql, parameters);
				ResultSet resultSet = statement.executeQuery()) {
			while (resultSet.next()) {
				numbers.add(resultSet.getLong(1));
			}
		}
		// Sorted here so tests can compare against a fixed list whatever order the database
		// returns rows in.
		Collections.sort(numbers);
		return numbers;
	}
}
