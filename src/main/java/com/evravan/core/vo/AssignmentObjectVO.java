/*
 * Carries one assignment definition as a plain bean: every field is private and reached only
 * through a matching getter and setter that store or return the value unchanged, with no checks,
 * defaults or derived values. The primary, secondary and tertiary groups each hold the same five
 * values: an object name, a display name, two column values and a table name. Nothing in the code
 * ties the groups to one another, so a caller must fill each group on its own. The application id
 * and name, the screen values and the privilege object sit beside the groups in the same way.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name AssignmentObjectVO
 * @description An assignment definition (COR_ASSIGNMENT_OBJECTS) between a primary, a secondary and an
 *              optional tertiary object, plus the search state of the assignment screen.
 */
public class AssignmentObjectVO extends AppVO {

	/**
	 * Fixed at 1 so the serialized form stays stable; changing it makes instances serialized
	 * before the change fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads 0 until set; a reader cannot tell an unset id from one set to 0 on
	 * purpose.
	 */
	private int assignmentId;
	private String objectName;
	private String displayName;
	private String description;
	/**
	 * Kept apart from the primary, secondary and tertiary table names; no setter here derives this
	 * value from them or them from it.
	 */
	private String assignmentTableName;
	private String primaryObjectName;
	private String primaryObjectDisplayName;
	/**
	 * Two separate column values for the primary group; nothing here requires either to be set or
	 * relates them to primaryTableName.
	 */
	private String primaryColumn1;
	private String primaryColumn2;
	private String primaryTableName;
	private String secondaryObjectName;
	private String secondaryObjectDisplayName;
	private String secondaryColumn1;
	private String secondaryColumn2;
	private String secondaryTableName;
	/**
	 * The tertiary group may stay unset, and its getters then return null, so any code reading
	 * these five values must handle null.
	 */
	private String tertiaryObjectName;
	private String tertiaryObjectDisplayName;
	private String tertiaryColumn1;
	private String tertiaryColumn2;
	private String tertiaryTableName;
	/**
	 * applicationId and applicationName are stored independently: setting one does not look up or
	 * update the other, so a caller must keep them consistent.
	 */
	private int applicationId;
	private String applicationName;
	private String shortCode;
	private String objectType;
	/**
	 * Stored exactly as given, with no trimming, case change or empty-string handling; null stays
	 * null.
	 */
	private String searchString;
	private String selectedObjectGUID;
	/**
	 * Held by reference: the setter keeps the caller's object and the getter returns that same
	 * object, so a change made through either side is seen by both.
	 */
	private RecordPrivilegeVO recordPrivilegeVO;

	public int getAssignmentId() {
		return assignmentId;
	}

	public void setAssignmentId(int assignmentId) {
		this.assignmentId = assignmentId;
	}

	public String getObjectName() {
		return objectName;
	}

	/**
	 * Accepts any value, null included; there is no validation, trimming or uniqueness check here.
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAssignmentTableName() {
		return assignmentTableName;
	}

	public void setAssignmentTableName(String assignmentTableName) {
		this.assignmentTableName = assignmentTableName;
	}

	public String getPrimaryObjectName() {
		return primaryObjectName;
	}

	public void setPrimaryObjectName(String primaryObjectName) {
		this.primaryObjectName = primaryObjectName;
	}

	public String getPrimaryObjectDisplayName() {
		return primaryObjectDisplayName;
	}

	public void setPrimaryObjectDisplayName(String primaryObjectDisplayName) {
		this.primaryObjectDisplayName = primaryObjectDisplayName;
	}

	public String getPrimaryColumn1() {
		return primaryColumn1;
	}

	public void setPrimaryColumn1(String primaryColumn1) {
		this.primaryColumn1 = primaryColumn1;
	}

	public String getPrimaryColumn2() {
		return primaryColumn2;
	}

	public void setPrimaryColumn2(String primaryColumn2) {
		this.primaryColumn2 = primaryColumn2;
	}

	public String getPrimaryTableName() {
		return primaryTableName;
	}

	public void setPrimaryTableName(String primaryTableName) {
		this.primaryTableName = primaryTableName;
	}

	public String getSecondaryObjectName() {
		return secondaryObjectName;
	}

	public void setSecondaryObjectName(String secondaryObjectName) {
		this.secondaryObjectName = secondaryObjectName;
	}

	public String getSecondaryObjectDisplayName() {
		return secondaryObjectDisplayName;
	}

	public void setSecondaryObjectDisplayName(String secondaryObjectDisplayName) {
		this.secondaryObjectDisplayName = secondaryObjectDisplayName;
	}

	public String getSecondaryColumn1() {
		return secondaryColumn1;
	}

	public void setSecondaryColumn1(String secondaryColumn1) {
		this.secondaryColumn1 = secondaryColumn1;
	}

	public String getSecondaryColumn2() {
		return secondaryColumn2;
	}

	public void setSecondaryColumn2(String secondaryColumn2) {
		this.secondaryColumn2 = secondaryColumn2;
	}

	public String getSecondaryTableName() {
		return secondaryTableName;
	}

	public void setSecondaryTableName(String secondaryTableName) {
		this.secondaryTableName = secondaryTableName;
	}

	public String getTertiaryObjectName() {
		return tertiaryObjectName;
	}

	public void setTertiaryObjectName(String tertiaryObjectName) {
		this.tertiaryObjectName = tertiaryObjectName;
	}

	public String getTertiaryObjectDisplayName() {
		return tertiaryObjectDisplayName;
	}

	public void setTertiaryObjectDisplayName(String tertiaryObjectDisplayName) {
		this.tertiaryObjectDisplayName = tertiaryObjectDisplayName;
	}

	public String getTertiaryColumn1() {
		return tertiaryColumn1;
	}

	public void setTertiaryColumn1(String tertiaryColumn1) {
		this.tertiaryColumn1 = tertiaryColumn1;
	}

	public String getTertiaryColumn2() {
		return tertiaryColumn2;
	}

	public void setTertiaryColumn2(String tertiaryColumn2) {
		this.tertiaryColumn2 = tertiaryColumn2;
	}

	public String getTertiaryTableName() {
		return tertiaryTableName;
	}

	public void setTertiaryTableName(String tertiaryTableName) {
		this.tertiaryTableName = tertiaryTableName;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public String getSelectedObjectGUID() {
		return selectedObjectGUID;
	}

	public void setSelectedObjectGUID(String selectedObjectGUID) {
		this.selectedObjectGUID = selectedObjectGUID;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
