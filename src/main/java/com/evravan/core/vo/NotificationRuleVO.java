/*
 * Holds one rule of a notification event as four String fields in a Serializable bean with
 * pass-through accessors. It has the same field types and three of the same field names as
 * NotificationAttachmentVO, but it is its own type, so one cannot stand in for the other.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name NotificationRuleVO
 * @description A rule of a notification event (COR_NOTIFICATION_RULES).
 */
public class NotificationRuleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String notificationRuleId;
	private String eventNotificationId;
	/**
	 * identifier and fieldValue are stored as a pair, with no check between them.
	 */
	private String identifier;
	private String fieldValue;

	public String getNotificationRuleId() {
		return notificationRuleId;
	}

	public void setNotificationRuleId(String notificationRuleId) {
		this.notificationRuleId = notificationRuleId;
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
