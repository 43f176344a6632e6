package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @name NotificationRuleSetupEO
 * @description Setup-level counterpart of NotificationRuleEO, in COR_NTFY_RULE_SETUPS: one rule
 *              (identifier and field value) of an event notification setup, owned by
 *              EventNotificationSetupEO through EVENT_NTFY_SETUP_GUID.
 */
@Entity
@Table(name = "COR_NTFY_RULE_SETUPS")
public final class NotificationRuleSetupEO {

	/**
	 * The key has no generator, so a GUID must be assigned before persisting.
	 */
	@Id
	@Column(name = "NTFY_RULE_SETUP_GUID")
	private String ruleSetupGuid;

	/**
	 * The parent setup, as a plain column; the parent's collection writes it.
	 */
	@Column(name = "EVENT_NTFY_SETUP_GUID")
	private String eventNotificationSetupGuid;

	@Column(name = "IDENTIFIER")
	private String identifier;

	@Column(name = "FIELD_VALUE")
	private String fieldValue;

	public String getRuleSetupGuid() {
		return ruleSetupGuid;
	}

	/**
	 * The GUID is the primary key, and JPA does not allow changing it on a managed entity, so set
	 * it only before the first persist.
	 */
	public void setRuleSetupGuid(String ruleSetupGuid) {
		this.ruleSetupGuid = ruleSetupGuid;
	}

	public String getEventNotificationSetupGuid() {
		return eventNotificationSetupGuid;
	}

	/**
	 * The owning setup's collection writes this column on flush, so a value set here may be
	 * replaced by the parent's GUID.
	 */
	public void setEventNotificationSetupGuid(String eventNotificationSetupGuid) {
		this.eventNotificationSetupGuid = eventNotificationSetupGuid;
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
