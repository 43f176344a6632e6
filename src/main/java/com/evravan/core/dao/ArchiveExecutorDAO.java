/*
 * Records and runs data-archiving jobs over JDBC and Hibernate against an organization's
 * repository, data mart and target databases. A run is logged as a COR_ARCHIVE_EXECUTIONS row
 * (insert), then one COR_ARCHIVE_OBJ_EXECUTIONS row per object (insertObjectDetails), each keyed
 * by an id from getSequence. archiveTables copies rows below a cutoff from a source table into a
 * newly created ARC_ table on the target, typed through the two-hop mapping built by
 * fetchDataType. purgeTables then deletes the same rows with the same cutoff and refreshes planner
 * statistics, and insertArchivedTables records the source-to-archive table pair. Methods that take
 * only an orgId open and close their own connection or Hibernate session, while most methods
 * handed a Connection close only their statements and leave the connection to the caller.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.vo.ArchiveExecutionVO;
import com.evravan.core.vo.ArchiveObjectExecutionVO;

import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Declares no fields, so nothing is kept between calls; every method works only from its arguments
 * and from connections or sessions it obtains or receives for that call.
 */
public class ArchiveExecutorDAO {

	/**
	 * Inserts execution details of Data Mart into Repository
	 * 
	 * @param archiveExecutionVO
	 *            - contains Archive id, execution details
	 * @param organizationId
	 *            - to get the org connection details
	 * @param userId
	 *            - to track who inserts the data
	 * @throws AppException
	 */
	public ArchiveExecutionVO insert(Connection connection, ArchiveExecutionVO archiveExecutionVO, int organizationId, int userId)
			throws AppException {
		// Stays 0 if getSequence finds no row, and that 0 would then be inserted as the primary
		// key.
		int archiveExecutionId = 0;
		int parameterIndex = 0;
		PreparedStatement preparedStatement = null;
		try {
			// The id is drawn from the sequence before the insert so it can be bound as a
			// parameter and handed back on the VO; on Oracle the sequence read is
			// COR_ARCHIVE_EXECUTIONS_ID_SEQ, otherwise COR_ARCHIVE_EXECUTIONS_ID_seq.
			archiveExecutionId = getSequence(connection, "COR_ARCHIVE_EXECUTIONS_ID", organizationId);
			preparedStatement = connection.prepareStatement(getInsertScript().toString());
			// parameterIndex is incremented before every bind, so binds run 1 to 15 in exactly the
			// column order of getInsertScript; a new column must be added at the same position in
			// both places.
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveExecutionVO.getGUID());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionId);
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionVO.getArchiveId());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveExecutionVO.getStatus());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveExecutionVO.getAction());
			parameterIndex++;
			// START_TIME comes from this clock read, while CREATED_ON and LAST_MODIFIED_ON each
			// read the clock again, so the three stored values can differ by a few milliseconds.
			long time = DateUtilities.getCurrentTimeAsUTC();
			preparedStatement.setLong(parameterIndex, time);
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionVO.getArchiveVersionNumber());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionVO.getVersionModifiedBy());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionVO.getExecutedBy());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveExecutionVO.getCallerExecutionId());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveExecutionVO.getCallerObject());
			parameterIndex++;
			// userId fills both CREATED_BY and LAST_MODIFIED_BY, while the VO's executedBy and
			// versionModifiedBy go to their own columns, so the audit user and the executing user
			// can differ.
			preparedStatement.setInt(parameterIndex, userId);
			parameterIndex++;
			preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, userId);
			parameterIndex++;
			preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			// No commit is issued here; whether the row becomes visible to other connections
			// depends on the auto-commit or transaction state of the caller's connection.
			preparedStatement.executeUpdate();
			// The id is set only after executeUpdate succeeds, and it is written into the same VO
			// object that is returned, so the caller's reference sees it too.
			archiveExecutionVO.setArchiveExecutionId(archiveExecutionId);
		} catch (Exception exception) {
			// Any failure, including one from getSequence, surfaces as AppException; in that case
			// the VO keeps whatever id it had before the call.
			throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
		} finally {
			try {
				// Only the statement is closed, so the caller's connection stays open for the
				// object-level inserts that follow.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
			}
		}
		return archiveExecutionVO;
	}

	/**
	 * To get the insertion query of archive executions
	 * 
	 * @return - query to insert
	 * @throws AppException
	 */
	private StringBuffer getInsertScript() throws AppException {
		StringBuffer insertQuery = null;
		try {
			insertQuery = new StringBuffer();
			insertQuery.append("  INSERT ");
			insertQuery.append("  INTO COR_ARCHIVE_EXECUTIONS ");
			insertQuery.append("  ( ");
			// These 15 columns pair with the 15 placeholders below; insert binds them strictly in
			// this order.
			insertQuery.append(" GUID, ARCHIVE_EXECUTION_ID, ARCHIVE_ID, STATUS, ACTION, START_TIME,  ");
			insertQuery.append(" ARCHIVE_VERSION_NO, VERSION_MODIFIED_BY, EXECUTED_BY, CALLER_EXECUTION_ID,  ");
			insertQuery.append(" CALLER_OBJECT, CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON  ");
			insertQuery.append(" ) ");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ");
			insertQuery.append(" ) ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInsertScript", exception.getMessage(), exception);
		}
		return insertQuery;
	}

	/**
	 * To insert data into archive object execution table
	 * 
	 * @param archiveObjectExecutionVO
	 *            - to get the data mart exection details
	 * @param organizationId
	 *            - to find which database Data Mart has to be stored
	 * @param userId
	 *            - to track who inserts the data
	 * @throws AppException
	 */
	public ArchiveObjectExecutionVO insertObjectDetails(Connection connection,ArchiveObjectExecutionVO archiveObjectExecutionVO, int organizationId, int userId)
			throws AppException {
		int archiveObjectExecutionId = 0;
		int parameterIndex = 0;
		PreparedStatement preparedStatement = null;
		try {
			// Same pattern as insert: the COR_ARCHIVE_OBJ_EXEC_ID sequence supplies the key before
			// the row is written, so it can be bound and returned.
			archiveObjectExecutionId = getSequence(connection,"COR_ARCHIVE_OBJ_EXEC_ID", organizationId);
			preparedStatement = connection.prepareStatement(getObjectInsertScript().toString());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveObjectExecutionVO.getGUID());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveObjectExecutionId);
			parameterIndex++;
			// Links the object row to its parent run, so the VO must already carry the id that
			// insert wrote back; a 0 here points at no run.
			preparedStatement.setInt(parameterIndex, archiveObjectExecutionVO.getArchiveExecutionId());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveObjectExecutionVO.getStatus());
			parameterIndex++;
			// This string is later matched by plain equality in getArchivedTableList, so the same
			// spelling must be used at both points.
			preparedStatement.setString(parameterIndex, archiveObjectExecutionVO.getArchivableItems());
			parameterIndex++;
			long time = DateUtilities.getCurrentTimeAsUTC();
			preparedStatement.setLong(parameterIndex, time);
			parameterIndex++;
			// userId fills CREATED_BY and LAST_MODIFIED_BY; the three timestamps are separate
			// clock reads, as in insert.
			preparedStatement.setInt(parameterIndex, userId);
			parameterIndex++;
			preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, userId);
			parameterIndex++;
			preparedStatement.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.executeUpdate();
			archiveObjectExecutionVO.setArchiveObjectExecutionId(archiveObjectExecutionId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
		} finally {
			try {
				// Closes only the statement; the connection belongs to the caller.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
			}
		}
		return archiveObjectExecutionVO;
	}

	/**
	 * To get the insertion query of archive object executions
	 * 
	 * @return - query to insert
	 * @throws AppException
	 */
	private StringBuffer getObjectInsertScript() throws AppException {
		StringBuffer insertQuery = null;
		try {
			insertQuery = new StringBuffer();
			insertQuery.append("  INSERT ");
			insertQuery.append("  INTO COR_ARCHIVE_OBJ_EXECUTIONS ");
			insertQuery.append("  ( ");
			insertQuery.append(" GUID, ARCHIVE_OBJ_EXECUTION_ID, ARCHIVE_EXECUTION_ID, STATUS, ARCHIVABLE_ITEMS, START_TIME,  ");
			insertQuery.append(" CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON  ");
			insertQuery.append(" ) ");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ");
			insertQuery.append(" ) ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getObjectInsertScript", exception.getMessage(), exception);
		}
		return insertQuery;
	}

	/**
	 * After archiving tables insert the values into archived database table
	 * 
	 * @param archiveObjectExecutionId
	 *            - get archive execution details id and archived table name
	 * @param dynamicTableName
	 *            - source table name
	 * @throws AppException
	 */
	public boolean insertArchivedTables(Connection connection, int archiveObjectExecutionId, String dynamicTableName, String archiveTableName)
			throws AppException {
		// Stores one source-table to archive-table pair for an object execution;
		// getArchivedTableList reads ARCHIVED_TABLE_NAME back through ARCHIVE_OBJ_EXECUTION_ID.
		int parameterIndex = 0;
		PreparedStatement preparedStatement = null;
		StringBuffer insertQuery = null;
		boolean isSaved = false;
		try {
			insertQuery = new StringBuffer();
			insertQuery.append("  INSERT ");
			insertQuery.append("  INTO COR_ARCHIVED_TABLES ");
			insertQuery.append("  ( ");
			insertQuery.append(" ARCHIVE_OBJ_EXECUTION_ID, SOURCE_TABLE_NAME, ARCHIVED_TABLE_NAME ");
			insertQuery.append(" ) ");
			insertQuery.append(" VALUES ");
			insertQuery.append(" ( ");
			insertQuery.append(" ?, ?, ? ");
			insertQuery.append(" ) ");
			preparedStatement = connection.prepareStatement(insertQuery.toString());
			parameterIndex++;
			preparedStatement.setInt(parameterIndex, archiveObjectExecutionId);
			parameterIndex++;
			preparedStatement.setString(parameterIndex, dynamicTableName);
			parameterIndex++;
			preparedStatement.setString(parameterIndex, archiveTableName);
			preparedStatement.executeUpdate();
			// Set only after executeUpdate returns, and every failure throws instead of returning,
			// so the method never returns false.
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "insert", exception.getMessage(), exception);
			}
		}
		return isSaved;
	}

	/**
	 * gets the next value of the given sequence
	 * 
	 * @param sequence
	 *            - Sequence name prefix
	 * @param organizationId
	 *            - to get the repository database type
	 * @return - returns the next value of the sequence
	 * @throws AppException
	 */
	public int getSequence(Connection connection, String sequence, int organizationId) throws AppException {
		// The SQL form is chosen by the organization's database type, but the query runs on the
		// passed connection, so that connection must be of the same database kind as
		// organizationId reports.
		String query = "";
		int primaryId = 0;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// Compares case-insensitively with ORACLE; any other type, PostgreSQL included, takes
			// the NEXTVAL('...') branch.
			if (EndpointEnum.ORACLE.toString().equalsIgnoreCase(DatabaseUtilities.getDBType(organizationId))) {
				// Example: sequence "ARC_EXECUTION_ID" gives SELECT ARC_EXECUTION_ID_SEQ.NEXTVAL
				// AS "SEQ_ID" FROM DUAL on Oracle, and SELECT NEXTVAL('ARC_EXECUTION_ID_seq') AS
				// "SEQ_ID" otherwise; note the upper- and lower-case suffixes.
				query = new StringBuilder(" SELECT ").append(sequence).append("_SEQ.NEXTVAL AS \"SEQ_ID\" FROM DUAL ").toString();
			} else {
				query = new StringBuilder("SELECT NEXTVAL('").append(sequence).append("_seq') AS \"SEQ_ID\" ").toString();
			}
			preparedStatement = connection.prepareStatement(query);
			resultSet = preparedStatement.executeQuery();
			// A sequence query returns one row; if none comes back, 0 is returned rather than an
			// error.
			if (resultSet.next()) {
				primaryId = resultSet.getInt("SEQ_ID");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getSequence", exception.getMessage(), exception);
		} finally {
			try {
				// Closes the statement and result set only, leaving the shared connection open for
				// the insert that usually follows.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getSequence", exception.getMessage(), exception);
			}
		}
		return primaryId;
	}

	/**
	 * fetches the file directory and node type of the archivable files for the
	 * given object name
	 * 
	 * @param objectName
	 *            - object name
	 * @return -details of the files
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchObjectPath(String objectName, Connection connection) throws AppException {
		StringBuffer selectQuery = null;
		Map<String, Object> sourceObjectDetailsMap = null;
		List<Map<String, Object>> sourceObjectDetailsList = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CAF.FILE_DIR AS \"FILE_DIR\", CAF.NODE_TYPE AS \"NODE_TYPE\" ");
			// Joins each archivable file to its item and keeps only files of items whose
			// OBJECT_NAME matches.
			selectQuery.append(" FROM COR_ARCHIVABLE_FILES CAF, COR_ARCHIVABLE_ITEMS CAI ");
			selectQuery.append(" WHERE CAF.ARCHIVABLE_ITEM_ID = CAI.ARCHIVABLE_ITEM_ID AND CAI.OBJECT_NAME = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setObject(1, objectName);
			resultSet = preparedStatement.executeQuery();
			// The list is created after the query succeeds, so an object with no files yields an
			// empty list, not null.
			sourceObjectDetailsList = new ArrayList<Map<String, Object>>();
			while (resultSet.next()) {
				// One LinkedHashMap per file row, so FILE_DIR always comes before NODE_TYPE when
				// the map is iterated.
				sourceObjectDetailsMap = new LinkedHashMap<String, Object>();
				sourceObjectDetailsMap.put("FILE_DIR", resultSet.getString("FILE_DIR"));
				sourceObjectDetailsMap.put("NODE_TYPE", resultSet.getString("NODE_TYPE"));
				sourceObjectDetailsList.add(sourceObjectDetailsMap);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchObjectPath", exception.getMessage(), exception);
		}
		return sourceObjectDetailsList;
	}

	/**
	 * fetches the archive loader execution id from LDR_EXECUTIONS
	 * 
	 * @param archiveAgeTime
	 * @param orgId
	 * @return
	 * @throws AppException
	 */
	public int fetchArchiveLoaderExecutionId(long archiveAgeTime, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int executionId = 0;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// MAX always yields exactly one row; when no execution is older than the cutoff it is
			// NULL and getInt turns it into 0. Passed to archiveTables or purgeTables as
			// executionId, a 0 selects their time-based filter instead.
			selectQuery.append(" MAX(EXECUTION_ID) AS \"EXECUTION_ID\" ");
			selectQuery.append(" FROM LDR_EXECUTIONS WHERE LAST_MODIFIED_ON < ? ");
			// Opens its own connection for orgId and closes it in the finally block.
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setLong(1, archiveAgeTime);
			resultSet = preparedStatement.executeQuery();
			// Only one row can come back from the aggregate, so the loop runs at most once.
			while (resultSet.next()) {
				executionId = resultSet.getInt("EXECUTION_ID");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchArchiveLoaderExecutionId", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				// Close failures are printed rather than rethrown, so an id already read is still
				// returned.
				e.printStackTrace();
			}

		}
		return executionId;
	}

	/**
	 * fetches the archived data flow execution id from INTF_DATAFLOW_EXECUTIONS
	 * 
	 * @param archiveAgeTime
	 * @param orgId
	 * @return
	 * @throws AppException
	 */
	public int fetchArchivedDataFlowExecutionId(long archiveAgeTime, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int executionId = 0;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" MAX(DATAFLOW_EXECUTION_ID) AS \"EXECUTION_ID\" ");
			// Same shape as fetchArchiveLoaderExecutionId, but filters data flow executions by
			// START_TIME and returns the highest DATAFLOW_EXECUTION_ID below the cutoff, or 0.
			selectQuery.append(" FROM INTF_DATAFLOW_EXECUTIONS WHERE START_TIME < ? ");
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setLong(1, archiveAgeTime);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				executionId = resultSet.getInt("EXECUTION_ID");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchArchivedDataFlowExecutionId", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return executionId;
	}

	/**
	 * fetches the archived object execution id from COR_ARCHIVE_OBJ_EXECUTIONS
	 * 
	 * @param archiveAgeTime
	 * @param orgId
	 * @return
	 * @throws AppException
	 */
	public int fetchArchivedObjectExecutionId(long archiveAgeTime, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int executionId = 0;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" MAX(ARCHIVE_OBJ_EXECUTION_ID) AS \"EXECUTION_ID\" ");
			// Filters by LAST_MODIFIED_ON, which insertObjectDetails sets at creation and the
			// status updates in this class leave unchanged, so in effect this selects object
			// executions created before the cutoff.
			selectQuery.append(" FROM COR_ARCHIVE_OBJ_EXECUTIONS WHERE LAST_MODIFIED_ON < ? ");
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setLong(1, archiveAgeTime);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				executionId = resultSet.getInt("EXECUTION_ID");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchArchivedObjectExecutionId", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return executionId;
	}

	/**
	 * fetches the data mart connection details of the oracle and postgresql
	 * endpoints
	 * 
	 * @param orgId
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchDataMartConnectionDetails(int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Session session = null;
		Map<String, Object> detailsMap = null;
		List<Map<String, Object>> detailsList = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> rowList = null;
		try {
			selectQuery = new StringBuffer();
			// Two grouped selects joined by UNION ALL, one for Oracle and one for PostgreSQL
			// connections; each keeps, per USERNAME, the highest APP_CONNECTION_ID reached through
			// COR_APP_CONNECTIONS.DATA_MART_ID. Example: Oracle connections 4 and 9 with the same
			// user give one row with 9.
			selectQuery.append(" SELECT COC.USERNAME AS \"USERNAME\", ");
			selectQuery.append(" MAX(COC.APP_CONNECTION_ID) AS \"APP_CONNECTION_ID\", CE.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
			selectQuery.append(" FROM COR_ENDPOINTS CE JOIN   COR_APP_CONNECTIONS CAC ON (CE.ENDPOINT_ID  = CAC.ENDPOINT_ID ) JOIN  ");
			selectQuery.append(" COR_ORACLE_CONNECTIONS COC ON (CAC.DATA_MART_ID = COC.APP_CONNECTION_ID ) WHERE CE.ENDPOINT_NAME IN ('ORACLE') GROUP BY COC.USERNAME,   CE.ENDPOINT_NAME UNION ALL ");
			selectQuery.append(" SELECT CPC.USERNAME AS \"USERNAME\", MAX(CPC.APP_CONNECTION_ID) AS \"APP_CONNECTION_ID\", ");
			// This branch leaves ENDPOINT_NAME without an alias; in a UNION the column names come
			// from the first select, so rows from both branches carry ENDPOINT_NAME.
			selectQuery.append(" CE.ENDPOINT_NAME FROM COR_ENDPOINTS CE ");
			selectQuery.append(" JOIN   COR_APP_CONNECTIONS CAC ON (CE.ENDPOINT_ID  = CAC.ENDPOINT_ID) JOIN   ");
			selectQuery.append(" COR_POSTGRESQL_CONNECTIONS CPC ON (CAC.DATA_MART_ID = CPC.APP_CONNECTION_ID) WHERE  CE.ENDPOINT_NAME IN ('POSTGRESQL') GROUP BY CPC.USERNAME,  CE.ENDPOINT_NAME ");
			// A new Hibernate session per call; the finally block clears and closes it whether or
			// not the query succeeds.
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by the quoted column aliases,
			// which is what the row.get calls below rely on.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			rowList = sqlQuery.list();
			detailsList = new ArrayList<Map<String, Object>>();
			for (Map<?, ?> row : rowList) {
				detailsMap = new LinkedHashMap<String, Object>();
				// Every value is stored as a string, so APP_CONNECTION_ID 9 becomes "9"; a NULL in
				// any of the three columns raises NullPointerException, which is wrapped as
				// AppException.
				detailsMap.put("APP_CONNECTION_ID", row.get("APP_CONNECTION_ID").toString());
				detailsMap.put("USERNAME", row.get("USERNAME").toString());
				detailsMap.put("ENDPOINT_NAME", row.get("ENDPOINT_NAME").toString());
				detailsList.add(detailsMap);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchConnectionDetails", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return detailsList;
	}

	/**
	 * fetches the table details from COR_ARCHIVABLE_TABLES for given object name
	 * 
	 * @param objectName
	 * @param executionTables
	 * @param orgId
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchTablePattern(String objectName, String executionTables, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Session session = null;
		Map<String, Object> detailsMap = null;
		List<Map<String, Object>> detailsList = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> rowList = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CAT.TABLE_NAME_PATTERN AS \"TABLE_NAME_PATTERN\", ");
			selectQuery.append(" CAT.COLUMN_NAME AS \"COLUMN_NAME\" ");
			selectQuery.append(" FROM  COR_ARCHIVABLE_TABLES CAT, COR_ARCHIVABLE_ITEMS CAI ");
			// Two positional parameters: the object name and the archivable item NAME, which is
			// matched against executionTables.
			selectQuery.append(" WHERE CAT.ARCHIVABLE_ITEM_ID = CAI.ARCHIVABLE_ITEM_ID AND CAI.OBJECT_NAME = ? AND CAI.NAME = ?");
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// Hibernate's setParameter(int, ...) counts legacy positional parameters from 0,
			// unlike JDBC, which counts from 1.
			sqlQuery.setParameter(0, objectName);
			sqlQuery.setParameter(1, executionTables);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			rowList = sqlQuery.list();
			detailsList = new ArrayList<Map<String, Object>>();
			for (Map<?, ?> row : rowList) {
				detailsMap = new LinkedHashMap<String, Object>();
				// Both values are converted with toString, so a NULL pattern or column name fails
				// the whole call.
				detailsMap.put("TABLE_NAME_PATTERN", row.get("TABLE_NAME_PATTERN").toString());
				detailsMap.put("COLUMN_NAME", row.get("COLUMN_NAME").toString());
				detailsList.add(detailsMap);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchConnectionDetails", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return detailsList;
	}

	/**
	 * archive the archived data for given ID's and stores it in the target location
	 * and creates new table for this
	 * 
	 * @param executionId
	 *            - execution id
	 * @param dynamicTableName
	 *            - name of source table
	 * @param filterColumnName
	 *            - filter column name
	 * @param archiveObjectExecutionId
	 *            - object execution id from COR_ARCHIVE_OBJ_EXECUTIONS
	 * @param orgId
	 *            - for target connection details
	 * @throws AppException
	 * @throws SQLException
	 */
	public String archiveTables(int executionId, String dynamicTableName, String filterColumnName, int archiveObjectExecutionId, int orgId,
			Connection dataMartConnection, Connection targetConnection, Connection connection, long filterTimeValue, String dbType,
			ArchiveExecutionVO archiveExecutionVO) throws AppException, SQLException {
		Statement statement = null;
		ResultSet rs = null;
		StringBuffer createQuery = null;
		StringBuffer insertQuery = null;
		StringBuffer valueBuffer = null;// for values
		PreparedStatement preparedStatement = null;
		PreparedStatement dataPreparedStatemnt = null;
		List<Object> columnValueList = null;
		List<String> columnNamesList = null;
		Map<String, String> columnNamesMap = null;
		int archiveSequenceId = 0;
		String archiveTableName = "";
		Map<String, String> dataTypesMap = null;
		Map<String, Object> dataTypeColMap = null;
		Object objValue = null;
		String dataType = "";
		String srcDBType = "";
		String columnDataType = null;
		String columnName = null;
		boolean isStopped = false;
		int count = 0;
		try {
			columnNamesList = new ArrayList<String>();
			columnNamesMap = new HashMap<String, String>();
			dataTypesMap = new HashMap<String, String>();
			// Rows are read from the data mart when a data mart connection is given, otherwise
			// from the repository connection, which getSequence below uses in either case, so
			// connection must never be null.
			if (dataMartConnection != null) {
				statement = dataMartConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
				// A fetch size of 500 on the data mart path matches the 500-row batch and
				// stop-check interval used below.
				statement.setFetchSize(500);
			} else {
				statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			}
			// The source type comes from DatabaseUtilities.getDBType() with no org argument, and
			// dbType names the target; together with "JAVA" as the intermediate endpoint they key
			// the two-hop lookup in fetchDataType.
			srcDBType = DatabaseUtilities.getDBType();
			dataTypesMap = fetchDataType(srcDBType, dbType, "JAVA", orgId);// Get the data type mapping from DB
			// Chooses the cutoff: a non-zero executionId filters by id, otherwise the time value
			// is used. Example: table T, column C, id 1200 gives SELECT * FROM T WHERE C < 1200.
			// purgeTables builds the same predicate, so it deletes the rows copied here as long as
			// the source does not change in between.
			if (executionId != 0) {
				rs = statement.executeQuery("SELECT * FROM " + dynamicTableName + " WHERE " + filterColumnName + " < " + executionId + "");
			} else {
				rs = statement
						.executeQuery("SELECT * FROM " + dynamicTableName + " WHERE " + filterColumnName + " < " + filterTimeValue + "");
			}
			// j numbers the rows handed to the insert batch, starting at 1; j == 1 marks the first
			// row, when the table DDL and the insert statement are built. isExecute records that
			// at least one row was batched.
			int j = 1;
			boolean isExecute = false;
			while (rs.next()) {
				// count counts rows read, including a row that triggers a stop and is never
				// copied.
				count++;
				/**
				 * check for every 500 records for the archive execution status
				 */
				if (count % 500 == 0) {
					// The stop key has the form COR_ARCHIVES_<orgId>_<archiveExecutionId>, for
					// example COR_ARCHIVES_3_57. It is checked only at rows 500, 1000 and so on,
					// so a stop request can take effect up to 499 rows late.
					if (CoreConstants.STOPPED_EXECUTION_LIST
							.contains("COR_ARCHIVES_" + orgId + "_" + archiveExecutionVO.getArchiveExecutionId())) {
						archiveExecutionVO.setStopped(true);
						isStopped = true;
						// Leaving here skips the current row. Rows batched since the last
						// executeBatch are never sent because the final flush is skipped; trace: a
						// stop at count 1000 leaves rows 1 to 500 in the target and drops rows 501
						// to 999.
						break;
					}
				}
				if (j == 1) {// need to create query
					createQuery = new StringBuffer();
					insertQuery = new StringBuffer();
					valueBuffer = new StringBuffer();
					// Drawn only once per call, so each call creates exactly one table named
					// ARC_<objectExecutionId>_<sequence>, for example ARC_42_7.
					archiveSequenceId = getSequence(connection, "ARC_EXECUTION_ID", orgId);
					archiveTableName = "ARC_" + archiveObjectExecutionId + "_" + archiveSequenceId;
					createQuery.append("CREATE TABLE " + archiveTableName + " ( ");

					insertQuery.append("INSERT INTO " + archiveTableName + " (");
					valueBuffer.append(" VALUES (");
				}
				// Fresh per-row containers; dataTypeColMap holds this row's values keyed by column
				// name for the binding loop.
				columnValueList = new ArrayList<Object>();
				dataTypeColMap = new HashMap<String, Object>();
				for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
					columnDataType = rs.getMetaData().getColumnTypeName(i);
					columnName = rs.getMetaData().getColumnName(i);
					// Timestamp-family and DATE columns are read with getTimestamp, so a DATE
					// keeps its time of day; BLOBs are read as byte arrays, CLOBs as Clob handles,
					// and everything else through getObject.
					if (columnDataType.equalsIgnoreCase("TIMESTAMP") || columnDataType.equalsIgnoreCase("TIMESTAMPTZ")
							|| columnDataType.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")
							|| columnDataType.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")) {
						dataTypeColMap.put(columnName, rs.getTimestamp(columnName));
					} else if (columnDataType.equalsIgnoreCase("DATE")) {
						dataTypeColMap.put(columnName, rs.getTimestamp(columnName));
					} else if (columnDataType.equalsIgnoreCase("BLOB")) {
						dataTypeColMap.put(columnName, rs.getBytes(columnName));
					} else if (columnDataType.equalsIgnoreCase("CLOB")) {
						dataTypeColMap.put(columnName, rs.getClob(columnName));
					} else {
						dataTypeColMap.put(columnName, rs.getObject(columnName));
					}
					// Only on the first row: each column's name and target type go into the CREATE
					// TABLE text, and its source type and position go into columnNamesMap and
					// columnNamesList, which drive the binding of every later row.
					if (j == 1) {// need to create query
						createQuery.append(rs.getMetaData().getColumnName(i));
						columnNamesMap.put(rs.getMetaData().getColumnName(i), rs.getMetaData().getColumnTypeName(i));
						columnNamesList.add(rs.getMetaData().getColumnName(i));
						dataType = rs.getMetaData().getColumnTypeName(i);
						if (i <= rs.getMetaData().getColumnCount() && dataTypesMap.containsKey(dataType)) {
							// Character and raw types take a length from getColumnDisplaySize.
							// Example: a VARCHAR2 of size 50 mapped to VARCHAR2 on an Oracle
							// target gives "NAME VARCHAR2(50 char)"; the same column mapped to
							// VARCHAR on another target gives "NAME VARCHAR(50)".
							if (dataType.equalsIgnoreCase("VARCHAR2") || dataType.equalsIgnoreCase("VARCHAR") || dataType.equalsIgnoreCase("NCHAR")
									|| dataType.equalsIgnoreCase("NVARCHAR2") || dataType.equalsIgnoreCase("CHAR")
									|| dataType.equalsIgnoreCase("RAW") || dataType.equalsIgnoreCase("UROWID")) {
								createQuery.append(" " + dataTypesMap.get(dataType) + "(");
								// An exact, case-sensitive match on "ORACLE" adds the char length
								// qualifier, so the length is counted in characters rather than
								// bytes on Oracle targets.
								if (dbType.equals("ORACLE")) {
									createQuery.append(rs.getMetaData().getColumnDisplaySize(i) + " char");
								} else {
									createQuery.append(rs.getMetaData().getColumnDisplaySize(i));
								}
								// A comma follows every column except the last, so the list closes
								// cleanly before the final ")" added after the loop.
								if (i < rs.getMetaData().getColumnCount()) {
									createQuery.append("), ");
								} else {
									createQuery.append(") ");
								}
							} else {
								// Types without a length clause get just the mapped type name,
								// followed by a comma unless this is the last column.
								if (i < rs.getMetaData().getColumnCount()) {
									createQuery.append(" " + dataTypesMap.get(dataType) + ", ");
								} else {
									createQuery.append(" " + dataTypesMap.get(dataType) + " ");
								}
							}
						}
					}
					if (i == 1 && j > 1) {
						// need to initialize insert query
						insertQuery = new StringBuffer();
						valueBuffer = new StringBuffer();
						insertQuery.append(" INSERT INTO " + archiveTableName + " (");
						valueBuffer.append(" VALUES (");
					}
					// The column list and the placeholder list grow together, one "?" per column,
					// so the INSERT prepared on the first row has as many parameters as
					// columnNamesList has entries.
					insertQuery.append(rs.getMetaData().getColumnName(i));
					columnValueList.add(rs.getObject(i));
					if (i < rs.getMetaData().getColumnCount()) {
						insertQuery.append(" , ");
						valueBuffer.append(" ?, ");
					} else {
						insertQuery.append(" ) ");
						valueBuffer.append(" ? ) ");
					}
				}
				if (j == 1) {// create table in destination connection
					// Finishes the DDL, creates the table on the target, and prepares the single
					// INSERT that is reused for every row. Example for columns A and B: CREATE
					// TABLE ARC_42_7 ( A <type>, B <type>(10) ) and INSERT INTO ARC_42_7 (A , B )
					// VALUES ( ?, ? ).
					createQuery.append(" ) ");
					preparedStatement = targetConnection.prepareStatement(createQuery.toString());
					insertQuery.append(valueBuffer.toString());
					dataPreparedStatemnt = targetConnection.prepareStatement(insertQuery.toString());
					preparedStatement.executeUpdate();
				}
				// Parameters are bound in columnNamesList order, which is the column order of the
				// prepared INSERT.
				int parameterIndex = 0;
				// insert into the archived table
				for (String colName : columnNamesList) {
					objValue = dataTypeColMap.get(colName);
					dataType = columnNamesMap.get(colName);
					// A null and an empty string both take the "no value" branch below, because
					// objValue can equal "" only when the driver returned a String.
					if (objValue != null && !"".equals(objValue)) {
						if (dataType.equalsIgnoreCase("BLOB")) {
							parameterIndex++;
							dataPreparedStatemnt.setBytes(parameterIndex, (byte[]) objValue);
						} else if (dataType.equalsIgnoreCase("CLOB")) {
							// CLOB values that arrive as Clob handles are streamed through their
							// character reader, with the length narrowed to int for the JDBC call;
							// values that arrive as String are bound directly.
							if (!(objValue instanceof String)) {
								Clob clob = (Clob) objValue;
								Reader reader = clob.getCharacterStream();
								parameterIndex++;
								dataPreparedStatemnt.setCharacterStream(parameterIndex, reader, (int) clob.length());
							} else {
								parameterIndex++;
								dataPreparedStatemnt.setString(parameterIndex, objValue.toString());
							}
						} else {
							parameterIndex++;
							dataPreparedStatemnt.setObject(parameterIndex, objValue);
						}
					} else {
						// Empty values are bound with a type hint chosen by source type: CLOB as
						// Types.CLOB; BLOB as Types.OTHER when the target is PostgreSQL
						// (case-insensitive) and Types.BLOB otherwise; VARCHAR2 as Types.VARCHAR.
						// Any other type is bound through setObject with the null or empty value
						// itself.
						if (dataType.equalsIgnoreCase("CLOB")) {
							parameterIndex++;
							dataPreparedStatemnt.setNull(parameterIndex, java.sql.Types.CLOB);
						} else if (dataType.equalsIgnoreCase("BLOB")) {
							if (dbType.equalsIgnoreCase(EndpointEnum.POSTGRESQL.toString())) {
								parameterIndex++;
								dataPreparedStatemnt.setNull(parameterIndex, java.sql.Types.OTHER);
							} else {
								parameterIndex++;
								dataPreparedStatemnt.setNull(parameterIndex, java.sql.Types.BLOB);
							}
						} else if (dataType.equalsIgnoreCase("VARCHAR2")) {
							parameterIndex++;
							dataPreparedStatemnt.setNull(parameterIndex, java.sql.Types.VARCHAR);
						} else {
							parameterIndex++;
							dataPreparedStatemnt.setObject(parameterIndex, objValue);
						}
					}
				}
				dataPreparedStatemnt.addBatch();
				// executes every 500 records inserted in the archived table
				if (j % 500 == 0) {
					// Flushes at j = 500, 1000 and so on. Example: 1,234 rows are sent as 500, 500
					// and a final 234 after the loop.
					dataPreparedStatemnt.executeBatch();
				}
				j++;
				isExecute = true;
			}
			// With zero matching rows nothing is created or executed, and archiveTableName keeps
			// its initial value.
			if (isExecute) {
				if (!isStopped) {
					// A stopped run skips this final flush, so the rows still in the batch are not
					// written.
					dataPreparedStatemnt.executeBatch();// insert remaining records
				}
			}
		} catch (Exception exception) {
			// Exceptions are wrapped and rethrown, so the caller never receives a table name for
			// a copy that did not complete.
			throw new AppException(this.getClass().getName(), "archiveTables", exception.getMessage(), exception);
		} finally {
			if (rs != null) {
				// Closes the source result set and statement; the three connections are left to
				// the caller.
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
			if (preparedStatement != null && dataPreparedStatemnt != null) {
				preparedStatement.close();
				dataPreparedStatemnt.close();
			}
		}
		// The name is returned even after a stop, in which case the table holds only the batches
		// already flushed.
		return archiveTableName;
	}

	/**
	 * purge the tables in schema connection (data mart or home)
	 * 
	 * @param executionId
	 *            - execution id
	 * @param dynamicTableName
	 *            - table name
	 * @param filterColumnName
	 *            - filter column name
	 * @param schemaConnection
	 *            - connection details
	 * @param dataMartDBType
	 * @param count
	 * @return
	 * @throws AppException
	 * @throws SQLException
	 */
	public int purgeTables(int executionId, String dynamicTableName, String filterColumnName, long filterTimeValue, Connection schemaConnection,
			String dataMartDBType, int count) throws AppException, SQLException {
		StringBuffer deleteQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			deleteQuery = new StringBuffer();
			// Uses the same cutoff rule as archiveTables: id-based when executionId is non-zero,
			// time-based otherwise. Example: DELETE FROM T WHERE C < 1200.
			if (executionId != 0) {
				deleteQuery.append("DELETE FROM " + dynamicTableName + " WHERE " + filterColumnName + " < " + executionId + "");
			} else {
				deleteQuery.append("DELETE FROM " + dynamicTableName + " WHERE " + filterColumnName + " < " + filterTimeValue + "");
			}
			// Runs on schemaConnection without committing, so the delete is kept or rolled back
			// according to the caller's transaction handling.
			preparedStatement = schemaConnection.prepareStatement(deleteQuery.toString());
			// Statistics are refreshed only when rows were actually deleted; count then goes up by
			// one per table, not by the number of rows. Example: count 2 on entry and a delete of
			// 800 rows returns 3.
			if (preparedStatement.executeUpdate() > 0) {
				// Need to execute gather table stats or vacuum analyze command based on DB type
				if (EndpointEnum.POSTGRESQL.toString().equals(dataMartDBType)) {// for postgresql
					executeVacuumStatement(schemaConnection, dynamicTableName);
				}
				if (EndpointEnum.ORACLE.toString().equals(dataMartDBType)) {// for oracle
					executeGatherTableStatsProcedure(schemaConnection, dynamicTableName);
				}
				count++;
			}
		} catch (Exception exception) {
			// A failing DELETE is printed and swallowed, so the caller gets count unchanged.
			// Failures in the statistics helpers are swallowed inside them, so a successful delete
			// is still counted.
			exception.printStackTrace();
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}

		return count;

	}

	/**
	 * Looks up OBJECT_CLASS_PATH for one object name through a named parameter in a session of its
	 * own.
	 */
	public String getClassPath(int orgId, String objectName) throws AppException {
		String classPath = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Session session = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" OBJECT_CLASS_PATH ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_ARCHIVE_OBJECT_CLASSES ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" OBJECT_NAME = :objectName ");
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("objectName", objectName);
			// uniqueResult returns null when no row matches, and the toString call then throws;
			// more than one match makes Hibernate throw. Either way the caller receives
			// AppException.
			classPath = sqlQuery.uniqueResult().toString();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getClassPath", exception.getMessage(), exception);
		} finally {
			try {
				// The session is closed here, and a failure while closing is also wrapped as
				// AppException.
				session.close();
			} catch (Exception excepiton) {
				throw new AppException(this.getClass().getName(), "getClassPath", excepiton.getMessage(), excepiton);
			}
		}
		return classPath;
	}

	/**
	 * Gets global values for querying in application data tables
	 * 
	 * @param session
	 *            - For connection to the database
	 * @return - key value pair containing global fields and their values
	 * @throws AppException
	 */

	@SuppressWarnings("deprecation")
	public Map<String, Object> getUserDefinedValues(Session session) throws AppException {
		// Uses the caller's session and does not close or clear it; the caller owns its lifecycle.
		Map<String, Object> globalFieldsMap = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Object[] objectArray = null;
		List<Object[]> objectArrayList = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" FIELD_NAME AS \"FIELD_NAME\", FIELD_VALUE AS \"FIELD_VALUE\" ");
			selectQuery.append(" FROM APDT_GLOBAL_FIELDS ");
			globalFieldsMap = new HashMap<String, Object>();
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			// Without a result transformer, a two-column native query returns each row as an
			// Object array, which is what the cast to Object[] relies on.
			objectArrayList = sqlQuery.list();
			if (objectArrayList != null) {
				for (int i = 0; i < objectArrayList.size(); i++) {
					objectArray = objectArrayList.get(i);
					// FIELD_NAME becomes the key and FIELD_VALUE is stored as returned; if a name
					// appears twice, the row read later wins, and the query sets no order.
					globalFieldsMap.put(objectArray[0].toString(), objectArray[1]);
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getUserDefinedValues", exception.getMessage(), exception);
		}
		return globalFieldsMap;

	}

	public List<Map<String, Object>> fetchServerDetails(String nodeType, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Session session = null;
		Map<String, Object> serverDetailsMap = null;
		List<Map<String, Object>> serverObjectDetailsList = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> serverDetailsList = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// Reads the ENTITY3, ENTITY4 and ENTITY5 columns under the aliases USERNAME, PASSWORD
			// and PORT, which are the keys that ALIAS_TO_ENTITY_MAP and the map below use.
			selectQuery.append(" HOST_NAME AS \"HOST_NAME\", ENTITY3 AS  \"USERNAME\", ENTITY4 AS \"PASSWORD\", ENTITY5 AS \"PORT\"");
			selectQuery.append(" FROM PFM_NODE_INFO WHERE NODE_TYPE = ? ");
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(0, nodeType);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			serverDetailsList = sqlQuery.list();
			serverObjectDetailsList = new ArrayList<Map<String, Object>>();
			for (Map<?, ?> row : serverDetailsList) {
				serverDetailsMap = new LinkedHashMap<String, Object>();
				serverDetailsMap.put("HOST_NAME", row.get("HOST_NAME").toString());
				// USERNAME and PASSWORD keys are left out when the column is NULL, while HOST_NAME
				// and PORT are always put, so a NULL in either of those fails the call.
				if (row.get("USERNAME")!=null) {
					serverDetailsMap.put("USERNAME", row.get("USERNAME").toString());
				}
				if (row.get("PASSWORD")!=null) {
					serverDetailsMap.put("PASSWORD", row.get("PASSWORD").toString());
				}
				serverDetailsMap.put("PORT", row.get("PORT").toString());
				serverObjectDetailsList.add(serverDetailsMap);
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchServerDetails", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return serverObjectDetailsList;
	}

	/**
	 * Opens its own connection, sets the given status and END_TIME to the current UTC time, and
	 * closes the connection in finally; an unknown id updates no rows and raises no error.
	 */
	public void updateExecutionStatus(int archiveExecutionId, int orgId, String archiveStatus) throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			updateQuery = new StringBuffer();
			updateQuery.append("  UPDATE COR_ARCHIVE_EXECUTIONS SET STATUS = ? ");
			updateQuery.append("  , END_TIME = ? ");
			updateQuery.append("  WHERE ARCHIVE_EXECUTION_ID = ?");
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			preparedStatement.setString(1, archiveStatus);
			preparedStatement.setLong(2, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.setInt(3, archiveExecutionId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateExecutionStatus", exception.getMessage(), exception);

		} finally {
			// Close errors propagate as SQLException, which the method declares.
			DatabaseUtilities.close(connection, preparedStatement, null);
		}
	}

	/**
	 * Same update as updateExecutionStatus, with the status fixed to the literal 'Errored'.
	 */
	public void updateErrorExecutionStatus(int archiveExecutionId, int orgId) throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			updateQuery = new StringBuffer();
			updateQuery.append("  UPDATE COR_ARCHIVE_EXECUTIONS SET STATUS = 'Errored' ");
			updateQuery.append("  , END_TIME = ? ");
			updateQuery.append("  WHERE ARCHIVE_EXECUTION_ID = ?");
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			preparedStatement.setLong(1, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.setInt(2, archiveExecutionId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateExecutionStatus", exception.getMessage(), exception);

		} finally {
			DatabaseUtilities.close(connection, preparedStatement, null);
		}
	}

	/**
	 * Sets status and END_TIME on a single object execution; LAST_MODIFIED_ON is left unchanged,
	 * so fetchArchivedObjectExecutionId still sees the creation time.
	 */
	public void updateObjectExecutionStatus(int archiveObjectExecutionId, int orgId, String status) throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			updateQuery = new StringBuffer();
			updateQuery.append("  UPDATE COR_ARCHIVE_OBJ_EXECUTIONS SET STATUS = ?");
			updateQuery.append("  , END_TIME = ? ");
			updateQuery.append("  WHERE ARCHIVE_OBJ_EXECUTION_ID = ?");
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			preparedStatement.setString(1, status);
			preparedStatement.setLong(2, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.setInt(3, archiveObjectExecutionId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateObjectExecutionStatus", exception.getMessage(), exception);

		} finally {
			DatabaseUtilities.close(connection, preparedStatement, null);
		}

	}

	/**
	 * Fixed 'Errored' status for an object execution; the finally block closes the statement and
	 * connection directly, without DatabaseUtilities.
	 */
	public void updateErrorObjectExecutionStatus(int archiveObjectExecutionId, int orgId) throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer updateQuery = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			updateQuery = new StringBuffer();
			updateQuery.append("  UPDATE COR_ARCHIVE_OBJ_EXECUTIONS SET STATUS = 'Errored' ");
			updateQuery.append("  , END_TIME = ? ");
			updateQuery.append("  WHERE ARCHIVE_OBJ_EXECUTION_ID = ?");
			preparedStatement = connection.prepareStatement(updateQuery.toString());
			preparedStatement.setLong(1, DateUtilities.getCurrentTimeAsUTC());
			preparedStatement.setInt(2, archiveObjectExecutionId);
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateObjectExecutionStatus", exception.getMessage(), exception);

		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
			if (connection != null) {
				connection.close();
			}
		}

	}

	/**
	 * Returns the archive table names recorded for the given object and item string, for runs
	 * whose LAST_MODIFIED_ON is before the cutoff.
	 */
	public List<Map<String, Object>> getArchivedTableList(long purgeArchivedTimeDifference, Connection connection, String objectName,
			String archivableItems) throws AppException, SQLException {
		StringBuffer selectQuery = null;
		Map<String, Object> archivedTableDetailsMap = null;
		List<Map<String, Object>> archivedTableDetailsList = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CAT.ARCHIVED_TABLE_NAME AS \"ARCHIVED_TABLE_NAME\" ");
			// Walks run, then object execution, then archived table, and joins COR_ARCHIVES to
			// filter by object name; ARCHIVABLE_ITEMS must equal the string stored by
			// insertObjectDetails.
			selectQuery.append(" FROM COR_ARCHIVE_EXECUTIONS CAE JOIN COR_ARCHIVE_OBJ_EXECUTIONS CAOE "
					+ "ON CAE.ARCHIVE_EXECUTION_ID = CAOE.ARCHIVE_EXECUTION_ID ");
			selectQuery.append(" JOIN COR_ARCHIVED_TABLES CAT ON CAT.ARCHIVE_OBJ_EXECUTION_ID = CAOE.ARCHIVE_OBJ_EXECUTION_ID "
					+ " JOIN COR_ARCHIVES CA ON CAE.ARCHIVE_ID = CA.ARCHIVE_ID WHERE CA.OBJECT_NAME = ? AND CAE.LAST_MODIFIED_ON < ? AND CAOE.ARCHIVABLE_ITEMS = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setObject(1, objectName);
			// The cutoff is compared with the run's LAST_MODIFIED_ON, which insert sets at
			// creation and the status updates here never change, so only runs created before the
			// cutoff qualify.
			preparedStatement.setLong(2, purgeArchivedTimeDifference);
			preparedStatement.setObject(3, archivableItems);
			resultSet = preparedStatement.executeQuery();
			archivedTableDetailsList = new ArrayList<Map<String, Object>>();
			while (resultSet.next()) {
				archivedTableDetailsMap = new LinkedHashMap<String, Object>();
				archivedTableDetailsMap.put("ARCHIVED_TABLE_NAME", resultSet.getString("ARCHIVED_TABLE_NAME"));

				archivedTableDetailsList.add(archivedTableDetailsMap);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getArchivedTableList", exception.getMessage(), exception);
		} finally {
			// Only the statement and result set are closed; the connection stays with the caller.
			DatabaseUtilities.close(null, preparedStatement, resultSet);
		}
		return archivedTableDetailsList;
	}

	/**
	 * purge the tables in target connection
	 * @param dynamicTableName
	 *            - table name
	 * @param targetConnection
	 *            - connection details
	 */
	public void purgeTablesFromTarget(String dynamicTableName, Connection targetConnection) throws AppException, SQLException {
		StringBuffer truncateQuery = null;
		PreparedStatement preparedStatement = null;
		try {
			truncateQuery = new StringBuffer();
			// TRUNCATE removes every row and keeps the table itself; unlike purgeTables there is
			// no cutoff, and on Oracle a truncate cannot be rolled back.
			truncateQuery.append("TRUNCATE  TABLE  " + dynamicTableName);
			preparedStatement = targetConnection.prepareStatement(truncateQuery.toString());
			preparedStatement.executeUpdate();
		} catch (Exception exception) {
			// Failures are printed and swallowed, so the caller gets no signal that the truncate
			// failed.
			exception.printStackTrace();
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}

	public String fetchEndPointName(int appConnectionId, int orgId, Connection connection) throws AppException {
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String endPointName = "";
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" CP.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
			selectQuery.append(" FROM COR_ENDPOINTS CP JOIN COR_APP_CONNECTIONS CAC ON CP.ENDPOINT_ID = CAC.ENDPOINT_ID ");
			selectQuery.append(" WHERE CAC.APP_CONNECTION_ID = ? ");
			// The connection argument is replaced here by a new connection for orgId, which the
			// finally block closes; the caller's connection is not used or closed.
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(1, appConnectionId);
			resultSet = preparedStatement.executeQuery();
			// If several rows matched, the last one would win; with no match the method returns
			// the empty default.
			while (resultSet.next()) {
				endPointName = resultSet.getString("ENDPOINT_NAME");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchEndPointName", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return endPointName;
	}

	/**
	 * execute vacuum & analyze command for postgresql
	 * 
	 * @param schemaConnection
	 * @param dynamicTableName
	 */
	private void executeVacuumStatement(Connection schemaConnection, String dynamicTableName) {
		String vacuumStatement = "";
		Statement statement = null;
		try {
			// VACUUM ANALYZE reclaims the space left by the delete and refreshes planner
			// statistics. PostgreSQL refuses VACUUM inside a transaction block, so this succeeds
			// only when schemaConnection is in auto-commit mode; otherwise the error is printed
			// and ignored.
			vacuumStatement = "VACUUM ANALYZE  " + dynamicTableName;
			statement = schemaConnection.createStatement();
			statement.execute(vacuumStatement);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * execute gather table stats procedure for gather table stats
	 * 
	 * @param schemaConnection
	 * @param dynamicTableName
	 */
	private void executeGatherTableStatsProcedure(Connection schemaConnection, String dynamicTableName) {
		StringBuilder gatherTableStatsProcedure = null;
		CallableStatement callableStatement = null;
		try {
			gatherTableStatsProcedure = new StringBuilder();
			gatherTableStatsProcedure.append("BEGIN");
			// Builds an anonymous PL/SQL block that calls DBMS_STATS.GATHER_TABLE_STATS for the
			// table in the connection's current schema, sampling every row (100 percent),
			// including its indexes (CASCADE) and overriding locked statistics (FORCE).
			gatherTableStatsProcedure.append(" DBMS_STATS.GATHER_TABLE_STATS(OWNNAME=>'" + schemaConnection.getSchema() + "', TABNAME=>'"
					+ dynamicTableName + "',");
			gatherTableStatsProcedure.append(" ESTIMATE_PERCENT=>100, CASCADE=>TRUE,FORCE => TRUE);");
			gatherTableStatsProcedure.append("END;");
			callableStatement = schemaConnection.prepareCall(gatherTableStatsProcedure.toString());
			callableStatement.execute();
		} catch (Exception exception) {
			// Any failure, such as a missing table or privilege, is only printed, so purgeTables
			// still counts the table.
			exception.printStackTrace();
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * fetches the node type of the given archive object
	 * 
	 * @param archiveObjectName
	 * @return
	 * @throws AppException
	 */
	public String fetchNodeType(String archiveObjectName, int orgId, Connection connection) throws AppException {
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String nodeType = "";
		try {
			selectQuery = new StringBuffer();
			// APP_SHORT_CODE from PFM_OBJECTS is returned under the alias NODE_TYPE, and the join
			// through COR_ARCHIVES limits it to objects that have an archive definition.
			selectQuery.append(" SELECT PO.APP_SHORT_CODE AS \"NODE_TYPE\" FROM PFM_OBJECTS PO ");
			selectQuery.append(" JOIN COR_ARCHIVES CA ON PO.OBJECT_NAME = CA.OBJECT_NAME ");
			selectQuery.append(" WHERE CA.OBJECT_NAME = ? ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setString(1, archiveObjectName);
			resultSet = preparedStatement.executeQuery();
			// With several archives for the same object the join repeats the row, and the last
			// value read is kept; with none, the empty default is returned.
			while (resultSet.next()) {
				nodeType = resultSet.getString("NODE_TYPE");
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchNodeType", exception.getMessage(), exception);
		} finally {
			try {
				// Closes only the statement and result set; the passed connection stays open.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return nodeType;
	}

	/**
	 * @param sourceEndpointName
	 * @param organizationId
	 * @return
	 * @throws AppException
	 * @throws SQLException
	 */
	public HashMap<String, String> fetchDataType(String sourceEndpointName, String targetEndpointName, String endpointName, int organizationId)
			throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		HashMap<String, String> dataTypeMap = null;
		int sourceEndpointId = 0;
		int targetEndpointId = 0;
		int javaEndpointId = 0;
		StringBuffer qry = null;
		try {
			qry = new StringBuffer();
			// The data type mapping table uses POSTGRESQL as the endpoint name
			if (sourceEndpointName != null && !sourceEndpointName.equals("")) {
				if (sourceEndpointName.equals("POSTGRES")) {
					sourceEndpointName = "POSTGRESQL";
				}
			}
			connection = DatabaseUtilities.getDBConnection(organizationId);
			// All three ids are looked up on one connection; a name missing from COR_ENDPOINTS
			// yields 0, which then matches no mapping rows and leaves the map empty.
			sourceEndpointId = getEndPointId(sourceEndpointName, organizationId, connection);// Get source endpoint id
			targetEndpointId = getEndPointId(targetEndpointName, organizationId, connection);// Get target endpoint id
			javaEndpointId = getEndPointId(endpointName, organizationId, connection);// Get intermediate endpoint id
			dataTypeMap = new HashMap<String, String>();
			/*
			 * Get target data type for source data type by source endpoint and target
			 * endpoint id
			 */
			qry.append(" SELECT SRC.SOURCE_DATA_TYPE,TGT.TARGET_DATA_TYPE FROM COR_DATA_TYPE_MAPS SRC, ");
			// A self-join over the mapping table: SRC rows map a source type to an intermediate
			// type, and TGT rows map that same intermediate type on to a target type. Example:
			// source VARCHAR2 to intermediate String, and String to target VARCHAR, gives the
			// entry VARCHAR2 to VARCHAR.
			qry.append(" COR_DATA_TYPE_MAPS TGT WHERE SRC.SOURCE_ENDPOINT_ID = ? ");
			qry.append(" AND TGT.TARGET_ENDPOINT_ID = ? AND SRC.TARGET_ENDPOINT_ID = ? ");
			qry.append(" AND SRC.TARGET_ENDPOINT_ID = TGT.SOURCE_ENDPOINT_ID ");
			qry.append(" AND SRC.TARGET_DATA_TYPE = TGT.SOURCE_DATA_TYPE ");
			preparedStatement = connection.prepareStatement(qry.toString());
			preparedStatement.setInt(1, sourceEndpointId);
			preparedStatement.setInt(2, targetEndpointId);
			preparedStatement.setInt(3, javaEndpointId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// Keys are source type names as stored in the table; archiveTables looks them up
				// with the driver's column type names, so the spelling must match exactly. If one
				// source type reaches several target types, the row read last wins.
				dataTypeMap.put(resultSet.getString("SOURCE_DATA_TYPE"), resultSet.getString("TARGET_DATA_TYPE"));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "fetchDataType", exception.getMessage(), exception);
		} finally {
			// Closes the connection opened above along with its statement and result set.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		}
		return dataTypeMap;
	}

	public int getEndPointId(String endpointName, int organizationId, Connection connection) throws AppException, SQLException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int endpointId = 0;
		try {
			String query = "SELECT ENDPOINT_ID FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = ? ";
			preparedStatement = connection.prepareStatement(query);
			// The name is upper-cased before matching, so "postgresql" finds POSTGRESQL; a null
			// name throws and is wrapped as AppException.
			preparedStatement.setString(1, endpointName.toUpperCase());
			resultSet = preparedStatement.executeQuery();
			// Returns 0 when no endpoint matches; with duplicate names the last row read wins.
			while (resultSet.next()) {
				endpointId = resultSet.getInt("ENDPOINT_ID");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "getEndPointId", exception.getMessage(), exception);
		} finally {
			DatabaseUtilities.close(null, preparedStatement, resultSet);
		}
		return endpointId;
	}

	public void fetchNodeTypes(int orgId, int archiveExecutionId, Set<String> archiveNodeTypes) throws AppException {
		StringBuilder selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String nodeType = "";
		Connection connection = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			selectQuery = new StringBuilder();
			// The run id filter sits in the first join condition, so only the node types of files
			// belonging to items of that run's archived object are returned.
			selectQuery.append(" SELECT NODE_TYPE AS \"NODE_TYPE\" FROM COR_ARCHIVE_EXECUTIONS CRE INNER JOIN COR_ARCHIVES CR ON CRE.ARCHIVE_EXECUTION_ID = ? AND CRE.ARCHIVE_ID  = CR.ARCHIVE_ID ");
			selectQuery.append(" INNER JOIN COR_ARCHIVABLE_ITEMS CRI ON CR.OBJECT_NAME = CRI.OBJECT_NAME ");
			selectQuery.append(" INNER JOIN COR_ARCHIVABLE_FILES CRF ON CRI.ARCHIVABLE_ITEM_ID = CRF.ARCHIVABLE_ITEM_ID ");
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(1, archiveExecutionId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				nodeType = resultSet.getString("NODE_TYPE");
				// Results go into the caller's set, which removes duplicates and keeps whatever
				// the set already held; nothing is returned.
				archiveNodeTypes.add(nodeType);
			}
		} catch (Exception exception) {
			// The wrapped exception carries no class or method name, unlike the rest of this
			// class.
			throw new AppException(exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
