/*
 * Reads and writes record-sharing data for platform objects through Hibernate native SQL. It
 * checks that an object name exists, gathers a user's combined permissions on an object into a
 * RecordSharingEO, and inserts a sharing row from such an entity into that object's own sharing
 * table. It also lists the names or display names of an object's "Private" privileges. Most
 * methods run on a Session the caller passes in and leave it open, while the display-name lookup
 * opens and closes its own session for an organization.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.entity.RecordSharingEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class RecordSharingUtilDAO_deprecated {

	/**
	 * Checks whether the given PFM object name exists
	 * 
	 * @return boolean
	 */
	public boolean isValidPfmObjectName(Session session, String pfmObjectName) throws AppException {
		// Stays false unless the lookup returns a row, so an unknown name gives false rather than
		// an exception.
		boolean isValid = false;
		int parameterIndex = 0;
		String objectName = null;

		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT OBJECT_NAME FROM PFM_OBJECTS");
			query.append(" WHERE OBJECT_NAME = ? ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(parameterIndex, pfmObjectName);
			// Hibernate's uniqueResult returns null when no row matches and throws when more than
			// one does; that exception is wrapped in an AppException below.
			objectName = (String) sqlQuery.uniqueResult();

			if (objectName != null) {
				isValid = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isValidPfmObjectName", exception.getMessage(), exception);
		}
		return isValid;
	}

	/**
	 * Forms a RecordSharingEO from the logged user's privileges on the given PFM object
	 * 
	 * @param session
	 * @param pfmObjectName
	 * @param loggedUserId
	 * @return RecordSharingEO
	 * @throws AppException
	 */
	public RecordSharingEO formRecordSharingEntityForAPI(Session session, String pfmObjectName, int loggedUserId)
			throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		// A fresh entity is created up front, so when the user has no matching permissions the
		// caller gets an empty entity with default field values, not null.
		RecordSharingEO recordSharingEO = null;
		List<Object[]> recordSharingEOList = null;
		try {
			recordSharingEO = new RecordSharingEO();
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(
					" OBJRESP_S.OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME,RSG.RCD_SHR_GROUP_ID, ");
			// Each flag adds up the user's responsibilities and reduces the sum to 0 or 1, so one
			// granting responsibility is enough: CAN_UPDATE values 0 and 1 sum to 1 and give 1,
			// while 0 and 0 give 0.
			queryStringBuffer.append(
					" CASE WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 THEN 1 ELSE 0 END CAN_UPDATE, ");
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_READ) > 0 THEN 1 ELSE 0 END CAN_READ, ");
			queryStringBuffer.append(
					" CASE WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 THEN 1 ELSE 0 END CAN_DELETE, ");
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 THEN 1 ELSE 0 END CAN_SHARE, ");
			// Unlike the flags, the private privilege value is summed as a raw number and not
			// reduced to 0 or 1.
			queryStringBuffer.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_USERS USR ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_RCD_SHR_GROUPS RSG ");
			// Only the user's own sharing group of type USER_ALONE is joined, which gives the
			// RCD_SHR_GROUP_ID stored on the entity.
			queryStringBuffer.append(" ON(RSG.SOURCE_GROUP_GUID = USR.GUID) AND RSG.GROUP_TYPE='USER_ALONE' ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer.append(" ON(USR.USER_ID = USRRESP_A.USER_ID_P) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_RESPONSIBILITIES RESP ");
			queryStringBuffer.append(" ON(USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER JOIN  ");
			queryStringBuffer.append(" COR_OBJECT_RESPONSIBILITY_S OBJRESP_S ");
			queryStringBuffer.append(" ON(OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" PFM_OBJECTS PFMOBJ ");
			queryStringBuffer.append(" ON(OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID)  ");
			queryStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ");
			queryStringBuffer.append(" ON(PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ) ");
			queryStringBuffer.append(" WHERE USR.USER_ID = :loggedUserId ");
			queryStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = :pfmObjectName ");
			// Grouping by the object, its sharing table and the user's group turns the user's many
			// responsibility rows into one permission row per group.
			queryStringBuffer
					.append(" GROUP BY OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME,RSG.RCD_SHR_GROUP_ID ");
			query = session.createSQLQuery(queryStringBuffer.toString());

			query.setParameter("loggedUserId", loggedUserId);
			query.setParameter("pfmObjectName", pfmObjectName);
			recordSharingEOList = query.list();
			// Only the first row is used; index positions 0 to 8 follow the SELECT column order,
			// so reordering the SELECT list means changing these indexes too.
			if (recordSharingEOList.size() > 0) {
				Object[] recordSharingEOObject = recordSharingEOList.get(0);
				recordSharingEO.setGUID(recordSharingEOObject[0].toString());
				recordSharingEO.setPfmObjectId(Integer.parseInt(recordSharingEOObject[1].toString()));
				recordSharingEO.setSharingTableName(recordSharingEOObject[2].toString());
				recordSharingEO.setRcdShrGroupId(Integer.parseInt(recordSharingEOObject[3].toString()));
				recordSharingEO.setReceiverHasUpdate(Integer.parseInt(recordSharingEOObject[4].toString()));
				recordSharingEO.setReceiverHasRead(Integer.parseInt(recordSharingEOObject[5].toString()));
				recordSharingEO.setReceiverHasDelete(Integer.parseInt(recordSharingEOObject[6].toString()));
				recordSharingEO.setReceiverHasShare(Integer.parseInt(recordSharingEOObject[7].toString()));
				// Parsed through its string form into a BigInteger, so a summed value of any
				// numeric type can be read.
				recordSharingEO.setPrivatePrivilege(new BigInteger(recordSharingEOObject[8].toString()));
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formRecordSharingEntityForAPI", exception.getMessage(),
					exception);
		}
		return recordSharingEO;
	}

	/**
	 * Inserting a Row into Record Sharing Table
	 * 
	 * @param recordSharingEO
	 * @param session
	 * @return boolean
	 */
	@SuppressWarnings("deprecation")
	public boolean save(RecordSharingEO recordSharingEO, Session session) throws AppException {
		boolean isInserted = false;
		int parameterIndex = 0;
		int result = 0;

		String recordSharingTableName = null;
		String primaryKeyColumnName = null;

		StringBuffer insertQueryStringBuffer = null;
		Query query = null;
		try {
			recordSharingTableName = recordSharingEO.getSharingTableName();
			// The key column name is taken from the table name, and both are spliced into the SQL
			// text directly, because table and column names cannot be bound as parameters.
			primaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(recordSharingTableName);

			insertQueryStringBuffer = new StringBuffer();
			insertQueryStringBuffer.append(" INSERT ");
			insertQueryStringBuffer.append(" INTO ");
			insertQueryStringBuffer.append(new StringBuilder(" ").append(recordSharingTableName).append(" ").toString());
			insertQueryStringBuffer.append(" ( ");
			insertQueryStringBuffer.append(new StringBuilder(" ").append(primaryKeyColumnName)
					.append(", RECORD_GUID, RCD_SHR_GROUP_ID, IS_OWNER, CAN_READ, ").toString());
			insertQueryStringBuffer.append(" CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE, ");
			insertQueryStringBuffer.append(" CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON ");
			insertQueryStringBuffer.append(" ) ");
			insertQueryStringBuffer.append(" VALUES ");
			insertQueryStringBuffer.append(" ( ");
			// The key value comes from a sequence named after the key column: for a column RS_ID,
			// Oracle gets RS_ID_SEQ.NEXTVAL and any other database gets NEXTVAL('rs_id_seq').
			if (DatabaseUtilities.getDBType().equals("ORACLE")) {
				insertQueryStringBuffer.append(
						new StringBuilder(" ").append(primaryKeyColumnName).append("_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ")
								.toString());
			} else {
				insertQueryStringBuffer.append(new StringBuilder(" NEXTVAL('").append(primaryKeyColumnName.toLowerCase())
						.append("_seq'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ").toString());
			}
			insertQueryStringBuffer.append(" ) ");
			query = session.createSQLQuery(insertQueryStringBuffer.toString());
			// The twelve bindings, indexes 0 to 11, must follow the column list after the key
			// column exactly: GUID, group, owner flag, read, update, delete, share, private
			// privilege, creator, created time, modifier, modified time.
			query.setString(parameterIndex, recordSharingEO.getGUID());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getRcdShrGroupId());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getIsOwner());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasRead());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasUpdate());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasDelete());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasShare());
			parameterIndex++;
			query.setBigInteger(parameterIndex, recordSharingEO.getPrivatePrivilege());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getCreatedBy());
			parameterIndex++;
			// The created and modified times come from two separate clock reads, so they can
			// differ slightly.
			query.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getLastModifiedBy());
			parameterIndex++;
			query.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			result = query.executeUpdate();
			// A row count above zero is reported as success; a failed insert throws an
			// AppException instead of returning false.
			if (result > 0) {
				isInserted = true;
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return isInserted;
	}

	/**
	 * This method is used to fetch Private Privilege Object Name
	 * 
	 * @param session
	 * @param pfmObjectId
	 * @return List<String>
	 * @throws AppException
	 */
	public List<String> fetchPrivatePrivilegeObjectNameList(Session session, int pfmObjectId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		// The empty list set here is replaced by the query result, so the method returns whatever
		// list Hibernate produces.
		List<String> privatePrivilegeObjectNameValueMapList = null;

		try {
			queryStringBuffer = new StringBuffer();
			privatePrivilegeObjectNameValueMapList = new ArrayList<String>();

			queryStringBuffer.append(" SELECT  ");
			queryStringBuffer.append(" COP.PRIVILEGE_NAME ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");
			queryStringBuffer.append(" AND COPA.OBJECT_ID_P = ? ");
			// Rows come back in descending order of their privilege association ID.
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");

			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(0, pfmObjectId);
			privatePrivilegeObjectNameValueMapList = (List<String>) query.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchPrivatePrivilegeObjectNameList",
					exception.getMessage(), exception);
		}
		return privatePrivilegeObjectNameValueMapList;
	}

	/**
	 * This method is used to fetch Private Privilege Object Display Name
	 * 
	 * @param pfmObjectName
	 * @param organizationId
	 * @return List<String>
	 * @throws SQLException
	 */
	public List<String> fetchPrivatePrivilegeObjectDisplayNameList(String pfmObjectName, int organizationId)
			throws SQLException {
		int parameterIndex = 0;
		StringBuffer queryStringBuffer = null;
		Session session = null;
		SQLQuery query = null;
		List<String> privatePrivilegeObjectDisplayNameValueMapList = null;

		try {
			queryStringBuffer = new StringBuffer();
			privatePrivilegeObjectDisplayNameValueMapList = new ArrayList<String>();
			// Opens its own session for the organization rather than taking one from the caller,
			// and closes it in the finally block.
			session = HibernateUtils.getHibernateSession(organizationId);
			queryStringBuffer.append(" SELECT  ");
			queryStringBuffer.append(" COP.DISPLAY_NAME ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" PFM_OBJECTS PFMOBJ ");
			queryStringBuffer.append(" ON ");
			// The object name filter sits in the join condition, so only associations of the named
			// object are returned.
			queryStringBuffer.append(" (PFMOBJ.OBJECT_NAME = ? AND PFMOBJ.OBJECT_ID = COPA.OBJECT_ID_P) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");

			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(parameterIndex++, pfmObjectName);
			privatePrivilegeObjectDisplayNameValueMapList = (List<String>) query.list();
		} catch (SQLException sqlException) {
			throw sqlException;
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return privatePrivilegeObjectDisplayNameValueMapList;
	}
}
