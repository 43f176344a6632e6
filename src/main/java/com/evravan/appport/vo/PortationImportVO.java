/*
 * Plain holder whose only logic is a log-style toString. The int ids read 0 and the boolean reads
 * false when unset. Two name fields and two id forms are carried side by side, and this class
 * fills none of them itself.
 */
package com.evravan.appport.vo;

import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.Map;

/**
 * @name PortationImportVO
 * @description Import side of one object data row: the parameter values chosen for it (old
 *              parameter to new parameter) going in, and the imported row's id, GUID and name
 *              coming back from Portable.doImport.
 */
public class PortationImportVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String objectDataName;
	/**
	 * Held apart from objectDataName; setting one never changes the other.
	 */
	private String modifiedObjectDataName;
	/**
	 * Numeric id beside objectDataStringId. An id that is not numeric can only be carried in the
	 * String field, and objectDataId then stays 0.
	 */
	private int objectDataId;
	private String objectDataStringId;
	private String objectDataGUID;
	/**
	 * Keys and values are ParameterVO, so lookups rely on ParameterVO's own equals and hashCode.
	 */
	private Map<ParameterVO, ParameterVO> parameterMap;
	/**
	 * An int, so 0 means it was never set.
	 */
	private int objVersionTrxId;
	private boolean objectOverwritten;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectDataName() {
		return objectDataName;
	}

	public void setObjectDataName(String objectDataName) {
		this.objectDataName = objectDataName;
	}

	public String getModifiedObjectDataName() {
		return modifiedObjectDataName;
	}

	public void setModifiedObjectDataName(String modifiedObjectDataName) {
		this.modifiedObjectDataName = modifiedObjectDataName;
	}

	public int getObjectDataId() {
		return objectDataId;
	}

	public void setObjectDataId(int objectDataId) {
		this.objectDataId = objectDataId;
	}

	public String getObjectDataStringId() {
		return objectDataStringId;
	}

	public void setObjectDataStringId(String objectDataStringId) {
		this.objectDataStringId = objectDataStringId;
	}

	public String getObjectDataGUID() {
		return objectDataGUID;
	}

	public void setObjectDataGUID(String objectDataGUID) {
		this.objectDataGUID = objectDataGUID;
	}

	public Map<ParameterVO, ParameterVO> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<ParameterVO, ParameterVO> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public int getObjVersionTrxId() {
		return objVersionTrxId;
	}

	public void setObjVersionTrxId(int objVersionTrxId) {
		this.objVersionTrxId = objVersionTrxId;
	}

	public boolean isObjectOverwritten() {
		return objectOverwritten;
	}

	public void setObjectOverwritten(boolean objectOverwritten) {
		this.objectOverwritten = objectOverwritten;
	}

	@Override
	public String toString() {
		// parameterMap is left out of the output, so logging this VO does not print the
		// parameters.
		return new StringBuilder("PortationImportVO [objectName=").append(objectName).append(", objectDataName=")
				.append(objectDataName).append(", modifiedObjectDataName=").append(modifiedObjectDataName)
				.append(", objectDataId=").append(objectDataId).append(", objectDataStringId=")
				.append(objectDataStringId).append(", objectDataGUID=").append(objectDataGUID)
				.append(", objVersionTrxId=").append(objVersionTrxId).append(", objectOverwritten=")
				.append(objectOverwritten).append("]").toString();
	}
}
