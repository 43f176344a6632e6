/*
 * Tests record sharing groups by writing roles and users straight into the database through
 * TestDatabase and SharingFixture, then calling RecordSharingGroup or UpdateRecordSharingGroup in
 * a Hibernate session and reading the group tables back with SQL. The role and user helpers insert
 * the row with a sequence id and a random GUID, then create its groups in a committed transaction.
 * The members helper joins groups to members by source GUID and group type, and ids gives the
 * sorted list each assertion compares against. Each test builds its own roles and users with
 * unique names on the shared schema loaded once for the class.
 */
package com.evravan.core.business;

import static com.evravan.core.business.SharingFixture.ORG_ID;
import static com.evravan.core.business.SharingFixture.number;
import static com.evravan.core.business.SharingFixture.numbers;
import static com.evravan.core.business.SharingFixture.unique;
import static com.evravan.test.TestDatabase.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.RecordSharingGroupVO;
import com.evravan.core.vo.UserVO;
import com.evravan.test.TestDatabase;

public class RecordSharingGroupTest {

	/**
	 * Lets a lambda take the open session and throw checked exceptions, so test bodies can call
	 * the business classes inside inTransaction.
	 */
	private interface Work {
		void run(Session session) throws Exception;
	}

	@BeforeClass
	public static void loadSchema() throws Exception {
		// Every helper below needs the tables, so the schema is loaded once before any test in the
		// class runs.
		TestDatabase.load();
	}

	/** Runs the work in one session and transaction, as the user and role saves do. */
	private static void inTransaction(Work work) throws Exception {
		Session session = HibernateUtils.getHibernateSession(ORG_ID);
		try {
			Transaction transaction = session.beginTransaction();
			work.run(session);
			// Reached only when the work returns normally; an exception or failed assertion skips
			// the commit and propagates once the finally block has closed the session.
			transaction.commit();
		} finally {
			session.close();
		}
	}

	/** A role under the superior role (0: none) with its three sharing groups, as a role save makes them. */
	private static UserVO role(int superiorRoleId) throws Exception {
		UserVO role = new UserVO();
		// The id is taken from the sequence before the insert, so the returned object already
		// carries it for child roles and users; only the role id and GUID are set.
		role.setRoleId((int) number("SELECT nextval('role_id_seq')"));
		role.setGUID(UUID.randomUUID().toString());
		// A superior role id of 0 is stored as given and marks a top-level role; the creator
		// columns are fixed at 0.
		update("INSERT INTO COR_ROLES (ROLE_ID, ROLE_NAME, DISPLAY_NAME, SUPERIOR_ROLE_ID, GUID, CREATED_BY, LAST_MODIFIED_BY) "
				+ "VALUES (?, ?, ?, ?, ?, 0, 0)", role.getRoleId(), unique("role"), unique("role"), superiorRoleId, role.getGUID());
		inTransaction(session -> {
			for (String groupType : new String[] { "ROLE_ALONE", "ROLE_AND_SUPERIOR_ROLES", "ROLE_AND_SUBORDINATE_ROLES" }) {
				RecordSharingGroupVO group = new RecordSharingGroupVO();
				group.setGroupType(groupType);
				group.setSourceGroupGuid(role.getGUID());
				group.setIsActive("Y");
				// Each of the three groups uses the role's GUID as its source, which is the value
				// members later filters on; a false result from save fails the setup.
				assertTrue(new RecordSharingGroup().save(session, group));
			}
		});
		return role;
	}

