/*
 * Checks that ManageIndex creates, shares, drops and rebuilds indexes on a data mart table as
 * clients ask for columns, and records which client uses which index. Each request opens a
 * metadata session and a data mart connection, then runs createOrDropIndex inside a transaction it
 * commits. The real indexes are then read from the PostgreSQL catalog, and the bookkeeping from
 * the COR index tables, each as sorted strings. Each test uses its own fact table, so the indexes
 * of different tests never mix.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

/**
 * The data mart is a table of this PostgreSQL database; the bookkeeping goes to the metadata tables
 * through the metadata session, which the caller commits.
 */
public class ManageIndexTest {

	@BeforeClass
	public static void layData() throws Exception {
		TestDatabase.load();
		try (Connection connection = DatabaseUtilities.getDBConnection(1);
				Statement statement = connection.createStatement()) {
			// Organization 1's database also serves as the data mart, so these tables get the real
			// indexes.
			statement.execute("CREATE TABLE ASG_SALES_FACTS (REGION VARCHAR(30), PRODUCT VARCHAR(30), AMOUNT NUMERIC)");
			statement.execute("CREATE TABLE ASG_ORDER_FACTS (ORDER_NO VARCHAR(30), LINE_NO NUMERIC)");
			statement.execute("CREATE TABLE ASG_STOCK_FACTS (STORE VARCHAR(30), ITEM VARCHAR(30))");
		}
	}

	/**
	 * A client's new request replaces that client's earlier columns on the table. The columns are
	 * copied into an ArrayList because List.of returns an immutable list.
	 */
	private static void request(String tableName, String client, boolean unique, String... columns) throws Exception {
		Map<String, Object> request = new HashMap<>();
		request.put("tableName", tableName);
		request.put("columnList", new ArrayList<>(List.of(columns)));
		request.put("client", client);
		request.put("isUniqueIndex", unique);
		request.put("dataMartEndpointName", "POSTGRESQL");
		Session session = HibernateUtils.getMetaHibernateSession();
		try (Connection dataMart = DatabaseUtilities.getDBConnection(1)) {
			// Only the metadata session runs in this transaction, and the data mart connection is
			// passed as it is.
			Transaction transaction = session.beginTransaction();
			new ManageIndex().createOrDropIndex(dataMart, session, request, new UserProfileVO());
			transaction.commit();
		} finally {
			// The session is closed even when the call throws, and in that case the transaction is
			// never committed.
			session.close();
		}
	}

	/** The table's indexes as "columns" or "UNIQUE columns", in name order of their first column. */
	private static List<String> indexes(String tableName) throws Exception {
		List<String> indexes = new ArrayList<>();
		try (Connection connection = DatabaseUtilities.getDBConnection(1);
				PreparedStatement statement = connection.prepareStatement(
						"SELECT CASE WHEN I.INDISUNIQUE THEN 'UNIQUE ' ELSE '' END || STRING_AGG(A.ATTNAME, ',' ORDER BY A.ATTNAME) "
								+ "FROM PG_INDEX I JOIN PG_CLASS T ON (T.OID = I.INDRELID) JOIN PG_ATTRIBUTE A ON (A.ATTRELID = T.OID AND A.ATTNUM = ANY(I.INDKEY)) "
								+ "WHERE T.RELNAME = LOWER(?) GROUP BY I.INDEXRELID, I.INDISUNIQUE ORDER BY 1")) {
			statement.setString(1, tableName);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					indexes.add(resultSet.getString(1));
				}
			}
		}
		return indexes;
	}

	private static List<String> clients(String tableName) throws Exception {
		List<String> clients = new ArrayList<>();
		// One row per client of each index, shown as CLIENT:columns with the columns sorted and
		// kept in the case they were asked for.
		try (Connection connection = DatabaseUtilities.getDBConnection(1);
				PreparedStatement statement = connection.prepareStatement(
						"SELECT C.CLIENT || ':' || STRING_AGG(COL.COLUMN_NAME, ',' ORDER BY COL.COLUMN_NAME) FROM COR_MANAGE_INDEX_TABLES T "
								+ "JOIN COR_TABLE_INDEXES I ON (I.TABLE_GUID = T.TABLE_GUID) JOIN COR_TABLE_INDEX_COLUMNS COL ON (COL.INDEX_GUID = I.INDEX_GUID) "
								+ "JOIN COR_TABLE_INDEX_CLIENTS C ON (C.INDEX_GUID = I.INDEX_GUID) WHERE T.TABLE_NAME = ? GROUP BY C.CLIENT_GUID, C.CLIENT ORDER BY 1")) {
			statement.setString(1, tableName);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					clients.add(resultSet.getString(1));
				}
			}
		}
		return clients;
	}

	@Test
	public void createsSharesAndMovesTheIndexesClientsAskFor() throws Exception {
		request("ASG_SALES_FACTS", "REPORTS", false, "REGION", "PRODUCT");
		assertEquals(List.of("product,region"), indexes("ASG_SALES_FACTS"));
		assertEquals(List.of("REPORTS:PRODUCT,REGION"), clients("ASG_SALES_FACTS"));

		// another client asking for the same columns shares the index
		request("ASG_SALES_FACTS", "EXPORTS", false, "PRODUCT", "REGION");
		assertEquals(List.of("product,region"), indexes("ASG_SALES_FACTS"));
		assertEquals(List.of("EXPORTS:PRODUCT,REGION", "REPORTS:PRODUCT,REGION"), clients("ASG_SALES_FACTS"));

		// the first client moves to other columns: the shared index stays for the other client
		request("ASG_SALES_FACTS", "REPORTS", false, "AMOUNT");
		// The old index stays because EXPORTS still uses it, and REPORTS gets a new index on
		// AMOUNT.
		assertEquals(List.of("amount", "product,region"), indexes("ASG_SALES_FACTS"));
		assertEquals(List.of("EXPORTS:PRODUCT,REGION", "REPORTS:AMOUNT"), clients("ASG_SALES_FACTS"));
	}

	@Test
	public void aClientMovingToColumnsAnotherClientIndexesSharesThatIndexAndDropsItsOwn() throws Exception {
		request("ASG_STOCK_FACTS", "REPORTS", false, "STORE");
		request("ASG_STOCK_FACTS", "EXPORTS", false, "ITEM");
		// REPORTS joins EXPORTS on the ITEM index, and the STORE index, now left with no client,
		// is dropped.
		request("ASG_STOCK_FACTS", "REPORTS", false, "ITEM");
		assertEquals(List.of("item"), indexes("ASG_STOCK_FACTS"));
		assertEquals(List.of("EXPORTS:ITEM", "REPORTS:ITEM"), clients("ASG_STOCK_FACTS"));
	}

	@Test
	public void aClientsOwnIndexIsRebuiltWhenItAsksForUniqueness() throws Exception {
		request("ASG_ORDER_FACTS", "LOADER", false, "ORDER_NO", "LINE_NO");
		// Same client and columns but now unique. The plain index is replaced, leaving one unique
		// index and a single client record.
		request("ASG_ORDER_FACTS", "LOADER", true, "ORDER_NO", "LINE_NO");
		assertEquals(List.of("UNIQUE line_no,order_no"), indexes("ASG_ORDER_FACTS"));
		assertEquals(List.of("LOADER:LINE_NO,ORDER_NO"), clients("ASG_ORDER_FACTS"));
	}
}
