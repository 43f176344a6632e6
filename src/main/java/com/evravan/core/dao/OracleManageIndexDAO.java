/*
 * Reads the indexes of one table in the current Oracle schema from the data dictionary and groups
 * them by index name. One query joins ALL_IND_COLUMNS to ALL_INDEXES, and a single pass over its
 * rows fills two maps: index name to uniqueness, and index name to its ordered column list. Both
 * maps are returned inside an outer map under fixed string keys.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OracleManageIndexDAO extends ManageIndexDAO {
	@Override
	public Map<String, Map<String, Object>> getTableIndexDetails(Connection connection, String tableName)
			throws AppException, SQLException {
		Map<String, Map<String, Object>> indexDetailMap = null;
		Map<String, Object> indexNameAndColumnListMap = null;
		Map<String, Object> indexNameAndUniquenessValueMap = null;
		StringBuffer selectQuery = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int parameterIndex = 0;

		List<String> columnList = null;
		String uniqueNess = null;
		String indexName = null;
		String columnName = null;
		try {
			indexDetailMap = new HashMap<String, Map<String, Object>>();
			indexNameAndUniquenessValueMap = new HashMap<String, Object>();
			indexNameAndColumnListMap = new HashMap<String, Object>();
			columnList = new ArrayList<>();
			selectQuery = new StringBuffer();

			selectQuery.append(" SELECT ");
			selectQuery.append(" B.UNIQUENESS AS \"UNIQUENESS\",  ");
			selectQuery.append(" A.INDEX_NAME AS \"INDEX_NAME\", ");
			selectQuery.append(" A.COLUMN_NAME AS  \"COLUMN_NAME\"");
			selectQuery.append(" FROM ");
			selectQuery.append(" ALL_IND_COLUMNS A ");
			selectQuery.append(" INNER JOIN ");
			selectQuery.append(" ALL_INDEXES B ");
			selectQuery.append(" ON ");
			selectQuery.append(" (A.INDEX_OWNER = B.OWNER AND A.INDEX_NAME = B.INDEX_NAME) ");
			selectQuery.append(" WHERE ");
			// UPPER(?) upper-cases the bound name, so a lower-case table name still matches the
			// dictionary's names. COLUMN_POSITION in the ORDER BY keeps each list in index column
			// order.
			selectQuery.append(" A.TABLE_NAME = UPPER(?) ");
			selectQuery.append(" AND A.TABLE_OWNER = SYS_CONTEXT('USERENV', 'CURRENT_SCHEMA') ");
			selectQuery.append(" ORDER BY ");
			selectQuery.append(" A.TABLE_NAME, ");
			selectQuery.append(" A.INDEX_NAME, ");
			selectQuery.append(" A.COLUMN_POSITION ");

			preparedStatement = connection.prepareStatement(selectQuery.toString());

			parameterIndex++;
			preparedStatement.setString(parameterIndex, tableName);

			resultSet = preparedStatement.executeQuery();

			// Rows are ordered by index name, so columnList always holds the columns of the current index
			while (resultSet.next()) {
				uniqueNess = resultSet.getString("UNIQUENESS");
				indexName = resultSet.getString("INDEX_NAME");
				columnName = resultSet.getString("COLUMN_NAME");
				// A known index name gets the next column. The first row of a new name starts a
				// fresh list and records the uniqueness once. For rows (UNIQUE, IDX_A, C1) and
				// (UNIQUE, IDX_A, C2), the maps become IDX_A to UNIQUE and IDX_A to [C1, C2].
				if (indexNameAndColumnListMap.containsKey(indexName)) {
					columnList.add(columnName);
					indexNameAndColumnListMap.put(indexName, columnList);
				} else {
					columnList = new ArrayList<>();
					columnList.add(columnName);
					indexNameAndUniquenessValueMap.put(indexName, uniqueNess);
					indexNameAndColumnListMap.put(indexName, columnList);
				}
			}

			// A key is added only when its map has entries, so a table with no indexes yields an
			// empty outer map, not null, and callers must check for the keys.
			if (indexNameAndUniquenessValueMap != null && indexNameAndUniquenessValueMap.size() > 0) {
				indexDetailMap.put("indexNameAndUniquenessValueMap", indexNameAndUniquenessValueMap);
			}
			if (indexNameAndColumnListMap != null && indexNameAndColumnListMap.size() > 0) {
				indexDetailMap.put("indexNameAndColumnListMap", indexNameAndColumnListMap);
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getTableIndexDetails", exception.getMessage(), exception);
		} finally {
			// Closing happens outside the try, so an SQLException from close reaches the caller
			// unwrapped rather than as an AppException.
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return indexDetailMap;
	}

}
