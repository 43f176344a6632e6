/*
 * Holds one push message with its sender, app name, type and sending flag, plus the set of
 * recipient detail entities, as a mutable bean on AppVO. No accessor builds, filters or checks the
 * recipients.
 */
package com.evravan.core.vo;

import java.util.Set;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.entity.PushNotificationUserDetailEO;

/**
 * @name PushNotificationMessageVO
 * @description A push notification message to queue (COR_PUSH_NOTIFICATION_MSGS) with its recipients.
 */
public class PushNotificationMessageVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int pushNotificationMessageId;
	/**
	 * The underscored field names also shape the accessor names, such as getFrom_User_Id, so
	 * bean-based mapping sees the properties as from_User_Id, app_Name and message_Sending_Flag;
	 * renaming them changes those property names.
	 */
	private int from_User_Id;
	private String app_Name;
	private String message;
	private String message_Sending_Flag;
	private String pushNotificationType;
	/**
	 * Holds PushNotificationUserDetailEO entity objects, not VOs; the setter keeps the caller's
	 * Set reference, so a change made through either reference is seen by both.
	 */
	private Set<PushNotificationUserDetailEO> pushNotificationUserDetailSet;

	public int getPushNotificationMessageId() {
		return pushNotificationMessageId;
	}

	public void setPushNotificationMessageId(int pushNotificationMessageId) {
		this.pushNotificationMessageId = pushNotificationMessageId;
	}

	public int getFrom_User_Id() {
		return from_User_Id;
	}

	public void setFrom_User_Id(int from_User_Id) {
		this.from_User_Id = from_User_Id;
	}

	public String getApp_Name() {
		return app_Name;
	}

	public void setApp_Name(String app_Name) {
		this.app_Name = app_Name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage_Sending_Flag() {
		return message_Sending_Flag;
	}

	public void setMessage_Sending_Flag(String message_Sending_Flag) {
		this.message_Sending_Flag = message_Sending_Flag;
	}

	public String getPushNotificationType() {
		return pushNotificationType;
	}

	public void setPushNotificationType(String pushNotificationType) {
		this.pushNotificationType = pushNotificationType;
	}

	public Set<PushNotificationUserDetailEO> getPushNotificationUserDetailSet() {
		return pushNotificationUserDetailSet;
	}

	public void setPushNotificationUserDetailSet(Set<PushNotificationUserDetailEO> pushNotificationUserDetailSet) {
		this.pushNotificationUserDetailSet = pushNotificationUserDetailSet;
	}
}
