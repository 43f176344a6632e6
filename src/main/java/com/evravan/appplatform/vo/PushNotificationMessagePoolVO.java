/*
 * Holds one pooled push notification together with the reply to sending it, on a single object
 * with no logic. The request side (pool id, device OS, token, credentials, app name, message,
 * type, date format, sender) and the reply side (response, error code, error message) are read and
 * written through plain accessors.
 */
package com.evravan.appplatform.vo;

import java.io.Serializable;

/**
 * @name PushNotificationMessagePoolVO
 * @description One pooled push notification on its way to a device, with the sender's reply: the
 *              response (SUCCESS or FAILURE), an error code and an error message.
 */
public class PushNotificationMessagePoolVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set, so a record never read from the pool cannot be told apart from pool id 0.
	 */
	private int pushNotificationPoolId;
	private String osName;
	private String pushNotificationToken;
	/**
	 * fcmKey, apnsCertificatePath and password are ordinary fields, not transient, so they travel
	 * in the serialized form of this object along with the rest.
	 */
	private String fcmKey;
	private String apnsCertificatePath;
	private String password;
	private String appName;
	private String message;
	private String pushNotificationType;
	/**
	 * dateFormat is stored as text only; nothing here parses or applies it.
	 */
	private String dateFormat;
	private int fromUserId;
	/**
	 * response is free text; nothing checks it against SUCCESS or FAILURE, and it stays null until
	 * set.
	 */
	private String response;
	/**
	 * error_Code reads 0 when unset, so 0 alone cannot mark success or failure; check response as
	 * well.
	 */
	private int error_Code;
	private String error_message;

	public int getPushNotificationPoolId() {
		return pushNotificationPoolId;
	}

	public void setPushNotificationPoolId(int pushNotificationPoolId) {
		this.pushNotificationPoolId = pushNotificationPoolId;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getPushNotificationToken() {
		return pushNotificationToken;
	}

	public void setPushNotificationToken(String pushNotificationToken) {
		this.pushNotificationToken = pushNotificationToken;
	}

	public String getFcmKey() {
		return fcmKey;
	}

	public void setFcmKey(String fcmKey) {
		this.fcmKey = fcmKey;
	}

	public String getApnsCertificatePath() {
		return apnsCertificatePath;
	}

	public void setApnsCertificatePath(String apnsCertificatePath) {
		this.apnsCertificatePath = apnsCertificatePath;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPushNotificationType() {
		return pushNotificationType;
	}

	public void setPushNotificationType(String pushNotificationType) {
		this.pushNotificationType = pushNotificationType;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public int getError_Code() {
		return error_Code;
	}

	public void setError_Code(int error_Code) {
		this.error_Code = error_Code;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
}
