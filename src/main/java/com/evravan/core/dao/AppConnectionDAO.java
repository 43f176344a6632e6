package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.AppConnectionSettingEO;
import com.evravan.core.util.ScriptParser;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * The DAO implemented to fetch and save application connections.
 */
public class AppConnectionDAO {

	/**
	 * The API finds whether the given connection name's already exists or not
	 * @param appConnectionEO, the AppConnectionEO
	 * @param organizationId, the organizationId
	 * @return appConnectionList, the appConnectionList
	 * @throws AppException, the AppException
	 */
	public List<AppConnectionEO> findNameAlreadyExists(AppConnectionEO appConnectionEO, int organizationId)
			throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<AppConnectionEO> appConnectionEOList = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AppConnectionEO.class);
			criteria.add(Restrictions.eq("appConnectionName",
					appConnectionEO.getAppConnectionName()).ignoreCase());
			// An id above zero means an existing connection is being edited, so its own row is
			// excluded; otherwise any case-insensitive match counts as a duplicate.
			if (appConnectionEO.getAppConnectionId() > 0) {
				criteria.add(
						Restrictions.ne("appConnectionId",
								appConnectionEO.getAppConnectionId()));
			}
			appConnectionEOList = criteria.list();

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO",
					"findNameAlreadyExists", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionEOList;
	}
	/**
	 * The API finds whether the given display name's already exists or not
	 * @param appConnectionEO, the AppConnectionEO
	 * @param organizationId, the organizationId
	 * @return appConnectionList, the appConnectionList
	 * @throws AppException, the AppException
	 */
	public List<AppConnectionEO> findDisplayNameAlreadyExists(AppConnectionEO appConnectionEO, int organizationId)
			throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<AppConnectionEO> appConnectionEOList = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(AppConnectionEO.class);
			criteria.add(Restrictions.eq("displayName",
					appConnectionEO.getDisplayName()).ignoreCase());
			// Same rule as the name check: an existing connection does not clash with itself on
			// display name.
			if (appConnectionEO.getAppConnectionId() > 0) {
				criteria.add(
						Restrictions.ne("appConnectionId",
								appConnectionEO.getAppConnectionId()));
			}
			appConnectionEOList = criteria.list();

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO",
					"findNameAlreadyExists", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionEOList;
	}

	/**
	 * The API implemented to save the application connection.
	 *
	 * @param appConnectionEO,
	 *            the AppConnectionEO
	 * @param session,
	 *            the Session
	 * @return appConnectionEO, the AppConnectionEO
	 * @throws AppException,
	 *             the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionEO save(AppConnectionEO appConnectionEO, Session session) throws AppException {
		try {
			// merge returns the managed copy, so the returned object, not the argument, carries
			// generated ids; the caller owns the session and its transaction.
			appConnectionEO = (AppConnectionEO) session.merge(appConnectionEO);
		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO",
					"save", exception.getMessage(), exception);
		}
		return appConnectionEO;
	}

	/**
	 * The API fetches the application connection.
	 *
	 * @param appConnectionId, the appConnId
	 * @param organizationId, the organizationId
	 * @return appConnectionEO, the AppConnectionEO
	 * @throws AppException, the AppException
	 */
	public AppConnectionEO fetch(int appConnectionId, int organizationId) throws AppException {

		Session session = null;
		AppConnectionEO appConnectionEO = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			// A transaction is begun but neither committed nor rolled back; the session is cleared
			// and closed in finally.
			session.beginTransaction();
			appConnectionEO = this.fetch(session, appConnectionId);

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO", "fetch",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionEO;
	}

	/**
	 * The API fetches the application connection.
	 *
	 * @param connectionIdList, the appConnectionIds
	 * @param organizationId, the organizationId
	 * @return appConnectionEOList, the appConnectionEOList
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public List<AppConnectionEO> fetch(List<Integer> connectionIdList, int organizationId) throws AppException {

		List<AppConnectionEO> appConnectionEOList = null;
		Session session = null;
		Criteria criteria = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			session.beginTransaction();
			criteria = session.createCriteria(AppConnectionEO.class);
			// The in-restriction takes the whole id list, so an empty or null list depends on
			// Hibernate's handling of that restriction.
			criteria.add(Restrictions.in("appConnectionId", connectionIdList));
			appConnectionEOList = criteria.list();

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO", "fetch",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionEOList;
	}

	/**
	 * The API fetches the application connection.
	 *
	 * @param session, the session
	 * @param appConnectionId, the appConnectionId
	 * @return appConnectionEO, the appConnectionEO
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionEO fetch(Session session, int appConnectionId) throws AppException {

		AppConnectionEO appConnectionEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(AppConnectionEO.class);
			criteria.add(Restrictions.eq("appConnectionId",
					appConnectionId));
			// uniqueResult returns null when no row matches and throws when more than one does.
			appConnectionEO = (AppConnectionEO) criteria.uniqueResult();

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO", "fetch",
					exception.getMessage(), exception);
		}
		return appConnectionEO;
	}

	/**
	 * The API fetches the application connections of the given endpoint based on user privilege.
	 *
	 * @param connectionEO,         the connectionEO
	 * @param endpointId,           the endpointId
	 * @param loggedUserId,         the loggedUserId
	 * @param organizationId,       the organizationId
	 * @return appConnectionWithPrivilegeList, the appConnectionWithPrivilegeList
	 * @throws AppException, the   AppException
	 */
	@SuppressWarnings("unchecked")
	public List<Map<?, ?>> fetch(Object connectionEO, int endpointId, int loggedUserId, int organizationId)
			throws AppException {

		Session session = null;
		int index = 0;
		String sharingQuery = null;
		StringBuffer fetchAppConnectionQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> appConnectionWithPrivilegeList = null;

		try {
			fetchAppConnectionQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			fetchAppConnectionQuery.append(" SELECT ");
			fetchAppConnectionQuery
					.append(" APPC.APP_CONNECTION_NAME AS \"APP_CONNECTION_NAME\", ");
			fetchAppConnectionQuery
					.append(" APPC.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			fetchAppConnectionQuery.append(" APPC.APP_CONNECTION_ID AS \"APP_CONNECTION_ID\",APPC.IS_ACTIVE AS \"IS_ACTIVE\", ");
			fetchAppConnectionQuery
					.append(" APPC.IS_SOURCE AS \"IS_SOURCE\", ");
			fetchAppConnectionQuery
					.append(" APPC.IS_DESTINATION AS \"IS_DESTINATION\", APPC.ENDPOINT_ID AS \"ENDPOINT_ID\",");
			fetchAppConnectionQuery
			        .append(" ENDPT.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
			fetchAppConnectionQuery.append(" FROM COR_APP_CONNECTIONS APPC ");
			fetchAppConnectionQuery
			        .append(" JOIN COR_ENDPOINTS ENDPT ");
			fetchAppConnectionQuery
			        .append(" ON (APPC.ENDPOINT_ID = ENDPT.ENDPOINT_ID) ");
			fetchAppConnectionQuery.append(" WHERE APPC.ENDPOINT_ID   = ? ");
			fetchAppConnectionQuery
			        .append(" AND APPC.IS_SEEDED != 'Y'");
			fetchAppConnectionQuery
					.append(" ORDER BY  ");
			fetchAppConnectionQuery
					.append(" APPC.DISPLAY_NAME ");
			// The sharing clause is merged into the query by table name and alias, so the alias
			// APPC must match the one passed here; seeded connections are always excluded.
			sharingQuery = RecordSharingUtil.mergeSharingQuery(fetchAppConnectionQuery.toString(),
					"COR_APP_CONNECTIONS", "APPC",
					loggedUserId, organizationId);
			sqlQuery = session.createSQLQuery(sharingQuery);
			// Index 0 binds the endpoint id, the first "?" of the base query.
			sqlQuery.setParameter(index, endpointId);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			appConnectionWithPrivilegeList = sqlQuery.list();

		} catch (Exception exception) {
			throw new AppException("AppConnectionDAO", "fetch",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionWithPrivilegeList;
	}
	
	/**
	 * The API fetches the EndPoint name based on connectionId.
	 *
	 * @param appConnectionId,   Integer
	 * @param organizationId,    Integer
	 * @return endpointName,     String
	 * @throws AppException,     AppException
	 */
	public String fetchEndpointName(int appConnectionId, int organizationId) throws AppException {
		
		int index=0;
		String endpointName = null;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" ENPT.ENDPOINT_NAME ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" COR_ENDPOINTS ENPT ");
			selectQuery.append(" ON ");
			selectQuery.append(" (ENPT.ENDPOINT_ID = APPC.ENDPOINT_ID) ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" APPC.APP_CONNECTION_ID = ? ");
		    
		    connection = DatabaseUtilities.getDBConnection(organizationId);
		    preparedStatement = connection.prepareStatement(selectQuery.toString());
		    preparedStatement.setInt(++index,appConnectionId);
		    resultSet = preparedStatement.executeQuery();
		    // Only the first row is read; with no match the result is null.
		    if(resultSet.next()) {
		  	   endpointName = resultSet.getString("ENDPOINT_NAME");
           }
	     } catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchEndpointName",
					exception.getMessage(), exception);
		} finally {
			if (connection != null) {
				try {
					DatabaseUtilities.close(connection, preparedStatement, resultSet);
				} catch (Exception exception) {
					throw new AppException(this.getClass().getName(), "fetchEndpointName",
							exception.getMessage(), exception);
				}
			}
		}
		return endpointName;
	}
	
	/**
	 * The API fetches the endpoint id for the given endpoint name.
	 *
	 * @param endpoinName,  the endpoint name
	 * @param orgId,        the organization id
	 * @return endpointId,  the endpoint id, 0 if not found
	 * @throws AppException, the AppException
	 */
	public int fetchEndpointName(String endpoinName, int orgId) throws AppException {
		
		int index=0;
		int endpointId = 0;
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" ENPT.ENDPOINT_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_ENDPOINTS ENPT ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" ENPT.ENDPOINT_NAME = ? ");
		    
		    connection = DatabaseUtilities.getDBConnection(orgId);
		    preparedStatement = connection.prepareStatement(selectQuery.toString());
		    preparedStatement.setString(++index,endpoinName);
		    resultSet = preparedStatement.executeQuery();
		    if(resultSet.next()) {
		    	endpointId = resultSet.getInt("ENDPOINT_ID");
           }
	     } catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchEndpointName",
					exception.getMessage(), exception);
		} finally {
			if (connection != null) {
				try {
					DatabaseUtilities.close(connection, preparedStatement, resultSet);
				} catch (Exception exception) {
					throw new AppException(this.getClass().getName(), "fetchEndpointName",
							exception.getMessage(), exception);
				}
			}
		}
		return endpointId;
	}
	
	/**
	 * The API fetches the implementer class path of the endpoint for the given class type
	 * 
	 * @param orgId, the organization id.
	 * @param endPointName, the name of the endpoint of the app connection.
	 * @param classType, the suffix of the implementer class column.
	 * @return classPath, the class path.
	 * @throws AppException, the AppException.
	 */
	public String getClassPath(int orgId, String endPointName, String classType) throws AppException {

		String classPath = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Session session = null;
		try {   
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// classType is appended to the column name as text, so it must name an existing
			// IMPLEMENTER_CLASS_FOR_ column suffix.
			selectQuery.append(new StringBuilder(" IMPLEMENTER_CLASS_FOR_")
					.append(classType).toString());
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONN_IMPLEMENTERS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" ENDPOINT_NAME = :endPointName ");
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("endPointName", endPointName);
			// A missing row makes uniqueResult null and toString throws, surfacing as
			// AppException; more than one row also fails.
			classPath = sqlQuery.uniqueResult().toString();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getClassPath", exception.getMessage(),
					exception);
		} finally {
			try {
				// session is null if getting it failed, and closing then throws, replacing the
				// original exception.
				session.close();
			} catch (Exception excepiton) {
				throw new AppException(this.getClass().getName(), "getClassPath",
						excepiton.getMessage(), excepiton);
			}
		}
		return classPath;
	}

	/**
	 * The API fetches the implementer class path of the connection's endpoint for the given class type
	 * 
	 * @param appConnectionId, the app connection id.
	 * @param orgId, the organization id.
	 * @param classType, the suffix of the implementer class column.
	 * @return classPath, the class path.
	 * @throws AppException, the AppException.
	 */
	public String getClassPath(int appConnectionId, int orgId, String classType) throws AppException {

		int index =0;
		String classPath = null;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Session session = null;
		try {   
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			// Same column-name rule as the endpoint-name overload; classType is joined into the
			// SQL text.
			selectQuery.append(new StringBuilder(" CONIMP.IMPLEMENTER_CLASS_FOR_")
					.append(classType).toString());
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONN_IMPLEMENTERS CONIMP ");
			selectQuery.append(" LEFT JOIN COR_APP_CONNECTIONS APPC ");
			selectQuery.append(" ON APPC.ENDPOINT_ID  = CONIMP.ENDPOINT_ID ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" APPC.APP_CONNECTION_ID  = ? ");
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(index++, appConnectionId);
			// No matching connection yields null and an AppException; several implementer rows for
			// one endpoint also fail.
			classPath = sqlQuery.uniqueResult().toString();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getClassPath", exception.getMessage(),
					exception);
		} finally {
			try {
				session.close();
			} catch (Exception excepiton) {
				throw new AppException(this.getClass().getName(), "getClassPath",
						excepiton.getMessage(), excepiton);
			}
		}
		return classPath;
	}

	/**
	 * The API fetches the primary fields of the given endpoint
	 * 
	 * @param session, the Session
	 * @param endPointName, the name of the endpoint of the app connection.
	 * @return primaryFields, empty if none.
	 * @throws AppException, the AppException.
	 */
	public String fetchPrimaryFields(Session session, String endPointName) throws AppException {

		String primaryFields = "";
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;

		Object object = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append("PRIMARY_FIELDS");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONN_IMPLEMENTERS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" ENDPOINT_NAME = :endPointName ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("endPointName", endPointName);
			object = sqlQuery.uniqueResult();
			// A missing row or null column gives an empty string, never null.
			if (object == null) {
				primaryFields = "";
			} else {
				primaryFields = object.toString();
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchPrimaryFields",
					exception.getMessage(), exception);
		}

		return primaryFields;
	}

	/**
	 * The API fetches the data mart id based on connection id
	 * 
	 * @param appConnectionId, the Integer, app connection id
	 * @param orgId , the Integer, organization id
	 * @return dataMartId
	 * @throws AppException, the AppException.
	 */
	public int getDataMartId(int appConnectionId, int orgId) throws AppException {

		int dataMartId = 0;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			dataMartId = this.getDataMartId(session, appConnectionId);

		} catch (AppException appException) {
			// AppException from the session-based overload is rethrown unchanged so it is not
			// wrapped twice.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataMartId",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return dataMartId;
	}

	/**
	 * The API fetches the data mart id based on connection id;
	 * falls back to the connection id itself when no data mart is set
	 * 
	 * @param session        , the Session
	 * @param appConnectionId, the Integer, app connection id
	 * @return dataMartId
	 * @throws AppException,  AppException.
	 */
	public int getDataMartId(Session session, int appConnectionId) throws AppException {

		int index = 0;
		int dataMartId = 0;
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Object object = null;
		try {
			selectQuery = new StringBuffer();
			// The query has a single positional parameter for the connection id.
			selectQuery = this.getDataMartIdQuery();
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(index++, appConnectionId);
			object = sqlQuery.uniqueResult();
			if (object != null) {
				// A non-numeric value throws and is wrapped as AppException.
				dataMartId = Integer.parseInt(object.toString());
			}
			// A null or zero DATA_MART_ID falls back to the connection id itself, so a connection
			// with no data mart acts as its own; a missing row does the same.
			if (dataMartId == 0) {
				dataMartId = appConnectionId;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataMartId",
					exception.getMessage(), exception);
		}

		return dataMartId;
	}

	/**
	 * The API returns the query string to get the dataMartId of the given connection id
	 * 
	 * @return selectQuery, the selectQuery
	 * @throws AppException, the AppException
	 */
	public StringBuffer getDataMartIdQuery() throws AppException {

		StringBuffer selectQuery = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DATA_MART_ID ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_APP_CONNECTIONS  ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" APP_CONNECTION_ID  = ? ");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataMartId",
					exception.getMessage(), exception);
		}
		return selectQuery;
	}

	/**
	 * The API fetches the data mart id based on connection id;
	 * falls back to the connection id itself when no data mart is set
	 * 
	 * @param connection    , the Connection
	 * @param appConnectionId , the Integer, app connection id
	 * @return dataMartId
	 * @throws AppException, the AppException.
	 */
	public int getDataMartId(Connection connection, int appConnectionId) throws AppException {

		int index = 0;
		int dataMartId = 0;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Object object = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery = this.getDataMartIdQuery();
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(++index, appConnectionId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// The column is read as text and parsed, so a non-integer value fails with
				// AppException.
				object = resultSet.getString("DATA_MART_ID");
			}
			if (object != null) {
				dataMartId = Integer.parseInt(object.toString());
			}
			if (dataMartId == 0) {
				dataMartId = appConnectionId;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getDataMartId",
					exception.getMessage(), exception);
		} finally {
			try {
				// Only the statement and result set are closed; the caller keeps ownership of the
				// connection.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getDataMartId",
						exception.getMessage(), exception);
			}
		}
		return dataMartId;
	}

	/**
	 * The API validates whether whether configuration, datamart, source, destination, active are allow to change in connection
	 * or not
	 * 
	 * @param session,           the session, hibernate session
	 * @param validationMap,     the validationMap,it contains all validation
	 *                           requirement which need to validate
	 * @param appConnectionId,   the app connection id
	 * @return stringBuffer
	 * @throws AppException, the AppException
	 */

	public StringBuffer isConfigChanged(Session session, HashMap<String, Boolean> validationMap, int appConnectionId)
			throws AppException {

		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		List<Object[]> list = null;
		StringBuffer stringBuffer = null;
		try {
			stringBuffer = new StringBuffer();
			query = new StringBuffer();
			query.append(" SELECT  ");
			query.append(" * ");
			query.append(" FROM ");
			query.append(" COR_CONN_BASED_OBJECTS ");
			sqlQuery = session.createSQLQuery(query.toString());
			list = sqlQuery.list();
			// With no rows in COR_CONN_BASED_OBJECTS an empty buffer is returned, meaning no
			// change is blocked.
			if (list != null && list.size() > 0) {
				stringBuffer = this.exceuteQuery(session, list, validationMap, appConnectionId);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isObjectCreatedWithGivenConnection",
					exception.getMessage(), exception);
		}
		return stringBuffer;
	}

	/**
	 * The API executes the query to check whether objects have already been created
	 * 
	 * @param session,          the Session, hibernate session
	 * @param list,             the list
	 * @param validationMap,    the validationMap
	 * @param appConnectionId , the app connection id
	 * @return stringBuffer
	 * @throws AppException, the AppException
	 */
	private StringBuffer exceuteQuery(Session session, List<Object[]> list, HashMap<String, Boolean> validationMap,
			int appConnectionId) throws AppException {

		SQLQuery sqlQuery = null;
		int count = 0;
		boolean isObjectCreatedUsingExistingDataMart = false;
		boolean isObjectCreatedUsingSource = false;
		boolean isObjectCreatedUsingDestination = false;
		boolean isObjectCreatedUsingConfiguration = false;
		boolean isObjectCreatedUsingGivenConnection = false;
		StringBuffer stringBuffer = null;
		try {
			stringBuffer = new StringBuffer();
			// column 1 holds the count query, columns 2-4 hold the data mart, source and destination flags
			for (Object[] object : list) {

				// validationMap must contain all five keys checked in this loop; a missing key
				// gives a null Boolean and unboxing throws, which surfaces as AppException.
				if (validationMap.get("isSourceChanged")) {
					// Once one row has found objects for a check, that check is skipped for the
					// remaining rows, so each message is appended at most once.
					if (!isObjectCreatedUsingSource && object[3].toString() != null
							&& !"".equals(object[3].toString())
							&& "Y".equals(object[3].toString())) {
						sqlQuery = session.createSQLQuery(object[1].toString());
						sqlQuery.setParameter(0, appConnectionId);
						count = Integer.parseInt(sqlQuery.uniqueResult().toString());
						if (count > 0) {
							isObjectCreatedUsingSource = true;
							stringBuffer.append(
									"<br/> Objects have been created using this connection, so cannot change the source.");
						}
					}
				}
				if (validationMap.get("isDestinationChanged")) {
					if (!isObjectCreatedUsingDestination && object[4].toString() != null
							&& !"".equals(object[4].toString())
							&& "Y".equals(object[4].toString())) {
						sqlQuery = session.createSQLQuery(object[1].toString());
						sqlQuery.setParameter(0, appConnectionId);
						count = Integer.parseInt(sqlQuery.uniqueResult().toString());
						if (count > 0) {
							isObjectCreatedUsingDestination = true;
							stringBuffer.append(
									"<br/> Objects have been created using this connection, so cannot change the destination.");
						}
					}
				}
				if (validationMap.get("isDataMartChanged")) {
					if (!isObjectCreatedUsingExistingDataMart && object[2].toString() != null
							&& !"".equals(object[2].toString())
							&& "Y".equals(object[2].toString())) {
						sqlQuery = session.createSQLQuery(object[1].toString());
						sqlQuery.setParameter(0, appConnectionId);
						count = Integer.parseInt(sqlQuery.uniqueResult().toString());
						if (count > 0) {
							isObjectCreatedUsingExistingDataMart = true;
							stringBuffer.append("<br/>");
							// The extra datamart note is added only when both optional keys are
							// present and both true.
							if (validationMap.containsKey("isDestinationSelectedNow")
									&& validationMap.containsKey("isOracleEndpoint")) {
								if (validationMap.get("isDestinationSelectedNow")
										&& validationMap.get("isOracleEndpoint")) {
									stringBuffer.append(
											" When Destination is selected, the current Connection will act as its datamart.");
								}
							}
							stringBuffer.append(
									" Objects have been created using this connection, so cannot change the data mart.");
						}
					}
				}
				// Configuration and inactivation checks run every row's count query regardless of
				// the flag columns.
				if (validationMap.get("isConfigChanged")) {
					if (!isObjectCreatedUsingConfiguration) {
						sqlQuery = session.createSQLQuery(object[1].toString());
						sqlQuery.setParameter(0, appConnectionId);
						count = Integer.parseInt(sqlQuery.uniqueResult().toString());
						if (count > 0) {
							isObjectCreatedUsingConfiguration = true;
							stringBuffer.append(
									"<br/> Objects have been created using this connection, so cannot change the Connectivity Information.");
						}
					}
				}
				if (validationMap.get("isConnectionMadeInActive")) {
					if (!isObjectCreatedUsingGivenConnection) {
						sqlQuery = session.createSQLQuery(object[1].toString());
						sqlQuery.setParameter(0, appConnectionId);
						count = Integer.parseInt(sqlQuery.uniqueResult().toString());
						if (count > 0) {
							isObjectCreatedUsingGivenConnection = true;
							stringBuffer.append(
									"<br/> Object have already been created using this connection, so it cannot be inactivated.");
						}
					}
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "exceuteQuery", exception.getMessage(),
					exception);
		}
		return stringBuffer;
	}

	/**
	 * The API fetches the object case of every configured JDBC database
	 *
	 * @param orgId, the Integer, organization Id
	 * @return map, the database name to object case Map
	 * @throws AppException, the AppException
	 */
	public Map<String, String> getJdbcDatabaseType(int orgId) throws AppException {

		Map<String, String> map = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer selectQuery = null;
		try {
			map = new HashMap<String, String>();
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" NAME AS \"NAME\", OBJECT_CASE AS \"OBJECT_CASE\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_JDBC_DATABASES ");
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			resultSet = preparedStatement.executeQuery();
			// A duplicate NAME keeps the last OBJECT_CASE read.
			while (resultSet.next()) {
				map.put(resultSet.getString("NAME"),
						resultSet.getString("OBJECT_CASE"));
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getJdbcDatabaseType",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "getJdbcDatabaseType",
						exception.getMessage(), exception);
			}
		}
		return map;
	}

	/**
	 * The API fetches the data type case based on the given data base
	 * 
	 * @param session,      the Session
	 * @param databaseName, the String, database name
	 * @return dataTypeCase
	 * @throws AppException, the AppException.
	 */
	public String fetchDataTypeCase(Session session, String databaseName) throws AppException {

		String dataTypeCase = "";
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Object object = null;
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" DATATYPE_CASE ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_JDBC_DATABASES ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" NAME = :databaseName ");
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter("databaseName", databaseName);
			object = sqlQuery.uniqueResult();
			// No configured database of that name gives an empty string.
			if (object == null) {
				dataTypeCase = "";
			} else {
				dataTypeCase = object.toString();
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchDataTypeCase", exception.getMessage(),
					exception);
		}

		return dataTypeCase;
	}

	/**
	 * The API checks whether all privileges are provides to object in given
	 * database
	 * 
	 * @param connection,  query execution
	 * @param filePath,    the String, schema filePath
	 * @param fileName,    the String, schema fileName
	 * @return isAllPrivilegeGranted, the boolean
	 * @throws BusinessException
	 * @throws AppException,      the AppException
	 */
	public boolean isAllPrivilegeGranted(Connection connection, String filePath, String fileName)
			throws AppException, BusinessException {
		boolean isAllPrivilegeGranted = false;
		int queryCount = 0;
		String query = null;
		PreparedStatement preparedStatement = null;

		ScriptParser scriptParser = null;
		List<String> queryList = null;
		MessageVO messageVO = null;
		String grantsNotAvailableForList = null;
		File file = null;
		try {

			scriptParser = new ScriptParser();
			file = new File(filePath);
			// A missing script file is reported as APP1_0042 with the resources folder and the
			// file name plus ".xml" as arguments, before any statement is run.
			if (file.exists()) {
				scriptParser.parseFile(filePath);
			} else {
				BusinessException businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0042");
				messageVO.setArg1(
						new StringBuilder(String.valueOf(BaseConstants.NODE_INSTALL_PATH)).append("/").append("resources")
								.toString());
				messageVO.setArg2(new StringBuilder(String.valueOf(fileName)).append(".xml").toString());
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			queryList = scriptParser.getQueryList();
			if (queryList != null) {
				queryCount = queryList.size()-1;
				// The loop stops one short of the last parsed statement, so the final query never
				// runs here; with n statements only indexes 0..n-2 execute. An empty list gives
				// queryCount -1 and the loop does nothing.
				for (int i=0; i < queryCount; i++) {
					query = queryList.get(i);
					preparedStatement = connection.prepareCall(query);
					try {
						preparedStatement.execute();
					} catch (Exception exception) {
						// The failing statement's position decides which privilege is reported: 0
						// CREATE TABLE, 1 INSERT, 2 UPDATE, 3 DELETE, 4 TRUNCATE, 5 DROP TABLE, 6
						// CREATE PROCEDURE. Reordering the script changes the reported privilege.
						if (i == 0) {
							grantsNotAvailableForList = "CREATE TABLE";
						} else if (i == 1) {
							grantsNotAvailableForList = "INSERT";
						} else if (i == 2) {
							grantsNotAvailableForList = "UPDATE";
						} else if (i == 3) {
							grantsNotAvailableForList = "DELETE";
						} else if (i == 4) {
							grantsNotAvailableForList = "TRUNCATE";
						} else if (i == 5) {
							grantsNotAvailableForList = "DROP TABLE";
						} else if (i == 6) {
							grantsNotAvailableForList = "CREATE PROCEDURE";
						} else {
							// Failures at index 7 or later are ignored and checking goes on with
							// the next statement.
							continue;
						}
						// The first mapped failure ends the loop, so only one missing privilege is
						// reported, plus DROP TABLE when the follow-up check below also fails.
						break;
					}
				}
				if ((grantsNotAvailableForList == null) || (grantsNotAvailableForList == ""))
					if (queryCount == -1) {
						BusinessException businessException = new BusinessException();
						messageVO = new MessageVO();
						messageVO.setType(MessageType.ERROR);
						messageVO.setCode("APP1_0044");
						messageVO.setArg1(new StringBuilder(String.valueOf(fileName)).append(".xml").toString());
						messageVO.setMessage("key.message.Failed");
						businessException.setMessageVO(messageVO);
						throw businessException;
					} else {
						isAllPrivilegeGranted = true;
					}
				else {
					if ((grantsNotAvailableForList.equals("INSERT")) || (grantsNotAvailableForList.equals("UPDATE"))
							|| (grantsNotAvailableForList.equals("DELETE"))
							|| (grantsNotAvailableForList.equals("TRUNCATE"))) {
						// When a data statement failed, the test table may still exist, so
						// statement 5 is run to see whether it can be dropped; a failure appends "
						// AND DROP TABLE" to the message, for example "INSERT AND DROP TABLE".
						if (queryCount > 0) {
							// check whether the test table can still be dropped
							try {
								// Index 5 must be the drop statement in the script, matching the
								// mapping in the loop above.
								query = queryList.get(5);
								if(preparedStatement!=null){
									preparedStatement.close();
								}
								preparedStatement = connection.prepareCall(query);
								preparedStatement.execute();
							} catch (Exception dropTableException) {
								grantsNotAvailableForList = new StringBuilder(String.valueOf(grantsNotAvailableForList))
										.append(" AND DROP TABLE").toString();
							}

						}
					}
					BusinessException businessException = new BusinessException();
					messageVO = new MessageVO();
					messageVO.setCode("APP1_0043");
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					messageVO.setArg1(grantsNotAvailableForList);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted",
					exception.getMessage(), exception);
		} finally {
			try {
				// Only the statement is closed; the caller owns the connection.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted",
						exception.getMessage(), exception);
			}
		}
		return isAllPrivilegeGranted;
	}

	/**
	 * The API fetches the AppConnectionSettingVO from the connection settings table
	 *
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	
	public AppConnectionSettingVO fetchAppConnectionSettingVO(int organizationId) throws AppException {

		Session session = null;
		AppConnectionSettingVO appConnectionSettingVO = null;

		try {
			appConnectionSettingVO = new AppConnectionSettingVO();
			session = HibernateUtils.getHibernateSession(organizationId);
			// The freshly created VO is replaced by the one returned from the session overload.
			appConnectionSettingVO = this.fetchAppConnectionSettingVO(session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionSettingVO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingEO from the connection settings table
	 *
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingEO, the AppConnectionSettingEO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingEO fetchAppConnectionSettingEO(int organizationId) throws AppException {

		Session session = null;
		AppConnectionSettingEO appConnectionSettingEO = null;

		try {
			appConnectionSettingEO = new AppConnectionSettingEO();
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionSettingEO = this.fetchAppConnectionSettingEO(session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingEO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionSettingEO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingEO for the given connection
	 *
	 * @param appConnectionVO, the AppConnectionVO
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingEO, the AppConnectionSettingEO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingEO fetchAppConnectionSettingEO(
			AppConnectionVO appConnectionVO,int organizationId) throws AppException {

		AppConnectionSettingEO appConnectionSettingEO = null;
		try {
			// Delegates by the connection's id, so the resolved per-connection retry settings are
			// returned.
			appConnectionSettingEO =this.fetchAppConnectionSettingEO(appConnectionVO.getAppConnectionId(),
					organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingEO",
					exception.getMessage(), exception);
		}
		return appConnectionSettingEO; 
	}
	
	/**
	 * The API fetches the AppConnectionSettingVO for the given connection
	 *
	 * @param appConnectionVO, the AppConnectionVO
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingVO fetchAppConnectionSettingVO(
			AppConnectionVO appConnectionVO,int organizationId) throws AppException {

		AppConnectionSettingVO appConnectionSettingVO = null;
		try {
			appConnectionSettingVO =this.fetchAppConnectionSettingVO(appConnectionVO.getAppConnectionId(),
					organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		}
		return appConnectionSettingVO; 
	}
	
	/**
	 * The API fetches the AppConnectionSettingVO for the given connection
	 *
	 * @param appConnectionVO, the AppConnectionVO
	 * @param session, the Session
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingVO fetchAppConnectionSettingVO(
			AppConnectionVO appConnectionVO,Session session) throws AppException {

		AppConnectionSettingVO appConnectionSettingVO = null;
		try {
			appConnectionSettingVO =this.fetchAppConnectionSettingVO(session,appConnectionVO.getAppConnectionId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		}
		return appConnectionSettingVO; 
	}
	
	/**
	 * The API fetches the AppConnectionSettingVO from the connection settings table
	 *
	 * @param session, the Session
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionSettingVO fetchAppConnectionSettingVO(Session session) throws AppException {

		AppConnectionSettingVO appConnectionSettingVO = null;
		List<Map<String,Object>> list =null;
		SQLQuery sqlQuery = null;
		StringBuilder query = null;
		try {

			appConnectionSettingVO = new AppConnectionSettingVO();
			query = new StringBuilder();
			query.append(" SELECT ");
			query.append(" RETRY_ATTEMPTS AS "+"\"RETRY_ATTEMPTS\"" + ", ");
			query.append(" RETRY_INTERVAL AS "+"\"RETRY_INTERVAL\"" + " , ");
			query.append(" APP_CONN_SETTING_ID AS "+"\"APP_CONN_SETTING_ID\"" + ", ");
			query.append(" IS_AUTO_RETRY_ENABLED AS"+"\"IS_AUTO_RETRY_ENABLED\" ");
			query.append(" FROM");
			query.append(" COR_APP_CONN_SETTINGS"); 
 
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			// The settings table is read without a filter; if it holds several rows, the last one
			// read overwrites earlier values.
			for(Map<String,Object> map : list) {
				if(map.get("APP_CONN_SETTING_ID") !=null) {
					appConnectionSettingVO.setAppConnSettingId(((BigDecimal)map.get("APP_CONN_SETTING_ID")).intValue());
				}
				if((map.get("RETRY_ATTEMPTS")) !=null) {
					appConnectionSettingVO.setRetryAttempts(((BigDecimal)map.get("RETRY_ATTEMPTS")).intValue());
				}
				if((map.get("RETRY_INTERVAL")) !=null) {
					appConnectionSettingVO.setRetryInterval(((BigDecimal)map.get("RETRY_INTERVAL")).intValue());
				}
				// The enabled flag is set even when the column is null, unlike the numeric fields.
				appConnectionSettingVO.setIsAutoRetryEnabled((String) map.get("IS_AUTO_RETRY_ENABLED"));
			}
			

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		}

		return appConnectionSettingVO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingEO from the connection settings table
	 *
	 * @param session, the Session
	 * @return appConnectionSettingEO, the AppConnectionSettingEO
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionSettingEO fetchAppConnectionSettingEO(Session session) throws AppException {

		AppConnectionSettingEO appConnectionSettingEO = null;
		List<Map<String,Object>> list =null;
		SQLQuery sqlQuery = null;
		StringBuilder query = null;
		try {

			appConnectionSettingEO = new AppConnectionSettingEO();
			query = new StringBuilder();
			query.append(" SELECT ");
			query.append(" RETRY_ATTEMPTS AS "+"\"RETRY_ATTEMPTS\"" + ", ");
			query.append(" RETRY_INTERVAL AS "+"\"RETRY_INTERVAL\"" + " , ");
			query.append(" APP_CONN_SETTING_ID AS "+"\"APP_CONN_SETTING_ID\"" + ", ");
			query.append(" IS_AUTO_RETRY_ENABLED AS"+"\"IS_AUTO_RETRY_ENABLED\" ");
			query.append(" FROM");
			query.append(" COR_APP_CONN_SETTINGS");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			// Same as the VO variant: with several settings rows the last one read wins.
			for(Map<String,Object> map : list) {
				if(map.get("APP_CONN_SETTING_ID") !=null) {
					appConnectionSettingEO.setAppConnSettingId(((BigDecimal)map.get("APP_CONN_SETTING_ID")).intValue());
				}
				if((map.get("RETRY_ATTEMPTS")) !=null) {
					appConnectionSettingEO.setRetryAttempts(((BigDecimal)map.get("RETRY_ATTEMPTS")).intValue());
				}
				if((map.get("RETRY_INTERVAL")) !=null) {
					appConnectionSettingEO.setRetryInterval(((BigDecimal)map.get("RETRY_INTERVAL")).intValue());
				}
				appConnectionSettingEO.setIsAutoRetryEnabled((String) map.get("IS_AUTO_RETRY_ENABLED"));
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingEO",
					exception.getMessage(), exception);
		}

		return appConnectionSettingEO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingEO for given connectionId
	 *
	 * @param appConnectionId, the appConnectionId
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingEO, the AppConnectionSettingEO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingEO fetchAppConnectionSettingEO(int appConnectionId,int organizationId) throws AppException {

		Session session = null;
		AppConnectionSettingEO appConnectionSettingEO = null;

		try {
			appConnectionSettingEO = new AppConnectionSettingEO();
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionSettingEO = this.fetchAppConnectionSettingEO(session, appConnectionId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingEO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionSettingEO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingVO for given connectionId
	 *
	 * @param appConnectionId, the appConnectionId
	 * @param organizationId, the Integer, organization Id
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	public AppConnectionSettingVO fetchAppConnectionSettingVO(int appConnectionId,int organizationId) throws AppException {

		Session session = null;
		AppConnectionSettingVO appConnectionSettingVO = null;

		try {
			appConnectionSettingVO = new AppConnectionSettingVO();
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionSettingVO = this.fetchAppConnectionSettingVO(session, appConnectionId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionSettingVO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingEO for given connectionId,
	 * resolving the connection's own retry settings against the global ones
	 *
	 * @param session, hibernate session
	 * @param appConnectionId, the appConnectionId
	 * @return appConnectionSettingEO, the AppConnectionSettingEO
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionSettingEO fetchAppConnectionSettingEO(Session session, int appConnectionId) throws AppException {
		
		AppConnectionSettingEO appConnectionSettingEO = null;
		List<Map<String,Object>> list = null;
		SQLQuery sqlQuery = null;
		StringBuilder query = null;
		try {

			appConnectionSettingEO = new AppConnectionSettingEO();
			query = new StringBuilder();
			query.append(" SELECT ");
			// Resolution rule: connection enabled 'Y' with override 'Y' takes the global setting;
			// enabled 'Y' without override takes the connection's own value; enabled NULL falls
			// back to the global setting; any other value gives 'N' and zero attempts and
			// interval. Example: enabled 'Y', override 'N', AUTO_RETRY_ATTEMPTS 3 gives 3
			// attempts.
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.IS_AUTO_RETRY_ENABLED ");
			query.append(" ELSE APPC.IS_AUTO_RETRY_ENABLED END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL THEN APPCS.IS_AUTO_RETRY_ENABLED ");
			query.append(" ELSE 'N' END END AS \"IS_AUTO_RETRY_ENABLED\", ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.RETRY_ATTEMPTS ");
			query.append(" ELSE APPC.AUTO_RETRY_ATTEMPTS END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL  THEN APPCS.RETRY_ATTEMPTS ");
			query.append(" ELSE 0 END END  AS \"AUTO_RETRY_ATTEMPTS\", ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.RETRY_INTERVAL ");
			query.append(" ELSE APPC.AUTO_RETRY_INTERVAL END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL  THEN APPCS.RETRY_INTERVAL ");
			query.append(" ELSE 0 END END AS \"AUTO_RETRY_INTERVAL\" ");
			// The join condition only fixes the connection id and does not relate the two tables,
			// so every row of COR_APP_CONN_SETTINGS pairs with the connection row; the loop keeps
			// the values of the last row.
			query.append(" FROM COR_APP_CONNECTIONS APPC JOIN COR_APP_CONN_SETTINGS APPCS ON (APPC.APP_CONNECTION_ID = ?) ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			// Positional parameter 0 binds the single "?" in the join condition.
			sqlQuery.setParameter(0, appConnectionId);
			list = sqlQuery.list();
			// With no matching connection the list is empty and an object with default values is
			// returned, never null.
			for(Map<String,Object> map : list) {
				// Numeric columns arrive as BigDecimal from the native query and are narrowed to
				// int.
				if((map.get("AUTO_RETRY_ATTEMPTS")) !=null) {
					appConnectionSettingEO.setRetryAttempts(((BigDecimal)map.get("AUTO_RETRY_ATTEMPTS")).intValue());
				}
				if((map.get("AUTO_RETRY_INTERVAL")) !=null) {
					appConnectionSettingEO.setRetryInterval(((BigDecimal)map.get("AUTO_RETRY_INTERVAL")).intValue());
				}
				if(map.get("IS_AUTO_RETRY_ENABLED") !=null) {
					appConnectionSettingEO.setIsAutoRetryEnabled((String)map.get("IS_AUTO_RETRY_ENABLED"));
				}
				
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingEO",
					exception.getMessage(), exception);
		}

		return appConnectionSettingEO;
	}
	
	/**
	 * The API fetches the AppConnectionSettingVO for given connectionId,
	 * resolving the connection's own retry settings against the global ones
	 *
	 * @param session, hibernate session
	 * @param appConnectionId, the appConnectionId
	 * @return appConnectionSettingVO, the AppConnectionSettingVO
	 * @throws AppException, the AppException
	 */
	@SuppressWarnings("unchecked")
	public AppConnectionSettingVO fetchAppConnectionSettingVO(Session session, int appConnectionId) throws AppException {
		
		AppConnectionSettingVO appConnectionSettingVO = null;
		List<Map<String,Object>> list = null;
		SQLQuery sqlQuery = null;
		StringBuilder query = null;
		try {

			appConnectionSettingVO = new AppConnectionSettingVO();
			query = new StringBuilder();
			query.append(" SELECT ");
			// Same resolution rule as the EO variant: override 'Y' takes global values, NULL
			// enablement falls back to global, other non-'Y' values give 'N' and zeros.
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.IS_AUTO_RETRY_ENABLED ");
			query.append(" ELSE APPC.IS_AUTO_RETRY_ENABLED END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL THEN APPCS.IS_AUTO_RETRY_ENABLED ");
			query.append(" ELSE 'N' END END AS \"IS_AUTO_RETRY_ENABLED\", ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.RETRY_ATTEMPTS ");
			query.append(" ELSE APPC.AUTO_RETRY_ATTEMPTS END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL  THEN APPCS.RETRY_ATTEMPTS ");
			query.append(" ELSE 0 END END  AS \"AUTO_RETRY_ATTEMPTS\", ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_ENABLED = 'Y' THEN ");
			query.append(" CASE WHEN APPC.IS_AUTO_RETRY_OVERRIDE_ENABLED = 'Y' THEN APPCS.RETRY_INTERVAL ");
			query.append(" ELSE APPC.AUTO_RETRY_INTERVAL END ");
			query.append(" ELSE CASE WHEN APPC.IS_AUTO_RETRY_ENABLED IS NULL  THEN APPCS.RETRY_INTERVAL ");
			query.append(" ELSE 0 END END AS \"AUTO_RETRY_INTERVAL\" ");
			// As in the EO variant, every settings row pairs with the connection row and the last
			// row's values win.
			query.append(" FROM COR_APP_CONNECTIONS APPC JOIN COR_APP_CONN_SETTINGS APPCS ON (APPC.APP_CONNECTION_ID = ?) ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			sqlQuery.setParameter(0, appConnectionId);
			list = sqlQuery.list();
			for(Map<String,Object> map : list) {
				if((map.get("AUTO_RETRY_ATTEMPTS")) !=null) {
					appConnectionSettingVO.setRetryAttempts(((BigDecimal)map.get("AUTO_RETRY_ATTEMPTS")).intValue());
				}
				if((map.get("AUTO_RETRY_INTERVAL")) !=null) {
					appConnectionSettingVO.setRetryInterval(((BigDecimal)map.get("AUTO_RETRY_INTERVAL")).intValue());
				}
				if(map.get("IS_AUTO_RETRY_ENABLED") !=null) {
					appConnectionSettingVO.setIsAutoRetryEnabled((String)map.get("IS_AUTO_RETRY_ENABLED"));
				}
				
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAppConnectionSettingVO",
					exception.getMessage(), exception);
		}

		return appConnectionSettingVO;
	}
}
