/*
 * Tests SMTP connections against a GreenMail server that starts on a free port before all tests
 * and stops after them. Each helper call gives the connection a new unique user name and registers
 * that account on the server with the password mail#1, so saving with that password passes the
 * login check and any other password fails it. The tests save through AppConnectionWrapper and
 * then fetch, check or open the connection, and one test checks that a connection an organization
 * profile refers to cannot be made inactive.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.connection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.EmailConnectionVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

/**
 * SMTP connections, tried with a real login against an in-process SMTP server that knows one
 * account.
 */
public class EmailConnectionTest {

	private static GreenMail smtpServer;
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		smtpServer = NotificationTestSupport.startSmtp(TestDatabase.freePort());
		userId = ConnectionFixture.user();
	}

	@AfterClass
	public static void tearDown() {
		smtpServer.stop();
	}

	/**
	 * Package-visible so other tests can build an SMTP connection to any port. Login is on ("Y"),
	 * the protocol is "NONE", and the user name is unique on each call; registering the account is
	 * left to the caller.
	 */
	static EmailConnectionVO smtp(int port, String password, int userId) throws Exception {
		EmailConnectionVO emailConnectionVO = connection(new EmailConnectionVO(), "EMAIL", userId);
		emailConnectionVO.setHost("127.0.0.1");
		emailConnectionVO.setPort(port);
		emailConnectionVO.setUserName(ConnectionFixture.unique("mailer"));
		emailConnectionVO.setPassword(password);
		emailConnectionVO.setAuthentication("Y");
		emailConnectionVO.setCommunicationProtocol("NONE");
		return emailConnectionVO;
	}

	/** A connection as a new account of the server, whose password is mail#1, would have it. */
	private static EmailConnectionVO smtp(String password) throws Exception {
		// The password given here goes only into the connection; the account is created with
		// mail#1, which decides whether the login passes.
		EmailConnectionVO emailConnectionVO = smtp(smtpServer.getSmtp().getPort(), password, userId);
		// The server account's address is the user name at evravan.test, and its login is the bare
		// user name the connection sends.
		smtpServer.setUser(emailConnectionVO.getUserName() + "@evravan.test", emailConnectionVO.getUserName(), "mail#1");
		return emailConnectionVO;
	}

	@Test
	public void savesAConnectionThatLogsInAndOpensIt() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		EmailConnectionVO saved = (EmailConnectionVO) wrapper.save(smtp("mail#1"));
		assertTrue(saved.getAppConnectionId() > 0);
		// Saving checks the login and records "SUCCESS" along with the generated id.
		assertEquals("SUCCESS", saved.getTestConnectionStatus());

		EmailConnectionVO fetched = (EmailConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "EMAIL");
		assertEquals(saved.getUserName(), fetched.getUserName());
		assertEquals("Y", fetched.getAuthentication());
		assertEquals(Boolean.TRUE, wrapper.establishConnection(fetched));
	}

	@Test
	public void reportsAWrongPassword() throws Exception {
		try {
			new AppConnectionWrapper().isValidConnection(smtp("not-the-password"));
			fail("a wrong password was accepted");
		} catch (BusinessException businessException) {
			// A rejected login gives APP2_0002, the same code as an unreachable server.
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void keepsAConnectionAnOrganizationProfileSendsWithActive() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		EmailConnectionVO saved = (EmailConnectionVO) wrapper.save(smtp("mail#1"));
		// The profile of an organization of its own, so no other test reads it.
		TestDatabase.update("INSERT INTO COR_ORGANIZATION_PROFILES (ORGANIZATION_PROFILE_ID, ORGANIZATION_ID, "
				+ "EMAIL_CONNECTION_ID) VALUES (nextval('organization_profile_id_seq'), "
				+ "nextval('organization_id_seq'), ?)", saved.getAppConnectionId());
		// The change is only on the returned value object; the save below must refuse it.
		saved.setIsActive("N");
		try {
			wrapper.save(saved);
			fail("a connection an organization profile uses was made inactive");
		} catch (BusinessException businessException) {
			// Email_01 is the code for a connection in use by an organization profile.
			assertEquals("Email_01", businessException.getMessageVO().getCode());
		}
		// The stored flag is still "Y", so the refused save wrote nothing.
		assertEquals("Y", TestDatabase.value("SELECT IS_ACTIVE FROM COR_APP_CONNECTIONS WHERE APP_CONNECTION_ID = ?",
				saved.getAppConnectionId()));
	}
}
