/*
 * Maps one row of COR_OBJ_DATA_VERSION_INFO to a JPA entity holding the lock state of an object's
 * data version (flag, holder, time, code), its version number and directory path, the object and
 * data GUID it belongs to, and the portation lock flags and source version fields. Hibernate
 * assigns the key from a database sequence on insert and fills the locking user's display name by
 * a subselect when the row is loaded. Every other member is a plain field with a getter and setter
 * and no checks.
 */
package com.evravan.appport.entity;

import com.evravan.base.type.AppTimestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "COR_OBJ_DATA_VERSION_INFO")
public final class ObjectDataVersionInfoEO {

	/**
	 * The key comes from OBJ_DATA_VERSION_INFO_ID_SEQ through the named generator, so a new
	 * instance holds 0 until Hibernate persists it.
	 */
	@SequenceGenerator(name = "objDataVersionInfoGenerator", sequenceName = "OBJ_DATA_VERSION_INFO_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "objDataVersionInfoGenerator")
	@Column(name = "OBJ_DATA_VERSION_INFO_ID")
	private int objDataVersionInfoId;
	/**
	 * Lock flags here are free Strings and this class puts no limit on their values, so callers
	 * decide what counts as locked.
	 */
	@Column(name = "IS_LOCKED")
	private String isLocked;
	/**
	 * As a primitive int, an unset holder reads as 0, and a NULL in LOCKED_BY cannot be set into
	 * it when Hibernate loads the row.
	 */
	@Column(name = "LOCKED_BY")
	private int lockedBy;
	/**
	 * Converted by the custom AppTimestampType Hibernate type rather than a standard temporal
	 * mapping.
	 */
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "LOCKED_ON")
	private AppTimestamp lockedOn;
	@Column(name = "LOCK_CODE")
	private String lockCode;
	@Column(name = "VERSION_NUMBER")
	private String versionNumber;
	@Column(name = "DIRECTORY_PATH")
	private String directoryPath;
	/**
	 * Read-only: Hibernate runs this subselect when loading, matching LOCKED_BY against
	 * COR_USER_PROFILES.USER_ID, and never writes it back. So setLockedByUser changes only the
	 * in-memory value, and a missing profile yields null.
	 */
	@Formula("(SELECT USRPRF.DISPLAY_NAME FROM "
			+ "COR_USER_PROFILES USRPRF WHERE USRPRF.USER_ID = LOCKED_BY)")
	private String lockedByUser;
	@Column(name = "OBJECT_ID")
	private int objectId;
	@Column(name = "OBJECT_DATA_GUID")
	private String objectDataGUID;
	@Column(name = "IS_LOCKED_FOR_PORTATION")
	private String isLockedForPortation;
	/**
	 * Keeps the field's spelling, and its accessor names follow it, so queries and callers must
	 * use that same spelling.
	 */
	@Column(name = "ORIGIN_PORTATION_TRX_ID")
	private int originPortationTranscationId;
	@Column(name = "SOURCE_VERSION_NUMBER")
	private String sourceVersionNumber;
	@Column(name = "SOURCE_VERSION_NAME")
	private String sourceVersionName;
	@Column(name = "IS_LOCKED_BY_PORTATION_FAILURE")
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
