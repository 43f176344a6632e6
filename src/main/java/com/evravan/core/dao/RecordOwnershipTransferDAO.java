/*
 * Builds native SQL for moving record ownership from one user to another and runs it through
 * Hibernate. fetchObjectList and fetchOwnerRecordList open their own session for the organization
 * and close it afterwards. getReceiverSharingId and updateOwnerEntry run on a session the caller
 * passes in and leave it open, so the caller keeps control of the transaction around them. Query
 * results come back as lists of maps keyed by the quoted column aliases.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class RecordOwnershipTransferDAO {

	/**
	 * Lists each object the giver can read, with ACTIVITY set to 'Y' only when the receiver can
	 * also read it. The same per-user subquery is built twice, once filtered by the giver and once
	 * by the receiver, and the two are left-joined on OBJECT_ID. Every giver object is kept even
	 * when the receiver has no matching row.
	 */
	public List<Map<String, Object>> fetchObjectList(int giverUserId,
			int receiverUserId, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		List<Map<String, Object>> objectList = null;
		Session session = null;
		StringBuffer query = null;
		try {
			queryStringBuffer = new StringBuffer();
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);

			//Select the objects of the giving user
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append("  GIVER.OBJECT_NAME AS \"OBJECT_NAME\" ,GIVER.OBJECT_ID AS \"OBJECT_ID\", ");

			//To get activity flag
			queryStringBuffer
					.append(" (CASE WHEN (GIVER.CAN_READ > 0 AND RECEIVER.CAN_READ > 0) THEN 'Y' ");
			// When the left join finds no receiver row, RECEIVER.CAN_READ is null and the
			// comparison is not true, so the row lands here. For example, if the giver reads
			// object 5 and the receiver does not, object 5 gets 'N'.
			queryStringBuffer.append(" ELSE 'N' ");
			queryStringBuffer.append(" END) AS \"ACTIVITY\" , ");
			queryStringBuffer.append(" GIVER.DISPLAY_NAME AS \"DISPLAY_NAME\" ");
			queryStringBuffer.append(" FROM ");
			query = formObjectListQuery();
			queryStringBuffer.append(query);
			// This text closes the subquery that formObjectListQuery left open, adding the giver
			// filter, grouping and ordering. The GIVER alias that names the result is appended by
			// the next statement, so the order of these appends matters.
			queryStringBuffer
					.append(new StringBuilder(" WHERE USR.USER_ID = ")
							.append(giverUserId).append(" GROUP BY PFMOBJ.DISPLAY_NAME,PFMOBJ.OBJECT_NAME,PFMOBJ.OBJECT_ID ORDER BY PFMOBJ.DISPLAY_NAME) ")
							.toString());

			//To get data of receving user
			queryStringBuffer.append(" GIVER LEFT JOIN ");
			// A fresh copy of the same subquery text is built so that it can carry the receiver
			// filter and the RECEIVER alias.
			query = formObjectListQuery();
			queryStringBuffer.append(query);
			queryStringBuffer
					.append(new StringBuilder(" WHERE USR.USER_ID = ")
							.append(receiverUserId).append(" GROUP BY PFMOBJ.DISPLAY_NAME,PFMOBJ.OBJECT_NAME,PFMOBJ.OBJECT_ID ORDER BY PFMOBJ.DISPLAY_NAME ) RECEIVER  ")
							.toString());
			queryStringBuffer.append(" ON(GIVER.OBJECT_ID = RECEIVER.OBJECT_ID) ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by the aliases, so callers read
			// values such as row.get("ACTIVITY").
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			objectList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchObjectList",
					exception.getMessage(), exception);
		} finally {
			// The session opened for this call is cleared and closed here, whether the query
			// returned normally or threw.
			session.clear();
			session.close();
		}
		return objectList;
	}

	/**
	 * Returns the records of objectName whose sharing row has IS_OWNER='1' and belongs to a
	 * sharing group that has the giver as a member. The table and column names are spliced
	 * straight into the SQL text, so they must be valid identifiers. The sharing table's primary
	 * key value comes back as GIVER_SHARING_ID.
	 */
	public List<Map<String, Object>> fetchOwnerRecordList(String objectName,
			String sharingTableName, int giverUserId,
			String sharingTablePrimaryKeyColumnName, int organizationId)
			throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		Session session = null;
		List<Map<String, Object>> recordList = null;
		try {
			queryStringBuffer = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			queryStringBuffer
					.append(" SELECT GIVING_OBJ.DISPLAY_NAME AS \"DISPLAY_NAME\",GIVING_OBJ_S.RECORD_GUID AS \"RECORD_GUID\",");
			queryStringBuffer
					.append(" RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\", ");
			queryStringBuffer
					.append(new StringBuilder(" GIVING_OBJ_S.").append(
							sharingTablePrimaryKeyColumnName).append(
							" AS \"GIVER_SHARING_ID\" ").toString());
			queryStringBuffer.append(new StringBuilder(" FROM  ")
					.append(objectName).append(" GIVING_OBJ  ").toString());
			queryStringBuffer.append(new StringBuilder(" INNER JOIN ").append(
					sharingTableName).append(" GIVING_OBJ_S ").toString());
			queryStringBuffer
					.append(" ON (GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID) INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP_LOGGEDUSER ");
			queryStringBuffer
					.append(" ON (GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID) ");
			queryStringBuffer
					.append(" INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR_LOGGEDUSER  ");
			queryStringBuffer
					.append(" ON (RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID = RCDSHRGRPMBR_LOGGEDUSER.RCD_SHR_GROUP_ID)  ");
			queryStringBuffer.append(" WHERE  ");
			queryStringBuffer
					.append(new StringBuilder(
							" GIVING_OBJ_S.IS_OWNER='1' and RCDSHRGRPMBR_LOGGEDUSER.USER_ID=")
							.append(giverUserId).append(" ").toString());
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			recordList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch",
					exception.getMessage(), exception);
		} finally {
			session.clear();
			session.close();
		}
		return recordList;
	}

	/**
	 * Finds the primary key of the sharing row for recordGuid within the receiver's sharing group.
	 * It returns 0 when no such row exists. The caller's session is used and left open.
	 */
	public int getReceiverSharingId(String sharingTablePrimaryKeyColumnName,
			String sharingTableName, String recordGuid,
			int receiverRecordGroupSharingId, Session session)
			throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		int receiverSharingId = 0;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer
					.append(new StringBuilder(" SELECT GIVING_OBJ_S.").append(
							sharingTablePrimaryKeyColumnName).append(
							" AS RECEIVER_SHARING_ID ").toString());
			queryStringBuffer.append(new StringBuilder("FROM  ").append(
					sharingTableName)
					.append(" GIVING_OBJ_S WHERE RECORD_GUID= ? AND  RCD_SHR_GROUP_ID = ")
					.append(receiverRecordGroupSharingId).append(" ")
					.toString());
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// Index 0 binds the GUID to the only ? placeholder, while the group id is concatenated
			// into the text.
			sqlQuery.setParameter(0, recordGuid);
			if (sqlQuery.uniqueResult() != null) {
				// The cast expects the driver to return the numeric key as a BigDecimal, and
				// intValue drops any fractional part.
				receiverSharingId = ((BigDecimal) sqlQuery.uniqueResult())
						.intValue();
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getReceiverSharingId", exception.getMessage(), exception);
		}
		return receiverSharingId;
	}

	/**
	 * To change owner flag value
	 * 
	 * @param sharingTableName
	 * @param ownerValue
	 * @param recordSharingGroupId
	 * @param recordGuid
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public boolean updateOwnerEntry(String sharingTableName,
			String ownerValue, int recordSharingGroupId, String recordGuid,
			Session session) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		int result = 0;
		boolean isUpdated = false;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(new StringBuilder(" UPDATE ").append(
					sharingTableName).append(" SET IS_OWNER= ? ")
					.append(" WHERE ").toString());
			queryStringBuffer.append(new StringBuilder(
					" RCD_SHR_GROUP_ID =").append(recordSharingGroupId).append(
					" AND RECORD_GUID= ? ")
					.toString());
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			sqlQuery.setParameter(0, ownerValue);
			sqlQuery.setParameter(1, recordGuid);
			// executeUpdate returns the number of rows changed. The method reports true when at
			// least one row matched both the group id and the GUID, and false when none did.
			result = sqlQuery.executeUpdate();
			if (result > 0) {
				isUpdated = true;
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateOwnerEntry",
					exception.getMessage(), exception);
		}
		return isUpdated;
	}

	//To build the query for fetching objects and activity flag based on user
	private StringBuffer formObjectListQuery() throws AppException {
		StringBuffer queryStringBuffer = null;
		try {
			queryStringBuffer = new StringBuffer();
			// The parenthesis opened here is left unclosed, and no WHERE or GROUP BY is added.
			// fetchObjectList appends those, then the closing parenthesis and an alias.
			queryStringBuffer
					.append(" (SELECT DISTINCT PFMOBJ.DISPLAY_NAME AS DISPLAY_NAME,PFMOBJ.OBJECT_NAME AS OBJECT_NAME,PFMOBJ.OBJECT_ID AS OBJECT_ID, ");
			// SUM collapses all of a user's responsibilities for one object into a single 1 or 0
			// flag. Because the join below keeps only rows with CAN_READ > 0, each object that
			// reaches the grouping has a positive sum and gets 1.
			queryStringBuffer
					.append(" CASE WHEN SUM(OBJRESP_S.CAN_READ) > 0 THEN 1 ELSE 0 END CAN_READ ");
			queryStringBuffer.append(" FROM COR_USERS USR ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer
					.append(" ON(USR.USER_ID = USRRESP_A.USER_ID_P) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_RESPONSIBILITIES RESP ");
			queryStringBuffer
					.append(" ON(USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_RESPONSIBILITY_S OBJRESP_S ");
			queryStringBuffer
					.append(" ON(OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S AND ");
			queryStringBuffer.append("OBJRESP_S.CAN_READ > 0) ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" PFM_OBJECTS PFMOBJ ");

			queryStringBuffer
					.append(" ON(OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID) ");
			// The inner join to PFM_ENTITIES keeps only objects that have at least one entity row.
			queryStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ");
			queryStringBuffer
					.append(" ON(PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ) ");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formObjectListQuery",exception.getMessage(), exception);
		}

		return queryStringBuffer;
	}
}
