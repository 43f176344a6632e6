/*
 * Reads and updates record-sharing settings for one organization's data: active responsibilities,
 * the objects that allow record sharing, each object's 'Private' privileges, and the
 * per-responsibility grants stored in COR_OBJECT_RESPONSIBILITY_S. It also saves grant entities
 * and recomputes the privilege columns on owner rows of an object's sharing table, with one
 * statement for PostgreSQL and one for Oracle. The class holds no state, and each method builds
 * its own SQL text. Queries run by one of three routes: SpringUtils, a JDBC connection opened and
 * closed inside the method, or a Hibernate Session the caller supplies and whose transaction the
 * caller controls. Every failure is rethrown as AppException carrying this class's name and a
 * method name.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.SpringUtils;
import com.evravan.core.entity.ObjectResponsibilitySharingEO;
import com.evravan.core.vo.ObjectResponsibilitySharingVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * This class is used for fetching Object details 
 */
public class ObjectResponsibilitySharingDAO {

	/**
	 * This method is used to return the responsibilities List
	 * 
	 */
	public List<Map<String,Object>> getResponsibilitiesDetails(int organizationId) throws AppException{
		StringBuffer queryStringBuffer = null;
		SpringUtils springUtils = null;
		List<Map<String,Object>> objectValueMapList = null;
		try {
			queryStringBuffer = new StringBuffer();
			// A SpringUtils is created for each call and bound to the organization, so the query
			// runs against that organization's database; queryForList returns each row as a map of
			// column name to value.
			springUtils = new SpringUtils(organizationId);
			queryStringBuffer.append(" SELECT * ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_RESPONSIBILITIES ");
			// Only active responsibilities are returned, sorted by RESPONSIBILITY_NAME; when none
			// match, the result is whatever queryForList returns for no rows.
			queryStringBuffer.append(" WHERE IS_ACTIVE = 'Y' ");
			queryStringBuffer.append(" ORDER BY RESPONSIBILITY_NAME ");
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString());
		} catch (Exception exception) {
			// Any failure, including a failure to build SpringUtils, is wrapped so callers only
			// need to handle AppException.
			throw new AppException(this.getClass().getName(),"getResponsibilitiesDetails",exception.getMessage(), exception);
		}
		return objectValueMapList;
	}
	
	/**
	 * This method is used to fetch first level object details
	 * 
	 */
	public List<Map<String,Object>> fetchObjectDetail(int organizationId) throws AppException{
		StringBuffer queryStringBuffer = null;
		List<Map<String,Object>> objectValueMapList = null;
		SpringUtils springUtils = null;
		try{
			queryStringBuffer = new StringBuffer();
			springUtils = new SpringUtils(organizationId);
			queryStringBuffer.append(" SELECT * ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" PFM_OBJECTS ");
			// Because SQL '!=' is never true against NULL, rows with a NULL OBJECT_TYPE are
			// excluded along with ASSIGNMENT rows. fetchObjectPrivilegeDetail (for object 0) and
			// fetchObjectListWithPrivatePrivilege apply this same sharable-object filter.
			queryStringBuffer.append(" WHERE OBJECT_TYPE !='ASSIGNMENT' AND IS_RECORD_SHARING_ALLOWED = 'Y' ");
			queryStringBuffer.append(" ORDER BY DISPLAY_NAME ");
			objectValueMapList = springUtils.queryForList(queryStringBuffer.toString());
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"fetchObjectDetail",exception.getMessage(), exception);
		}
		
		return objectValueMapList;
	}
	
	/**
	 * This method is used to fetch object's privilege details
	 * 
	 */
	public List<Object[]> fetchObjectPrivilegeDetail(Session session,int objectId) throws AppException{
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		List<Object[]> objectValueMapList = null;
		try{
			queryStringBuffer = new StringBuffer();
			objectValueMapList = new ArrayList<>();
			queryStringBuffer.append(" SELECT  ");
			// An objectId of 0 means "all sharable objects"; in that case the same privilege can
			// be reached through several assignment rows, and DISTINCT collapses the repeats.
			if(objectId == 0)
				queryStringBuffer.append(" DISTINCT ");
			queryStringBuffer.append(" COP.PRIVILEGE_NAME, ");
			queryStringBuffer.append(" COP.DISPLAY_NAME ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			// The join to PFM_OBJECTS is only needed in the all-objects case, to limit assignments
			// to objects that fetchObjectDetail would list.
			if(objectId == 0) {
				queryStringBuffer.append(" INNER JOIN PFM_OBJECTS PMO ");
				queryStringBuffer.append(" ON (PMO.OBJECT_ID = COPA.OBJECT_ID_P AND PMO.OBJECT_TYPE !='ASSIGNMENT' ");
				queryStringBuffer.append(" AND PMO.IS_RECORD_SHARING_ALLOWED = 'Y' ) ");
			}
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE = 'Private' ");
			// For a single object, its id is bound and rows come back by highest
			// OBJECT_PRIVILEGE_A_ID first. Otherwise the query is grouped by assignment id, name
			// and display name. Because the assignment id is not selected, two assignments of
			// privilege X yield two identical (X, display) rows, and DISTINCT reduces them to one.
			if(objectId != 0){
				queryStringBuffer.append(" AND COPA.OBJECT_ID_P = ? ");
				queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");
				
			}
			else
				queryStringBuffer.append("GROUP BY COPA.OBJECT_PRIVILEGE_A_ID,COP.PRIVILEGE_NAME,COP.DISPLAY_NAME ");
		
			query = session.createSQLQuery(queryStringBuffer.toString());
			// The Hibernate SQLQuery positional parameters are 0-based here. The parameter is
			// bound only when the placeholder was appended, which keeps the parameter count in
			// step with the SQL text.
			if(objectId !=0)
			query.setParameter(0, objectId);
			
			// Each element is an Object[] of {PRIVILEGE_NAME, DISPLAY_NAME} in select order; the
			// empty list created above is replaced by the query's own list.
			objectValueMapList = query.list();
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"fetchObjectPrivilegeDetail",exception.getMessage(), exception);
		}
		
		return objectValueMapList;
	}
	
	/**
	 * This method is used to fetch record level responsibility Details
	 * 
	 */
	public List<ObjectResponsibilitySharingVO> fetchObjectResponsibilityList(String objectGUID,int organizationId,int responsiblityId) throws AppException{
		StringBuffer queryStringBuffer = null;
		List<ObjectResponsibilitySharingVO> objectValueMapList = null;
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		int parameterIndex = 0;
		ObjectResponsibilitySharingVO objectResponsibilitySharingVO = null;
		try{
			// This connection belongs to the method and is released in the finally block below on
			// both the success and the failure path.
			connection = DatabaseUtilities.getDBConnection(organizationId);
			queryStringBuffer = new StringBuffer();
			objectValueMapList = new ArrayList<>();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" CORS.CAN_CREATE, ");
			queryStringBuffer.append(" CORS.CAN_DELETE, ");
			queryStringBuffer.append(" CORS.CAN_READ, ");
			queryStringBuffer.append(" CORS.CAN_UPDATE, ");
			queryStringBuffer.append(" CORS.CAN_SHARE, ");
			queryStringBuffer.append(" CORS.CAN_MANAGE_ALL, ");
			queryStringBuffer.append(" CORS.CAN_READ_ALL, ");
			queryStringBuffer.append(" CORS.CAN_UPDATE_ALL, ");
			queryStringBuffer.append(" CORS.OBJECT_GUID,");
			queryStringBuffer.append(" CORS.PRIVATE_PRIVILEGE,");
			queryStringBuffer.append(" CORS.RESPONSIBILITY_ID, ");
			queryStringBuffer.append(" CORS.OBJECT_RESPONSIBILITY_S_ID");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_RESPONSIBILITY_S CORS ");
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" PFM_OBJECTS PFMO ");
			queryStringBuffer.append(" ON (PFMO.GUID = CORS.OBJECT_GUID) ");
			queryStringBuffer.append(" WHERE ");
			// A non-zero responsibility id takes precedence, and objectGUID is then ignored. Only
			// with id 0 is the filter by object GUID used. The inner join to PFM_OBJECTS drops
			// grants whose OBJECT_GUID matches no object.
			if(responsiblityId != 0)
				queryStringBuffer.append(" CORS.RESPONSIBILITY_ID = ? ");
			else
				queryStringBuffer.append(" CORS.OBJECT_GUID = ? ");
			
			preparedStatement = connection.prepareStatement(queryStringBuffer.toString());
			// Exactly one placeholder exists in either branch, so the pre-increment binds at JDBC
			// index 1.
			if(responsiblityId != 0){
				preparedStatement.setInt(++parameterIndex, responsiblityId);
			}
			else{
				preparedStatement.setString(++parameterIndex, objectGUID);
			}
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();
				// ResultSet.getInt returns 0 for SQL NULL, so a missing flag reads the same as
				// "not granted".
				objectResponsibilitySharingVO.setCanDelete(resultSet.getInt("CAN_DELETE"));
				objectResponsibilitySharingVO.setCanRead(resultSet.getInt("CAN_READ"));
				objectResponsibilitySharingVO.setCanReadAll(resultSet.getInt("CAN_READ_ALL"));
				objectResponsibilitySharingVO.setCanShare(resultSet.getInt("CAN_SHARE"));
				objectResponsibilitySharingVO.setCanManageAll(resultSet.getInt("CAN_MANAGE_ALL"));
				objectResponsibilitySharingVO.setCanUpdate(resultSet.getInt("CAN_UPDATE"));
				objectResponsibilitySharingVO.setCanUpdateAll(resultSet.getInt("CAN_UPDATE_ALL"));
				// PRIVATE_PRIVILEGE is read as a decimal and converted with toBigInteger, which
				// drops any fractional part; for example, 12.0 becomes 12.
				objectResponsibilitySharingVO.setPrivatePrivilege(resultSet.getBigDecimal("PRIVATE_PRIVILEGE").toBigInteger());
				objectResponsibilitySharingVO.setCanCreate(resultSet.getInt("CAN_CREATE"));
				// The VO's generic fields carry this query's keys: columnGUID holds the object
				// GUID, and columnId (next line) holds the responsibility id.
				objectResponsibilitySharingVO.setColumnGUID(resultSet.getString("OBJECT_GUID"));
				objectResponsibilitySharingVO.setColumnId(resultSet.getInt("RESPONSIBILITY_ID"));
				objectResponsibilitySharingVO.setObjectResponsibilitySId(resultSet.getInt("OBJECT_RESPONSIBILITY_S_ID"));
				objectValueMapList.add(objectResponsibilitySharingVO);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"fetchObjectResponsibilityList",exception.getMessage(), exception);
		}finally{
			try {
				// Closing runs whether or not the query succeeded, and a failure while closing is
				// also rethrown as AppException.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(),"fetchObjectResponsibilityList",exception.getMessage(), exception);
			}
		}
		return objectValueMapList;
	}

	/**
	 * This method is used to save object responsibility sharing information to corresponding table
	 * 
	 */
	public boolean save(ObjectResponsibilitySharingEO objectResponsibilitySharingEO,Session session) throws AppException{
		boolean isInserted = false;
		try{
			// Hibernate merge copies the state onto a managed instance and returns that instance.
			// The local variable is re-pointed to it, while the caller's object is not attached to
			// the session.
			objectResponsibilitySharingEO = (ObjectResponsibilitySharingEO)session.merge(objectResponsibilitySharingEO);
			if(objectResponsibilitySharingEO!=null){
				isInserted = true;
			}
			// Flushing forces the SQL to run now, so constraint or database errors are raised
			// inside this try and become AppException. Commit is left to whoever owns the
			// session's transaction.
			session.flush();
		
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"save",exception.getMessage(), exception);
		}
		// The result is true whenever merge returned an instance and the flush did not throw.
		return isInserted;
	}
	
	/**
	 * This method is used to update record level private privilege table for Postgres Database
	 * 
	 */
	public boolean updateOwnerRecordLevelPrivilegeForPostgres(Session session,String tableName,
			String sharingTableName,String sharingTablePrimaryKeyColumnName,
			String objectName,String isObjectOnLeft,int responsibilityId) throws AppException{
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		boolean isUpdated = false;
		try{
			queryStringBuffer = new StringBuffer();
			// The table name, sharing table name and key column are spliced into the SQL text
			// rather than bound, so they must be valid identifiers for the current schema. Only
			// objectName is a bind parameter.
			queryStringBuffer.append(new StringBuilder(" UPDATE ").append(sharingTableName).append("  OBJ_S ").toString());
			queryStringBuffer.append(" SET CAN_READ =  SHR.READ, ");
			queryStringBuffer.append(" CAN_UPDATE  =   SHR.UPDATE, ");
			queryStringBuffer.append(" CAN_SHARE   =   SHR.SHARE, ");
			queryStringBuffer.append(" CAN_DELETE =    SHR.DELETE, ");
			queryStringBuffer.append(" PRIVATE_PRIVILEGE=SHR.PRIVATE_PRIVILEGE ");
			// PostgreSQL's UPDATE ... FROM form: the derived table SHR computes new values for
			// each owner sharing row, and the final WHERE ties each SHR row back to the target row
			// OBJ_S.
			queryStringBuffer.append(" FROM ( SELECT OBJPRV.OBJECT_GUID               AS OBJECT_GUID, ");
			queryStringBuffer.append(" OBJPRV.OBJECT_ID                      AS OBJECT_ID, ");
			queryStringBuffer.append(" GIVING_OBJ.DISPLAY_NAME               AS DISPLAY_NAME, ");
			queryStringBuffer.append(" GIVING_OBJ_S.RECORD_GUID              AS RECORD_GUID, ");
			queryStringBuffer.append(" RCDSHRGRP.RCD_SHR_GROUP_ID AS RCD_SHR_GROUP_ID, ");
			// GIVER_SHARING_ID is the primary key of the giving sharing row; it is the value the
			// update matches against OBJ_S.
			queryStringBuffer.append(new StringBuilder(" GIVING_OBJ_S.").append(sharingTablePrimaryKeyColumnName).append("         AS GIVER_SHARING_ID, ").toString());
			queryStringBuffer.append(" OBJPRV.CAN_READ                       AS READ, ");
			queryStringBuffer.append(" OBJPRV.CAN_UPDATE                     AS UPDATE, ");
			queryStringBuffer.append(" OBJPRV.CAN_SHARE                      AS SHARE,  ");
			queryStringBuffer.append(" OBJPRV.CAN_DELETE                     AS DELETE, ");
			queryStringBuffer.append(" OBJPRV.PRIVATE_PRIVILEGE              AS PRIVATE_PRIVILEGE, ");
			queryStringBuffer.append(" RCDSHRGRPMBR_SUB.USER_ID                 AS USER_ID, ");
			queryStringBuffer.append(" OBJPRV.SHARING_TABLE_NAME             AS SHARING_TABLE_NAME ");
			queryStringBuffer.append(new StringBuilder(" FROM ").append(tableName).append(" GIVING_OBJ ").toString());
			queryStringBuffer.append(new StringBuilder(" INNER JOIN ").append(sharingTableName).append(" GIVING_OBJ_S ").toString());
			queryStringBuffer.append(" ON ( GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID ) ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			queryStringBuffer.append(" ON ( GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID ) ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR_SUB ");
			queryStringBuffer.append(" ON ( RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGRPMBR_SUB.RCD_SHR_GROUP_ID ) ");
			queryStringBuffer.append(" JOIN ");
			queryStringBuffer.append(" (SELECT USR.USERNAME, "); 
			queryStringBuffer.append("  OBJRESP_S.OBJECT_GUID, ");
			queryStringBuffer.append(" PFMOBJ.OBJECT_ID, ");
			queryStringBuffer.append("  PFMENT.SHARING_TABLE_NAME, ");
			queryStringBuffer.append(" RSG.RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append(" USR.USER_ID, ");
			// Each flag is OR-ed across all of a user's responsibilities for the object. For
			// example, a user with two responsibilities whose CAN_UPDATE values are 0 and 1 gets
			// SUM 1, so CAN_UPDATE is 1; if both are 0, the result is 0.
			queryStringBuffer.append(" CASE  WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 THEN 1 ELSE 0 ");
			queryStringBuffer.append(" END CAN_UPDATE, ");
			queryStringBuffer.append(" CASE  WHEN SUM(OBJRESP_S.CAN_READ) > 0  THEN 1 ELSE 0 ");
			queryStringBuffer.append("  END CAN_READ, ");
			queryStringBuffer.append(" CASE  WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 THEN 1 ELSE 0  ");
			queryStringBuffer.append(" END CAN_DELETE,  ");
			queryStringBuffer.append("  CASE WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 THEN 1 ELSE 0  ");
			queryStringBuffer.append(" END CAN_SHARE, ");
			// PRIVATE_PRIVILEGE is summed rather than capped, so values 2 and 4 from two
			// responsibilities give 6.
			queryStringBuffer.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) AS PRIVATE_PRIVILEGE  ");
			queryStringBuffer.append(" FROM COR_USERS USR  ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RSG  ");
			// Each user is joined to the sharing group of type USER_ALONE whose SOURCE_GROUP_GUID
			// is the user's GUID; users with no such group produce no OBJPRV rows.
			queryStringBuffer.append(" ON( RSG.SOURCE_GROUP_GUID = USR.GUID )  ");
			queryStringBuffer.append(" AND RSG.GROUP_TYPE        = 'USER_ALONE'  ");
			queryStringBuffer.append(" INNER JOIN COR_USER_RESP_A USRRESP_A  ");
			queryStringBuffer.append(" ON( USR.USER_ID = USRRESP_A.USER_ID_P )  ");
			queryStringBuffer.append(" INNER JOIN COR_RESPONSIBILITIES RESP  ");
			queryStringBuffer.append(" ON( USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID )  ");
			queryStringBuffer.append(" INNER JOIN COR_OBJECT_RESPONSIBILITY_S OBJRESP_S  ");
			queryStringBuffer.append("  ON( OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S )  ");
			queryStringBuffer.append(" INNER JOIN PFM_OBJECTS PFMOBJ  ");
			queryStringBuffer.append(" ON( OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID )  ");
			queryStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT  ");
			queryStringBuffer.append(" ON( PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID )  ");
			// The user list after IN is chosen by isObjectOnLeft. For null or any value other than
			// "N" or "Y", nothing follows IN, the statement does not parse, and the method throws
			// AppException.
			queryStringBuffer.append(" WHERE USR.USER_ID  IN  ");

			// With "N", the users considered are those holding responsibilityId. The int is
			// concatenated straight into the SQL, so it needs no binding.
			if(isObjectOnLeft!=null && isObjectOnLeft.equals("N")){
				queryStringBuffer.append(" (SELECT USRRESP_A.USER_ID_P ");
				queryStringBuffer.append(" FROM COR_RESPONSIBILITIES RESP ");
				queryStringBuffer.append(" INNER JOIN COR_USER_RESP_A USRRESP_A ");
				queryStringBuffer.append(" ON (RESP.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S) ");
				queryStringBuffer.append(new StringBuilder(" WHERE RESPONSIBILITY_ID = ").append(responsibilityId).append(" ").toString());
				queryStringBuffer.append("  ) ");	
			}
			else if(isObjectOnLeft!=null && isObjectOnLeft.equals("Y")){
				// With "Y", the users considered are the members of the groups attached to owner
				// rows (IS_OWNER = '1') in the given sharing table.
				queryStringBuffer.append("  (SELECT RCDSHRGRPMBR.USER_ID  ");
				queryStringBuffer.append(new StringBuilder("  FROM ").append(tableName).append(" GIVING_OBJ  ").toString());
				queryStringBuffer.append(new StringBuilder(" INNER JOIN ").append(sharingTableName).append(" GIVING_OBJ_S  ").toString());
				queryStringBuffer.append(" ON ( GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID )  ");
				queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP  ");
				queryStringBuffer.append(" ON ( GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID )  ");
				queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR  ");
				queryStringBuffer.append(" ON ( RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGRPMBR.RCD_SHR_GROUP_ID )  ");
				queryStringBuffer.append(" WHERE GIVING_OBJ_S.IS_OWNER                = '1') ");																		
			}
			// This is the only placeholder in the statement; it limits the responsibility grants
			// to the object whose OBJECT_NAME is bound below.
			queryStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = ?  ");
			queryStringBuffer.append(" GROUP BY USR.USERNAME, ");
			queryStringBuffer.append(" OBJECT_GUID,  ");
			queryStringBuffer.append(" PFMOBJ.OBJECT_ID,  ");
			queryStringBuffer.append("  PFMENT.SHARING_TABLE_NAME,  ");
			queryStringBuffer.append("  RSG.RCD_SHR_GROUP_ID,  ");
			queryStringBuffer.append(" USR.USER_ID,  ");
			queryStringBuffer.append("  OBJRESP_S.OBJECT_GUID )  ");
			// Each member of an owner row's group is paired with that member's aggregated
			// privileges. Group members without OBJPRV rows drop out because this is an inner
			// join.
			queryStringBuffer.append(" OBJPRV ON( RCDSHRGRPMBR_SUB.USER_ID = OBJPRV.USER_ID )  ");
			// Only owner sharing rows feed SHR, so only rows whose key matches an owner row's key
			// can be updated.
			queryStringBuffer.append(" AND GIVING_OBJ_S.IS_OWNER            = '1' ) AS SHR  ");
			// This correlation limits the update to sharing rows whose primary key equals some
			// SHR.GIVER_SHARING_ID. Other rows keep their current values.
			queryStringBuffer.append(new StringBuilder(" WHERE  SHR.GIVER_SHARING_ID = OBJ_S.").append(sharingTablePrimaryKeyColumnName).append(" ").toString());
			query = session.createSQLQuery(queryStringBuffer.toString());
			// objectName is bound to positional parameter 0, the single '?' appended above.
			query.setParameter(0, objectName);
			query.executeUpdate();
			// The result is true once executeUpdate returns, even if it changed zero rows. The
			// caller's session and transaction decide when the change is committed.
			isUpdated = true;
		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"updateOwnerRecordLevelPrivilege",exception.getMessage(), exception);
		}
		return isUpdated;
	}

	/**
	 * This method is used to update record level private privilege table for Oracle Database
	 * 
	 */
	public boolean updateOwnerRecordLevelPrivilegeForOracle(Session session,
			String tableName, String sharingTableName,
			String sharingTablePrimaryKeyColumnName,String objectName,
			String isObjectOnLeft,int responsibilityId) throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		boolean isUpdated = false;
		try{
			queryStringBuffer = new StringBuffer();
			// Oracle's MERGE INTO ... USING form performs the same recomputation as the PostgreSQL
			// method. It has only a WHEN MATCHED branch, so it updates existing sharing rows and
			// never inserts.
			queryStringBuffer.append(new StringBuilder(" MERGE INTO  ").append(sharingTableName).append(" OBJ_S USING ").toString());
			queryStringBuffer.append(" (SELECT OBJPRV.OBJECT_GUID         AS OBJECT_GUID, ");
			queryStringBuffer.append(" OBJPRV.OBJECT_ID                 AS OBJECT_ID, ");
			queryStringBuffer.append(" GIVING_OBJ.DISPLAY_NAME          AS DISPLAY_NAME, ");
			queryStringBuffer.append(" GIVING_OBJ_S.RECORD_GUID         AS RECORD_GUID, ");
			queryStringBuffer.append(" RCDSHRGRP.RCD_SHR_GROUP_ID       AS RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append(new StringBuilder(" GIVING_OBJ_S. ").append(sharingTablePrimaryKeyColumnName).append(" AS GIVER_SHARING_ID, ").toString());
			// Here the output aliases carry a VAL suffix, and the SET clause at the end must use
			// the same alias names.
			queryStringBuffer.append(" OBJPRV.CAN_READ                  AS READVAL, ");
			queryStringBuffer.append(" OBJPRV.CAN_UPDATE                AS UPDATEVAL, ");
			queryStringBuffer.append(" OBJPRV.CAN_SHARE                 AS SHAREVAL, ");
			queryStringBuffer.append(" OBJPRV.CAN_DELETE                AS DELETEVAL,");
			queryStringBuffer.append(" OBJPRV.PRIVATE_PRIVILEGE         AS PRIVATE_PRIVILEGE, ");
			queryStringBuffer.append(" RCDSHRGRPMBR_SUB.USER_ID         AS USER_ID, ");
			queryStringBuffer.append(" OBJPRV.SHARING_TABLE_NAME        AS SHARING_TABLE_NAME ");
			queryStringBuffer.append(new StringBuilder(" FROM ").append(tableName).append(" GIVING_OBJ ").toString());
			queryStringBuffer.append(new StringBuilder(" INNER JOIN ").append(sharingTableName).append(" GIVING_OBJ_S ").toString());
			queryStringBuffer.append(" ON ( GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID ) ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			queryStringBuffer.append(" ON ( GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID ) ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR_SUB ");
			queryStringBuffer.append(" ON ( RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGRPMBR_SUB.RCD_SHR_GROUP_ID ) ");
			queryStringBuffer.append(" JOIN ");
			queryStringBuffer.append(" (SELECT USR.USERNAME, ");
			queryStringBuffer.append(" OBJRESP_S.OBJECT_GUID, ");
			queryStringBuffer.append("  PFMOBJ.OBJECT_ID, ");
			queryStringBuffer.append("  PFMENT.SHARING_TABLE_NAME, ");
			queryStringBuffer.append(" RSG.RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append("  USR.USER_ID, ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 ");
			queryStringBuffer.append(" THEN 1 ");
			queryStringBuffer.append(" ELSE 0 ");
			queryStringBuffer.append(" END CAN_UPDATE, ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN SUM(OBJRESP_S.CAN_READ) > 0 ");
			queryStringBuffer.append(" THEN 1 ");
			queryStringBuffer.append(" ELSE 0 ");
			queryStringBuffer.append(" END CAN_READ, ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 ");
			queryStringBuffer.append(" THEN 1 ");
			queryStringBuffer.append(" ELSE 0 ");
			queryStringBuffer.append(" END CAN_DELETE, ");
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 ");
			queryStringBuffer.append(" THEN 1 ");
			queryStringBuffer.append(" ELSE 0 ");
			queryStringBuffer.append(" END CAN_SHARE, ");
			queryStringBuffer.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) AS PRIVATE_PRIVILEGE ");
			queryStringBuffer.append(" FROM COR_USERS USR ");
			queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RSG ");
			queryStringBuffer.append(" ON( RSG.SOURCE_GROUP_GUID = USR.GUID ) ");
			queryStringBuffer.append(" AND RSG.GROUP_TYPE        = 'USER_ALONE' ");
			queryStringBuffer.append("  INNER JOIN COR_USER_RESP_A USRRESP_A ");
			queryStringBuffer.append(" ON( USR.USER_ID = USRRESP_A.USER_ID_P ) ");
			queryStringBuffer.append(" INNER JOIN COR_RESPONSIBILITIES RESP ");
			queryStringBuffer.append(" ON( USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID ) ");
			queryStringBuffer.append(" INNER JOIN COR_OBJECT_RESPONSIBILITY_S OBJRESP_S ");
			queryStringBuffer.append(" ON( OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S ) ");
			queryStringBuffer.append(" INNER JOIN PFM_OBJECTS PFMOBJ ");
			queryStringBuffer.append(" ON( OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID ) ");
			queryStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ");
			queryStringBuffer.append(" ON( PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ) ");
			queryStringBuffer.append(" WHERE USR.USER_ID   IN ");

			// User selection mirrors the PostgreSQL method: "N" selects holders of
			// responsibilityId, "Y" selects members of owner-row groups, and any other value
			// leaves IN empty so the statement fails.
			if(isObjectOnLeft!=null && isObjectOnLeft.equals("N")){
				queryStringBuffer.append(" (SELECT USRRESP_A.USER_ID_P ");
				queryStringBuffer.append(" FROM COR_RESPONSIBILITIES RESP ");
				queryStringBuffer.append(" INNER JOIN COR_USER_RESP_A USRRESP_A ");
				queryStringBuffer.append(" ON (RESP.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S) ");
				queryStringBuffer.append(new StringBuilder(" WHERE RESPONSIBILITY_ID = ").append(responsibilityId).append(" ").toString());
				queryStringBuffer.append("  ) ");	
			}
			else if(isObjectOnLeft!=null && isObjectOnLeft.equals("Y")){
				// Holders of the sharing table's owner rows supply the user list when
				// isObjectOnLeft is "Y".
				queryStringBuffer.append(" (SELECT RCDSHRGRPMBR.USER_ID ");
				queryStringBuffer.append(new StringBuilder(" FROM ").append(tableName).append(" GIVING_OBJ ").toString());
				queryStringBuffer.append(new StringBuilder(" INNER JOIN ").append(sharingTableName).append(" GIVING_OBJ_S ").toString());
				queryStringBuffer.append(" ON ( GIVING_OBJ.GUID = GIVING_OBJ_S.RECORD_GUID ) ");
				queryStringBuffer.append(" INNER JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
				queryStringBuffer.append("  ON ( GIVING_OBJ_S.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID ) ");
				queryStringBuffer.append("  INNER JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR ");
				queryStringBuffer.append("  ON ( RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGRPMBR.RCD_SHR_GROUP_ID ) ");
				queryStringBuffer.append("  WHERE GIVING_OBJ_S.IS_OWNER     = '1' ");
				queryStringBuffer.append("  ) ");																		
			}
			queryStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = ?  ");
			queryStringBuffer.append(" GROUP BY USR.USERNAME, ");
			queryStringBuffer.append("  OBJECT_GUID, ");
			queryStringBuffer.append("  PFMOBJ.OBJECT_ID, ");
			queryStringBuffer.append(" PFMENT.SHARING_TABLE_NAME, ");
			queryStringBuffer.append(" RSG.RCD_SHR_GROUP_ID, ");
			queryStringBuffer.append(" USR.USER_ID, ");
			queryStringBuffer.append(" OBJRESP_S.OBJECT_GUID ");
			queryStringBuffer.append(" ) OBJPRV ON( RCDSHRGRPMBR_SUB.USER_ID = OBJPRV.USER_ID ) ");
			queryStringBuffer.append(" AND GIVING_OBJ_S.IS_OWNER               = '1' ");
			// The ON condition of the MERGE does the job of the PostgreSQL WHERE clause: a target
			// row is matched when its primary key equals SHR.GIVER_SHARING_ID.
			queryStringBuffer.append(new StringBuilder(" ) SHR ON (SHR.GIVER_SHARING_ID          = OBJ_S.").append(sharingTablePrimaryKeyColumnName).append(" ) ").toString());
			// Matched rows get read, update, share and delete flags plus the summed private
			// privilege value; CAN_CREATE and the *_ALL columns are not touched.
			queryStringBuffer.append(" WHEN MATCHED THEN ");
			queryStringBuffer.append(" UPDATE ");
			queryStringBuffer.append(" SET CAN_READ       = SHR.READVAL, ");
			queryStringBuffer.append(" CAN_UPDATE       = SHR.UPDATEVAL, ");
			queryStringBuffer.append(" CAN_SHARE        = SHR.SHAREVAL, ");
			queryStringBuffer.append(" CAN_DELETE       = SHR.DELETEVAL, ");
			queryStringBuffer.append("PRIVATE_PRIVILEGE=SHR.PRIVATE_PRIVILEGE ");
			query = session.createSQLQuery(queryStringBuffer.toString());
			// The object name fills the single positional parameter at index 0.
			query.setParameter(0, objectName);
			query.executeUpdate();
			// As with the PostgreSQL variant, success means only that the statement ran without
			// error, not that any row changed.
			isUpdated = true;

		}catch(Exception exception){
			throw new AppException(this.getClass().getName(),"updateOwnerRecordLevelPrivilegeForOracle",exception.getMessage(), exception);
		}
		return isUpdated;
	}
	
	/**
	 * This method is used to fetch object list whether a object has a private privilege or not
	 * 
	 */
	public List<ObjectResponsibilitySharingVO> fetchObjectListWithPrivatePrivilege(int organizationId) throws AppException{
		StringBuffer queryStringBuffer = null;
		List<ObjectResponsibilitySharingVO> objectValueMapList = null;
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		ObjectResponsibilitySharingVO  objectResponsibilitySharingVO = null;
		List<String> privatePrivilegeNameList = null;
		Map<String,ObjectResponsibilitySharingVO> objectResponsibilitySharingVOMap = null;
		String guid = "";
		int objectId = 0;
		String objectName = "";
		String displayName = "";
		String privilegeName = "";
		String hasPrivatePrivilege = "";
		try{
			connection = DatabaseUtilities.getDBConnection(organizationId);
			objectResponsibilitySharingVOMap = new LinkedHashMap<String,ObjectResponsibilitySharingVO>();
			queryStringBuffer = new StringBuffer();
			// DISTINCT applies to the whole selected row, including OBJECT_PRIVILEGE_A_ID, so one
			// object can still yield several rows: one per assignment.
			queryStringBuffer.append(" SELECT DISTINCT PFM.OBJECT_NAME, ");
			queryStringBuffer.append(" PFM.OBJECT_ID,PFM.GUID, ");
			queryStringBuffer.append(" PFM.DISPLAY_NAME, ");
			queryStringBuffer.append(" COP.PRIVILEGE_NAME, ");
			queryStringBuffer.append(" COPA.OBJECT_PRIVILEGE_A_ID,");
			// The flag is 'Y' when the object appears in any assignment whose privilege mode is
			// 'Private', and 'N' otherwise. All rows of an object carry the same flag.
			queryStringBuffer.append(" CASE ");
			queryStringBuffer.append(" WHEN PFM.OBJECT_ID IN ");
			queryStringBuffer.append(" (SELECT COPA.OBJECT_ID_P ");
			queryStringBuffer.append(" FROM COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" INNER JOIN COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");
			queryStringBuffer.append(" WHERE COP.PRIVILEGE_MODE = 'Private' ");
			queryStringBuffer.append(" ) ");
			queryStringBuffer.append(" THEN 'Y' ");
			queryStringBuffer.append(" ELSE 'N' ");
			queryStringBuffer.append(" END AS PRIVATE_PRIVILEGE ");
			queryStringBuffer.append(" FROM PFM_OBJECTS PFM ");
			// Both joins are LEFT joins, and the 'Private' test sits in the COP join condition. An
			// object with no private privileges still returns a row, with a NULL PRIVILEGE_NAME.
			queryStringBuffer.append(" LEFT JOIN COR_OBJECT_PRIVILEGE_A COPA ");
			queryStringBuffer.append(" ON(COPA.OBJECT_ID_P = PFM.OBJECT_ID) ");
			queryStringBuffer.append(" LEFT JOIN COR_OBJECT_PRIVILEGES COP ");
			queryStringBuffer.append(" ON(COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID ");
			queryStringBuffer.append(" AND COP.PRIVILEGE_MODE = 'Private') ");
			queryStringBuffer.append("  WHERE PFM.OBJECT_TYPE !='ASSIGNMENT' ");
			queryStringBuffer.append(" AND PFM.IS_RECORD_SHARING_ALLOWED = 'Y' ");
			// Rows arrive grouped by display name with the highest assignment id first. That order
			// carries into both the returned list and each name list.
			queryStringBuffer.append(" ORDER BY PFM.DISPLAY_NAME,COPA.OBJECT_PRIVILEGE_A_ID DESC");
			preparedStatement = connection.prepareStatement(queryStringBuffer.toString());
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				// A new list is made for every row, but it is only kept when the row starts a new
				// object.
				privatePrivilegeNameList = new ArrayList<>();
				guid = resultSet.getString("GUID");
				objectId = resultSet.getInt("OBJECT_ID");
				objectName = resultSet.getString("OBJECT_NAME");
				displayName = resultSet.getString("DISPLAY_NAME");
				privilegeName = resultSet.getString("PRIVILEGE_NAME");
				hasPrivatePrivilege = resultSet.getString("PRIVATE_PRIVILEGE");
				// Rows are folded by GUID into a LinkedHashMap so that each object yields one VO,
				// in first-seen order. For example, rows (g, 'P2'), (g, NULL), (g, 'P1') give one
				// VO with names [P2, P1]. An object with no assignments gives an empty list and
				// flag 'N'.
				if(!objectResponsibilitySharingVOMap.containsKey(guid)){
					objectResponsibilitySharingVO = new ObjectResponsibilitySharingVO();
					objectResponsibilitySharingVO.setColumnGUID(guid);
					objectResponsibilitySharingVO.setColumnId(objectId);
					objectResponsibilitySharingVO.setColumnFieldValue(objectName);
					objectResponsibilitySharingVO.setObjectDisplayName(displayName);
					// Object-level values are taken from the first row for a GUID only; later rows
					// for the same GUID contribute only privilege names.
					objectResponsibilitySharingVO.setHasPrivatePrivilege(hasPrivatePrivilege);
					if(privilegeName!=null && !privilegeName.equals(""))
						privatePrivilegeNameList.add(privilegeName);
					objectResponsibilitySharingVO.setPrivatePrivilegeName(privatePrivilegeNameList);
					objectResponsibilitySharingVOMap.put(guid,objectResponsibilitySharingVO);
				}
				else{
					// Repeat rows only append their non-empty privilege name. The same name can
					// appear twice when it is assigned through two assignment rows.
					objectResponsibilitySharingVO = objectResponsibilitySharingVOMap.get(guid);
					if(privilegeName!=null && !privilegeName.equals(""))
						objectResponsibilitySharingVO.getPrivatePrivilegeName().add(privilegeName);
				}
			}
			// Map values keep insertion order, so the list follows the query's display-name order;
			// with no matching objects the list is empty.
			objectValueMapList = new ArrayList<>(objectResponsibilitySharingVOMap.values());
			
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"fetchObjectListWithPrivatePrivilege",exception.getMessage(), exception);
		}finally{
			try {
				// Closing runs whether or not the query succeeded, and a failure while closing is
				// rethrown as AppException.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(),"fetchObjectListWithPrivatePrivilege",exception.getMessage(), exception);
			}
		}
		
		return objectValueMapList;
	}
}
