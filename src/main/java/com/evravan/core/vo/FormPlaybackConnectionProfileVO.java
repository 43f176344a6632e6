/*
 * Holds one browser profile tied to a playback connection as a plain bean, with accessors that
 * store and return values unchanged. The connection is referenced only by the int appConnectionId,
 * which reads 0 until set.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name FormPlaybackConnectionProfileVO
 * @description A browser profile stored for a form playback connection (COR_PLAYBACK_CONN_PROFILES).
 */
public class FormPlaybackConnectionProfileVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int profileId;
	/**
	 * A bare number; no connection is loaded or checked here.
	 */
	private int appConnectionId;
	private String profileName;
	/**
	 * Stored as text; nothing here checks that the path exists or has any format.
	 */
	private String profilePath;
	private String username;
	/**
	 * password and encryptPassword are independent fields: setting one neither fills nor changes
	 * the other.
	 */
	private String password;
	private String encryptPassword;

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfilePath() {
		return profilePath;
	}

	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
