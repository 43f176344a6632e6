/*
 * Holds a sprint's id, name, display name and text active flag, plus a record-privilege bean
 * attached beside the data; all accessors pass values straight through.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name SprintDefinitionVO
 * @description A sprint (COR_SPRINTS) and the logged user's sharing privilege on it.
 */
public class SprintDefinitionVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set, since it is an int.
	 */
	private int sprintDefinitionId;
	private String sprintName;
	private String displayName;
	private String isActive;
	/**
	 * Null until a caller attaches one; this class never builds it, so code that reads privileges
	 * must handle a missing value.
	 */
	private RecordPrivilegeVO recordPrivilegeVO;

	public int getSprintDefinitionId() {
		return sprintDefinitionId;
	}

	public void setSprintDefinitionId(int sprintDefinitionId) {
		this.sprintDefinitionId = sprintDefinitionId;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
