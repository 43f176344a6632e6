/*
 * Stores settings of FORM_PLAYBACK connections through the business classes and the shared
 * ConnectionFixture. setUp creates one fixture user as owner, and each call to saved() creates a
 * fresh connection through AppConnectionWrapper, so each test works on its own connection. The
 * tests cover linking a login playback, the per-user accounts with their case-insensitive name
 * check, and browser profiles that are saved, read back, and deleted through the id strings passed
 * to save and delete.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.connection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.apptest.vo.PlaybackVO;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.vo.FormPlaybackConnectionProfileVO;
import com.evravan.core.vo.FormPlaybackConnectionUserVO;
import com.evravan.core.vo.FormPlaybackConnectionVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

/**
 * Form-playback connections (a web application replayed in a browser): the connection, its login
 * playback, the accounts each user replays it with, and the stored browser profiles. Nothing is
 * opened: these jobs only keep the settings.
 */
public class FormPlaybackConnectionTest {

	/**
	 * Owner and logged user of everything the tests create; created once in setUp.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		userId = ConnectionFixture.user();
	}

	/**
	 * ConnectionFixture.connection fills the fields common to connections of type FORM_PLAYBACK;
	 * the password is stored encrypted, and the first test decrypts it back to "app#1".
	 */
	private static FormPlaybackConnectionVO saved() throws Exception {
		FormPlaybackConnectionVO formPlaybackConnectionVO = connection(new FormPlaybackConnectionVO(), "FORM_PLAYBACK",
				userId);
		formPlaybackConnectionVO.setLoginUrl("http://localhost:8080/app/login");
		formPlaybackConnectionVO.setUsername("app");
		formPlaybackConnectionVO.setPassword("app#1");
		formPlaybackConnectionVO.setUserAuthenticationType("1");
		return (FormPlaybackConnectionVO) new AppConnectionWrapper().save(formPlaybackConnectionVO);
	}

