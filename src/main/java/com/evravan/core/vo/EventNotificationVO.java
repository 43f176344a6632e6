/*
 * Groups one notification event with three sets of child items (rules, attachments and recipients)
 * and the name and sprint of the template it uses, as a Serializable bean. The template is named
 * only by strings, not held as an object. The sets are plain references: they stay null until set,
 * and the getters return the very set that was passed in, so adding to or removing from it changes
 * this object's content.
 */
package com.evravan.core.vo;

import java.io.Serializable;
import java.util.Set;

/**
 * @name EventNotificationVO
 * @description One event of a notification definition (COR_EVENT_NOTIFICATIONS) with its rules, attachments
 *              and recipients.
 */
public class EventNotificationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * notificationID and eventNotificationId are distinct fields of different types; neither is
	 * derived from the other.
	 */
	private int notificationID;
	private String eventNotificationId;
	/**
	 * canOverride and isActive are free strings; any value, null included, is accepted.
	 */
	private String canOverride;
	private String isActive;
	private String eventIdentifier;
	/**
	 * emailTemplateName and templateSprintName are stored separately, and nothing here checks that
	 * they match an existing template.
	 */
	private String emailTemplateName;
	private String templateSprintName;
	/**
	 * A Set keeps at most one element per equals; what counts as a duplicate depends on the
	 * element class. Serializing this object also serializes the three sets and their elements, so
	 * each element class must be serializable for that to succeed.
	 */
	private Set<NotificationRuleVO> notificationRuleSet;
	private Set<NotificationAttachmentVO> notificationAttachmentSet;
	private Set<NotificationRecipientVO> notificationRecipientSet;

	public int getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	public String getEventNotificationId() {
		return eventNotificationId;
	}

	public void setEventNotificationId(String eventNotificationId) {
		this.eventNotificationId = eventNotificationId;
	}

	public String getCanOverride() {
		return canOverride;
	}

	public void setCanOverride(String canOverride) {
		this.canOverride = canOverride;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getEventIdentifier() {
		return eventIdentifier;
	}

	public void setEventIdentifier(String eventIdentifier) {
		this.eventIdentifier = eventIdentifier;
	}

	public String getEmailTemplateName() {
		return emailTemplateName;
	}

	public void setEmailTemplateName(String emailTemplateName) {
		this.emailTemplateName = emailTemplateName;
	}

	public String getTemplateSprintName() {
		return templateSprintName;
	}

	public void setTemplateSprintName(String templateSprintName) {
		this.templateSprintName = templateSprintName;
	}

	public Set<NotificationRuleVO> getNotificationRuleSet() {
		return notificationRuleSet;
	}

	public void setNotificationRuleSet(Set<NotificationRuleVO> notificationRuleSet) {
		this.notificationRuleSet = notificationRuleSet;
	}

	public Set<NotificationAttachmentVO> getNotificationAttachmentSet() {
		return notificationAttachmentSet;
	}

	public void setNotificationAttachmentSet(Set<NotificationAttachmentVO> notificationAttachmentSet) {
		this.notificationAttachmentSet = notificationAttachmentSet;
	}

	public Set<NotificationRecipientVO> getNotificationRecipientSet() {
		return notificationRecipientSet;
	}

	public void setNotificationRecipientSet(Set<NotificationRecipientVO> notificationRecipientSet) {
		this.notificationRecipientSet = notificationRecipientSet;
	}
}
