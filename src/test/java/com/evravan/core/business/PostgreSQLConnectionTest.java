/*
 * Saves, validates and opens PostgreSQL connections aimed at the test database itself. One save
 * succeeds and is then fetched and opened by its id. A repeat save of the same target, a wrong
 * password and a database where tables cannot be created each end in a BusinessException whose
 * codes are checked.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.connection;
import static com.evravan.core.business.ConnectionFixture.databaseName;
import static com.evravan.core.business.ConnectionFixture.databaseUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.vo.PostgreSQLConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * PostgreSQL connections to the test database; as a destination the connection's privileges are
 * tried with node/resources/postgresql_datamart_privileges.xml.
 */
public class PostgreSQLConnectionTest {

	/**
	 * Fixture user id from setUp, used as the logged user of every VO that postgresql() builds.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		userId = ConnectionFixture.user();
	}

	/**
	 * Port comes from the test database URI and user from BaseConstants, so only host, database
	 * and password vary between tests; isDestination Y subjects the save to the privilege check.
	 */
	private static PostgreSQLConnectionVO postgresql(String host, String database, String password) throws Exception {
		PostgreSQLConnectionVO postgreSQLConnectionVO = connection(new PostgreSQLConnectionVO(), "POSTGRESQL", userId);
		postgreSQLConnectionVO.setHost(host);
		postgreSQLConnectionVO.setPort(databaseUri().getPort());
		postgreSQLConnectionVO.setDatabase(database);
		postgreSQLConnectionVO.setUsername(BaseConstants.DB_USER);
		postgreSQLConnectionVO.setPassword(password);
		postgreSQLConnectionVO.setIsDestination("Y");
		return postgreSQLConnectionVO;
	}

	@Test
	public void savesADestinationAndOpensItByItsId() throws Exception {
		AppConnectionWrapper wrapper = new AppConnectionWrapper();
		PostgreSQLConnectionVO saved = (PostgreSQLConnectionVO) wrapper
				.save(postgresql("127.0.0.1", databaseName(), BaseConstants.DB_PASSWORD));
		int id = saved.getAppConnectionId();
		assertTrue(id > 0);
		// A new PostgreSQL connection is its own data mart.
		assertEquals(id, saved.getDataMartId());
		assertEquals(id, wrapper.fetchDataMart(id, ORG_ID));
		// The privilege script cleaned up after itself.
		assertEquals(0, TestDatabase.number(
				"SELECT COUNT(*) FROM pg_class WHERE relname IN ('evr_privilege_check', 'evr_privilege_check_proc')"));

		PostgreSQLConnectionVO fetched = (PostgreSQLConnectionVO) wrapper.fetch(id, ORG_ID, "POSTGRESQL");
		assertEquals("127.0.0.1", fetched.getHost());
		assertEquals(databaseName(), fetched.getDatabase());

		// The connection is obtained from the factory by id alone, and current_database() confirms
		// that it points at the saved database.
		try (Connection connection = (Connection) AppConnectionFactory.getAppConnectionContract(id, ORG_ID)
				.establishConnection(id, ORG_ID);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT current_database()")) {
			assertTrue(resultSet.next());
			assertEquals(databaseName(), resultSet.getString(1));
		}

		try {
			// Same host, database and user as the saved connection, so this save fails with
			// APP2_0001 among its codes.
			wrapper.save(postgresql("127.0.0.1", databaseName(), BaseConstants.DB_PASSWORD));
			fail("a second connection to the same database and user was saved");
		} catch (BusinessException businessException) {
			assertTrue(ConnectionFixture.codes(businessException).contains("APP2_0001"));
		}
	}

	@Test
	public void reportsAWrongPassword() throws Exception {
		try {
			// The wrong password surfaces as the single message APP2_0002, the same code reported
			// for the unreachable Oracle server.
			new AppConnectionWrapper().isValidConnection(postgresql("localhost", databaseName(), "not-the-password"));
			fail("a wrong password was accepted");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void refusesADestinationWhereTablesCannotBeCreated() throws Exception {
		// The user may connect to the server's postgres database but create nothing in it.
		PostgreSQLConnectionVO destination = postgresql("localhost", "postgres", BaseConstants.DB_PASSWORD);
		// The refusal names the failed statement in arg1, here CREATE TABLE.
		try {
			new AppConnectionWrapper().save(destination);
			fail("a destination without the right to create tables was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0043", businessException.getMessageVO().getCode());
			assertEquals("CREATE TABLE", businessException.getMessageVO().getArg1());
		}
		// No row with the generated display name exists afterwards, so the failed check left
		// nothing in COR_APP_CONNECTIONS.
		assertEquals(0, TestDatabase.number("SELECT COUNT(*) FROM COR_APP_CONNECTIONS WHERE DISPLAY_NAME = ?",
				destination.getDisplayName()));
	}
}
