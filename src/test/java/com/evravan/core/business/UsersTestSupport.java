package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.update;

import java.io.IOException;

import com.evravan.core.vo.RoleVO;
import com.evravan.core.vo.UserVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

/**
 * What the users-and-access tests share: an organization of their own per test class (with its
 * profile and, when asked, the e-mail connection to an in-process SMTP server), roles below the
 * seeded Administrator role and users saved through User.save, and plain SQL look-ups.
 */
public final class UsersTestSupport {

	private static GreenMail greenMail;

	private UsersTestSupport() {
	}

	/** The in-process SMTP server, started once for the test run on a free port. */
	public static synchronized GreenMail smtpServer() throws IOException {
		// Started on first use. The synchronized method makes every test class share the one
		// server and its port.
		if (greenMail == null) {
			greenMail = NotificationTestSupport.startSmtp(TestDatabase.freePort());
		}
		return greenMail;
	}

	/**
	 * A new organization with its profile (locale en$US, 30 days of password validity); with mail,
	 * its profile points at an SMTP connection to the in-process server.
	 */
	public static int newOrganization(String name, boolean mail) throws Exception {
		int orgId = (int) number("SELECT nextval('organization_id_seq')");
		// Stays 0 when no mail is wanted, and that 0 is stored as the profile's e-mail connection.
		int connectionId = 0;
		update("INSERT INTO COR_ORGANIZATIONS (ORGANIZATION_ID, ORGANIZATION_NAME, GUID, CREATED_BY, CREATED_ON, "
				+ "LAST_MODIFIED_BY, LAST_MODIFIED_ON) VALUES (?, ?, ?, 1, 0, 1, 0)", orgId, name,
				"ORG-" + orgId);
		if (mail) {
			// One connection per organization: orgId 42 gives connection id 900042.
			connectionId = 900000 + orgId;
			update("INSERT INTO COR_EMAIL_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, USERNAME, PASSWORD, AUTHENTICATION, "
					+ "COMMUNICATION_PROTOCOL) VALUES (?, '127.0.0.1', ?, 'admin@evravan.test', '', 'N', 'NONE')",
					connectionId, smtpServer().getSmtp().getPort());
		}
		update("INSERT INTO COR_ORGANIZATION_PROFILES (ORGANIZATION_PROFILE_ID, ORGANIZATION_ID, LOCALE, TIME_ZONE, "
				+ "DATE_FORMAT, PASSWORD_EXPIRY_DAYS, EMAIL_CONNECTION_ID, GUID, CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, "
				+ "LAST_MODIFIED_ON) VALUES (nextval('organization_profile_id_seq'), ?, 'en$US', 'UTC', 'dd/MM/yyyy', 30, ?, "
				+ "?, 1, 0, 1, 0)", orgId, connectionId, "ORGPROF-" + orgId);
		return orgId;
	}

	public static int administratorRoleId() throws Exception {
		return (int) number("SELECT ROLE_ID FROM COR_ROLES WHERE ROLE_NAME = 'Administrator'");
	}

	/** A role saved through Role.save below the given superior role. */
	public static RoleVO role(String name, int superiorRoleId, int orgId) throws Exception {
		RoleVO roleVO = new RoleVO();
		roleVO.setRoleName(name);
		roleVO.setDescription(name + " role");
		roleVO.setSuperiorRoleId(superiorRoleId);
		roleVO.setRoleOrder(1);
		roleVO.setIsSeeded("N");
		roleVO.setOrgId(orgId);
		roleVO.setLoggedUserId(1);
		return (RoleVO) new Role().save(roleVO);
	}

	/** A new user as the user screen sends it: active, unlocked, with a role and a manager. */
	public static UserVO newUser(String userName, int roleId, int managerId, int orgId) {
		UserVO userVO = new UserVO();
		userVO.setUserName(userName);
		// Every user gets the password Secret#1, which the login and mail tests rely on.
		userVO.setPassword("Secret#1");
		userVO.setFirstName("First");
		userVO.setLastName("Last");
		userVO.setTitle("Mr");
		// The address is derived from the user name, which is what mail look-ups search for.
		userVO.setEmail(userName + "@evravan.test");
		userVO.setUserPrincipalName(userName + "@upn.evravan.test");
		userVO.setRoleId(roleId);
		userVO.setManagerId(managerId);
		userVO.setIsLocked("N");
		userVO.setOrganizationId(orgId);
		userVO.setOrgId(orgId);
		userVO.setLoggedUserId(1);
		return userVO;
	}

	public static UserVO user(String userName, int roleId, int managerId, int orgId) throws Exception {
		return (UserVO) new User().save(newUser(userName, roleId, managerId, orgId));
	}
}
