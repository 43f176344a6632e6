/*
 * Reads and writes the Oracle side of app connections: it looks up connection rows through a
 * Hibernate session, opens live JDBC connections to the configured Oracle database, and installs
 * setup objects there from an XML script. establishConnection builds each live connection in
 * steps: it fills a Properties object from a driver properties file under the node install path,
 * adds the user and the decrypted password, fills in a URL template and connects through an
 * externally loaded driver. executePrequisiteScript opens such a connection and probes for a
 * marker table with doesTableAlreadyExist. It runs the script only when that probe reports the
 * table missing. The class holds no fields, so calls share no state apart from the JVM default
 * time zone touched during connect.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.StringUtils;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.OracleConnectionEO;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.util.ExternalDriverLoader;
import com.evravan.core.util.ScriptParser;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.OracleConnectionVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Each method takes its session or connection as an argument or opens its own; a Connection
 * returned by establishConnection is left open for the caller to close.
 */
public class OracleConnectionDAO {

	/**
	 * This method will fetch the display name of another app connection using the same Oracle username, host, port,
	 * connect data name and endpoint
	 * 
	 * @param appConnectionEO
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public String fetchConnection(AppConnectionEO appConnectionEO, Session session) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		String appConnectionName = null;
		int parameterIndex = 0;

		try {
			query = new StringBuffer();
			query.append(" SELECT APPC.DISPLAY_NAME AS APPCONNECTIONNAME ");
			query.append(" FROM ");
			query.append(" COR_APP_CONNECTIONS APPC ");
			query.append(" INNER JOIN ");
			query.append(" COR_ORACLE_CONNECTIONS ORAC ");
			query.append(" ON (APPC.APP_CONNECTION_ID = ORAC.APP_CONNECTION_ID) ");
			// These filters sit in the ON clause of an inner join, so they restrict matches as a
			// WHERE clause would; a row matches only when all four Oracle fields and the endpoint
			// are equal.
			query.append(" AND ORAC.USERNAME = ? AND ORAC.HOST = ? ");
			query.append(" AND ORAC.PORT = ? AND ORAC.CONNECT_DATA_NAME = ? ");
			// Excluding the passed connection's own id keeps the row being checked from matching
			// itself.
			query.append(" AND APPC.ENDPOINT_ID= ? AND APPC.APP_CONNECTION_ID!= ? ");
			// A null sprint name binds as NULL, and "= NULL" is never true in SQL. With no sprint,
			// only rows whose SPRINT_NAME is NULL match; with sprint "S1", rows with "S1" or NULL
			// match.
			query.append(" AND (APPC.SPRINT_NAME = ? OR APPC.SPRINT_NAME IS NULL)");
			sqlQuery = session.createSQLQuery(query.toString());
			// Positional indices start at 0 and must follow the order of the seven placeholders
			// above. The cast needs an OracleConnectionEO; any other entity gives
			// ClassCastException, which ends as AppException.
			sqlQuery.setParameter(parameterIndex, ((OracleConnectionEO) appConnectionEO).getUsername());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, ((OracleConnectionEO) appConnectionEO).getHost());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, ((OracleConnectionEO) appConnectionEO).getPort());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, ((OracleConnectionEO) appConnectionEO).getConnectDataName());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getEndpointId());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getAppConnectionId());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getSprintName());

			// uniqueResult returns null when no other connection matches, and the caller gets that
			// null; more than one matching row makes Hibernate throw, which also surfaces as
			// AppException.
			appConnectionName = (String) sqlQuery.uniqueResult();
		} catch (Exception exception) {
			// Every failure, including a bad cast or a query error, is wrapped with the class
			// name, the method name and the original message.
			throw new AppException(this.getClass().getName(), "fetchConnection", exception.getMessage(), exception);
		}
		return appConnectionName;
	}

	/**
	 * To establish connection between the APP and Destination based on user configured endpoints and other required
	 * fields
	 * 
	 * @param oracleConnectionVO
	 * @return
	 * @throws Exception
	 * @throws AppException
	 * @throws BusinessException
	 */
	public Connection establishConnection(OracleConnectionVO oracleConnectionVO) throws Exception, AppException,
	        BusinessException {
		Properties properties = null;
		String url = null;
		String connectDataBy = null;
		String license = null;
		Driver driver = null;
		String filePath = null;
		File file = null;
		Connection connection = null;
		InputStream inputStream = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		try {

			// properties carries both the driver settings read from the file and the login keys
			// added below, and is handed whole to Driver.connect.
			properties = new Properties();

			// The serial number is the key used to decrypt the stored password further down.
			license = BaseConstants.SERIAL_NUMBER;
			filePath = "/resources/dbdriverinfo.properties";
			// The properties file must exist under the node install path. If it is missing, the
			// method raises business error APP1_0042 with the full path and the file name as
			// arguments, instead of an I/O failure.
			file = new File(BaseConstants.NODE_INSTALL_PATH + filePath);

			if (!(file.exists())) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0042");
				messageVO.setArg1(BaseConstants.NODE_INSTALL_PATH + filePath);
				messageVO.setArg2("dbdriverinfo.properties");
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			// The stream stays open until the finally block at the end of the method, so it is
			// closed on both success and failure.
			inputStream = new FileInputStream(BaseConstants.NODE_INSTALL_PATH + filePath);

			properties.load(inputStream);

			connectDataBy = oracleConnectionVO.getConnectDataBy();
			// user and password are put after load, so they replace any keys of the same name in
			// the file.
			properties.put("user", oracleConnectionVO.getUsername());
			// The VO carries the password encrypted; it is decrypted here only into the properties
			// handed to the driver.
			properties.put("password", StringEncrypter.decrypt(oracleConnectionVO.getPassword(), license));

			// internal_logon is added only when a role is set, so connections without a role log
			// on without it.
			if (oracleConnectionVO.getRole() != null) {
				properties.put("internal_logon", oracleConnectionVO.getRole());
			}

			// CONNECT_DATA_BY selects the URL template from the file: "SERVICE" picks
			// oracle.service.url and "SID" picks oracle.sid.url. The comparison is case-sensitive.
			if (connectDataBy.equals("SERVICE")) {
				url = properties.getProperty("oracle.service.url");
			} else if (connectDataBy.equals("SID")) {
				url = properties.getProperty("oracle.sid.url");
			}

			// Each placeholder in the template is replaced with a connection value; for example, a
			// fragment <HOST>:<PORT> with host db1 and port 1521 becomes db1:1521. replaceAll
			// treats its first argument as a regular expression, and these placeholder names
			// contain no special characters.
			url = url.replaceAll("<HOST>", oracleConnectionVO.getHost());
			url = url.replaceAll("<PORT>", String.valueOf(oracleConnectionVO.getPort()));
			url = url.replaceAll("<CONNECTDATANAME>", oracleConnectionVO.getConnectDataName());

			try {
				// The driver comes from ExternalDriverLoader under the ORACLE endpoint name, and
				// its connect method is called directly with the URL and the properties.
				driver = ExternalDriverLoader.getDriver(EndpointEnum.ORACLE.toString());

				if (!StringUtils.isNullOrEmpty(oracleConnectionVO.getTimeZoneId())) {
					// TimeZone.getTimeZone returns GMT for an id it does not recognise, so a
					// misspelt id still connects, but under GMT.
					TimeZone timeZone = TimeZone.getTimeZone(oracleConnectionVO.getTimeZoneId());
					// The driver reads the default zone while connecting, so the default is set only
					// for the connect call and the previous default is restored afterwards.
					synchronized (OracleConnectionDAO.class) {
						// The lock on OracleConnectionDAO.class serialises only callers inside
						// this block; the finally below restores the previous zone even when
						// connect throws.
						TimeZone previousTimeZone = TimeZone.getDefault();
						TimeZone.setDefault(timeZone);
						try {
							connection = driver.connect(url, properties);
						} finally {
							TimeZone.setDefault(previousTimeZone);
						}
					}
				} else {
					// With no time zone id, the connect call runs under the JVM's current default
					// zone. Driver.connect returns null when the driver does not accept the URL,
					// and that null is returned to the caller as is.
					connection = driver.connect(url, properties);
				}
			} catch (Exception exception) {
				// Any failure in driver lookup or connecting, such as a null driver or a rejected
				// login, becomes business error APP2_0002 with the original message as its
				// argument; the stack trace is printed first.
				exception.printStackTrace();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP2_0002");
				messageVO.setArg1(exception.getMessage());
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

		} catch (BusinessException buzinessException) {
			// These catches rethrow unchanged, so callers see the BusinessException from a missing
			// file or a failed connect, and I/O or decryption errors as they were raised.
			throw buzinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw exception;
		} finally {
			// Closing here rather than right after load means a failure anywhere above still
			// releases the file handle; an exception from close itself would replace any exception
			// already in flight.
			if (inputStream != null) {
				inputStream.close();
			}
		}
		// The returned connection is open, and the caller must close it.
		return connection;

	}

	/**
	 * This method will execute pre-requisite scripts for Oracle Stored procedure
	 * 
	 * @param appConnectionVO
	 * @throws AppException
	 * @throws BusinessException
	 */

	public void executePrequisiteScript(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		int queryCount = 0;
		boolean isTableAlreadyExist = false;
		String query = null;
		ScriptParser scriptParser = null;
		List<String> queryList = null;
		MessageVO messageVO = null;
		String installPath = null;
		File file = null;

		try {
			scriptParser = new ScriptParser();
			// The cast requires the VO to be an OracleConnectionVO. The connection opened here is
			// closed in the finally block whatever happens.
			connection = establishConnection(((OracleConnectionVO) appConnectionVO));
			// The probe on LDR_PROC_TERMINATE_ENTRIES decides whether setup is needed. When the
			// table answers, the script is skipped entirely, so a repeat call after a successful
			// setup runs no statements.
			isTableAlreadyExist = doesTableAlreadyExist(connection, "LDR_PROC_TERMINATE_ENTRIES");

			if (!(isTableAlreadyExist)) {
				installPath = (BaseConstants.NODE_INSTALL_PATH + "/" + "resources" + "/"
				        + "oracle_connection_script" + ".xml");

				file = new File(installPath);

				// A missing script file gives business error APP1_0042 with the resources
				// directory and the file name as arguments.
				if (!(file.exists())) {
					BusinessException businessException = new BusinessException();
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0042");
					messageVO.setArg1(BaseConstants.NODE_INSTALL_PATH + "/" + "resources");
					messageVO.setArg2("oracle_connection_script.xml");
					messageVO.setMessage("key.message.Failed");
					businessException.setMessageVO(messageVO);
					throw businessException;
				}

				scriptParser.parseFile(installPath);
				// A null query list skips both execution and the empty check below, so the method
				// then returns normally.
				queryList = scriptParser.getQueryList();

				if (queryList != null) {
					// For an empty list, queryCount is -1, so the loop body does not run and the
					// check below raises APP1_0044.
					queryCount = (queryList.size() - 1);
					for (int count = 0; count < queryCount; count++) {
						query = queryList.get(count);
						// Each statement is run through prepareCall. Any SQL failure stops the
						// remaining statements and is wrapped as AppException.
						preparedStatement = connection.prepareCall(query);
						preparedStatement.execute();
					}

					if (queryCount == -1) {
						BusinessException businessException = new BusinessException();
						messageVO = new MessageVO();
						messageVO.setType(MessageType.ERROR);
						messageVO.setCode("APP1_0044");
						messageVO.setArg1("oracle_connection_script.xml");
						messageVO.setMessage("key.message.Failed");
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
				}
			}
		} catch (BusinessException businessException) {
			// BusinessException and AppException pass through unchanged so their message codes
			// reach the caller; only other exceptions are wrapped.
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "executePrequisiteScript", exception.getMessage(), exception);
		} finally {
			try {
				// DatabaseUtilities.close receives the connection and the last statement prepared.
				// A failure while closing is thrown as AppException and replaces any exception
				// already in flight.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "executePrequisiteScript", exception.getMessage(),
				        exception);
			}
		}
	}

