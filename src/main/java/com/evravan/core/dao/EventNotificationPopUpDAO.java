/*
 * Feeds lookup lists for a notification pop-up: active user email ids or user group names, and
 * notification-related objects, each matched without regard to case. Each method opens a JDBC
 * connection for the org and binds the caller's pattern to a LIKE unchanged, so any wildcards must
 * come with the pattern. Rows come back as LinkedHashMaps in query order, and close failures are
 * wrapped like query failures.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventNotificationPopUpDAO {
	/**
	 * A mailIdType of "isOtherUsers" searches user email ids and "isUserGroups" searches group
	 * names, both in any case and only among active rows. Any other value leaves the statement as
	 * a bare SELECT DISTINCT, which the database rejects, and that surfaces as AppException.
	 */
	public List<Map<String, Object>> getMailIdList(int orgId, String mailIdType, String mailIdName)
			throws AppException {
		StringBuffer query = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		List<Map<String, Object>> mailIdList = null;
		Map<String, Object> mailMap = null;
		try {
			query = new StringBuffer();
			mailIdList = new ArrayList<Map<String, Object>>();
			conn = com.evravan.base.db.DatabaseUtilities.getDBConnection(orgId);
			query.append("SELECT DISTINCT ");
			if (mailIdType.equalsIgnoreCase("isOtherUsers")) {
				query.append("EMAIL_ID AS \"MAIL_ID\" FROM COR_USERS ");
				query.append("WHERE UPPER(EMAIL_ID) LIKE UPPER(?) ");
				query.append("AND IS_ACTIVE='Y' ");
				query.append("ORDER BY EMAIL_ID ASC");
			} else if (mailIdType.equalsIgnoreCase("isUserGroups")) {
				query.append("USER_GROUP_NAME AS \"MAIL_ID\" FROM COR_USER_GROUPS ");
				query.append("WHERE UPPER(USER_GROUP_NAME) LIKE UPPER(?) ");
				query.append("AND IS_ACTIVE='Y' ");
				query.append("ORDER BY USER_GROUP_NAME ASC");
			}
			pstmt = conn.prepareStatement(query.toString());
			pstmt.setString(1, mailIdName);
			resultSet = pstmt.executeQuery();
			while (resultSet.next()) {
				mailMap = new LinkedHashMap<String, Object>();
				// MAIL_ID and RESULT both hold the matched value. The LinkedHashMap keeps that key
				// order.
				mailMap.put("MAIL_ID", resultSet.getString("MAIL_ID"));
				mailMap.put("RESULT", resultSet.getString("MAIL_ID"));
				mailIdList.add(mailMap);
			}
		} catch (Exception e) {
			throw new AppException("EventNotificationPopUpDAO", "getMailIdList", e.getMessage(), e);
		} finally {
			try {
				com.evravan.base.db.DatabaseUtilities.close(conn, pstmt, resultSet);
			} catch (Exception e) {
				throw new AppException("EventNotificationPopUpDAO", "getMailIdList", e.getMessage(), e);
			}
		}
		return mailIdList;
	}

	/**
	 * Matches by display name, but only among the four fixed notification object names listed in
	 * the IN clause.
	 */
	public List<Map<String, Object>> getObjectNameList(int orgId, String objectIdName) throws AppException {
		StringBuffer query = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		List<Map<String, Object>> objectNameList = null;
		Map<String, Object> objectMap = null;
		try {
			query = new StringBuffer();
			query.append("  SELECT OBJECT_ID AS \"OBJECT_ID\", DISPLAY_NAME AS \"DISPLAY_NAME\", OBJECT_NAME AS \"OBJECT_NAME\" ");
			query.append("  FROM PFM_OBJECTS ");
			query.append("  WHERE OBJECT_NAME IN ");
			query.append("  ( ");
			query.append("  'LDR_NOTIFICATIONS', 'XTR_DO_NOTIFICATIONS', 'INTF_PF_NOTIFICATIONS', 'SCH_NOTIFICATIONS' ");
			query.append("  ) ");
			query.append(" AND ");
			query.append(" UPPER(DISPLAY_NAME) LIKE UPPER(?) ");
			System.out.println(query.toString());
			conn = com.evravan.base.db.DatabaseUtilities.getDBConnection(orgId);
			pstmt = conn.prepareStatement(query.toString());
			pstmt.setString(1, objectIdName);
			resultSet = pstmt.executeQuery();
			objectNameList = new ArrayList<Map<String, Object>>();
			while (resultSet.next()) {
				objectMap = new LinkedHashMap<String, Object>();
				objectMap.put("OBJECT_NAME", resultSet.getString("DISPLAY_NAME"));
				// RESULT packs the display name, the object id and the object name joined by "$$".
				// For example, display name Alerts, id 42 and object SCH_NOTIFICATIONS give
				// "Alerts$$42$$SCH_NOTIFICATIONS".
				objectMap.put("RESULT", resultSet.getString("DISPLAY_NAME") + "$$" + resultSet.getInt("OBJECT_ID") + "$$" + resultSet.getString("OBJECT_NAME"));
				objectNameList.add(objectMap);
			}
		} catch (Exception e) {
			throw new AppException("EventNotificationPopUpDAO", "getObjectNameList", e.getMessage(), e);
		} finally {
			try {
				com.evravan.base.db.DatabaseUtilities.close(conn, pstmt, resultSet);
			} catch (Exception e) {
				throw new AppException("EventNotificationPopUpDAO", "getObjectNameList", e.getMessage(), e);
			}
		}
		return objectNameList;
	}
}
