/*
 * Saves mobile login records through Hibernate and builds, for a user logging in from a mobile OS,
 * the list of published mobile applications with each one's menu group ids, plus a lookup of one
 * node attribute for an organization. generateMenu runs one query for the user's published mobile
 * apps whose device type matches the OS, then for each app asks generateMenuGroupList for group
 * ids through up to three broader queries: groups assigned to the user, then groups of the user's
 * role, then the app's default groups. The first non-empty result is kept. All of these queries
 * share the one connection that generateMenu opens for the org and closes in its finally block.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.MobileLoginServiceEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public final class MobileLoginServiceDAO {

	/**
	 * 
	 * @param mobileLoginServiceEO
	 * @param orgId
	 * @return the merged MobileLoginServiceEO
	 * @throws AppException
	 */
	public MobileLoginServiceEO save(MobileLoginServiceEO mobileLoginServiceEO, int orgId) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			// The metadata session is used here, not an org-specific one, so orgId plays no part
			// in where the record is written.
			session = HibernateUtils.getMetaHibernateSession();
			transaction = session.beginTransaction();
			// merge returns the managed copy rather than attaching the argument, so the parameter
			// is reassigned and that copy is what the method returns.
			mobileLoginServiceEO = (MobileLoginServiceEO) session.merge(mobileLoginServiceEO);
			transaction.commit();
			session.flush();
		} catch (Exception e) {
			// If the session itself could not be opened, transaction is still null here and there
			// is nothing to roll back.
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("MobileLoginServiceDAO", "save", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return mobileLoginServiceEO;
	}

	/**
	 * Generate Menus & Applications for Mobile Login
	 * 
	 * @param userId Logged In User Id
	 * @param orgId Org Where Mobile Login is preformed
	 * @param osName OS from which Login is preformed
	 * @return generated Menus
	 * @throws AppException
	 */
	public List<Object> generateMenu(int userId, int orgId, String osName) throws AppException {
		StringBuffer buffer = new StringBuffer();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Object> finalMenuGroupList = null;
		List<Object> appMenuGroupList = null;
		HashMap<String, Object> appMap = null;
		int applicationId = 0;
		try {
			finalMenuGroupList = new LinkedList<Object>();
			con = DatabaseUtilities.getDBConnection(orgId);
			// The CTE keeps, for each application, the highest publish info id among its history
			// rows with STATUS 'PUB'. The main query joins that id back to PFM_APP_PUBLISH_INFO to
			// read the VERSION_NUMBER of the latest publish.
			buffer.append(" WITH APP_PUBLISH AS(SELECT MAX(PFMIN.APP_PUBLISH_INFO_ID) AS APP_PUBLISH_INFO_ID,"
					+ "CA.APPLICATION_ID " + " FROM COR_APPLICATIONS CA,PFM_APP_PUBLISH_INFO PFMIN,"
					+ "PFM_APP_PUBLISHED_HISTORY PAPH WHERE ");
			buffer.append(" CA.APPLICATION_ID=PFMIN.APPLICATION_ID AND PFMIN.APP_PUBLISH_INFO_ID=PAPH.APP_PUBLISH_INFO_ID "
					+ "AND STATUS='PUB' ");
			buffer.append(" GROUP BY CA.APPLICATION_ID) ");
			buffer.append(" SELECT APP.APPLICATION_ID,APP.APPLICATION_NAME, ");
			buffer.append(" APP.SHORT_CODE,APP.DISPLAY_NAME,CORMA.SPECIFIC_MENU_FLAG,APF.VERSION_NUMBER ");
			buffer.append(
					" FROM COR_APPLICATIONS APP, COR_USER_APP_A APPA,COR_MOBILE_APPS CORMA,APP_PUBLISH AP,PFM_APP_PUBLISH_INFO APF");
			buffer.append(" WHERE APP.APPLICATION_ID = APPA.APPLICATION_ID_S  ");
			buffer.append("  AND APP.APPLICATION_ID = CORMA.APPLICATION_ID ");
			buffer.append(" AND CORMA.APPLICATION_ID = AP.APPLICATION_ID ");
			buffer.append(" AND AP.APP_PUBLISH_INFO_ID = APF.APP_PUBLISH_INFO_ID ");
			// The OS name becomes a substring pattern, for example "android" turns into
			// "%ANDROID%" and matches any DEVICE_TYPE containing ANDROID; osName must not be null
			// because toUpperCase is called on it.
			buffer.append(" AND CORMA.DEVICE_TYPE LIKE ?");
			// userId is written into the SQL text, so the device pattern is the only bound
			// parameter and the statement has exactly one placeholder.
			buffer.append(" AND CORMA.STATUS='PUB' AND APPA.USER_ID_P =" + userId);
			ps = con.prepareStatement(buffer.toString());
			ps.setString(1, "%" + osName.toUpperCase() + "%");
			rs = ps.executeQuery();
			// Each row becomes one insertion-ordered map for one application; there is no ORDER
			// BY, so applications appear in whatever order the database returns them.
			while (rs.next()) {
				appMap = new LinkedHashMap<>();
				applicationId = rs.getInt("APPLICATION_ID");
				appMap.put("appName", rs.getString("APPLICATION_NAME"));
				appMap.put("appId", applicationId);
				appMap.put("appDisplayName", rs.getString("DISPLAY_NAME"));
				appMap.put("specificMenuFlag", rs.getString("SPECIFIC_MENU_FLAG"));
				appMap.put("versionNumber", rs.getString("VERSION_NUMBER"));
				// The outer statement is already prepared and executing, so reusing the buffer
				// variable for the per-application query does not disturb the open result set.
				buffer = new StringBuffer();
				// First tier: menu groups assigned directly to the user through
				// COR_USR_MENU_GRP_A, limited to groups of this application; the LIKE clause
				// extends the ON condition of the mobile-apps join.
				buffer.append(
						" SELECT CORA.APPLICATION_ID, CORA.APPLICATION_NAME, CORA.DISPLAY_NAME, MENU_GROUP_ID, MENU_GROUP_NAME FROM COR_USERS U  ");
				buffer.append(" INNER JOIN COR_USER_APP_A UAPP ON (U.USER_ID = UAPP.USER_ID_P AND UAPP.APPLICATION_ID_S="
						+ applicationId);
				buffer.append(" AND U.USER_ID = " + userId + " ) ");
				buffer.append(
						" INNER JOIN COR_APPLICATIONS CORA ON (UAPP.APPLICATION_ID_S = CORA.APPLICATION_ID) ");
				buffer.append(
						" INNER JOIN COR_MOBILE_APPS CORMA ON (CORA.APPLICATION_ID = CORMA.APPLICATION_ID AND CORMA.STATUS = 'PUB') ");
				buffer.append(" AND CORMA.DEVICE_TYPE LIKE ?");
				buffer.append(" INNER JOIN COR_USR_MENU_GRP_A UMA ON (UMA.USER_ID_P = U.USER_ID ) ");
				buffer.append(
						" INNER JOIN COR_MENU_GROUPS MG ON (UMA.MENU_GROUP_ID_S = MG.MENU_GROUP_ID ");
				buffer.append(" AND UAPP.APPLICATION_ID_S = MG.APPLICATION_ID ) ");
				buffer.append(" ORDER BY CORA.APPLICATION_ID, MENU_GROUP_ID ");
				appMenuGroupList = generateMenuGroupList(con, buffer.toString(), "%" + osName.toUpperCase() + "%",
						orgId);
				// Second tier, used only when the user has no direct groups: groups linked to the
				// user's ROLE_ID through COR_ROLE_MENUGROUP_A.
				if (appMenuGroupList == null || appMenuGroupList.size() == 0) {
					buffer = new StringBuffer();
					buffer.append(
							" SELECT CORA.APPLICATION_ID, CORA.APPLICATION_NAME, CORA.DISPLAY_NAME, MG.MENU_GROUP_ID, MG.MENU_GROUP_NAME ");
					buffer.append(" FROM COR_USERS U ");
					buffer.append(
							" INNER JOIN COR_USER_APP_A UAPP ON (U.USER_ID = UAPP.USER_ID_P AND UAPP.APPLICATION_ID_S="
									+ applicationId);
					buffer.append(" AND U.USER_ID = " + userId + " ) ");
					buffer.append(
							" INNER JOIN COR_APPLICATIONS CORA ON (UAPP.APPLICATION_ID_S = CORA.APPLICATION_ID) ");
					buffer.append(
							" INNER JOIN COR_MOBILE_APPS CORMA ON (CORA.APPLICATION_ID = CORMA.APPLICATION_ID AND CORMA.STATUS = 'PUB') ");
					buffer.append(
							" AND CORMA.DEVICE_TYPE LIKE ?");
					buffer.append(" INNER JOIN COR_ROLE_MENUGROUP_A RMA ON (RMA.ROLE_ID_P = U.ROLE_ID) ");
					buffer.append(
							" INNER JOIN COR_MENU_GROUPS MG ON (RMA.MENU_GROUP_ID_S = MG.MENU_GROUP_ID ");
					buffer.append(" AND UAPP.APPLICATION_ID_S = MG.APPLICATION_ID) ");
					buffer.append(" ORDER BY CORA.APPLICATION_ID, MENU_GROUP_ID ");
					appMenuGroupList = generateMenuGroupList(con, buffer.toString(), "%" + osName.toUpperCase() + "%",
							orgId);
				}
				// Third tier: the application's groups flagged IS_MENU_GROUP_DEFAULT = 'Y'; if
				// this is empty too, the application is still added, with an empty group list.
				if (appMenuGroupList == null || appMenuGroupList.size() == 0) {
					buffer = new StringBuffer();
					buffer.append(
							" SELECT CORA.APPLICATION_ID, CORA.APPLICATION_NAME, CORA.DISPLAY_NAME, MG.MENU_GROUP_ID, MG.MENU_GROUP_NAME ");
					buffer.append(" FROM COR_USERS U ");
					buffer.append(
							" INNER JOIN COR_USER_APP_A UAPP ON (U.USER_ID = UAPP.USER_ID_P  AND UAPP.APPLICATION_ID_S="
									+ applicationId);
					buffer.append(" AND U.USER_ID = " + userId + " ) ");
					buffer.append(
							" INNER JOIN COR_APPLICATIONS CORA ON (UAPP.APPLICATION_ID_S = CORA.APPLICATION_ID) ");
					buffer.append(
							" INNER JOIN COR_MOBILE_APPS CORMA ON (CORA.APPLICATION_ID = CORMA.APPLICATION_ID AND CORMA.STATUS = 'PUB') ");
					buffer.append(
							" AND CORMA.DEVICE_TYPE LIKE ?");
					buffer.append(
							" INNER JOIN COR_MENU_GROUPS MG ON (UAPP.APPLICATION_ID_S = MG.APPLICATION_ID ");
					buffer.append(" AND MG.IS_MENU_GROUP_DEFAULT = 'Y') ");
					buffer.append(" ORDER BY CORA.APPLICATION_ID, MENU_GROUP_ID ");
					appMenuGroupList = generateMenuGroupList(con, buffer.toString(), "%" + osName.toUpperCase() + "%",
							orgId);
				}
				// Example: for app 12, a user with no direct groups whose role grants groups 7 and
				// 5 gets assignedMenuGroups [5, 7], because the tier queries sort by group id.
				appMap.put("assignedMenuGroups", appMenuGroupList);
				finalMenuGroupList.add(appMap);
			}
		} catch (Exception e) {
			throw new AppException("MobileLoginServiceDAO", "generateMenu", e.getMessage(), e);
		} finally {
			try {
				// This closes the shared connection that generateMenuGroupList leaves open for the
				// later tiers and later applications.
				DatabaseUtilities.close(con, ps, rs);
			} catch (Exception e) {
				throw new AppException("MobileLoginServiceDAO", "generateMenu", e.getMessage(), e);
			}
		}
		return finalMenuGroupList;
	}

	/**
	 * 
	 * @param con db connection
	 * @param query built by {@link #generateMenu(int, int, String)}
	 * @param deviceTypePattern LIKE pattern bound to the query's single parameter
	 * @param orgId Organization Id
	 * @return Generated Menu Group List using Query
	 * @throws AppException
	 */
	private List<Object> generateMenuGroupList(Connection con, String query, String deviceTypePattern, int orgId)
			throws AppException {
		// Binds the pattern to placeholder 1, so every query passed in must contain exactly one
		// '?'. It closes only its own statement and result set (the connection argument is null)
		// so that the caller's connection stays usable.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		List<Object> menuGroupList = new LinkedList<Object>();
		try {
			preparedStatement = con.prepareStatement(query);
			preparedStatement.setString(1, deviceTypePattern);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				// JDBC matches column labels without regard to case, so "menu_group_id" reads the
				// MENU_GROUP_ID column of every tier query.
				menuGroupList.add(resultSet.getInt("menu_group_id"));
			}
		} catch (Exception e) {
			throw new AppException("MobileLoginServiceDAO", "generateMenuGroupList", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException("MobileLoginServiceDAO", "generateMenuGroupList", e.getMessage(), e);
			}
		}
		return menuGroupList;
	}

	/**
	 * get ENTITY7 of the node info linked to the organization
	 * @param orgId Organization Id
	 * @param nodeType Node Type
	 * @return Map with ENTITY7 as key and its value
	 * @throws SQLException
	 */
	public Map<String, Object> getAppBuilderNodeInfo(int orgId, String nodeType) throws SQLException {
		// Reads from the metadata connection; orgId only filters the organization link table.
		StringBuffer buffer = new StringBuffer();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, Object> nodeInfoMap = null;
		try {
			buffer.append(" SELECT NI.ENTITY7 ");
			buffer.append(" FROM ");
			buffer.append(" PFM_NODE_INFO NI, PFM_NODE_ORG_APPS_A NOAA ");
			buffer.append(" WHERE ");
			buffer.append(" NI.NODE_ID = NOAA.NODE_ID_P AND NOAA.ORGANIZATION_ID_S = " + orgId);
			buffer.append(" AND NODE_TYPE = ?");
			con = DatabaseUtilities.getMetadataConnection();
			ps = con.prepareStatement(buffer.toString());
			ps.setString(1, nodeType);
			rs = ps.executeQuery();
			// A new map is created for each row, so when several rows match the last one's value
			// wins; when none match the method returns null. SQLException is passed to the caller
			// as is, not wrapped.
			while (rs.next()) {
				nodeInfoMap = new HashMap<>();
				nodeInfoMap.put("ENTITY7", rs.getString("ENTITY7"));
			}

		} finally {
			DatabaseUtilities.close(con, ps, rs);
		}
		return nodeInfoMap;
	}

}
