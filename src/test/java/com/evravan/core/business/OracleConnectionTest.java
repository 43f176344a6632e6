/*
 * Tests Oracle connections through AppConnectionWrapper and AppConnectionFactory, using rows
 * written straight into COR_APP_CONNECTIONS and COR_ORACLE_CONNECTIONS, so fetching does not
 * depend on save. setUp loads the schema before creating the fixture user, whose id fills the
 * created-by columns of every stored row.
 */
package com.evravan.core.business;

import static com.evravan.core.business.ConnectionFixture.ORG_ID;
import static com.evravan.core.business.ConnectionFixture.codes;
import static com.evravan.core.business.ConnectionFixture.connection;
import static com.evravan.core.business.ConnectionFixture.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.OracleConnectionVO;
import com.evravan.test.TestDatabase;

/**
 * Oracle connections. No Oracle server or driver is here: a stored connection is fetched and
 * opened as far as the connect, whose failure is reported; a meta connection opens the platform's
 * own database; a new one is validated and refused because its connection test fails.
 */
public class OracleConnectionTest {

	/**
	 * Set once in setUp; it is the creator of every stored connection and the logged user of new
	 * ones.
	 */
	private static int userId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		userId = ConnectionFixture.user();
	}

	/** A connection as saved before, straight into its tables; returns its id. */
	private static int stored(String name, String host, String isMeta) throws Exception {
		// The new id also serves as the data mart id. The password is stored encrypted, and fetch
		// hands it back still encrypted, as the decrypt in the first test shows.
		int id = (int) TestDatabase.number("SELECT nextval('app_connection_id_seq')");
		TestDatabase.update("INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_ID, APP_CONNECTION_NAME, DISPLAY_NAME, "
				+ "ENDPOINT_ID, IS_ACTIVE, IS_SOURCE, IS_DESTINATION, DATA_MART_ID, AUTO_RETRY_ATTEMPTS, AUTO_RETRY_INTERVAL, "
				+ "IS_META, IS_SEEDED, GUID, CREATED_BY, LAST_MODIFIED_BY) "
				+ "VALUES (?, ?, ?, 1, 'Y', 'Y', 'N', ?, 0, 0, ?, 'N', ?, ?, ?)", id, name, name.toUpperCase(), id, isMeta,
				name, userId, userId);
		TestDatabase.update("INSERT INTO COR_ORACLE_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, USERNAME, PASSWORD, "
				+ "CONNECT_DATA_BY, CONNECT_DATA_NAME) VALUES (?, ?, 1521, 'scott', ?, 'SERVICE', 'XEPDB1')", id, host,
				StringEncrypter.encrypt("tiger"));
		return id;
	}

	@Test
	public void fetchesAndOpensStoredConnections() throws Exception {
		// The .invalid domain is reserved and never resolves, so opening this non-meta connection
		// must fail, with APP2_0002.
		int id = stored(unique("oracle"), "oracle.invalid", "N");
		OracleConnectionVO fetched = (OracleConnectionVO) new AppConnectionWrapper().fetch(id, ORG_ID, "ORACLE");
		assertEquals("oracle.invalid", fetched.getHost());
		assertEquals("SERVICE", fetched.getConnectDataBy());
		assertEquals("tiger", StringEncrypter.decrypt(fetched.getPassword()));

		AppConnectionContract contract = AppConnectionFactory.getAppConnectionContract(id, ORG_ID);
		try {
			contract.establishConnection(id, ORG_ID);
			fail("a connection to an Oracle server that is not there was opened");
		} catch (BusinessException businessException) {
			assertEquals("APP2_0002", businessException.getMessageVO().getCode());
		}

		// Same unreachable host but IS_META Y: establishConnection still returns a live
		// Connection, to the platform database, and try-with-resources closes it.
		int metaId = stored(unique("oracle-meta"), "oracle.invalid", "Y");
		try (Connection connection = (Connection) contract.establishConnection(metaId, ORG_ID)) {
			assertTrue(connection.isValid(5));
		}
	}

	@Test
	public void refusesANewConnectionThatCannotConnect() throws Exception {
		String host = unique("oracle") + ".invalid";
		String name = unique("oracle");
		// The stored row shares its display name and host with the new VO built below.
		stored(name, host, "N");
		OracleConnectionVO oracleConnectionVO = connection(new OracleConnectionVO(), "ORACLE", userId);
		oracleConnectionVO.setDisplayName(name.toUpperCase());
		oracleConnectionVO.setHost(host);
		oracleConnectionVO.setPort(1521);
		oracleConnectionVO.setUsername("scott");
		oracleConnectionVO.setPassword("tiger");
		oracleConnectionVO.setConnectDataBy("SERVICE");
		oracleConnectionVO.setConnectDataName("XEPDB1");
		// save gathers several failures into one exception; the codes are checked by containment,
		// since neither their order nor the absence of other codes is asserted.
		try {
			new AppConnectionWrapper().save(oracleConnectionVO);
			fail("an Oracle connection was saved without a server");
		} catch (BusinessException businessException) {
			String codes = codes(businessException);
			assertTrue(codes, codes.contains("APP2_0012"));
			assertTrue(codes, codes.contains("APP2_0001"));
			assertTrue(codes, codes.contains("APP2_0002"));
		}
	}
}
