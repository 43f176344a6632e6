/*
 * Holds the lock, version and portation state of one row as plain properties with no logic. The
 * lock holder appears both as a numeric id and as a user name, and three separate lock flags are
 * kept. Unset int properties read back as 0, and all others, text and timestamp alike, as null.
 */
package com.evravan.appport.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.type.AppTimestamp;

/**
 * @name ObjectDataVersionInfoVO
 * @description Lock and version state of one object data row (COR_OBJ_DATA_VERSION_INFO). Copied to
 *              and from ObjectDataVersionInfoEO, so the shared properties keep the entity's names
 *              and types. objectDataId is the id of the object data row as text (numeric or not).
 */
public class ObjectDataVersionInfoVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key of the version info row, the kind of id PortationHooker.releaseObjectDataLock
	 * receives.
	 */
	private int objDataVersionInfoId;
	/**
	 * Text flag, read as-is; this class does not keep it consistent with lockedBy or lockedOn.
	 */
	private String isLocked;
	private int lockedBy;
	private AppTimestamp lockedOn;
	/**
	 * ObjectDataLockingContract.decryptLockCode turns a code like this back into a VO of this
	 * type.
	 */
	private String lockCode;
	private String versionNumber;
	private String directoryPath;
	/**
	 * User name shown for the lock, next to the numeric lockedBy id; the two are set separately,
	 * and setting one never updates the other.
	 */
	private String lockedByUser;
	/**
	 * Numeric id of the object, while objectDataGUID and objectDataId identify the data row
	 * itself.
	 */
	private int objectId;
	private String objectDataGUID;
	private String objectDataId;
	/**
	 * Separate from isLocked and isLockedByPortationFailure, so a reader must test the flag
	 * matching the kind of lock it cares about.
	 */
	private String isLockedForPortation;
	private int originPortationTranscationId;
	/**
	 * Kept apart from versionNumber. Both are text, so versions are never compared numerically
	 * here.
	 */
	private String sourceVersionNumber;
	private String sourceVersionName;
	private String isLockedByPortationFailure;

	public int getObjDataVersionInfoId() {
		return objDataVersionInfoId;
	}

	public void setObjDataVersionInfoId(int objDataVersionInfoId) {
		this.objDataVersionInfoId = objDataVersionInfoId;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public int getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(int lockedBy) {
		this.lockedBy = lockedBy;
	}

	public AppTimestamp getLockedOn() {
		return lockedOn;
	}

	public void setLockedOn(AppTimestamp lockedOn) {
		this.lockedOn = lockedOn;
	}

	public String getLockCode() {
		return lockCode;
	}

	public void setLockCode(String lockCode) {
		this.lockCode = lockCode;
	}

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDirectoryPath() {
		return directoryPath;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public String getLockedByUser() {
		return lockedByUser;
	}

	public void setLockedByUser(String lockedByUser) {
		this.lockedByUser = lockedByUser;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectDataGUID() {
		return objectDataGUID;
	}

	public void setObjectDataGUID(String objectDataGUID) {
		this.objectDataGUID = objectDataGUID;
	}

	public String getObjectDataId() {
		return objectDataId;
	}

	public void setObjectDataId(String objectDataId) {
		this.objectDataId = objectDataId;
	}

	public String getIsLockedForPortation() {
		return isLockedForPortation;
	}

	public void setIsLockedForPortation(String isLockedForPortation) {
		this.isLockedForPortation = isLockedForPortation;
	}

	public int getOriginPortationTranscationId() {
		return originPortationTranscationId;
	}

	public void setOriginPortationTranscationId(int originPortationTranscationId) {
		this.originPortationTranscationId = originPortationTranscationId;
	}

	public String getSourceVersionNumber() {
		return sourceVersionNumber;
	}

	public void setSourceVersionNumber(String sourceVersionNumber) {
		this.sourceVersionNumber = sourceVersionNumber;
	}

	public String getSourceVersionName() {
		return sourceVersionName;
	}

	public void setSourceVersionName(String sourceVersionName) {
		this.sourceVersionName = sourceVersionName;
	}

	public String getIsLockedByPortationFailure() {
		return isLockedByPortationFailure;
	}

	public void setIsLockedByPortationFailure(String isLockedByPortationFailure) {
		this.isLockedByPortationFailure = isLockedByPortationFailure;
	}
}
