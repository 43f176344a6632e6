/*
 * Looks up whether another Git connection already uses the same host, username, password and
 * repository path, and returns that connection's name. The single method builds a native SQL join
 * of app connections to Git connections, binds fields from the given entity, and wraps any failure
 * in AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.GitConnectionEO;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class GitConnectionDAO {

    /**
     * This method is used to fetch app connection name of connection with same
     * host, username, password and repository path
     * 
     * @param appConnectionEO
     * @param session
     * @return String
     * @throws AppException
     */
    public String fetchConnection(final AppConnectionEO appConnectionEO, final Session session)
	throws AppException {
	int position = 0;
	String appConectionName = "";
	StringBuffer query = null;
	SQLQuery sqlQuery = null;
	try {
	    query = new StringBuffer();
	    query.append(" SELECT APPC.APP_CONNECTION_NAME AS APPCONNECTIONNAME  ");
	    query.append(" FROM ");
	    query.append(" COR_APP_CONNECTIONS APPC ");
	    query.append(" JOIN ");
	    query.append(" COR_GIT_CONNECTIONS GITC ");
	    query.append(" ON (APPC.APP_CONNECTION_ID = GITC.APP_CONNECTION_ID) ");
	    // In an inner join, filters placed in the ON clause act like WHERE filters, so only Git
	    // rows matching all four fields remain.
	    query.append(" AND GITC.HOST = ? ");
	    query.append(" AND GITC.USERNAME = ? ");
	    query.append(" AND GITC.PASSWORD =  ? ");
	    query.append(" AND GITC.REPOSITORY_PATH = ?");
	    query.append(" AND GITC.APP_CONNECTION_ID != ? ");
	    query.append(" AND (APPC.SPRINT_NAME = ? OR   APPC.SPRINT_NAME IS NULL) ");

	    sqlQuery = session.createSQLQuery(query.toString());
	    // Hibernate positional parameters start at 0, so the first bind uses position 0 and each
	    // later one pre-increments it. If the entity is not a GitConnectionEO, the cast throws and
	    // the catch wraps it.
	    sqlQuery.setParameter(position, ((GitConnectionEO) appConnectionEO).getHost());
	    sqlQuery.setParameter(++position, ((GitConnectionEO) appConnectionEO).getUsername());
	    sqlQuery.setParameter(++position, ((GitConnectionEO) appConnectionEO).getPassword());
	    sqlQuery.setParameter(++position, ((GitConnectionEO) appConnectionEO).getRepositoryPath());
	    sqlQuery.setParameter(++position, appConnectionEO.getAppConnectionId());
	    // If the sprint name is null, SPRINT_NAME = ? is never true in SQL, so only connections
	    // with no sprint can match.
	    sqlQuery.setParameter(++position, appConnectionEO.getSprintName());
	    // uniqueResult gives null when no other connection matches and throws when more than one
	    // row does.
	    appConectionName = (String) sqlQuery.uniqueResult();
	    return appConectionName;
	} catch (Exception e) {
	    throw new AppException(this.getClass()
		    .getName(), "fetchConnection", e.getMessage(), e);
	}
    }
}
