/*
 * Checks SSOBusiness lookups against the test database. A user principal name resolves to that
 * user's id and organization. A near-match or an unknown name raises an AppException that names
 * ToGetUserdetails. An application name resolves to its id, or to 0 when no application has that
 * name. setUp loads the schema and makes one organization, and each test adds its own role and
 * user to it.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.test.TestDatabase;

public class SSOBusinessTest {

	/**
	 * Organization created once in setUp; every test puts its roles, users and lookups in it.
	 */
	private static int orgId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr sso org", false);
	}

	@Test
	public void findsTheUserAndOrganizationOfAPrincipalName() throws Exception {
		int roleId = UsersTestSupport.role("usr SSO Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
		int userId = UsersTestSupport.user("usr_sso_sam", roleId, 0, orgId).getUserId();

		// The user is stored in lower case but looked up in upper case, so the test expects the
		// match to ignore case; the answer is a JSON string whose ids are read back as strings.
		JSONObject user = new JSONObject(new SSOBusiness().ToGetUserdetails("USR_SSO_SAM@UPN.EVRAVAN.TEST"));
		assertEquals(String.valueOf(userId), user.getString("USER_ID"));
		assertEquals(String.valueOf(orgId), user.getString("ORGANIZATION_ID"));
	}

	@Test
	public void answersOnlyThePrincipalNameItself() throws Exception {
		int roleId = UsersTestSupport.role("usr SSO Reader", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
		// This name differs from the asked one only where the asked name has an underscore, which
		// SQL LIKE would take as a one-character wildcard; the lookup must still not find this
		// user.
		UsersTestSupport.user("usrssoxkim", roleId, 0, orgId);
		try {
			new SSOBusiness().ToGetUserdetails("usrsso_kim@upn.evravan.test");
			fail("the principal name of another user was answered");
		} catch (AppException appException) {
			// The failure is checked by the method name the exception carries, not by a message
			// code.
			assertEquals("ToGetUserdetails", appException.getMethodName());
		}
	}

	@Test
	public void refusesAnUnknownPrincipalName() {
		try {
			new SSOBusiness().ToGetUserdetails("usr_nobody@upn.evravan.test");
			fail("an unknown principal name was answered");
		} catch (AppException appException) {
			assertEquals("ToGetUserdetails", appException.getMethodName());
		}
	}

	@Test
	public void findsTheIdOfAnApplicationByName() throws Exception {
		// The id is drawn from the sequence first so the inserted row and the expected value are
		// the same number.
		int applicationId = (int) number("SELECT nextval('application_id_seq')");
		TestDatabase.update("INSERT INTO COR_APPLICATIONS (APPLICATION_ID, APPLICATION_NAME, DISPLAY_NAME, SHORT_CODE, "
				+ "APPLICATION_TYPE, IS_ACTIVE) VALUES (?, 'usr_sso_portal', 'usr SSO Portal', 'USRP', 'STANDARD', 'Y')",
				applicationId);
		assertEquals(applicationId, new SSOBusiness().fetchAppId("usr_sso_portal", orgId));
		// A name with no application gives 0, not an exception.
		assertEquals(0, new SSOBusiness().fetchAppId("usr_no_such_app", orgId));
	}
}
