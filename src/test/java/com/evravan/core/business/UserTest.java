/*
 * Tests User: saving a new user with its profile, sharing groups and account mail, updating a user
 * with mail, giving a role's responsibilities only once, refusing a duplicate name in any case,
 * and locking after failed logins. setUp creates one organization with mail, which starts the
 * shared in-process SMTP server through UsersTestSupport, and a clerk role under Administrator.
 * Users persist across tests in this organization, so each test uses its own user name. mailTo
 * searches every message the shared server has received, so it can also see mail sent by earlier
 * tests.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.security.BaseSecurityUtils;
import com.evravan.core.vo.ResponsibilityVO;
import com.evravan.core.vo.RoleVO;
import com.evravan.core.vo.UserVO;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.evravan.test.TestDatabase;

public class UserTest {

	private static int orgId;
	private static RoleVO role;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr user org", true);
		role = UsersTestSupport.role("usr User Clerk", UsersTestSupport.administratorRoleId(), orgId);
	}

	/**
	 * Returns the first received message with the address among its recipients, which is why
	 * addresses must differ between tests. fail throws, so the final return is never reached.
	 */
	private static MimeMessage mailTo(String address) throws Exception {
		GreenMail greenMail = UsersTestSupport.smtpServer();
		for (MimeMessage message : greenMail.getReceivedMessages()) {
			if (Arrays.stream(message.getAllRecipients()).anyMatch(recipient -> recipient.toString().equals(address))) {
				return message;
			}
		}
		fail("no mail to " + address);
		return null;
	}

	@Test
	public void savesANewUserWithItsProfileSharingGroupsAndAccountMail() throws Exception {
		User user = new User();
		UserVO saved = UsersTestSupport.user("usr_alice", role.getRoleId(), 0, orgId);
		assertTrue(saved.getUserId() > 0);

		UserVO fetched = (UserVO) user.fetch(saved.getUserId(), orgId);
		assertEquals("usr_alice", fetched.getUserName());
		assertEquals("usr User Clerk", fetched.getRole());
		// A new user starts with the reset flag NEW and is not locked.
		assertEquals("NEW", fetched.getPasswordResetFlag());
		assertEquals("N", fetched.getIsLocked());
		assertTrue(fetched.isEmailconnectionAvailable());
		// The stored password is BaseSecurityUtils.getCredentials of the user name and the plain
		// password, not the plain text.
		assertEquals(new BaseSecurityUtils().getCredentials("usr_alice", "Secret#1"), fetched.getPassword());
		assertTrue(user.fetchAll(orgId).stream().map(vo -> ((UserVO) vo).getUserName()).collect(Collectors.toList())
				.contains("usr_alice"));

		// The profile takes the organization's en$US locale. It is lowered here so the comparison
		// ignores case.
		assertEquals("en$us", value("SELECT LOWER(LOCALE) FROM COR_USER_PROFILES WHERE USER_ID = ?", saved.getUserId()));
		// the user's own three groups, keyed by the user's GUID, and the role's group, each with the user
		assertEquals(fetched.getGUID(), saved.getGUID());
		assertEquals(3, number("SELECT COUNT(*) FROM COR_RCD_SHR_GROUPS GRP JOIN COR_RCD_SHR_GROUP_MEMBERS MBR "
				+ "ON (GRP.RCD_SHR_GROUP_ID = MBR.RCD_SHR_GROUP_ID) WHERE GRP.SOURCE_GROUP_GUID = ? AND MBR.USER_ID = ?",
				saved.getGUID(), saved.getUserId()));
		// The ROLE_ALONE group is keyed by the role's GUID. Exactly one matching row means the
		// user joined the role's group once.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_RCD_SHR_GROUPS GRP JOIN COR_RCD_SHR_GROUP_MEMBERS MBR "
				+ "ON (GRP.RCD_SHR_GROUP_ID = MBR.RCD_SHR_GROUP_ID) WHERE GRP.SOURCE_GROUP_GUID = ? "
				+ "AND GRP.GROUP_TYPE = 'ROLE_ALONE' AND MBR.USER_ID = ?", role.getGUID(), saved.getUserId()));

		MimeMessage mail = mailTo("usr_alice@evravan.test");
		assertEquals("User Account Created", mail.getSubject());
		String body = GreenMailUtil.getBody(mail);
		// The account mail carries both the user name and the plain password Secret#1 in its body.
		assertTrue(body, body.contains("usr_alice") && body.contains("Secret#1"));
	}

	@Test
	public void updatesAUserAndMailsTheChange() throws Exception {
		User user = new User();
		UserVO saved = UsersTestSupport.user("usr_bob", role.getRoleId(), 0, orgId);
		UserVO fetched = (UserVO) user.fetch(saved.getUserId(), orgId);
		fetched.setTitle("Dr");
		fetched.setEmail("usr_bob.new@evravan.test");
		fetched.setEmailIdentifier("email");
		// Setting the previous role to the current one keeps the role unchanged.
		fetched.setPreviousRoleId(fetched.getRoleId());
		fetched.setOrgId(orgId);
		fetched.setLoggedUserId(1);
		// Passing the stored credential back as the encrypted password keeps the password: after
		// saving, it still equals the credential of Secret#1.
		fetched.setEncryptedPassword(fetched.getPassword());
		user.save(fetched);

		UserVO updated = (UserVO) user.fetch(saved.getUserId(), orgId);
		assertEquals("Dr", updated.getTitle());
		assertEquals(saved.getGUID(), updated.getGUID());
		assertEquals(new BaseSecurityUtils().getCredentials("usr_bob", "Secret#1"), updated.getPassword());
		// Still one profile row, so the update changed the existing profile rather than adding
		// another.
		assertEquals(1, number("SELECT COUNT(*) FROM COR_USER_PROFILES WHERE USER_ID = ?", saved.getUserId()));
		// The change mail goes to the new address.
		assertEquals("User Account Updated", mailTo("usr_bob.new@evravan.test").getSubject());
	}

	@Test
	public void givesAUserTheResponsibilitiesOfItsRoleOnce() throws Exception {
		// The auditor role sits below the clerk role. The responsibility is linked to it directly
		// in COR_ROLE_RESP_A before any user is created.
		RoleVO auditorRole = UsersTestSupport.role("usr User Auditor", role.getRoleId(), orgId);
		ResponsibilityVO responsibilityVO = new Responsibility().setDefaultValues(new ResponsibilityVO());
		responsibilityVO.setResponsibilityName("usr Audit Desk");
		responsibilityVO.setOrgId(orgId);
		responsibilityVO.setLoggedUserId(1);
		int responsibilityId = ((ResponsibilityVO) new Responsibility().save(responsibilityVO)).getResponsibilityId();
		TestDatabase.update("INSERT INTO COR_ROLE_RESP_A (ROLE_RESP_A_ID, ROLE_ID_P, RESPONSIBILITY_ID_S) "
				+ "VALUES (nextval('role_resp_a_id_seq'), ?, ?)", auditorRole.getRoleId(), responsibilityId);

		UserVO saved = UsersTestSupport.user("usr_erin", auditorRole.getRoleId(), 0, orgId);
		String assigned = "SELECT COUNT(*) FROM COR_USER_RESP_A WHERE USER_ID_P = ? AND RESPONSIBILITY_ID_S = ?";
		assertEquals(1, number(assigned, saved.getUserId(), responsibilityId));
		// Running the assignment again for the same user and role leaves the count at 1, so pairs
		// already present are skipped.
		new User().saveUserResponsibilityAssignment(saved.getUserId(), auditorRole.getRoleId(), 0, orgId);
		assertEquals(1, number(assigned, saved.getUserId(), responsibilityId));
	}

	@Test
	public void rejectsAUserNameTakenInAnyCase() throws Exception {
		UsersTestSupport.user("usr_carol", role.getRoleId(), 0, orgId);
		try {
			// This name differs from usr_carol only in case. Save refuses it with APP1_0005 and
			// writes no second row.
			UsersTestSupport.user("USR_Carol", role.getRoleId(), 0, orgId);
			fail("a second user with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0005", businessException.getMessageVO().getCode());
		}
		assertEquals(1, number("SELECT COUNT(*) FROM COR_USERS WHERE UPPER(USERNAME) = 'USR_CAROL'"));
	}

	@Test
	public void locksOnTheFifthFailedLoginUntilUnlockedOrReset() throws Exception {
		User user = new User();
		UserVO saved = UsersTestSupport.user("usr_dave", role.getRoleId(), 0, orgId);
		// Four failures leave the account open and the fifth locks it, so the limit is five.
		for (int failure = 1; failure <= 4; failure++) {
			user.updateFailureLoginCount("usr_dave");
		}
		assertFalse(user.isUserLocked("usr_dave", orgId));
		user.updateFailureLoginCount("usr_dave");
		assertTrue(user.isUserLocked("usr_dave", orgId));
		assertEquals(5, ((UserVO) user.fetch(saved.getUserId(), orgId)).getInvalidLoginCount());

		// unlock reports success by throwing BusinessException with an INFO message, so the test
		// has to catch it. It also resets the failure count to 0.
		try {
			user.unlock(saved.getUserId(), orgId);
			fail("unlock reports its success as an information message");
		} catch (BusinessException businessException) {
			assertEquals(MessageType.INFO, businessException.getMessageVO().getType());
			assertEquals("key.message.Unlock", businessException.getMessageVO().getMessage());
		}
		assertFalse(user.isUserLocked("usr_dave", orgId));
		assertEquals(0, ((UserVO) user.fetch(saved.getUserId(), orgId)).getInvalidLoginCount());

		for (int failure = 1; failure <= 5; failure++) {
			user.updateFailureLoginCount("usr_dave");
		}
		assertTrue(user.isUserLocked("usr_dave", orgId));
		// After a second run of five failures, resetLoginCount also unlocks the account.
		user.resetLoginCount("usr_dave", orgId);
		assertFalse(user.isUserLocked("usr_dave", orgId));
	}
}