	private static UserProfileVO profile(int loggedUserId) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(ORG_ID);
		userProfileVO.setLoggedUserId(loggedUserId);
		return userProfileVO;
	}

	@Test
	public void savesAConnectionAndItsLoginPlayback() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		int id = saved().getAppConnectionId();
		// The next playback id is computed as MAX + 1, with COALESCE giving 1 on an empty table.
		int playbackId = (int) TestDatabase.number("SELECT COALESCE(MAX(PLAYBACK_ID), 0) + 1 FROM ATST_PLAYBACKS");
		TestDatabase.update("INSERT INTO ATST_PLAYBACKS (PLAYBACK_ID, DISPLAY_NAME) VALUES (?, 'Log in')", playbackId);
		PlaybackVO playbackVO = new PlaybackVO();
		playbackVO.setPlaybackId(playbackId);
		playbackVO.setAppConnectionId(id);
		playbackVO.setPlayBackType("Login");
		// Links the playback as the login one; the logout playback stays 0, as asserted below.
		new FormPlaybackConnection().updateLoginLogoutPlaybackInfo(profile(userId), playbackVO);

		FormPlaybackConnectionVO fetched = (FormPlaybackConnectionVO) wrapper.fetch(id, ORG_ID, "FORM_PLAYBACK");
		assertEquals("http://localhost:8080/app/login", fetched.getLoginUrl());
		assertEquals("app#1", StringEncrypter.decrypt(fetched.getPassword()));
		assertEquals(playbackId, fetched.getLoginPlaybackId());
		assertEquals("Log in", fetched.getLoginPlaybackName());
		assertEquals(0, fetched.getLogoutPlaybackId());
	}

	@Test
	public void keepsEachUsersAccountOnAConnection() throws Exception {
		FormPlaybackConnectionVO connectionVO = saved();
		int id = connectionVO.getAppConnectionId();
		FormPlaybackConnectionUser business = new FormPlaybackConnectionUser();
		FormPlaybackConnectionUserVO account = new FormPlaybackConnectionUserVO();
		account.setAppConnectionId(id);
		account.setUsername("tester");
		account.setPassword("tester#1");
		account.setBrowserName("chromium");
		account.setMaxInstances(2);
		account.setLoggedUserId(userId);
		// An id above 0 shows a row was inserted.
		assertTrue(business.saveFormPlaybackUser(account, ORG_ID).getPlaybackConnetionUserId() > 0);

		List<AppVO> accounts = business.fetchFormPlaybackUser(id, userId, ORG_ID);
		assertEquals(1, accounts.size());
		FormPlaybackConnectionUserVO fetched = (FormPlaybackConnectionUserVO) accounts.get(0);
		assertEquals("chromium", fetched.getBrowserName());
		// Both getters of the fetched account hold the same value.
		assertEquals(fetched.getPassword(), fetched.getEncryptPassword());

		// The details join the connection's login URL with the user's account, and the password
		// comes back in plain text.
		Map<String, Object> details = new FormPlaybackConnection().getFormPlaybackConnectionDetails(id, userId, ORG_ID);
		assertEquals("http://localhost:8080/app/login", details.get("LOGIN_URL"));
		assertEquals("tester", details.get("USERNAME"));
		assertEquals("tester#1", details.get("PASSWORD"));

		// The connection is listed among those its users log in to with their own accounts.
		List<AppVO> connections = business.fetch(connectionVO);
		assertEquals(Collections.singletonList(id), connections.stream()
				.map(vo -> ((FormPlaybackConnectionVO) vo).getAppConnectionId()).collect(Collectors.toList()));

		// The same user name is the account of one user only.
		FormPlaybackConnectionUserVO another = new FormPlaybackConnectionUserVO();
		another.setAppConnectionId(id);
		another.setUsername("TESTER");
		// The owner here is a different fixture user, so "TESTER", which matches "tester" ignoring
		// case, is rejected with APP1_0005.
		another.setCreatedBy(ConnectionFixture.user());
		try {
			business.doesUserNameAlreadyExists(another, ORG_ID);
			fail("a second user took the same account name");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0005", businessException.getMessageVO().getCode());
		}
		// For the account's own owner, the same name does not count as taken.
		another.setCreatedBy(userId);
		assertFalse(business.doesUserNameAlreadyExists(another, ORG_ID));
	}

	private static FormPlaybackConnectionProfileVO browserProfile(int appConnectionId, String name) throws Exception {
		FormPlaybackConnectionProfileVO profileVO = new FormPlaybackConnectionProfileVO();
		profileVO.setAppConnectionId(appConnectionId);
		profileVO.setProfileName(name);
		profileVO.setProfilePath("/profiles/" + name);
		profileVO.setUsername(name);
		profileVO.setPassword(name + "#1");
		profileVO.setLoggedUserId(userId);
		return new FormPlaybackConnectionProfile().setAuditInfo(profileVO);
	}

	/**
	 * Names are sorted so the assertions do not depend on the order fetch returns.
	 */
	private static List<String> profileNames(int appConnectionId) throws Exception {
		return new FormPlaybackConnectionProfile().fetch(appConnectionId, profile(userId)).stream()
				.map(FormPlaybackConnectionProfileVO::getProfileName).sorted().collect(Collectors.toList());
	}

	@Test
	public void savesFetchesAndDeletesBrowserProfiles() throws Exception {
		int id = saved().getAppConnectionId();
		FormPlaybackConnectionProfile business = new FormPlaybackConnectionProfile();
		List<FormPlaybackConnectionProfileVO> first = business.saveFormPlaybackConnectionProfileList(
				Arrays.asList(browserProfile(id, "alpha"), browserProfile(id, "beta")), "", profile(userId));
		int alpha = first.get(0).getProfileId();
		int beta = first.get(1).getProfileId();
		assertEquals(Arrays.asList("alpha", "beta"), profileNames(id));
		// Profiles are the saving user's own.
		assertTrue(business.fetch(id, profile(ConnectionFixture.user())).isEmpty());

		FormPlaybackConnectionProfileVO details = business.fetchProfileDetails(alpha, null, profile(userId));
		assertEquals("alpha#1", details.getPassword());
		// fetchProfileDetails returns the plain password while the stored column holds something
		// else.
		assertNotEquals("alpha#1", TestDatabase.value(
				"SELECT PASSWORD FROM COR_PLAYBACK_CONN_PROFILES WHERE PLAYBACK_CONN_PROFILE_ID = ?", alpha));

		// A save deletes the rows it is told to, in the same transaction.
		int gamma = business.saveFormPlaybackConnectionProfileList(Arrays.asList(browserProfile(id, "gamma")),
				alpha + "#", profile(userId)).get(0).getProfileId();
		assertEquals(Arrays.asList("beta", "gamma"), profileNames(id));

		// The ids are joined by "##" here; the call returns true and leaves the connection with no
		// profiles.
		assertTrue(business.deleteFormPlaybackConnectionProfile(beta + "##" + gamma, profile(userId)));
		assertTrue(profileNames(id).isEmpty());
	}
}
