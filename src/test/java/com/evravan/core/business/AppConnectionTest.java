/*
 * A listener on a free local port is opened once per class and serves as the endpoint of every
 * Elasticsearch connection saved here; the schema and an owning user are set up first. Tests save
 * connections through AppConnectionWrapper and fetch them back. They list them per user and check
 * name and duplicate rules by message code. An SMTP connection is opened through
 * AppConnectionFactory, with and without retries, against a GreenMail server that is stopped and
 * restarted.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.codes;
import static com.evravan.core.business.ConnectionFixture.connection;
import static com.evravan.core.business.ConnectionFixture.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.EmailConnectionVO;
import com.evravan.core.vo.ElasticConnectionVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

/**
 * The connection registry, through AppConnectionWrapper and AppConnectionFactory as the connection
 * screens call them: mostly on Elasticsearch connections, whose check is a TCP connect that a local
 * listener answers.
 */
public class AppConnectionTest {

	/**
	 * Bound to port 0, so the OS picks a free port. Nothing accepts from it; a TCP connect
	 * completes through the listen backlog, which is all the connection check needs.
	 */
	private static ServerSocket listener;
	/**
	 * Owner of the connections saved in these tests.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		listener = new ServerSocket(0);
		userId = ConnectionFixture.user();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		listener.close();
	}

	/**
	 * Builds an unsaved ELASTIC connection for userId pointing at localhost and the given port,
	 * with a plain password that save stores encrypted.
	 */
	static ElasticConnectionVO elastic(int port, int userId) throws Exception {
		ElasticConnectionVO elasticConnectionVO = connection(new ElasticConnectionVO(), "ELASTIC", userId);
		elasticConnectionVO.setHost("localhost");
		elasticConnectionVO.setPort(port);
		elasticConnectionVO.setClusterName(unique("cluster"));
		elasticConnectionVO.setPassword("elastic#1");
		return elasticConnectionVO;
	}

	/**
	 * Lists ELASTIC connections (endpoint id 5) of ORG_ID as loggedUserId sees them, and returns
	 * only their display names.
	 */
	private static List<String> listed(int loggedUserId) throws Exception {
		AppConnectionVO criteria = new AppConnectionVO();
		criteria.setEndpointName("ELASTIC");
		criteria.setEndpointId(5);
		criteria.setOrgId(ORG_ID);
		criteria.setLoggedUserId(loggedUserId);
		List<AppVO> connections = new AppConnectionWrapper().fetch(criteria);
		return connections.stream().map(vo -> ((AppConnectionVO) vo).getDisplayName()).collect(Collectors.toList());
	}

	@Test
	public void savesFetchesAndListsConnections() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		ElasticConnectionVO saved = (ElasticConnectionVO) wrapper.save(elastic(listener.getLocalPort(), userId));
		assertTrue(saved.getAppConnectionId() > 0);

		ElasticConnectionVO fetched = (ElasticConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "ELASTIC");
		assertEquals(saved.getDisplayName(), fetched.getDisplayName());
		assertEquals(listener.getLocalPort(), fetched.getPort());
		assertEquals("ELASTIC", fetched.getEndpointName());
		assertEquals("Y", fetched.getIsDestination());
		assertNotNull(fetched.getGUID());
		// The stored password differs from the plain text, and StringEncrypter.decrypt gives the
		// plain text back.
		assertNotEquals("elastic#1", fetched.getPassword());
		assertEquals("elastic#1", StringEncrypter.decrypt(fetched.getPassword()));

