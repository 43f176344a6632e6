/*
 * Reads and writes record-sharing rows with hand-built native SQL through Hibernate sessions, and
 * works out which read, update, delete, share and private-privilege rights a logged-in user may
 * pass on to a receiver. Object-level rights come from summing a user's responsibility rows for an
 * object, and record-level rights come from a per-object sharing table whose key column name
 * RecordSharingUtil derives from the table name. Most methods run on a Session the caller supplies
 * and leave its lifecycle to the caller, while the two list fetchers that take an organization id
 * open and close their own. Private privileges travel as BigInteger values, and where manage-all
 * applies they are replaced by a number built from one "01" pair per private privilege of the
 * object. Each method rethrows any failure as an AppException carrying the class name and a method
 * label.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.entity.RecordSharingEO;
import com.evravan.core.vo.RecordSharingVO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Holds no fields, so one instance can serve any number of calls; all state lives in the Session
 * passed in or opened per call, and the SQL text is rebuilt on each call.
 */
public class RecordSharingDAO {

	/**
	 * <p>This method is used to validate the given pfmObjectName is present in the PFM_OBJECTS table or not.</p>
	 * @param session
	 * @param pfmObjectName
	 * @return {@code true} if pfmObjectName is present else<br>return {@code false}
	 * @throws AppException exception will be thrown if any DataAccess or HibernateException.
	 */
	public boolean isValidPfmObjectName(Session session, String pfmObjectName) throws AppException {
		boolean isValid = false;
		int parameterIndex = 0;
		String objectName = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT OBJECT_NAME FROM PFM_OBJECTS WHERE OBJECT_NAME = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(parameterIndex, pfmObjectName);
			// uniqueResult yields null when no row matches, which leaves the result false; if the
			// name appears in more than one row Hibernate throws instead, and the catch turns that
			// into an AppException.
			objectName = (String) (sqlQuery.uniqueResult());
			if (objectName != null) {
				isValid = true;
			}
		} catch (Exception exception) {
			// Every catch in this class follows this pattern: the original exception is kept as
			// the cause, and the class name plus a method label are attached so callers only ever
			// handle AppException.
			throw new AppException(getClass().getName(), "isValidPfmObjectName", exception.getMessage(), exception);
		}
		return isValid;
	}

	/**
	 * Looks up the logged user's combined rights on the named object together with the id of that
	 * user's own USER_ALONE sharing group, and packs them into one entity ready to be used as a
	 * sharing row for that user.
	 */
	public RecordSharingEO formRecordSharingEntityForAPI(Session session, String pfmObjectName, int loggedUserId)throws AppException{
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		RecordSharingEO recordSharingEO = null;
		List<Object[]> recordSharingEOList = null;
		try {
			// Created before the query runs, so a user with no matching rights still gets a
			// non-null entity on which no setter has been called rather than null.
			recordSharingEO = new RecordSharingEO();
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" OBJRESP_S.OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME,RSG.RCD_SHR_GROUP_ID, ");
			// Each CASE collapses a sum over all of the user's responsibilities into a 0/1 flag;
			// for example two responsibilities with CAN_UPDATE 1 and 0 sum to 1, giving 1, while 0
			// and 0 give 0.
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 THEN 1 ELSE 0 END CAN_UPDATE, ");
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_READ) > 0 THEN 1 ELSE 0 END CAN_READ, ");
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 THEN 1 ELSE 0 END CAN_DELETE, ");
			queryStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 THEN 1 ELSE 0 END CAN_SHARE, ");
			// The private privilege is summed raw rather than collapsed, so the stored value is
			// the arithmetic total of the per-responsibility values.
			queryStringBuffer.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_USERS USR ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_RCD_SHR_GROUPS RSG ");
			// Joins the user to the sharing group whose source is the user's own GUID and whose
			// type is USER_ALONE, which supplies RCD_SHR_GROUP_ID at index 3.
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
			// RCD_SHR_GROUP_ID is part of the grouping, so a user with more than one USER_ALONE
			// group gets one row per group; there is no ORDER BY, so which row comes first is up
			// to the database.
			queryStringBuffer.append(" GROUP BY OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME,RSG.RCD_SHR_GROUP_ID ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter("loggedUserId", Integer.valueOf(loggedUserId));
			query.setParameter("pfmObjectName", pfmObjectName);
			recordSharingEOList = query.list();
			// Only the first row is used; with no rows the entity is returned as created.
			if (recordSharingEOList.size()> 0) {
				Object [] recordSharingEOObject = recordSharingEOList.get(0);
				// Values are read by position in SELECT order (0 object GUID, 1 object id, 2
				// sharing table, 3 group id, 4 update, 5 read, 6 delete, 7 share, 8 private) and
				// parsed through toString, so whatever numeric type the driver returns is
				// accepted; a null in any of these columns makes toString throw, which surfaces as
				// an AppException.
				recordSharingEO.setGUID(recordSharingEOObject[0].toString());
				recordSharingEO.setPfmObjectId(Integer.parseInt(recordSharingEOObject[1].toString()));
				recordSharingEO.setSharingTableName(recordSharingEOObject[2].toString());
				recordSharingEO.setRcdShrGroupId(Integer.parseInt(recordSharingEOObject[3].toString()));
				recordSharingEO.setReceiverHasUpdate(Integer.parseInt(recordSharingEOObject[4].toString()));
				recordSharingEO.setReceiverHasRead(Integer.parseInt(recordSharingEOObject[5].toString()));
				recordSharingEO.setReceiverHasDelete(Integer.parseInt(recordSharingEOObject[6].toString()));
				recordSharingEO.setReceiverHasShare(Integer.parseInt(recordSharingEOObject[7].toString()));
				// Built from the decimal string so a private sum larger than a long still fits.
				recordSharingEO.setPrivatePrivilege(new BigInteger(recordSharingEOObject[8].toString()));
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "formRecordSharingEntityForAPI", exception.getMessage(), exception);
		}
		return recordSharingEO;	
	}

	/**
	 * <p>
	 * This method is used to save the Records Sharings.
	 * </p>
	 * 
	 * @param recordSharingEO
	 * @param session
	 * @return {@code true} if saved successfully else {@code false}
	 * @throws AppException
	 *             exception will be thrown if any DataAccess or
	 *             HibernateException.
	 */
	public boolean save(RecordSharingEO recordSharingEO, Session session) throws AppException {
		boolean isInserted = false;
		int parameterIndex = 0;
		int result= 0;
		String recordSharingTableName = null;
		String primaryKeyColumnName= null;
		StringBuffer insertQueryStringBuffer = null;
		Query query = null;
		try {
			// The target table comes from the entity, so the same method inserts into whichever
			// object's sharing table the entity names, usually one filled in by
			// formRecordSharingEntityForAPI or fetchObjectPrivilege.
			recordSharingTableName = recordSharingEO.getSharingTableName();
			primaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(recordSharingTableName);
			insertQueryStringBuffer = new StringBuffer();
			insertQueryStringBuffer.append(" INSERT ");
			insertQueryStringBuffer.append(" INTO ");
			// Table and column names cannot be bind parameters, so they are concatenated into the
			// SQL text; only the row values go through ? placeholders.
			insertQueryStringBuffer.append(" " + recordSharingTableName + " ");
			insertQueryStringBuffer.append(" ( ");
			insertQueryStringBuffer.append(" " + primaryKeyColumnName + ", RECORD_GUID, RCD_SHR_GROUP_ID, IS_OWNER, CAN_READ, ");
			insertQueryStringBuffer.append(" CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE, ");
			insertQueryStringBuffer.append(" CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON ");
			insertQueryStringBuffer.append(" ) ");
			insertQueryStringBuffer.append(" VALUES ");
			insertQueryStringBuffer.append(" ( ");
			// The key value comes from a database sequence named after the key column: for a key
			// column ABC_ID the Oracle branch emits ABC_ID_SEQ.NEXTVAL, and any other database
			// gets NEXTVAL('abc_id_seq') with the name lower-cased.
			if (DatabaseUtilities.getDBType().equals("ORACLE")) {
				insertQueryStringBuffer.append(" " + primaryKeyColumnName + "_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ");
			} else {
				insertQueryStringBuffer.append(" NEXTVAL('" + primaryKeyColumnName.toLowerCase() + "_seq'), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ");
			}					
			insertQueryStringBuffer.append(" ) ");
			query = session.createSQLQuery(insertQueryStringBuffer.toString());
			// Twelve positional parameters are bound 0 to 11 in exactly the column order listed
			// above, from RECORD_GUID through LAST_MODIFIED_ON; the key column takes no parameter
			// because the sequence fills it, so reordering either list without the other puts
			// values in the wrong columns.
			query.setString(parameterIndex, recordSharingEO.getGUID());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getRcdShrGroupId());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getIsOwner());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasRead());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasUpdate());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasDelete());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getReceiverHasShare());parameterIndex++;
			query.setBigInteger(parameterIndex, recordSharingEO.getPrivatePrivilege());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getCreatedBy());parameterIndex++;
			// Both timestamps are stored as a long from DateUtilities rather than as a date type,
			// matching how update writes LAST_MODIFIED_ON.
			query.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());parameterIndex++;
			query.setInteger(parameterIndex, recordSharingEO.getLastModifiedBy());parameterIndex++;
			query.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			// executeUpdate returns the number of inserted rows; any positive count means success,
			// and a database error goes to the catch rather than returning false.
			result = query.executeUpdate();
			if(result> 0){
				isInserted = true;
			}			
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		}
		return isInserted;
	}

	/**
	 * <p>
	 * This method is used to update the Records Sharings.
	 * </p>
	 * 
	 * @param recordSharingEO
	 * @param session
	 * @return {@code true} if updated successfully else {@code false}
	 * @throws AppException
	 *             exception will be thrown if any DataAccess or
	 *             HibernateException.
	 */
	public boolean update(RecordSharingEO recordSharingEO, Session session, boolean ownerFlag) throws AppException {
		boolean isUpdated = false;
		int result= 0;
		String recordSharingTableName = null;
		String primaryKeyColumnName= null;
		StringBuffer updateQueryStringBuffer = null;
		Query query = null;
		try {
			recordSharingTableName = recordSharingEO.getSharingTableName();
			// The WHERE clause keys on this derived column, so the entity must carry the sharing
			// id of an existing row, as set by fetchRecordSharing, fetchUserAlonePrivilege or
			// fetchPrivilege.
			primaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(recordSharingTableName);
			updateQueryStringBuffer = new StringBuffer();
			updateQueryStringBuffer.append(" UPDATE ");
			updateQueryStringBuffer.append(recordSharingTableName);
			updateQueryStringBuffer.append(" SET ");
			updateQueryStringBuffer.append(" CAN_READ = :receiverHasRead, ");
			updateQueryStringBuffer.append(" CAN_UPDATE = :receiverHasUpdate, ");
			updateQueryStringBuffer.append(" CAN_DELETE = :receiverHasDelete, ");
			updateQueryStringBuffer.append(" CAN_SHARE = :receiverHasShare, ");
			updateQueryStringBuffer.append(" PRIVATE_PRIVILEGE = :privatePrivilege, ");
			updateQueryStringBuffer.append(" LAST_MODIFIED_ON = :lastModifiedOn, ");
			updateQueryStringBuffer.append(" LAST_MODIFIED_BY = :lastModifiedBy ");
			// IS_OWNER is changed only when ownerFlag is true; otherwise the stored owner flag is
			// left as it is. This check and the binding check further down must stay in step so
			// the SQL and its named parameters match.
			if (ownerFlag) {
				updateQueryStringBuffer.append(" ,IS_OWNER = :isOwner ");
			}
			updateQueryStringBuffer.append(" WHERE ");
			// Only the one row with this key is targeted, so the result is at most one updated row
			// unless the key column is not unique.
			updateQueryStringBuffer.append(primaryKeyColumnName + " = :sharingId ");
			query = session.createSQLQuery(updateQueryStringBuffer.toString());
			query.setInteger("receiverHasRead", recordSharingEO.getReceiverHasRead());
			query.setInteger("receiverHasUpdate", recordSharingEO.getReceiverHasUpdate());
			query.setInteger("receiverHasDelete", recordSharingEO.getReceiverHasDelete());
			query.setInteger("receiverHasShare", recordSharingEO.getReceiverHasShare());
			query.setBigInteger("privatePrivilege", recordSharingEO.getPrivatePrivilege());
			query.setLong("lastModifiedOn", DateUtilities.getCurrentTimeAsUTC());
			query.setInteger("lastModifiedBy", recordSharingEO.getLastModifiedBy());
			query.setInteger("sharingId", recordSharingEO.getSharingId());			
			if (ownerFlag) {				
				query.setInteger("isOwner", recordSharingEO.getIsOwner());
			}
			// Zero updated rows, for example when the sharing id matches nothing, gives false
			// without an exception.
			result = query.executeUpdate();
			if(result> 0){
				isUpdated = true;
			}			
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "upate", exception.getMessage(), exception);
		}
		return isUpdated;
	}

	/**
	 * <p>This method is used to fetch the display name, primary key and GUID of the records of the given entity.</p>
	 * @param pfmEntityVO
	 * @param defaultedSharingObjectGUID
	 * @param organizationId
	 * @return fetchRecordSharingList
	 * @throws AppException will be thrown if any DataAccessException or Exception occurs
	 */
	public List<Map<?,?>> fetchRecordSharingList(PfmEntityVO pfmEntityVO,String defaultedSharingObjectGUID, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		List<Map<?,?>> recordValueMapList = null;
		SQLQuery sqlQuery = null;
		Session session = null;
		String objectTableName = "";
		String primaryColumnId = null;
		try {
			objectTableName = pfmEntityVO.getTableName();
			primaryColumnId = pfmEntityVO.getIdFieldName();
			// Opens its own session for the organization instead of taking one, and closes it in
			// the finally block, so the caller cannot reuse it.
			session = HibernateUtils.getHibernateSession(organizationId);
			queryStringBuffer = new StringBuffer();
			// Quoted aliases keep their upper-case spelling, so the result maps use exactly the
			// keys DISPLAY_NAME, PRIMARYCOLUMNID and GUID whatever case the database would
			// otherwise fold to; the id column name comes from the entity VO and is concatenated
			// into the text.
			queryStringBuffer.append(" SELECT  DISPLAY_NAME AS \"DISPLAY_NAME\"," + primaryColumnId + " AS \"PRIMARYCOLUMNID\",GUID AS \"GUID\" ");
			queryStringBuffer.append(" FROM ");                
			queryStringBuffer.append(objectTableName + " ");
			// A null or empty GUID means no filter, so every row of the table is returned in
			// display-name order.
			if (defaultedSharingObjectGUID != null && !"".equals(defaultedSharingObjectGUID)){
				queryStringBuffer.append(" WHERE ");
				queryStringBuffer.append("  GUID = ? ");
			}
			queryStringBuffer.append(" ORDER BY DISPLAY_NAME ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// Must test the same condition as the WHERE above; binding index 0 when the SQL has no
			// placeholder, or leaving it unbound when it has one, would make the query fail.
			if (defaultedSharingObjectGUID != null && !"".equals(defaultedSharingObjectGUID)){
				sqlQuery.setParameter(0, defaultedSharingObjectGUID);
			}
			// ALIAS_TO_ENTITY_MAP turns each row into a map from column alias to value instead of
			// an Object array.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			recordValueMapList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchRecordSharingList",exception.getMessage(),exception);
		} finally {
			// The list is fully read before the session is cleared and closed, so the returned
			// maps stay usable afterwards.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return recordValueMapList;
	}

	/**
	 * <p>This method is used to fetch the display name and primary key of the given group type.</p>
	 * @param tableName
	 * @return fetchGroupTypeList
	 * @throws AppException will be thrown if any DataAccessException or Exception occurs
	 */
	public List<Map<String, Object>> fetchGroupTypeList(String tableName, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> groupTypeValueMapList = null;
		Session session = null;
		SQLQuery sqlQuery = null;
		try {
			// Like fetchRecordSharingList, this opens and closes a session of its own for the
			// given organization.
			session = HibernateUtils.getHibernateSession(organizationId);
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT GUID AS \"GUID\", ");
			// Only COR_USERS, COR_ROLES and COR_USER_GROUPS get the PRIMARY_ID and DISPLAY_NAME
			// columns, each mapping its own id column to the common alias so callers read every
			// group type the same way.
			if (tableName.equals("COR_USERS")) {
				queryStringBuffer.append(" USER_ID AS \"PRIMARY_ID\", ");
				queryStringBuffer.append(" DISPLAY_NAME AS \"DISPLAY_NAME\" ");
			} else if (tableName.equals("COR_ROLES")) {
				queryStringBuffer.append(" ROLE_ID AS \"PRIMARY_ID\", ");
				queryStringBuffer.append(" DISPLAY_NAME AS \"DISPLAY_NAME\" ");
			} else if (tableName.equals("COR_USER_GROUPS")) {
				queryStringBuffer.append(" USER_GROUP_ID AS \"PRIMARY_ID\", ");
				queryStringBuffer.append(" DISPLAY_NAME AS \"DISPLAY_NAME\" ");
			}
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(tableName);
			// Users and user groups are limited to active rows, while roles are listed without an
			// activity filter.
			if (tableName.equals("COR_USERS") || tableName.equals("COR_USER_GROUPS")) {
				queryStringBuffer.append(" WHERE IS_ACTIVE = 'Y' ");
			}
			queryStringBuffer.append(" ORDER BY DISPLAY_NAME ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// Each row becomes a map keyed by GUID, PRIMARY_ID and DISPLAY_NAME.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			groupTypeValueMapList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchGroupTypeList",exception.getMessage(),exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return groupTypeValueMapList;
	}

	/**
	 * <p>This method is used to fetch the read, update, delete, share and manage all privileges for the given object.</p>
	 * @param session
	 * @param pfmObjectName
	 * @param loggedUserId
	 * @throws AppException 
	 */
	public RecordSharingEO fetchObjectPrivilege(Session session, String pfmObjectName, int loggedUserId) throws AppException {		
		StringBuffer objectPrivilegeStringBuffer = null;
		SQLQuery query = null;
		RecordSharingEO recordSharingEO = null;
		List<Object []> recordSharingEOList = null;
		try {
			// Returned even when the user has no rights on the object, in which case no setter has
			// been called on it.
			recordSharingEO = new RecordSharingEO();		
			objectPrivilegeStringBuffer = new StringBuffer();
			objectPrivilegeStringBuffer.append(" SELECT ");
			objectPrivilegeStringBuffer.append(" OBJRESP_S.OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 THEN 1 ELSE 0 END CAN_UPDATE, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_READ) > 0 THEN 1 ELSE 0 END CAN_READ, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 THEN 1 ELSE 0 END CAN_DELETE, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 THEN 1 ELSE 0 END CAN_SHARE, ");
			// Adds a CAN_MANAGE_ALL flag to the columns formRecordSharingEntityForAPI reads,
			// collapsed to 0/1 the same way, and leaves out the sharing group.
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_MANAGE_ALL) > 0 THEN 1 ELSE 0 END CAN_MANAGE_ALL, ");
			objectPrivilegeStringBuffer.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) ");
			objectPrivilegeStringBuffer.append(" FROM ");
			objectPrivilegeStringBuffer.append(" COR_USERS USR ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" COR_USER_RESP_A USRRESP_A ");
			objectPrivilegeStringBuffer.append(" ON(USR.USER_ID = USRRESP_A.USER_ID_P) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" COR_RESPONSIBILITIES RESP ");
			objectPrivilegeStringBuffer.append(" ON(USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN  ");
			objectPrivilegeStringBuffer.append(" COR_OBJECT_RESPONSIBILITY_S OBJRESP_S ");
			objectPrivilegeStringBuffer.append(" ON(OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" PFM_OBJECTS PFMOBJ ");
			objectPrivilegeStringBuffer.append(" ON(OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID)  ");
			objectPrivilegeStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ");
			objectPrivilegeStringBuffer.append(" ON(PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ) ");
			objectPrivilegeStringBuffer.append(" WHERE USR.USER_ID = :loggedUserId ");
			objectPrivilegeStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = :pfmObjectName ");
			// Grouping per object means a name matched by a single object yields one row combining
			// all of the user's responsibilities.
			objectPrivilegeStringBuffer.append(" GROUP BY OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME ");
			query = session.createSQLQuery(objectPrivilegeStringBuffer.toString());
			query.setParameter("loggedUserId", Integer.valueOf(loggedUserId));
			query.setParameter("pfmObjectName", pfmObjectName);
			recordSharingEOList = query.list();
			// Index order here is 0 GUID, 1 object id, 2 sharing table, 3 update, 4 read, 5
			// delete, 6 share, 7 manage-all, 8 private; it differs from
			// formRecordSharingEntityForAPI because the group id column is absent.
			if(recordSharingEOList != null && recordSharingEOList.size() > 0){
				Object [] recordSharingEOObject = recordSharingEOList.get(0);				
				recordSharingEO.setGUID(recordSharingEOObject[0].toString());
				recordSharingEO.setPfmObjectId(Integer.parseInt(recordSharingEOObject[1].toString()));
				recordSharingEO.setSharingTableName(recordSharingEOObject[2].toString());
				recordSharingEO.setReceiverHasUpdate(Integer.parseInt(recordSharingEOObject[3].toString()));
				recordSharingEO.setReceiverHasRead(Integer.parseInt(recordSharingEOObject[4].toString()));
				recordSharingEO.setReceiverHasDelete(Integer.parseInt(recordSharingEOObject[5].toString()));
				recordSharingEO.setReceiverHasShare(Integer.parseInt(recordSharingEOObject[6].toString()));
				// Manage-all is kept as the string "0" or "1", the form that fetchRecordSharing
				// parses with Integer.parseInt.
				recordSharingEO.setGiverCanManageAll(recordSharingEOObject[7].toString());
				recordSharingEO.setPrivatePrivilege(new BigInteger(recordSharingEOObject[8].toString()));				
			}				
			
		} catch(Exception exception){
			throw new AppException(getClass().getName(),"fetchObjectPrivilege",exception.getMessage(),exception);
		}
		return recordSharingEO;
	}

	/**
	 * <p>This method is used to fetch the names of the private privileges of the given object.</p>
	 * @param session
	 * @param pfmObjectId
	 */
	@SuppressWarnings("unchecked")
	public List<String> fetchPrivatePrivilegeObjectNameList(Session session, int pfmObjectId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		List<String> privatePrivilegeObjectNameValueMapList = null;
		try {
			queryStringBuffer = new StringBuffer();
			// This empty list is replaced by the query result; it is only what a caller would see
			// if the assignment below were never reached, and the catch rethrows in that case.
			privatePrivilegeObjectNameValueMapList = new ArrayList<>();	
			queryStringBuffer.append(" SELECT  ");
			queryStringBuffer.append(" COP.PRIVILEGE_NAME "); 
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			queryStringBuffer.append(" WHERE ");
			// Only privileges whose mode is exactly 'Private' are counted, so this list's length
			// equals the number of private privileges attached to the object.
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");
			queryStringBuffer.append(" AND COPA.OBJECT_ID_P = ? ");
			// Sorted by association id descending, so the most recently attached privilege comes
			// first.
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");             
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(0, Integer.valueOf(pfmObjectId));
			// A single selected column makes Hibernate return each row as a plain value, here a
			// String, instead of an Object array.
			privatePrivilegeObjectNameValueMapList = query.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchPrivatePrivilegeObjectNameList", exception.getMessage(), exception);
		}
		return privatePrivilegeObjectNameValueMapList;
	}
	/**
	 * <p>This method is used to fetch the display names of the private privileges of the given object.</p>
	 * @param session
	 * @param pfmObjectId
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public List<String> fetchPrivatePrivilegeObjectDisplayNameList(Session session, int pfmObjectId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		List<String> privatePrivilegeObjectNameValueMapList = null;
		try {
			queryStringBuffer = new StringBuffer();
			privatePrivilegeObjectNameValueMapList = new ArrayList<>();	
			queryStringBuffer.append(" SELECT  ");
			// Same joins, filter and order as fetchPrivatePrivilegeObjectNameList, selecting the
			// display name instead of the privilege name, so both lists have the same length and
			// order for one object.
			queryStringBuffer.append(" COP.DISPLAY_NAME "); 
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");
			queryStringBuffer.append(" AND COPA.OBJECT_ID_P = ? ");
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");             
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(0, Integer.valueOf(pfmObjectId));
			privatePrivilegeObjectNameValueMapList = query.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchPrivatePrivilegeObjectNameList", exception.getMessage(), exception);
		}
		return privatePrivilegeObjectNameValueMapList;
	}

	/**
	 * Builds one entity per record of the object that the logged user can see, marking which
	 * rights the user may grant to the given receiver and which rights the receiver already has. A
	 * positive giverCanManageAll switches to a mode in which the user may grant everything on
	 * every record of the object.
	 */
	public List<RecordSharingEO> fetchRecordSharing(Session session, int loggedUserId, String sharingObjectName,
			String sharingObjectTableName, String sharingObjectSharingTableName, String receiverGroupTableName,
			String receiverGUID, String receiverGroupType, String defaultedSharingObjectGUID,
			int receiverRcdSharGroupId, RecordSharingVO receiverObjectLevelPrivilegeVO, String giverCanManageAll) throws AppException {
		StringBuffer queryStringBuffer=null;
		SQLQuery query=null;
		List<Object []> recordSharingEOList=null;
		RecordSharingEO recordSharingEO=null;
		List<RecordSharingEO> recordSharingEOs=null;
		String sharingTablePrimaryKeyColumnName="";
		int parameterIndex=0;
		String paddedValueOfPrivatePrivileges="";
		List<String> privatePrivilegeList=null;
		boolean isGiverHaveManageAll = false;
		try {
			recordSharingEOList=new ArrayList<>();
			recordSharingEOs=new ArrayList<>();
			privatePrivilegeList = new ArrayList<>();
			queryStringBuffer=new StringBuffer();
			// A null giverCanManageAll means no manage-all; otherwise it must parse as an integer,
			// so "1" turns manage-all on, "0" leaves it off, and a non-numeric string throws and
			// surfaces as an AppException.
			isGiverHaveManageAll = giverCanManageAll != null && Integer.parseInt(giverCanManageAll) > 0;
			sharingTablePrimaryKeyColumnName=RecordSharingUtil.getRecordSharingPrimaryIdColumnName(sharingObjectSharingTableName);
			// Fetched before the SQL is built because in manage-all mode the list size sets the
			// private-privilege literal placed in the SELECT list; with three entries that literal
			// is 010101.
			privatePrivilegeList = fetchPrivatePrivilegeObjectDisplayNameList(sharingObjectName, session);			
			// GIVER_OBJLP sums the logged user's rights on the object over every active
			// responsibility they hold, so each column is a count rather than a 0/1 flag; the
			// first two placeholders, the user id and the object name, sit in this block.
			queryStringBuffer.append(" WITH GIVER_OBJLP AS ");
			queryStringBuffer.append(" (SELECT OBJECT_ID, ");
			queryStringBuffer.append(" OBJECT_NAME, ");
			queryStringBuffer.append(" SUM(CAN_READ_ALL)      AS CAN_READ_ALL_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_UPDATE_ALL)    AS CAN_UPDATE_ALL_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_CREATE)        AS CAN_CREATE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_READ)          AS CAN_READ_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_UPDATE)        AS CAN_UPDATE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_DELETE)        AS CAN_DELETE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_SHARE)         AS CAN_SHARE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_MANAGE_ALL)    AS CAN_MANAGE_ALL_OBJLP, ");
			queryStringBuffer.append(" SUM(PRIVATE_PRIVILEGE) AS PRIVATE_PRIVILEGE_OBJLP ");
			queryStringBuffer.append(" FROM PFM_OBJECTS OBJ ");
			queryStringBuffer.append(" INNER JOIN COR_OBJECT_RESPONSIBILITY_S OBJ_S ");
			queryStringBuffer.append(" ON (OBJ.GUID = OBJ_S.OBJECT_GUID) ");
			queryStringBuffer.append(" INNER JOIN COR_RESPONSIBILITIES RESP ");
			queryStringBuffer.append(" ON (RESP.RESPONSIBILITY_ID = OBJ_S.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER JOIN COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer.append(" ON (USRRESP_A.USER_ID_P           = ? ");
			queryStringBuffer.append(" AND USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" WHERE RESP.IS_ACTIVE              = 'Y' ");
			queryStringBuffer.append(" AND OBJ.OBJECT_NAME               = ? ");
			queryStringBuffer.append(" GROUP BY OBJECT_ID,OBJECT_NAME), ");
			// RECEIVER_RECLP lists each record already shared with the receiver through its active
			// sharing group of the given type, along with the receiver's record-level rights and
			// the sharing row key; placeholders three and four, group type and receiver GUID, sit
			// in this block.
			queryStringBuffer.append(" RECEIVER_RECLP AS ");
			queryStringBuffer.append(" (SELECT RECVNG_OBJ.GUID        AS RECVNG_OBJ_RECORD_GUID, ");
			queryStringBuffer.append(" RECVNG_OBJ.DISPLAY_NAME        AS RECVNG_OBJ_RECORD_DISPLAY_NAME, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_READ          AS RECEIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_UPDATE        AS RECEIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_DELETE        AS RECEIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_SHARE         AS RECEIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.PRIVATE_PRIVILEGE AS RECEIVER_PVT_PRIVILEGE_RECLP, ");
			queryStringBuffer.append(" RECEIVER.GUID                  AS RECEIVER_GUID, ");
			queryStringBuffer.append(" RCDSHRGRP.GROUP_TYPE             AS RECEIVER_TYPE, ");
			// The key column derived from the sharing table name is exposed as
			// RECEIVER_SHARING_ID, which becomes index 22 of the outer result.
			queryStringBuffer.append(" RECVNG_OBJ_S."+ sharingTablePrimaryKeyColumnName + " AS RECEIVER_SHARING_ID "); 
			// The receiver group table and both object table names are concatenated as
			// identifiers; the receiver table needs a GUID column for the join to
			// COR_RCD_SHR_GROUPS.
			queryStringBuffer.append(" FROM  "+receiverGroupTableName+"  RECEIVER ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			queryStringBuffer.append(" ON (RCDSHRGRP.GROUP_TYPE        = ? ");
			queryStringBuffer.append(" AND RCDSHRGRP.SOURCE_GROUP_GUID = RECEIVER.GUID ");
			queryStringBuffer.append(" AND RCDSHRGRP.IS_ACTIVE         = 'Y' ) ");
			queryStringBuffer.append(" INNER JOIN " + sharingObjectSharingTableName + " RECVNG_OBJ_S ");
			queryStringBuffer.append(" ON (RECVNG_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID) ");
			queryStringBuffer.append(" INNER JOIN " + sharingObjectTableName + " RECVNG_OBJ ");
			queryStringBuffer.append(" ON (RECVNG_OBJ.GUID = RECVNG_OBJ_S.RECORD_GUID) ");
			queryStringBuffer.append(" WHERE RECEIVER.GUID = ? ");
			queryStringBuffer.append(" ) ");
			// The loop below reads the outer SELECT by position: 0 record GUID, 1 display name,
			// 2-9 giver object-level sums, 10-14 giver record-level read, update, delete, share
			// and private, 15-19 receiver record-level rights, 20 received record GUID, 21
			// receiver type, 22 sharing id, 23 giver manage-all sum. Adding or moving a column
			// shifts every later index.
			queryStringBuffer.append(" SELECT GIVING_OBJ.GUID                AS GIVING_OBJ_RECORD_GUID, ");
			queryStringBuffer.append(" GIVING_OBJ.DISPLAY_NAME             AS GIVING_OBJ_RECORD_DISPLAY_NAME, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_READ_ALL_OBJLP      AS GIVER_CAN_READ_ALL_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_UPDATE_ALL_OBJLP    AS GIVER_CAN_UPDATE_ALL_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_CREATE_OBJLP        AS GIVER_CAN_CREATE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_READ_OBJLP          AS GIVER_CAN_READ_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_UPDATE_OBJLP        AS GIVER_CAN_UPDATE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_DELETE_OBJLP        AS GIVER_CAN_DELETE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_SHARE_OBJLP         AS GIVER_CAN_SHARE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.PRIVATE_PRIVILEGE_OBJLP AS GIVER_PVT_PRIVILEGE_OBJLP, ");
			if (isGiverHaveManageAll) {
				// With manage-all the giver's record-level columns are constants rather than sums
				// over sharing rows, so every record row reports full rights whatever the giver's
				// own sharing rows say.
				queryStringBuffer.append(" 1  AS GIVER_CAN_READ_RECLP, ");
				queryStringBuffer.append(" 1  AS GIVER_CAN_UPDATE_RECLP, ");
				queryStringBuffer.append(" 1  AS GIVER_CAN_DELETE_RECLP, ");
				queryStringBuffer.append(" 1  AS GIVER_CAN_SHARE_RECLP, ");    			 
				// one "01" pair per private privilege of the object
				for (int i = 0; i < privatePrivilegeList.size(); i++) {
					paddedValueOfPrivatePrivileges += "01";
				}

				// With no private privileges the string is still the empty initial value, so "00"
				// is used to keep a numeric literal in the SELECT list.
				if (paddedValueOfPrivatePrivileges == null || paddedValueOfPrivatePrivileges == "") {
					paddedValueOfPrivatePrivileges += "00";
				}
				// Appended unquoted, so the database reads it as a number; two privileges give
				// 0101, which is selected as 101.
				queryStringBuffer.append(paddedValueOfPrivatePrivileges + " AS GIVER_PVT_PRIVILEGE_RECLP, "); 
			} else {
				// Without manage-all the giver's record-level rights are summed over the giving
				// sharing rows of each record, which the membership joins and WHERE conditions
				// added below limit to groups containing the logged user.
				queryStringBuffer.append(" SUM(GIVING_OBJ_S.CAN_READ)          AS GIVER_CAN_READ_RECLP, ");
				queryStringBuffer.append(" SUM(GIVING_OBJ_S.CAN_UPDATE)        AS GIVER_CAN_UPDATE_RECLP, ");
				queryStringBuffer.append(" SUM(GIVING_OBJ_S.CAN_DELETE)        AS GIVER_CAN_DELETE_RECLP, ");
				queryStringBuffer.append(" SUM(GIVING_OBJ_S.CAN_SHARE)         AS GIVER_CAN_SHARE_RECLP, ");
				queryStringBuffer.append(" SUM(GIVING_OBJ_S.PRIVATE_PRIVILEGE) AS GIVER_PVT_PRIVILEGE_RECLP, ");			 
			}
			queryStringBuffer.append("  RECEIVER_RECLP.RECEIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_PVT_PRIVILEGE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECVNG_OBJ_RECORD_GUID, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_TYPE, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_SHARING_ID, ");    
			queryStringBuffer.append(" GIVER_OBJLP.CAN_MANAGE_ALL_OBJLP    AS GIVER_CAN_MANAGE_ALL_OBJLP ");
			queryStringBuffer.append(" FROM  " + sharingObjectTableName + " GIVING_OBJ  ");
			queryStringBuffer.append(" INNER JOIN " + sharingObjectSharingTableName + " GIVING_OBJ_S ");
			queryStringBuffer.append(" ON (GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID) ");
			/**
			 * Added Condition for Manage All Privilege
			 */
			if (!isGiverHaveManageAll) {
				// These joins, the matching WHERE conditions and the fifth bound parameter appear
				// only without manage-all; the SQL text and the bindings further down must change
				// together.
				queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP_LOGGEDUSER ");
				queryStringBuffer.append(" ON (GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID) ");    			 
				queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR_LOGGEDUSER ");
				queryStringBuffer.append(" ON (RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID = RCDSHRGRPMBR_LOGGEDUSER.RCD_SHR_GROUP_ID) ");
			}
			// LEFT JOIN keeps records not yet shared with the receiver; for them every receiver
			// column, indexes 15 to 22, comes back null.
			queryStringBuffer.append(" LEFT JOIN RECEIVER_RECLP RECEIVER_RECLP ");
			queryStringBuffer.append(" ON (GIVING_OBJ.GUID = RECEIVER_RECLP.RECVNG_OBJ_RECORD_GUID), ");
			// GIVER_OBJLP is joined by comma with no condition, so its row for the object is
			// attached to every record row and its columns can be filtered and selected alongside
			// them.
			queryStringBuffer.append(" GIVER_OBJLP ");
			queryStringBuffer.append(" WHERE ");
			if (!isGiverHaveManageAll) {
				queryStringBuffer.append(" RCDSHRGRP_LOGGEDUSER.IS_ACTIVE  = 'Y' ");
				queryStringBuffer.append(" AND RCDSHRGRPMBR_LOGGEDUSER.IS_ACTIVE = 'Y'  ");
				queryStringBuffer.append(" AND RCDSHRGRPMBR_LOGGEDUSER.USER_ID   = ? ");
				queryStringBuffer.append(" AND ");
			}
			// The giver needs object-level read in every mode; without manage-all they also need
			// record-level read on the row or object-level read-all, and with manage-all they need
			// object-level manage-all instead.
			queryStringBuffer.append(" GIVER_OBJLP.CAN_READ_OBJLP > 0  ");
			queryStringBuffer.append(" AND ");
			if (!isGiverHaveManageAll) {
				queryStringBuffer.append(" (GIVING_OBJ_S.CAN_READ            > 0 ");
				queryStringBuffer.append(" OR GIVER_OBJLP.CAN_READ_ALL_OBJLP     > 0)  ");
			} else {
				queryStringBuffer.append(" GIVER_OBJLP.CAN_MANAGE_ALL_OBJLP > 0 ");    			 
			}
			// Narrows the list to one record when a GUID is given; its placeholder is always the
			// last one in the text.
			if (defaultedSharingObjectGUID != null && !"".equals(defaultedSharingObjectGUID)) {
				queryStringBuffer.append("AND GIVING_OBJ.GUID = ? ");
			}
			// Every non-aggregated column is listed so each record yields one row; in manage-all
			// mode the giver record-level columns are constants and need no grouping.
			queryStringBuffer.append(" GROUP BY GIVING_OBJ.GUID, ");
			queryStringBuffer.append(" GIVING_OBJ.DISPLAY_NAME, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_READ_ALL_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_UPDATE_ALL_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_CREATE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_READ_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_UPDATE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_DELETE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_SHARE_OBJLP, ");
			queryStringBuffer.append(" GIVER_OBJLP.PRIVATE_PRIVILEGE_OBJLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_PVT_PRIVILEGE_RECLP, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECVNG_OBJ_RECORD_GUID, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_TYPE, ");
			queryStringBuffer.append(" RECEIVER_RECLP.RECEIVER_SHARING_ID, ");
			queryStringBuffer.append(" GIVER_OBJLP.CAN_MANAGE_ALL_OBJLP ");    			 
			queryStringBuffer.append(" ORDER BY GIVING_OBJ.DISPLAY_NAME ");

			query=session.createSQLQuery(queryStringBuffer.toString());
			// Parameters are bound in placeholder order: user id, object name, group type,
			// receiver GUID, then the user id again only without manage-all, then the record GUID
			// only when given. For example manage-all with a record GUID binds indexes 0 to 3 and
			// then 4 for the GUID.
			query.setParameter(parameterIndex++,Integer.valueOf(loggedUserId));
			query.setParameter(parameterIndex++,sharingObjectName);
			query.setParameter(parameterIndex++,receiverGroupType);
			query.setParameter(parameterIndex++,receiverGUID);
			if (!isGiverHaveManageAll) {
				query.setParameter(parameterIndex++,Integer.valueOf(loggedUserId));
			}		
			if(defaultedSharingObjectGUID!=null && !"".equals(defaultedSharingObjectGUID)){
				query.setParameter(parameterIndex++,defaultedSharingObjectGUID);
			}		
			recordSharingEOList=query.list();
			for (Object [] recordSharingEOValue : recordSharingEOList) {
				recordSharingEO=new RecordSharingEO();
				if(recordSharingEOValue[0]!=null){
					recordSharingEO.setGUID(recordSharingEOValue[0].toString());
				}				
				if(recordSharingEOValue[1]!= null){
					recordSharingEO.setColumnFieldValue(recordSharingEOValue[1].toString());
				}
				// Manage-all gives the giver every flag on every listed record regardless of the
				// receiver VO.
				if (isGiverHaveManageAll) {
					recordSharingEO.setGiverCanRead("Y");
					recordSharingEO.setGiverCanUpdate("Y");
					recordSharingEO.setGiverCanDelete("Y");
					recordSharingEO.setGiverCanShare("Y");
					// The padded string is parsed back, so "0101" becomes BigInteger 101; with no
					// private privileges the parse is skipped and ZERO is stored, so the "00"
					// fallback only ever appears in the SQL.
					if (privatePrivilegeList != null && privatePrivilegeList.size() > 0) {							
						recordSharingEO.setGiverCanPrivatePrivilege("Y");
						recordSharingEO.setGiversRecordLevelPrivatePrivilege(new BigInteger(paddedValueOfPrivatePrivileges));					
					} else {
						recordSharingEO.setGiverCanPrivatePrivilege("N");
						recordSharingEO.setGiversRecordLevelPrivatePrivilege(BigInteger.ZERO);
					}
				} else {
					// Index 13, the giver's summed record-level share right, gates every giver
					// flag below; without it no giver flag is set at all. Each flag then also
					// needs its own record-level sum above zero (10 read, 11 update, 12 delete).
					if (recordSharingEOValue[13] != null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {
						if (recordSharingEOValue[10] != null && ((BigDecimal)recordSharingEOValue[10]).intValue()>0){    						
							// When a receiver VO is supplied the flag becomes Y only if the VO's
							// matching flag is Y, otherwise N; without a VO the giver's own
							// record-level right alone gives Y. For example a read sum of 2 with a
							// VO whose read flag is null gives N.
							if(receiverObjectLevelPrivilegeVO != null){    							 
								if (receiverObjectLevelPrivilegeVO.getGiverCanRead() != null && receiverObjectLevelPrivilegeVO.getGiverCanRead().equals("Y")) {									
									recordSharingEO.setGiverCanRead("Y");
								} else {
									recordSharingEO.setGiverCanRead("N");
								}    							
							} else {
								recordSharingEO.setGiverCanRead("Y");
							}    							
						}
					}
					if (recordSharingEOValue[13] != null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {
						if (recordSharingEOValue[11]!= null && ((BigDecimal)recordSharingEOValue[11]).intValue()>0){
							if(receiverObjectLevelPrivilegeVO!=null){
								if (receiverObjectLevelPrivilegeVO.getGiverCanUpdate()!=null && receiverObjectLevelPrivilegeVO.getGiverCanUpdate().equals("Y")) {									
									recordSharingEO.setGiverCanUpdate("Y");
								} else {
									recordSharingEO.setGiverCanUpdate("N");
								}
							} else {
								recordSharingEO.setGiverCanUpdate("Y");    							 
							}    							
						}
					}
					if (recordSharingEOValue[13]!= null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {
						if (recordSharingEOValue[12]!= null && ((BigDecimal)recordSharingEOValue[12]).intValue()>0){
							if(receiverObjectLevelPrivilegeVO!=null){
								if (receiverObjectLevelPrivilegeVO.getGiverCanDelete()!=null && receiverObjectLevelPrivilegeVO.getGiverCanDelete().equals("Y")) {
									recordSharingEO.setGiverCanDelete("Y");
								} else {
									recordSharingEO.setGiverCanDelete("N");									
								}
							} else {
								recordSharingEO.setGiverCanDelete("Y");
							}    						
						}
					}
					// Share needs only the share gate itself plus, when a VO is supplied, the VO's
					// share flag.
					if (recordSharingEOValue[13] != null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {
						if(receiverObjectLevelPrivilegeVO!=null){    							 
							if (receiverObjectLevelPrivilegeVO.getGiverCanShare()!=null && receiverObjectLevelPrivilegeVO.getGiverCanShare().equals("Y")) {
								recordSharingEO.setGiverCanShare("Y");
							} else{
								recordSharingEO.setGiverCanShare("N");
							}    							
						} else {
							recordSharingEO.setGiverCanShare("Y");
						}    						
					}
					// The private flag is set to Y only for a positive summed value; no N is set,
					// so a zero or null value leaves the flag as a new entity has it.
					if (recordSharingEOValue[13] != null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {    									
						if (recordSharingEOValue[14] != null && ((BigDecimal)recordSharingEOValue[14]).signum()>0) {
							recordSharingEO.setGiverCanPrivatePrivilege("Y");							
						}
					}
					// The raw summed private value is stored whenever the share gate holds, even
					// when it is zero.
					if (recordSharingEOValue[13] != null && ((BigDecimal)recordSharingEOValue[13]).intValue()>0) {
						if (recordSharingEOValue[14] != null) {    										
							recordSharingEO.setGiversRecordLevelPrivatePrivilege(((BigDecimal)recordSharingEOValue[14]).toBigInteger());
						}    									
					}		
				}	
				// The receiver's existing record-level rights; they are null for records not yet
				// shared with the receiver, in which case these setters are skipped.
				if(recordSharingEOValue[15] != null) {
					recordSharingEO.setReceiverHasRead(((BigDecimal)recordSharingEOValue[15]).intValue());
				}
				if(recordSharingEOValue[16]!= null) {
					recordSharingEO.setReceiverHasUpdate(((BigDecimal)recordSharingEOValue[16]).intValue());
				}
				if(recordSharingEOValue[17] != null) {
					recordSharingEO.setReceiverHasDelete(((BigDecimal)recordSharingEOValue[17]).intValue());
				}
				if(recordSharingEOValue[18] != null) {
					recordSharingEO.setReceiverHasShare(((BigDecimal)recordSharingEOValue[18]).intValue());
				}
				if(recordSharingEOValue[19] != null) {
					recordSharingEO.setPrivatePrivilege(((BigDecimal)recordSharingEOValue[19]).toBigInteger());
				}
				// Index 22 identifies the receiver's existing sharing row, which update keys on;
				// it stays unset for records without one, so those entries are candidates for save
				// instead.
				if(recordSharingEOValue[22] != null) {
					recordSharingEO.setSharingId(((BigDecimal)recordSharingEOValue[22]).intValue());
				}
				// Every entity gets the caller's receiver group id rather than a value from the
				// row, so a later save inserts the sharing row under that group.
				recordSharingEO.setRcdShrGroupId(receiverRcdSharGroupId);
				recordSharingEO.setChangeRecordFlag("N");
				recordSharingEOs.add(recordSharingEO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"fetchRecordSharing",exception.getMessage(),exception);
		}
		return recordSharingEOs;
	}

	/**
	 * <p>
	 * This method is used to get the Record Sharing Group Id(RCD_SHR_GROUP_ID) of given Receiver.
	 * </p>
	 * 
	 * @param session
	 * @param receiverGroupType
	 *            eg.USER_ALONE etc..
	 * @param receiverGUID
	 * @return RCD_SHR_GROUP_ID
	 * @throws AppException
	 *             exception will be thrown if any DataAccess or
	 *             HibernateException.
	 */
	public int fetchReceiverRecordSharingGroupId(Session session, String receiverGroupType, String receiverGUID)
			throws AppException {
		// Zero is only the initial value; a successful lookup always overwrites it and a failed
		// one throws.
		int receiverRecordSharingGroupId = 0;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID  ");
			query.append(" FROM COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" WHERE RCDSHRGRP.GROUP_TYPE      = ? ");
			query.append(" AND RCDSHRGRP.SOURCE_GROUP_GUID = ? ");
			query.append(" AND RCDSHRGRP.IS_ACTIVE         = 'Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, receiverGroupType);
			sqlQuery.setParameter(1, receiverGUID);
			// The cast assumes the driver returns the numeric id as BigDecimal; no matching active
			// group gives null, so the cast-and-intValue throws, and more than one match makes
			// uniqueResult throw, both surfacing as AppException.
			receiverRecordSharingGroupId = ((BigDecimal) sqlQuery.uniqueResult()).intValue();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchReceiverRecordSharingGroupId", exception.getMessage(),
					exception);
		}
		return receiverRecordSharingGroupId;
	}

	/**
	 * <p>
	 * This method is used to get the read, update, delete, share and manage all
	 * Object Level Privileges of given Receiver.
	 * </p>
	 * 
	 * @param session
	 * @param receiverGUID
	 * @param sharingObjectName
	 *            eg.CON_CONTENTS etc..
	 * @return RecordSharingVO
	 * @throws AppException
	 *             exception will be thrown if any DataAccess or
	 *             HibernateException.
	 */
	public RecordSharingVO fetchReceiverObjectLevelPrivilege(Session session, String receiverGUID,
			String sharingObjectName) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		List<Object[]> recordSharingVOList = null;
		RecordSharingVO recordSharingVO = null;
		try {
			queryStringBuffer = new StringBuffer();
			recordSharingVO = new RecordSharingVO();
			// Sums the receiver's rights on the object over all of the receiver's active
			// responsibilities; the flags set from it use the same getters that fetchRecordSharing
			// reads from its receiver VO.
			queryStringBuffer.append(" SELECT OBJECT_ID, OBJECT_NAME,  ");
			queryStringBuffer.append(" SUM(CAN_READ) AS CAN_READ_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_UPDATE) AS CAN_UPDATE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_DELETE) AS CAN_DELETE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_SHARE) AS CAN_SHARE_OBJLP, ");
			queryStringBuffer.append(" SUM(CAN_MANAGE_ALL) AS CAN_MANAGEALL_OBJLP,");
			queryStringBuffer.append(" SUM(PRIVATE_PRIVILEGE) AS PRIVATE_PRIVILEGE_OBJLP ");
			queryStringBuffer.append(" FROM   PFM_OBJECTS OBJ ");
			queryStringBuffer.append(" INNER  JOIN COR_OBJECT_RESPONSIBILITY_S OBJ_S  ");
			queryStringBuffer.append(" ON (OBJ.GUID = OBJ_S.OBJECT_GUID) ");
			queryStringBuffer.append(" INNER  JOIN COR_RESPONSIBILITIES RESP ");
			queryStringBuffer.append(" ON (RESP.RESPONSIBILITY_ID = OBJ_S.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER  JOIN COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer.append(" ON (USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER JOIN COR_USERS USR ");
			// The receiver is chosen by GUID inside the join condition, so only that user's
			// responsibility rows take part in the sums.
			queryStringBuffer.append(" ON(USRRESP_A.USER_ID_P = USR.USER_ID AND USR.GUID = :receiverGUID) ");
			queryStringBuffer.append(" WHERE  RESP.IS_ACTIVE = 'Y'  ");
			queryStringBuffer.append(" AND OBJ.OBJECT_NAME = :sharingObjectName ");
			queryStringBuffer.append(" GROUP  BY OBJECT_ID, OBJECT_NAME ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			sqlQuery.setParameter("receiverGUID", receiverGUID);
			sqlQuery.setParameter("sharingObjectName", sharingObjectName);

			recordSharingVOList = sqlQuery.list();

			// With no rows, for example a receiver with no active responsibility on the object,
			// the VO comes back with nothing set.
			if (recordSharingVOList != null && recordSharingVOList.size() > 0) {
				Object[] recordSharingEOObject = recordSharingVOList.get(0);
				recordSharingVO.setPfmObjectId(((BigDecimal) recordSharingEOObject[0]).intValue());
				// Positions follow the SELECT list: 2 read, 3 update, 4 delete, 5 share, 6
				// manage-all, 7 private; a flag is Y when its sum is positive and left unset
				// otherwise.
				if (recordSharingEOObject[2] != null && ((BigDecimal)recordSharingEOObject[2]).intValue()>0) {
					recordSharingVO.setGiverCanRead("Y");
				}
				if (recordSharingEOObject[3]!= null && ((BigDecimal)recordSharingEOObject[3]).intValue()>0) {
					recordSharingVO.setGiverCanUpdate("Y");
				}
				if (recordSharingEOObject[4]!= null && ((BigDecimal)recordSharingEOObject[4]).intValue()>0) {
					recordSharingVO.setGiverCanDelete("Y");
				}
				if (recordSharingEOObject[5]!= null && ((BigDecimal)recordSharingEOObject[5]).intValue()>0) {
					recordSharingVO.setGiverCanShare("Y");
				}
				if (recordSharingEOObject[6]!= null && ((BigDecimal)recordSharingEOObject[6]).intValue()>0) {
					recordSharingVO.setGiverCanManageAll("Y");
				}    				
				// The summed private value is copied without a null check, so the row's private
				// column must hold a value.
				recordSharingVO.setGiversRecordLevelPrivatePrivilege(((BigDecimal)recordSharingEOObject[7]).toBigInteger());
			}

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchReceiverObjectLevelPrivilege", exception.getMessage(),
					exception);
		}
		return recordSharingVO;
	}

	/**
	 * Sums the logged user's rights on one record across every sharing group they belong to, and
	 * reports each right as Y when its sum is positive; rights without a positive sum stay unset
	 * and the private value is the raw sum.
	 */
	public RecordSharingVO fetchLoggedUserRecordLevelPrivilege(Session session, String loggedUserGuId, String sharingTableName,String sharingObjectPrimaryTableName,String sharingTablePrimaryKeyColumnName,String recordGuId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery sqlQuery = null;
		List<Object[]> recordSharingVOList = null;
		RecordSharingVO recordSharingVO = null;
		try {
			queryStringBuffer = new StringBuffer();
			recordSharingVO = new RecordSharingVO();
			queryStringBuffer.append("  SELECT GIVING_OBJ.guid AS GIVING_OBJ_RECORD_GUID,");
			queryStringBuffer.append("  GIVING_OBJ.DISPLAY_NAME        AS GIVING_OBJ_RECORD_DISPLAY_NAME, ");
			queryStringBuffer.append("  SUM(GIVING_OBJ_S.CAN_READ )         AS GIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append("  SUM(GIVING_OBJ_S.CAN_UPDATE)        AS GIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append("  SUM(GIVING_OBJ_S.CAN_DELETE)        AS GIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append("  SUM(GIVING_OBJ_S.CAN_SHARE)         AS GIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append("  SUM(GIVING_OBJ_S.PRIVATE_PRIVILEGE) AS GIVER_PVT_PRIVILEGE_RECLP,");
			queryStringBuffer.append( "  GIVER.GUID AS GIVER_GUID, ");
			queryStringBuffer.append( "  GIVER.USERNAME AS GIVER_DISPLAY_NAME ");
			queryStringBuffer.append( "  FROM  " + sharingObjectPrimaryTableName + " GIVING_OBJ ");
			queryStringBuffer.append( "  INNER JOIN " + sharingTableName +" GIVING_OBJ_S ");
			queryStringBuffer.append( "  ON (GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID) ");
			queryStringBuffer.append( "  INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP_LOGGEDUSER ");
			queryStringBuffer.append( "  ON (GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID) ");
			queryStringBuffer.append( "  INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR_LOGGEDUSER ");
			queryStringBuffer.append( "  ON (RCDSHRGRP_LOGGEDUSER.RCD_SHR_GROUP_ID = RCDSHRGRPMBR_LOGGEDUSER.RCD_SHR_GROUP_ID) ");
			// Membership rows are tied to COR_USERS so the logged user can be matched by GUID; the
			// first placeholder takes that GUID and the second the record GUID.
			queryStringBuffer.append( "  INNER JOIN COR_USERS GIVER ON(RCDSHRGRPMBR_LOGGEDUSER.USER_ID=GIVER.USER_ID) ");
			queryStringBuffer.append( "  WHERE GIVER.GUID = ? ");   
			queryStringBuffer.append( " AND GIVING_OBJ.GUID = ? ");
			queryStringBuffer.append( "  GROUP BY ");
			queryStringBuffer.append( "  GIVING_OBJ.GUID, ");
			queryStringBuffer.append( "  GIVING_OBJ.DISPLAY_NAME, ");
			queryStringBuffer.append( "  GIVER.GUID, ");
			queryStringBuffer.append( "  GIVER.USERNAME ");   
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			sqlQuery.setParameter(0, loggedUserGuId);
			sqlQuery.setParameter(1, recordGuId);
			recordSharingVOList = sqlQuery.list();
			// Both GUIDs are fixed by the WHERE clause, so grouping yields one row when the user
			// has any sharing row on the record and none otherwise, in which case the VO is
			// returned with nothing set.
			if(recordSharingVOList!=null && recordSharingVOList.size()>0){
				Object[] recordSharingEOObject = recordSharingVOList.get(0);
				if (recordSharingEOObject[2] != null && ((BigDecimal)recordSharingEOObject[2]).intValue()>0) {
					recordSharingVO.setGiverCanRead("Y");
				}
				if (recordSharingEOObject[3]!= null && ((BigDecimal)recordSharingEOObject[3]).intValue()>0) {
					recordSharingVO.setGiverCanUpdate("Y");
				}
				if (recordSharingEOObject[4]!= null && ((BigDecimal)recordSharingEOObject[4]).intValue()>0) {
					recordSharingVO.setGiverCanDelete("Y");
				}
				if (recordSharingEOObject[5]!= null  && ((BigDecimal)recordSharingEOObject[5]).intValue()>0) {
					recordSharingVO.setGiverCanShare("Y");
				}			
				// Index 6 is the summed private privilege; it is copied without a null check, so a
				// row whose private values are all null would make toBigInteger throw.
				recordSharingVO.setGiversRecordLevelPrivatePrivilege(((BigDecimal)recordSharingEOObject[6]).toBigInteger());
			}

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchLoggedUserRecordLevelPrivilege", exception.getMessage(), exception);
		}
		return recordSharingVO;
	}

	/**
	 * Lists each user whose USER_ALONE sharing group is active and who holds an active
	 * responsibility on the named object, with that user's existing rights on one record and their
	 * object-level rights, then decides per user which rights the logged user may grant, based on
	 * the logged user's object-level and record-level VOs.
	 */
	public List<RecordSharingEO> fetchUserAlonePrivilege(Session session, String sharingTablePrimaryKeyColumnName,String sharingTableName,String sharingObjectPrimaryTableName,String recordGuId,RecordSharingVO loggedUserObjectLevelPrivilege,RecordSharingVO loggedUserRecordLevelPrivilege,String sharingObjectName) throws AppException {
		String query=null;
		SQLQuery sqlQuery=null;
		List<Object []> recordSharingEOList=null;
		RecordSharingEO recordSharingEO=null;
		List<RecordSharingEO> recordSharingEOs=null;
		int receiverObjectLevelRead = 0;
		int receiverObjectLevelReadAll = 0;
		int receiverObjectLevelUpdate = 0;
		int receiverObjectLevelUpdateAll = 0;
		int receiverObjectLevelDelete = 0;
		int receiverObjectLevelShare = 0;
		BigInteger receiverObjectLevelPrivatePrivilege = BigInteger.ZERO;
		try {
			recordSharingEOList=new ArrayList<>();
			recordSharingEOs=new ArrayList<>();
			// The query's first placeholder is the record GUID and its second the object name,
			// which is the order bound below.
			query = formUserAlonePrivilegeQuery(sharingTablePrimaryKeyColumnName, sharingTableName, sharingObjectPrimaryTableName);
			sqlQuery=session.createSQLQuery(query);
			sqlQuery.setParameter(0, recordGuId);
			sqlQuery.setParameter(1, sharingObjectName);
			recordSharingEOList=sqlQuery.list();
			for(Object [] recordSharingEOValue : recordSharingEOList){
				recordSharingEO=new RecordSharingEO();
				// The receiver's object-level values are declared outside the loop, so they are
				// reset for every row; without this a null column would keep the previous user's
				// value, for example a delete right of 1 carried over to a user with none.
				receiverObjectLevelRead = receiverObjectLevelReadAll = receiverObjectLevelUpdate = receiverObjectLevelUpdateAll = receiverObjectLevelDelete = receiverObjectLevelShare = 0;
				receiverObjectLevelPrivatePrivilege = BigInteger.ZERO;
				if(recordSharingEOValue[0]!=null){
					recordSharingEO.setGUID(recordSharingEOValue[0].toString());
				}
				if(recordSharingEOValue[1]!=null){
					recordSharingEO.setDisplayName(recordSharingEOValue[1].toString());
				}
				if(recordSharingEOValue[2]!=null){
					recordSharingEO.setReceiverHasRead(((BigDecimal)recordSharingEOValue[2]).intValue());
				}
				if(recordSharingEOValue[3]!=null){
					recordSharingEO.setReceiverHasUpdate(((BigDecimal)recordSharingEOValue[3]).intValue());
				}
				if(recordSharingEOValue[4]!=null){
					recordSharingEO.setReceiverHasDelete(((BigDecimal)recordSharingEOValue[4]).intValue());
				}
				if(recordSharingEOValue[5]!=null){
					recordSharingEO.setReceiverHasShare(((BigDecimal)recordSharingEOValue[5]).intValue());
				}
				if(recordSharingEOValue[6]!=null){
					recordSharingEO.setPrivatePrivilege(((BigDecimal)recordSharingEOValue[6]).toBigInteger());
				}
				// Index 7 gives the receiver's own sharing group id, so save can insert directly
				// for that user; index 9 is the receiver's display name and goes into
				// columnFieldValue, while index 1 is the record's display name.
				if(recordSharingEOValue[7]!=null){
					recordSharingEO.setRcdShrGroupId(Integer.parseInt(recordSharingEOValue[7].toString()));
				}
				if(recordSharingEOValue[9]!=null){
					recordSharingEO.setColumnFieldValue(recordSharingEOValue[9].toString());
				}
				if(recordSharingEOValue[11]!=null){
					recordSharingEO.setSharingId(Integer.parseInt(recordSharingEOValue[11].toString()));
				}
				// Indexes 13 to 20 are the receiver's object-level sums: 13 read-all, 14
				// update-all, 15 create, 16 read, 17 update, 18 delete, 19 share, 20 private;
				// create is not read.
				if(recordSharingEOValue[13]!=null){
					receiverObjectLevelReadAll = Integer.parseInt(recordSharingEOValue[13].toString());
				}
				if(recordSharingEOValue[14]!=null){
					receiverObjectLevelUpdateAll = Integer.parseInt(recordSharingEOValue[14].toString());
				}
				if(recordSharingEOValue[16]!=null){
					receiverObjectLevelRead = Integer.parseInt(recordSharingEOValue[16].toString());
				}
				if(recordSharingEOValue[17]!=null){
					receiverObjectLevelUpdate = Integer.parseInt(recordSharingEOValue[17].toString());
				}
				if(recordSharingEOValue[18]!=null){
					receiverObjectLevelDelete = Integer.parseInt(recordSharingEOValue[18].toString());
				}
				if(recordSharingEOValue[19]!=null){
					receiverObjectLevelShare = Integer.parseInt(recordSharingEOValue[19].toString());
				}
				if(recordSharingEOValue[20]!=null){
					receiverObjectLevelPrivatePrivilege = ((BigDecimal)recordSharingEOValue[20]).toBigInteger();
				}
				// The logged user must hold object-level share for anything to be granted;
				// otherwise every giver flag is set to N.
				if( loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanShare() != null && loggedUserObjectLevelPrivilege.getGiverCanShare().equals("Y")){
					// With record-level share as well, each right needs the logged user's
					// object-level and record-level flag plus the receiver's object-level right,
					// where read accepts read or read-all and update accepts update or update-all;
					// rights that fail stay unset rather than N. For example read Y at both levels
					// with receiver read 0 and read-all 2 gives read Y.
					if(loggedUserRecordLevelPrivilege !=null && loggedUserRecordLevelPrivilege.getGiverCanShare() != null && loggedUserRecordLevelPrivilege.getGiverCanShare().equals("Y")){
						if( (loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanRead() != null && loggedUserObjectLevelPrivilege.getGiverCanRead().equals("Y"))
								&&(loggedUserRecordLevelPrivilege !=null && loggedUserRecordLevelPrivilege.getGiverCanRead() != null && loggedUserRecordLevelPrivilege.getGiverCanRead().equals("Y"))
								&& (receiverObjectLevelRead > 0 || receiverObjectLevelReadAll > 0)){
							recordSharingEO.setGiverCanRead("Y");
						}    						
						if((	loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanUpdate() != null && loggedUserObjectLevelPrivilege.getGiverCanUpdate().equals("Y"))
								&&(loggedUserRecordLevelPrivilege !=null && loggedUserRecordLevelPrivilege.getGiverCanUpdate() != null && loggedUserRecordLevelPrivilege.getGiverCanUpdate().equals("Y"))
								&& (receiverObjectLevelUpdate > 0 || receiverObjectLevelUpdateAll > 0)){
							recordSharingEO.setGiverCanUpdate("Y");
						}
						if( (loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanDelete() != null && loggedUserObjectLevelPrivilege.getGiverCanDelete().equals("Y"))
								&&(loggedUserRecordLevelPrivilege !=null && loggedUserRecordLevelPrivilege.getGiverCanDelete() != null && loggedUserRecordLevelPrivilege.getGiverCanDelete().equals("Y"))
								&& (receiverObjectLevelDelete > 0 )){
							recordSharingEO.setGiverCanDelete("Y");
						}
						if(	(loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanShare() != null && loggedUserObjectLevelPrivilege.getGiverCanShare().equals("Y"))
								&&(loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanShare() != null && loggedUserRecordLevelPrivilege.getGiverCanShare().equals("Y"))
								&& (receiverObjectLevelShare > 0 )){
							recordSharingEO.setGiverCanShare("Y");
						}
						// Private privilege needs a positive value at all three levels, and the
						// value granted is the logged user's record-level one rather than the
						// receiver's.
						if((loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiversRecordLevelPrivatePrivilege().signum() > 0)
								&& (loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiversRecordLevelPrivatePrivilege().signum() > 0)
								&& (receiverObjectLevelPrivatePrivilege.signum() > 0 )){
							recordSharingEO.setGiverCanPrivatePrivilege("Y");
							recordSharingEO.setGiversRecordLevelPrivatePrivilege(loggedUserRecordLevelPrivilege.getGiversRecordLevelPrivatePrivilege());
						}
					} else if (loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanManageAll() != null && loggedUserObjectLevelPrivilege.getGiverCanManageAll().equals("Y")) {
						// Without record-level share but with object-level manage-all, each flag
						// mirrors whether the receiver holds that right at object level, checking
						// only the plain read, update, delete and share sums.
						if (receiverObjectLevelUpdate > 0) {
							recordSharingEO.setGiverCanUpdate("Y");
						} else {
							recordSharingEO.setGiverCanUpdate("N");
						}
						if (receiverObjectLevelRead > 0) {
							recordSharingEO.setGiverCanRead("Y");    							
						} else {
							recordSharingEO.setGiverCanRead("N");
						}
						if (receiverObjectLevelShare > 0) {
							recordSharingEO.setGiverCanShare("Y");
						} else {
							recordSharingEO.setGiverCanShare("N");
						}
						if (receiverObjectLevelDelete > 0) {
							recordSharingEO.setGiverCanDelete("Y");
						} else{
							recordSharingEO.setGiverCanDelete("N");
						}
						// Under manage-all the receiver's own summed private value is what is
						// granted, with zero and N when the receiver has none.
						if (receiverObjectLevelPrivatePrivilege.signum() > 0) {
							recordSharingEO.setGiverCanPrivatePrivilege("Y");
							recordSharingEO.setGiversRecordLevelPrivatePrivilege(receiverObjectLevelPrivatePrivilege);
						} else {
							recordSharingEO.setGiverCanPrivatePrivilege("N");
							recordSharingEO.setGiversRecordLevelPrivatePrivilege(BigInteger.ZERO);
						}
					} else {
						// Neither record-level share nor manage-all: every flag is set to N
						// explicitly.
						recordSharingEO.setGiverCanUpdate("N");
						recordSharingEO.setGiverCanRead("N");
						recordSharingEO.setGiverCanShare("N");
						recordSharingEO.setGiverCanDelete("N");
						recordSharingEO.setGiverCanPrivatePrivilege("N");
						recordSharingEO.setGiversRecordLevelPrivatePrivilege(BigInteger.ZERO);
					}
				} else{
					recordSharingEO.setGiverCanUpdate("N");
					recordSharingEO.setGiverCanRead("N");
					recordSharingEO.setGiverCanShare("N");
					recordSharingEO.setGiverCanDelete("N");
					recordSharingEO.setGiverCanPrivatePrivilege("N");
					recordSharingEO.setGiversRecordLevelPrivatePrivilege(BigInteger.ZERO);
				}
				// Each returned entity starts with its change flag set to "N".
				recordSharingEO.setChangeRecordFlag("N");
				recordSharingEOs.add(recordSharingEO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"fetchUserAlonePrivilege",exception.getMessage(),exception);
		}    	
		return recordSharingEOs;
	}

	/**
	 * Lists every receiver of the given group type whose sharing group is active, whether or not
	 * they already have a sharing row on the record, and sets the grantable rights from the logged
	 * user's privileges alone, without looking at the receiver's object-level rights.
	 */
	public List<RecordSharingEO> fetchPrivilege(Session session, String sharingTablePrimaryKeyColumnName,String groupType,String groupTableName,String sharingTableName,String sharingObjectPrimaryTableName,String recordGuId,RecordSharingVO loggedUserObjectLevelPrivilege,RecordSharingVO loggedUserRecordLevelPrivilege) throws AppException {
		String query=null;
		SQLQuery sqlQuery=null;
		List<Object []> recordSharingEOList=null;
		RecordSharingEO recordSharingEO=null;
		List<RecordSharingEO> recordSharingEOs=null;
		List<String> privatePrivilegeMapList = null;
		String paddedValueOfPrivatePrivileges = "";
		try {
			recordSharingEOList=new ArrayList<>();
			recordSharingEOs=new ArrayList<>();
			privatePrivilegeMapList = new ArrayList<>();
			// The primary table name is passed as the object name and matched case-insensitively
			// against PFM_OBJECTS.OBJECT_NAME.
			privatePrivilegeMapList = fetchPrivatePrivilegeObjectDisplayNameList(sharingObjectPrimaryTableName, session);
			// one "01" pair per private privilege of the object
			for(int i=0; i< privatePrivilegeMapList.size();i++){
				paddedValueOfPrivatePrivileges += "01";
			}
			// Unlike fetchRecordSharing this fallback compares with equals; with two privileges
			// the string is "0101", and with none it becomes "00".
			if(paddedValueOfPrivatePrivileges == null || paddedValueOfPrivatePrivileges.equals("")){
				paddedValueOfPrivatePrivileges = "00";
			}
			query = formPrivilegeQuery(sharingTablePrimaryKeyColumnName, groupTableName, sharingTableName, sharingObjectPrimaryTableName);
			sqlQuery=session.createSQLQuery(query);
			// Bound in placeholder order of formPrivilegeQuery: group type first, record GUID
			// second.
			sqlQuery.setParameter(0, groupType);
			sqlQuery.setParameter(1, recordGuId);
			recordSharingEOList=sqlQuery.list();    	
			// Columns 0 to 11 follow formPrivilegeQuery; receivers with no sharing row on the
			// record have nulls in 0 to 6 and 11, so those setters are skipped and the sharing id
			// stays unset.
			for(Object [] recordSharingEOValue : recordSharingEOList){
				recordSharingEO=new RecordSharingEO();
				if(recordSharingEOValue[0]!=null){
					recordSharingEO.setGUID(recordSharingEOValue[0].toString());
				}
				if(recordSharingEOValue[1]!=null){
					recordSharingEO.setDisplayName(recordSharingEOValue[1].toString());
				}
				if(recordSharingEOValue[2]!=null){
					recordSharingEO.setReceiverHasRead(((BigDecimal)recordSharingEOValue[2]).intValue());
				}
				if(recordSharingEOValue[3]!=null){
					recordSharingEO.setReceiverHasUpdate(((BigDecimal)recordSharingEOValue[3]).intValue());
				}
				if(recordSharingEOValue[4]!=null){
					recordSharingEO.setReceiverHasDelete(((BigDecimal)recordSharingEOValue[4]).intValue());
				}
				if(recordSharingEOValue[5]!=null){
					recordSharingEO.setReceiverHasShare(((BigDecimal)recordSharingEOValue[5]).intValue());
				}
				if(recordSharingEOValue[6]!=null){
					recordSharingEO.setPrivatePrivilege(((BigDecimal)recordSharingEOValue[6]).toBigInteger());
				}
				if(recordSharingEOValue[6]!=null){
					recordSharingEO.setPrivatePrivilege(((BigDecimal)recordSharingEOValue[6]).toBigInteger());
				}
				if(recordSharingEOValue[7]!=null){
					recordSharingEO.setRcdShrGroupId(Integer.parseInt(recordSharingEOValue[7].toString()));
				}
				if(recordSharingEOValue[9]!=null){
					recordSharingEO.setColumnFieldValue(recordSharingEOValue[9].toString());
				}
				if(recordSharingEOValue[11]!=null){
					recordSharingEO.setSharingId(Integer.parseInt(recordSharingEOValue[11].toString()));
				}
				// Record-level share lets the logged user pass on exactly the record-level rights
				// they hold; rights they lack stay unset, and the private value granted is their
				// own record-level value.
				if( loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanShare() != null &&loggedUserRecordLevelPrivilege.getGiverCanShare().equals("Y")){
					if(loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanRead()!= null &&loggedUserRecordLevelPrivilege.getGiverCanRead().equals("Y")){
						recordSharingEO.setGiverCanRead("Y");
					}    						
					if(loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanUpdate()!= null &&loggedUserRecordLevelPrivilege.getGiverCanUpdate().equals("Y")){
						recordSharingEO.setGiverCanUpdate("Y");
					}
					if(loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanDelete() != null && loggedUserRecordLevelPrivilege.getGiverCanDelete().equals("Y")){
						recordSharingEO.setGiverCanDelete("Y");
					}
					if(loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiverCanShare() != null && loggedUserRecordLevelPrivilege.getGiverCanShare().equals("Y")){
						recordSharingEO.setGiverCanShare("Y");
					}
					if((loggedUserRecordLevelPrivilege != null && loggedUserRecordLevelPrivilege.getGiversRecordLevelPrivatePrivilege().signum() > 0)){
						recordSharingEO.setGiverCanPrivatePrivilege("Y");
						recordSharingEO.setGiversRecordLevelPrivatePrivilege(loggedUserRecordLevelPrivilege.getGiversRecordLevelPrivatePrivilege());
					}
				} else if (loggedUserObjectLevelPrivilege != null && loggedUserObjectLevelPrivilege.getGiverCanManageAll() != null && loggedUserObjectLevelPrivilege.getGiverCanManageAll().equals("Y")) {
					// Manage-all without record-level share grants every right with the padded
					// private value, for example "0101" parsed to 101; with no private privileges
					// "00" parses to zero while the flag is still Y.
					recordSharingEO.setGiverCanUpdate("Y");
					recordSharingEO.setGiverCanRead("Y");
					recordSharingEO.setGiverCanShare("Y");
					recordSharingEO.setGiverCanDelete("Y");
					recordSharingEO.setGiverCanPrivatePrivilege("Y");
					recordSharingEO.setGiversRecordLevelPrivatePrivilege(new BigInteger(paddedValueOfPrivatePrivileges));
				} else{
					// Neither record-level share nor manage-all: every flag is set to N
					// explicitly.
					recordSharingEO.setGiverCanUpdate("N");
					recordSharingEO.setGiverCanRead("N");
					recordSharingEO.setGiverCanShare("N");
					recordSharingEO.setGiverCanDelete("N");
					recordSharingEO.setGiverCanPrivatePrivilege("N");
					recordSharingEO.setGiversRecordLevelPrivatePrivilege(BigInteger.ZERO);
				}    			    			
				recordSharingEO.setChangeRecordFlag("N");
				recordSharingEOs.add(recordSharingEO);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"fetchPrivilege",exception.getMessage(),exception);
		}    	
		return recordSharingEOs;
	}

	/**
	 * <p>This method is used to get the USER GUID of given Id.</p>
	 * @param session
	 * @param loggedUserId
	 * @return the GUID of the user
	 * @throws AppException exception will be thrown if any DataAccess or HibernateException.
	 */
	public String getUserGuId(Session session, int loggedUserId) throws AppException {
		StringBuffer query  = null;
		SQLQuery sqlQuery = null;
		String userGuId = "";
		try {
			query = new StringBuffer();
			query.append(" SELECT GUID FROM COR_USERS WHERE USER_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, Integer.valueOf(loggedUserId));
			// The empty initial value is always replaced: uniqueResult gives the GUID, or null
			// when no user has the id.
			userGuId = (String)sqlQuery.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getUserGuId", exception.getMessage(), exception);
		}
		return userGuId;
	}
	/**
	 * <p>This method is used to form Query to fetch Privilege of receiver.
	 * The group type and the record GUID are bound as the first and second parameters.</p>
	 * @param sharingTablePrimaryKeyColumnName
	 * @param groupTableName
	 * @param sharingTableName
	 * @param sharingObjectPrimaryTableName
	 * @return query
	 * @throws AppException exception will be thrown if any Exception occurs.
	 */
	private  String formPrivilegeQuery(String sharingTablePrimaryKeyColumnName,String groupTableName,String sharingTableName,String sharingObjectPrimaryTableName) throws AppException {
		StringBuffer queryStringBuffer=null;
		try {
			queryStringBuffer=new StringBuffer();
			// Columns 0 to 11 are read by position in fetchPrivilege and match the first twelve
			// columns of formUserAlonePrivilegeQuery, so both loops share the same index meanings.
			queryStringBuffer.append(" SELECT RECVNG_OBJ.GUID AS RECVNG_OBJ_RECORD_GUID, ");
			queryStringBuffer.append(" RECVNG_OBJ.DISPLAY_NAME AS RECVNG_OBJ_RECORD_DISPLAY_NAME, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_READ AS RECEIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_UPDATE AS RECEIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_DELETE AS RECEIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_SHARE AS RECEIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.PRIVATE_PRIVILEGE AS RECEIVER_PVT_PRIVILEGE_RECLP, ");
			queryStringBuffer.append(" RCDSHRGRP.RCD_SHR_GROUP_ID AS RECEIVER_RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append(" RECEIVER.GUID AS RECEIVER_GUID, ");
			queryStringBuffer.append(" RECEIVER.DISPLAY_NAME AS RECEIVER_DISPLAY_NAME, ");
			queryStringBuffer.append(" RCDSHRGRP.GROUP_TYPE AS RECEIVER_TYPE, ");
			queryStringBuffer.append(" RECVNG_OBJ_S." +sharingTablePrimaryKeyColumnName + " AS RECEIVER_SHARING_ID ");
			// The group table is concatenated into the text and needs GUID and DISPLAY_NAME
			// columns; every row of it with an active sharing group of the bound type becomes one
			// receiver row.
			queryStringBuffer.append(" FROM   "+groupTableName+" RECEIVER ");
			queryStringBuffer.append(" INNER  JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			queryStringBuffer.append(" ON (RCDSHRGRP.GROUP_TYPE = ?  ");
			queryStringBuffer.append(" AND RCDSHRGRP.SOURCE_GROUP_GUID = RECEIVER.GUID ");
			queryStringBuffer.append("  AND RCDSHRGRP.IS_ACTIVE = 'Y' ) ");
			// The record GUID test sits inside the LEFT JOIN condition so receivers without a
			// sharing row on the record are kept with null rights; moving it into a WHERE clause
			// would drop them.
			queryStringBuffer.append(" LEFT  JOIN " + sharingTableName + " RECVNG_OBJ_S ");
			queryStringBuffer.append(" ON     (RECVNG_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID ");
			queryStringBuffer.append(" AND RECVNG_OBJ_S.RECORD_GUID = ? ) ");
			// Also a LEFT JOIN, so the record's GUID and display name are null for receivers
			// without a sharing row.
			queryStringBuffer.append(" LEFT  JOIN " + sharingObjectPrimaryTableName +" RECVNG_OBJ ");
			queryStringBuffer.append(" ON (RECVNG_OBJ.GUID = RECVNG_OBJ_S.RECORD_GUID) ");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"getFetchPrivilegeQuery", exception.getMessage(),exception);
		}
		return queryStringBuffer.toString();
	}



	/**
	 * <p>This method is used to form Query to fetch User Alone Privilege of receiver.
	 * The record GUID and the object name are bound as the first and second parameters.</p>
	 * @param sharingTablePrimaryKeyColumnName
	 * @param sharingTableName
	 * @param sharingObjectPrimaryTableName
	 * @return query
	 * @throws AppException exception will be thrown if any Exception occurs.
	 */
	private  String formUserAlonePrivilegeQuery(String sharingTablePrimaryKeyColumnName,String sharingTableName,String sharingObjectPrimaryTableName) throws AppException {
		StringBuffer queryStringBuffer=null;
		try {
			queryStringBuffer=new StringBuffer();
			// Starts with the same twelve receiver columns as formPrivilegeQuery, then adds
			// OBJECT_ID and the receiver's object-level sums at indexes 12 to 20.
			queryStringBuffer.append(" SELECT RECVNG_OBJ.GUID AS RECVNG_OBJ_RECORD_GUID,");
			queryStringBuffer.append(" RECVNG_OBJ.DISPLAY_NAME AS RECVNG_OBJ_RECORD_DISPLAY_NAME, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_READ AS RECEIVER_HAS_READ_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_UPDATE AS RECEIVER_HAS_UPDATE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_DELETE AS RECEIVER_HAS_DELETE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_SHARE AS RECEIVER_HAS_SHARE_RECLP, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.PRIVATE_PRIVILEGE AS RECEIVER_PVT_PRIVILEGE_RECLP, ");
			queryStringBuffer.append(" RCDSHRGRP.RCD_SHR_GROUP_ID AS RECEIVER_RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append(" RECEIVER.GUID AS RECEIVER_GUID, ");
			queryStringBuffer.append(" RECEIVER.DISPLAY_NAME AS RECEIVER_DISPLAY_NAME, ");
			queryStringBuffer.append(" RCDSHRGRP.GROUP_TYPE AS RECEIVER_TYPE, ");
			queryStringBuffer.append(" RECVNG_OBJ_S. " +sharingTablePrimaryKeyColumnName +" AS RECEIVER_SHARING_ID, ");
			queryStringBuffer.append(" OBJ.OBJECT_ID, ");
			queryStringBuffer.append(" SUM(OBJ_S.CAN_READ_ALL) AS RECEIVER_CAN_READ_ALL_OBJLP, ");
			queryStringBuffer.append("SUM(OBJ_S.CAN_UPDATE_ALL) AS RECEIVER_CAN_UPDATE_ALL_OBJLP, ");
			queryStringBuffer.append(" SUM(OBJ_S.CAN_CREATE) AS RECEIVER_CAN_CREATE_OBJLP, ");
			queryStringBuffer.append(" SUM(OBJ_S.CAN_READ) AS RECEIVER_CAN_READ_OBJLP, ");
			queryStringBuffer.append("  SUM(OBJ_S.CAN_UPDATE) AS RECEIVER_CAN_UPDATE_OBJLP, ");
			queryStringBuffer.append(" SUM(OBJ_S.CAN_DELETE) AS RECEIVER_CAN_DELETE_OBJLP, ");
			queryStringBuffer.append(" SUM(OBJ_S.CAN_SHARE) AS RECEIVER_CAN_SHARE_OBJLP, ");
			queryStringBuffer.append(" SUM(OBJ_S.PRIVATE_PRIVILEGE) AS RECEIVER_PVT_PRIVILEGE_OBJLP ");
			// Receivers here are always users, tied to their USER_ALONE sharing group, so no group
			// table or group type parameter is needed.
			queryStringBuffer.append(" FROM   COR_USERS RECEIVER ");
			queryStringBuffer.append(" INNER  JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			queryStringBuffer.append(" ON  (RCDSHRGRP.GROUP_TYPE = 'USER_ALONE' AND ");
			queryStringBuffer.append(" RCDSHRGRP.SOURCE_GROUP_GUID = RECEIVER.GUID ");
			queryStringBuffer.append(" AND RCDSHRGRP.IS_ACTIVE = 'Y' ) ");
			// The record GUID is the first placeholder and sits inside the LEFT JOIN condition,
			// keeping users who have no sharing row on the record.
			queryStringBuffer.append(" LEFT   JOIN " + sharingTableName + " RECVNG_OBJ_S ");
			queryStringBuffer.append("ON(RECVNG_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID AND ");
			queryStringBuffer.append(" RECVNG_OBJ_S.RECORD_GUID = ?) ");
			queryStringBuffer.append("LEFT   JOIN " + sharingObjectPrimaryTableName + " RECVNG_OBJ ");
			queryStringBuffer.append(" ON  (RECVNG_OBJ.GUID = RECVNG_OBJ_S.RECORD_GUID) ");
			// These inner joins keep only users with an active responsibility on the named object,
			// the second placeholder; the SUMs add the object-level rights across all such
			// responsibilities.
			queryStringBuffer.append(" INNER  JOIN COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer.append(" ON  (USRRESP_A.USER_ID_P = RECEIVER.USER_ID) ");
			queryStringBuffer.append(" INNER  JOIN COR_RESPONSIBILITIES RESP ");
			queryStringBuffer.append(" ON (USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER  JOIN COR_OBJECT_RESPONSIBILITY_S OBJ_S ");
			queryStringBuffer.append(" ON  (RESP.RESPONSIBILITY_ID = OBJ_S.RESPONSIBILITY_ID) ");
			queryStringBuffer.append(" INNER  JOIN PFM_OBJECTS OBJ ");
			queryStringBuffer.append("ON (OBJ.GUID = OBJ_S.OBJECT_GUID) ");
			queryStringBuffer.append("WHERE  RESP.IS_ACTIVE = 'Y' ");
			queryStringBuffer.append(" AND OBJ.OBJECT_NAME = ? ");
			// Every non-aggregated column is grouped so each receiver's sharing row yields one row
			// carrying that receiver's summed object-level rights.
			queryStringBuffer.append(" GROUP  BY RECVNG_OBJ.GUID, RECVNG_OBJ.DISPLAY_NAME, RECVNG_OBJ_S.CAN_READ, ");
			queryStringBuffer.append(" RECVNG_OBJ_S.CAN_UPDATE, RECVNG_OBJ_S.CAN_DELETE, ");
			queryStringBuffer.append("RECVNG_OBJ_S.CAN_SHARE, RECVNG_OBJ_S.PRIVATE_PRIVILEGE, ");
			queryStringBuffer.append(" RCDSHRGRP.RCD_SHR_GROUP_ID, RECEIVER.GUID, RECEIVER.DISPLAY_NAME, ");
			queryStringBuffer.append("RCDSHRGRP.GROUP_TYPE, RECVNG_OBJ_S."+sharingTablePrimaryKeyColumnName+", OBJ.OBJECT_ID ");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"getFetchUserAlonePrivilege", exception.getMessage(),exception);
		}
		return queryStringBuffer.toString();
	}
	/**
	 * <p>This method is used to fetch the display names of the private privileges of the given object.</p>
	 * @param pfmObjectName
	 * @param session
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public List<String> fetchPrivatePrivilegeObjectDisplayNameList(String pfmObjectName, Session session) throws AppException {
		int parameterIndex = 0;
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		List<String> privatePrivilegeObjectDisplayNameValueMapList = null;
		try {
			queryStringBuffer = new StringBuffer();
			privatePrivilegeObjectDisplayNameValueMapList = new ArrayList<>();	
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
			// The object is matched by name case-insensitively inside the join, so for example a
			// lower-case table name still finds an upper-case object name.
			queryStringBuffer.append(" (UPPER(PFMOBJ.OBJECT_NAME) = UPPER(?) AND PFMOBJ.OBJECT_ID = COPA.OBJECT_ID_P) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");
			// Newest association first, the same order as the id-based lookups.
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");                   
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(parameterIndex++, pfmObjectName);
			// Returns one display-name String per private privilege; fetchRecordSharing and
			// fetchPrivilege use only the list's size to build their "01" padding.
			privatePrivilegeObjectDisplayNameValueMapList = query.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchPrivatePrivilegeObjectDisplayNameList", exception.getMessage(), exception);
		}
		return privatePrivilegeObjectDisplayNameValueMapList;
	}

}
