/*
 * Maps a notification definition in COR_NOTIFICATIONS with its display name, object id, global and
 * active flags and description. It also owns the set of EventNotificationEO rows that point to it
 * through NOTIFICATION_ID. Saving or deleting a notification carries through to those rows, and
 * they are fetched together with it by a join.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@SuppressWarnings("serial")
@Entity
@Table(name = "COR_NOTIFICATIONS")
public final class NotificationEO extends AppEO {

	/**
	 * Key drawn from COR_NOTIFICATION_ID_SEQ on persist; the child rows receive this value in
	 * their NOTIFICATION_ID.
	 */
	@Id
	@SequenceGenerator(name = "generator", sequenceName = "COR_NOTIFICATION_ID_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "NOTIFICATION_ID")
	private int notificationID;

	@Column(name = "VERSIONING_FILE_NAME")
	private String versioningFileName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "OBJECT_ID")
	private int objectId;

	/**
	 * Flags are strings rather than booleans; their allowed values are not checked here.
	 */
	@Column(name = "IS_GLOBAL")
	private String isGlobal;

	@Column(name = "IS_ACTIVE")
	private String isActive;
	
	@Column(name = "DESCRIPTION")
	private String description;
	

	/**
	 * With a unidirectional OneToMany and a JoinColumn, NOTIFICATION_ID lives in the child table
	 * and Hibernate fills it after inserting the children. CascadeType.ALL carries persist, merge
	 * and remove to each child, and orphanRemoval deletes a child row once it is taken out of the
	 * set.
	 */
	@Fetch(FetchMode.JOIN)
	@OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
	@JoinColumn(name = "NOTIFICATION_ID")
	private Set<EventNotificationEO> eventNotificationSet;

	public int getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(int notificationID) {
		this.notificationID = notificationID;
	}

	public String getVersioningFileName() {
		return versioningFileName;
	}

	public void setVersioningFileName(String versioningFileName) {
		this.versioningFileName = versioningFileName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getIsGlobal() {
		return isGlobal;
	}

	public void setIsGlobal(String isGlobal) {
		this.isGlobal = isGlobal;
	}

	public Set<EventNotificationEO> getEventNotificationSet() {
		return eventNotificationSet;
	}

	/**
	 * On a loaded notification, change the contents of the existing set rather than passing in a
	 * new one. With orphanRemoval, Hibernate tracks the loaded collection instance and raises an
	 * error at flush if that instance is no longer referenced.
	 */
	public void setEventNotificationSet(Set<EventNotificationEO> eventNotificationSet) {
		this.eventNotificationSet = eventNotificationSet;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsActive() {
		return isActive;
	}
	
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

}
