/*
 * Opens JDBC connections to external databases using drivers loaded from jar files, and runs
 * lookups that support configuring those connections. establishConnection decrypts the stored
 * password, finds or loads a driver, and hands user and password properties to Driver.connect.
 * doesConnectionUrlAlreadyExists uses a Hibernate session to look for another connection in the
 * same endpoint with the same username and URL. fetchJarAndDriverName reads the driver class and
 * jar name for a database and version over a plain JDBC connection that it opens and closes
 * itself.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.business.JDBCClassLoader;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.JDBCConnectionEO;
import com.evravan.core.util.ExternalDriverLoader;
import com.evravan.core.vo.JDBCConnectionVO;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class JDBCConnectionDAO {

    /**
     * Returns a live connection that this method never closes, so the caller owns it. Any failure
     * is printed and rethrown unchanged.
     */
    public Connection establishConnection(JDBCConnectionVO jdbcConnectionVo) throws Exception {
		
		Connection connection = null;
		Driver driver = null;
		Properties info = null;
		String driverName = null;
		String userName = null;
		String password = null;
		String endPointDatabase = null;
		String url = null;
		JDBCClassLoader jdbcClassLoader= null;
		String jarPath= null;
		try{
			
			
			endPointDatabase = jdbcConnectionVo.getDatabase();
			userName =  jdbcConnectionVo.getUsername();
			// The VO holds the password encrypted. It is decrypted here, and only the plain value
			// goes into the connection properties.
			password = StringEncrypter.decrypt(jdbcConnectionVo.getPassword());
			url = jdbcConnectionVo.getUrl();
			
			System.out.println("Endpoint Databse : "+endPointDatabase);
			// For the SQL Server driver the cache lookup is skipped, so driver stays null and a
			// new class loader loads the jar on every call. Other drivers are first looked up in
			// ExternalDriverLoader, keyed by the endpoint database name.
			driverName = jdbcConnectionVo.getJdbcDatabaseDriverName();	
			//Check if the driver is already loaded
			if(!"com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverName))
				driver= ExternalDriverLoader.getDriver(endPointDatabase);	
			
			if(driver==null) {
				// Jars are read from extlib/jdbc under the node install path, that is the install
				// path plus "/extlib/jdbc/" followed by the jar name from the VO.
				jarPath = BaseConstants.NODE_INSTALL_PATH+"/"+"extlib"+"/"+"jdbc"+"/";
				jdbcClassLoader = new JDBCClassLoader();
				jdbcClassLoader.loadClass(jarPath, jdbcConnectionVo.getJarName());
				if("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverName)) {
					driver = jdbcClassLoader.getDriver(driverName);
				} else {
					// Other drivers are registered with ExternalDriverLoader under the endpoint
					// database name and then read back. Later calls for the same endpoint find
					// them in the lookup above and skip loading the jar.
					ExternalDriverLoader.loadDriver(driverName, endPointDatabase, jdbcClassLoader.getUrlClassLoader());
					driver= ExternalDriverLoader.getDriver(endPointDatabase);	
				}
			}
			System.out.println("Driver : "+driver);
			info =  getCredentialProperties(userName,password);
			
			// Under the JDBC Driver contract, connect returns null instead of throwing when the
			// driver does not accept the URL, so a null result can reach the caller.
			connection = driver.connect(url, info);	
			return connection;	
		}catch (Exception exception) {
			exception.printStackTrace();
			throw exception;
		}
	    
	}
	
	/**
	 * This method is used to form properties based on credentials
	 * 
	 * @param userName
	 * @param password
	 */
	private Properties getCredentialProperties(String userName, String password) throws Exception{
	    Properties info = null;
	    try{
		info = new Properties();
		// Properties rejects null values with a NullPointerException, so a null username or
		// decrypted password fails here and is rethrown.
		info.setProperty("user", userName);
		info.setProperty("password", password);
	    }catch (Exception exception) {
		throw exception;
	    }
	     return info; 
	}
	
	/**
	 * This method is used to fetch app connection name of connection with same
	 * username, url and endpoint
	 * 
	 * @param appConnectionEO
	 * @param session
	 * @return String
	 * @throws AppException
	 */
    public String doesConnectionUrlAlreadyExists(final AppConnectionEO appConnectionEO, final Session session)
		throws AppException {
	    SQLQuery sqlQuery = null;
	    StringBuffer query = null;
	    String appConectionName = null;
	    int position = 0;
	    try {
		query = new StringBuffer();
		// Returns the display name, not the connection name, of a match. The entity's own id is
		// excluded, so an existing connection being edited does not match itself.
		query.append(" SELECT APPC.DISPLAY_NAME AS APPCONNECTIONNAME ");
		query.append(" FROM COR_APP_CONNECTIONS APPC");
		query.append(" INNER JOIN ");
		query.append(" COR_JDBC_CONNECTIONS JDBC ");
		query.append(" ON (APPC.APP_CONNECTION_ID = JDBC.APP_CONNECTION_ID) ");
		query.append(" AND JDBC.USERNAME = ? AND JDBC.URL = ? ");
		query.append(" AND APPC.ENDPOINT_ID= ? AND APPC.APP_CONNECTION_ID!= ? ");
		query.append(" AND (APPC.SPRINT_NAME = ? OR   APPC.SPRINT_NAME IS NULL) ");
		sqlQuery = session.createSQLQuery(query.toString());
		// Binding starts at Hibernate's index 0. An entity that is not a JDBCConnectionEO fails
		// the cast, and the failure is wrapped in AppException.
		sqlQuery.setParameter(position, ((JDBCConnectionEO) appConnectionEO).getUsername());
		sqlQuery.setParameter(++position, ((JDBCConnectionEO) appConnectionEO).getUrl());
		sqlQuery.setParameter(++position, appConnectionEO.getEndpointId());
		sqlQuery.setParameter(++position, appConnectionEO.getAppConnectionId());
		sqlQuery.setParameter(++position, appConnectionEO.getSprintName());
		// The result is null when nothing matches. More than one match makes uniqueResult throw,
		// which surfaces as AppException.
		appConectionName = (String) sqlQuery.uniqueResult();
		return appConectionName;
	    } catch (Exception e) {
		throw new AppException(this.getClass()
			.getName(), "doesConnectionUrlAlreadyExists", e.getMessage(), e);
	    }
	}
	
	/**
	 * This method is used to fetch jar and driver names for selected database
	 * 
	 * @param dataBaseName
	 * @param dataBaseVersion
	 * @param organizationId
	 * @return Map<String , String>
	 * @throws AppException
	 */
	public Map<String, String> fetchJarAndDriverName(String dataBaseName, String dataBaseVersion,int organizationId)
		throws AppException { 
	    StringBuffer query = null;
	    int position = 0;
	    Connection connection = null;
	    PreparedStatement preparedStatement = null;
	    Map<String, String> jarDriverNameMap =null;
	    ResultSet resultSet = null;
	    try {
		
		query = new StringBuffer();
		// Uses its own connection to the organization's database rather than a Hibernate session,
		// and closes it in finally.
		connection = DatabaseUtilities.getDBConnection(organizationId);
		jarDriverNameMap = new HashMap<String, String>();
		query.append(" SELECT JDBCDBD.DRIVER_NAME AS DRIVER_NAME, ");
		query.append(" JDBCDBD.JAR_NAME AS JAR_NAME ");
		query.append(" FROM COR_JDBC_DATABASES JDBCDB ");
		query.append(" INNER JOIN ");
		query.append(" COR_JDBC_DATABASE_DRIVERS JDBCDBD ");
		query.append(" ON (JDBCDB.JDBC_DATABASE_ID = JDBCDBD.JDBC_DATABASE_ID) ");
		query.append(" WHERE JDBCDB.NAME = ? AND JDBCDBD.ENDPOINT_NAME = ? AND ");
		// With a version given, the clause binds it. With none, Oracle stores empty strings as
		// NULL, so IS NULL is used there, while other databases compare against an empty string.
		if(dataBaseVersion!=null && !dataBaseVersion.equals("")) {
		    query.append(" (JDBCDBD.JDBC_DATABASE_VERSION = ? ) ");
		}
		else {
		    if(DatabaseUtilities.getDBType().equals("ORACLE")) {
			query.append(" (JDBCDBD.JDBC_DATABASE_VERSION IS NULL ) ");
		    } 
		    else {
			query.append(" (JDBCDBD.JDBC_DATABASE_VERSION = '' ) ");
		    }
		     
		}
		preparedStatement = connection.prepareStatement(query.toString());
 		// JDBC parameters are 1-based, so position is pre-incremented from 0. Both the NAME and
 		// the ENDPOINT_NAME placeholders receive dataBaseName.
 		preparedStatement.setString(++position, dataBaseName);
		preparedStatement.setString(++position, dataBaseName);
		if(dataBaseVersion!=null && !dataBaseVersion.equals("")) {
		    preparedStatement.setString(++position, dataBaseVersion);
 		}
		resultSet = preparedStatement.executeQuery();
		// Only the first row is read. With no row, the map is returned empty rather than null, so
		// callers find no DRIVER_NAME or JAR_NAME key.
		if (resultSet.next()) {
		    jarDriverNameMap.put("DRIVER_NAME", resultSet.getString("DRIVER_NAME"));
		    jarDriverNameMap.put("JAR_NAME", resultSet.getString("JAR_NAME"));
		    System.out.println("dataBaseName - "+dataBaseName + ", DRIVER_NAME - "+resultSet.getString("DRIVER_NAME")+", JAR_NAME - "+resultSet.getString("JAR_NAME"));
		}
	    } catch (Exception e) {
		throw new AppException(this.getClass().getName(), "fetchJarAndDriverName", e.getMessage(), e);
	    } finally {
		try {
		    DatabaseUtilities.close(connection, preparedStatement, resultSet);
		} catch (Exception e) {
		    throw new AppException(this.getClass().getName(), "fetchJarAndDriverName", e.getMessage(), e);
		}
	    }
	    return jarDriverNameMap;
	}

}
