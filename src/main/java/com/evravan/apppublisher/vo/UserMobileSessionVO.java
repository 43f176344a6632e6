/*
 * A plain bean holding one mobile login session's device details and push token, next to the ids
 * that tie it to a user and a login record. It only stores values and checks none of them.
 */
package com.evravan.apppublisher.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name UserMobileSessionVO
 * @description A user's login session on a mobile device: device and operating system details, the
 *              push notification token and the login it belongs to. Copied into
 *              MobileLoginServiceEO, so the properties keep the entity's names and types.
 */
public class UserMobileSessionVO extends AppVO {

	/**
	 * Fixed version id, so serialised copies stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The three ids are primitives, so an unset one reads as 0 rather than null.
	 */
	private int userMobileSessionId;
	private int userId;
	private int loginDetailId;
	private String mobileAppName;
	private String osName;
	private String osVersion;
	private String model;
	/**
	 * Hardware and device ids are separate strings; nothing here requires either one or relates
	 * one to the other.
	 */
	private String hardwareId;
	private String deviceId;
	/**
	 * Stored as given; an empty or null token is kept as is.
	 */
	private String pushNotificationToken;

	public int getUserMobileSessionId() {
		return userMobileSessionId;
	}

	public void setUserMobileSessionId(int userMobileSessionId) {
		this.userMobileSessionId = userMobileSessionId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLoginDetailId() {
		return loginDetailId;
	}

	public void setLoginDetailId(int loginDetailId) {
		this.loginDetailId = loginDetailId;
	}

	public String getMobileAppName() {
		return mobileAppName;
	}

	public void setMobileAppName(String mobileAppName) {
		this.mobileAppName = mobileAppName;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPushNotificationToken() {
		return pushNotificationToken;
	}

	public void setPushNotificationToken(String pushNotificationToken) {
		this.pushNotificationToken = pushNotificationToken;
	}
}
