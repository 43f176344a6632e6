/*
 * Holds one attachment rule as four String fields in a Serializable bean whose accessors pass
 * values through unchanged.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name NotificationAttachmentVO
 * @description An attachment rule of a notification event (COR_NOTIFICATION_ATTACHMENTS).
 */
public class NotificationAttachmentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids here are Strings, unlike the int notificationID in NotificationVO, so a numeric id must
	 * be turned into text before it is set.
	 */
	private String notificationAttachmentId;
	private String eventNotificationId;
	/**
	 * identifier and fieldValue form a pair, and the class does not check that both are set.
	 */
	private String identifier;
	private String fieldValue;

	public String getNotificationAttachmentId() {
		return notificationAttachmentId;
	}

	public void setNotificationAttachmentId(String notificationAttachmentId) {
		this.notificationAttachmentId = notificationAttachmentId;
	}

	public String getEventNotificationId() {
		return eventNotificationId;
	}

	public void setEventNotificationId(String eventNotificationId) {
		this.eventNotificationId = eventNotificationId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
