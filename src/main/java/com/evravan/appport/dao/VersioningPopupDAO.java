/*
 * Builds the lookup lists behind pop-up pickers used when porting and versioning objects: object
 * data names from version history, active app connections, the data records of one object type,
 * and the portable object types. Each public method assembles SQL, runs it, and turns every row
 * into a map with a display field plus a "RESULT" string whose fields are joined by "$$", so a
 * caller splits on "$$" to recover names and ids. The connection and object-data lookups pass
 * their SQL through RecordSharingUtil.mergeSharingQuery with the user and org before running it.
 * The portable-object lookup packs each type's popup query and alias into RESULT, the same kinds
 * of values getObjectDataNamePopup takes as arguments. Every method releases its database
 * resources in finally and rethrows any failure as AppException.
 */
package com.evravan.appport.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

/**
 * Has no fields; every method builds its query and resources from its own arguments.
 */
public final class VersioningPopupDAO {

	/**
	 * Finds the distinct OBJECT_DATA_NAME values in COR_OBJECT_VERSIONS for one object name,
	 * comparing both columns case-insensitively and treating objectDataName as a prefix. Each row
	 * becomes a map whose OBJECT_DATA_NAME and RESULT both hold the same value, because the query
	 * selects the column twice. No match gives an empty list.
	 */
	public List<Map<String, Object>> getVersioningObjectNamePopup(Connection oracleConnection, String objectName,
			String objectDataName) throws AppException, BusinessException {
		String resultObjectDataName = null;
		String result = null;
		StringBuffer query = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		List<Map<String, Object>> objectNameList = null;
		Map<String, Object> objectNameMap = null;
		try {
			query = new StringBuffer();
			objectNameList = new ArrayList<>();
			query.append(" SELECT DISTINCT OBJECT_DATA_NAME ,");
			query.append(" OBJECT_DATA_NAME AS RESULT FROM COR_OBJECT_VERSIONS WHERE UPPER(OBJECT_NAME) = UPPER(?) ");
			query.append(" AND UPPER(OBJECT_DATA_NAME) LIKE UPPER(?) ORDER BY OBJECT_DATA_NAME ");

			preparedStatement = oracleConnection.prepareStatement(query.toString());
			preparedStatement.setString(1, objectName);
			// The appended % makes a prefix search: "INV" matches "INV_01" and "inventory". A null
			// objectDataName becomes the pattern "null%".
			preparedStatement.setString(2, objectDataName + '%');
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				objectNameMap = new HashMap<>();
				resultObjectDataName = resultSet.getString("OBJECT_DATA_NAME");
				result = resultSet.getString("RESULT");
				objectNameMap.put("OBJECT_DATA_NAME", resultObjectDataName);
				objectNameMap.put("RESULT", result);
				objectNameList.add(objectNameMap);
			}
		} catch (Exception exception) {
			throw new AppException("VersioningPopupDAO", "getVersioningObjectNamePopup", exception.getMessage(),
					exception);
		} finally {
			try {
				// The connection came from the caller but is closed here, so the caller cannot
				// reuse it after this call.
				DatabaseUtilities.close(oracleConnection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("VersioningObjectPopupDAO", "getObjectNamePopup", exception.getMessage(),
						exception);
			}
		}
		return objectNameList;
	}

