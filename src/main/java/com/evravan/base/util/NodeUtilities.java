package com.evravan.base.util;

import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @name NodeUtilities
 * @description Facts about this node. The node is the platform's only one and serves a single
 *              organization database (the one DatabaseUtilities connects to for every org id); the
 *              organizations it holds are the rows of COR_ORGANIZATIONS.
 */
public class NodeUtilities {

	private static final String ORGANIZATIONS_QUERY = "SELECT ORGANIZATION_ID FROM COR_ORGANIZATIONS ORDER BY ORGANIZATION_ID";

	/**
	 * One row per organization served by this node's organization database, lowest id first:
	 * "org_id" (Integer, the ORGANIZATION_ID that DatabaseUtilities and HibernateUtils take) and
	 * "db_type" (POSTGRES or ORACLE). Any row's org id opens a session on that database. Empty when
	 * no organization exists yet.
	 */
	public List<Map<String, Object>> getListOfOrgDbInfo() throws SQLException {
		List<Map<String, Object>> orgDbInfoList = new ArrayList<>();
		Map<String, Object> orgDbInfo = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			// The single organization database serves every org id, so one connection lists them
			// all.
			connection = DatabaseUtilities.getMetadataConnection();
			preparedStatement = connection.prepareStatement(ORGANIZATIONS_QUERY);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				orgDbInfo = new HashMap<>();
				// getInt turns a NULL ORGANIZATION_ID into 0.
				orgDbInfo.put("org_id", resultSet.getInt("ORGANIZATION_ID"));
				// Every row has the same db type, because all orgs share the one database.
				orgDbInfo.put("db_type", DatabaseUtilities.getDBType());
				orgDbInfoList.add(orgDbInfo);
			}
			return orgDbInfoList;
		} finally {
			// This runs even when opening or querying fails, so any of the three may still be
			// null.
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		}
	}
}
