/*
 * Looks up the dashboards assigned to the logged-in user for one application, matching on user id
 * and application short code. One method reads the id of the dashboard flagged as the default
 * through plain JDBC. The other lists every assigned dashboard through a Hibernate native query,
 * with one map per dashboard. Both connect using the organisation id from the profile.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * This dao is used for to fetch Dashboard details
 *
 */
public final class DashboardDAO {

	/**
	 * This method is used for to fetch default dash board id
	 * 
	 * @param profileVO
	 * @param appShortCode
	 * @return int defaultDashBoardId
	 * @throws AppException
	 */
	public int fetchUserDefaultDashboard(ProfileVO profileVO, String appShortCode)
			throws AppException {
		StringBuffer query = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int dashboardId = 0;
		try {
			query = new StringBuffer();
			// The quoted alias fixes the column label that getInt reads below.
			query.append(" SELECT DASHBOARD_ID AS \"DASHBOARD_ID\" FROM BI_DASHBOARDS DSB ");
			query.append(
					" INNER JOIN BI_USER_DASHBOARD_A USRDSB ON(DSB.DASHBOARD_ID=USRDSB.DASHBOARD_ID_T ");
			// In this inner join, the default flag, user and application conditions in the ON
			// clause filter rows just as a WHERE clause would.
			query.append(" AND USRDSB.IS_DEFAULT='Y' AND USRDSB.USER_ID_P = ? AND USRDSB.APP_SHORT_CODE_S =?) ");
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, profileVO.getLoggedUserId());
			preparedStatement.setString(2, appShortCode);
			resultSet = preparedStatement.executeQuery();
			// Only the first row is read. If no default is flagged, the method returns 0.
			if (resultSet.next()) {
				dashboardId = resultSet.getInt("DASHBOARD_ID");
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchUserDefaultDashboard",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "fetchUserDefaultDashboard",
						exception.getMessage(), exception);
			}
		}
		return dashboardId;
	}

	/*
	 * This method fetch List Of Assigned Dashboards
	 */
	public List<Map<String, Object>> getUserAssignedDashboards(ProfileVO profileVO,
			String appShortCode) throws AppException {
		Session session = null;
		List<Map<String, Object>> userDashboards = null;
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			// The quoted aliases keep camelCase names, which ALIAS_TO_ENTITY_MAP uses as map keys:
			// displayName, dashboardId and isDefault.
			final String dashboardQuery = " SELECT DSB.DISPLAY_NAME AS \"displayName\",DSB.DASHBOARD_ID AS \"dashboardId\",USRDSB.IS_DEFAULT AS  \"isDefault\"  FROM BI_DASHBOARDS DSB " + " INNER JOIN BI_USER_DASHBOARD_A USRDSB ON "
					+ " (DSB.DASHBOARD_ID=USRDSB.DASHBOARD_ID_T AND USRDSB.USER_ID_P=? AND USRDSB.APP_SHORT_CODE_S=? ) ";
			final SQLQuery sqlQuery = session.createSQLQuery(dashboardQuery);
			// Hibernate positional parameters here start at 0, unlike the 1-based JDBC indexes
			// used in fetchUserDefaultDashboard.
			sqlQuery.setParameter(0, profileVO.getLoggedUserId());
			sqlQuery.setParameter(1, appShortCode);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			userDashboards = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(DashboardDAO.class.getName(), "getUserAssignedDashboards",
					exception.getMessage(), exception);
		} finally {
			// This method opened the session, so it closes it whether or not the query succeeded.
			if (session != null) {
				session.close();
			}
		}
		return userDashboards;
	}
}
