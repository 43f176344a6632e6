package com.evravan.base.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @name SpringUtils
 * @description Runs SQL on one organization's database: rows as maps keyed by column label (looked
 *              up without regard to case, as the database may fold unquoted labels), and
 *              statements run as they are.
 */
public class SpringUtils {

	private final int orgId;

	public SpringUtils(int orgId) {
		this.orgId = orgId;
	}

	public List<Map<String, Object>> queryForList(String sql) throws SQLException {
		return queryForList(sql, new Object[0]);
	}

	public List<Map<String, Object>> queryForList(String sql, Object[] args) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			// Each call opens and closes its own connection in auto-commit, so separate calls
			// share no transaction.
			connection = DatabaseUtilities.getDBConnection(orgId);
			statement = connection.prepareStatement(sql);
			// Null args count as none; args[0] binds to parameter 1.
			for (int index = 0; args != null && index < args.length; index++) {
				statement.setObject(index + 1, args[index]);
			}
			resultSet = statement.executeQuery();
			ResultSetMetaData metaData = resultSet.getMetaData();
			while (resultSet.next()) {
				Map<String, Object> row = new Row();
				for (int column = 1; column <= metaData.getColumnCount(); column++) {
					// Keys keep the database's case; a repeated label replaces the earlier
					// column's value.
					row.put(metaData.getColumnLabel(column), resultSet.getObject(column));
				}
				rows.add(row);
			}
		} finally {
			// Closed even when the query fails; rows read so far are then dropped.
			DatabaseUtilities.close(connection, statement, resultSet);
		}
		return rows;
	}

	public void execute(String sql) throws SQLException {
		Connection connection = null;
		Statement statement = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			statement = connection.createStatement();
			// Runs the text without parameters and discards any result.
			statement.execute(sql);
		} finally {
			DatabaseUtilities.close(connection, statement, null);
		}
	}

	/**
	 * A row in column order whose keys are found without regard to case: "RESPONSIBILITY_ID" finds
	 * the column PostgreSQL labels responsibility_id.
	 */
	private static final class Row extends LinkedHashMap<String, Object> {

		private static final long serialVersionUID = 1L;

		private final Map<String, String> labels = new HashMap<String, String>();

		@Override
		public Object put(String key, Object value) {
			// Locale.ROOT keeps folding independent of the default locale. Labels differing only
			// in case, such as Id and ID, both stay, but lookups find the later.
			labels.put(key.toUpperCase(Locale.ROOT), key);
			return super.put(key, value);
		}

		@Override
		public Object get(Object key) {
			return super.get(label(key));
		}

		@Override
		public boolean containsKey(Object key) {
			return super.containsKey(label(key));
		}

		private Object label(Object key) {
			String label = key instanceof String ? labels.get(((String) key).toUpperCase(Locale.ROOT)) : null;
			return label != null ? label : key;
		}
	}
}
