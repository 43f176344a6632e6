/*
 * Checks generic JDBC connections to the test database. Saving runs a connection test, fetching
 * returns the stored fields, and opening gives a live java.sql.Connection whose driver class comes
 * from its own class loader. The jdbc helper fills the form the way the screen does, taking the
 * driver and jar names from JDBCConnectionDAO. Each test takes a fresh URL from url, so its
 * duplicate check does not collide with rows saved by other tests.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.connection;
import static com.evravan.core.business.ConnectionFixture.databaseName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.dao.JDBCConnectionDAO;
import com.evravan.core.vo.JDBCConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * A generic JDBC connection to the test database, whose driver is loaded from the PostgreSQL
 * driver jar under <node install path>/extlib/jdbc (the build places it there).
 */
public class JDBCConnectionTest {

	/**
	 * Owner of every connection built here, set once in setUp.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		userId = ConnectionFixture.user();
	}

	/** A URL of the test database of its own (connections to one URL and user are one). */
	private static String url() {
		// ApplicationName is a PostgreSQL driver parameter that only labels the session. Each
		// unique suffix therefore gives a distinct URL string that still reaches the same
		// database.
		return BaseConstants.DB_URL + "?ApplicationName=" + ConnectionFixture.unique("jdbc");
	}

	/** The form as the screen fills it: the driver and jar come from the database picked. */
	private static JDBCConnectionVO jdbc(String url, String password) throws Exception {
		JDBCConnectionVO jdbcConnectionVO = connection(new JDBCConnectionVO(), "JDBC", userId);
		// The returned map is read by its DRIVER_NAME and JAR_NAME keys.
		Map<String, String> driver = new JDBCConnectionDAO().fetchJarAndDriverName("PostgreSQL", "", ORG_ID);
		jdbcConnectionVO.setDatabase("PostgreSQL");
		jdbcConnectionVO.setJdbcDatabaseDriverId(3);
		jdbcConnectionVO.setJdbcDatabaseDriverName(driver.get("DRIVER_NAME"));
		jdbcConnectionVO.setJarName(driver.get("JAR_NAME"));
		jdbcConnectionVO.setUrl(url);
		jdbcConnectionVO.setUsername(BaseConstants.DB_USER);
		jdbcConnectionVO.setPassword(password);
		return jdbcConnectionVO;
	}

	@Test
	public void savesAndOpensAConnectionThroughADriverJar() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		String url = url();
		JDBCConnectionVO saved = (JDBCConnectionVO) wrapper.save(jdbc(url, BaseConstants.DB_PASSWORD));
		// Saving tests the connection first, and SUCCESS records that the connection opened.
		assertEquals("SUCCESS", saved.getTestConnectionStatus());

		JDBCConnectionVO fetched = (JDBCConnectionVO) wrapper.fetch(saved.getAppConnectionId(), ORG_ID, "JDBC");
		assertEquals("PostgreSQL", fetched.getDatabase());
		assertEquals("postgresql-42.7.4.jar", fetched.getJarName());
		assertEquals(url, fetched.getUrl());

		// establishConnection returns Object, so the result is cast. The resources close in
		// reverse order: result set, then statement, then connection.
		try (Connection connection = (Connection) wrapper.establishConnection(fetched);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT current_database()")) {
			assertTrue(resultSet.next());
			// Proves the connection reached the test database itself and not some other database.
			assertEquals(databaseName(), resultSet.getString(1));
			// The driver came from the jar, not from the application's class path.
			assertTrue(connection.getClass().getClassLoader() instanceof URLClassLoader);
			// A class loader different from the test class's shows the driver was not resolved
			// through the test's own loader.
			assertNotSame(JDBCConnectionTest.class.getClassLoader(), connection.getClass().getClassLoader());
		}
	}

	@Test
	public void reportsAWrongPasswordAndRejectsASecondConnectionToTheSameUrl() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		try {
			// A fresh URL with the right user and a wrong password, so the check fails on
			// authentication and reports APP2_0002.
			wrapper.isValidConnection(jdbc(url(), "not-the-password"));
			fail("a wrong password was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}

		String url = url();
		JDBCConnectionVO first = (JDBCConnectionVO) wrapper.save(jdbc(url, BaseConstants.DB_PASSWORD));
		try {
			// Same URL and same DB_USER as the first save. The error names the existing connection
			// through its display name in arg1.
			wrapper.save(jdbc(url, BaseConstants.DB_PASSWORD));
			fail("a second connection to the same URL and user was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0001", businessException.getMessageVO().getCode());
			assertEquals(first.getDisplayName(), businessException.getMessageVO().getArg1());
		}
	}
}
