/*
 * Drives logins through a Shiro security manager built with the project's realm and listener,
 * against users created in the test database. The class setup builds the manager once and creates
 * an organization and a role that all tests share. Each test adds its own user, so failure counts
 * never mix between tests. The tests cover a good login with roles, permissions and temp-file
 * cleanup, the lockout after repeated wrong passwords, a profile without a locale, and an unknown
 * username.
 */
package com.evravan.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.constants.BaseConstants;
import com.evravan.core.business.User;
import com.evravan.core.business.UserProfile;
import com.evravan.core.business.UsersTestSupport;
import com.evravan.core.dao.LoginDAO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UserVO;
import com.evravan.test.TestDatabase;

/**
 * Logins through Shiro as the web layer wires it: BaseSecurityRealm against the users table, with
 * BaseAuthenticationListener counting failures and clearing them on success.
 */
public class LoginTest {

	private static DefaultSecurityManager securityManager;
	private static int orgId;
	private static int roleId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		// The default authenticator of DefaultSecurityManager is a ModularRealmAuthenticator, so
		// the cast holds. The listener set on it then sees every success and failure.
		securityManager = new DefaultSecurityManager(new BaseSecurityRealm());
		((ModularRealmAuthenticator) securityManager.getAuthenticator())
				.setAuthenticationListeners(Collections.singletonList(new BaseAuthenticationListener()));
		orgId = UsersTestSupport.newOrganization("usr login org", false);
		roleId = UsersTestSupport.role("usr Login Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
	}

	private static Subject login(String userName, String password) {
		// Each login gets a fresh subject built on this manager, so no thread-bound subject
		// carries a session from one login to the next.
		Subject subject = new Subject.Builder(securityManager).buildSubject();
		subject.login(new UsernamePasswordToken(userName, password));
		return subject;
	}

	/**
	 * The exact exception class is compared, not a subclass match, so
	 * IncorrectCredentialsException and ExcessiveAttemptsException are told apart.
	 */
	private static void failLogin(String userName, String password, Class<? extends AuthenticationException> expected) {
		try {
			login(userName, password);
			fail("login of " + userName + " succeeded");
		} catch (AuthenticationException exception) {
			assertEquals(expected, exception.getClass());
		}
	}

	@Test
	public void logsInWithTheRightPasswordAndClearsTheUsersTempFiles() throws Exception {
		UsersTestSupport.user("usr_lena", roleId, 0, orgId);
		// The responsibility carries the role's name. The only permission granted is users:view,
		// which is why users:delete is refused below.
		TestDatabase.update("INSERT INTO RESPONSIBILITY (RESPONSIBILITY_ID, NAME) VALUES (93001, 'usr Login Clerk')");
		TestDatabase.update("INSERT INTO PERMISSIONS (PERMISSION_ID, NAME) VALUES (93001, 'users:view')");
		TestDatabase.update("INSERT INTO ROLE_PERMISSIONS (ROLE_ID, PERMISSION_ID) VALUES (93001, 93001)");
		// Temp documents live in a folder named after the user under the node path, and a good
		// login is expected to remove it.
		File tempDocs = new File(BaseConstants.NODE_INSTALL_PATH, "tempdocs/usr_lena");
		tempDocs.mkdirs();
		Files.write(new File(tempDocs, "draft.txt").toPath(), "draft".getBytes());
		try {
			Subject subject = login("usr_lena", "Secret#1");
			assertTrue(subject.isAuthenticated());
			assertEquals("usr_lena", subject.getPrincipal());
			assertTrue(subject.hasRole("usr Login Clerk"));
			assertTrue(subject.isPermitted("users:view"));
			assertFalse(subject.isPermitted("users:delete"));
			assertFalse(tempDocs.exists());
			subject.logout();
			assertFalse(subject.isAuthenticated());
		} finally {
			Files.deleteIfExists(new File(tempDocs, "draft.txt").toPath());
			tempDocs.delete();
			tempDocs.getParentFile().delete();
		}

		// Read after logout straight from the DAO, which returns the user and the profile under
		// fixed map keys.
		Map<String, Object> details = new LoginDAO().fetchUserDetails("usr_lena");
		assertEquals(orgId, ((UserVO) details.get("USER_VO")).getOrganizationId());
		assertEquals("usr_lena", ((UserProfileVO) details.get("USERPROFILE_VO")).getDisplayName());
	}

	@Test
	public void locksTheAccountOnTheFifthWrongPassword() throws Exception {
		// The logins below use Secret#1, so the helper is expected to give users that password.
		UsersTestSupport.user("usr_mike", roleId, 0, orgId);
		failLogin("usr_mike", "wrong", IncorrectCredentialsException.class);
		failLogin("usr_mike", "wrong", IncorrectCredentialsException.class);
		// a good login clears the count
		login("usr_mike", "Secret#1").logout();
		// The listener resets the stored failure count to zero on a good login.
		assertEquals(0, new LoginDAO().fetchlogincount("usr_mike"));

		for (int failure = 1; failure <= 4; failure++) {
			failLogin("usr_mike", "Secret#2", IncorrectCredentialsException.class);
		}
		// The name is upper-cased here yet the count is still 4, so the count lookup does not
		// depend on the case of the username.
		assertEquals(4, new LoginDAO().fetchlogincount("USR_MIKE"));
		assertFalse(new User().isUserLocked("usr_mike", orgId));
		// secret#1 differs from Secret#1 in case, so it counts as the fifth failure and locks the
		// account.
		failLogin("usr_mike", "secret#1", IncorrectCredentialsException.class);
		assertTrue(new User().isUserLocked("usr_mike", orgId));
		// locked: even the right password is refused, and the count stops
		failLogin("usr_mike", "Secret#1", ExcessiveAttemptsException.class);
		assertEquals(5, new LoginDAO().fetchlogincount("usr_mike"));
	}

	@Test
	public void readsAUserWhoseProfileHasNoLocale() throws Exception {
		UserVO user = UsersTestSupport.user("usr_nora", roleId, 0, orgId);
		// With the locale nulled, reading the profile must cope with a missing value, both through
		// the DAO and through UserProfile.fetch.
		TestDatabase.update("UPDATE COR_USER_PROFILES SET LOCALE = NULL WHERE USER_ID = ?", user.getUserId());
		Map<String, Object> details = new LoginDAO().fetchUserDetails("usr_nora");
		assertEquals("usr_nora", ((UserProfileVO) details.get("USERPROFILE_VO")).getDisplayName());
		assertNull(((UserProfileVO) details.get("USERPROFILE_VO")).getUserProfileLocale());
		assertEquals("usr_nora", ((UserProfileVO) new UserProfile().fetch(user.getUserId(), orgId)).getDisplayName());
	}

	@Test
	public void refusesAnUnknownUser() {
		// An unknown name raises UnknownAccountException rather than the wrong-password exception.
		failLogin("usr_nobody", "Secret#1", UnknownAccountException.class);
	}
}
