/*
 * Holds one user of a playback connection together with node and browser settings, as a bean whose
 * accessors store and return values unchanged. The connection is referenced only by the int
 * appConnectionId. The ints read 0 until set, and the flag and path fields are free strings with
 * no validation, so any rules on their values live with the callers.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name FormPlaybackConnectionUserVO
 * @description A user (with node and browser settings) of a form playback connection (COR_PLAYBACK_CON_USERS).
 */
public class FormPlaybackConnectionUserVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private String username;
	/**
	 * password and encryptPassword are separate fields; setting one leaves the other as it was.
	 */
	private String password;
	/**
	 * One String, not a map or list; this class does no parsing of it.
	 */
	private String loginAdditionalParams;
	private int playbackConnetionUserId;
	private int appConnectionId;
	/**
	 * nodename and nodeUrl are set independently; nothing here checks that the URL is well formed
	 * or matches the name.
	 */
	private String nodename;
	private String nodeUrl;
	/**
	 * browserPath and browserDriverPath are plain strings; no check is made that the files exist.
	 */
	private String browserPath;
	private String browserName;
	private String browserVersion;
	private String browserDriverPath;
	private String platform;
	/**
	 * An int reading 0 until set; no lower or upper bound is applied here.
	 */
	private int maxInstances;
	private String fdlFileName;
	/**
	 * nodeFlag and profileFlag are strings rather than booleans, so any value, null included, is
	 * accepted.
	 */
	private String nodeFlag;
	private String profileFlag;
	private String encryptPassword;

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

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
