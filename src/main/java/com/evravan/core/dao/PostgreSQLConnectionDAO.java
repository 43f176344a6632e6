/*
 * Reads and checks PostgreSQL connection records, and opens live JDBC connections to the
 * PostgreSQL servers those records describe. fetchConnection and both fetch methods query
 * COR_APP_CONNECTIONS joined to COR_POSTGRESQL_CONNECTIONS through a Hibernate session; the
 * organization-based fetch opens its own session, delegates to the session-based one and closes
 * that session afterward. establishConnection fills a URL template from dbdriverinfo.properties
 * under the node install path, decrypts the stored password and connects through a dynamically
 * loaded driver. isAllPrivilegeGranted opens such a connection, passes it with a privileges XML
 * path to AppConnectionDAO, and closes it in a finally block.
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
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.PostgreSQLConnectionEO;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.util.ExternalDriverLoader;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.PostgreSQLConnectionVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Holds no fields, so each method works only from its arguments and the session or connection it
 * receives or opens.
 */
public class PostgreSQLConnectionDAO {

	/**
	 * Finds another PostgreSQL connection with the same username, host, port and database under
	 * the same endpoint and a matching or null sprint, and returns its display name, or null when
	 * none exists. The argument must be a PostgreSQLConnectionEO: the casts below otherwise throw
	 * ClassCastException, which ends up wrapped in AppException.
	 */
	public String fetchConnection(AppConnectionEO appConnectionEO, Session session)
			throws AppException {
		// Positional parameters count from zero, so the seven setParameter calls must follow the
		// order of the seven ? placeholders in the query text.
		int index = 0;
		String appConnectionName = null;
		StringBuffer CHECK_QUERY = null;
		SQLQuery checkQuery = null;
		try {
			CHECK_QUERY = new StringBuffer();
			CHECK_QUERY.append(" SELECT APPC.DISPLAY_NAME AS APPCONNECTIONNAME ");
			CHECK_QUERY.append(" FROM ");
            CHECK_QUERY.append(" COR_APP_CONNECTIONS APPC ");
            CHECK_QUERY.append(" INNER JOIN ");
            CHECK_QUERY.append(" COR_POSTGRESQL_CONNECTIONS POSTGSC ");
            CHECK_QUERY.append(" ON (APPC.APP_CONNECTION_ID = POSTGSC.APP_CONNECTION_ID) ");
			// These match conditions sit in the ON clause rather than a WHERE; for an inner join
			// the rows returned are the same either way.
			CHECK_QUERY.append(" AND POSTGSC.USERNAME = ? AND POSTGSC.HOST = ? ");
			CHECK_QUERY.append(" AND POSTGSC.PORT = ? AND POSTGSC.DATABASE=?");
            // Excluding the record's own id means its own row never counts as a match.
            CHECK_QUERY.append(" AND APPC.ENDPOINT_ID= ? AND APPC.APP_CONNECTION_ID!= ? ");
			// A stored null sprint matches any sprint; if the EO's sprint name is null, the = test
			// is unknown in SQL, so only rows with a null sprint match.
			CHECK_QUERY.append(" AND (APPC.SPRINT_NAME = ? OR   APPC.SPRINT_NAME IS NULL) ");
			checkQuery = session.createSQLQuery(CHECK_QUERY.toString());
			checkQuery.setParameter(index, ((PostgreSQLConnectionEO) appConnectionEO).getUsername());
			index++;
			checkQuery.setParameter(index, ((PostgreSQLConnectionEO) appConnectionEO).getHost());
			index++;
			checkQuery.setParameter(index, ((PostgreSQLConnectionEO) appConnectionEO).getPort());
			index++;
			checkQuery.setParameter(index, ((PostgreSQLConnectionEO) appConnectionEO).getDatabase());
			index++;
			checkQuery.setParameter(index, appConnectionEO.getEndpointId());
			index++;
			checkQuery.setParameter(index, appConnectionEO.getAppConnectionId());
			index++;
			checkQuery.setParameter(index, appConnectionEO.getSprintName());
			// uniqueResult gives null when no row matches and throws when more than one does; that
			// exception becomes an AppException below.
			appConnectionName = (String) checkQuery.uniqueResult();
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "fetchConnection", e.getMessage(), e);

		}
		return appConnectionName;
	}

	/**
	 * 
	 * This method will establish the connection with postgresql using host,port,
	 * UserName and Password
	 * 
	 * @param postgreSQLConnectionVO
	 * @return
	 * @throws BusinessException
	 * @throws AppException
	 * @throws Exception
	 */
	public Connection establishConnection(PostgreSQLConnectionVO postgreSQLConnectionVO) throws Exception, AppException, BusinessException {
		String url = null, filePath = null;
		Properties properties = null;
		InputStream input = null;
		Connection connection = null;
		File file = null;
		MessageVO message = null;
		BusinessException businessException = null;
		Driver driver = null;
		try {
			properties = new Properties();
			filePath = "/resources/dbdriverinfo.properties";
			// The properties file must sit at NODE_INSTALL_PATH plus
			// /resources/dbdriverinfo.properties; if it is absent, a BusinessException with code
			// APP1_0042 is raised, carrying the full path and file name, before any stream is
			// opened.
			file = new File(BaseConstants.NODE_INSTALL_PATH + filePath);
			if (!file.exists()) {
				businessException = new BusinessException();
				message = new MessageVO();
				message.setType(MessageType.ERROR);
				message.setCode("APP1_0042");
				message.setArg1(BaseConstants.NODE_INSTALL_PATH + filePath);
				message.setArg2("dbdriverinfo.properties");
				message.setMessage("key.message.Failed");
				businessException.setMessageVO(message);
				throw businessException;
			}
			input = new FileInputStream(BaseConstants.NODE_INSTALL_PATH + filePath);
			properties.load(input);
			url = properties.getProperty("postgresql.url");
			// replaceAll reads its second argument as a regex replacement string, in which $ and \
			// have special meaning; the placeholder patterns contain no regex metacharacters, so
			// they match literally.
			url = url.replaceAll("<HOST>", postgreSQLConnectionVO.getHost());
			url = url.replaceAll("<PORT>", String.valueOf(postgreSQLConnectionVO.getPort()));
			url = url.replaceAll("<CONNECTDATANAME>", postgreSQLConnectionVO.getDatabase());

			// Failures in driver lookup, password decryption or connect all become a
			// BusinessException with code APP2_0002 and the underlying message as its first
			// argument.
			try {
				// for dynamic driver
				driver = ExternalDriverLoader.getDriver(EndpointEnum.POSTGRESQL.toString());
				// The VO holds the password encrypted; it is decrypted only here. The credential
				// properties replace the driver-info properties, which are not needed once the URL
				// is built.
				properties = getCredentialProperties(postgreSQLConnectionVO.getUsername(), StringEncrypter.decrypt(postgreSQLConnectionVO.getPassword()));
				// Under the JDBC contract, connect returns null when the driver does not accept
				// the URL, and that null would then be returned to the caller.
				connection = driver.connect(url, properties);
			} catch (Exception e) {
				e.printStackTrace();
				message = new MessageVO();
				message.setType(MessageType.ERROR);
				message.setCode("APP2_0002");

				message.setArg1(e.getMessage());
				businessException = new BusinessException();
				businessException.setMessageVO(message);
				throw businessException;
			}
		} catch (BusinessException buzinessException) {
			throw buzinessException;
		} catch (Exception exception) {
			throw exception;
		} finally {
			// The properties stream is closed whether loading and connecting succeeded or not; the
			// returned connection stays open and belongs to the caller.
			if (input != null) {
				input.close();
			}
		}
		return connection;
	}

	/**
	 * This method will check whether the provided login has the required postgresql
	 * DB privileges.
	 * 
	 * @param connectionVO: Object of PostgreSQLConnectionVO containing user
	 *                      credentials
	 * @return true if the login has all the required privileges else false for any
	 *         privilege is missing.
	 * @throws AppException
	 * @throws BusinessException
	 */
	public boolean isAllPrivilegeGranted(AppConnectionVO connectionVO) throws AppException, BusinessException {
		boolean isAllPrivilegeGranted = false;
		String filePath = null;
		String fileName = "postgresql_datamart_privileges";
		Connection connection = null;
		AppConnectionDAO appConnectionDAO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			// Any VO that is not a PostgreSQLConnectionVO fails this cast, and the
			// ClassCastException is wrapped into an AppException by the last catch.
			connection = establishConnection((PostgreSQLConnectionVO) connectionVO);
			// Example: with an install path of /opt/node, this gives
			// /opt/node/resources/postgresql_datamart_privileges.xml; the bare file name is passed
			// alongside it.
			filePath = BaseConstants.NODE_INSTALL_PATH + "/" + "resources" + "/" + fileName + ".xml";
			// AppConnectionDAO performs the privilege check itself on the open connection; this
			// method supplies only the connection and the file.
			isAllPrivilegeGranted = appConnectionDAO.isAllPrivilegeGranted(connection, filePath, fileName);
		} catch (BusinessException buzinessException) {
			throw buzinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted", exception.getMessage(), exception);
		} finally {
			// The connection is closed even when connecting or checking failed. An exception
			// raised while closing becomes an AppException, and under Java semantics it replaces
			// any exception already in flight.
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted", exception.getMessage(),
						exception);
			}
		}
		return isAllPrivilegeGranted;
	}

	/**
	 * This method will return the property object containing userName and password
	 * 
	 * @param userName
	 * @param password
	 * @return
	 * @throws Exception
	 */
	private Properties getCredentialProperties(String userName, String password) throws Exception {
		// user and password are the standard property keys a JDBC driver reads in connect.
		// Properties rejects null values with NullPointerException, so a null username or password
		// ends in an AppException.
		Properties properties = null;
		try {
			properties = new Properties();
			properties.setProperty("password", password);
			properties.setProperty("user", userName);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getCredentialProperties", exception.getMessage(), exception);
		}
		return properties;
	}

	/**
	 * This method will fetch the postgres SQL connection details using
	 * appConnectionId
	 * 
	 * @param appConnectionId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public AppConnectionVO fetch(int appConnectionId, int organizationId) throws AppException {
		AppConnectionVO appConnectionVO = null;
		Session session = null;
		try {
			// A session is opened for the given organization. The finally block clears and closes
			// it on success and on failure, and the result is null when no record matches. An
			// AppException from the inner fetch is wrapped in a second one.
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionVO = fetch(session,appConnectionId);

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"fetch",exception.getMessage(),exception);
		}
		finally {
			if(session != null){
				session.clear();
				session.close();
			}
		}
		return appConnectionVO;
	}

	/**
	 * This method will fetch the  postgres SQL connection details for the provided appConnectionId
	 * 
	 * @param session
	 * @param appConnectionId
	 * @return
	 * @throws AppException
	 */
	public AppConnectionVO fetch(Session session,int appConnectionId) throws AppException {
		AppConnectionVO appConnectionVO=null;
		int index = 0;
		StringBuffer FETCH_CONNECTION_DETAILS_QUERY=null;
		SQLQuery sqlQuery=null;
		Map<?, ?> recordMap = null;
		try{
			FETCH_CONNECTION_DETAILS_QUERY = new StringBuffer();
			// The aliases are double-quoted because PostgreSQL folds unquoted identifiers to lower
			// case; quoting keeps them upper case, matching the map keys read below.
			FETCH_CONNECTION_DETAILS_QUERY.append(" SELECT ");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_ACTIVE AS \"IS_ACTIVE\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.DISPLAY_NAME AS \"DISPLAY_NAME\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.DESCRIPTION AS \"DESCRIPTION\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.ENDPOINT_ID AS \"ENDPOINT_ID\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.APPLICATION_NAME AS \"APPLICATION_NAME\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_SOURCE AS \"IS_SOURCE\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_DESTINATION AS \"IS_DESTINATION\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.DATA_MART_ID AS \"DATA_MART_ID\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.APP_CONNECTION_NAME AS \"APP_CONNECTION_NAME\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.SPRINT_NAME AS \"SPRINT_NAME\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_AUTO_RETRY_ENABLED AS \"IS_AUTO_RETRY_ENABLED\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.AUTO_RETRY_ATTEMPTS AS \"AUTO_RETRY_ATTEMPTS\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.AUTO_RETRY_INTERVAL AS \"AUTO_RETRY_INTERVAL\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_SEEDED AS \"IS_SEEDED\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_META AS \"IS_META\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED AS \"IS_AUTO_RETRY_OVERRIDE_ENABLED\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" ENDS.ENDPOINT_NAME AS \"ENDPOINT_NAME\","); 			
	    	FETCH_CONNECTION_DETAILS_QUERY.append(" CORIMP.IMPLEMENTER_CLASS_FOR_VO AS \"IMPLEMENTER_CLASS_FOR_VO\","); 			
	    	FETCH_CONNECTION_DETAILS_QUERY.append(" CORIMP.IMPLEMENTER_CLASS_FOR_EO AS \"IMPLEMENTER_CLASS_FOR_EO\","); 			
			FETCH_CONNECTION_DETAILS_QUERY.append(" CORIMP.IMPLEMENTER_CLASS_FOR_BUSINESS AS \"IMPLEMENTER_CLASS_FOR_BUSINESS\","); 			
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.HOST AS \"HOST\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.PORT AS \"PORT\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.USERNAME AS \"USERNAME\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.PASSWORD AS \"PASSWORD\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.DATABASE AS \"DATABASE\",");
			FETCH_CONNECTION_DETAILS_QUERY.append(" PSQLCON.DATABASE_VERSION AS \"DATABASE_VERSION\"");

			FETCH_CONNECTION_DETAILS_QUERY.append(" FROM COR_APP_CONNECTIONS APPC ");
			FETCH_CONNECTION_DETAILS_QUERY.append(" INNER JOIN COR_POSTGRESQL_CONNECTIONS PSQLCON");
			FETCH_CONNECTION_DETAILS_QUERY.append(" ON PSQLCON.APP_CONNECTION_ID = APPC.APP_CONNECTION_ID ");
            FETCH_CONNECTION_DETAILS_QUERY.append(" INNER JOIN COR_ENDPOINTS ENDS");
			FETCH_CONNECTION_DETAILS_QUERY.append(" ON ENDS.ENDPOINT_ID = APPC.ENDPOINT_ID ");
            FETCH_CONNECTION_DETAILS_QUERY.append(" INNER JOIN COR_APP_CONN_IMPLEMENTERS CORIMP");
			// This join matches on endpoint only, so several implementer rows for one endpoint
			// would yield several rows, and uniqueResult would then throw.
			FETCH_CONNECTION_DETAILS_QUERY.append(" ON CORIMP.ENDPOINT_ID = APPC.ENDPOINT_ID ");
			FETCH_CONNECTION_DETAILS_QUERY.append(" WHERE ");
			FETCH_CONNECTION_DETAILS_QUERY.append(" APPC.APP_CONNECTION_ID = ? ");
			sqlQuery = session.createSQLQuery(FETCH_CONNECTION_DETAILS_QUERY.toString());
			sqlQuery.setParameter(index++, appConnectionId);
			// ALIAS_TO_ENTITY_MAP turns the single result row into a map from alias to column
			// value.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			recordMap = (Map<?, ?>) sqlQuery.uniqueResult();
			// When no row matches, null is returned rather than an empty VO.
			if (recordMap != null && recordMap.size() > 0) {
				appConnectionVO = new PostgreSQLConnectionVO();
				appConnectionVO.setAppConnectionId(appConnectionId);
				// Optional columns are copied only when non-null and non-blank as text. Numeric
				// ones go through Integer.parseInt, which throws NumberFormatException on text
				// that is not a plain integer; that exception is wrapped as AppException.
				if (recordMap.get("IS_ACTIVE") != null && !recordMap.get("IS_ACTIVE").toString().isEmpty())
					appConnectionVO.setIsActive(recordMap.get("IS_ACTIVE").toString());
				if (recordMap.get("DISPLAY_NAME") != null && !recordMap.get("DISPLAY_NAME").toString().isEmpty())
					appConnectionVO.setDisplayName(recordMap.get("DISPLAY_NAME").toString());
				if (recordMap.get("APPLICATION_NAME") != null && !recordMap.get("APPLICATION_NAME").toString().isEmpty())
					appConnectionVO.setApplicationName(recordMap.get("APPLICATION_NAME").toString());
				if (recordMap.get("SPRINT_NAME") != null && !recordMap.get("SPRINT_NAME").toString().isEmpty())
					appConnectionVO.setSprintName(recordMap.get("SPRINT_NAME").toString());
				if (recordMap.get("APP_CONNECTION_NAME") != null && !recordMap.get("APP_CONNECTION_NAME").toString().isEmpty())
					appConnectionVO.setAppConnectionName(recordMap.get("APP_CONNECTION_NAME").toString());
				if (recordMap.get("IS_DESTINATION") != null && !recordMap.get("IS_DESTINATION").toString().isEmpty())
					appConnectionVO.setIsDestination(recordMap.get("IS_DESTINATION").toString());
				if (recordMap.get("IS_SOURCE") != null && !recordMap.get("IS_SOURCE").toString().isEmpty())
					appConnectionVO.setIsSource(recordMap.get("IS_SOURCE").toString());
				if (recordMap.get("ENDPOINT_ID") != null && !recordMap.get("ENDPOINT_ID").toString().isEmpty())
					appConnectionVO.setEndpointId(Integer.parseInt(recordMap.get("ENDPOINT_ID").toString()));
				if (recordMap.get("DATA_MART_ID") != null && !recordMap.get("DATA_MART_ID").toString().isEmpty())
					appConnectionVO.setDataMartId(Integer.parseInt(recordMap.get("DATA_MART_ID").toString()));
				((PostgreSQLConnectionVO) appConnectionVO).setHost(recordMap.get("HOST").toString());
				((PostgreSQLConnectionVO) appConnectionVO).setPort(Integer.parseInt(recordMap.get("PORT").toString()));
				((PostgreSQLConnectionVO) appConnectionVO).setUsername(recordMap.get("USERNAME").toString());
				((PostgreSQLConnectionVO) appConnectionVO).setPassword(recordMap.get("PASSWORD").toString());
				((PostgreSQLConnectionVO) appConnectionVO).setDatabase(recordMap.get("DATABASE").toString());
				// HOST, PORT, USERNAME, PASSWORD and DATABASE, set just above, have no null
				// checks, so a null in any of them makes the whole fetch fail. The password is
				// copied in its stored form, which establishConnection decrypts later.
				if (recordMap.get("DATABASE_VERSION") != null && !recordMap.get("DATABASE_VERSION").toString().isEmpty())
					((PostgreSQLConnectionVO) appConnectionVO).setDatabaseVersion(recordMap.get("DATABASE_VERSION").toString());
		        if(recordMap.get("ENDPOINT_NAME")!=null && !recordMap.get("ENDPOINT_NAME").toString().isEmpty())
					appConnectionVO.setEndpointName(recordMap.get("ENDPOINT_NAME").toString());
		        if(recordMap.get("IMPLEMENTER_CLASS_FOR_VO")!=null && !recordMap.get("IMPLEMENTER_CLASS_FOR_VO").toString().isEmpty())
					appConnectionVO.setImplementerClassForVO(recordMap.get("IMPLEMENTER_CLASS_FOR_VO").toString());
		        if(recordMap.get("IMPLEMENTER_CLASS_FOR_EO")!=null && !recordMap.get("IMPLEMENTER_CLASS_FOR_EO").toString().isEmpty())
					appConnectionVO.setImplementerClassForEO(recordMap.get("IMPLEMENTER_CLASS_FOR_EO").toString());
		        if(recordMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS")!=null && !recordMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS").toString().isEmpty())
					appConnectionVO.setImplementerClassForBusiness(recordMap.get("IMPLEMENTER_CLASS_FOR_BUSINESS").toString());
				if (recordMap.get("IS_AUTO_RETRY_ENABLED") != null && !recordMap.get("IS_AUTO_RETRY_ENABLED").toString().isEmpty())
					((PostgreSQLConnectionVO) appConnectionVO).setIsAutoRetryEnabled(recordMap.get("IS_AUTO_RETRY_ENABLED").toString());
				if (recordMap.get("AUTO_RETRY_ATTEMPTS") != null && !recordMap.get("AUTO_RETRY_ATTEMPTS").toString().isEmpty())
					((PostgreSQLConnectionVO) appConnectionVO).setAutoRetryAttempts(Integer.parseInt(recordMap.get("AUTO_RETRY_ATTEMPTS").toString()));
				if (recordMap.get("AUTO_RETRY_INTERVAL") != null && !recordMap.get("AUTO_RETRY_INTERVAL").toString().isEmpty())
					((PostgreSQLConnectionVO) appConnectionVO).setAutoRetryInterval(Integer.parseInt(recordMap.get("AUTO_RETRY_INTERVAL").toString()));
				if (recordMap.get("IS_SEEDED") != null && !recordMap.get("IS_SEEDED").toString().isEmpty())
					appConnectionVO.setIsSeeded(recordMap.get("IS_SEEDED").toString());
				if (recordMap.get("IS_META") != null && !recordMap.get("IS_META").toString().isEmpty())
					appConnectionVO.setIsMeta(recordMap.get("IS_META").toString());
				if (recordMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED") != null && !recordMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED").toString().isEmpty())
					appConnectionVO.setIsAutoRetryOverrideEnabled(recordMap.get("IS_AUTO_RETRY_OVERRIDE_ENABLED").toString());
			}
			// The return sits inside the try, so every failure path leaves the method only through
			// the AppException below.
			return appConnectionVO;
		}catch(Exception e){
			throw new AppException(this.getClass().getName(),"fetch",e.getMessage(),e);
		}
	}
}