		// The owner reads his connection; a user it is not shared with does not see it.
		assertTrue(listed(userId).contains(saved.getDisplayName()));
		// A newly created user has no share in the connection, so it is not listed for them.
		assertFalse(listed(ConnectionFixture.user()).contains(saved.getDisplayName()));
	}

	@Test
	public void setsDefaultValuesWithTheUsersRights() throws Exception {
		AppConnectionVO defaults = new AppConnectionWrapper().setDefaultValues(elastic(listener.getLocalPort(), userId));
		assertEquals("Y", defaults.getIsActive());
		// The create right comes back as the string "1", not as a boolean or "Y".
		assertEquals("1", defaults.getRecordPrivilegeVO().getCanCreate());
	}

	@Test
	public void rejectsDuplicatesAndAMissingDisplayName() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		ElasticConnectionVO first = (ElasticConnectionVO) wrapper.save(elastic(listener.getLocalPort(), userId));

		ElasticConnectionVO sameName = elastic(listener.getLocalPort(), userId);
		// doesNameAlreadyExist throws APP2_0005 for a taken connection name without saving
		// anything.
		sameName.setAppConnectionName(first.getAppConnectionName());
		try {
			wrapper.doesNameAlreadyExist(sameName);
			fail("a second connection of the same name was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0005", businessException.getMessageVO().getCode());
		}

		ElasticConnectionVO sameServer = elastic(listener.getLocalPort(), userId);
		// Copying display name and cluster name makes save report both APP2_0012 and APP2_0001 in
		// one exception. codes joins them and serves as the assertion message.
		sameServer.setDisplayName(first.getDisplayName());
		sameServer.setClusterName(first.getClusterName());
		try {
			wrapper.save(sameServer);
			fail("a second connection of the same display name and cluster was saved");
		} catch (BusinessException businessException) {
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0012"));
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0001"));
		}

		ElasticConnectionVO unnamed = elastic(listener.getLocalPort(), userId);
		// A display name of a single space counts as missing and gives APP2_0026.
		unnamed.setDisplayName(" ");
		try {
			wrapper.save(unnamed);
			fail("a connection without a display name was saved");
		} catch (BusinessException businessException) {
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0026"));
		}
	}

	/**
	 * Starts an SMTP server on the port and adds the login's mailbox with password mail#1, the
	 * same password the connection is built with.
	 */
	private static GreenMail smtpServer(int port, String login) {
		GreenMail greenMail = NotificationTestSupport.startSmtp(port);
		greenMail.setUser(login + "@evravan.test", login, "mail#1");
		return greenMail;
	}

	/**
	 * Opening a connection by its id retries as the connection's own settings say: with two
	 * retries a second apart it reaches an SMTP server that comes up after the first attempt;
	 * without retries the first failure is the answer.
	 */
	@Test
	public void opensAConnectionWithItsRetrySettings() throws Exception {
		int port = TestDatabase.freePort();
		EmailConnectionVO emailConnectionVO = EmailConnectionTest.smtp(port, "mail#1", userId);
		emailConnectionVO.setIsAutoRetryEnabled("Y");
		emailConnectionVO.setIsAutoRetryOverrideEnabled("N");
		emailConnectionVO.setAutoRetryAttempts(2);
		emailConnectionVO.setAutoRetryInterval(1);
		GreenMail smtpServer = smtpServer(port, emailConnectionVO.getUserName());
		int id = ((AppConnectionVO) new AppConnectionWrapper().save(emailConnectionVO)).getAppConnectionId();
		// The server is stopped right after save, so the contract's first attempt fails.
		smtpServer.stop();
		AppConnectionContract contract = AppConnectionFactory.getAppConnectionContract(id, ORG_ID);

		GreenMail[] restarted = new GreenMail[1];
		// Restarts the server 400 ms later, within the one-second retry interval. The one-element
		// array lets the lambda hand the new server back to the test thread.
		Thread later = new Thread(() -> {
			try {
				Thread.sleep(400);
			} catch (InterruptedException interruptedException) {
				return;
			}
			restarted[0] = smtpServer(port, emailConnectionVO.getUserName());
		});
		later.start();
		try {
			assertEquals(Boolean.TRUE, contract.establishConnection(id, ORG_ID));
		} finally {
			// Joining before stop ensures the restart thread has finished before restarted[0] is
			// read.
			later.join();
			restarted[0].stop();
		}

		// Retry is switched off directly in the table. establishConnection reads settings by id,
		// so the same contract now fails on the first attempt; under 1000 ms shows that no
		// one-second retry wait happened.
		TestDatabase.update("UPDATE COR_APP_CONNECTIONS SET IS_AUTO_RETRY_ENABLED = 'N' WHERE APP_CONNECTION_ID = ?", id);
		long start = System.currentTimeMillis();
		try {
			contract.establishConnection(id, ORG_ID);
			fail("a connection to a stopped server was opened");
		} catch (AppException appException) {
			assertTrue(System.currentTimeMillis() - start < 1000);
		}
	}
}
