package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name FormPlaybackConnectionProfileEO
 * @description A named set of login credentials (and browser profile path) that one user keeps
 *              for a form-playback connection, in COR_PLAYBACK_CONN_PROFILES. Rows are read per
 *              connection and creating user.
 */
@Entity
@Table(name = "COR_PLAYBACK_CONN_PROFILES")
public class FormPlaybackConnectionProfileEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * The Java name profileId maps to the key column PLAYBACK_CONN_PROFILE_ID, which is drawn from
	 * PLAYBACK_CONN_PROFILE_ID_SEQ on persist.
	 */
	@SequenceGenerator(name = "playbackConnProfileGenerator", sequenceName = "PLAYBACK_CONN_PROFILE_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "playbackConnProfileGenerator")
	@Column(name = "PLAYBACK_CONN_PROFILE_ID")
	private int profileId;

	/**
	 * The form-playback connection (COR_APP_CONNECTIONS) the profile belongs to.
	 */
	@Column(name = "APP_CONNECTION_ID")
	private int appConnectionId;

	@Column(name = "PROFILE_NAME")
	private String profileName;

	/**
	 * The browser profile path that goes with these credentials, stored as given.
	 */
	@Column(name = "PROFILE_PATH")
	private String profilePath;

	/**
	 * The login name for playback. Profiles are kept per user, so two users of the same connection
	 * hold separate rows.
	 */
	@Column(name = "USERNAME")
	private String username;

	/**
	 * Holds the encrypted password, as FormPlaybackConnectionProfile stores it.
	 */
	@Column(name = "PASSWORD")
	private String password;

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

	/**
	 * Returns the encrypted text, not the login password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
