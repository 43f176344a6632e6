/*
 * Records and queries export jobs in COR_EXPORTED_FILE_DETAILS, one row per job keyed by a
 * caller-supplied detail id, on a connection chosen by the profile's org id. saveExportFileDetails
 * inserts a row with status INPROGRESS and a start time. Either updateFileLocation or updateStatus
 * later sets the row's end time and status; doesExportStatusPending tells whether the row is still
 * INPROGRESS in between. listAllExportStatus and the two fetch methods read rows back, filtered to
 * the logged-in user. Each method opens its own connection, closes it in finally and wraps
 * SQLException in AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.enumeration.JobTypeEnum;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class ExportedFileDetailsDAO {
	/**
	 * Builds a JSON array string of the logged-in user's export rows, newest START_TIME first; the
	 * stored numeric times are formatted as "dd-MMM-yyyy HH:mm:ss" through a JSONUtils bound to
	 * the profile.
	 */
	public String listAllExportStatus(ProfileVO profileVO) throws AppException {

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		JsonArray exportStatusArr = new JsonArray();
		// One formatter is created per call and reused for every row.
		JSONUtils jsonUtils = new JSONUtils(profileVO, "dd-MMM-yyyy HH:mm:ss");
		query.append("SELECT ");
		query.append(
				"FILE_NAME AS \"FILE_NAME\",STATUS AS \"STATUS\",START_TIME AS \"START_TIME\",END_TIME AS \"END_TIME\", ");
		query.append(
				" FILE_LOCATION AS \"FILE_LOCATION\",EXPORTED_FILE_DETAIL_ID AS \"EXPORTED_FILE_DETAIL_ID\",");
		query.append(
				" EXECUTION_ID AS \"EXECUTION_ID\",SOURCE_OBJ_GUID AS \"SOURCE_OBJ_GUID\" ");
		query.append(" FROM ");
		query.append(" COR_EXPORTED_FILE_DETAILS ");
		query.append(" WHERE USER_ID=? ");
		query.append(" ORDER BY START_TIME DESC");
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			pstmt = con.prepareStatement(query.toString());
			pstmt.setInt(1, profileVO.getLoggedUserId());
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					JsonObject exportStatusObj = new JsonObject();
					exportStatusObj.addProperty("fileName", rs.getString("FILE_NAME"));
					exportStatusObj.addProperty("status", rs.getString("STATUS"));
					exportStatusObj.addProperty("fileLocation", rs.getString("FILE_LOCATION"));
					exportStatusObj.addProperty("startTime",jsonUtils.getAppTimeStampValue(rs.getLong("START_TIME")));
					// END_TIME stays NULL until one of the update methods runs, so a pending job
					// gets "" here. getString is used for the check because getLong returns 0 on
					// SQL NULL, which would otherwise be formatted as time 0.
					if (rs.getString("END_TIME") == null || "".equals(rs.getString("END_TIME"))) {
						exportStatusObj.addProperty("endTime", "");
					} else {
						exportStatusObj.addProperty("endTime",
								jsonUtils.getAppTimeStampValue(rs.getLong("END_TIME")));
					}
					// The unformatted START_TIME long is sent next to the formatted startTime
					// string.
					exportStatusObj.addProperty("actualStartTime", rs.getLong("START_TIME"));
					// This key carries the row id, the same value the update and pending-check
					// methods take as exportDetailsId.
					exportStatusObj.addProperty("excelExportDetailsId", rs.getString("EXPORTED_FILE_DETAIL_ID"));
					// getInt yields 0 when EXECUTION_ID is NULL.
					exportStatusObj.addProperty("executionId", rs.getInt("EXECUTION_ID"));
					exportStatusObj.addProperty("sourceObjectGUID", rs.getString("SOURCE_OBJ_GUID"));
					exportStatusArr.add(exportStatusObj);
				}
			}
		} catch (SQLException exception) {
			throw new AppException(getClass().getName(), "getExportStatus", exception.getMessage(), exception);
		} finally {
			try {
				// Runs whether or not the query failed; if closing throws, that AppException
				// replaces any exception from the try block.
				DatabaseUtilities.close(con, pstmt, rs);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "getExportStatus", exception.getMessage(), exception);
			}
		}
		// Gives "[]" when the user has no rows.
		return exportStatusArr.toString();
	}

	/**
	 * Inserts a job row with status INPROGRESS; FILE_LOCATION and END_TIME are left unset, so
	 * listAllExportStatus reports an empty endTime until an update method runs. exportDetailsId
	 * becomes the key that every later call uses to find this row.
	 */
	public void saveExportFileDetails(long startTime, final String fileName, String sourceObjectGUID,
			String exportDetailsId, int executionId, ProfileVO profileVO) throws AppException {
		Connection con = null;
		PreparedStatement pstm = null;
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			String query = "INSERT INTO COR_EXPORTED_FILE_DETAILS "
					+ "(EXPORTED_FILE_DETAIL_ID,FILE_NAME,STATUS,USER_ID,START_TIME,EXECUTION_ID,SOURCE_OBJ_GUID) VALUES (?,?,?,?,?,?,?)";
			pstm = con.prepareStatement(query);
			pstm.setString(1, exportDetailsId);
			pstm.setString(2, fileName);
			pstm.setString(3, JobTypeEnum.INPROGRESS.name());
			pstm.setInt(4, profileVO.getLoggedUserId());
			pstm.setLong(5, startTime);
			pstm.setInt(6, executionId);
			pstm.setString(7, sourceObjectGUID);
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(getClass().getName(), "saveExportFileDetails", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(con, pstm, null);
			} catch (SQLException e) {
				throw new AppException(getClass().getName(), "saveExportFileDetails", e.getMessage(), e);
			}
		}
	}

	/**
	 * Marks a job finished by setting its location, its status and an END_TIME taken from the
	 * clock. The row is matched by id alone, with no user filter. The given id is returned
	 * unchanged even if no row matched, because the update count is ignored.
	 */
	public String updateFileLocation(final String fileLocation, String exportDetailsId, String status,
			ProfileVO profileVO) throws AppException {
		Connection con = null;
		PreparedStatement pstm = null;
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			String query = "UPDATE COR_EXPORTED_FILE_DETAILS SET FILE_LOCATION = ? , END_TIME = ? , STATUS= ? WHERE EXPORTED_FILE_DETAIL_ID = ?";
			pstm = con.prepareStatement(query);
			pstm.setString(1, fileLocation);
			// The end time is the clock at update time, in milliseconds, unlike updateStatus where
			// the caller supplies it.
			pstm.setLong(2, System.currentTimeMillis());
			pstm.setString(3, status);
			pstm.setString(4, exportDetailsId);
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new AppException(getClass().getName(), "saveExportFileDetails", e.getMessage(), e);
		} finally {
			try {
				DatabaseUtilities.close(con, pstm, null);
			} catch (SQLException e) {
				throw new AppException(getClass().getName(), "saveExportFileDetails", e.getMessage(), e);
			}
		}
		return exportDetailsId;
	}

	/**
	 * Sets END_TIME and STATUS for the row with this id but leaves FILE_LOCATION as it was. Like
	 * updateFileLocation, it matches on id only, so it changes the row whoever owns it, and it
	 * does nothing if the id is unknown.
	 */
	public void updateStatus(String exportDetailsId, String status, ProfileVO profileVO, long endTime)
			throws AppException {
		Connection con = null;
		PreparedStatement pstm = null;
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			String query = "UPDATE COR_EXPORTED_FILE_DETAILS SET END_TIME = ? , STATUS= ? "
					+ "WHERE EXPORTED_FILE_DETAIL_ID = ?";
			pstm = con.prepareStatement(query);
			pstm.setLong(1, endTime);
			pstm.setString(2, status);
			pstm.setString(3, exportDetailsId);
			pstm.executeUpdate();
		} catch (SQLException exception) {
			throw new AppException(getClass().getName(), "updateErrorStatus", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(con, pstm, null);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "updateErrorStatus", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Returns true only while a row with this id still has status INPROGRESS. It returns false
	 * both for an unknown id and for any other status. Unlike the fetch methods, it does not check
	 * the user.
	 */
	public boolean doesExportStatusPending(String excelExportDetailsId, ProfileVO profileVO) throws AppException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		boolean isExportStatusPending = false;
		query.append(" SELECT ");
		query.append(" STATUS AS \"STATUS\" ");
		query.append(" FROM ");
		query.append(" COR_EXPORTED_FILE_DETAILS ");
		query.append(" WHERE EXPORTED_FILE_DETAIL_ID = ? AND STATUS = ? ");
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			pstmt = con.prepareStatement(query.toString());
			pstmt.setString(1, excelExportDetailsId);
			pstmt.setString(2, JobTypeEnum.INPROGRESS.name());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				isExportStatusPending = true;
			}
		} catch (SQLException exception) {
			throw new AppException(getClass().getName(), "doesExportStatusPending", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(con, pstmt, rs);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "doesExportStatusPending", exception.getMessage(),
						exception);
			}
		}
		return isExportStatusPending;
	}

	/**
	 * Returns the STATUS of the row with this id if the logged-in user owns it. It returns null
	 * when no such row exists for that user, or when the stored STATUS is NULL.
	 */
	public String fetchExportedFileStatus(String exportDetailsId, ProfileVO profileVO) throws AppException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		String exportedFileStatus = null;
		query.append(" SELECT ");
		query.append(" STATUS AS \"STATUS\" ");
		query.append(" FROM ");
		query.append(" COR_EXPORTED_FILE_DETAILS ");
		query.append(" WHERE USER_ID = ? AND EXPORTED_FILE_DETAIL_ID = ? ");
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			pstmt = con.prepareStatement(query.toString());
			pstmt.setInt(1, profileVO.getLoggedUserId());
			pstmt.setString(2, exportDetailsId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				exportedFileStatus = rs.getString("STATUS");
			}
		} catch (SQLException exception) {
			throw new AppException(getClass().getName(), "fetchExportedFileStatus", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(con, pstmt, rs);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "fetchExportedFileStatus", exception.getMessage(),
						exception);
			}
		}
		return exportedFileStatus;
	}

	/**
	 * Same lookup as fetchExportedFileStatus but for FILE_LOCATION. It also returns null before
	 * updateFileLocation has set a location.
	 */
	public String fechExportedFileLocation(String exportDetailsId, ProfileVO profileVO) throws AppException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer query = new StringBuffer();
		String exportedFilelocation = null;
		query.append(" SELECT ");
		query.append(" FILE_LOCATION AS \"FILE_LOCATION\" ");
		query.append(" FROM ");
		query.append(" COR_EXPORTED_FILE_DETAILS ");
		query.append(" WHERE USER_ID = ? AND EXPORTED_FILE_DETAIL_ID = ? ");
		try {
			con = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			pstmt = con.prepareStatement(query.toString());
			pstmt.setInt(1, profileVO.getLoggedUserId());
			pstmt.setString(2, exportDetailsId);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				exportedFilelocation = rs.getString("FILE_LOCATION");
			}
		} catch (SQLException exception) {
			throw new AppException(getClass().getName(), "fechExportedFileLocation", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(con, pstmt, rs);
			} catch (SQLException exception) {
				throw new AppException(getClass().getName(), "fechExportedFileLocation", exception.getMessage(),
						exception);
			}
		}
		return exportedFilelocation;
	}
}
