/*
 * Maps one platform object onto two tables at once: Hibernate writes the PFM_OBJECTS row and then
 * the PFM_ENTITIES row under the same OBJECT_ID. The GUID and audit columns inherited from AppEO
 * land in PFM_OBJECTS because they name no table. PfmObjectDAO.save fills a missing GUID, opens a
 * session for the transient orgId and saves the entity. That save writes the generated objectId
 * back into it and cascades to the field set. The flag and name values are stored as given;
 * nothing here checks them.
 */
package com.evravan.appplatform.entity;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name PfmEntityEO
 * @description A platform object stored in a table: its PFM_OBJECTS row (name, type, flags and the
 *              shared GUID and audit columns) together with its PFM_ENTITIES row (table, sharing
 *              table, id and primary fields), which shares the OBJECT_ID key, and its PFM_FIELDS
 *              rows. Saving it writes all of them.
 */
@Entity
@Table(name = "PFM_OBJECTS")
@SecondaryTable(name = "PFM_ENTITIES", pkJoinColumns = @PrimaryKeyJoinColumn(name = "OBJECT_ID", referencedColumnName = "OBJECT_ID"))
public class PfmEntityEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the PFM_OBJECT_ID_SEQ sequence when the entity is first saved; being a primitive
	 * int it reads 0 until then, and the same value becomes the key of the PFM_ENTITIES row.
	 */
	@Id
	@SequenceGenerator(name = "generator", sequenceName = "PFM_OBJECT_ID_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "OBJECT_ID")
	private int objectId;

	/**
	 * The name the contract's fetchObject looks an object up by within an organization.
	 */
	@Column(name = "OBJECT_NAME")
	private String objectName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "OBJECT_TYPE")
	private String objectType;

	/**
	 * These flag columns are plain strings: no allowed values are defined or converted here, so
	 * readers must compare against exactly what the rows hold.
	 */
	@Column(name = "CUSTOM_FLAG")
	private String customFlag;

	@Column(name = "DEPLOYMENT_STATUS")
	private String deploymentStatus;

	@Column(name = "IS_BULK_LOADER_ENABLED")
	private String isBulkLoaderEnabled;

	@Column(name = "IS_CROSS_APP_SHARING_ALLOWED")
	private String isCrossAppSharingAllowed;

	@Column(name = "IS_FIELD_HISTORY_TRACKED")
	private String isFieldHistoryTracked;

	@Column(name = "IS_MOBILE_ENABLED")
	private String isMobileEnabled;

	@Column(name = "IS_NOTES_ATTACHMENTS_ALLOWED")
	private String isNotesAttachmentsAllowed;

	@Column(name = "IS_RECORD_SHARING_ALLOWED")
	private String isRecordSharingAllowed;

	@Column(name = "IS_REPORT_ENABLED")
	private String isReportEnabled;

	/**
	 * The table attribute sends this and the next four columns to PFM_ENTITIES; without it
	 * Hibernate would look for them in PFM_OBJECTS.
	 */
	@Column(name = "TABLE_NAME", table = "PFM_ENTITIES")
	private String tableName;

	/**
	 * Names the object's own sharing table, into which RecordSharingEO rows are written with
	 * native SQL; it is stored as set and not derived from tableName here.
	 */
	@Column(name = "SHARING_TABLE_NAME", table = "PFM_ENTITIES")
	private String sharingTableName;

	@Column(name = "ID_FIELD_NAME", table = "PFM_ENTITIES")
	private String idFieldName;

	@Column(name = "PRIMARY_FIELD_NAME", table = "PFM_ENTITIES")
	private String primaryFieldName;

	/**
	 * Kept beside primaryFieldName in PFM_ENTITIES, so both are written and read together with the
	 * object.
	 */
	@Column(name = "PRIMARY_FIELD_LABEL", table = "PFM_ENTITIES")
	private String primaryFieldLabel;

	/**
	 * With CascadeType.ALL, saving or deleting the object does the same to every field in this
	 * set; a null set writes no PFM_FIELDS rows.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "OBJECT_ID")
	private Set<PfmFieldEO> pfmFieldSet;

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

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSharingTableName() {
		return sharingTableName;
	}

	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}

	public String getIdFieldName() {
		return idFieldName;
	}

	public void setIdFieldName(String idFieldName) {
		this.idFieldName = idFieldName;
	}

	public String getPrimaryFieldName() {
		return primaryFieldName;
	}

	public void setPrimaryFieldName(String primaryFieldName) {
		this.primaryFieldName = primaryFieldName;
	}

	public String getPrimaryFieldLabel() {
		return primaryFieldLabel;
	}

	public void setPrimaryFieldLabel(String primaryFieldLabel) {
		this.primaryFieldLabel = primaryFieldLabel;
	}

	/**
	 * Returns the held set itself, so adding to it changes the fields cascaded on the next save or
	 * flush; on an entity built in code it is null until a set is given.
	 */
	public Set<PfmFieldEO> getPfmFieldSet() {
		return pfmFieldSet;
	}

	public void setPfmFieldSet(Set<PfmFieldEO> pfmFieldSet) {
		this.pfmFieldSet = pfmFieldSet;
	}
}
