/*
 * Maps one row of COR_NTFY_ATTACHMENTS, pairing an identifier with a field value under an event
 * notification id.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COR_NTFY_ATTACHMENTS")
public final class NotificationAttachmentEO {

	/**
	 * The key is a string with no generator, so the caller must assign it before persisting. A
	 * null or duplicate id is rejected when saving.
	 */
	@Id
	@Column(name = "NTFY_ATTACHMENT_ID")
	private String notificationAttachmentId;

	/**
	 * Event notification id kept as a plain string, not a relation, so the owning record is not
	 * loaded with this row.
	 */
	@Column(name = "EVENT_NTFY_ID")
	private String eventNotificationId;

	@Column(name = "IDENTIFIER")
	private String identifier;

	@Column(name = "FIELD_VALUE")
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
