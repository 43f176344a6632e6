/*
 * Bundles a notifiable object's id, names and image path with a RecordPrivilegeVO, so one value
 * carries both the object and the access data for it.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name NotifiableObjectVO
 * @description An object for which notifications can be defined (COR_NOTIFIABLE_OBJECTS), with the user's
 *              privilege on it.
 */
public class NotifiableObjectVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int objectId;
	private String objectName;
	private String displayName;
	/**
	 * Only a path string is kept; no file is read here.
	 */
	private String imageFilePath;
	/**
	 * Held by reference: getRecordPrivilegeVO returns the same instance that was set, so changes
	 * made through it show up here.
	 */
	private RecordPrivilegeVO recordPrivilegeVO;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getImageFilePath() {
		return imageFilePath;
	}

	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
