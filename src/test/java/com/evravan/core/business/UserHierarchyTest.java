/*
 * Checks the org chart and the group and responsibility lists that UserHierarchyBusiness builds as
 * JSON for a fresh organization. setUp runs once and creates an organization and a clerk role
 * below the seeded Administrator role. It then creates four users: an administrator with no
 * manager, a manager and a peer reporting to the administrator, and a staff user reporting to the
 * manager. Both tests call the business class through profile(), which acts as that administrator.
 * The child helper steps one level down the returned tree and fails the test when the expected
 * user is missing.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.vo.ResponsibilityVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class UserHierarchyTest {

	/**
	 * Ids set once in setUp and only read by the tests afterwards.
	 */
	private static int orgId;
	private static int adminId;
	private static int managerId;
	private static int staffId;

	@BeforeClass
	public static void setUp() throws Exception {
		// The test database is loaded before the organization and users are inserted into it.
		TestDatabase.load();
		// Passing false leaves the organization profile's e-mail connection id at 0, so this class
		// never starts the SMTP server.
		orgId = UsersTestSupport.newOrganization("usr hierarchy org", false);
		int clerkRoleId = UsersTestSupport.role("usr Hierarchy Clerk", UsersTestSupport.administratorRoleId(), orgId)
				.getRoleId();
		// Manager id 0 puts the administrator at the top of the tree. The later users are chained
		// below it through the ids returned here, so these saves must run in this order.
		adminId = UsersTestSupport.user("usr_hadmin", UsersTestSupport.administratorRoleId(), 0, orgId).getUserId();
		managerId = UsersTestSupport.user("usr_hmanager", clerkRoleId, adminId, orgId).getUserId();
		staffId = UsersTestSupport.user("usr_hstaff", clerkRoleId, managerId, orgId).getUserId();
		// The peer has no reports. It gives the root its second direct subordinate and is the leaf
		// whose children array the test expects to be empty.
		UsersTestSupport.user("usr_hpeer", clerkRoleId, adminId, orgId);
	}

	/**
	 * The hierarchy is drawn from the user id set here, which is why the root comes back as
	 * usr_hadmin.
	 */
	private static UserProfileVO profile() {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(orgId);
		userProfileVO.setUserId(adminId);
		userProfileVO.setLoggedUserId(adminId);
		return userProfileVO;
	}

	/**
	 * Scans the node's children array for a matching userName and returns the first match. When
	 * there is none it throws AssertionError, which fails the test instead of returning null.
	 */
	private static JSONObject child(JSONObject node, String userName) {
		JSONArray children = node.getJSONArray("children");
		for (int index = 0; index < children.length(); index++) {
			if (children.getJSONObject(index).getString("userName").equals(userName)) {
				return children.getJSONObject(index);
			}
		}
		throw new AssertionError(userName + " is not below " + node.getString("userName"));
	}

	@Test
	public void drawsTheOrgChartFromTheAdministratorDown() throws Exception {
		JSONObject root = new JSONObject(new UserHierarchyBusiness().toFetchUserHierarchy(profile()));
		assertEquals("usr_hadmin", root.getString("userName"));
		assertEquals("Administrator", root.getJSONObject("generalInfo").getString("role"));
		// Only direct reports are counted: the manager and the peer give 2, although the staff
		// user is also below the administrator.
		assertEquals(2, root.getInt("subordinateUserCount"));

		JSONObject manager = child(root, "usr_hmanager");
		assertEquals(1, manager.getInt("subordinateUserCount"));
		// The key is read as userRoll. Its value is the name of the role created in setUp.
		assertEquals("usr Hierarchy Clerk", manager.getString("userRoll"));
		JSONObject staff = child(manager, "usr_hstaff");
		assertEquals(0, staff.getInt("subordinateUserCount"));
		assertEquals("usr_hstaff@evravan.test", staff.getJSONObject("generalInfo").getString("emailId"));
		assertEquals(0, child(root, "usr_hpeer").getJSONArray("children").length());
	}

	@Test
	public void listsTheGroupsAndResponsibilitiesOfAUser() throws Exception {
		// The group and its assignment are written in plain SQL. The INSERT ... SELECT looks the
		// group id up by name, so the group row must exist first.
		TestDatabase.update("INSERT INTO COR_USER_GROUPS (USER_GROUP_ID, USER_GROUP_NAME, DISPLAY_NAME, IS_ACTIVE) "
				+ "VALUES (nextval('user_group_id_seq'), 'usr Night Shift', 'usr Night Shift', 'Y')");
		TestDatabase.update("INSERT INTO COR_USER_USER_GROUP_A (USER_USER_GROUP_A_ID, USER_GROUP_ID_P, USER_ID_S) "
				+ "SELECT nextval('user_user_group_a_id_seq'), USER_GROUP_ID, ? FROM COR_USER_GROUPS "
				+ "WHERE USER_GROUP_NAME = 'usr Night Shift'", staffId);
		// The responsibility goes through Responsibility.save to obtain its generated id, which
		// the direct assignment insert below needs.
		ResponsibilityVO responsibilityVO = new Responsibility().setDefaultValues(new ResponsibilityVO());
		responsibilityVO.setResponsibilityName("usr Night Desk");
		responsibilityVO.setOrgId(orgId);
		responsibilityVO.setLoggedUserId(adminId);
		int responsibilityId = ((ResponsibilityVO) new Responsibility().save(responsibilityVO)).getResponsibilityId();
		TestDatabase.update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S) "
				+ "VALUES (nextval('user_resp_a_id_seq'), ?, ?)", staffId, responsibilityId);

		JSONObject groupsAndResponsibilities = new JSONObject(
				new UserHierarchyBusiness().tofetchGroupAndResponsibility(profile(), staffId));
		assertEquals("[\"usr Night Desk\"]", groupsAndResponsibilities.getJSONArray("Responsibility").toString());
		assertEquals("[\"usr Night Shift\"]", groupsAndResponsibilities.getJSONArray("User_groups").toString());
		// The manager has no group assignment, so the list comes back as an empty array rather
		// than a missing key.
		JSONObject none = new JSONObject(new UserHierarchyBusiness().tofetchGroupAndResponsibility(profile(), managerId));
		assertEquals(0, none.getJSONArray("User_groups").length());
	}
}
