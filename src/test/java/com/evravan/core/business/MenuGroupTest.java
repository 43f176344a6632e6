/*
 * Checks MenuGroup against one organization and application created in setUp. Saving returns null
 * and writes the new id back into the value object it was given. fetch joins in the application's
 * display name, names must be unique whatever their case, and updateUserProfile stores the menu
 * view mode. The menuGroup helper builds a fully filled, active, non-default group of that
 * organization.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.MenuGroupVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class MenuGroupTest {

	private static int orgId;
	private static int applicationId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		// A new organization keeps menu groups and users of other tests out of fetchAll.
		orgId = UsersTestSupport.newOrganization("usr menu org", false);
		applicationId = (int) number("SELECT nextval('application_id_seq')");
		// Inserted directly. The GUID is built from the id, for example id 42 gives "APP-42", so
		// it is unique on every run.
		TestDatabase.update("INSERT INTO COR_APPLICATIONS (APPLICATION_ID, APPLICATION_NAME, DISPLAY_NAME, SHORT_CODE, "
				+ "APPLICATION_TYPE, ACCESSIBLE, IS_ACTIVE, GUID, CREATED_BY, LAST_MODIFIED_BY) "
				+ "VALUES (?, 'usr_sales', 'usr Sales App', 'USRS', 'STANDARD', 'Y', 'Y', ?, 1, 1)", applicationId,
				"APP-" + applicationId);
	}

	private static MenuGroupVO menuGroup(String name) {
		MenuGroupVO menuGroupVO = new MenuGroupVO();
		menuGroupVO.setMenugroupName(name);
		menuGroupVO.setMenugroupDisplayName(name + " menu");
		menuGroupVO.setDescription("menus of " + name);
		menuGroupVO.setIsActive("Y");
		menuGroupVO.setApplicationId(applicationId);
		menuGroupVO.setDefaultmenuGroup("N");
		menuGroupVO.setIconClassName("fa-list");
		menuGroupVO.setDisplayOrder(2);
		menuGroupVO.setOrgId(orgId);
		menuGroupVO.setLoggedUserId(1);
		return menuGroupVO;
	}

	@Test
	public void savesFetchesAndListsMenuGroups() throws Exception {
		MenuGroup menuGroup = new MenuGroup();
		MenuGroupVO menuGroupVO = menuGroup("usr Orders");
		// the id comes back in the caller's value object
		assertNull(menuGroup.save(menuGroupVO));
		// The new id arrives only through the value object passed to save.
		assertTrue(menuGroupVO.getMenugroupId() > 0);

		MenuGroupVO fetched = (MenuGroupVO) menuGroup.fetch(menuGroupVO.getMenugroupId(), orgId);
		assertEquals("usr Orders", fetched.getMenugroupName());
		assertEquals("usr Orders menu", fetched.getMenugroupDisplayName());
		// getDisplayName holds the application's display name, not the group's.
		assertEquals("usr Sales App", fetched.getDisplayName());
		// Groups saved through MenuGroup come back as not seeded.
		assertEquals("N", fetched.getIs_seeded());
		assertEquals(2, fetched.getDisplayOrder());
		assertTrue(menuGroup.fetchAll(orgId).stream().map(vo -> ((MenuGroupVO) vo).getMenugroupName())
				.collect(Collectors.toList()).contains("usr Orders"));
	}

	@Test
	public void rejectsAMenuGroupNameTakenInAnyCase() throws Exception {
		new MenuGroup().save(menuGroup("usr Invoices"));
		try {
			// Differs from the saved name only in case, yet it is still rejected with APP1_0030.
			new MenuGroup().save(menuGroup("USR INVOICES"));
			fail("a second menu group with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0030", businessException.getMessageVO().getCode());
		}
		// The count compares names in upper case across the whole table. A count of 1 proves the
		// rejected save wrote no row.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_MENU_GROUPS WHERE UPPER(MENU_GROUP_NAME) = 'USR INVOICES'"));
	}

	@Test
	public void setsTheMenuViewModeOfAUserProfile() throws Exception {
		// A role derived from the administrator role, inside the test organization.
		int roleId = UsersTestSupport.role("usr Menu Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
		int userId = UsersTestSupport.user("usr_mona", roleId, 0, orgId).getUserId();
		UserProfileVO profile = (UserProfileVO) new UserProfile().fetch(userId, orgId);
		profile.setOrgId(orgId);
		profile.setMenuViewMode("TILE");
		new MenuGroup().updateUserProfile(profile);
		// Read straight from COR_USER_PROFILES to confirm the update reached the database.
		assertEquals("TILE", value("SELECT MENU_VIEW_MODE FROM COR_USER_PROFILES WHERE USER_ID = ?", userId));
	}
}
