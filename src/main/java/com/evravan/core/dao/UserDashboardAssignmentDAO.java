/*
 * Maintains which dashboards are assigned to a user for each application short code, using the
 * organization's Hibernate session or a plain JDBC connection. The user is always the logged-in
 * user taken from ProfileVO. The read queries return each row as a map whose keys are the quoted
 * column aliases, by way of ALIAS_TO_ENTITY_MAP. removeExistingDashboardForSelectedUser deletes
 * every assignment of one user and application, and save merges new assignment entities, each call
 * in its own transaction.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserDashboardAssignmentDAO {
	/**
	 * Each entity is merged and flushed at once, so a SQL error appears at the element that caused
	 * it. One transaction covers the whole list, so earlier flushed rows roll back with it, and
	 * the managed copies come back in input order.
	 */
	public List<Object> save(List<Object> userDashboardAssignmentEOList, int orgId) throws AppException {

		Session session = null;
		Transaction transaction = null;
		List<Object> userDashboardEOList = new ArrayList<Object>();
		try {
			session = HibernateUtils.getHibernateSession(orgId);

			transaction = session.beginTransaction();
					
			for (Object userDashboardEO : userDashboardAssignmentEOList) {
				userDashboardEOList.add(session.merge(userDashboardEO));
				session.flush();
			}

			transaction.commit();

		} catch (SQLException e) {
			throw new AppException(this.getClass().getName(), "save", e.getMessage(), e);
		} finally {
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}

		return userDashboardEOList;

	}

	/**
	 * Limited to the logged-in user, so the list holds at most one map. The LEFT JOIN keeps a user
	 * who has no assignments, and COUNT of the joined column then gives 0.
	 */
	public List<Map<String, Object>> fetchUsersByOrgId(ProfileVO profileVO) throws AppException {
		Session session = null;
		List<Map<String, Object>> usersList = null;
		StringBuffer fetchQuery = new StringBuffer();
		
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append("SELECT");
			// The double-quoted aliases keep the camel-case spelling used as map keys.
			fetchQuery.append(" USR.USERNAME AS \"userName\",");
			fetchQuery.append(" USR.EMAIL_ID AS \"emailId\",");
			fetchQuery.append(" USR.USER_ID AS \"userId\",");
			fetchQuery.append(" COUNT(DSD.USER_ID_P) AS \"assignedDSDCount\" ");
			fetchQuery.append(" FROM COR_USERS USR ");
			fetchQuery.append(" LEFT JOIN BI_USER_DASHBOARD_A DSD ON (USR.USER_ID=DSD.USER_ID_P) ");
			fetchQuery.append(" WHERE ORGANIZATION_ID=" + profileVO.getOrgId());
			fetchQuery.append(" AND USR.USER_ID=" + profileVO.getLoggedUserId());
			fetchQuery.append(" GROUP BY USERNAME,EMAIL_ID,USER_ID");
			fetchQuery.append(" ORDER BY USERNAME ASC");
			SQLQuery sqlQuery = session.createSQLQuery(fetchQuery.toString());
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			usersList = sqlQuery.list();
		} catch (SQLException e) {
			throw new AppException(this.getClass().getName(), "fetchUsersByOrgId", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return usersList;
	}

	/**
	 * Lists every dashboard that has a BI_VIEW_DASHBOARD_A row. The user and application filters
	 * sit inside the LEFT JOIN's ON clause, so dashboards not assigned to this user still appear,
	 * with null userIdp, isDefault and userDashboardId.
	 */
	public List<Map<String, Object>> fetchAssignedAndUnassignedDashboard(ProfileVO profileVO, String appShortCode)
			throws AppException {
		Session session = null;
		StringBuffer fetchQuery = new StringBuffer();
		List<Map<String, Object>> dashboardList = null;
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append("SELECT");
			fetchQuery.append(" DSD.NAME AS \"name\",");
			fetchQuery.append(" DSD.DISPLAY_NAME AS \"displayName\", ");
			fetchQuery.append(" DSD.DASHBOARD_ID AS \"dashboardId\",");
			fetchQuery.append(" UDA.USER_ID_P AS \"userIdp\",");
			fetchQuery.append(" UDA.IS_DEFAULT AS \"isDefault\",");
			fetchQuery.append(" UDA.USER_DASHBOARD_ID AS \"userDashboardId\" ");
			fetchQuery.append(" FROM BI_DASHBOARDS DSD ");
			fetchQuery.append(" LEFT JOIN BI_USER_DASHBOARD_A UDA ON (UDA.DASHBOARD_ID_T=DSD.DASHBOARD_ID ");
			fetchQuery.append(" AND UDA.USER_ID_P="+profileVO.getLoggedUserId()+" AND UDA.APP_SHORT_CODE_S=?"+" ) ");
			fetchQuery.append(" JOIN BI_VIEW_DASHBOARD_A BVDA ON (DSD.DASHBOARD_ID=BVDA.DASHBOARD_ID_S) ");
			// The sharing filter is merged in for table BI_DASHBOARDS under alias DSD, and ORDER
			// BY is appended afterwards so that it stays at the end of the statement.
			String sharingQuery = RecordSharingUtil.mergeSharingQueryWithPrivatePrivilege(
					fetchQuery.toString(), "BI_DASHBOARDS", "DSD", profileVO.getLoggedUserId(),profileVO.getOrgId());
			sharingQuery = sharingQuery + " ORDER BY DSD.DISPLAY_NAME ASC";
			SQLQuery sqlQuery = session.createSQLQuery(sharingQuery.toString());
			sqlQuery.setString(0, appShortCode);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			dashboardList = sqlQuery.list();

		} catch (SQLException e) {
			throw new AppException(this.getClass().getName(), "", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return dashboardList;
	}

	/**
	 * Deletes every assignment of the logged-in user for one application and returns true after
	 * commit, even when no rows existed.
	 */
	public boolean removeExistingDashboardForSelectedUser(ProfileVO profileVO, String appShortCode)
			throws AppException {
		Session session = null;
		Transaction transaction = null;
		boolean isDelete = false;
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());

			transaction = session.beginTransaction();

			SQLQuery sqlQuery = session
					.createSQLQuery("DELETE FROM BI_USER_DASHBOARD_A WHERE USER_ID_P=" + profileVO.getLoggedUserId()
							+ " AND APP_SHORT_CODE_S=?");
			sqlQuery.setString(0, appShortCode);
			sqlQuery.executeUpdate();
			transaction.commit();
			isDelete = true;
		} catch (SQLException e) {
			throw new AppException(this.getClass().getName(), "removeExistingDashboardForSelectedUser", e.getMessage(), e);
		} finally {

			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}

			if (session != null) {
				session.close();
			}
		}
		return isDelete;

	}

	/**
	 * Returns the short codes of the applications linked to the logged-in user, sorted by short
	 * code, as strings.
	 */
	public List<Object> fetchApplicationDetail(ProfileVO profileVO) throws AppException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Connection connection = null;
		int userId = profileVO.getLoggedUserId();
		List<Object> appList = new ArrayList<Object>();
		StringBuffer query = new StringBuffer();

		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			query.append("SELECT ");
			query.append(" APP.SHORT_CODE,APP.APPLICATION_ID");
			query.append(" FROM COR_USER_APP_A CRAPP,COR_APPLICATIONS APP ");
			query.append(" WHERE USER_ID_P= ? AND CRAPP.APPLICATION_ID_S=APP.APPLICATION_ID ORDER BY APP.SHORT_CODE");
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, userId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				appList.add(resultSet.getString("SHORT_CODE"));

			}
		} catch (SQLException e) {
			throw new AppException(this.getClass().getName(), "fetchApplicationDetails", e.getMessage(), e);
		} finally {

			try {
				// A failure while closing is also rethrown as AppException.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				throw new AppException(this.getClass().getName(), "fetchApplicationDetails", e.getMessage(), e);
			}
		}

		return appList;
	}

}
