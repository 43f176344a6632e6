/*
 * Reads and writes notification definitions in COR_NOTIFICATIONS and gathers the lookups that go
 * with them: the objects a user may be notified about, and the user names behind audit ids.
 * Methods that take a Session run on the caller's session and leave it open. Methods that take
 * only an org id open their own Hibernate session or JDBC connection and close it in finally.
 * Failures are rethrown as AppException carrying the class and method name; fetchAll passes an
 * AppException through unchanged.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.NotificationEO;
import com.evravan.core.vo.NotifiableObjectVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public final class EventNotificationDAO {
	/**
	 * Loads one notification by a case-insensitive match. A fieldType of "identifier" (any case)
	 * matches versioningFileName, and any other value matches displayName. Returns null when
	 * nothing matches. More than one match makes uniqueResult throw, and that surfaces as
	 * AppException.
	 */
	public NotificationEO fetchNotificationEO(int orgId, String value, String fieldType) throws AppException {
		Session session = null;
		Criteria critriaQuery = null;
		NotificationEO notificationEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			critriaQuery = session.createCriteria(NotificationEO.class);
			if (fieldType.equalsIgnoreCase("identifier")) {
				critriaQuery.add(org.hibernate.criterion.Restrictions.eq("versioningFileName", value).ignoreCase());
			} else {
				critriaQuery.add(org.hibernate.criterion.Restrictions.eq("displayName", value).ignoreCase());
			}
			notificationEO = (NotificationEO) critriaQuery.uniqueResult();
		} catch (Exception e) {
			throw new AppException("EventNotificationDAO", "fetchNotificationEO", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return notificationEO;
	}

	/**
	 * Checks a proposed display name and identifier against other notifications. It returns
	 * 'Notification Name' when the display name clashes, else 'Versioning File Name' when the
	 * identifier clashes, else null. The outer DISTINCT collapses the per-row COALESCE to a single
	 * value. On an empty table there is no row, so the result is null. The caller owns the
	 * session.
	 */
	public String validateNames(int notificationId, String identifier, String displayName, Session session) throws AppException {
		String name = "";
		StringBuffer s = null;
		SQLQuery query = null;
		try {
			s = new StringBuffer();
			s.append(" SELECT DISTINCT ");
			s.append(" COALESCE ( ");
			s.append(" ( ");
			s.append(" SELECT DISTINCT 'Notification Name' ");
			s.append(" FROM COR_NOTIFICATIONS ");
			s.append(" WHERE UPPER(DISPLAY_NAME) = ? ");
			// An id above zero means an existing record is being edited, so that record is left
			// out of its own clash check. For example, renaming id 7 to a name only id 7 holds
			// finds no clash. Zero or a negative id checks every row.
			if (notificationId > 0) {
				s.append(" AND NOTIFICATION_ID != " + notificationId + " ");
			}
			s.append(" ) , ");
			s.append(" ( ");
			s.append(" SELECT DISTINCT 'Versioning File Name' ");
			s.append(" FROM COR_NOTIFICATIONS ");
			s.append(" WHERE UPPER(VERSIONING_FILE_NAME) = ? ");
			if (notificationId > 0) {
				s.append(" AND NOTIFICATION_ID != " + notificationId + " ");
			}
			s.append(" ) ");
			s.append(" ) AS NAME ");
			s.append(" FROM COR_NOTIFICATIONS ");
			query = session.createSQLQuery(s.toString());
			// Placeholders bind in the order they appear, so the display name goes first.
			// Upper-casing here matches the UPPER() applied to the columns.
			query.setString(0, displayName.toUpperCase());
			query.setString(1, identifier.toUpperCase());
			name = (String) query.uniqueResult();
		} catch (Exception ex) {
			throw new AppException("EventNotificationDAO", "validateNames", ex.getMessage(), ex);
		}
		return name;
	}

	public NotificationEO fetchNotificationEO(int notificationId, int orgId, int userId) throws AppException {
		Session session = null;
		Criteria critriaQuery = null;
		NotificationEO notificationEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			critriaQuery = session.createCriteria(NotificationEO.class);
			critriaQuery.add(org.hibernate.criterion.Restrictions.eq("notificationID", notificationId));
			notificationEO = (NotificationEO) critriaQuery.uniqueResult();
		} catch (Exception e) {
			throw new AppException("EventNotificationDAO", "fetchNotificationEO", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return notificationEO;
	}

	/**
	 * merge copies the state onto a managed instance and returns that instance, so callers must
	 * use the returned object. No flush or commit happens here; the caller's session and
	 * transaction decide when it is written.
	 */
	public NotificationEO saveNotificationDefinition(Session session, NotificationEO notificationEO) throws AppException {

		try {
			notificationEO = (NotificationEO) session.merge(notificationEO);

		} catch (Exception e) {
			throw new AppException("EventNotificationDAO", "saveNotificationDefinition", e.getMessage(), e);
		}
		return notificationEO;
	}

	/**
	 * Lists the notifications of one object, restricted to the records the user may see. The base
	 * query is handed to RecordSharingUtil.mergeSharingQuery with the alias NTFY so that the
	 * sharing condition can refer to this table. Each row comes back as a map keyed by the quoted
	 * column aliases, ordered by display name.
	 */
	public List<Map<?, ?>> fetchAll(int organizationId, int userId, int objectId, String pfmObjectName)
			throws AppException {
		String notificationListFinalQuery = "";
		StringBuffer fetchObjectQuery = null;
		Session session = null;
		SQLQuery sqlQuery = null;

		List<Map<?, ?>> notificationPrivilegeList = null;
		try {
			fetchObjectQuery = new StringBuffer();
			fetchObjectQuery.append(" SELECT NTFY.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			fetchObjectQuery.append(" NTFY.IS_ACTIVE AS \"IS_ACTIVE\", ");
			fetchObjectQuery.append(" NTFY.NOTIFICATION_ID AS \"NOTIFICATION_ID\", ");
			fetchObjectQuery.append(" NTFY.OBJECT_ID AS \"OBJECT_ID\",  ");
			fetchObjectQuery.append(" NTFY.IS_GLOBAL AS \"IS_GLOBAL\", ");
			fetchObjectQuery.append(" NTFY.LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\" ");
			fetchObjectQuery.append(" FROM COR_NOTIFICATIONS NTFY ");
			fetchObjectQuery.append(" WHERE OBJECT_ID = ? ");
			fetchObjectQuery.append(" ORDER BY NTFY.DISPLAY_NAME ASC ");

			System.out.println("Fetch Object Query : " + fetchObjectQuery.toString());
			notificationListFinalQuery = RecordSharingUtil.mergeSharingQuery(fetchObjectQuery.toString(), pfmObjectName,
					"NTFY", userId, organizationId);
			System.out.println("Fetch Object Sharing Query : " + notificationListFinalQuery);
			session = HibernateUtils.getHibernateSession(organizationId);
			sqlQuery = session.createSQLQuery(notificationListFinalQuery);

			// The object id is bound to the first placeholder. This relies on the merged SQL
			// keeping the OBJECT_ID filter as its first placeholder.
			sqlQuery.setParameter(0, objectId);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			notificationPrivilegeList = sqlQuery.list();
		} catch (AppException ap) {
			throw ap;
		} catch (Exception e) {
			throw new AppException("EventNotificationDAO", "fetchAll", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return notificationPrivilegeList;
	}

	/**
	 * Returns true only when no notification of the object is marked global. For example, one row
	 * with IS_GLOBAL = 'Y' makes next() true, so the result is false.
	 */
	public boolean validateGlobal(int orgId, int objectId) throws AppException {
		boolean isValid = false;
		String query = "";
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		try {
			query = "SELECT IS_GLOBAL FROM COR_NOTIFICATIONS WHERE OBJECT_ID = ? AND IS_GLOBAL = 'Y' ";
			connection = com.evravan.base.db.DatabaseUtilities.getDBConnection(orgId);
			pstmt = connection.prepareStatement(query);
			pstmt.setInt(1, objectId);
			resultSet = pstmt.executeQuery();
			if (resultSet.next()) {
				isValid = false;
			} else {
				isValid = true;
			}
		} catch (Exception ex) {
			throw new AppException("EventNotificationDAO", "validateGlobal", ex.getMessage(), ex);
		} finally {
			// A failure while closing is also wrapped, and it replaces any exception already
			// thrown from the try block.
			try {
				com.evravan.base.db.DatabaseUtilities.close(connection, pstmt, resultSet);
			} catch (Exception exception) {
				throw new AppException("EventNotificationDAO", "validateGlobal", exception.getMessage(), exception);
			}
		}
		return isValid;
	}

	/**
	 * Builds the list of notifiable objects the user can read, ordered by display name. For each
	 * row, the sharing privilege is looked up by the object's name, and the row is kept only when
	 * a privilege exists and its canRead is "1". The inner join to PFM_ENTITIES drops objects that
	 * have no entity row. An object with several entity rows appears once per row.
	 */
	public List<NotifiableObjectVO> fetchAllNotifiableObjects(int orgId, int userId)
			throws AppException, SQLException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		NotifiableObjectVO notifiableObjectVO = null;
		List<NotifiableObjectVO> notifiableObjectVOList = null;
		StringBuffer fetchNotifiableObject = null;
		RecordPrivilegeVO recordPrivilegeVO = null;
		String entityName = "";
		try {
			fetchNotifiableObject = new StringBuffer();
			fetchNotifiableObject.append(
					" SELECT PFM.OBJECT_ID, PFM.DISPLAY_NAME, NOTFO.IMAGE_FILE_PATH, PFM.OBJECT_NAME FROM PFM_OBJECTS PFM ");
			fetchNotifiableObject
					.append(" JOIN COR_NOTIFIABLE_OBJECTS NOTFO ON (PFM.OBJECT_ID = NOTFO.OBJECT_ID) ");
			fetchNotifiableObject.append(" JOIN PFM_ENTITIES PFME ON (NOTFO.OBJECT_ID = PFME.OBJECT_ID) ");
			fetchNotifiableObject.append(" ORDER BY PFM.DISPLAY_NAME ");
			notifiableObjectVOList = new ArrayList<>();
			connection = com.evravan.base.db.DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(fetchNotifiableObject.toString());
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				notifiableObjectVO = new NotifiableObjectVO();
				entityName = resultSet.getString("OBJECT_NAME");

				recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege(entityName, orgId, userId);
				if (recordPrivilegeVO != null && recordPrivilegeVO.getCanRead().equals("1") ) {
					notifiableObjectVO.setImageFilePath(resultSet.getString("IMAGE_FILE_PATH"));
					notifiableObjectVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
					notifiableObjectVO.setObjectName(entityName);
					notifiableObjectVO.setObjectId(resultSet.getInt("OBJECT_ID"));
					notifiableObjectVO.setRecordPrivilegeVO(recordPrivilegeVO);
					notifiableObjectVOList.add(notifiableObjectVO);
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAllNotifiableObjects", exception.getMessage(),
					exception);
		} finally {
			// Errors from closing are not wrapped here, which is why SQLException is declared on
			// the method.
			com.evravan.base.db.DatabaseUtilities.close(connection, preparedStatement, resultSet);
		}
		return notifiableObjectVOList;
	}

	/**
	 * Resolves the usernames of the creator and the last modifier with one query. Both map keys
	 * always exist and default to "" when no user row matches. Equal ids let one row fill both
	 * keys. For example, createdBy 5 and modifiedBy 9, with only user 5 present, gives the
	 * username of user 5 as createdBy and "" as lastModifiedBy.
	 */
	public Map<String, String> createdByAndLastModifiedByDetails(Session session, int createdBy, int modifiedBy)
			throws AppException {
		int i = 0;
		StringBuffer s = null;
		SQLQuery query = null;
		List<Object[]> rows = null;
		Object[] row = null;
		Map<String, String> map = null;
		try {
			map = new HashMap<>();
			map.put("createdBy", "");
			map.put("lastModifiedBy", "");
			s = new StringBuffer();
			s.append(" SELECT USERNAME   AS \"USERNAME\", ");
			s.append(" USER_ID   AS \"USER_ID\" ");
			s.append(" FROM COR_USERS ");
			s.append(" WHERE USER_ID    = ? ");
			s.append(" OR USER_ID    = ? ");
			query = session.createSQLQuery(s.toString());
			query.setParameter(i++, createdBy);
			query.setParameter(i, modifiedBy);
			rows = (List<Object[]>) query.list();
			if (rows != null) {
				for (int j = 0; j < rows.size(); j++) {
					row = rows.get(j);
					// Index 1 is USER_ID and index 0 is USERNAME, following the select list. Rows
					// with id 0 are skipped.
					int rowUserId = Integer.parseInt(row[1].toString());
					if (rowUserId != 0) {
						if (rowUserId == createdBy)
							map.put("createdBy", row[0].toString());
						if (rowUserId == modifiedBy)
							map.put("lastModifiedBy", row[0].toString());
					}
				}
			}
		} catch (Exception ex) {
			throw new AppException(getClass().getName(), "createdByAndLastModifiedByDetails", ex.getMessage(), ex);
		}
		return map;
	}

}
