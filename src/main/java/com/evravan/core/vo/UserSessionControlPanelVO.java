/*
 * Describes one login session for a listing: the user, client address, how the login was made,
 * browser, operating system and version, login date and times, and mobile app and hardware fields.
 * Every field, including the user id and the dates, is a String, so values arrive already
 * formatted and the bean does no parsing.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name UserSessionControlPanelVO
 * @description One login session of a user as listed in the session control panel.
 */
public class UserSessionControlPanelVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * A String here, unlike the int user ids of the other user beans in this package, so comparing
	 * it with them needs a conversion.
	 */
	private String userId;
	private String userName;
	private String loggedSessionIp;
	private String loggedBy;
	private String browser;
	private String osName;
	private String version;
	/**
	 * The date and the two times are separate text values, so a full timestamp must be rebuilt by
	 * combining them.
	 */
	private String loggedInDate;
	private String loggedInTime;
	/**
	 * Like every other field, null until set.
	 */
	private String loggedOutTime;
	private String mobileAppName;
	private String hardwareId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoggedSessionIp() {
		return loggedSessionIp;
	}

	public void setLoggedSessionIp(String loggedSessionIp) {
		this.loggedSessionIp = loggedSessionIp;
	}

	public String getLoggedBy() {
		return loggedBy;
	}

	public void setLoggedBy(String loggedBy) {
		this.loggedBy = loggedBy;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLoggedInDate() {
		return loggedInDate;
	}

	public void setLoggedInDate(String loggedInDate) {
		this.loggedInDate = loggedInDate;
	}

	public String getLoggedInTime() {
		return loggedInTime;
	}

	public void setLoggedInTime(String loggedInTime) {
		this.loggedInTime = loggedInTime;
	}

	public String getLoggedOutTime() {
		return loggedOutTime;
	}

	public void setLoggedOutTime(String loggedOutTime) {
		this.loggedOutTime = loggedOutTime;
	}

	public String getMobileAppName() {
		return mobileAppName;
	}

	public void setMobileAppName(String mobileAppName) {
		this.mobileAppName = mobileAppName;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}
}
