/*
 * Runs the lookup queries behind popup fields over the PFM_OBJECTS and PFM_FIELDS tables. Each
 * method opens its own connection for orgId, builds the SQL text, and then binds parameters in the
 * same order as the placeholders were appended. Each result row becomes a map whose "RESULT" entry
 * joins the name and id with "$$". Any failure, including a null argument, is rethrown as
 * AppException, and the connection, statement and result set are closed in finally. The methods
 * share no state and can be called in any order.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This DAO contains logic related to PopUp field
 *
 */
public class CorePopUpDAO {
	/*
	 * This method is fetch List Of PFM OBJECTS
	 */
	public List<Map<String, Object>> getPfmObjectValueList(String keyPattern, String objectName,
			String dependantObjectName, int objectValue, int dependantObjectValue, int assignmentId, int orgId) throws AppException {
		// These locals start as null and are declared outside try so the finally block can hand
		// over whatever was opened before a failure.
		List<Map<String, Object>> popUpList = null;
		PreparedStatement preparedStatement = null;
		StringBuffer query = null;
		Connection connection = null;
		int parameterIndex = 0;
		String result = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		try {
			query = new StringBuffer();
			popUpList = new ArrayList<Map<String, Object>>();
			connection = DatabaseUtilities.getDBConnection(orgId);
			query.append(" SELECT DISTINCT ");
			query.append(" OBJ.OBJECT_NAME, OBJ.OBJECT_ID ");
			query.append(" FROM ");
			query.append(" PFM_OBJECTS OBJ INNER JOIN PFM_FIELDS FLD ON(OBJ.OBJECT_ID = FLD.OBJECT_ID) ");
			query.append(" INNER JOIN PFM_ENTITIES ETY ON(OBJ.OBJECT_ID = ETY.OBJECT_ID) ");
			query.append(" WHERE ");
			query.append(" UPPER(OBJ.OBJECT_NAME) LIKE UPPER(?) ");
			// With a positive assignmentId, a row is dropped if its id matches an excluded id or
			// its name matches the excluded name. That name is bound without '%', so it is an
			// exact, case-insensitive match unless the caller supplies wildcards. Otherwise only
			// the two ids are excluded. This branch adds four or two placeholders, and the binding
			// branch below must match that count and order.
			if (assignmentId > 0) {
				query.append(" AND (OBJ.OBJECT_ID != (?) ");
				query.append(" AND UPPER(OBJ.OBJECT_NAME) ");
				query.append(" NOT LIKE UPPER(?)) ");
				query.append(" AND (OBJ.OBJECT_ID != (?) ");
				query.append(" AND UPPER(OBJ.OBJECT_NAME) ");
				query.append(" NOT LIKE UPPER(?)) ");
			} else {
				query.append(" AND OBJ.OBJECT_ID != (?) ");
				query.append(" AND OBJ.OBJECT_ID != (?) ");
			}
			// The IS null alternative keeps objects with no type, because a != comparison with
			// NULL is not true in SQL and would drop them.
			query.append(" AND (OBJ.OBJECT_TYPE != 'ASSIGNMENT' ");
			query.append(" OR OBJ.OBJECT_TYPE IS null) ");
			query.append(" ORDER BY OBJ.OBJECT_NAME ");
			preparedStatement = connection.prepareStatement(query.toString());
			// Appending '%' makes this a prefix match, so "Inv" matches "Invoice". A null
			// keyPattern throws here and comes back as an AppException.
			preparedStatement.setObject(++parameterIndex, new StringBuilder(keyPattern.toString()).append('%').toString());
			// Binds values in placeholder order: the object id and name, then the dependant object
			// id and name.
			if (assignmentId > 0) {
				preparedStatement.setObject(++parameterIndex, objectValue);
				preparedStatement.setObject(++parameterIndex, objectName);
				preparedStatement.setObject(++parameterIndex, dependantObjectValue);
				preparedStatement.setObject(++parameterIndex, dependantObjectName);
			} else {
				preparedStatement.setObject(++parameterIndex, objectValue);
				preparedStatement.setObject(++parameterIndex, dependantObjectValue);
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				popupResult = new HashMap<String, Object>();
				popupResult.put("OBJECT_NAME", resultSet.getString("OBJECT_NAME"));
				// String.valueOf turns a null name into "null". A row named "Invoice" with id 12
				// yields "Invoice$$12".
				result = new StringBuilder(String.valueOf(resultSet.getString("OBJECT_NAME"))).append("$$")
						.append(resultSet.getInt("OBJECT_ID")).toString();
				popupResult.put("RESULT", result);
				popUpList.add(popupResult);
			}
		} catch (Exception e) {
			// Every exception, including a NullPointerException from a null keyPattern, is wrapped
			// so callers only have to handle AppException.
			throw new AppException(this.getClass().getName(), "getPfmObjectValueList", e.getMessage(), e);
		} finally {
			// An exception thrown from this finally block replaces any exception already
			// propagating from the try block.
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException(this.getClass().getName(), "getPfmObjectValueList", e.getMessage(), e);
			}
		}
		// The list is empty, never null, when no row matches.
		return popUpList;
	}

	/*
	 * This method is fetch List Of PFM FIELDS
	 */
	public List<Map<String, Object>> getPfmFieldValueList(String keyPattern, String fieldName, String objectName,
			int objectId, int fieldId, int assignmentId, int orgId) throws AppException {
		List<Map<String, Object>> popUpList = null;
		PreparedStatement preparedStatement = null;
		StringBuffer query = null;
		Connection connection = null;
		int parameterIndex = 0;
		String result = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		try {
			query = new StringBuffer();
			popUpList = new ArrayList<Map<String, Object>>();
			connection = DatabaseUtilities.getDBConnection(orgId);
			query.append(" SELECT ");
			query.append(" FLDS.NAME,FLDS.FIELD_ID ");
			query.append(" FROM ");
			query.append(" PFM_OBJECTS OBJ ");
			query.append(" INNER JOIN PFM_FIELDS FLDS ");
			query.append("  ON (OBJ.OBJECT_ID = FLDS.OBJECT_ID) ");
			query.append(" WHERE ");
			query.append(" UPPER(FLDS.NAME) LIKE UPPER(?) ");
			// The inner test repeats assignmentId > 0, so the real split is whether fieldName is
			// exactly "%". The object must be chosen by a name pattern that matches at most one
			// object, because the = subquery fails on more than one row.
			if (assignmentId > 0) {
				if (assignmentId > 0 && "%".equals(fieldName)) {
					query.append(" AND (OBJ.OBJECT_ID = (SELECT OBJ.OBJECT_ID FROM");
					// With fieldName "%", the bound pattern is "%%", so IN keeps every field of
					// that object. With "Amt", NOT IN drops fields whose names start with "Amt".
					query.append(" PFM_OBJECTS OBJ WHERE OBJ.OBJECT_NAME LIKE (?))) ");
					query.append(" AND (FLDS.FIELD_ID  IN (SELECT FLDS.FIELD_ID FROM");
					query.append(" PFM_FIELDS FLDS WHERE FLDS.NAME LIKE (?))) ");
				} else {
					query.append(" AND (OBJ.OBJECT_ID = (SELECT OBJ.OBJECT_ID FROM");
					query.append(" PFM_OBJECTS OBJ WHERE OBJ.OBJECT_NAME LIKE (?))) ");
					query.append(" AND (FLDS.FIELD_ID NOT IN (SELECT FLDS.FIELD_ID FROM");
					query.append(" PFM_FIELDS FLDS WHERE FLDS.NAME LIKE (?))) ");
					
				}
			} else {
				// Without an assignment, fields come from the object with objectId, and fieldId
				// itself is left out.
				query.append(" AND OBJ.OBJECT_ID = (?) ");
				query.append(" AND FLDS.FIELD_ID!= (?) ");
			}
			// A LIKE with no wildcard acts as equality here, so only fields whose data type is
			// exactly 'String' are returned.
			query.append(" AND FLDS.DATA_TYPE LIKE ('String') ");
			query.append(" ORDER BY FLDS.NAME ");
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setObject(++parameterIndex, new StringBuilder(keyPattern.toString()).append('%').toString());
			if (assignmentId > 0) {
				preparedStatement.setObject(++parameterIndex, objectName);
				// fieldName gets '%' appended, turning it into a prefix pattern for the subquery
				// above. A null fieldName fails here and surfaces as an AppException.
				preparedStatement.setObject(++parameterIndex, new StringBuilder(fieldName.toString()).append('%').toString());
			} else {
				preparedStatement.setObject(++parameterIndex, objectId);
				preparedStatement.setObject(++parameterIndex, fieldId);
			}
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				popupResult = new HashMap<String, Object>();
				result = new StringBuilder(String.valueOf(resultSet.getString("NAME"))).append("$$").append(resultSet.getInt("FIELD_ID"))
						.toString();
				popupResult.put("RESULT", result);
				// The plain name is stored under "ANAME" here, whereas the other methods use
				// "OBJECT_NAME" or "NAME". Callers must read the key that matches the method they
				// called.
				popupResult.put("ANAME", resultSet.getString("NAME"));
				popUpList.add(popupResult);
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getPfmFieldValueList", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException(this.getClass().getName(), "getPfmFieldValueList", e.getMessage(), e);
			}
		}
		return popUpList;
	}

	/*
	 * This method is fetch List Of String PFM FIELDS of the given object, excluding the given field
	 */
	public List<Map<String, Object>> getPfmFieldValueList1(String keyPattern,  String objectName,String fieldName,int fieldId,int orgId) throws AppException {
		List<Map<String, Object>> popUpList = null;
		PreparedStatement preparedStatement = null;
		StringBuffer query = null;
		Connection connection = null;
		int parameterIndex = 0;
		String result = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		try {
			query = new StringBuffer();
			popUpList = new ArrayList<Map<String, Object>>();
			connection = DatabaseUtilities.getDBConnection(orgId);
			// The tables are joined through the WHERE condition on OBJECT_ID rather than an
			// explicit JOIN.
			query.append(" SELECT FLDS.NAME,FLDS.FIELD_ID  ");
			query.append(" FROM ");
			query.append(" PFM_OBJECTS OBJ, PFM_FIELDS FLDS ");
			query.append(" WHERE UPPER(FLDS.NAME) LIKE UPPER(?) ");
			query.append(" AND FLDS.OBJECT_ID  = OBJ.OBJECT_ID ");
			// The object name must match exactly. A field is left out if either its name equals
			// fieldName or its id equals fieldId. The query has no ORDER BY, so row order is
			// whatever the database returns.
			query.append(" AND OBJ.OBJECT_NAME  = (?) ");
			query.append(" AND FLDS.NAME != (?)  ");
			query.append(" AND FLDS.FIELD_ID != (?)  ");
			query.append(" AND FLDS.DATA_TYPE LIKE ('String') ");
			preparedStatement = connection.prepareStatement(query.toString());
			// No '%' is appended here, so the caller must include any wildcards in
			// keyPattern. Without a wildcard this is an exact, case-insensitive match.
			preparedStatement.setObject(++parameterIndex, keyPattern);
			preparedStatement.setObject(++parameterIndex,objectName);
			preparedStatement.setObject(++parameterIndex, fieldName);
			preparedStatement.setObject(++parameterIndex,fieldId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				popupResult = new HashMap<String, Object>();
				popupResult.put("NAME", resultSet.getString("NAME"));
				// This builds the same "name$$id" value as the other methods, for example
				// "Amount$$7".
				result = new StringBuilder(String.valueOf(resultSet.getString("NAME"))).append("$$").append(resultSet.getInt("FIELD_ID"))
						.toString();
				popupResult.put("RESULT", result);
				popUpList.add(popupResult);
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getPfmFieldValueList", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				throw new AppException(this.getClass().getName(), "getPfmFieldValueList", e.getMessage(), e);
			}
		}
		return popUpList;
	}
}
