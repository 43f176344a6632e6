/*
 * Describes one platform object and is the base of PfmEntityVO, which adds its table and key-field
 * names; AppVO supplies the organization, user and audit values. All state sits in plain fields
 * read and written through accessors, with no checks or defaults beyond Java's, so the strings and
 * the field set start as null.
 */
package com.evravan.appplatform.vo;

import java.util.Set;

/**
 * @name PfmObjectVO
 * @description A platform object (a PFM_OBJECTS row): its name, display name, type, deployment status,
 *              feature flags ("Y"/"N") and its fields.
 */
public class PfmObjectVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private String objectName;
	private String displayName;
	private String description;
	private String objectType;
	/**
	 * customFlag and the is* flags are text, not booleans, so callers compare strings and must
	 * treat null as neither value.
	 */
	private String customFlag;
	/**
	 * deploymentStatus is free text; no values are fixed or checked here.
	 */
	private String deploymentStatus;
	private String isBulkLoaderEnabled;
	private String isCrossAppSharingAllowed;
	private String isFieldHistoryTracked;
	private String isMobileEnabled;
	private String isNotesAttachmentsAllowed;
	private String isRecordSharingAllowed;
	private String isReportEnabled;
	/**
	 * The set is held by reference and may be null. Because PfmFieldVO does not override equals or
	 * hashCode, the set keeps field objects by identity, so adding a second object with the same
	 * values makes a second entry rather than replacing the first.
	 */
	private Set<PfmFieldVO> pfmFieldSet;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getCustomFlag() {
		return customFlag;
	}

	public void setCustomFlag(String customFlag) {
		this.customFlag = customFlag;
	}

	public String getDeploymentStatus() {
		return deploymentStatus;
	}

	public void setDeploymentStatus(String deploymentStatus) {
		this.deploymentStatus = deploymentStatus;
	}

	public String getIsBulkLoaderEnabled() {
		return isBulkLoaderEnabled;
	}

	public void setIsBulkLoaderEnabled(String isBulkLoaderEnabled) {
		this.isBulkLoaderEnabled = isBulkLoaderEnabled;
	}

	public String getIsCrossAppSharingAllowed() {
		return isCrossAppSharingAllowed;
	}

	public void setIsCrossAppSharingAllowed(String isCrossAppSharingAllowed) {
		this.isCrossAppSharingAllowed = isCrossAppSharingAllowed;
	}

	public String getIsFieldHistoryTracked() {
		return isFieldHistoryTracked;
	}

	public void setIsFieldHistoryTracked(String isFieldHistoryTracked) {
		this.isFieldHistoryTracked = isFieldHistoryTracked;
	}

	public String getIsMobileEnabled() {
		return isMobileEnabled;
	}

	public void setIsMobileEnabled(String isMobileEnabled) {
		this.isMobileEnabled = isMobileEnabled;
	}

	public String getIsNotesAttachmentsAllowed() {
		return isNotesAttachmentsAllowed;
	}

	public void setIsNotesAttachmentsAllowed(String isNotesAttachmentsAllowed) {
		this.isNotesAttachmentsAllowed = isNotesAttachmentsAllowed;
	}

	public String getIsRecordSharingAllowed() {
		return isRecordSharingAllowed;
	}

	public void setIsRecordSharingAllowed(String isRecordSharingAllowed) {
		this.isRecordSharingAllowed = isRecordSharingAllowed;
	}

	public String getIsReportEnabled() {
		return isReportEnabled;
	}

	public void setIsReportEnabled(String isReportEnabled) {
		this.isReportEnabled = isReportEnabled;
	}

	public Set<PfmFieldVO> getPfmFieldSet() {
		return pfmFieldSet;
	}

	/**
	 * Stores the caller's set itself, so later changes to that set show up in this object.
	 */
	public void setPfmFieldSet(Set<PfmFieldVO> pfmFieldSet) {
		this.pfmFieldSet = pfmFieldSet;
	}
}
