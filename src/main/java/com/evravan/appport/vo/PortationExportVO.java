/*
 * Serves as the key of consolidated and dependent maps, so its identity is the pair objectName and
 * objectDataName alone. Every other property, including version, GUIDs and lock state, travels
 * with the key without affecting lookups. The VO nests: its two dependent maps are keyed by
 * further export VOs under the same rule. A toString overload taking the connection id, user id
 * and operation builds the log text.
 */
package com.evravan.appport.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ParameterVO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * @name PortationExportVO
 * @description Describes one exported object data row: the key of a consolidated map, whose value
 *              is the exported payload. It carries the object's identity, its version and lock
 *              state, the parameters an importer may override, and the maps of its dependents.
 */
public class PortationExportVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int objectId;
	private String objectName;
	private String objectDisplayName;
	private int objectDataId;
	private String objectDataName;
	private String objectDataDisplayName;
	/**
	 * Two GUIDs are carried: this row's, and the source row's in sourceObjectDataGUID. Neither
	 * takes part in equality, so VOs that differ only in GUID are equal.
	 */
	private String objectDataGUID;
	private String sourceObjectDataGUID;
	private String versionNo;
	private String versionedDirPath;
	private String comments;
	private String fileExtension;
	private String releaseVersion;
	/**
	 * Text flag carried with lockedByUserId (0 when unset) and lockedByUsername; equals and
	 * hashCode ignore all three.
	 */
	private String isLocked;
	private int lockedByUserId;
	private String lockedByUsername;
	private String isLockedByPortationFailure;
	/**
	 * Both booleans read false until set.
	 */
	private boolean updatableSourceVersionInfo;
	private boolean versioningNameModified;
	/**
	 * Both parameter lists stay null until set, so a caller iterating them must check for null
	 * first.
	 */
	private List<ParameterVO> parameterVOList;
	private List<ParameterVO> commonParameterVOList;
	/**
	 * The setters store the map reference handed in, so later changes to that map show through
	 * this VO, and its keys follow the same name-pair equality.
	 */
	private LinkedHashMap<PortationExportVO, Object> dependentObjectsMap;
	private LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap;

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

	public String getObjectDisplayName() {
		return objectDisplayName;
	}

	public void setObjectDisplayName(String objectDisplayName) {
		this.objectDisplayName = objectDisplayName;
	}

	public int getObjectDataId() {
		return objectDataId;
	}

	public void setObjectDataId(int objectDataId) {
		this.objectDataId = objectDataId;
	}

	public String getObjectDataName() {
		return objectDataName;
	}

	public void setObjectDataName(String objectDataName) {
		this.objectDataName = objectDataName;
	}

	public String getObjectDataDisplayName() {
		return objectDataDisplayName;
	}

	public void setObjectDataDisplayName(String objectDataDisplayName) {
		this.objectDataDisplayName = objectDataDisplayName;
	}

	public String getObjectDataGUID() {
		return objectDataGUID;
	}

	public void setObjectDataGUID(String objectDataGUID) {
		this.objectDataGUID = objectDataGUID;
	}

	public String getSourceObjectDataGUID() {
		return sourceObjectDataGUID;
	}

	public void setSourceObjectDataGUID(String sourceObjectDataGUID) {
		this.sourceObjectDataGUID = sourceObjectDataGUID;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getVersionedDirPath() {
		return versionedDirPath;
	}

	public void setVersionedDirPath(String versionedDirPath) {
		this.versionedDirPath = versionedDirPath;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getReleaseVersion() {
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public int getLockedByUserId() {
		return lockedByUserId;
	}

	public void setLockedByUserId(int lockedByUserId) {
		this.lockedByUserId = lockedByUserId;
	}

	public String getLockedByUsername() {
		return lockedByUsername;
	}

	public void setLockedByUsername(String lockedByUsername) {
		this.lockedByUsername = lockedByUsername;
	}

	public String getIsLockedByPortationFailure() {
		return isLockedByPortationFailure;
	}

	public void setIsLockedByPortationFailure(String isLockedByPortationFailure) {
		this.isLockedByPortationFailure = isLockedByPortationFailure;
	}

	public boolean isUpdatableSourceVersionInfo() {
		return updatableSourceVersionInfo;
	}

	public void setUpdatableSourceVersionInfo(boolean updatableSourceVersionInfo) {
		this.updatableSourceVersionInfo = updatableSourceVersionInfo;
	}

	public boolean isVersioningNameModified() {
		return versioningNameModified;
	}

	public void setVersioningNameModified(boolean versioningNameModified) {
		this.versioningNameModified = versioningNameModified;
	}

	public List<ParameterVO> getParameterVOList() {
		return parameterVOList;
	}

	public void setParameterVOList(List<ParameterVO> parameterVOList) {
		this.parameterVOList = parameterVOList;
	}

	public List<ParameterVO> getCommonParameterVOList() {
		return commonParameterVOList;
	}

	public void setCommonParameterVOList(List<ParameterVO> commonParameterVOList) {
		this.commonParameterVOList = commonParameterVOList;
	}

	public LinkedHashMap<PortationExportVO, Object> getDependentObjectsMap() {
		return dependentObjectsMap;
	}

	public void setDependentObjectsMap(LinkedHashMap<PortationExportVO, Object> dependentObjectsMap) {
		this.dependentObjectsMap = dependentObjectsMap;
	}

	public LinkedHashMap<PortationExportVO, Object> getImmediateDependentObjectsMap() {
		return immediateDependentObjectsMap;
	}

	public void setImmediateDependentObjectsMap(LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) {
		this.immediateDependentObjectsMap = immediateDependentObjectsMap;
	}

	/**
	 * Two export VOs describe the same object data when object name and object data name (the
	 * versioning name) match. Consolidated maps are looked up with VOs built elsewhere or read back
	 * from a stored version, so equality does not depend on the instance.
	 */
	@Override
	public boolean equals(Object object) {
		// The same instance short-circuits before any field is read.
		if (this == object) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false without a separate check.
		if (!(object instanceof PortationExportVO)) {
			return false;
		}
		PortationExportVO other = (PortationExportVO) object;
		// Objects.equals treats two nulls as equal, so VOs with neither name set compare equal.
		// For example, objectName "FORM" with objectDataName "A" and versionNo "1" equals the same
		// names with versionNo "2". Putting the second into a map that holds the first replaces
		// the value but keeps the first key object.
		return Objects.equals(objectName, other.objectName) && Objects.equals(objectDataName, other.objectDataName);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields, so equal VOs land in the same bucket; two null names give
		// 31*(31*1+0)+0 = 961. Changing objectName or objectDataName while the VO is a map key
		// leaves it under its old hash, so get and remove no longer find it.
		return Objects.hash(objectName, objectDataName);
	}

	/**
	 * Log line describing the values a portation transaction row takes from this VO, with the
	 * versioning connection, user and operation it is recorded for.
	 */
	public String toString(int versioningConnectionId, int loggedUserId, String operation) {
		// An overload, not an override: string concatenation and printing the VO itself call the
		// no-argument toString(), not this. It prints only the object and data identity, the
		// GUIDs, version, lock flag and comments, plus the three arguments.
		return new StringBuilder("PortationExportVO values... Object ID : ").append(objectId)
				.append(" Object Name : ").append(objectName).append(" Object Data Name : ").append(objectDataName)
				.append(" Object Data GUID : ").append(objectDataGUID).append(" Source Object Data GUID : ")
				.append(sourceObjectDataGUID).append(" Version No : ").append(versionNo).append(" Is Locked : ")
				.append(isLocked).append(" Comments : ").append(comments).append(" Versioning Connection ID : ")
				.append(versioningConnectionId).append(" Logged User ID : ").append(loggedUserId)
				.append(" Operation : ").append(operation).toString();
	}
}
