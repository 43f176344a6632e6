package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @name PatchListDAO
 * @description Reads the patches applied to the platform (PFM_APPLIED_PATCHES) from the
 *              organization's database.
 */
public final class PatchListDAO {

	/**
	 * Returns one map per applied patch, newest first, keyed by the upper-case column names
	 * PATCH_ID, PATCH_NAME, PATCH_VERSION, DESCRIPTION, APPLIED_BY and APPLIED_ON (epoch
	 * milliseconds). The list is empty when no patch is recorded. userId names the caller only; the
	 * list is the same for every user of the organization.
	 */
	public List<Map<String, Object>> fetch(int orgId, int userId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuilder query = null;
		ResultSetMetaData metaData = null;
		Map<String, Object> patchMap = null;
		List<Map<String, Object>> patchList = new ArrayList<>();
		try {
			query = new StringBuilder();
			// The quoted aliases fix the spelling of each label, and toUpperCase below still makes
			// every key upper case, whatever case the driver reports.
			query.append(" SELECT PATCH_ID AS \"PATCH_ID\", PATCH_NAME AS \"PATCH_NAME\", ");
			query.append(" PATCH_VERSION AS \"PATCH_VERSION\", DESCRIPTION AS \"DESCRIPTION\", ");
			query.append(" APPLIED_BY AS \"APPLIED_BY\", APPLIED_ON AS \"APPLIED_ON\" ");
			query.append(" FROM PFM_APPLIED_PATCHES ");
			// PATCH_ID breaks ties between patches applied at the same instant, so the rows come
			// back in the same order on every call.
			query.append(" ORDER BY APPLIED_ON DESC, PATCH_ID DESC ");
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(query.toString());
			resultSet = preparedStatement.executeQuery();
			metaData = resultSet.getMetaData();
			while (resultSet.next()) {
				// Each row gets a fresh map, and LinkedHashMap keeps the keys in select-list
				// order.
				patchMap = new LinkedHashMap<>();
				for (int column = 1; column <= metaData.getColumnCount(); column++) {
					// A NULL column still gets its key, mapped to null.
					patchMap.put(metaData.getColumnLabel(column).toUpperCase(), resultSet.getObject(column));
				}
				patchList.add(patchMap);
			}
		} catch (Exception exception) {
			throw new AppException("PatchListDAO", "fetch", exception.getMessage(), exception);
		} finally {
			try {
				// This runs on success and on failure alike. An exception thrown here replaces any
				// exception already thrown from the try block.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("PatchListDAO", "fetch", exception.getMessage(), exception);
			}
		}
		return patchList;
	}
}
