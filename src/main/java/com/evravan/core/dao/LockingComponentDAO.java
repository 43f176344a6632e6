/*
 * Builds a JSON description of who created a record and who holds its version lock, for a record
 * given by object name and record id. fetchLockingComponentDetails resolves the object name to its
 * PFM object id, table name and id column. It then calls formLockingInfo on the same connection,
 * which queries that table joined with user profiles and version info. The outer method owns and
 * closes the connection, while the inner one closes only its own statement and result set, and
 * both wrap failures in AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class LockingComponentDAO {
	
	/**
	 * This method is used to fetch and return lockingComponentDetails as String
	 * 
	 * @param objectDataId
	 * @param objectName
	 * @param organizationId
	 * @param loggedInUserId
	 * @return String
	 * @throws AppException
	 */
	public String fetchLockingComponentDetails(int objectDataId, String objectName, int organizationId, int loggedInUserId) throws AppException {
		String returnJson = "";
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer query = null;
		// This is the PFM object id, which is separate from the record id passed in as objectDataId.
		int pfmObjectId=0;
		String tableName="", idFieldName="";
		query = new StringBuffer();
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			
			query.append(" SELECT O.OBJECT_ID AS \"OBJECT_ID\", ");
			query.append(" E.TABLE_NAME AS \"TABLE_NAME\", ");
			query.append(" E.ID_FIELD_NAME AS \"ID_FIELD_NAME\" ");
			query.append(" FROM PFM_OBJECTS O, PFM_ENTITIES E ");
			query.append(" WHERE O.OBJECT_ID = E.OBJECT_ID ");
			query.append(" AND O.OBJECT_NAME = ? ");
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setString(1, objectName);
			resultSet = preparedStatement.executeQuery();
			// Each matching PFM row runs formLockingInfo and overwrites returnJson, so the last
			// row wins. An unknown object name leaves the empty string as the result.
			while(resultSet.next()) {
				pfmObjectId= resultSet.getInt("OBJECT_ID");
				tableName = resultSet.getString("TABLE_NAME");
				idFieldName = resultSet.getString("ID_FIELD_NAME");
				// Passes the PFM object id as objectId and the caller's objectDataId as
				// recordPrimaryId. The shared connection stays owned by this method.
				returnJson=formLockingInfo(connection, pfmObjectId, objectDataId, tableName, idFieldName,loggedInUserId);
			}
		} catch (AppException e) {
			// An AppException from formLockingInfo is rethrown as is, so it is not wrapped a
			// second time.
			throw e;
		} catch (Exception e) {
			throw new AppException("LockingComponentDAO", "fetchLockingComponentDetails", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException("LockingComponentDAO", "fetchLockingComponentDetails", e.getMessage(), e);
			}
		}
		return returnJson;
	}

	/**
	 * This method is used to fetch lockingObjectDetails and return as jsonObject(String)
	 * 
	 * @param connection
	 * @param objectId
	 * @param recordPrimaryId
	 * @return String
	 * @throws AppException
	 */
	private String formLockingInfo(Connection connection, int objectId, int recordPrimaryId, String tableName, String idFieldName, int loggedInUserId) throws AppException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer query = new StringBuffer();
		JsonObject jsonObject= new JsonObject();
		String createdPhoto = "";
		String lockedPhoto = "";
		try {
			query.append(" SELECT ");
			query.append(" CU.USER_ID AS \"CREATED_BY_ID\", ");
			query.append(" CU.DISPLAY_NAME AS \"CREATED_BY\", CU.PHOTO AS \"CREATED_PHOTO\", ");
			query.append(" VI.VERSION_NUMBER AS \"VERSION_NUMBER\", ");
			// CREATED_ON and LAST_MODIFIED_ON are divided by 1000 before TO_TIMESTAMP, which takes
			// seconds. For example, a stored 1500 becomes 1.5 seconds.
			query.append(" TO_CHAR(TO_TIMESTAMP((OBJ.CREATED_ON)/1000),'dd-Mon-yyyy HH12:MI:SS AM') AS \"CREATED_ON\", ");
			query.append(" LU.DISPLAY_NAME AS \"LOCKED_BY\", LU.PHOTO AS \"LOCKED_PHOTO\", "); 
			query.append(" LU.USER_ID AS \"LOCKED_BY_ID\", ");
			// LOCKED_ON is the record's last-modified time. No separate lock timestamp is read.
			query.append(" TO_CHAR(TO_TIMESTAMP((OBJ.LAST_MODIFIED_ON)/1000),'dd-Mon-yyyy HH12:MI:SS AM') AS \"LOCKED_ON\" ");
			query.append(" FROM ");
			// The table and id column come from PFM_ENTITIES and are concatenated in, because
			// identifiers cannot be bound. Only the object id and the record id are parameters.
			query.append(tableName+" OBJ ");
			query.append(" LEFT JOIN COR_USER_PROFILES CU ");
			query.append(" ON (OBJ.CREATED_BY = CU.USER_ID) ");
			query.append(" LEFT JOIN COR_OBJ_DATA_VERSION_INFO VI ");
			// Left joins keep the record even when it has no creator profile or version row. The
			// version row must belong to this PFM object id, and when it is missing the locker
			// columns come back null.
			query.append(" ON (OBJ.GUID = VI.OBJECT_DATA_GUID AND VI.OBJECT_ID = ?) ");
			query.append(" LEFT JOIN COR_USER_PROFILES LU ");
			query.append(" ON (VI.LOCKED_BY = LU.USER_ID) ");
			query.append(" WHERE OBJ."+idFieldName+" = ? "); 
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, objectId);
			preparedStatement.setInt(2, recordPrimaryId);
			resultSet = preparedStatement.executeQuery();
			System.out.println("objectId === > "+objectId+" - "+"objectDataId === > "+recordPrimaryId);
			// Only the first row is used.
			if(resultSet.next()) {
				if (resultSet.getBytes("CREATED_PHOTO") != null) {
					// Photo bytes become a String in the platform default charset. A null photo
					// leaves the empty string.
					createdPhoto = new String(resultSet.getBytes("CREATED_PHOTO"));
				}
				if (resultSet.getBytes("LOCKED_PHOTO") != null) {
					lockedPhoto = new String(resultSet.getBytes("LOCKED_PHOTO"));
				}
				jsonObject.addProperty("createdBy",resultSet.getString("CREATED_BY"));
				jsonObject.addProperty("createdById",resultSet.getString("CREATED_BY_ID"));
				jsonObject.addProperty("createdOn",resultSet.getString("CREATED_ON"));
				jsonObject.addProperty("createdByPhoto", createdPhoto);
				jsonObject.addProperty("versionNumber",resultSet.getString("VERSION_NUMBER"));
				jsonObject.addProperty("lockedBy",resultSet.getString("LOCKED_BY"));
				jsonObject.addProperty("lockedById",resultSet.getString("LOCKED_BY_ID"));
				jsonObject.addProperty("lockedOn",resultSet.getString("LOCKED_ON"));
				jsonObject.addProperty("lockedByPhoto",lockedPhoto);
				jsonObject.addProperty("loggedUserId", loggedInUserId);
			}else{
				// When the record is not found, every text field is empty and both ids are the
				// number 0, whereas the found branch writes the ids as strings.
				jsonObject.addProperty("createdBy","");
				jsonObject.addProperty("createdOn","");
				jsonObject.addProperty("createdByPhoto",createdPhoto);
				jsonObject.addProperty("versionNumber", "");
				jsonObject.addProperty("lockedBy","");
				jsonObject.addProperty("lockedOn","");
				jsonObject.addProperty("lockedByPhoto", lockedPhoto);
				jsonObject.addProperty("loggedUserId", loggedInUserId);
				jsonObject.addProperty("createdById", 0);
				jsonObject.addProperty("lockedById", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("LockingComponentDAO", "formLockingInfo", e.getMessage(), e);
		} finally {
			try {
				// Passing null for the connection closes only the statement and result set,
				// leaving the caller's connection open for its remaining rows.
				DatabaseUtilities.close(null, preparedStatement, resultSet);
			} catch (SQLException e) {
				throw new AppException("LockingComponentDAO", "formLockingInfo", e.getMessage(), e);
			}
		}
		return jsonObject.toString();
	}
}
