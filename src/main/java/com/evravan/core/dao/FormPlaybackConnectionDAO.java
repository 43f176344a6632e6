/*
 * Saves a playback id on a COR_PLAYBACK_CONNECTIONS row, matched by the playback's app connection
 * id, as its login or logout playback depending on whether the playback type is "Login" or
 * "Logout". A non-positive playback id or any other type leaves the table unchanged.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.apptest.vo.PlaybackVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FormPlaybackConnectionDAO {

	/**
	 * Method to update Login Playback and Logout Playback id in Playback
	 * Connection Table
	 */
	public void updateLoginLogoutPlaybackInfo(UserProfileVO userProfileVO, PlaybackVO playbackVO)
			throws AppException, SQLException {
		int playbackId = playbackVO.getPlaybackId();
		int playbackConnectionId = playbackVO.getAppConnectionId();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try {
			con = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			// A playback id of zero or below counts as absent, so nothing is written.
			if (playbackId > 0) {
				if ("Login".equals(playbackVO.getPlayBackType())) {
					pstmt = con.prepareStatement("UPDATE COR_PLAYBACK_CONNECTIONS SET LOGIN_PLAYBACK_ID = ? "
							+ "WHERE APP_CONNECTION_ID = ?");
					pstmt.setInt(1, playbackId);
					pstmt.setInt(2, playbackConnectionId);
				} else if ("Logout".equals(playbackVO.getPlayBackType())) {
					pstmt = con.prepareStatement("UPDATE COR_PLAYBACK_CONNECTIONS SET LOGOUT_PLAYBACK_ID = ? "
							+ "WHERE APP_CONNECTION_ID = ?");
					pstmt.setInt(1, playbackId);
					pstmt.setInt(2, playbackConnectionId);
				}
			}
			// Nothing to update unless a Login or Logout playback was given
			if (pstmt != null) {
				pstmt.executeUpdate();
			}
		} catch (Exception exception) {
			throw new AppException("FormPlaybackConnectionDAO", "updateLoginLogoutPlaybackInfo", exception.getMessage(),
					exception);
		} finally {

			if (pstmt != null) {
				pstmt.close();
			}
			if (con != null) {
				con.close();
			}
		}
	}
}
