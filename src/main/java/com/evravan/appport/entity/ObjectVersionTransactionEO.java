/*
 * Maps COR_OBJ_VERSION_TRX, one recorded operation on a version of an object's data. It holds what
 * was done, its status and deployment status, start and end times plus a separate overall pair,
 * the version number and comments, a lock flag, path, creator, sprint name, checkout mode, and the
 * source object data, version and transaction. The key comes from a database sequence and the node
 * id is preset at construction; all other fields are plain values with getters and setters.
 * Dependent rows in COR_OBJ_VERSION_DEP_TRX refer to a record by an int in a column of the same
 * name, OBJ_VERSION_TRX_ID, with no mapped association.
 */
package com.evravan.appport.entity;

import com.evravan.base.constants.BaseConstants;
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
@Table(name = "COR_OBJ_VERSION_TRX")
public final class ObjectVersionTransactionEO {
	
	/**
	 * Drawn from OBJ_VERSION_TRX_ID_SEQ on insert, so a new record reads 0 until persisted, and
	 * its id must be read after the save before dependent rows can point to it.
	 */
	@SequenceGenerator(name = "ObjVersionTrxGenerator", sequenceName = "OBJ_VERSION_TRX_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ObjVersionTrxGenerator")
	@Column(name = "OBJ_VERSION_TRX_ID")
	private int objVersionTrxId;
	@Column(name = "VERSION_CONNECTION_ID")
	private int versionConnectionId;
	@Column(name = "OBJECT_ID")
	private int objectId;
	@Column(name = "OBJECT_DATA_GUID")
	private String objectDataGUID;
	/**
	 * Kept apart from OVERALL_START_TIME and OVERALL_END_TIME; nothing here derives one pair from
	 * the other, so each must be set on its own.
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
	/**
	 * A String, while ObjectVersionEO keeps its version number as an int.
	 */
	@Column(name = "VERSION_NO")
	private String versionNo;
	@Column(name = "COMMENTS")
	private String comments;
	/**
	 * A free String flag, and no values are enforced here.
	 */
	@Column(name = "IS_LOCKED")
	private String isLocked;
	/**
	 * A plain int, not an association, so the source record is not loaded with this one and an
	 * unset value is 0.
	 */
	@Column(name = "SOURCE_OBJ_VERSION_TRX_ID")
	private int sourceObjVersionTrxId;
	@Column(name = "FULL_PATH")
	private String fullPath;
	/**
	 * A primitive int, so a NULL CREATED_BY cannot be loaded into it.
	 */
	@Column(name = "CREATED_BY")
	private int createdBy;
	@Column(name = "OBJECT_DATA_NAME")
	private String objectDataName;
	@Column(name = "SPRINT_NAME")
	private String sprintName;
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "OVERALL_START_TIME")
	private AppTimestamp overAllStartTime;
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "OVERALL_END_TIME")
	private AppTimestamp overAllEndTime;
	@Column(name = "SOURCE_OBJECT_DATA_GUID")
	private String sourceObjectDataGUID;
	@Column(name = "SOURCE_VERSION_NUMBER")
	private String sourceVersionNumber;
	/**
	 * Preset from BaseConstants.NODE_ID whenever an instance is constructed. Hibernate builds
	 * entities through the no-argument constructor and then sets columns, so a loaded row keeps
	 * its stored NODE_ID, while a new one gets the current constant unless setNodeId is called.
	 */
	@Column(name = "NODE_ID")
	private String nodeId = BaseConstants.NODE_ID;
	@Column(name = "CHECKOUT_MODE")
	private String checkOutMode;
	/**
	 * Stored in its own column alongside STATUS, and neither is derived from the other.
	 */
	@Column(name = "DEPLOYMENT_STATUS")
	private String deploymentStatus;
	
	public int getObjVersionTrxId() {
		return objVersionTrxId;
	}
	public void setObjVersionTrxId(int objVersionTrxId) {
		this.objVersionTrxId = objVersionTrxId;
	}
	public int getVersionConnectionId() {
		return versionConnectionId;
	}
	public void setVersionConnectionId(int versionConnectionId) {
		this.versionConnectionId = versionConnectionId;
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
	public int getSourceObjVersionTrxId() {
		return sourceObjVersionTrxId;
	}
	public void setSourceObjVersionTrxId(int sourceObjVersionTrxId) {
		this.sourceObjVersionTrxId = sourceObjVersionTrxId;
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
	public AppTimestamp getOverAllStartTime() {
		return overAllStartTime;
	}
	public void setOverAllStartTime(AppTimestamp overAllStartTime) {
		this.overAllStartTime = overAllStartTime;
	}
	public AppTimestamp getOverAllEndTime() {
		return overAllEndTime;
	}
	public void setOverAllEndTime(AppTimestamp overAllEndTime) {
		this.overAllEndTime = overAllEndTime;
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
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getCheckOutMode() {
		return checkOutMode;
	}
	public void setCheckOutMode(String checkOutMode) {
		this.checkOutMode = checkOutMode;
	}
	public String getDeploymentStatus() {
		return deploymentStatus;
	}
	public void setDeploymentStatus(String deploymentStatus) {
		this.deploymentStatus = deploymentStatus;
	}

}
