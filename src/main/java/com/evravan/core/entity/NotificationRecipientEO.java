/*
 * JPA entity that maps one row of COR_NTFY_RECIPIENTS to a bean whose fields are read and written
 * only through plain getters and setters, with no logic between them. A row is tied to its event
 * notification by EVENT_NTFY_ID, which is held as a string column and not as a mapped relation, so
 * loading or saving a recipient triggers no join or cascade. Every value is a string, including
 * the enabled flags and the three list columns, so parsing them is left to the code that uses this
 * entity.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COR_NTFY_RECIPIENTS")
public final class NotificationRecipientEO {
	@Id
	@Column(name = "NTFY_RECIPIENT_ID")
	private String notificationRecipientId;

	@Column(name = "EVENT_NTFY_ID")
	private String eventNotificationId;

	@Column(name = "IDENTIFIER")
	private String identifier;

	/**
	 * The three mail columns are stored as given; this class neither validates nor splits them.
	 */
	@Column(name = "MAIL_TO")
	private String mailTO;

	@Column(name = "MAIL_CC")
	private String mailCC;

	@Column(name = "MAIL_BCC")
	private String mailBCC;

	/**
	 * Both enabled flags are free strings; nothing here limits which values are stored.
	 */
	@Column(name = "IS_PUSH_NTFY_ENABLED")
	private String isPushNtfyEnabled;

	@Column(name = "IS_BROWSER_NTFY_ENABLED")
	private String isBrowserNtfyEnabled;

	/**
	 * Each list is one string per row, so its separator is whatever the writing code chose.
	 */
	@Column(name = "LIST_OF_USER_GROUPS")
	private String listOfUserGroups;

	@Column(name = "LIST_OF_UNORGANIZED_USERS")
	private String listOfUnorganizedUsers;

	@Column(name = "LIST_OF_EXTERNAL_PERSONS")
	private String listOfExternalPersons;

	public String getNotificationRecipientId() {
		return notificationRecipientId;
	}

	public void setNotificationRecipientId(final String notificationRecipientId) {
		this.notificationRecipientId = notificationRecipientId;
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

	public String getMailTO() {
		return mailTO;
	}

	public void setMailTO(final String mailTO) {
		this.mailTO = mailTO;
	}

	public String getMailCC() {
		return mailCC;
	}

	public void setMailCC(final String mailCC) {
		this.mailCC = mailCC;
	}

	public String getMailBCC() {
		return mailBCC;
	}

	public void setMailBCC(String mailBCC) {
		this.mailBCC = mailBCC;
	}

	public String getIsPushNtfyEnabled() {
		return isPushNtfyEnabled;
	}

	public void setIsPushNtfyEnabled(final String isPushNtfyEnabled) {
		this.isPushNtfyEnabled = isPushNtfyEnabled;
	}

	public String getIsBrowserNtfyEnabled() {
		return isBrowserNtfyEnabled;
	}

	public void setIsBrowserNtfyEnabled(String isBrowserNtfyEnabled) {
		this.isBrowserNtfyEnabled = isBrowserNtfyEnabled;
	}

	public String getListOfUserGroups() {
		return listOfUserGroups;
	}

	public void setListOfUserGroups(final String listOfUserGroups) {
		this.listOfUserGroups = listOfUserGroups;
	}

	public String getListOfUnorganizedUsers() {
		return listOfUnorganizedUsers;
	}

	public void setListOfUnorganizedUsers(final String listOfUnorganizedUsers) {
		this.listOfUnorganizedUsers = listOfUnorganizedUsers;
	}

	public String getListOfExternalPersons() {
		return listOfExternalPersons;
	}

	public void setListOfExternalPersons(final String listOfExternalPersons) {
		this.listOfExternalPersons = listOfExternalPersons;
	}

}
