/*
 * Reads PostgreSQL system catalogs to list the indexes on tables whose name matches a pattern, and
 * groups the result by index name. getTableIndexDetails runs one joined catalog query and walks
 * its rows once, building a column list and a uniqueness value for each index. It returns both
 * maps under fixed keys and leaves the caller's connection open.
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

public class PostgresManageIndexDAO extends ManageIndexDAO {
	/**
	 * This method used to get the table index details.
	 * 
	 * @param  connection (Connection).
	 * @param tableName   (String).
	 * @return index name and uniqueness value map. (Map<String, Map<String, Object>>).
	 * @throws AppException.
	 */
	@Override
	public Map<String, Map<String, Object>> getTableIndexDetails(final Connection connection, final String tableName)
			throws AppException, SQLException {
		// The outer map's keys are "indexNameAndUniqueNessValueMap" and
		// "indexNameAndColumnListMap". Each is added only when it is non-empty, so a table with no
		// indexes yields an empty map, not null.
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
			columnList = new ArrayList<String>();

			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" PGC1.RELNAME AS \"TABLE_NAME\", ");
			selectQuery.append(" PGC2.RELNAME AS \"INDEX_NAME\", ");
			selectQuery.append(" PGA.ATTNAME AS \"COLUMN_NAME\", ");
			selectQuery.append(" PGI.INDISUNIQUE AS \"UNIQUENESS\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" PG_CLASS PGC1, ");
			selectQuery.append(" PG_CLASS PGC2, ");
			selectQuery.append(" PG_INDEX PGI, ");
			selectQuery.append(" PG_ATTRIBUTE PGA ");
			selectQuery.append(" WHERE ");
			// PGC1 is the indexed table and PGC2 is the index itself, both linked through
			// PG_INDEX. ANY(INDKEY) matches every attribute number the index covers, so a
			// two-column index yields two rows.
			selectQuery.append(" PGC1.OID = PGI.INDRELID ");
			selectQuery.append(" AND PGC2.OID = PGI.INDEXRELID ");
			selectQuery.append(" AND PGA.ATTRELID = PGC1.OID ");
			selectQuery.append(" AND PGA.ATTNUM = ANY(PGI.INDKEY) ");
			selectQuery.append(" AND PGC1.RELKIND = 'r' ");
			// The parameter is lowered before LIKE, so mixed-case input still matches the
			// lower-case names PostgreSQL stores for unquoted identifiers, and any % or _ in it
			// acts as a wildcard.
			selectQuery.append(" AND PGC1.RELNAME LIKE LOWER(?) ");
			// Sorting by table and then by index keeps each index's rows consecutive, which the
			// grouping loop below relies on.
			selectQuery.append(" ORDER BY ");
			selectQuery.append(" PGC1.RELNAME, ");
			selectQuery.append(" PGC2.RELNAME ");

			preparedStatement = connection.prepareStatement(selectQuery.toString());
			parameterIndex++;
			preparedStatement.setString(parameterIndex, tableName);
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {
				uniqueNess = resultSet.getString("UNIQUENESS");
				indexName = resultSet.getString("INDEX_NAME");
				columnName = resultSet.getString("COLUMN_NAME");

				// A repeated index name appends to columnList, which still points at the list
				// created for that index's first row. For example, rows (idx_ab, a) and (idx_ab,
				// b) give idx_ab -> [a, b] and keep the uniqueness value from the first row.
				if (indexNameAndColumnListMap.containsKey(indexName)) {
					columnList.add(columnName);
					indexNameAndColumnListMap.put(indexName, columnList);
				} else {
					columnList = new ArrayList<String>();
					columnList.add(columnName);
					indexNameAndColumnListMap.put(indexName, columnList);
					indexNameAndUniquenessValueMap.put(indexName, uniqueNess);
				}
			}

			if (indexNameAndUniquenessValueMap != null && indexNameAndUniquenessValueMap.size() > 0) {
				indexDetailMap.put("indexNameAndUniqueNessValueMap", indexNameAndUniquenessValueMap);
			}

			if (indexNameAndColumnListMap != null && indexNameAndColumnListMap.size() > 0) {
				indexDetailMap.put("indexNameAndColumnListMap", indexNameAndColumnListMap);
			}

		} catch (Exception exception) {
			// Any failure, including a SQL error, is wrapped in an AppException carrying this
			// class and method name.
			throw new AppException(this.getClass().getName(), "getTableIndexDetails", exception.getMessage(),
					exception);
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}

		return indexDetailMap;
	}
}
