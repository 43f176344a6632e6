/*
 * Creates plain or unique indexes on a data-mart table through one JDBC connection, and records
 * them in four metadata tables through a second one: COR_MANAGE_INDEX_TABLES, COR_TABLE_INDEXES,
 * COR_TABLE_INDEX_COLUMNS and COR_TABLE_INDEX_CLIENTS. Metadata rows are linked by generated
 * GUIDs. The table row gives a tableGuid, the index row takes that tableGuid and gives an
 * indexGuid, and the column and client rows hang off that indexGuid. The insert helpers must
 * therefore run in that order, and the delete helpers remove rows by indexGuid. When CREATE INDEX
 * fails with ORA-01408, the existing index with the same sorted columns is looked up through the
 * subclass's getTableIndexDetails and registered for the requesting client. A shared reqValueMap
 * carries the log buffer, the DAO instance, the table GUID and a flag between calls, and Hibernate
 * session queries read the joined registrations back.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.jdbc.ReturningWork;

/**
 * This Class is used to create index
 * Parameter Description
 * connection - Its passed to create index for the in the data mart
 * metaConnection - Meta Connection
 * tableName - Table name to which index columns have to be created
 * columnList - Columns List
 * indexName - Index Name
 */

public abstract class ManageIndexDAO {

	/**
	 * Subclasses read the data mart's existing indexes for the table. The shown caller expects the
	 * key "indexNameAndColumnListMap" to map each index name to a List<String> of columns, and the
	 * key "indexNameAndUniquenessValueMap" to map each index name to a String that getUniqueValue
	 * understands.
	 */
	public abstract Map<String, Map<String, Object>> getTableIndexDetails(Connection connection, String tableName)
			throws AppException, SQLException;

