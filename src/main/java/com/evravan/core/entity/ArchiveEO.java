/*
 * Maps one row of COR_ARCHIVES to a JPA entity that holds an archive definition. The row carries
 * its names, the object and action it applies to, three age values and four text flags. The key
 * comes from a database sequence when the entity is persisted. Every other field is a plain column
 * that the paired getters and setters copy in and out with no checks or conversions.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_ARCHIVES")
public class ArchiveEO extends AppEO {

	/**
	 * The id is drawn from COR_ARCHIVES_ID_SEQ when the entity is persisted, so a newly built
	 * instance reports 0 until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "COR_ARCHIVES_ID_SEQ")
	@Column(name = "ARCHIVE_ID")
	private int archiveId;

	@Column(name = "NAME")
	private String name;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "VERSIONING_NAME")
	private String versioningName;

	@Column(name = "OBJECT_NAME")
	private String objectName;

	@Column(name = "ACTION")
	private String action;

	/**
	 * The three age fields are primitive ints, so an age that is never set saves as 0, and a NULL
	 * in any of these columns cannot be loaded into them.
	 */
	@Column(name = "ARCHIVE_AGE")
	private int archiveAge;

	@Column(name = "PURGE_ARCHIVED_AGE")
	private int purgeArchivedAge;

	@Column(name = "PURGE_AGE")
	private int purgeAge;

	/**
	 * The four flags are text columns rather than booleans, so callers have to compare string
	 * values; this class enforces no set of allowed values.
	 */
	@Column(name = "IS_COMPRESSED_ARCHIVE")
	private String isCompressedArchive;
	
	@Column(name = "IS_STAGING_TABLES")
	private String isStagingTables;

	@Column(name = "IS_EXECUTION_TABLES")
	private String isExecutionTables;

	@Column(name = "IS_LOG_FILES")
	private String isLogFiles;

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

	/**
	 * This value is kept apart from purgeAge and archiveAge, and the setters store each one as
	 * given, with no ordering check between them.
	 */
	public int getPurgeArchivedAge() {
		return purgeArchivedAge;
	}

	public void setPurgeArchivedAge(int purgeArchivedAge) {
		this.purgeArchivedAge = purgeArchivedAge;
	}

}
