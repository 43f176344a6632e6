/*
 * Maps one row of COR_EVENT_NTFY_SETUPS with the same layout as the event notification entity:
 * three cascading child sets of rules, attachments and recipients. Each child table points back
 * through EVENT_NTFY_SETUP_GUID. Field-level annotations mean Hibernate bypasses the accessors
 * when loading and saving, and persist, merge and delete reach all three sets.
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
@Table(name = "COR_EVENT_NTFY_SETUPS")

public final class EventNotificationSetupEO {
	/**
	 * The key is assigned by the caller, not generated, so set it before the first save; the same
	 * value means the same row.
	 */
	@Id
	@Column(name = "EVENT_NTFY_SETUP_GUID")
	private String eventNotificationSetupGuid;

	/**
	 * Primitive int: a NULL OBJECT_ID cannot be loaded into it, and a value that was never set is
	 * stored as 0.
	 */
	@Column(name = "OBJECT_ID")
	private int objectId;
	
	@Column(name = "EVENT_NAME")
	private String eventName;

	@Column(name = "EVENT_IDENTIFIER")
	private String eventIdentifier;

	/**
	 * HAS_RULE and HAS_ATTACHMENT are free strings that nothing in the code ties to whether the
	 * rule or attachment sets are empty. Keep them consistent when you edit either side.
	 */
	@Column(name = "HAS_RULE")
	private String hasRule;
	@Column(name = "HAS_ATTACHMENT")
	private String hasAttachment;
	
	@Column(name = "SPRINT_NAME")
	private String sprintName;

	@Column(name = "EMAIL_TEMPLATE_NAME")
	private String emailTemplateName;

	/**
	 * Removing an element from this set deletes its row on flush. Keep the same set instance on a
	 * managed entity, because Hibernate rejects a newly swapped-in orphan-removing collection. All
	 * three JOIN-fetched sets load in one outer-joined query, so large sets multiply the rows
	 * read.
	 */
	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_SETUP_GUID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationRuleSetupEO> notificationRuleMDSet;

	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_SETUP_GUID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationAttachmentSetupEO> notificationAttachmentMDSet;

	@OneToMany(cascade = CascadeType.ALL,orphanRemoval=true)
	@JoinColumn(name = "EVENT_NTFY_SETUP_GUID")
	@Fetch(FetchMode.JOIN)
	@NotFound(action=NotFoundAction.IGNORE)
	private Set<NotificationRecipientSetupEO> notificationRecipientMDSet;

	public String getEventNotificationSetupGuid() {
		return eventNotificationSetupGuid;
	}

	public void setEventNotificationSetupGuid(String eventNotificationSetupGuid) {
		this.eventNotificationSetupGuid = eventNotificationSetupGuid;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventIdentifier() {
		return eventIdentifier;
	}

	public void setEventIdentifier(String eventIdentifier) {
		this.eventIdentifier = eventIdentifier;
	}

	public String getHasRule() {
		return hasRule;
	}

	public void setHasRule(String hasRule) {
		this.hasRule = hasRule;
	}

	public String getHasAttachment() {
		return hasAttachment;
	}

	public void setHasAttachment(String hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getEmailTemplateName() {
		return emailTemplateName;
	}

	public void setEmailTemplateName(String emailTemplateName) {
		this.emailTemplateName = emailTemplateName;
	}

	public Set<NotificationRuleSetupEO> getNotificationRuleMDSet() {
		return notificationRuleMDSet;
	}

	public void setNotificationRuleMDSet(Set<NotificationRuleSetupEO> notificationRuleMDSet) {
		this.notificationRuleMDSet = notificationRuleMDSet;
	}

	public Set<NotificationAttachmentSetupEO> getNotificationAttachmentMDSet() {
		return notificationAttachmentMDSet;
	}

	public void setNotificationAttachmentMDSet(Set<NotificationAttachmentSetupEO> notificationAttachmentMDSet) {
		this.notificationAttachmentMDSet = notificationAttachmentMDSet;
	}

	public Set<NotificationRecipientSetupEO> getNotificationRecipientMDSet() {
		return notificationRecipientMDSet;
	}

	public void setNotificationRecipientMDSet(Set<NotificationRecipientSetupEO> notificationRecipientMDSet) {
		this.notificationRecipientMDSet = notificationRecipientMDSet;
	}
}