	/**
	 * This method will check if the table exists for the given connection
	 * 
	 * @param connection
	 * @param tableName
	 * @return
	 * @throws AppException
	 */
	public boolean doesTableAlreadyExist(Connection connection, String tableName) throws AppException {
		boolean doesTableAlreadyExist = false;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {
			// The table name is concatenated into the SQL text, so it must be a plain identifier.
			// WHERE 1 = 2 never matches, so the query returns no rows, yet it still fails if the
			// table is not visible to the connected user.
			preparedStatement = connection.prepareStatement(" SELECT * FROM " + tableName + " WHERE 1 = 2 ");
			resultSet = preparedStatement.executeQuery();
			// The column count comes from result set metadata, which is available even with zero
			// rows, so any table with at least one column yields true.
			if (resultSet != null && resultSet.getMetaData().getColumnCount() > 0) {
				doesTableAlreadyExist = true;
			}
		} catch (Exception exception) {
			// Any exception counts as "does not exist", not only a missing table, so a lost
			// connection or a missing privilege also returns false.
			doesTableAlreadyExist = false;
		} finally {
			try {
				// Only the statement and the result set are closed here; the connection belongs to
				// the caller and stays open.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "doesTableAlreadyExist", exception.getMessage(), exception);
			}
		}
		return doesTableAlreadyExist;
	}