	// create index/ unique index returns indexName and existing exception occured
	public Map<String, String> createIndexOrUniqueIndex(Connection metaConnection, Connection connection,
			String tableName, List<String> columnList, boolean isUniqueIndex, String client,
			Map<String, Object> reqValueMap) throws AppException, SQLException {
		StringBuffer createIndexQuery = null;
		PreparedStatement preparedStatement = null;
		String indexName = null;
		String commaSeperatedColumnListString = null;
		Map<String, String> responseValueMap = null;
		// Reported back as "Y" or "N". Any SQLException from the create step is caught below and
		// only sets this flag; it is not rethrown.
		String isExceptionOccured = "N";
		StringBuffer loggerString = null;
		try {
			try {
				loggerString = new StringBuffer();
				responseValueMap = new HashMap<String, String>();
				indexName = new StringBuilder("I").append(generateGuid()).toString();
				// columnList concat into String from List
				commaSeperatedColumnListString = StringUtils.join(columnList, ',');
				// For a unique index on ORDERS with columns [A, B], the text becomes " CREATE
				// UNIQUE  INDEX  I<guid> ON  ORDERS ( A,B ) ". Table and column names are
				// concatenated into the SQL text, not bound as parameters.
				createIndexQuery = new StringBuffer();
				createIndexQuery.append(" CREATE ");
				// isUniqueIndex passed
				if (isUniqueIndex)
					createIndexQuery.append(" UNIQUE ");
				createIndexQuery.append(" INDEX ");
				createIndexQuery.append(new StringBuilder(" ").append(indexName).toString());
				createIndexQuery.append(" ON ");
				createIndexQuery.append(new StringBuilder(" ").append(tableName).toString());
				createIndexQuery
						.append(new StringBuilder(" ( ").append(commaSeperatedColumnListString).append(" ) ").toString());
				// The DDL runs on the data-mart connection, not on metaConnection. No metadata is
				// written by this method on success; the caller gets the index name back to
				// register it.
				preparedStatement = connection.prepareStatement(createIndexQuery.toString());
				preparedStatement.executeUpdate();
				// The "indexName" key is present only when the CREATE succeeded. On any
				// SQLException the map holds just the flag.
				responseValueMap.put("indexName", indexName);
			} catch (SQLException exception) {
				isExceptionOccured = "Y";
				// The database message is kept so the caller can see why creation failed,
				// including errors other than the already-indexed case.
				loggerString.append(new StringBuilder("Exception occured - ").append(exception.getMessage()).toString());
				// if error code ORA-01408 - 'such column list already indexed'
				if (exception.getMessage().contains("ORA-01408")) {
					// sort the column list
					Collections.sort(columnList);
					/*
					 * The column list is already indexed in the data mart, possibly by another
					 * client. Look up the existing index and register it in the corresponding
					 * meta tables for the requesting client.
					 */
					if (reqValueMap != null && reqValueMap.size() > 0) {
						// If the caller supplied its own log buffer, the recovery messages go
						// there instead of the local one.
						if (reqValueMap.containsKey("loggerString") && reqValueMap.get("loggerString") != null)
							loggerString = (StringBuffer) reqValueMap.get("loggerString");
					}
					// Columns are sorted first, which reorders the caller's list in place, so that
					// the comparison with the sorted existing index columns does not depend on
					// order. Failures here are wrapped as AppException by the outer catch.
					checkWhetherIndexForOldTableIsAlreadyCreated(metaConnection, connection, tableName, columnList, client,
							loggerString, reqValueMap);
				}
				// The buffer used is written back under "loggerString" so the caller can read the
				// accumulated messages.
				reqValueMap.put("loggerString", loggerString);
			}
			// Every successful return carries "isExceptionOccured", so callers can test it without
			// a null check.
			responseValueMap.put("isExceptionOccured", isExceptionOccured);
		} catch (Exception exception) {
			// Any failure outside the swallowed SQLException, including one raised by the recovery
			// lookup, surfaces as an AppException naming this method.
			throw new AppException(getClass().getName(), "createIndexOrUniqueIndex",
					exception.getMessage(), exception);
		} finally {
			// The statement is closed whether the create succeeded or failed. If nothing was
			// prepared, it is still null and skipped.
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return responseValueMap;
	}

	// Existing Index details from data mart and insert it to Corresponding table
	// maintained at the metadata
	private void checkWhetherIndexForOldTableIsAlreadyCreated(Connection metaConnection, Connection connection,
			String tableName, List<String> columnList, String client, StringBuffer loggerString,
			Map<String, Object> reqValueMap) throws AppException {
		ManageIndexDAO manageIndexDAO = null;
		Map<String, Map<String, Object>> indexDetailMap = null;
		Map<String, Object> indexNameAndColumnListMap = null;
		Map<String, Object> indexNameAndUniqueNessValueMap = null;
		List<String> columnListFromTable = null;
		String indexName = null;
		String isUniqueValueString = null;
		String tableGuid = null;
		boolean isUniqueValue = false;
		boolean isIndexAlreadyCreated = false;
		boolean isTableNameUpdatedInParentTable = false;
		try {
			indexNameAndUniqueNessValueMap = new HashMap<String, Object>();
			indexNameAndColumnListMap = new HashMap<String, Object>();
			indexDetailMap = new HashMap<String, Map<String, Object>>();

			// Three optional inputs come from reqValueMap. The DAO instance supplies
			// getTableIndexDetails for the right data mart. The flag says whether a
			// COR_MANAGE_INDEX_TABLES row already exists for this table. tableGuid is that row's
			// key, reused when the flag is true.
			if (reqValueMap != null && reqValueMap.size() > 0) {
				if (reqValueMap.containsKey("manageIndexDAO") && reqValueMap.get("manageIndexDAO") != null)
					manageIndexDAO = (ManageIndexDAO) reqValueMap.get("manageIndexDAO");
				if (reqValueMap.containsKey("isTableNameUpdatedInParentTable")
						&& reqValueMap.get("isTableNameUpdatedInParentTable") != null)
					isTableNameUpdatedInParentTable = (Boolean) reqValueMap.get("isTableNameUpdatedInParentTable");
				if (reqValueMap.containsKey("tableGuid") && reqValueMap.get("tableGuid") != null)
					tableGuid = (String) reqValueMap.get("tableGuid");
			}

			// get index details of a given table from Data Mart
			indexDetailMap = manageIndexDAO.getTableIndexDetails(connection, tableName);
			// When the detail map is null or empty, both lookup maps stay empty, the loop below
			// does nothing and no metadata is written.
			if (indexDetailMap != null && indexDetailMap.size() > 0) {
				// arranged like, Key - Index Name , Value - Column List present in index
				if (indexDetailMap.containsKey("indexNameAndColumnListMap")
						&& indexDetailMap.get("indexNameAndColumnListMap") != null)
					indexNameAndColumnListMap = indexDetailMap.get("indexNameAndColumnListMap");

				// key - Index Name , Value - is Unique Ness
				if (indexDetailMap.containsKey("indexNameAndUniquenessValueMap")
						&& indexDetailMap.get("indexNameAndUniquenessValueMap") != null)
					indexNameAndUniqueNessValueMap = indexDetailMap.get("indexNameAndUniquenessValueMap");
			}
			// check the existing index is created or not by comparing the column list present
			// in index column
			for (Map.Entry<String, Object> entry : indexNameAndColumnListMap.entrySet()) {
				// Each existing index's column list is sorted in place so it can be compared
				// element by element with the already sorted request.
				columnListFromTable = (List<String>) entry.getValue();
				// sort the column list
				Collections.sort(columnListFromTable);
				// The match is an exact, case-sensitive list comparison. A request for [B, A]
				// sorted to [A, B] matches an index on (B, A) sorted to [A, B], but not an index
				// on [A, B, C]. The first matching index found ends the search.
				if (columnListFromTable.equals(columnList)) {
					isIndexAlreadyCreated = true;
					indexName = entry.getKey();
					isUniqueValueString = (String) indexNameAndUniqueNessValueMap.get(indexName);
					break;
				}
			}
			// get boolean unique value based on isUniquenessString
			isUniqueValue = getUniqueValue(isUniqueValueString);

			// index already exists and table name is already in the parent table:
			// insert into all tables except the parent table
			if (isIndexAlreadyCreated && isTableNameUpdatedInParentTable) {
				// The table already has a parent row, so its tableGuid is reused. Only index,
				// column and client rows are added for this client.
				insertIntoAllTablesToManageIndexExceptParentTable(metaConnection, tableName, tableGuid, indexName,
						isUniqueValue, columnList, client);
				loggerString.append(new StringBuilder(" Index Already created for requested columns - ")
						.append(StringUtils.join(columnList, ',')).append(", index Name - ").append(indexName)
						.toString());
				// Returning here keeps the next branch from also running and writing a second set
				// of rows.
				return;
			}
			// index already exists and table name is not yet in the parent table:
			// insert into all tables
			if (isIndexAlreadyCreated && !isTableNameUpdatedInParentTable) {
				// No parent row exists yet, so a new COR_MANAGE_INDEX_TABLES row and tableGuid are
				// created before the other rows. When no index matched, neither branch runs and
				// nothing is logged.
				insertIntoAllTablesToManageIndex(metaConnection, tableName, indexName, isUniqueValue, columnList,
						client);
				loggerString.append(new StringBuilder(" Index Already created for requested columns - ")
						.append(StringUtils.join(columnList, ',')).append(", index Name - ").append(indexName)
						.toString());
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "checkWhetherIndexForOldTableIsAlreadyCreated",
					exception.getMessage(), exception);
		}
	}

	// get boolean unique value based on isUniquenessString
	private boolean getUniqueValue(String isUniqueValueString) throws AppException {
		boolean isUniqueValue = false;
		try {
			if (isUniqueValueString != null) {
				// Only the exact strings "true" or "UNIQUE" count as unique. A null, "NONUNIQUE",
				// "Y" or "unique" in lower case all give false.
				if (isUniqueValueString.equals("true") || isUniqueValueString.equals("UNIQUE"))
					isUniqueValue = true;
			}
			return isUniqueValue;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getUniqueValue",
					exception.getMessage(), exception);
		}
	}

