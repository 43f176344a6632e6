/*
 * Looks for another app connection whose elastic settings use the same host, port and cluster name
 * on the same endpoint, and returns that connection's name. A match counts only if its sprint name
 * equals the given one or is unset. The caller supplies the Hibernate session and owns it, so this
 * method neither opens nor closes it.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.ElasticConnectionEO;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public final class ElasticConnectionDAO {

	public String fetchConnection(AppConnectionEO appConnectionEO, Session session)
			throws AppException {
		int parameterIndex = 0;
		String appConnectionName = "";
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT APPC.APP_CONNECTION_NAME AS APPCONNECTIONNAME  ");
			query.append(" FROM ");
			query.append(" COR_APP_CONNECTIONS APPC ");
			query.append(" JOIN ");
			query.append(" COR_ELASTIC_CONNECTIONS ELASTIC ");
			query.append(" ON (APPC.APP_CONNECTION_ID = ELASTIC.APP_CONNECTION_ID) ");
			query.append(" AND ELASTIC.HOST = ? ");
			query.append(" AND ELASTIC.PORT = ? ");
			query.append(" AND ELASTIC.CLUSTER_NAME = ?");
			query.append(" AND APPC.ENDPOINT_ID= ?");
			// This excludes the connection being checked, so an existing record does not match
			// itself.
			query.append(" AND ELASTIC.APP_CONNECTION_ID != ? ");
			query.append(" AND (APPC.SPRINT_NAME = ? OR   APPC.SPRINT_NAME IS NULL) ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The casts require appConnectionEO to be an ElasticConnectionEO; any other type fails
			// and is rethrown as AppException. Indexes run from 0 to 5, in placeholder order.
			sqlQuery.setParameter(parameterIndex,
					((ElasticConnectionEO) appConnectionEO).getHost());
			sqlQuery.setParameter(++parameterIndex,
					((ElasticConnectionEO) appConnectionEO).getPort());
			sqlQuery.setParameter(++parameterIndex,
					((ElasticConnectionEO) appConnectionEO).getClusterName());
			sqlQuery.setParameter(++parameterIndex, appConnectionEO.getEndpointId());
			sqlQuery.setParameter(++parameterIndex, appConnectionEO.getAppConnectionId());
			sqlQuery.setParameter(++parameterIndex, appConnectionEO.getSprintName());
			// uniqueResult returns null when nothing matches, replacing the initial "", and throws
			// when more than one row matches.
			appConnectionName = (String) sqlQuery.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(ElasticConnectionDAO.class.getSimpleName(), "fetchConnection",
					exception.getMessage(), exception);
		}
		return appConnectionName;
	}
}
