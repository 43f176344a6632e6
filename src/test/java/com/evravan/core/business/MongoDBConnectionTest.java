/*
 * Checks MongoDB connections. The connection check is a TCP connect, which a local ServerSocket
 * accepts. Opening a connection is expected to give a com.mongodb.MongoClient whose loader's
 * parent is the platform class loader, so the driver classes come from the jars and not from the
 * application class path. A second connection is a duplicate when it names the same database.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.codes;
import static com.evravan.core.business.ConnectionFixture.connection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.MongoDBConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * MongoDB connections: the check is a TCP connect, which a local listener answers; opening one
 * builds a MongoClient from the driver jars under <node install path>/extlib/mongo (the build
 * places them there).
 */
public class MongoDBConnectionTest {

	/**
	 * Bound to a free port in setUp. Incoming connects complete through the system's backlog even
	 * though accept is never called.
	 */
	private static ServerSocket listener;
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

	private static MongoDBConnectionVO mongo(int port) throws Exception {
		MongoDBConnectionVO mongoDBConnectionVO = connection(new MongoDBConnectionVO(), "MONGODB", userId);
		mongoDBConnectionVO.setHost("localhost");
		mongoDBConnectionVO.setPort(port);
		// A unique database name keeps the saved connections apart, except where the duplicate
		// test copies a name on purpose.
		mongoDBConnectionVO.setDatabase(ConnectionFixture.unique("db"));
		mongoDBConnectionVO.setPassword("mongo#1");
		return mongoDBConnectionVO;
	}

	@Test
	public void savesAConnectionAndOpensAClient() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		MongoDBConnectionVO saved = (MongoDBConnectionVO) wrapper.save(mongo(listener.getLocalPort()));
		assertEquals("SUCCESS", saved.getTestConnectionStatus());

		MongoDBConnectionVO fetched = (MongoDBConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "MONGODB");
		assertEquals(saved.getDatabase(), fetched.getDatabase());
		// Kept as Object. Its class is checked by name and closed through reflection, so the test
		// needs no compile-time reference to the driver.
		Object client = wrapper.establishConnection(fetched);
		try {
			assertEquals("com.mongodb.MongoClient", client.getClass().getName());
			assertSame(ClassLoader.getPlatformClassLoader(), client.getClass().getClassLoader().getParent());
		} finally {
			// In finally, so the client is closed even when an assertion fails.
			client.getClass().getMethod("close").invoke(client);
		}
	}

	@Test
	public void reportsAnUnreachableServerAndRejectsADuplicate() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		try {
			// Nothing listens on this port, so the TCP check fails and the error is reported as
			// APP2_0002.
			wrapper.isValidConnection(mongo(TestDatabase.freePort()));
			fail("a connection to a closed port was reported valid");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}

		MongoDBConnectionVO first = (MongoDBConnectionVO) wrapper.save(mongo(listener.getLocalPort()));
		MongoDBConnectionVO second = mongo(listener.getLocalPort());
		// Copying the first connection's database name makes this connection a duplicate, which
		// save rejects with APP2_0001.
		second.setDatabase(first.getDatabase());
		try {
			wrapper.save(second);
			fail("a second connection to the same database was saved");
		} catch (BusinessException businessException) {
			assertTrue(codes(businessException), codes(businessException).contains("APP2_0001"));
		}
	}
}
