/*
 * Looks up the ENTITY1 and ENTITY7 values of the 'ABLD' node assigned to an organization in the
 * metadata database, and returns them as a small JSON object.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class QRCodeDAO {

	/**
	 * Returns null when no row matches. When several rows match, only the first returned row is
	 * used, and its values go under the keys "entity1" and "entity7".
	 */
	public JsonObject fetchPortDetails(int orgId) throws AppException {
		StringBuffer query = null;
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		JsonObject jsonObject = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT PNI.ENTITY1, PNI.ENTITY7 FROM ");
			query.append(" PFM_NODE_INFO PNI, PFM_NODE_ORG_APPS_A NOAA ");
			// orgId is an int, so it is appended straight into the SQL text instead of being bound
			// as a parameter.
			query.append(" WHERE PNI.NODE_ID = NOAA.NODE_ID_P AND NOAA.ORGANIZATION_ID_S = " + orgId);
			query.append(" AND PNI.NODE_TYPE = 'ABLD' ");
			con = DatabaseUtilities.getMetadataConnection();
			ps = con.prepareStatement(query.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				jsonObject = new JsonObject();
				jsonObject.addProperty("entity1", rs.getString("ENTITY1"));
				jsonObject.addProperty("entity7", rs.getString("ENTITY7"));
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("QRCodeDAO", "fetchPortDetails", exception.getMessage(), exception);

		} finally {
			// Close failures are printed and not rethrown, so the lookup result is still returned.
			try {
				DatabaseUtilities.close(con, ps, rs);
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}
		return jsonObject;
	}

}
