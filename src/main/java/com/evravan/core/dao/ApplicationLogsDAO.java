/*
 * Reads application-log settings: the support org id from an org's global fields table, and log
 * directory names and paths from a metadata table. Each method opens its own connection, runs one
 * query, reads every row and closes the JDBC resources in finally. Errors are printed and
 * swallowed, so callers always get a value back: 0, the map filled so far, or a list that starts
 * with the install path.
 */
package com.evravan.core.dao;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplicationLogsDAO {

	/**
	 * The connection comes from the given org's database. If several rows match, the last one read
	 * wins, and with no row the result stays 0.
	 */
	public int getapplogOrgId(int orgId) {
		Connection connection = null;
		String query = "";
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int appLogOrgId = 0;

		try {
			query = "SELECT FIELD_VALUE from APDT_GLOBAL_FIELDS where FIELD_NAME='SUPPORT_ORG_ID'";
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(query.toString());
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				appLogOrgId = resultSet.getInt("FIELD_VALUE");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appLogOrgId;
	}

	/**
	 * Maps directory name to path, in the order the query returns rows. A repeated name keeps its
	 * first position but takes the last path. Admin orgs see every directory of the node; others
	 * only see rows with IS_ACCESS_RESTRICTED='N'.
	 */
	public Map<String, Object> getFileList(int nodeId, boolean isAdminOrg) {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer queryString = null;
		Map<String, Object> appLogMap = null;

		try {
			queryString = new StringBuffer();
			appLogMap = new LinkedHashMap<>();
			connection = DatabaseUtilities.getMetadataConnection();

			if (isAdminOrg) {
				queryString.append(
						"select DIR_PATH AS dir_path,DIR_NAME as dir_name from COR_APP_LOG_DIRECTORIES where NODE_ID=? ");
			} else {
				queryString.append(
						"select NODE_ID AS node_id,DIR_PATH AS dir_path,DIR_NAME as dir_name,IS_ORG_FILTER_APPLIED AS is_org_filter_applied "
								+ "  from COR_APP_LOG_DIRECTORIES WHERE NODE_ID=? AND IS_ACCESS_RESTRICTED='N'");
			}

			preparedStatement = connection.prepareStatement(queryString.toString());
			preparedStatement.setInt(1, nodeId);
			resultSet = preparedStatement.executeQuery();

			// Only dir_name and dir_path are read, so the extra columns of the non-admin query do
			// not reach the map.
			while (resultSet.next()) {
				appLogMap.put(resultSet.getString("dir_name"), resultSet.getString("dir_path"));
			}
			// This is added after the rows, so it replaces the path of any directory that is
			// itself named "logs".
			if (isAdminOrg) {
				appLogMap.put("logs", BaseConstants.NODE_INSTALL_PATH);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return appLogMap;
	}

	/**
	 * The log directories of every node, with the node install path that admin orgs see as "logs".
	 * Returns just the install path on error.
	 */
	public List<String> getDirectoryPaths() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		List<String> directoryPaths = new ArrayList<>();

		try {
			// Added before connecting, so the install path is in the list even when the query
			// fails.
			directoryPaths.add(BaseConstants.NODE_INSTALL_PATH);
			connection = DatabaseUtilities.getMetadataConnection();
			// There is no node or restriction filter here, and the same path stored for several
			// nodes appears once per row.
			preparedStatement = connection.prepareStatement("select DIR_PATH AS dir_path from COR_APP_LOG_DIRECTORIES");
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				directoryPaths.add(resultSet.getString("dir_path"));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return directoryPaths;
	}

}
