package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.SVNConnectionEO;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * <p>
 * The class is to access the database for getting the details in sVNConnetion
 * table.
 * </p>
 * 
 *
 */
public final class SVNConnectionDAO {

	/**
	 * @param appConnectionEO
	 *            entity class containing connection details
	 * @param session
	 *            class that holds configuration information about this session
	 * @return the name of another app connection with the same SVN settings
	 * @throws AppException
	 *             theoretically thrown and handled
	 */

	public String fetchConnection(final AppConnectionEO appConnectionEO, final Session session)
			throws AppException {

		int parameterIndex = 0;
		String appConnectionName = "";
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			// The sprint test is true for null sprints, and otherwise only for an equal sprint. A
			// null sprint name on the argument therefore matches only connections with no sprint.
			query.append(" SELECT APPC.APP_CONNECTION_NAME AS APPCONNECTIONNAME  ").append(" FROM ")
					.append(" COR_APP_CONNECTIONS APPC ").append(" JOIN ")
					.append(" COR_SVN_CONNECTIONS SVNC ")
					.append(" ON (APPC.APP_CONNECTION_ID = SVNC.APP_CONNECTION_ID) ")
					.append(" AND SVNC.USERNAME = ? ").append(" AND SVNC.PASSWORD =  ? ")
					.append(" AND SVNC.REPOSITORY_PATH = ? ")
					.append(" AND SVNC.APP_CONNECTION_ID != ? ")
					.append(" AND (APPC.SPRINT_NAME = ? OR "
							+ "  APPC.SPRINT_NAME IS NULL) ");
			sqlQuery = session.createSQLQuery(query.toString());

			// Positional parameters count from 0 here, in the order the ? marks appear: username,
			// password, path, excluded id, sprint.
			sqlQuery.setParameter(parameterIndex,
					((SVNConnectionEO) appConnectionEO).getUsername());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex,
					((SVNConnectionEO) appConnectionEO).getPassword());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex,
					((SVNConnectionEO) appConnectionEO).getRepositoryPath());
			System.out.println(((SVNConnectionEO) appConnectionEO).getRepositoryPath());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getAppConnectionId());
			parameterIndex++;
			sqlQuery.setParameter(parameterIndex, appConnectionEO.getSprintName());
			// The result is null when no other connection matches. More than one match makes
			// uniqueResult fail.
			appConnectionName = (String) sqlQuery.uniqueResult();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchConnection",
					exception.getMessage(), exception);
		}
		return appConnectionName;

	}

}
