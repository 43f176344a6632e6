/*
 * JPA entity for rows of COR_NTFY_RECIPIENT_SETUPS, linked to an event notification setup by
 * EVENT_NTFY_SETUP_GUID, a plain string column with no mapped relation. Its three is-list columns
 * are strings that accessors pass through unchanged.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COR_NTFY_RECIPIENT_SETUPS")
public final class NotificationRecipientSetupEO {
	/**
	 * The primary key is not generated, so callers must set it before saving.
	 */
	@Id
	@Column(name = "NTFY_RECIPIENT_SETUP_GUID")
	private String recipientSetupGuid;

	@Column(name = "EVENT_NTFY_SETUP_GUID")
	private String eventNotificationSetupGuid;

	@Column(name = "RECIPIENT")
	private String recipient;

	/**
	 * These flags are strings, so any comparison against them must match the stored text exactly.
	 */
	@Column(name = "IS_LIST_OF_USER_GROUPS")
	private String isListOfUserGroups;

	@Column(name = "IS_LIST_OF_UNORGANIZED_USERS")
	private String isListOfUnorganizedUsers;

	@Column(name = "IS_LIST_OF_EXTERNAL_PERSONS")
	private String isListOfExternalPersons;

	public String getRecipientSetupGuid() {
		return recipientSetupGuid;
	}

	/**
	 * The parameter name differs from the field name, but the method assigns recipientSetupGuid,
	 * the primary key.
	 */
	public void setRecipientSetupGuid(final String notificationRecipientSetupId) {
		this.recipientSetupGuid = notificationRecipientSetupId;
	}

	public String getEventNotificationSetupGuid() {
		return eventNotificationSetupGuid;
	}

	public void setEventNotificationSetupGuid(String eventNotificationSetupId) {
		this.eventNotificationSetupGuid = eventNotificationSetupId;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(final String recipient) {
		this.recipient = recipient;
	}

	public String getIsListOfUserGroups() {
		return isListOfUserGroups;
	}

	public void setIsListOfUserGroups(final String isListOfUserGroups) {
		this.isListOfUserGroups = isListOfUserGroups;
	}

	public String getIsListOfUnorganizedUsers() {
		return isListOfUnorganizedUsers;
	}

	public void setIsListOfUnorganizedUsers(String isListOfUnorganizedUsers) {
		this.isListOfUnorganizedUsers = isListOfUnorganizedUsers;
	}

	public String getIsListOfExternalPersons() {
		return isListOfExternalPersons;
	}

	public void setIsListOfExternalPersons(String isListOfExternalPersons) {
		this.isListOfExternalPersons = isListOfExternalPersons;
	}

}
