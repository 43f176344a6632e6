/*
 * JPA entity for one row of COR_NTFY_RULES: an identifier paired with a field value and linked to
 * an event notification by EVENT_NTFY_ID, all held as strings with plain accessors.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COR_NTFY_RULES")
public final class NotificationRuleEO {
	/**
	 * The key is assigned by the caller, because no generator is declared.
	 */
	@Id
	@Column(name = "NTFY_RULE_ID")
	private String notificationRuleId;

	@Column(name = "EVENT_NTFY_ID")
	private String eventNotificationId;

	@Column(name = "IDENTIFIER")
	private String identifier;

	/**
	 * The value is kept as text whatever the identifier refers to, so callers convert it
	 * themselves.
	 */
	@Column(name = "FIELD_VALUE")
	private String fieldValue;

	public String getNotificationRuleId() {
		return notificationRuleId;
	}

	public void setNotificationRuleId(final String notificationRuleId) {
		this.notificationRuleId = notificationRuleId;
	}

	public String getEventNotificationId() {
		return eventNotificationId;
	}

	public void setEventNotificationId(final String eventNotificationId) {
		this.eventNotificationId = eventNotificationId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(final String fieldValue) {
		this.fieldValue = fieldValue;
	}

}
