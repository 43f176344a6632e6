/*
 * Carries one form-playback connection between layers as a mutable bean extending AppConnectionVO.
 * Each getter returns its field and each setter overwrites it, with no checks or derived values.
 * Int ids read 0 until set, so an id of 0 cannot be told from one that was never set, and String
 * fields read null until set.
 */
package com.evravan.core.vo;

/**
 * @name FormPlaybackConnectionVO
 * @description A form playback connection (COR_PLAYBACK_CONNECTIONS): the login URL, login and logout
 *              playbacks of a web application.
 */
public class FormPlaybackConnectionVO extends AppConnectionVO {

	/**
	 * Pinned to 1L so Java serialization does not derive an id from the class shape. Changing it
	 * makes streams written under the old value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * username and password are plain Strings, returned exactly as they were set.
	 */
	private String username;
	private String password;
	private String loginUrl;
	/**
	 * loginPlaybackId and loginPlaybackName are set separately, as are the logout, FTP and EBS id
	 * and name pairs. Nothing here keeps an id and its name in step, so a caller that changes one
	 * must update the other.
	 */
	private int loginPlaybackId;
	private int logoutPlaybackId;
	private String userAuthenticationType;
	/**
	 * Flag-like fields such as isNonHtmlModeEnabled and enableFTP are Strings, so any text, an
	 * empty string or null can be stored. This class gives them no meaning of its own.
	 */
	private String isNonHtmlModeEnabled;
	private int ftpConnectionId;
	/**
	 * Stored whole as one String; this class never parses it into parts.
	 */
	private String loginAdditionalParams;
	private String loginPlaybackName;
	private String logoutPlaybackName;
	private String ftpConnectionName;
	private int ebsConnectionId;
	private String ebsConnectionName;
	private String application;
	private String enableFTP;
	/**
	 * A String kept beside password, with no link between the two in this class.
	 */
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

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public int getLoginPlaybackId() {
		return loginPlaybackId;
	}

	public void setLoginPlaybackId(int loginPlaybackId) {
		this.loginPlaybackId = loginPlaybackId;
	}

	public int getLogoutPlaybackId() {
		return logoutPlaybackId;
	}

	public void setLogoutPlaybackId(int logoutPlaybackId) {
		this.logoutPlaybackId = logoutPlaybackId;
	}

	public String getUserAuthenticationType() {
		return userAuthenticationType;
	}

	public void setUserAuthenticationType(String userAuthenticationType) {
		this.userAuthenticationType = userAuthenticationType;
	}

	public String getIsNonHtmlModeEnabled() {
		return isNonHtmlModeEnabled;
	}

	public void setIsNonHtmlModeEnabled(String isNonHtmlModeEnabled) {
		this.isNonHtmlModeEnabled = isNonHtmlModeEnabled;
	}

	public int getFtpConnectionId() {
		return ftpConnectionId;
	}

	public void setFtpConnectionId(int ftpConnectionId) {
		this.ftpConnectionId = ftpConnectionId;
	}

	public String getLoginAdditionalParams() {
		return loginAdditionalParams;
	}

	public void setLoginAdditionalParams(String loginAdditionalParams) {
		this.loginAdditionalParams = loginAdditionalParams;
	}

	public String getLoginPlaybackName() {
		return loginPlaybackName;
	}

	public void setLoginPlaybackName(String loginPlaybackName) {
		this.loginPlaybackName = loginPlaybackName;
	}

	public String getLogoutPlaybackName() {
		return logoutPlaybackName;
	}

	public void setLogoutPlaybackName(String logoutPlaybackName) {
		this.logoutPlaybackName = logoutPlaybackName;
	}

	public String getFtpConnectionName() {
		return ftpConnectionName;
	}

	public void setFtpConnectionName(String ftpConnectionName) {
		this.ftpConnectionName = ftpConnectionName;
	}

	public int getEbsConnectionId() {
		return ebsConnectionId;
	}

	public void setEbsConnectionId(int ebsConnectionId) {
		this.ebsConnectionId = ebsConnectionId;
	}

	public String getEbsConnectionName() {
		return ebsConnectionName;
	}

	public void setEbsConnectionName(String ebsConnectionName) {
		this.ebsConnectionName = ebsConnectionName;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getEnableFTP() {
		return enableFTP;
	}

	public void setEnableFTP(String enableFTP) {
		this.enableFTP = enableFTP;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
