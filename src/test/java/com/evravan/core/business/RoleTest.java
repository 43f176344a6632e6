/*
 * Checks Role in an organization created for this class. Saving a role also creates its
 * record-sharing groups. fetchAll lists roles in hierarchy order, and formRoleTree emits a JSON
 * tree with parent links. Names must be unique regardless of case, and a role held by a user
 * cannot be deleted. orgId and administratorRoleId are set once in setUp and shared by every test,
 * and roles persist between tests, so each test uses its own "usr Role" names.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.RoleVO;
import com.evravan.test.TestDatabase;

public class RoleTest {

	private static int orgId;
	private static int administratorRoleId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr role org", false);
		administratorRoleId = UsersTestSupport.administratorRoleId();
	}

	/**
	 * Role names in the order fetchAll returns them, which the tests read as the hierarchy order.
	 */
	private static List<String> hierarchy() throws Exception {
		return new Role().fetchAll(orgId).stream().map(vo -> ((RoleVO) vo).getRoleName()).collect(Collectors.toList());
	}

	@Test
	public void savesRolesWithTheirSharingGroupsAndFramesTheTree() throws Exception {
		RoleVO manager = UsersTestSupport.role("usr Role Manager", administratorRoleId, orgId);
		RoleVO agent = UsersTestSupport.role("usr Role Agent", manager.getRoleId(), orgId);
		assertTrue(agent.getRoleId() > 0);
		// Saving a role creates one sharing group of each of the three role group types, keyed by
		// the role's GUID.
		assertEquals(3, number("SELECT COUNT(DISTINCT GROUP_TYPE) FROM COR_RCD_SHR_GROUPS WHERE SOURCE_GROUP_GUID = ? "
				+ "AND GROUP_TYPE IN ('ROLE_ALONE', 'ROLE_AND_SUPERIOR_ROLES', 'ROLE_AND_SUBORDINATE_ROLES')",
				agent.getGUID()));

		List<String> names = hierarchy();
		assertTrue(names.indexOf("Administrator") < names.indexOf("usr Role Manager"));
		// The agent has no children, so it must come directly after its parent manager in the
		// list.
		assertEquals(names.indexOf("usr Role Manager") + 1, names.indexOf("usr Role Agent"));

		// Scans the flat node array for the agent's GUID. If the agent is missing, agentNode stays
		// null and the next assertion throws.
		JSONArray tree = new JSONObject(new Role().formRoleTree(1, orgId).getRoleTree()).getJSONArray("roleTree");
		JSONObject agentNode = null;
		for (int index = 0; index < tree.length(); index++) {
			if (tree.getJSONObject(index).getString("id").equals(agent.getGUID())) {
				agentNode = tree.getJSONObject(index);
			}
		}
		assertEquals(manager.getGUID(), agentNode.getString("parent"));
		assertEquals("usr Role Agent", agentNode.getString("name"));
		// No user holds the agent role, so its node reports "N".
		assertEquals("N", agentNode.getString("isAttachedToUser"));
		assertEquals("usr Role Agent", new Role().fetchRoleVO(agent.getGUID(), orgId).getRoleName());
	}

	@Test
	public void listsEveryRoleOnceBelowEachTopRole() throws Exception {
		// Parent 0 makes Branch Head a top role, so the list has more than one top role. The
		// distinct-count check then shows that no role is listed twice.
		RoleVO branch = UsersTestSupport.role("usr Role Branch Head", 0, orgId);
		UsersTestSupport.role("usr Role Branch Clerk", branch.getRoleId(), orgId);
		UsersTestSupport.role("usr Role Desk Clerk", administratorRoleId, orgId);

		List<String> names = hierarchy();
		assertEquals(names.size(), names.stream().distinct().count());
		assertTrue(names.contains("usr Role Desk Clerk"));
		assertEquals(names.indexOf("usr Role Branch Head") + 1, names.indexOf("usr Role Branch Clerk"));
		assertTrue(names.indexOf("Administrator") < names.indexOf("usr Role Desk Clerk"));
	}

	@Test
	public void rejectsARoleNameTakenInAnyCase() throws Exception {
		UsersTestSupport.role("usr Role Auditor", administratorRoleId, orgId);
		try {
			UsersTestSupport.role("USR ROLE AUDITOR", administratorRoleId, orgId);
			fail("a second role with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0006", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void deletesOnlyARoleNoUserHas() throws Exception {
		RoleVO unused = UsersTestSupport.role("usr Role Spare", administratorRoleId, orgId);
		RoleVO held = UsersTestSupport.role("usr Role Held", administratorRoleId, orgId);
		// Assigning the role to a user is what makes the later delete of held fail.
		UsersTestSupport.user("usr_holder", held.getRoleId(), 0, orgId);

		assertTrue(new Role().delete(unused.getGUID(), orgId));
		assertEquals(0, number("SELECT COUNT(*) FROM COR_ROLES WHERE GUID = ?", unused.getGUID()));
		try {
			// The refused delete throws APP1_0027 and leaves the role's row and its place in the
			// hierarchy unchanged.
			new Role().delete(held.getGUID(), orgId);
			fail("a role a user has was deleted");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0027", businessException.getMessageVO().getCode());
		}
		assertEquals(1, number("SELECT COUNT(*) FROM COR_ROLES WHERE GUID = ?", held.getGUID()));
		assertTrue(hierarchy().contains("usr Role Held"));
	}
}
