/*
 * Tests UserGroup in an organization made once in setUp. Saving trims the name, copies it to the
 * display name and creates an active USER_GROUP sharing group keyed by the group's GUID. Group
 * names are unique regardless of case, and a name too long for its column surfaces as an
 * AppException. syncUser makes the sharing group's members match the users assigned in
 * COR_USER_USER_GROUP_A. Those assignments are written straight to the table, so members change
 * only when syncUser runs.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.UserGroupVO;
import com.evravan.test.TestDatabase;

public class UserGroupTest {

	/**
	 * Counts how often a user is a member of the sharing group whose source GUID is the user
	 * group's: 1 is present once, 0 absent, and 2 would be a duplicate.
	 */
	private static final String MEMBERS = "SELECT COUNT(*) FROM COR_RCD_SHR_GROUPS GRP JOIN COR_RCD_SHR_GROUP_MEMBERS MBR "
			+ "ON (GRP.RCD_SHR_GROUP_ID = MBR.RCD_SHR_GROUP_ID) WHERE GRP.SOURCE_GROUP_GUID = ? AND MBR.USER_ID = ?";

	private static int orgId;
	private static int roleId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr group org", false);
		// One role for every user the tests create in this organization.
		roleId = UsersTestSupport.role("usr Group Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
	}

	private static UserGroupVO group(String name) throws Exception {
		// Defaults are applied before the name and organization are set. The VO returned by save
		// carries the new id.
		UserGroupVO userGroupVO = new UserGroup().setDefaultValues(new UserGroupVO());
		userGroupVO.setUserGroupName(name);
		userGroupVO.setOrgId(orgId);
		userGroupVO.setLoggedUserId(1);
		return (UserGroupVO) new UserGroup().save(userGroupVO);
	}

	/** The group as the assignment screen holds it, fetched after its save. */
	private static UserGroupVO fetched(UserGroupVO saved) throws Exception {
		// Only the id and organization are queried. The fetched VO gets its organization and
		// logged user set again before it is used in further calls.
		UserGroupVO query = new UserGroupVO();
		query.setUserGroupId(saved.getUserGroupId());
		query.setOrgId(orgId);
		UserGroupVO userGroupVO = (UserGroupVO) new UserGroup().fetch(query).get(0);
		userGroupVO.setOrgId(orgId);
		userGroupVO.setLoggedUserId(1);
		return userGroupVO;
	}

	private static void assign(UserGroupVO group, int userId) throws Exception {
		// Writes the assignment row directly; the sharing group is untouched until syncUser runs.
		TestDatabase.update("INSERT INTO COR_USER_USER_GROUP_A (USER_USER_GROUP_A_ID, USER_GROUP_ID_P, USER_ID_S) "
				+ "VALUES (nextval('user_user_group_a_id_seq'), ?, ?)", group.getUserGroupId(), userId);
	}

	@Test
	public void savesAGroupWithItsSharingGroupAndListsIt() throws Exception {
		UserGroup userGroup = new UserGroup();
		// The surrounding spaces check that the name is trimmed on save.
		UserGroupVO saved = group("  usr Sales Team ");
		assertTrue(saved.getUserGroupId() > 0);

		UserGroupVO fetched = fetched(saved);
		assertEquals("usr Sales Team", fetched.getUserGroupName());
		assertEquals("usr Sales Team", fetched.getDisplayName());
		assertEquals("Y", fetched.getIsActive());
		assertEquals(1, number("SELECT COUNT(*) FROM COR_RCD_SHR_GROUPS WHERE SOURCE_GROUP_GUID = ? "
				+ "AND GROUP_TYPE = 'USER_GROUP' AND IS_ACTIVE = 'Y'", fetched.getGUID()));

		List<AppVO> all = userGroup.fetchAll(orgId);
		assertTrue(all.stream().map(vo -> ((UserGroupVO) vo).getUserGroupName()).collect(Collectors.toList())
				.contains("usr Sales Team"));
	}

	@Test
	public void rejectsAGroupNameTakenInAnyCase() throws Exception {
		group("usr Support Team");
		try {
			group("USR SUPPORT TEAM");
			fail("a second group with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0007", businessException.getMessageVOList().get(0).getCode());
		}
		// The refused save leaves only the first group.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_USER_GROUPS WHERE UPPER(USER_GROUP_NAME) = 'USR SUPPORT TEAM'"));
	}

	@Test
	public void reportsAFailedInsertAsTheDaosError() throws Exception {
		try {
			// A 256-character name, made by replacing every character of a zero-filled array, is
			// longer than the name column allows.
			group(new String(new char[256]).replace('\0', 'g'));
			fail("a group name longer than its column was saved");
		} catch (AppException appException) {
			// the insert's own error, not a second rollback's TransactionException
		}
	}

	@Test
	public void syncsTheSharingMembersWithTheAssignedUsers() throws Exception {
		UserGroupVO team = fetched(group("usr Field Team"));
		int ann = UsersTestSupport.user("usr_ann", roleId, 0, orgId).getUserId();
		int ben = UsersTestSupport.user("usr_ben", roleId, 0, orgId).getUserId();
		assign(team, ann);
		assign(team, ben);
		new UserGroup().syncUser(team);
		// After the first sync each assigned user is a member exactly once.
		assertEquals(1, number(MEMBERS, team.getGUID(), ann));
		assertEquals(1, number(MEMBERS, team.getGUID(), ben));

		// syncing again adds nobody twice; a user taken off the group leaves its sharing group
		TestDatabase.update("DELETE FROM COR_USER_USER_GROUP_A WHERE USER_GROUP_ID_P = ? AND USER_ID_S = ?",
				team.getUserGroupId(), ben);
		new UserGroup().syncUser(team);
		assertEquals(1, number(MEMBERS, team.getGUID(), ann));
		assertEquals(0, number(MEMBERS, team.getGUID(), ben));
	}

	@Test
	public void refusesToSyncAnUnsavedOrEmptyGroup() throws Exception {
		// A group with no id was never saved and gives the first code; a saved group with no
		// assigned users gives the second.
		UserGroupVO unsaved = new UserGroupVO();
		unsaved.setOrgId(orgId);
		try {
			new UserGroup().syncUser(unsaved);
			fail("an unsaved group was synced");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0025", businessException.getMessageVO().getCode());
		}
		try {
			new UserGroup().syncUser(fetched(group("usr Empty Team")));
			fail("a group without users was synced");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0026", businessException.getMessageVO().getCode());
		}
	}
}
