/*
 * Holds the recipients of one notification event as a Serializable bean of String fields: three
 * mail address lines, two channel flags and three recipient lists. Each accessor reads or writes
 * its field unchanged.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name NotificationRecipientVO
 * @description The recipients of a notification event (COR_NOTIFICATION_RECIPIENTS).
 */
public class NotificationRecipientVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id fields are Strings; nothing here parses or validates them.
	 */
	private String notificationRecipientId;
	private String eventNotificationId;
	private String identifier;
	/**
	 * To, CC and BCC are each one String, so several addresses share one value. Their separator is
	 * set by whoever fills the field, and this class never splits them.
	 */
	private String mailTO;
	private String mailCC;
	private String mailBCC;
	/**
	 * The push and browser flags are Strings, not booleans, so null, an empty string and any other
	 * text are all possible values.
	 */
	private String isPushNtfyEnabled;
	private String isBrowserNtfyEnabled;
	/**
	 * Each list is a single String rather than a collection; the class stores it whole and does
	 * not parse its entries.
	 */
	private String listOfUserGroups;
	private String listOfUnorganizedUsers;
	private String listOfExternalPersons;

	public String getNotificationRecipientId() {
		return notificationRecipientId;
	}

	public void setNotificationRecipientId(String notificationRecipientId) {
		this.notificationRecipientId = notificationRecipientId;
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

	public String getMailTO() {
		return mailTO;
	}

	public void setMailTO(String mailTO) {
		this.mailTO = mailTO;
	}

	public String getMailCC() {
		return mailCC;
	}

	public void setMailCC(String mailCC) {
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

	public void setIsPushNtfyEnabled(String isPushNtfyEnabled) {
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

	public void setListOfUserGroups(String listOfUserGroups) {
		this.listOfUserGroups = listOfUserGroups;
	}

	public String getListOfUnorganizedUsers() {
		return listOfUnorganizedUsers;
	}

	public void setListOfUnorganizedUsers(String listOfUnorganizedUsers) {
		this.listOfUnorganizedUsers = listOfUnorganizedUsers;
	}

	public String getListOfExternalPersons() {
		return listOfExternalPersons;
	}

	public void setListOfExternalPersons(String listOfExternalPersons) {
		this.listOfExternalPersons = listOfExternalPersons;
	}
}
