/*
 * Maps COR_OBJ_VERSION_DEP_TRX, one dependent operation recorded under a version transaction. It
 * holds its own sequence-generated key, the parent transaction's id as a plain int, and the
 * object, status, operation, time, version, lock, path, creator, sprint and source fields also
 * kept by the parent record. It has no overall times, node id, checkout mode, deployment status or
 * source transaction id, and every member is a plain field with a getter and setter.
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

import org.hibernate.annotations.Type;

@Entity
@Table(name="COR_OBJ_VERSION_DEP_TRX")
public final class ObjectVersiondependentTransactionEO {
  
	/**
	 * Drawn from OBJ_VERSION_DEP_TRX_ID_SEQ on insert, so a new instance holds 0 until persisted.
	 */
	@SequenceGenerator(name = "ObjVersionDepTrxGenerator", sequenceName = "OBJ_VERSION_DEP_TRX_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ObjVersionDepTrxGenerator")
	@Column(name = "OBJ_VERSION_DEP_TRX_ID")
	private int objVersionDepTrxId;
	/**
	 * Holds the parent's OBJ_VERSION_TRX_ID by value with no mapped association, so Hibernate does
	 * not load the parent with this row. Since the key is on a field, Hibernate uses field access,
	 * and the attribute is named ObjVersionTrxId with a capital O in queries, not objVersionTrxId
	 * as the getter suggests.
	 */
	@Column(name = "OBJ_VERSION_TRX_ID")
	private int ObjVersionTrxId;
	@Column(name = "OBJECT_ID")
	private int objectId;
	@Column(name = "OBJECT_DATA_GUID")
	private String objectDataGUID;
	/**
	 * END_TIME and START_TIME are stored through the custom AppTimestampType Hibernate type and
	 * are independent; nothing here orders or derives them.
	 */
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "END_TIME")
	private AppTimestamp endTime;
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "START_TIME")
	private AppTimestamp startTime;
	@Column(name = "STATUS")
	private String status;
	@Column(name = "OPERATION")
	private String operation;
	@Column(name = "VERSION_NO")
	private String versionNo;
	@Column(name = "COMMENTS")
	private String comments;
	/**
	 * A free String flag, unchecked here.
	 */
	@Column(name = "IS_LOCKED")
	private String isLocked;
	@Column(name = "FULL_PATH")
	private String fullPath;
	/**
	 * A primitive int, so an unset creator is 0 and a NULL CREATED_BY cannot be loaded into it.
	 */
	@Column(name = "CREATED_BY")
	private int createdBy;
	@Column(name = "OBJECT_DATA_NAME")
	private String objectDataName;
	@Column(name = "SPRINT_NAME")
	private String sprintName;
	@Column(name = "SOURCE_OBJECT_DATA_GUID")
	private String sourceObjectDataGUID;
	@Column(name = "SOURCE_VERSION_NUMBER")
	private String sourceVersionNumber;
	
	public int getObjVersionDepTrxId() {
		return objVersionDepTrxId;
	}
	public void setObjVersionDepTrxId(int objVersionDepTrxId) {
		this.objVersionDepTrxId = objVersionDepTrxId;
	}
	public int getObjVersionTrxId() {
		return ObjVersionTrxId;
	}
	public void setObjVersionTrxId(int objVersionTrxId) {
		// Assigns without this. because the capitalized field name differs from the parameter only
		// in case.
		ObjVersionTrxId = objVersionTrxId;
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
	public AppTimestamp getEndTime() {
		return endTime;
	}
	public void setEndTime(AppTimestamp endTime) {
		this.endTime = endTime;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}
	
	public String getFullPath() {
		return fullPath;
	}
	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}
	public int getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}
	public AppTimestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(AppTimestamp startTime) {
		this.startTime = startTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getObjectDataName() {
		return objectDataName;
	}
	public void setObjectDataName(String objectDataName) {
		this.objectDataName = objectDataName;
	}
	public String getSprintName() {
		return sprintName;
	}
	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}
	public String getSourceObjectDataGUID() {
		return sourceObjectDataGUID;
	}
	public void setSourceObjectDataGUID(String sourceObjectDataGUID) {
		this.sourceObjectDataGUID = sourceObjectDataGUID;
	}
	public String getSourceVersionNumber() {
		return sourceVersionNumber;
	}
	public void setSourceVersionNumber(String sourceVersionNumber) {
		this.sourceVersionNumber = sourceVersionNumber;
	}
	
}
