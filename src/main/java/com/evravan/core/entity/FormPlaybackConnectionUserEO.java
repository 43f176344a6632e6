/*
 * Stores one user's credentials and browser node settings for a playback connection. Each row has
 * a sequence-generated key and is linked to its connection only through the numeric
 * APP_CONNECTION_ID. The mapping annotations are on fields, so Hibernate fills the fields
 * directly. Declaring the fields between the accessors has no effect on the mapping.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_PLAYBACK_CON_USERS")
public class FormPlaybackConnectionUserEO extends AppEO {
	/**
	 * On persist, Hibernate takes the id from PLAYBACK_CON_USER_ID_SEQ, so leave it at 0 on new
	 * instances rather than choosing a value.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "PLAYBACK_CON_USER_ID_SEQ")
	@Id
	@Column(name = "PLAYBACK_CON_USER_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int playbackConnetionUserId;

	/**
	 * A plain int rather than a relation, so Hibernate neither loads nor checks the connection
	 * this id names, and deleting that connection leaves these rows untouched.
	 */
	@Column(name = "APP_CONNECTION_ID")
	private int appConnectionId;

	@Column(name = "USERNAME")
	private String username;

	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "LOGIN_ADDITIONAL_PARAMS")
	private String loginAdditionalParams;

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

	public String getLoginAdditionalParams() {
		return loginAdditionalParams;
	}

	public void setLoginAdditionalParams(String loginAdditionalParams) {
		this.loginAdditionalParams = loginAdditionalParams;
	}

	public int getPlaybackConnetionUserId() {
		return playbackConnetionUserId;
	}

	public void setPlaybackConnetionUserId(int playbackConnetionUserId) {
		this.playbackConnetionUserId = playbackConnetionUserId;
	}

	public int getAppConnectionId() {
		return appConnectionId;
	}

	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}
	
	@Column(name = "NODE_NAME")
	private String nodename;

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getNodeUrl() {
		return nodeUrl;
	}

	public void setNodeUrl(String nodeUrl) {
		this.nodeUrl = nodeUrl;
	}

	public String getBrowserPath() {
		return browserPath;
	}

	public void setBrowserPath(String browserPath) {
		this.browserPath = browserPath;
	}

	public String getBrowserName() {
		return browserName;
	}

	public void setBrowserName(String browserName) {
		this.browserName = browserName;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public String getBrowserDriverPath() {
		return browserDriverPath;
	}

	public void setBrowserDriverPath(String browserDriverPath) {
		this.browserDriverPath = browserDriverPath;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getMaxInstances() {
		return maxInstances;
	}

	public void setMaxInstances(int maxInstances) {
		this.maxInstances = maxInstances;
	}
	@Column(name = "NODE_URL")
	private String nodeUrl;
	
	@Column(name = "BROWSER_PATH")
	private String browserPath;

	public String getFdlFileName() {
		return fdlFileName;
	}

	public void setFdlFileName(String fdlFileName) {
		this.fdlFileName = fdlFileName;
	}




	public String getNodeFlag() {
		return nodeFlag;
	}

	public void setNodeFlag(String nodeFlag) {
		this.nodeFlag = nodeFlag;
	}

	public String getProfileFlag() {
		return profileFlag;
	}

	public void setProfileFlag(String profileFlag) {
		this.profileFlag = profileFlag;
	}

	@Column(name = "BROWSER_NAME")
	private String browserName;
	
	@Column(name = "BROWSER_VERSION")
	private String browserVersion;
	
	@Column(name = "BROWSER_DRIVER_PATH")
	private String browserDriverPath;
	
	@Column(name = "PLATFORM")
	private String platform;
	
	/**
	 * Primitive int: a NULL MAX_INSTANCES fails to load, and a value that was never set is saved
	 * as 0.
	 */
	@Column(name="MAX_INSTANCES")
	private int maxInstances;

	@Column(name="FDL_FILENAME")
	private String fdlFileName;
	
	/**
	 * New objects start with "N" from these initializers. When a row is loaded, though, Hibernate
	 * overwrites each field with its column value, so a NULL NODE_FLAG or PROFILE_FLAG comes back
	 * as null, not "N".
	 */
	@Column(name="NODE_FLAG")
	private String nodeFlag="N";
	
	@Column(name="PROFILE_FLAG")
	private String profileFlag="N";
}
