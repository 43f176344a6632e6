/*
 * Looks up one platform object by name in an organization's database. The object name,
 * organization and optional user are read from the JSON request. They are matched against
 * PFM_OBJECTS joined to PFM_ENTITIES, and the first row is mapped into a PfmEntityVO. The method
 * returns null when no row matches.
 */
package com.evravan.appplatform.business;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.evravan.appplatform.contract.PfmObjectContract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.DatabaseUtilities;
import com.google.gson.JsonObject;

/**
 * @name PfmObjectBusiness
 * @description Reads a platform object's definition from PFM_OBJECTS and its PFM_ENTITIES row in the
 *              organization's database.
 */
public class PfmObjectBusiness implements PfmObjectContract {

	@Override
	public PfmEntityVO fetchObject(JsonObject request) throws AppException, SQLException {
		String objectName = null;
		int orgId = 0;
		int userId = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PfmEntityVO pfmEntityVO = null;
		StringBuilder query = null;
		try {
			// A missing key makes get return null and the call throw NullPointerException; a value
			// that is not a number throws NumberFormatException. Both are RuntimeExceptions and
			// are wrapped in an AppException.
			objectName = request.get("objectName").getAsString();
			orgId = request.get("orgId").getAsInt();
			// userId is optional and defaults to 0.
			userId = request.has("userId") ? request.get("userId").getAsInt() : 0;
		} catch (RuntimeException exception) {
			throw new AppException(getClass().getName(), "fetchObject",
					"The request must name objectName and orgId: " + exception.getMessage(), exception);
		}
		query = new StringBuilder();
		query.append(" SELECT OBJ.OBJECT_NAME, OBJ.DISPLAY_NAME, OBJ.DESCRIPTION, OBJ.OBJECT_TYPE, OBJ.GUID, ");
		query.append(" ENT.TABLE_NAME, ENT.SHARING_TABLE_NAME, ENT.ID_FIELD_NAME, ENT.PRIMARY_FIELD_NAME, ");
		query.append(" ENT.PRIMARY_FIELD_LABEL ");
		query.append(" FROM PFM_OBJECTS OBJ ");
		// An inner join, so an object without a PFM_ENTITIES row is not found and the method
		// returns null.
		query.append(" INNER JOIN PFM_ENTITIES ENT ON (OBJ.OBJECT_ID = ENT.OBJECT_ID) ");
		// The name is bound as a parameter, not concatenated into the SQL.
		query.append(" WHERE OBJ.OBJECT_NAME = ? ");
		try {
			// Each organization has its own connection, chosen by orgId.
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setString(1, objectName);
			resultSet = preparedStatement.executeQuery();
			// Only the first row is read; if the name matches more than one row, the others are
			// ignored.
			if (resultSet.next()) {
				pfmEntityVO = new PfmEntityVO();
				pfmEntityVO.setObjectName(resultSet.getString("OBJECT_NAME"));
				pfmEntityVO.setDisplayName(resultSet.getString("DISPLAY_NAME"));
				pfmEntityVO.setDescription(resultSet.getString("DESCRIPTION"));
				pfmEntityVO.setObjectType(resultSet.getString("OBJECT_TYPE"));
				pfmEntityVO.setGUID(resultSet.getString("GUID"));
				pfmEntityVO.setTableName(resultSet.getString("TABLE_NAME"));
				pfmEntityVO.setSharingTableName(resultSet.getString("SHARING_TABLE_NAME"));
				pfmEntityVO.setIdFieldName(resultSet.getString("ID_FIELD_NAME"));
				pfmEntityVO.setPrimaryFieldName(resultSet.getString("PRIMARY_FIELD_NAME"));
				pfmEntityVO.setPrimaryFieldLabel(resultSet.getString("PRIMARY_FIELD_LABEL"));
				pfmEntityVO.setOrgId(orgId);
				pfmEntityVO.setLoggedUserId(userId);
			}
		} finally {
			// Runs even when the query throws. The SQLException is not wrapped and reaches the
			// caller.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		}
		return pfmEntityVO;
	}
}
