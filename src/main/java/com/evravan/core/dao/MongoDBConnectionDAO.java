/*
 * Looks up, through a session the caller supplies and keeps ownership of, the display name of
 * another app connection that points at the same MongoDB host, port and database on the same
 * endpoint. A non-null result means the connection would duplicate an existing one.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.MongoDBConnectionEO;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * 
 * DAO class for {@link MongoDBConnectionEO}
 * 
 *
 */
public final class MongoDBConnectionDAO {

	/**
	 * 
	 * Method to fetch App connection name to check for duplicate Display name in Mongo DB
	 * 
	 * @param appConnectionEO {@link AppConnectionEO}
	 * @param session hibernate session
	 * @return sql query result
	 * @throws AppException
	 */

	public String fetchConnection(AppConnectionEO appConnectionEO, Session session) throws AppException {

		// Hibernate positional parameters are zero-based here, and the set order must follow the
		// placeholders: host, port, database, endpoint, own connection id, sprint name.
		int parameterIndex = 0;
		String appConnectionName = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();

			query.append(" SELECT APPC.DISPLAY_NAME AS APPCONNECTIONNAME ");
			query.append(" FROM ");
			query.append(" COR_APP_CONNECTIONS APPC ");
			query.append(" INNER JOIN ");
			query.append(" COR_MONGODB_CONNECTIONS MONG ");
			query.append(" ON (APPC.APP_CONNECTION_ID = MONG.APP_CONNECTION_ID) ");
			query.append(" WHERE MONG.HOST = ? ");
			query.append(" AND MONG.PORT = ? AND MONG.DATABASE=?");
			// Excluding the connection's own id keeps an edited connection from matching itself;
			// rows with no sprint name match any sprint.
			query.append(" AND APPC.ENDPOINT_ID= ? AND APPC.APP_CONNECTION_ID!= ? ");
			query.append(" AND (APPC.SPRINT_NAME = ? OR   APPC.SPRINT_NAME IS NULL) ");

			sqlQuery = session.createSQLQuery(query.toString());
			// The argument must actually be a MongoDBConnectionEO; any other subtype fails this
			// cast and surfaces as an AppException.
			sqlQuery.setParameter(parameterIndex, ((MongoDBConnectionEO) appConnectionEO).getHost());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, ((MongoDBConnectionEO) appConnectionEO).getPort());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, ((MongoDBConnectionEO) appConnectionEO).getDatabase());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getEndpointId());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getAppConnectionId());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getSprintName());

			// uniqueResult gives null when nothing matches and throws when more than one row
			// matches, which is rethrown as an AppException.
			appConnectionName = (String) sqlQuery.uniqueResult();

		}

		catch (Exception e) {
			throw new AppException("MongoDBConnectionDAO", "fetchConnection", e.getMessage(), e);
		}
		return appConnectionName;
	}
}