	/** A new user with its manager and role, saved with its sharing groups as a user save does. */
	private static UserVO user(int managerId, UserVO role) throws Exception {
		UserVO user = new UserVO();
		user.setUserId((int) number("SELECT nextval('user_id_seq')"));
		user.setGUID(UUID.randomUUID().toString());
		user.setManagerId(managerId);
		user.setRoleId(role.getRoleId());
		// The previous manager and role match the current ones here; the tests later change only
		// the current fields, so the previous ones keep the old values.
		user.setPreviousManagerId(managerId);
		user.setPreviousRoleId(role.getRoleId());
		String userName = unique("user");
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, IS_ACTIVE, MANAGER_USER_ID, ROLE_ID, ORGANIZATION_ID, "
				+ "GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, 'Y', ?, ?, 1, ?, 0, 0)", user.getUserId(), userName, userName, managerId, role.getRoleId(),
				user.getGUID());
		// The first test checks, group by group, which memberships this CREATE call produces.
		inTransaction(session -> new RecordSharingGroup().createUserAndRole(session, user, "CREATE"));
		return user;
	}

	/** The members of the group of this type that the user or role is the source of. */
	private static List<Long> members(UserVO source, String groupType) throws Exception {
		return numbers("SELECT MBR.USER_ID FROM COR_RCD_SHR_GROUPS GRP JOIN COR_RCD_SHR_GROUP_MEMBERS MBR "
				+ "ON (MBR.RCD_SHR_GROUP_ID = GRP.RCD_SHR_GROUP_ID) WHERE GRP.SOURCE_GROUP_GUID = ? AND GRP.GROUP_TYPE = ?",
				source.getGUID(), groupType);
	}

	private static List<Long> ids(UserVO... users) {
		// Ids are widened to long to match the List<Long> from numbers and sorted so argument
		// order does not matter; for manager 41 and employee 42, ids(employee, manager) gives [41,
		// 42].
		return Arrays.stream(users).map(user -> (long) user.getUserId()).sorted().collect(Collectors.toList());
	}

	@Test
	public void createsAUsersGroupsAlongItsManagerAndRole() throws Exception {
		// Two role levels and two user levels: the manager sits in the superior role and the
		// employee in the subordinate one, so each group should reach across exactly one level.
		UserVO bossRole = role(0);
		UserVO staffRole = role(bossRole.getRoleId());
		UserVO manager = user(0, bossRole);
		UserVO employee = user(manager.getUserId(), staffRole);

		assertEquals(ids(employee), members(employee, "USER_ALONE"));
		assertEquals(ids(employee, manager), members(employee, "USER_AND_SUPERIOR_USERS"));
		assertEquals(ids(employee), members(employee, "USER_AND_SUBORDINATE_USERS"));
		assertEquals(ids(manager, employee), members(manager, "USER_AND_SUBORDINATE_USERS"));
		assertEquals(ids(employee), members(staffRole, "ROLE_ALONE"));
		assertEquals(ids(manager, employee), members(staffRole, "ROLE_AND_SUPERIOR_ROLES"));
		assertEquals(ids(manager), members(bossRole, "ROLE_AND_SUPERIOR_ROLES"));
		assertEquals(ids(manager, employee), members(bossRole, "ROLE_AND_SUBORDINATE_ROLES"));
	}

	@Test
	public void aNewManagerMovesTheUserAndItsSubordinates() throws Exception {
		UserVO role = role(0);
		UserVO oldManager = user(0, role);
		UserVO newManager = user(0, role);
		UserVO lead = user(oldManager.getUserId(), role);
		UserVO member = user(lead.getUserId(), role);
		assertEquals(ids(oldManager, lead, member), members(oldManager, "USER_AND_SUBORDINATE_USERS"));

		// The previous manager stays the old one, which the update needs to know where the lead
		// came from.
		lead.setManagerId(newManager.getUserId());
		inTransaction(session -> new UpdateRecordSharingGroup().updateUserAndRole(session, lead));

		assertEquals(ids(lead, newManager), members(lead, "USER_AND_SUPERIOR_USERS"));
		// The member did not change but still gains the new manager, since its superiors run
		// through the lead.
		assertEquals(ids(member, lead, newManager), members(member, "USER_AND_SUPERIOR_USERS"));
		assertEquals(ids(oldManager), members(oldManager, "USER_AND_SUBORDINATE_USERS"));
		assertEquals(ids(newManager, lead, member), members(newManager, "USER_AND_SUBORDINATE_USERS"));
	}

	@Test
	public void aNewRoleMovesTheUsersRoleMemberships() throws Exception {
		UserVO oldRole = role(0);
		UserVO newRole = role(0);
		UserVO user = user(0, oldRole);

		// Only the current role changes; the previous role still points at the old one.
		user.setRoleId(newRole.getRoleId());
		inTransaction(session -> new UpdateRecordSharingGroup().updateUserAndRole(session, user));

		assertEquals(ids(), members(oldRole, "ROLE_ALONE"));
		assertEquals(ids(), members(oldRole, "ROLE_AND_SUBORDINATE_ROLES"));
		assertEquals(ids(user), members(newRole, "ROLE_ALONE"));
		assertEquals(ids(user), members(newRole, "ROLE_AND_SUPERIOR_ROLES"));
	}

	@Test
	public void anUpdatedUserWithoutGroupsStillJoinsItsRoleGroups() throws Exception {
		UserVO role = role(0);
		UserVO user = user(0, role);
		// Deleting the user's own groups and every membership row leaves it as if its groups had
		// never been made.
		update("DELETE FROM COR_RCD_SHR_GROUPS WHERE SOURCE_GROUP_GUID = ?", user.getGUID());
		update("DELETE FROM COR_RCD_SHR_GROUP_MEMBERS WHERE USER_ID = ?", user.getUserId());

		// The UPDATE call must rebuild the role memberships even though the user has no groups of
		// its own.
		inTransaction(session -> new RecordSharingGroup().createUserAndRole(session, user, "UPDATE"));

		assertEquals(ids(user), members(role, "ROLE_ALONE"));
	}

	@Test
	public void anInactiveUserLeavesEveryGroup() throws Exception {
		UpdateRecordSharingGroup updateRecordSharingGroup = new UpdateRecordSharingGroup();
		UserVO role = role(0);
		UserVO manager = user(0, role);
		UserVO employee = user(manager.getUserId(), role);
		inTransaction(session -> {
			// Before deactivation the manager has one dependent entry (the employee), and the
			// employee has groups and an active-manager check that returns true.
			assertEquals(1, updateRecordSharingGroup.userInactiveValidation(manager, session).size());
			assertTrue(updateRecordSharingGroup.checkRecordSharingGroupExist(employee, session));
			assertTrue(updateRecordSharingGroup.checkMangerIsActive(employee.getUserId(), session));
		});

		inTransaction(session -> assertTrue(
				updateRecordSharingGroup.updateUserActiveFlag(employee.getUserId(), "N", employee.getGUID(), session, "ORG")));

		assertEquals(0, number("SELECT COUNT(*) FROM COR_RCD_SHR_GROUP_MEMBERS WHERE USER_ID = ?", employee.getUserId()));
		assertEquals(ids(), members(employee, "USER_ALONE"));
		assertEquals(ids(manager), members(manager, "USER_AND_SUBORDINATE_USERS"));
		inTransaction(session -> {
			// After deactivation the same three checks flip: no entries for the manager, no groups
			// for the employee and a false result.
			assertEquals(0, updateRecordSharingGroup.userInactiveValidation(manager, session).size());
			assertFalse(updateRecordSharingGroup.checkRecordSharingGroupExist(employee, session));
			assertFalse(updateRecordSharingGroup.checkMangerIsActive(employee.getUserId(), session));
		});
	}
}