	// drop the index in data mart
	public void dropIndex(Connection connection, String tableName, String indexName, String dataMartEndpointName)
			throws AppException, SQLException {
		StringBuffer dropQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			dropQuery = new StringBuffer();
			dropQuery.append(" DROP ");
			dropQuery.append(" INDEX ");
			// SQL Server needs the index qualified by its table. Any other endpoint name drops by
			// index name alone, for example " DROP  INDEX   I<guid> ".
			if ("MSSQL".equals(dataMartEndpointName)) {
				// In sql Server the format should be - DROP INDEX
				// tableName.IndexName
				dropQuery.append(tableName + ".");
			}
			dropQuery.append(new StringBuilder("  ").append(indexName).append(" ").toString());
			preparedStatement = connection.prepareStatement(dropQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "dropIndex",
					exception.getMessage(), exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// insert tableName, tableGuid, indexGuid, columnGuid, client
	// Register all tables for new Index. insert into parent table only if its a new
	// index creation
	public void insertIntoAllTablesToManageIndex(Connection metaConnection, String tableName, String indexName,
			boolean isUniqueValue, List<String> columnList, String client) throws AppException {
		String tableGuid = null;
		String indexGuid = null;
		try {
			// Register all tables for new Index
			tableGuid = insertIntoParentTable(metaConnection, tableName);
			indexGuid = insertIntoIndexTable(metaConnection, tableGuid, indexName, isUniqueValue);
			insertIntoColumnTable(metaConnection, columnList, indexGuid);
			insertIntoClientTable(metaConnection, client, indexGuid);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "InsertIntoAllTablesToManageIndex",
					exception.getMessage(), exception);
		}
	}

	// insert tableName, tableGuid, indexGuid, columnGuid, client
	// insert into other tables, except parent table for same indexing
	public void insertIntoAllTablesToManageIndexExceptParentTable(Connection metaConnection, String tableName,
			String tableGuid, String createdIndexName, boolean isUniqueIndex, List<String> columnList, String client)
			throws AppException {
		String indexGuid = null;
		try {
			// The caller must supply the tableGuid of an existing parent row. Otherwise the new
			// index row points at no COR_MANAGE_INDEX_TABLES entry.
			indexGuid = insertIntoIndexTable(metaConnection, tableGuid, createdIndexName, isUniqueIndex);
			insertIntoColumnTable(metaConnection, columnList, indexGuid);
			insertIntoClientTable(metaConnection, client, indexGuid);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "InsertIntoAllTablesToManageIndex",
					exception.getMessage(), exception);
		}
	}

