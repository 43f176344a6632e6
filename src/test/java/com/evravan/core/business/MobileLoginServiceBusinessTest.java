/*
 * Checks MobileLoginServiceBusiness. save records an open mobile session, and generateMenu lists a
 * user's mobile applications with the latest published version and the menu groups chosen for that
 * user. setUp builds one organization, one role, one published custom application and three menu
 * groups, and appUser gives each test user that application. The menu test shows the order of
 * choice: groups assigned to the user come first, then groups of the user's role, then the
 * application's default group. An OS outside the application's device types gets no application.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.update;
import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.apppublisher.vo.UserMobileSessionVO;
import com.evravan.core.vo.MenuGroupVO;
import com.evravan.test.TestDatabase;

public class MobileLoginServiceBusinessTest {

	private static int orgId;
	private static int roleId;
	private static int applicationId;
	private static int ordersMenu;
	private static int reportsMenu;
	private static int homeMenu;

	/**
	 * Returns the id that MenuGroup.save writes back into the value object.
	 */
	private static int menuGroup(String name, String isDefault) throws Exception {
		MenuGroupVO menuGroupVO = new MenuGroupVO();
		menuGroupVO.setMenugroupName(name);
		menuGroupVO.setMenugroupDisplayName(name);
		menuGroupVO.setIsActive("Y");
		menuGroupVO.setApplicationId(applicationId);
		menuGroupVO.setDefaultmenuGroup(isDefault);
		menuGroupVO.setOrgId(orgId);
		menuGroupVO.setLoggedUserId(1);
		new MenuGroup().save(menuGroupVO);
		return menuGroupVO.getMenugroupId();
	}

	/** A user with the mobile application assigned. */
	private static int appUser(String userName) throws Exception {
		int userId = UsersTestSupport.user(userName, roleId, 0, orgId).getUserId();
		// Links the user to the mobile application. Every user whose menus are checked below is
		// linked this way.
		update("INSERT INTO COR_USER_APP_A (USER_APP_A_ID, USER_ID_P, APPLICATION_ID_S) "
				+ "VALUES (nextval('user_app_a_id_seq'), ?, ?)", userId, applicationId);
		return userId;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr mobile org", false);
		roleId = UsersTestSupport.role("usr Mobile Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
		applicationId = (int) number("SELECT nextval('application_id_seq')");
		update("INSERT INTO COR_APPLICATIONS (APPLICATION_ID, APPLICATION_NAME, DISPLAY_NAME, SHORT_CODE, APPLICATION_TYPE, "
				+ "IS_ACTIVE) VALUES (?, 'usr_field', 'usr Field App', 'USRF', 'CUSTOM', 'Y')", applicationId);
		// The tests expect "android" and "ios" to match this device list and "windows" not to.
		update("INSERT INTO COR_MOBILE_APPS (MOBILE_APP_ID, APPLICATION_ID, STATUS, DEVICE_TYPE, SPECIFIC_MENU_FLAG) "
				+ "VALUES (nextval('mobile_app_id_seq'), ?, 'PUB', 'ANDROID,IOS', 'Y')", applicationId);
		// two published versions: the latest one is offered
		for (String version : new String[] { "1.0", "1.1" }) {
			// Both versions are published with status PUB, and menusOf expects the higher one,
			// "1.1".
			int publishId = (int) number("SELECT nextval('app_publish_info_id_seq')");
			update("INSERT INTO PFM_APP_PUBLISH_INFO (APP_PUBLISH_INFO_ID, APPLICATION_ID, VERSION_NUMBER) VALUES (?, ?, ?)",
					publishId, applicationId, version);
			update("INSERT INTO PFM_APP_PUBLISHED_HISTORY (APP_PUBLISHED_HISTORY_ID, APP_PUBLISH_INFO_ID, STATUS) "
					+ "VALUES (nextval('app_published_history_id_seq'), ?, 'PUB')", publishId);
		}
		ordersMenu = menuGroup("usr Mobile Orders", "N");
		reportsMenu = menuGroup("usr Mobile Reports", "N");
		// Only this group is marked as default; it is what a user with no groups of their own and
		// none from the role gets.
		homeMenu = menuGroup("usr Mobile Home", "Y");
	}

	private static List<Object> menusOf(int userId, String osName) throws Exception {
		// Asserts exactly one application, so the user must see only this organization's app.
		List<Object> apps = new MobileLoginServiceBusiness().generateMenu(userId, orgId, osName);
		assertEquals(1, apps.size());
		Map<?, ?> app = (Map<?, ?>) apps.get(0);
		assertEquals("usr Field App", app.get("appDisplayName"));
		assertEquals("1.1", app.get("versionNumber"));
		assertEquals("Y", app.get("specificMenuFlag"));
		// Unchecked cast. The list holds menu group ids, which the tests compare with lists of int
		// ids.
		return (List<Object>) app.get("assignedMenuGroups");
	}

	@Test
	public void recordsTheMobileSession() throws Exception {
		int userId = appUser("usr_mo_session");
		UserMobileSessionVO mobileSession = new UserMobileSessionVO();
		mobileSession.setUserId(userId);
		mobileSession.setMobileAppName("usr Field App");
		mobileSession.setOsName("iOS");
		mobileSession.setOsVersion("17");
		mobileSession.setDeviceId("usr-device-9");
		mobileSession.setPushNotificationToken("usr-token-9");
		mobileSession.setOrgId(orgId);
		new MobileLoginServiceBusiness().save(mobileSession);
		// The session is matched on device, user, organization and token, and it must have status
		// OPEN.
		assertEquals("OPEN", value("SELECT STATUS FROM PUB_USER_MOBILE_SESSIONS WHERE DEVICE_ID = 'usr-device-9' "
				+ "AND USER_ID = ? AND ORGID = ? AND PUSH_NOTIFICATION_TOKEN = 'usr-token-9'", userId, orgId));
	}

	@Test
	public void offersTheUsersOwnMenusElseTheRolesElseTheDefaults() throws Exception {
		int own = appUser("usr_mo_own");
		update("INSERT INTO COR_USR_MENU_GRP_A (USR_MENU_GRP_A_ID, USER_ID_P, MENU_GROUP_ID_S) "
				+ "VALUES (nextval('usr_menu_grp_a_id_seq'), ?, ?)", own, reportsMenu);
		// The user's own group wins, even though a default group exists.
		assertEquals(Arrays.asList(reportsMenu), menusOf(own, "android"));

		int byRole = appUser("usr_mo_role");
		update("INSERT INTO COR_ROLE_MENUGROUP_A (ROLE_MENUGROUP_A_ID, ROLE_ID_P, MENU_GROUP_ID_S) "
				+ "VALUES (nextval('role_menugroup_a_id_seq'), ?, ?)", roleId, ordersMenu);
		assertEquals(Arrays.asList(ordersMenu), menusOf(byRole, "ios"));
		// Removed so that the next user falls through to the default. Without this, the role's
		// group would be offered again.
		update("DELETE FROM COR_ROLE_MENUGROUP_A WHERE ROLE_ID_P = ?", roleId);

		assertEquals(Arrays.asList(homeMenu), menusOf(appUser("usr_mo_default"), "android"));
		// The same user with an OS not in the device list gets an empty list.
		assertTrue(new MobileLoginServiceBusiness().generateMenu(own, orgId, "windows").isEmpty());
	}
}