	/**
	 * This method will fetch the AppConnectionVO element based on key appConnectionId
	 * 
	 * @param appConnectionId
	 * @param organizationId
	 * @return AppConnectionVO
	 * @throws AppException
	 */
	public AppConnectionVO fetch(int appConnectionId, int organizationId) throws AppException {
		Session session = null;
		AppConnectionVO appConnectionVO = null;
		try {
			// Each call opens its own session for the given organization and clears and closes it
			// afterwards, so no session stays open after the call.
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionVO = fetch(session, appConnectionId);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionVO;
	}

	/**
	 * This method will fetch the AppConnectionVO element based on key appConnectionId and session
	 * 
	 * @param session
	 * @param appConnectionId
	 * @return
	 * @throws AppException
	 */
	public AppConnectionVO fetch(Session session, int appConnectionId) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		Map<?, ?> appConnectionMap = null;
		AppConnectionVO appConnectionVO = null;
		int parameterIndex = 0;

		try {
			query = new StringBuffer();
			query.append(" SELECT ");
			query.append(" APPC.IS_ACTIVE AS \"IS_ACTIVE\",");
			query.append(" APPC.DISPLAY_NAME AS \"DISPLAY_NAME\",");
			query.append(" APPC.DESCRIPTION AS \"DESCRIPTION\",");
			query.append(" APPC.ENDPOINT_ID AS \"ENDPOINT_ID\",");
			query.append(" APPC.APPLICATION_NAME AS \"APPLICATION_NAME\",");
			query.append(" APPC.IS_SOURCE AS \"IS_SOURCE\",");
			query.append(" APPC.IS_DESTINATION AS \"IS_DESTINATION\",");
			query.append(" APPC.DATA_MART_ID AS \"DATA_MART_ID\",");
			query.append(" APPC.APP_CONNECTION_NAME AS \"APP_CONNECTION_NAME\",");
			query.append(" APPC.SPRINT_NAME AS \"SPRINT_NAME\",");
			query.append(" APPC.IS_AUTO_RETRY_ENABLED AS \"IS_AUTO_RETRY_ENABLED\",");
			query.append(" APPC.AUTO_RETRY_ATTEMPTS AS \"AUTO_RETRY_ATTEMPTS\",");
			query.append(" APPC.AUTO_RETRY_INTERVAL AS \"AUTO_RETRY_INTERVAL\",");
			query.append(" APPC.IS_SEEDED AS \"IS_SEEDED\",");
			query.append(" APPC.IS_META AS \"IS_META\",");
			query.append(" APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED AS \"IS_AUTO_RETRY_OVERRIDE_ENABLED\",");
			query.append(" ENDS.ENDPOINT_NAME AS \"ENDPOINT_NAME\",");
			query.append(" CORIMP.IMPLEMENTER_CLASS_FOR_VO AS \"IMPLEMENTER_CLASS_FOR_VO\",");
			query.append(" CORIMP.IMPLEMENTER_CLASS_FOR_EO AS \"IMPLEMENTER_CLASS_FOR_EO\",");
			query.append(" CORIMP.IMPLEMENTER_CLASS_FOR_BUSINESS AS \"IMPLEMENTER_CLASS_FOR_BUSINESS\",");
			query.append(" ORACON.HOST AS \"HOST\",");
			query.append(" ORACON.PORT AS \"PORT\",");
			query.append(" ORACON.USERNAME AS \"USERNAME\",");
			query.append(" ORACON.PASSWORD AS \"PASSWORD\",");
			query.append(" ORACON.CONNECT_DATA_BY AS \"CONNECT_DATA_BY\",");
			query.append(" ORACON.CONNECT_DATA_NAME AS \"CONNECT_DATA_NAME\",");
			query.append(" ORACON.IS_RAC AS \"IS_RAC\",");
			query.append(" ORACON.DATABASE_VERSION AS \"DATABASE_VERSION\",");
			query.append(" ORACON.ORACLE_DIRECTORY AS \"ORACLE_DIRECTORY\",");
			query.append(" ORACON.STAGING_MODE AS \"STAGING_MODE\",");
			query.append(" ORACON.DATA_FILE_LOCATION AS \"DATA_FILE_LOCATION\",");
			query.append(" ORACON.FTP_CONNECTION_ID AS \"FTP_CONNECTION_ID\",");
			query.append(" ORACON.SHARED_MOUNT_POINT AS \"SHARED_MOUNT_POINT\"");
			query.append(" FROM COR_APP_CONNECTIONS APPC ");
			query.append(" INNER JOIN COR_ORACLE_CONNECTIONS ORACON");
			query.append(" ON ORACON.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID ");
			query.append(" INNER JOIN COR_ENDPOINTS ENDS");
			query.append(" ON ENDS.ENDPOINT_ID = APPC.ENDPOINT_ID ");
			query.append(" INNER JOIN COR_APP_CONN_IMPLEMENTERS CORIMP");
			query.append(" ON CORIMP.ENDPOINT_ID = APPC.ENDPOINT_ID ");
			query.append(" WHERE ");
			query.append(" APPC.APP_CONNECTION_ID = ? ");

			sqlQuery = session.createSQLQuery(query.toString());
			// parameterIndex++ binds index 0 to the single placeholder.
			sqlQuery.setParameter(parameterIndex++, appConnectionId);
			// ALIAS_TO_ENTITY_MAP turns the row into a Map keyed by the quoted column aliases,
			// which keeps them upper case so the lookups below can use the exact alias strings.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			// Because of the inner joins, a row comes back only when the connection has matching
			// Oracle, endpoint and implementer rows; otherwise the result is null and the method
			// returns null. Several implementer rows for one endpoint would make uniqueResult
			// throw.
			appConnectionMap = (Map<?, ?>) sqlQuery.uniqueResult();

			if (appConnectionMap != null && appConnectionMap.size() > 0) {
				// The VO is created as an OracleConnectionVO so the Oracle-only setters below can
				// be reached through casts. The id is taken from the argument, not from the row.
				appConnectionVO = new OracleConnectionVO();
				appConnectionVO.setAppConnectionId(appConnectionId);
				// Optional columns all follow one rule: a value is set only if it is non-null and
				// its text is not empty; otherwise the VO keeps its default.
				if (appConnectionMap.get("IS_ACTIVE") != null && !appConnectionMap.get("IS_ACTIVE").toString().isEmpty()) {
					appConnectionVO.setIsActive(appConnectionMap.get("IS_ACTIVE").toString());
				}
				if (appConnectionMap.get("DISPLAY_NAME") != null
				        && !appConnectionMap.get("DISPLAY_NAME").toString().isEmpty()) {
					appConnectionVO.setDisplayName(appConnectionMap.get("DISPLAY_NAME").toString());
				}
				if (appConnectionMap.get("APPLICATION_NAME") != null
				        && !appConnectionMap.get("APPLICATION_NAME").toString().isEmpty()) {
					appConnectionVO.setApplicationName(appConnectionMap.get("APPLICATION_NAME").toString());
				}
				if (appConnectionMap.get("SPRINT_NAME") != null
				        && !appConnectionMap.get("SPRINT_NAME").toString().isEmpty()) {
					appConnectionVO.setSprintName(appConnectionMap.get("SPRINT_NAME").toString());
				}
				if (appConnectionMap.get("APP_CONNECTION_NAME") != null
				        && !appConnectionMap.get("APP_CONNECTION_NAME").toString().isEmpty()) {
					appConnectionVO.setAppConnectionName(appConnectionMap.get("APP_CONNECTION_NAME").toString());
				}
				if (appConnectionMap.get("IS_DESTINATION") != null
				        && !appConnectionMap.get("IS_DESTINATION").toString().isEmpty()) {
					appConnectionVO.setIsDestination(appConnectionMap.get("IS_DESTINATION").toString());
				}
				if (appConnectionMap.get("IS_SOURCE") != null && !appConnectionMap.get("IS_SOURCE").toString().isEmpty()) {
					appConnectionVO.setIsSource(appConnectionMap.get("IS_SOURCE").toString());
				}
				if (appConnectionMap.get("ENDPOINT_ID") != null
				        && !appConnectionMap.get("ENDPOINT_ID").toString().isEmpty()) {
					// Numeric columns are read through toString and Integer.parseInt. A value such
					// as 12 parses; text that is not a whole number throws and ends as
					// AppException.
					appConnectionVO.setEndpointId(Integer.parseInt(appConnectionMap.get("ENDPOINT_ID").toString()));
				}
				if (appConnectionMap.get("DATA_MART_ID") != null
				        && !appConnectionMap.get("DATA_MART_ID").toString().isEmpty()) {
					appConnectionVO.setDataMartId(Integer.parseInt(appConnectionMap.get("DATA_MART_ID").toString()));
				}
				// Oracle Connection specific
				((OracleConnectionVO) appConnectionVO).setHost(appConnectionMap.get("HOST").toString());
				((OracleConnectionVO) appConnectionVO).setPort(Integer.parseInt(appConnectionMap.get("PORT").toString()));
				((OracleConnectionVO) appConnectionVO).setUsername(appConnectionMap.get("USERNAME").toString());
				((OracleConnectionVO) appConnectionVO).setPassword(appConnectionMap.get("PASSWORD").toString());
				((OracleConnectionVO) appConnectionVO).setConnectDataName(appConnectionMap.get("CONNECT_DATA_NAME").toString());
				((OracleConnectionVO) appConnectionVO).setConnectDataBy(appConnectionMap.get("CONNECT_DATA_BY").toString());

				// HOST, PORT, USERNAME, PASSWORD, CONNECT_DATA_NAME and CONNECT_DATA_BY just above
				// are read without a null check, so a null in any of them ends as AppException.
				// The Oracle extras from here on are optional.
				if (appConnectionMap.get("IS_RAC") != null && !appConnectionMap.get("IS_RAC").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setIsRac(appConnectionMap.get("IS_RAC").toString());
				}
				if (appConnectionMap.get("DATABASE_VERSION") != null
				        && !appConnectionMap.get("DATABASE_VERSION").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setDatabaseVersion(appConnectionMap.get("DATABASE_VERSION").toString());
				}

				if (appConnectionMap.get("SHARED_MOUNT_POINT") != null
				        && !appConnectionMap.get("SHARED_MOUNT_POINT").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setSharedMountPoint(appConnectionMap.get("SHARED_MOUNT_POINT").toString());
				}
				if (appConnectionMap.get("ORACLE_DIRECTORY") != null
				        && !appConnectionMap.get("ORACLE_DIRECTORY").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setOracleDirectory(appConnectionMap.get("ORACLE_DIRECTORY")
					        .toString());
				}
				if (appConnectionMap.get("ENDPOINT_NAME") != null
				        && !appConnectionMap.get("ENDPOINT_NAME").toString().isEmpty()) {
					appConnectionVO.setEndpointName(appConnectionMap.get("ENDPOINT_NAME").toString());
				}
				if (appConnectionMap.get("IMPLEMENTER_CLASS_FOR_VO") != null
				        && !appConnectionMap.get("IMPLEMENTER_CLASS_FOR_VO").toString().isEmpty()) {
					appConnectionVO.setImplementerClassForVO(appConnectionMap.get("IMPLEMENTER_CLASS_FOR_VO").toString());
				}
				if (appConnectionMap.get("IMPLEMENTER_CLASS_FOR_EO") != null
				        && !appConnectionMap.get("IMPLEMENTER_CLASS_FOR_EO").toString().isEmpty()) {
					appConnectionVO.setImplementerClassForEO(appConnectionMap.get("IMPLEMENTER_CLASS_FOR_EO").toString());
				}
				if (appConnectionMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS") != null
				        && !appConnectionMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS").toString().isEmpty()) {
					appConnectionVO.setImplementerClassForBusiness(appConnectionMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS")
					        .toString());
				}
				if (appConnectionMap.get("IS_AUTO_RETRY_ENABLED") != null
				        && !appConnectionMap.get("IS_AUTO_RETRY_ENABLED").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setIsAutoRetryEnabled(appConnectionMap.get("IS_AUTO_RETRY_ENABLED")
					        .toString());
				}
				if (appConnectionMap.get("AUTO_RETRY_ATTEMPTS") != null
				        && !appConnectionMap.get("AUTO_RETRY_ATTEMPTS").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setAutoRetryAttempts(Integer.parseInt(appConnectionMap.get(
					        "AUTO_RETRY_ATTEMPTS").toString()));
				}
				if (appConnectionMap.get("AUTO_RETRY_INTERVAL") != null
				        && !appConnectionMap.get("AUTO_RETRY_INTERVAL").toString().isEmpty()) {
					((OracleConnectionVO) appConnectionVO).setAutoRetryInterval(Integer.parseInt(appConnectionMap.get(
					        "AUTO_RETRY_INTERVAL").toString()));
				}
				if (appConnectionMap.get("IS_SEEDED") != null && !appConnectionMap.get("IS_SEEDED").toString().isEmpty()) {
					appConnectionVO.setIsSeeded(appConnectionMap.get("IS_SEEDED").toString());
				}
				if (appConnectionMap.get("IS_META") != null && !appConnectionMap.get("IS_META").toString().isEmpty()) {
					appConnectionVO.setIsMeta(appConnectionMap.get("IS_META").toString());
				}
				if (appConnectionMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED") != null
				        && !appConnectionMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED").toString().isEmpty()) {
					appConnectionVO.setIsAutoRetryOverrideEnabled(appConnectionMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED")
					        .toString());
				}
			}
		} catch (Exception exception) {
			// Parse errors, a null required column and Hibernate errors all end here as
			// AppException tagged with the method name fetch.
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		// null means no matching row; otherwise the VO holds the row's values plus the requested
		// id.
		return appConnectionVO;
	}
}