	// insert table name into the parent manage index table
	public String insertIntoParentTable(Connection metaConnection, String tableName) throws AppException, SQLException {
		String tableGuid = null;
		StringBuffer insertQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			// A fresh GUID keys the table row and is returned, so the caller can link index rows
			// to it.
			tableGuid = generateGuid();
			insertQuery = new StringBuffer();
			insertQuery.append(" INSERT ");
			insertQuery.append(" INTO ");
			insertQuery.append(" COR_MANAGE_INDEX_TABLES ");
			insertQuery.append(" ( ");
			insertQuery.append(" TABLE_GUID, ");
			insertQuery.append(" TABLE_NAME ");
			insertQuery.append(" ) ");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ? ");
			insertQuery.append(" ) ");
			preparedStatement = metaConnection.prepareStatement(insertQuery.toString());
			preparedStatement.setString(++parameterIndex, tableGuid);
			preparedStatement.setString(++parameterIndex, tableName);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "insertIntoParentTable",
					exception.getMessage(), exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return tableGuid;
	}

	// insert data into Index table
	public String insertIntoIndexTable(Connection metaConnection, String tableGuid, String indexName,
			boolean isUniqueValue) throws AppException, SQLException {
		String indexGuid = null;
		StringBuffer insertQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		// The boolean is stored as the flag "Y" or "N", which
		// checkWhetherIndexAlreadyCreatedForGivenTable later returns as IS_UNIQUE_INDEX.
		String uniqueIndex = "N";
		try {
			// stored as Y/N flag
			if (isUniqueValue)
				uniqueIndex = "Y";
			indexGuid = generateGuid();
			insertQuery = new StringBuffer();
			insertQuery.append(" INSERT ");
			insertQuery.append(" INTO ");
			insertQuery.append(" COR_TABLE_INDEXES ");
			insertQuery.append(" ( ");
			insertQuery.append(" INDEX_GUID, ");
			insertQuery.append(" TABLE_GUID, ");
			insertQuery.append(" INDEX_NAME, ");
			insertQuery.append(" IS_UNIQUE_INDEX ");
			insertQuery.append(" ) ");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ? ");
			insertQuery.append(" ) ");
			preparedStatement = metaConnection.prepareStatement(insertQuery.toString());
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.setString(++parameterIndex, tableGuid);
			preparedStatement.setString(++parameterIndex, indexName);
			preparedStatement.setString(++parameterIndex, uniqueIndex);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "insertIntoIndexTable", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return indexGuid;
	}

	// insert data into Column Table
	public void insertIntoColumnTable(Connection metaConnection, List<String> columnList, String indexGuid)
			throws AppException {
		StringBuffer insertQuery = null;
		String columnGuid = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		// Positions are 1-based and follow the list order. Columns [A, B, C] are stored as 1, 2,
		// 3, and after the ORA-01408 path the sorted order is what gets recorded.
		int columnPosition = 0;// to keep the column position
		try {
			for (String columnName : columnList) {
				// The reset is needed because each new statement binds from parameter 1. Without
				// it the second column would try to bind parameters 5 to 8.
				parameterIndex = 0;
				columnGuid = generateGuid();
				insertQuery = new StringBuffer();
				insertQuery.append(" INSERT ");
				insertQuery.append(" INTO ");
				insertQuery.append(" COR_TABLE_INDEX_COLUMNS ");
				insertQuery.append(" ( ");
				insertQuery.append(" COLUMN_GUID,  ");
				insertQuery.append(" COLUMN_NAME, ");
				insertQuery.append(" INDEX_GUID, ");
				insertQuery.append(" COLUMN_POSITION ");
				insertQuery.append("  )");
				insertQuery.append(" VALUES ");
				insertQuery.append(" ( ");
				insertQuery.append(" ?, ");
				insertQuery.append(" ?, ");
				insertQuery.append(" ?, ");
				insertQuery.append(" ? ");
				insertQuery.append("  )");
				preparedStatement = metaConnection.prepareStatement(insertQuery.toString());
				preparedStatement.setString(++parameterIndex, columnGuid);
				preparedStatement.setString(++parameterIndex, columnName);
				preparedStatement.setString(++parameterIndex, indexGuid);
				preparedStatement.setInt(++parameterIndex, ++columnPosition);
				preparedStatement.executeUpdate();
				// Each row gets its own prepared statement, which is closed before the next
				// iteration prepares another.
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "insertIntoColumnTable", exception.getMessage(),
					exception);
		}
	}

	// insert into client table
	public void insertIntoClientTable(Connection metaConnection, String client, String indexGuid) throws AppException, SQLException {
		StringBuffer insertQuery = null;
		String clientGuid = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			// One client row is written per call, so registering the same index for two clients
			// takes two calls, each with a different CLIENT_GUID.
			clientGuid = generateGuid();
			insertQuery = new StringBuffer();
			insertQuery.append(" INSERT ");
			insertQuery.append(" INTO ");
			insertQuery.append(" COR_TABLE_INDEX_CLIENTS ");
			insertQuery.append(" ( ");
			insertQuery.append(" CLIENT_GUID,  ");
			insertQuery.append(" CLIENT, ");
			insertQuery.append(" INDEX_GUID ");
			insertQuery.append("  )");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ?, ");
			insertQuery.append(" ?  ");
			insertQuery.append(" ) ");
			preparedStatement = metaConnection.prepareStatement(insertQuery.toString());
			preparedStatement.setString(++parameterIndex, clientGuid);
			preparedStatement.setString(++parameterIndex, client);
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "insertIntoClientTable",
					exception.getMessage(), exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// delete from all meta tables other than parent table by indexguid
	public void deleteFromAllMetaTableExceptParentTable(Connection metaConnection, String indexGuid) throws AppException {
		try {
			// delete from all the tables
			deleteFromIndexTable(metaConnection, indexGuid);
			deleteFromColumnTable(metaConnection, indexGuid);
			deleteFromClientTable(metaConnection, indexGuid);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"deleteFromAllMetaTableExceptParentTable", exception.getMessage(), exception);
		}
	}

	// delete from index table by index guid
	public void deleteFromIndexTable(Connection metaConnection, String indexGuid) throws AppException, SQLException {
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_TABLE_INDEXES ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" INDEX_GUID = ? ");
			preparedStatement = metaConnection.prepareStatement(deleteQuery.toString());
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteFromIndexTable", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// delete from column table by index guid
	public void deleteFromColumnTable(Connection metaConnection, String indexGuid) throws AppException, SQLException {
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_TABLE_INDEX_COLUMNS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" INDEX_GUID = ? ");
			preparedStatement = metaConnection.prepareStatement(deleteQuery.toString());
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteFromColumnTable", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// delete from client table by index guid
	public void deleteFromClientTable(Connection metaConnection, String indexGuid) throws AppException, SQLException {
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_TABLE_INDEX_CLIENTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" INDEX_GUID = ? ");
			preparedStatement = metaConnection.prepareStatement(deleteQuery.toString());
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteFromClientTable", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// delete only from client table by index guid and client
	public void deleteFromClientTableBasedOnClient(Connection metaConnection, String indexGuid, String client) throws AppException, SQLException {
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		int parameterIndex = 0;
		try {
			// Unlike deleteFromClientTable, only one client's link to the index is removed. The
			// index and column rows remain for any other clients.
			deleteQuery = new StringBuffer();
			deleteQuery.append(" DELETE ");
			deleteQuery.append(" FROM ");
			deleteQuery.append(" COR_TABLE_INDEX_CLIENTS ");
			deleteQuery.append(" WHERE ");
			deleteQuery.append(" INDEX_GUID = ?  ");
			deleteQuery.append(" AND ");
			deleteQuery.append(" CLIENT = ? ");
			preparedStatement = metaConnection.prepareStatement(deleteQuery.toString());
			preparedStatement.setString(++parameterIndex, indexGuid);
			preparedStatement.setString(++parameterIndex, client);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteFromClientTable", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	// get the meta connection from the session
	public Connection getMetaConnectionFromSession(Session session) throws AppException {
		Connection metaConnection = null;
		try {
			// Hibernate hands the session's own JDBC connection to the callback, and it is
			// returned as is. It belongs to that session and is usable only while the session is
			// open.
			metaConnection = session.doReturningWork(new ReturningWork<Connection>() {
				@Override
				public Connection execute(Connection metaConnection) throws SQLException {
					return metaConnection;
				}
			});
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getMetaConnectionFromSession",
					exception.getMessage(), exception);
		}
		return metaConnection;
	}

	// check whether index already created for given table for any client
	public List<Object[]> checkWhetherIndexAlreadyCreatedForGivenTable(Session session, String tableName)
			throws AppException {
		List<Object[]> clientList = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// The result has one row per client per registered index for the table, in the order
			// CLIENT, INDEX_GUID, INDEX_NAME, IS_UNIQUE_INDEX, TABLE_GUID. The list is empty when
			// the table has no registrations.
			selectQuery.append(
					" CTIC.CLIENT, CTI.INDEX_GUID, CTI.INDEX_NAME, CTI.IS_UNIQUE_INDEX, CMIT.TABLE_GUID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_MANAGE_INDEX_TABLES CMIT  ");
			selectQuery.append(" INNER JOIN  ");
			selectQuery.append(" COR_TABLE_INDEXES CTI ON (CTI.TABLE_GUID = CMIT.TABLE_GUID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_TABLE_INDEX_CLIENTS CTIC ON (CTIC.INDEX_GUID = CTI.INDEX_GUID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" CMIT.TABLE_NAME = ? ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// The query uses a positional parameter at Hibernate index 0 for the single "?"
			// placeholder.
			sqlQuery.setParameter(0, tableName);
			clientList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"checkWhetherIndexAlreadyCreatedForGivenTable", exception.getMessage(), exception);
		}
		return clientList;
	}

	// get clients and their respective index and column names
	public Map<String, Map<String, Object>> getClientAndIndexDetails(Session session, String tableName) throws AppException {
		StringBuffer selectQuery = null;
		String clientFromQueryOutput = null;
		SQLQuery sqlQuery = null;
		List<Object[]> list = null;
		List<String> columnList = null;
		Map<String, Map<String, Object>> clientDetailMap = null;
		Map<String, Object> clientWithColumnListMap = null;
		Map<String, Object> clientWithIndexGuidMap = null;
		Map<String, Object> clientWithIndexNameMap = null;
		try {
			clientWithColumnListMap = new HashMap<String, Object>();
			clientWithIndexGuidMap = new HashMap<String, Object>();
			clientWithIndexNameMap = new HashMap<String, Object>();
			clientDetailMap = new HashMap<String, Map<String, Object>>();

			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CTIC.CLIENT, CTICOL.COLUMN_NAME, CTI.INDEX_GUID, CTI.INDEX_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_MANAGE_INDEX_TABLES CMIT ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_TABLE_INDEXES CTI ON (CTI.TABLE_GUID = CMIT.TABLE_GUID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_TABLE_INDEX_COLUMNS CTICOL ON (CTICOL.INDEX_GUID = CTI.INDEX_GUID) ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_TABLE_INDEX_CLIENTS CTIC ON (CTIC.INDEX_GUID = CTI.INDEX_GUID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" CMIT.TABLE_NAME = ? ");
			selectQuery.append(" ORDER BY CTIC.CLIENT, CTI.INDEX_NAME ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(0, tableName);
			list = sqlQuery.list();

			// The result has one row per index column per client. Rows (c1,A,g1,I1), (c1,B,g1,I1)
			// and (c2,A,g2,I2) give c1→[A, B], c2→[A], plus the matching index GUID and name for
			// each client.
			for (Object[] objectArray : list) {
				clientFromQueryOutput = objectArray[0].toString();
				if (clientWithColumnListMap.containsKey(clientFromQueryOutput)) {
					// Reusing the current columnList is correct only because ORDER BY CTIC.CLIENT
					// keeps a client's rows together, so the list in hand is always the one stored
					// for this client.
					columnList.add(objectArray[1].toString());
					clientWithColumnListMap.put(clientFromQueryOutput, columnList);
					clientWithIndexGuidMap.put(clientFromQueryOutput, objectArray[2].toString());
					clientWithIndexNameMap.put(clientFromQueryOutput, objectArray[3].toString());
				} else {
					columnList = new ArrayList<String>();
					columnList.add(objectArray[1].toString());
					clientWithColumnListMap.put(clientFromQueryOutput, columnList);
					clientWithIndexGuidMap.put(clientFromQueryOutput, objectArray[2].toString());
					clientWithIndexNameMap.put(clientFromQueryOutput, objectArray[3].toString());
				}
			}
			// Each inner map is added only when it is non-empty. With no matching rows the
			// returned map has no keys at all, so callers must check for them.
			if (clientWithColumnListMap != null && clientWithColumnListMap.size() > 0) {
				clientDetailMap.put("clientWithColumnListMap", clientWithColumnListMap);
			}
			if (clientWithIndexGuidMap != null && clientWithIndexGuidMap.size() > 0) {
				clientDetailMap.put("clientWithIndexGuidMap", clientWithIndexGuidMap);
			}
			if (clientWithIndexNameMap != null && clientWithIndexNameMap.size() > 0) {
				clientDetailMap.put("clientWithIndexNameMap", clientWithIndexNameMap);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getClientAndIndexDetails", exception.getMessage(),
					exception);
		}
		return clientDetailMap;
	}

	/**
	 * Method name : generateGuid Description : Generate GUID used to set it as a
	 * primary Key Value to an object Input type : No Input Return type : String :
	 * guid value is returned Exception : AppException
	 */
	private String generateGuid() throws AppException {
		String guid = null;
		try {
			// The same generator supplies index names and every metadata primary key, and any
			// failure it raises surfaces as an AppException naming generateGuid.
			guid = com.evravan.base.util.StringUtils.generateUUID();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "generateGuid",
					exception.getMessage(), exception);
		}
		return guid;
	}
}
