/*
 * Reads one organization's cache connection settings from the metadata database and returns them
 * as a map. It returns the host name, port, pool size and organization name under fixed keys, and
 * it closes the JDBC resources it opens before returning.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class RedisOpenCacheKeyDAO {


	public Map<String, Object> getOrgCacheKeys(int orgId) throws AppException {
		String query = "";
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		Map<String, Object> cacheValues = null;

		try {
			query = getQuery();
			connection = DatabaseUtilities.getMetadataConnection();
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, orgId);
			resultSet = preparedStatement.executeQuery();
			// When no row matches, the method returns this empty map and never null.
			cacheValues = new HashMap<String, Object>();
			// Each row writes over the same four keys, so if several rows match, the values of the
			// last row read are the ones returned.
			while (resultSet.next()) {
				cacheValues.put("HOST_NAME", resultSet.getString("HOST_NAME"));
				cacheValues.put("PORT", resultSet.getInt("PORT"));
				cacheValues.put("POOL_SIZE", resultSet.getInt("POOL_SIZE"));
				cacheValues.put("ORGANIZATION_NAME", resultSet.getString("ORGANIZATION_NAME"));
			}
		} catch (Exception exception) {
			throw new AppException("RedisOpenCacheKeyDAO", "getOrgCacheKeys", exception.getMessage(), exception);
		} finally {
			try {
				// A failure while closing is also wrapped in an AppException, and it takes the
				// place of any exception thrown from the try block.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException exception) {
				throw new AppException("RedisOpenCacheKeyDAO", "getOrgCacheKeys", exception.getMessage(), exception);
			}
		}
		return cacheValues;
	}

	private String getQuery() {
		// ORG_ID is selected but never read; the single placeholder takes the organization ID.
		return " SELECT CACHE.HOST_NAME \"HOST_NAME\", CACHE.PORT \"PORT\", CACHE.POOL_SIZE \"POOL_SIZE\","
				+ "  CACHE.ORG_ID \"ORG_ID\", ORG.ORGANIZATION_NAME \"ORGANIZATION_NAME\""
				+ "  FROM PFM_ORG_CACHE_INFO CACHE, COR_ORGANIZATIONS ORG"
				+ " WHERE CACHE.ORG_ID = ? AND ORG.ORGANIZATION_ID = CACHE.ORG_ID";
	}

}
