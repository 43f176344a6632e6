/*
 * Checks UserSessionControlPanel's counts of active sessions and its list of ended sessions for
 * one organization. setUp creates three users, and only two of them log in. The web user has an
 * open Firefox login, a Chrome login whose logged-out mode is empty, and an earlier Chrome login
 * ended with LOGOUT. The mobile user has one open login plus a mobile session saved through
 * MobileLoginServiceBusiness. Every expected number in the tests follows from these rows.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.apppublisher.vo.UserMobileSessionVO;
import com.evravan.core.vo.UserSessionControlPanelVO;
import com.evravan.test.TestDatabase;

public class UserSessionControlPanelTest {

	private static int orgId;
	private static int webUserId;
	private static int mobileUserId;

	/** A login as the web layer records it; a null logged-out mode keeps the session active. */
	private static int login(int userId, String loginMode, String loggedBy, String agent, String loggedOutMode,
			long loggedInTime) throws Exception {
		// The id comes from the sequence first, so it can both build the session id and be
		// returned to the caller.
		int loginDetailId = (int) number("SELECT nextval('login_detail_id_seq')");
		// Any non-null logged-out mode, the empty one included, gets a logout time 60000 ms after
		// the login. A null mode leaves both logout columns null.
		TestDatabase.update("INSERT INTO COR_LOGIN_DETAILS (LOGIN_DETAIL_ID, USER_ID, LOGGED_SESSION_ID, "
				+ "LOGGED_SESSION_IP, LOGIN_MODE, LOGGED_BY, LOGIN_AGENT_MODE, LOGIN_AGENT_VERSION, LOGIN_HARDWARE_OS, "
				+ "LOGGED_IN_TIME, LOGGED_OUT_TIME, LOGGED_OUT_MODE) VALUES (?, ?, ?, '127.0.0.1', ?, ?, ?, '120', 'Linux', ?, ?, ?)",
				loginDetailId, userId, "SESSION-" + loginDetailId, loginMode, loggedBy, agent, loggedInTime,
				loggedOutMode == null ? null : loggedInTime + 60000, loggedOutMode);
		return loginDetailId;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr session org", false);
		int roleId = UsersTestSupport.role("usr Session Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
		webUserId = UsersTestSupport.user("usr_sweb", roleId, 0, orgId).getUserId();
		mobileUserId = UsersTestSupport.user("usr_smobile", roleId, 0, orgId).getUserId();
		UsersTestSupport.user("usr_sidle", roleId, 0, orgId);

		login(webUserId, "BROWSER", "WEB", "Firefox", null, 1_700_000_000_000L);
		// An empty logged-out mode still counts as active: the tests expect two active web
		// sessions and this row missing from history, even though its logout time is set.
		login(webUserId, "BROWSER", "WEB", "Chrome", "", 1_700_000_100_000L);
		login(webUserId, "BROWSER", "WEB", "Chrome", "LOGOUT", 1_600_000_000_000L);
		// The mobile session below is tied to this login's id. The login has no agent, yet the
		// test expects it counted under ANDROID, the OS name of the mobile session.
		int mobileLogin = login(mobileUserId, "PUBLISHER", "MOBILE", null, null, 1_700_000_200_000L);

		UserMobileSessionVO mobileSession = new UserMobileSessionVO();
		mobileSession.setUserId(mobileUserId);
		mobileSession.setLoginDetailId(mobileLogin);
		mobileSession.setMobileAppName("usr Field App");
		mobileSession.setOsName("Android");
		mobileSession.setOsVersion("14");
		mobileSession.setModel("Pixel");
		mobileSession.setHardwareId("pixel-8");
		mobileSession.setDeviceId("device-1");
		mobileSession.setPushNotificationToken("token-1");
		mobileSession.setOrgId(orgId);
		mobileSession.setLoggedUserId(mobileUserId);
		new MobileLoginServiceBusiness().save(mobileSession);
	}

	private static AppVO org() {
		AppVO appVO = new AppVO();
		appVO.setOrgId(orgId);
		return appVO;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void countsTheActiveSessionsByUserAndDevice() throws Exception {
		Map<String, Object> active = new UserSessionControlPanel().fetchactive(org());
		// Two of the three users have an active session, and the idle user counts only in
		// totalUser.
		assertEquals(2, active.get("activeUser"));
		assertEquals(3, active.get("totalUser"));
		Map<String, Object> browsers = (Map<String, Object>) active.get("browsercount");
		// Browser keys are upper-cased, so the agent Firefox appears as FIREFOX.
		assertEquals(1, browsers.get("FIREFOX"));
		assertEquals(1, browsers.get("CHROME"));
		assertEquals(1, browsers.get("ANDROID"));

		for (Map<String, Object> user : (List<Map<String, Object>>) active.get("userVOList")) {
			List<UserSessionControlPanelVO> sessions = (List<UserSessionControlPanelVO>) user.get("activeList");
			if (user.get("userName").equals("usr_sweb")) {
				assertEquals(2, sessions.size());
				assertEquals(2, ((List<?>) user.get("activeDevice")).size());
			} else {
				assertEquals("usr_smobile", user.get("userName"));
				assertEquals("MOBILE", sessions.get(0).getLoggedBy());
				// For the mobile user, the version is the mobile session's OS version 14, not the
				// login's agent version 120.
				assertEquals("14", sessions.get(0).getVersion());
			}
		}
	}

	@Test
	public void listsOnlyEndedSessionsAsHistory() throws Exception {
		List<AppVO> history = new UserSessionControlPanel().fetchhistory(org());
		assertEquals(1, history.size());
		UserSessionControlPanelVO ended = (UserSessionControlPanelVO) history.get(0);
		assertEquals("usr_sweb", ended.getUserName());
		assertEquals("CHROME", ended.getBrowser().toUpperCase());
		assertEquals("WEB", ended.getLoggedBy());
		// The logout time comes back as a string of milliseconds: the 1_600_000_000_000 login plus
		// 60000.
		assertEquals(String.valueOf(1_600_000_060_000L), ended.getLoggedOutTime());
	}
}