	/**
	 * The params layout depends on params[0], the endpoint type. For DATAMART a two-element array
	 * is [type, connectionName] with no sprint filter, and a longer one is [type, sprint,
	 * connectionName]. Every other type needs all three elements; a shorter array or a null
	 * element throws inside the try and surfaces as AppException.
	 */
	public List<Map<String, Object>> getAppConnectionPopUp(Object[] params, int loggedUserId, int orgId)
			throws AppException {

		String sharingQuery = null;
		SQLQuery sqlQuery = null;
		StringBuffer connectionQuery = null;
		Session session = null;
		List<Map<String, Object>> appConnectionWithPrivilegeList = null;
		Map<String, Object> popupMap = null;
		List<Map<?, ?>> connectionList = null;
		String appConnectionName = null;
		String appConnectionDisplayName = null;
		int appConnectionId = 0;
		int dataMartId = 0;
		String requestedEndpointType = "";
		String sprintName = "";
		String rowEndpointName = "";
		String connectionName = "";
		String dataMartConnectionName = "";

		try {
			requestedEndpointType = params[0].toString();
			if (requestedEndpointType.equals("DATAMART")) {
				if (params.length == 2) {
					sprintName = null;
					connectionName = params[1].toString();
				} else {
					sprintName = params[1].toString();
					connectionName = params[2].toString();
				}
			} else {
				sprintName = params[1].toString();
				connectionName = params[2].toString();
			}

			connectionQuery = new StringBuffer();
			appConnectionWithPrivilegeList = new ArrayList<>();
			connectionQuery.append(
					" SELECT APPCON.DISPLAY_NAME AS \"APP_CON_DISPLAY_NAME\", APPCON.APP_CONNECTION_NAME AS \"APP_CONNECTION_NAME\", ");
			connectionQuery.append(
					" APPCON.APP_CONNECTION_ID AS \"APP_CONNECTION_ID\", APPCON.DATA_MART_ID AS \"DATA_MART_ID\", ");
			connectionQuery.append(
					" DM_APPCON.APP_CONNECTION_NAME AS \"DM_APP_CONNECTION_NAME\", CEP.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
			connectionQuery.append(" FROM COR_APP_CONNECTIONS APPCON INNER JOIN COR_ENDPOINTS ");
			connectionQuery.append(" CEP ON (APPCON.ENDPOINT_ID = CEP.ENDPOINT_ID) ");
			// Because this self-join is an inner join, a connection whose DATA_MART_ID matches no
			// APP_CONNECTION_ID is left out of the list.
			connectionQuery.append(" INNER JOIN COR_APP_CONNECTIONS DM_APPCON ");
			connectionQuery.append(" ON (DM_APPCON.APP_CONNECTION_ID = APPCON.DATA_MART_ID) ");
			connectionQuery.append(" WHERE APPCON.IS_ACTIVE = 'Y'  ");
			// DATAMART and ORACLE_EBS both narrow the list to ORACLE, POSTGRESQL and ORACLE_EBS
			// endpoints.
			if (requestedEndpointType.equals("DATAMART")  || requestedEndpointType.equals("ORACLE_EBS")) {
				connectionQuery.append(" AND CEP.ENDPOINT_NAME IN ('ORACLE','POSTGRESQL','ORACLE_EBS')");
			}
			// literal values are quote-escaped since they are embedded directly into the SQL text
			if ("PREPROCESSORCONNECTIONS".equals(requestedEndpointType)) {
				// PREPROCESSORCONNECTIONS keeps only source connections on relational endpoints.
				connectionQuery.append(" AND APPCON.IS_SOURCE = 'Y' AND (CEP.IS_RDBMS = 'Y') ");
			} else if (requestedEndpointType != null && !requestedEndpointType.equals("") && !requestedEndpointType.equals("DATAMART") && !requestedEndpointType.equals("ALL_CONNECTIONS") && !requestedEndpointType.equals("ORACLE_EBS")) {
				connectionQuery.append(" AND CEP.ENDPOINT_NAME = '" + requestedEndpointType.replace("'", "''") + "'");
			}
			// sprintName is null only in the two-element DATAMART case, so that is the only path
			// without a sprint filter.
			if(sprintName != null) {
				connectionQuery.append(" AND APPCON.SPRINT_NAME ='" + sprintName.replace("'", "''") + "'");
			}
			// connectionName is used as the whole LIKE pattern with no % added, so the caller
			// supplies any wildcards; "sales" alone matches only a display name equal to it
			// ignoring case.
			connectionQuery.append(" AND UPPER(APPCON.DISPLAY_NAME) LIKE UPPER('" + connectionName.replace("'", "''") + "')");
			if ("DATAMART".equalsIgnoreCase(requestedEndpointType)) {
				connectionQuery.append(" AND APPCON.IS_SEEDED != 'Y'");
			}
			connectionQuery.append(" ORDER BY APPCON.DISPLAY_NAME");
			// The text that actually runs is what mergeSharingQuery returns for table
			// COR_APP_CONNECTIONS under alias APPCON with this user and org.
			sharingQuery = RecordSharingUtil.mergeSharingQuery(connectionQuery.toString(), "COR_APP_CONNECTIONS", "APPCON", loggedUserId, orgId);
			session = HibernateUtils.getHibernateSession(orgId);
			sqlQuery = session.createSQLQuery(sharingQuery);
			// ALIAS_TO_ENTITY_MAP keys each row by column alias, so the quoted aliases in the
			// SELECT must match the keys read in the loop below.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			connectionList = sqlQuery.list();
			if (connectionList != null && !connectionList.isEmpty()) {
				for (Map<?, ?> connectionWithPrivilege : connectionList) {
					popupMap = new LinkedHashMap<>();
					// Each column is read with toString, so a null in any of these six columns
					// aborts the whole call through AppException rather than skipping the row.
					appConnectionDisplayName = connectionWithPrivilege.get("APP_CON_DISPLAY_NAME").toString();
					appConnectionId = Integer.parseInt(connectionWithPrivilege.get("APP_CONNECTION_ID").toString());
					rowEndpointName = connectionWithPrivilege.get("ENDPOINT_NAME").toString();
					appConnectionName = connectionWithPrivilege.get("APP_CONNECTION_NAME").toString();
					dataMartId = Integer.parseInt(connectionWithPrivilege.get("DATA_MART_ID").toString());
					dataMartConnectionName = connectionWithPrivilege.get("DM_APP_CONNECTION_NAME").toString();
					popupMap.put("LABLE", appConnectionDisplayName);
					// Example: display "Sales DB", id 12, name SALES_DB, data mart 5 named
					// DM_MAIN, endpoint ORACLE gives "Sales DB$$12$$SALES_DB$$5$$DM_MAIN$$ORACLE".
					popupMap.put("RESULT", appConnectionDisplayName + "$$" + appConnectionId + "$$" + appConnectionName
							+ "$$" + dataMartId + "$$" + dataMartConnectionName
							+ "$$" + rowEndpointName);
					appConnectionWithPrivilegeList.add(popupMap);
				}
			}
		} catch (Exception exception) {
			throw new AppException("VersioningObjectPopupDAO", "getAppConnection", exception.getMessage(), exception);
		} finally {
			// The session is opened per call for the org, so it is cleared and closed here on both
			// success and failure.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appConnectionWithPrivilegeList;
	}

	/**
	 * Extends a caller-supplied SELECT (objectDataPopUpQuery) with a lock filter and a
	 * display-name search, then runs it through the sharing merge. That query must expose a
	 * VERSIONINFO alias with IS_LOCKED, an alias named objectAliasName with DISPLAY_NAME, and
	 * columns OBJECT_DATA_NAME, OBJECT_DATA_ID and DISPLAY_NAME; CONNECTION_DISPLAY_NAME and
	 * SPRINT_NAME are optional.
	 */
	public List<Map<String, Object>> getObjectDataNamePopup(String objectName, String objectDataDisplayName,
			String objectAliasName, String objectDataPopUpQuery, String transactionType,
			String dependentValueofObjectPopUp, int userId, int orgId) throws AppException {
		List<Map<String, Object>> objectDataNameList = null;
		StringBuilder query = null;
		String sharingQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Object> objectNameMap = null;
		String resultObjectDataName = null;
		String resultObjectDataDisplayName = null;
		int resultObjectDataId = 0;
		String selectQuery = null;
		String isLockedValue = null;
		String resultConnectionDispayName = null;
		String resultSprintName = null;

				try {
					// CHECK-IN lists locked records ("Y") and EXPORT unlocked ones ("N"); any
					// other type leaves the value null, and IS_LOCKED = NULL is never true in SQL,
					// so no rows come back.
					if ("CHECK-IN".equals(transactionType)) {
						isLockedValue = "Y";
					} else if ("EXPORT".equals(transactionType)) {
						isLockedValue = "N";
					}
					// For XTR_EXTRACTS the sharing rules may be taken from the dependent template
					// or adaptor table instead of the object itself.
					objectName = resolveSharingObjectName(transactionType, objectDataPopUpQuery, objectName, objectAliasName,
							dependentValueofObjectPopUp);
					objectDataNameList = new ArrayList<>();
					connection = DatabaseUtilities.getDBConnection(orgId);
					query = new StringBuilder();
					query.append(objectDataPopUpQuery);
					// The check looks for "where " anywhere in the lowercased query; if found, the
					// new filters are joined with AND, otherwise a WHERE clause is started.
					if (objectDataPopUpQuery.toLowerCase().contains("where ")) {
						query.append(" AND   ");
					} else {
						query.append(" WHERE   ");
					}
					query.append(" VERSIONINFO.IS_LOCKED =  ? ");
					query.append(" AND  UPPER(" + objectAliasName + ".DISPLAY_NAME) LIKE UPPER(?) ORDER BY "
							+objectAliasName + ".DISPLAY_NAME");
					// Every "##" in the assembled text becomes a comma, e.g. "SELECT A.X##A.Y"
					// becomes "SELECT A.X,A.Y"; this runs before the sharing merge.
					selectQuery = query.toString().replaceAll("##", ",");
					sharingQuery = RecordSharingUtil.mergeSharingQuery(selectQuery, objectName, objectAliasName, userId, orgId);
					preparedStatement = connection.prepareStatement(sharingQuery.toString());
					preparedStatement.setString(1, isLockedValue);
					// A contains-search: "ord" matches "Purchase Order".
					preparedStatement.setString(2, "%" + objectDataDisplayName + "%");
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						objectNameMap = new LinkedHashMap<>();
						resultObjectDataName = resultSet.getString("OBJECT_DATA_NAME");
						resultObjectDataId = resultSet.getInt("OBJECT_DATA_ID");
						resultObjectDataDisplayName = resultSet.getString("DISPLAY_NAME");
						// A missing column makes getString throw, and that is ignored; if the
						// query lacks the column every read throws, the variable stays null, and
						// the key is never added.
						try {
							resultConnectionDispayName = resultSet.getString("CONNECTION_DISPLAY_NAME");
						} catch (Exception e) {
						}
						try {
							resultSprintName = resultSet.getString("SPRINT_NAME");
						} catch (Exception e) {
						}
						objectNameMap.put("DISPLAY_NAME", resultObjectDataDisplayName);
						// Connection names are left out when listing extract adaptors or
						// templates, and sprint names when listing extracts.
						if (resultConnectionDispayName != null &&  !"XTR_DATA_EXTRACT_ADAPTORS".equals(dependentValueofObjectPopUp) && !"XTR_DATA_EXTRACT_TEMPLATES".equals(dependentValueofObjectPopUp)) {
							objectNameMap.put("CONNECTION_DISPLAY_NAME", resultConnectionDispayName);
						}
						if (resultSprintName != null && !"XTR_EXTRACTS".equals(dependentValueofObjectPopUp)) {
							objectNameMap.put("SPRINT_NAME", resultSprintName);
						}
						// Example: display "Q1 Report", name RPT_Q1, id 42 gives "Q1
						// Report$$RPT_Q1$$42".
						objectNameMap.put("RESULT", resultObjectDataDisplayName + "$$" + resultObjectDataName + "$$"
								+ resultObjectDataId);
						objectDataNameList.add(objectNameMap);
					}
				} catch (Exception exception) {
					throw new AppException("VersioningObjectPopupDAO", "getObjectDataNamePopup", exception.getMessage(),
							exception);
				} finally {
					try {
						DatabaseUtilities.close(connection, preparedStatement, resultSet);
					} catch (Exception exception) {
						throw new AppException("VersioningObjectPopupDAO", "getObjectDataNamePopup",
								exception.getMessage(), exception);
					}
				}
		return objectDataNameList;

	}

	/**
	 * Picks the object name whose sharing rules apply. It returns dependentValueofObjectPopUp only
	 * when objectName is XTR_EXTRACTS and the dependent value is XTR_DATA_EXTRACT_TEMPLATES or
	 * XTR_DATA_EXTRACT_ADAPTORS; e.g. ("XTR_EXTRACTS", "XTR_DATA_EXTRACT_ADAPTORS") returns the
	 * adaptor name, while any other pair returns objectName unchanged.
	 */
	private String resolveSharingObjectName( String transactionType, String objectDataPopUpQuery,
			String objectName, String objectAliasName, String dependentValueofObjectPopUp) throws AppException {
		try
		{
			if("XTR_EXTRACTS".equals(objectName)) {
				if("XTR_DATA_EXTRACT_TEMPLATES".equals(dependentValueofObjectPopUp)) {
					objectName = dependentValueofObjectPopUp;
				} else if("XTR_DATA_EXTRACT_ADAPTORS".equals(dependentValueofObjectPopUp)){
					objectName = dependentValueofObjectPopUp;
				}
			}else {
				dependentValueofObjectPopUp =null;
			}
		} catch(Exception exception) {
			throw new AppException("VersioningObjectPopupDAO", "recreateObjectDataPopUpQuery", exception.getMessage(),
					exception);
		}
		return objectName;
	}

	/**
	 * Lists portable object types whose display name contains objectDisplayName and which have a
	 * data popup query. DISTINCT spans every selected column, including TABLE_NAME from
	 * PFM_ENTITIES, so an object with several entity tables can appear once per table.
	 */
	public List<Map<String, Object>> getpfmObjectNamesForPortationPopup(String objectDisplayName,
			String transactionType, int orgId) throws AppException {
		StringBuilder stringBuilder = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Object> popupResult = null;
		List<Map<String, Object>> objectNameList = null;
		String displayName = null;
		String objectName = null;
		int objectId = 0;
		String tableName = null;
		String objectDataPopupLabel = null;
		String objectDataPopupQuery = null;
		String fileExtension = null;
		String objectAliasName = null;
		String result = null;
		try {
			objectNameList = new ArrayList<>();
			connection = DatabaseUtilities.getDBConnection(orgId);
			stringBuilder = new StringBuilder();
			stringBuilder.append(" SELECT ");
			stringBuilder.append(" DISTINCT PFMO.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			stringBuilder.append(" PFMO.OBJECT_NAME  AS \"OBJECT_NAME\", ");
			stringBuilder.append(" PFMO.OBJECT_ID  AS \"OBJECT_ID\", ");
			stringBuilder.append(" PFMENT.TABLE_NAME AS \"TABLE_NAME\", ");
			stringBuilder.append(" PORTOBJ.OBJECT_DATA_POPUP_LABEL AS \"OBJECT_DATA_POPUP_LABEL\", ");
			stringBuilder.append(" PORTOBJ.OBJECT_DATA_POPUP_QUERY AS \"OBJECT_DATA_POPUP_QUERY\", ");
			stringBuilder.append(" PORTOBJ.FILE_EXTENSION AS \"FILE_EXTENSION\", ");
			stringBuilder.append(" PORTOBJ.OBJECT_ALIAS_NAME AS \"OBJECT_ALIAS_NAME\" ");
			stringBuilder.append(
					" FROM PFM_OBJECTS PFMO INNER JOIN PFM_ENTITIES PFMENT ON(PFMENT.OBJECT_ID = PFMO.OBJECT_ID) ");
			stringBuilder.append(
					" INNER JOIN COR_PORTABLE_OBJECTS PORTOBJ ON (PORTOBJ.OBJECT_ID = PFMO.OBJECT_ID) ");
			stringBuilder.append(
					" WHERE UPPER(PFMO.DISPLAY_NAME) LIKE UPPER(?) AND PORTOBJ.OBJECT_DATA_POPUP_QUERY IS NOT NULL ");
			// EXPORT and IMPORT, in any case, leave out LDR_LOADERS; other transaction types
			// include it.
			if ("EXPORT".equalsIgnoreCase(transactionType) || "IMPORT".equalsIgnoreCase(transactionType)) {
				stringBuilder.append(" AND PFMO.OBJECT_NAME != 'LDR_LOADERS' ");
			}
			stringBuilder.append(" ORDER BY PFMO.DISPLAY_NAME ");
			preparedStatement = connection.prepareStatement(stringBuilder.toString());
			preparedStatement.setString(1, "%" + objectDisplayName + "%");
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				popupResult = new LinkedHashMap<>();
				displayName = resultSet.getString("DISPLAY_NAME");
				objectName = resultSet.getString("OBJECT_NAME");
				// OBJECT_ID is read as text and parsed; TABLE_NAME and FILE_EXTENSION are read
				// with toString, so a null in either aborts the call through AppException.
				objectId = Integer.parseInt(resultSet.getString("OBJECT_ID"));
				tableName = resultSet.getString("TABLE_NAME").toString();
				if (resultSet.getString("OBJECT_DATA_POPUP_LABEL") != null) {
					objectDataPopupLabel = resultSet.getString("OBJECT_DATA_POPUP_LABEL").toString();
				}
				if (resultSet.getString("OBJECT_DATA_POPUP_QUERY") != null) {
					objectDataPopupQuery = resultSet.getString("OBJECT_DATA_POPUP_QUERY").toString();
				} 
				if (resultSet.getString("OBJECT_ALIAS_NAME") != null) {
					objectAliasName = resultSet.getString("OBJECT_ALIAS_NAME").toString();
				}
				fileExtension = resultSet.getString("FILE_EXTENSION").toString();
				popupResult.put("DISPLAY_NAME", displayName);
				// RESULT carries eight fields in fixed order: display name, object name, id,
				// table, popup label, popup query, file extension, alias, e.g.
				// "Reports$$RPT$$7$$RPT_TAB$$Report$$SELECT ...$$json$$R".
				result = displayName + "$$" + objectName + "$$" + objectId + "$$" + tableName + "$$"
						+ objectDataPopupLabel + "$$" + objectDataPopupQuery + "$$" + fileExtension + "$$"
						+ objectAliasName;
				popupResult.put("RESULT", result);
				objectNameList.add(popupResult);
			}
		} catch (Exception exception) {
			throw new AppException("VersioningObjectPopupDAO", "getpfmObjectNamesForPortationPopup",
					exception.getMessage(), exception);
		} finally {
			try {
				// The connection is opened in this method for the org and closed here whether or
				// not the query succeeded.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("VersioningObjectPopupDAO", "getpfmObjectNamesForPortationPopup",
						exception.getMessage(), exception);
			}
		}
		return objectNameList;
	}

}
