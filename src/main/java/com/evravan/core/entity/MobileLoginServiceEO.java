/*
 * Records one mobile session of a user in PUB_USER_MOBILE_SESSIONS: the device's OS name and
 * version, model, hardware and device ids, push token, app name, organisation and the login detail
 * it belongs to. The nine-argument constructor fills every column except the session id and
 * loginDetailId. The id comes from USER_MOBILE_SESSION_ID_SEQ on persist, and loginDetailId has to
 * be set separately.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name = "PUB_USER_MOBILE_SESSIONS")
public class MobileLoginServiceEO extends AppEO implements NonObfuscator {

	@SequenceGenerator(name = "generator", sequenceName = "USER_MOBILE_SESSION_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "USER_MOBILE_SESSION_ID")
	private int userMobileSessionId;

	@Column(name = "OS_NAME")
	private String osName;

	@Column(name = "OS_VERSION")
	private String osVersion;	

	@Column(name = "MODEL")
	private String model;

	@Column(name = "Hardware_ID")
	private String hardwareId;

	@Column(name = "Device_ID")
	private String deviceId;

	/**
	 * Token captured per session, so one user with several devices has one token per session row.
	 */
	@Column(name = "Push_Notification_Token")
	private String pushNotificationToken;

	@Column(name = "USER_ID")
	private int userId;

	/**
	 * Plain int link to the login record; being no relation, nothing is loaded through it, and 0
	 * is stored if it is never set.
	 */
	@Column(name = "LOGIN_DETAIL_ID")
	private int loginDetailId;
	
	@Column(name = "MOBILE_APP_NAME")
	private String mobileAppName;
	
	@Column(name = "ORGID")
	private int orgId;
	

	public int getLoginDetailId() {
		return loginDetailId;
	}

	public void setLoginDetailId(int loginDetailId) {
		this.loginDetailId = loginDetailId;
	}

	/**
	 * No-argument constructor that JPA needs in order to instantiate the entity when it loads
	 * rows.
	 */
	public MobileLoginServiceEO() {
	}

	/**
	 * Leaves userMobileSessionId and loginDetailId at 0. The first is generated on persist. The
	 * second must be set through setLoginDetailId before saving if the row is to point at a login
	 * detail.
	 */
	public MobileLoginServiceEO(String osName, String osVersion, String model, String hardwareId, String deviceId,
			String pushNotificationToken, int userId, int orgId, String mobileAppName) {

		this.osName = osName;
		this.osVersion = osVersion;
		this.model = model;
		this.hardwareId = hardwareId;
		this.deviceId = deviceId;
		this.pushNotificationToken = pushNotificationToken;
		this.userId = userId;
		this.orgId = orgId;
		this.mobileAppName = mobileAppName;
		
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPushNotificationToken() {
		return pushNotificationToken;
	}

	public void setPushNotificationToken(String pushNotificationToken) {
		this.pushNotificationToken = pushNotificationToken;
	}

	public int getUserMobileSessionId() {
		return userMobileSessionId;
	}

	public void setUserMobileSessionId(int userMobileSessionId) {
		this.userMobileSessionId = userMobileSessionId;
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

	/**
	 * Overrides the inherited accessor, so code holding this object as AppEO reads and writes this
	 * entity's own ORGID value.
	 */
	@Override
	public int getOrgId() {
		return orgId;
	}
	

	@Override
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getMobileAppName() {
		return mobileAppName;
	}

	public void setMobileAppName(String mobileAppName) {
		this.mobileAppName = mobileAppName;
	}

}
