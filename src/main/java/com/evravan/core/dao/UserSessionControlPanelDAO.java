/*
 * Reads active users' login sessions and counts for one organization through the meta Hibernate
 * session, not an organization-specific one. fetchhistory builds one native SQL string whose date
 * formatting, logout filter and row cap depend on the database type. It returns each row as a map
 * keyed by its quoted column aliases. getOrgCount runs a plain JDBC count on a connection taken
 * from a Hibernate session. Each method opens its own session and clears and closes it in finally,
 * even on failure.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.business.CommonAssignment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public final class UserSessionControlPanelDAO {
	/**
	 * 
	 * @param orgId
	 * @param sessionType "A" or null selects sessions not yet logged out, any other value selects logged-out sessions
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchhistory( final int orgId, String sessionType ) throws AppException {
		StringBuffer logedinUserQuery = null;
		List<Map<String, Object>> userLoginDetailList = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		String dbType = null;
		try {
			logedinUserQuery = new StringBuffer();
			session = HibernateUtils.getMetaHibernateSession();
			dbType = DatabaseUtilities.getDBType();

			logedinUserQuery.append("  SELECT  USR.USERNAME AS \"USERNAME\",USP.PHOTO AS \"PHOTO\",USR.EMAIL_ID AS \"EMAILID\" ,");
			logedinUserQuery.append(" LGNDET.USER_ID AS \"USERID\" ,LGNDET.LOGGED_IN_TIME AS \"LOGGED_IN_TIME\",UMS.LOGIN_DETAIL_ID,"
					+ "LGNDET.LOGIN_MODE AS \"LOGIN_MODE\", ");
			logedinUserQuery.append(" LOGIN_AGENT_MODE AS \"AGENTMODE\",LOGIN_AGENT_VERSION AS \"AGENTVERSION\" ,LGNDET.LOGGED_OUT_MODE AS \"LOGGED_OUT_MODE\", ");
			logedinUserQuery.append(" LOGGED_BY AS \"LOGGEDBY\",LOGGED_OUT_TIME AS \"LOGGEDOUTTIME\" ,LGNDET.LOGGED_SESSION_IP AS \"LOGGED_SESSION_IP\" , ");
			logedinUserQuery.append(" MOBILE_APP_NAME AS \"APPNAME\",OS_VERSION AS \"OSVERSION\", HARDWARE_ID AS \"DEVICENAME\", USR.ORGANIZATION_ID AS \"ORGANIZATIONID\",");
			logedinUserQuery.append(" UMS.DEVICE_ID AS \"DEVICE_ID\" ,Login_hardware_os as \"HARDWAREOS\",OS_NAME AS \"MOBILEOS\" ,");
			// LOGGED_IN_TIME holds epoch milliseconds. Oracle divides by 1000/60/60/24 to get days
			// and adds them to 1970-01-01, so 86400000 gives 02-JAN-1970. The other branch divides
			// by 1000 to pass seconds to TO_TIMESTAMP.
			if (dbType.equalsIgnoreCase("ORACLE")) {
				logedinUserQuery.append(" TO_CHAR(TO_TIMESTAMP('1970-01-01','YYYY-MM-DD HH12:MI:SS AM') + "
								+ "(LGNDET.LOGGED_IN_TIME)/1000/60/60/24 , 'DD-MON-YYYY HH12:MI:SS AM')  AS \"LOGGEDINDATE\" ");
			} else {
				logedinUserQuery.append(" TO_CHAR(TO_TIMESTAMP((LGNDET.LOGGED_IN_TIME)/1000),'DD-MM-YYYY HH12:MI:SS AM') AS \"LOGGEDINDATE\" ");
			}

			logedinUserQuery.append(" FROM (COR_USERS USR INNER JOIN cor_user_profiles USP ON USR.USER_ID=USP.USER_ID "
					+ "INNER JOIN COR_LOGIN_DETAILS LGNDET ");
			logedinUserQuery.append(" ON (USR.USER_ID = LGNDET.USER_ID ");
			// A null or "A" session type selects sessions still open, where the logout mode is
			// null or empty. Any other value selects logged-out sessions. Oracle stores empty
			// strings as NULL, so its branch needs only the IS NOT NULL test.
			if (sessionType != null && !sessionType.equalsIgnoreCase("A")) {
				logedinUserQuery.append(dbType.equalsIgnoreCase("ORACLE")
						? " AND (LGNDET.LOGGED_OUT_MODE IS  NOT NULL)) "
						: " AND (LGNDET.LOGGED_OUT_MODE IS  NOT NULL AND LGNDET.LOGGED_OUT_MODE != '')) ");
			} else {
				logedinUserQuery.append(" AND (LGNDET.LOGGED_OUT_MODE IS  NULL OR LGNDET.LOGGED_OUT_MODE = '')) ");
			}
			// The left join keeps login rows that have no mobile session; their mobile columns
			// come back null.
			logedinUserQuery.append(" LEFT JOIN PUB_USER_MOBILE_SESSIONS UMS on UMS.LOGIN_DETAIL_ID = LGNDET.LOGIN_DETAIL_ID) ");
			// This is the only placeholder in the query, and it is bound at index 0 below.
			logedinUserQuery.append(" WHERE USR.IS_ACTIVE = 'Y' AND USR.ORGANIZATION_ID = ? ");

			// On Oracle, the sorted query is wrapped so ROWNUM takes the newest 1000 after
			// sorting. The LIMIT branch sorts first and then takes the newest 1000.
			if (dbType.equalsIgnoreCase("ORACLE")) {
				// The prefix is inserted at position 0 only after the whole WHERE clause is built,
				// so the wrapper encloses the complete sorted query.
				logedinUserQuery.insert(0, "SELECT * FROM (");
				logedinUserQuery.append(" ORDER BY LGNDET.Logged_IN_TIME DESC ) WHERE ROWNUM<=1000 ");
			} else {
				logedinUserQuery.append(" ORDER BY LGNDET.Logged_IN_TIME DESC LIMIT 1000");

			}
			sqlQuery = session.createSQLQuery(logedinUserQuery.toString());
			sqlQuery.setParameter(0, orgId);
			// Each row becomes a map keyed by column alias. The quoted aliases keep their exact
			// case, such as "USERNAME", on every database.
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			userLoginDetailList = sqlQuery.list();
		} catch (Exception ex) {
			
			throw new AppException(UserSessionControlPanelDAO.class.getSimpleName(), "fetchhistory", ex.getMessage(), ex);
		}finally{

			if (session != null) {

				session.clear();
				session.close();
			}
		}

		return userLoginDetailList;
	}
	/**
	 * @param orgId
	 *            -OrganizationId
	 * @return -TotalUserCount
	 * @throws AppException
	 *             throws when AppException occurs
	 * @throws SQLException
	 *             throws when SQLException occurs
	 */
	public int getOrgCount(final int orgId) throws AppException, SQLException  {
		Session hibernetsession = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		CommonAssignment connectionUtils = null;
		int totalUser = 0;
		try {
			
			connectionUtils = new CommonAssignment();
			hibernetsession = HibernateUtils.getMetaHibernateSession();
			// The JDBC connection comes from the Hibernate session. The finally block closes the
			// statement, result set and connection before it closes the session.
			connection = connectionUtils.getConnectionFromSession(hibernetsession);
			statement = connection.prepareStatement("SELECT COUNT(*) AS \"COUNT\" FROM COR_USERS WHERE IS_ACTIVE = 'Y' AND " + "ORGANIZATION_ID =" + orgId);
			rs = statement.executeQuery();
			// COUNT(*) yields one row; if none is read, zero is returned.
			if(rs.next()) {
				totalUser = rs.getInt("COUNT");
			}
			} catch (Exception e) {			
			throw new AppException(UserSessionControlPanelDAO.class.getSimpleName(), "getOrgCount", e.getMessage(), e); 
		}finally {			
				DatabaseUtilities.close(connection, statement, rs);
				if (hibernetsession != null) {
					hibernetsession.clear();
					hibernetsession.close();
				}
			}
		return totalUser;
	}	
}
