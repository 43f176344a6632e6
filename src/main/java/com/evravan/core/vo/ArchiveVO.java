package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name ArchiveVO
 * @description An archive or purge definition (COR_ARCHIVES). archiveOrPurgeItems holds the items picked on
 *              the form (STAGING_TABLES, EXECUTION_TABLES, LOG_FILES).
 */
public class ArchiveVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private String displayName;
	/**
	 * These three text flags and archiveOrPurgeItems describe the same choice, but nothing here
	 * keeps them in step. Setting one leaves the others unchanged.
	 */
	private String isExecutionTables;
	private String isStagingTables;
	private String isLogFiles;
	private int archiveId;
	private String name;
	private String versioningName;
	private String objectName;
	private String action;
	/**
	 * The ages are plain ints with no range check. An unset age reads 0, the same as an explicit
	 * 0.
	 */
	private int archiveAge;
	private int purgeAge;
	private String isCompressedArchive;
	private int purgeArchivedAge;
	/**
	 * The array is stored and returned as passed, not copied, so changing its elements after the
	 * call also changes this object's items. It is null until set, not empty.
	 */
	private String[] archiveOrPurgeItems;
	private String objectDisplayName;
	/**
	 * Stored as passed without a copy, and null until set.
	 */
	private RecordPrivilegeVO recordPrivilegeVO;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsExecutionTables() {
		return isExecutionTables;
	}

	public void setIsExecutionTables(String isExecutionTables) {
		this.isExecutionTables = isExecutionTables;
	}

	public String getIsStagingTables() {
		return isStagingTables;
	}

	public void setIsStagingTables(String isStagingTables) {
		this.isStagingTables = isStagingTables;
	}

	public String getIsLogFiles() {
		return isLogFiles;
	}

	public void setIsLogFiles(String isLogFiles) {
		this.isLogFiles = isLogFiles;
	}

	public int getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(int archiveId) {
		this.archiveId = archiveId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersioningName() {
		return versioningName;
	}

	public void setVersioningName(String versioningName) {
		this.versioningName = versioningName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getArchiveAge() {
		return archiveAge;
	}

	public void setArchiveAge(int archiveAge) {
		this.archiveAge = archiveAge;
	}

	public int getPurgeAge() {
		return purgeAge;
	}

	public void setPurgeAge(int purgeAge) {
		this.purgeAge = purgeAge;
	}

	public String getIsCompressedArchive() {
		return isCompressedArchive;
	}

	public void setIsCompressedArchive(String isCompressedArchive) {
		this.isCompressedArchive = isCompressedArchive;
	}

	public int getPurgeArchivedAge() {
		return purgeArchivedAge;
	}

	public void setPurgeArchivedAge(int purgeArchivedAge) {
		this.purgeArchivedAge = purgeArchivedAge;
	}

	public String[] getArchiveOrPurgeItems() {
		return archiveOrPurgeItems;
	}

	public void setArchiveOrPurgeItems(String[] archiveOrPurgeItems) {
		this.archiveOrPurgeItems = archiveOrPurgeItems;
	}

	public String getObjectDisplayName() {
		return objectDisplayName;
	}

	public void setObjectDisplayName(String objectDisplayName) {
		this.objectDisplayName = objectDisplayName;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
