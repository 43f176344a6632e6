/*
 * Holds one notification definition as a mutable bean extending AppVO: its own fields, the object
 * it belongs to, a set of EventNotificationVO events and a RecordPrivilegeVO. Accessors pass
 * values and references straight through, so the set and the privilege object are shared with
 * whoever set them.
 */
package com.evravan.core.vo;

import java.util.Set;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name NotificationVO
 * @description A notification definition (COR_NOTIFICATIONS) of an object with its events.
 */
public class NotificationVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The property is spelled notificationID with a capital ID, as in getNotificationID; mappings
	 * by name must use that spelling.
	 */
	private int notificationID;
	private String versioningFileName;
	private String displayName;
	private int objectId;
	/**
	 * String flags such as isGlobal and isActive take whatever text callers use.
	 */
	private String isGlobal;
	private String description;
	private String isActive;
	/**
	 * A Set, so the events have no order here, and duplicates collapse according to
	 * EventNotificationVO's equals and hashCode. It is null until set.
	 */
	private Set<EventNotificationVO> eventNotificationSet;
	/**
	 * objectName, objectDisplayName and ownerName sit beside objectId but are set independently,
	 * so they can drift from it.
	 */
	private String objectName;
	private String objectDisplayName;
	private String ownerName;
	private RecordPrivilegeVO recordPrivilegeVO;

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

	public Set<EventNotificationVO> getEventNotificationSet() {
		return eventNotificationSet;
	}

	public void setEventNotificationSet(Set<EventNotificationVO> eventNotificationSet) {
		this.eventNotificationSet = eventNotificationSet;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectDisplayName() {
		return objectDisplayName;
	}

	public void setObjectDisplayName(String objectDisplayName) {
		this.objectDisplayName = objectDisplayName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
