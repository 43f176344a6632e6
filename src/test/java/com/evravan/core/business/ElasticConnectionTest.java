/*
 * Tests saving, checking and opening an Elasticsearch connection. The listener opened before all
 * tests is closed after them, and its port is where the saved connection points: the connection is
 * saved through AppConnectionWrapper, read back, and opened through the wrapper and through the
 * contract that AppConnectionFactory looks up by id and organization. A port from
 * TestDatabase.freePort, with nothing listening, must fail the check.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.ElasticConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * Elasticsearch connections: the check, and the opening, are a TCP connect to host and port, which
 * a local listener answers.
 */
public class ElasticConnectionTest {

	private static ServerSocket listener;
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		// Port 0 lets the system choose a free port, which the tests read with getLocalPort.
		listener = new ServerSocket(0);
		userId = ConnectionFixture.user();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		listener.close();
	}

	@Test
	public void savesAndOpensAConnection() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		ElasticConnectionVO saved = (ElasticConnectionVO) wrapper
				.save(AppConnectionTest.elastic(listener.getLocalPort(), userId));
		// Saving runs the connection check and stores its result as "SUCCESS".
		assertEquals("SUCCESS", saved.getTestConnectionStatus());

		ElasticConnectionVO fetched = (ElasticConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "ELASTIC");
		assertEquals(Boolean.TRUE, wrapper.establishConnection(fetched));
		assertEquals(Boolean.TRUE, AppConnectionFactory.getAppConnectionContract(saved.getAppConnectionId(), ORG_ID)
				.establishConnection(saved.getAppConnectionId(), ORG_ID));
	}

	@Test
	public void reportsAnUnreachableServer() throws Exception {
		try {
			new AppConnectionWrapper().isValidConnection(AppConnectionTest.elastic(TestDatabase.freePort(), userId));
			fail("a connection to a closed port was reported valid");
		} catch (BusinessException businessException) {
			// APP2_0002 is the code for a failed connection check.
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}
	}
}
