/*
 * Reads and writes the per-user login entries of playback connections, which are rows of
 * COR_PLAYBACK_CON_USERS. It also gathers one user's full playback connection settings into a map.
 * Each method opens its own Hibernate session or JDBC connection from the organization id and
 * releases it before returning, so any returned entities are detached. save is the only method
 * that begins a transaction. The Hibernate methods clear and close the session in finally without
 * catching, whereas getFormPlaybackConnectionDetails wraps close failures in AppException.
 * getFormPlaybackConnectionDetails joins the connection, playback connection and user tables and
 * decrypts the stored password before returning the flat map.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.FormPlaybackConnectionUserEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class FormPlaybackConnectionUserDAO {

	/**
	 * This method is used to fetch the user authenticated connections for given endpoint and connection.
	 * 
	 * @param connectionEO
	 * @param endpointId
	 * @param organizationId
	 * @param appConnectionId
	 * @return List<AppConnectionEO>
	 * @throws AppException
	 */

	public List<AppConnectionEO> fetchFormPlaybackConnectionUserOutlook(Object connectionEO, int endpointId,
			int organizationId, int appConnectionId) throws AppException {
		Criteria criteria = null;
		Session session = null;
		List<AppConnectionEO> appConnectionEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			// connectionEO must be a Class object for a mapped entity, and any other object fails
			// this cast with a ClassCastException that the catch turns into AppException. The
			// class must map the properties endpointId, userAuthenticationType, appConnectionId
			// and appConnectionName, because the criteria below name them.
			criteria = session.createCriteria((Class<?>) connectionEO);
			criteria.add(Restrictions.eq("endpointId", endpointId));
			// Rows whose userAuthenticationType equals the string "0" are dropped; under SQL
			// comparison rules a NULL value also fails this test and is left out. The results are
			// sorted by connection name in ascending order.
			criteria.add(Restrictions.ne("userAuthenticationType", "0"));
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			criteria.addOrder(Order.asc("appConnectionName"));
			appConnectionEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchFormPlaybackConnectionUserOutlook",
					exception.getMessage(), exception);
		} finally {
			// clear detaches the loaded entities before close. Neither call is inside a try, so an
			// exception here escapes as a Hibernate runtime exception rather than as AppException.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionEOList;
	}

	/**
	 * Writes the entity in its own session and transaction: merge copies its state onto a managed
	 * instance, flush sends the SQL, and commit makes the change permanent. The returned object is
	 * that merged instance, and it is detached once the session closes.
	 */
	public FormPlaybackConnectionUserEO save(FormPlaybackConnectionUserEO formPlaybackConnectionUserEO,
			int organizationId) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			 formPlaybackConnectionUserEO = (FormPlaybackConnectionUserEO) session
					.merge(formPlaybackConnectionUserEO);
			session.flush();
			transaction.commit();
		} catch (Exception exception) {
			// transaction is still null only when opening the session or beginning the transaction
			// failed, and then there is nothing to roll back.
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return formPlaybackConnectionUserEO;
	}
	
	/**
	 * This method is used to fetch a FormPlaybackConnectionUserEO object for given
	 * search string username and appConnectionId.
	 * 
	 * @param appConnectionId
	 * @param userName
	 * @param organizationId
	 * @param createdBy
	 * @return List<FormPlaybackConnectionUserEO>
	 * @throws AppException
	 */
	public List<FormPlaybackConnectionUserEO> fetch(int appConnectionId, String userName, int organizationId, int createdBy) throws AppException {
		Criteria criteria = null;
		Session session = null;
		List<FormPlaybackConnectionUserEO> userNameList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(FormPlaybackConnectionUserEO.class);
			// A null or empty userName skips the username filter; otherwise the match ignores
			// case, so "Admin" also finds "admin".
			if(userName != null && (!userName.equals(""))) {
				criteria.add(Restrictions.eq("username", userName).ignoreCase());
			}
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			// ne keeps only rows that createdBy did not create, so the result lists other users'
			// entries on this connection, narrowed to the username when one is given.
			criteria.add(Restrictions.ne("createdBy", createdBy));
			userNameList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return userNameList;
	}
	/**
	 * This method is used to fetch the connection user details of given user for given connection.
	 * 
	 * @param appConnectionId
	 * @param loggedUserId
	 * @param organizationId
	 * @return List<Object>
	 * @throws AppException
	 */

	public List<Object> fetchFormPlaybackConnectionUser(int appConnectionId, int loggedUserId, int organizationId) throws AppException {
		Criteria criteria = null;
		Session session = null;
		List<Object> objectList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(FormPlaybackConnectionUserEO.class);
			// Keeps only the rows the given user created for the connection, the reverse of the ne
			// filter in fetch; the elements come back typed as Object.
			criteria.add(Restrictions.eq("createdBy", loggedUserId));
			criteria.add(Restrictions.eq("appConnectionId", appConnectionId));
			objectList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchFormPlaybackConnectionUser", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return objectList;
	}
	
	/**
	 * Native query mapped to the entity, so Hibernate returns FormPlaybackConnectionUserEO
	 * instances matching the declared element type.
	 */
	public List<FormPlaybackConnectionUserEO> fetch(int appConnectionId, int organizationId, int createdBy)
			throws AppException {
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		int parameterIndex = 0;
		Session session = null;
		List<FormPlaybackConnectionUserEO> userNameList = null;
		try {
			selectQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			selectQuery.append(" SELECT * ");
			selectQuery.append("FROM COR_PLAYBACK_CON_USERS ");
			selectQuery.append("WHERE APP_CONNECTION_ID    = ? ");
			selectQuery.append("AND CREATED_BY = ? ");

			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.addEntity(FormPlaybackConnectionUserEO.class);
			// Hibernate counts native-query positional parameters from 0, so the post-increment
			// binds appConnectionId to 0 and createdBy to 1, matching the placeholder order.
			sqlQuery.setParameter(parameterIndex++, appConnectionId);
			sqlQuery.setParameter(parameterIndex++, createdBy);
			userNameList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return userNameList;
	}
	
	/**
	 * Returns one user's settings for a connection as a map whose keys are the column aliases of
	 * the query; when no row matches, the map is empty, not null.
	 */
	public Map<String, Object> getFormPlaybackConnectionDetails(int appConnectionId, int loggedUserId, int organizationId) throws AppException {
		int parameterIndex = 0;
		String decryptedPassword = "";
		PreparedStatement preparaPreparedStatement = null;
		ResultSet resultSet = null;
		Connection connection = null;
		StringBuffer selectQuery = null;
		Map<String, Object> requiredValuesMap = null;
		try {
			selectQuery = new StringBuffer();
			requiredValuesMap = new HashMap<String, Object>();
			connection = DatabaseUtilities.getDBConnection(organizationId);
			
			selectQuery.append(" SELECT ");
			selectQuery.append(" APPC.APP_CONNECTION_NAME     AS \"APP_CONNECTION_NAME\", ");
			selectQuery.append(" APPC.APPLICATION_NAME         AS \"APPLICATION_NAME\", ");
			selectQuery.append(" APPC.IS_ACTIVE                AS \"IS_ACTIVE\", ");
			selectQuery.append(" APPC.IS_SOURCE                AS \"IS_SOURCE\", ");
			selectQuery.append(" APPC.IS_DESTINATION           AS \"IS_DESTINATION\", ");
			selectQuery.append(" APPC.DATA_MART_ID             AS \"DATA_MART_ID\", ");
			selectQuery.append(" APPC.SPRINT_NAME              AS \"SPRINT_NAME\", ");
			selectQuery.append(" PLBKC.LOGIN_URL               AS \"LOGIN_URL\", ");
			selectQuery.append(" PLBKC.LOGIN_PLAYBACK_ID       AS \"LOGIN_PLAYBACK_ID\", ");
			selectQuery.append(" PLBKC.LOGOUT_PLAYBACK_ID      AS \"LOGOUT_PLAYBACK_ID\", ");
			selectQuery.append(" PLBKC.FTP_CONNECTION_ID       AS \"FTP_CONNECTION_ID\", ");
			selectQuery.append(" PLBKC.APPLICATION             AS \"APPLICATION\", ");
			selectQuery.append(" PLBKC.EBS_CONNECTION_ID       AS \"EBS_CONNECTION_ID\", ");
			selectQuery.append(" PLBKU.USERNAME                AS \"USERNAME\", ");
			selectQuery.append(" PLBKU.PASSWORD                AS \"PASSWORD\", ");
			selectQuery.append(" PLBKU.NODE_NAME               AS \"NODE_NAME\", ");
			selectQuery.append(" PLBKU.NODE_URL                AS \"NODE_URL\", ");
			selectQuery.append(" PLBKU.BROWSER_PATH            AS \"BROWSER_PATH\", ");
			selectQuery.append(" PLBKU.BROWSER_NAME            AS \"BROWSER_NAME\", ");
			selectQuery.append(" PLBKU.BROWSER_VERSION         AS \"BROWSER_VERSION\", ");
			selectQuery.append(" PLBKU.BROWSER_DRIVER_PATH     AS \"BROWSER_DRIVER_PATH\", ");
			selectQuery.append(" PLBKU.PLATFORM                AS \"PLATFORM\", ");
			selectQuery.append(" PLBKU.MAX_INSTANCES           AS \"MAX_INSTANCES\", ");
			selectQuery.append(" PLBKU.FDL_FILENAME            AS \"FDL_FILENAME\", ");
			selectQuery.append(" PLBKU.LOGIN_ADDITIONAL_PARAMS AS \"LOGIN_ADDITIONAL_PARAMS\", ");
			selectQuery.append(" PLBKU.NODE_FLAG               AS \"NODE_FLAG\" ");
			selectQuery.append(" FROM COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" INNER JOIN COR_PLAYBACK_CONNECTIONS PLBKC ");
			selectQuery.append(" ON(APPC.APP_CONNECTION_ID = PLBKC.APP_CONNECTION_ID) ");
			selectQuery.append(" INNER JOIN COR_PLAYBACK_CON_USERS PLBKU ");
			// Both joins are inner, so a connection that lacks a playback connection row, or a
			// user row for this user, gives no result. The user table is joined on connection id
			// only and then filtered by creator, so several rows match if that user has more than
			// one entry.
			selectQuery.append(" ON(PLBKC.APP_CONNECTION_ID = PLBKU.APP_CONNECTION_ID) ");
			selectQuery.append(" WHERE PLBKU.CREATED_BY     = ? ");
			selectQuery.append(" AND APPC.APP_CONNECTION_ID = ? ");
			preparaPreparedStatement = connection.prepareStatement(selectQuery.toString());
			
			// JDBC binding is 1-based: index 1 is CREATED_BY and index 2 is APP_CONNECTION_ID,
			// which follows the WHERE clause and is the reverse of the method's parameter order.
			parameterIndex = parameterIndex + 1;
			preparaPreparedStatement.setInt(parameterIndex, loggedUserId);
			parameterIndex = parameterIndex + 1;
			preparaPreparedStatement.setInt(parameterIndex, appConnectionId);

			resultSet = preparaPreparedStatement.executeQuery();
			// Only the first row is read, and any further rows are ignored; with no ORDER BY,
			// which of several rows comes first is up to the database.
			if (resultSet.next()) {
				requiredValuesMap.put("APP_CONNECTION_NAME", resultSet.getString("APP_CONNECTION_NAME"));
				requiredValuesMap.put("APPLICATION_NAME", resultSet.getString("APPLICATION_NAME"));
				// IS_ACTIVE is kept as whatever object the driver returns for the column, while
				// every other value is read as a string.
				requiredValuesMap.put("IS_ACTIVE", resultSet.getObject("IS_ACTIVE"));
				requiredValuesMap.put("IS_SOURCE", resultSet.getString("IS_SOURCE"));
				requiredValuesMap.put("IS_DESTINATION", resultSet.getString("IS_DESTINATION"));
				requiredValuesMap.put("DATA_MART_ID", resultSet.getString("DATA_MART_ID"));
				requiredValuesMap.put("SPRINT_NAME", resultSet.getString("SPRINT_NAME"));
				requiredValuesMap.put("LOGIN_URL", resultSet.getString("LOGIN_URL"));
				requiredValuesMap.put("LOGIN_PLAYBACK_ID", resultSet.getString("LOGIN_PLAYBACK_ID"));
				requiredValuesMap.put("LOGOUT_PLAYBACK_ID", resultSet.getString("LOGOUT_PLAYBACK_ID"));
				requiredValuesMap.put("FTP_CONNECTION_ID", resultSet.getString("FTP_CONNECTION_ID"));
				requiredValuesMap.put("APPLICATION", resultSet.getString("APPLICATION"));
				requiredValuesMap.put("EBS_CONNECTION_ID", resultSet.getString("EBS_CONNECTION_ID"));
				requiredValuesMap.put("USERNAME", resultSet.getString("USERNAME"));
				// The stored password is decrypted with StringEncrypter before it goes into the
				// map, so callers get it decrypted under PASSWORD; any exception from decrypt ends
				// in the catch as AppException.
				decryptedPassword = StringEncrypter.decrypt(resultSet.getString("PASSWORD"));
				requiredValuesMap.put("PASSWORD", decryptedPassword);
				requiredValuesMap.put("NODE_NAME", resultSet.getString("NODE_NAME"));
				requiredValuesMap.put("NODE_URL", resultSet.getString("NODE_URL"));	
				requiredValuesMap.put("BROWSER_PATH", resultSet.getString("BROWSER_PATH"));
				requiredValuesMap.put("BROWSER_NAME", resultSet.getString("BROWSER_NAME"));	
				requiredValuesMap.put("BROWSER_VERSION", resultSet.getString("BROWSER_VERSION"));	
				requiredValuesMap.put("BROWSER_DRIVER_PATH", resultSet.getString("BROWSER_DRIVER_PATH"));
				requiredValuesMap.put("PLATFORM", resultSet.getString("PLATFORM"));
				requiredValuesMap.put("MAX_INSTANCES", resultSet.getString("MAX_INSTANCES"));	
				requiredValuesMap.put("FDL_FILENAME", resultSet.getString("FDL_FILENAME"));
				requiredValuesMap.put("LOGIN_ADDITIONAL_PARAMS", resultSet.getString("LOGIN_ADDITIONAL_PARAMS"));
				requiredValuesMap.put("NODE_FLAG", resultSet.getString("NODE_FLAG"));
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFormPlaybackConnectionDetails", exception.getMessage(), exception);
		} finally {
			try {
				// A close failure is also wrapped as AppException, and if the try block had
				// already thrown, this later exception takes the place of the earlier one.
				DatabaseUtilities.close(connection, preparaPreparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getFormPlaybackConnectionDetails", exception.getMessage(), exception);
			}
		}
		return requiredValuesMap;
	}
	
}
