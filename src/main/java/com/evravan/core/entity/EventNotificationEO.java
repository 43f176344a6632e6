/*
 * Maps one row of COR_EVENT_NTFY to an object that owns three child sets: rules, attachments and
 * recipients. Each child table points back to this row through EVENT_NTFY_ID. The mapping
 * annotations sit on fields, so Hibernate reads and writes the fields directly, and the getters
 * and setters serve only application code. Saving, merging or deleting this entity cascades to
 * every child in the three sets.
 */
package com.evravan.core.entity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "COR_EVENT_NTFY")

public final class EventNotificationEO {
	/**
	 * No generator is declared, so the caller must set this string key before the first save; two
	 * instances with the same value stand for the same row.
	 */
	@Id
	@Column(name = "EVENT_NTFY_ID")
	private String eventNotificationId;

	@Column(name = "CAN_OVERRIDE")
	private String canOverride;
	
	@Column(name = "IS_ACTIVE")
	private String isActive;

	public int getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	/**
	 * Primitive int, so a row whose NOTIFICATION_ID is NULL cannot be loaded into it, and an
	 * object whose setter was never called is saved with 0.
	 */
	@Column(name = "NOTIFICATION_ID")
	private int notificationID;
	@Column(name = "EVENT_IDENTIFIER")
	private String eventIdentifier;

	@Column(name = "EMAIL_TEMPLATE_NAME")
	private String emailTemplateName;
	
	@Column(name = "TEMPLATE_SPRINT_NAME")
	private String templateSprintName;

	/**
	 * orphanRemoval deletes a child's row once its object is taken out of this set. On a managed
	 * instance, change the returned set in place rather than passing a new set to the setter,
	 * because Hibernate rejects a replaced orphan-removing collection at flush. JOIN fetching
	 * reads all three sets in the parent's own outer-joined query, where the row count is the
	 * product of the set sizes before Hibernate folds the rows back into sets.
	 */
	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_ID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationRuleEO> notificationRuleSet;

	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_ID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationAttachmentEO> notificationAttachmentSet;

	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_ID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationRecipientEO> notificationRecipientSet;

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

	public Set<NotificationRuleEO> getNotificationRuleSet() {
		return notificationRuleSet;
	}

	public void setNotificationRuleSet(Set<NotificationRuleEO> notificationRuleSet) {
		this.notificationRuleSet = notificationRuleSet;
	}

	public Set<NotificationAttachmentEO> getNotificationAttachmentSet() {
		return notificationAttachmentSet;
	}

	public void setNotificationAttachmentSet(Set<NotificationAttachmentEO> notificationAttachmentSet) {
		this.notificationAttachmentSet = notificationAttachmentSet;
	}

	public Set<NotificationRecipientEO> getNotificationRecipientSet() {
		return notificationRecipientSet;
	}

	public void setNotificationRecipientSet(Set<NotificationRecipientEO> notificationRecipientSet) {
		this.notificationRecipientSet = notificationRecipientSet;
	}
}
