package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SSODAO {
	/**
	 * This method is used to get user details
	 * 
	 * @param UPN
	 *            user principal name to look up
	 * @return JSON text with the user id and organization id
	 * @throws AppException
	 *             theoretically thrown and handled
	 * 
	 */
	public String ToGetUserdetails(final String UPN) throws AppException, SQLException {
		String query = "";
		PreparedStatement ps = null;
		Connection connection = null;
		ResultSet rs = null;
		JsonObject jsobj = null;
		int userId = 0;

		try {

			// UPPER on both sides makes the principal-name match case-insensitive. Only the first
			// matching row is read.
			query = " SELECT USER_ID , ORGANIZATION_ID FROM COR_USERS WHERE UPPER(UPN) = UPPER(?)";
			connection = DatabaseUtilities.getMetadataConnection();
			ps = connection.prepareStatement(query);
			ps.setString(1, UPN);
			rs = ps.executeQuery();

			if (rs.next()) {
				userId = rs.getInt("USER_ID");
				// getInt returns 0 for a NULL USER_ID, so such a row is treated the same as no
				// row.
				if (userId > 0) {
					jsobj = new JsonObject();

					jsobj.addProperty("USER_ID", rs.getString("USER_ID"));
					jsobj.addProperty("ORGANIZATION_ID", rs.getString("ORGANIZATION_ID"));

				}
			}
		} catch (Exception e) {

			throw new AppException("SSODAO", "ToGetUserdetails", e.getMessage(), e);

		} finally {
			DatabaseUtilities.close(connection, ps, rs);
		}
		// A principal name with no user row, or with a non-positive user id, is refused.
		if (jsobj == null) {
			throw new AppException("SSODAO", "ToGetUserdetails", "No user has the principal name " + UPN, null);
		}
		return jsobj.toString();
	}

	/**
	 * This method is to used fetch the App id
	 * 
	 * @throws AppException
	 *             theoretically thrown and handled
	 * 
	 */
	public int fetchAppId(final String applicationName, final int orgId)
			throws AppException, SQLException {
		int appId = 0;
		String query = "";
		PreparedStatement ps = null;
		Connection connection = null;
		ResultSet rs = null;
		try {
			query = "SELECT APPLICATION_ID FROM COR_APPLICATIONS WHERE APPLICATION_NAME=?";
			connection = DatabaseUtilities.getDBConnection(orgId);
			ps = connection.prepareStatement(query);
			ps.setString(1, applicationName);
			rs = ps.executeQuery();
			// The result is 0 when no application has that name. Only the first row is used when
			// names repeat.
			if (rs.next()) {
				appId = rs.getInt("application_id");
			}
		} catch (Exception exception) {
			throw new AppException("SSODAO", "fetchAppId", exception.getMessage(), exception);
		} finally {
			DatabaseUtilities.close(connection, ps, rs);
		}
		return appId;

	}

}
