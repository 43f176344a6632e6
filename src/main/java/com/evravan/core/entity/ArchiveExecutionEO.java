/*
 * Maps COR_ARCHIVE_EXECUTIONS rows to an entity that records one run of an archive. A row holds
 * the archive it belongs to, start and end times, version details, the caller and the executor.
 * Each accessor copies a value straight to or from its field.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "COR_ARCHIVE_EXECUTIONS")
public class ArchiveExecutionEO extends AppEO {

	@Column(name = "ARCHIVE_EXECUTION_ID")
	private int archiveExecutionId;

	/**
	 * Holds the key of the related archive as a plain int column, the same ARCHIVE_ID name that
	 * ArchiveEO uses for its key, rather than as an association. Loading an execution therefore
	 * never loads its ArchiveEO, and any join is left to the caller.
	 */
	@Column(name = "ARCHIVE_ID")
	private int archiveId;

	@Column(name = "STATUS")
	private String status;

	/**
	 * Start and end times are stored as ints, and no conversion to a date or time type happens in
	 * this class.
	 */
	@Column(name = "START_TIME")
	private int startTime;

	@Column(name = "END_TIME")
	private int endTime;

	@Column(name = "ACTION")
	private String action;

	@Column(name = "ARCHIVE_VERSION_NO")
	private int archiveVersionNumber;

	/**
	 * versionModifiedBy, callerExecutionId and executedBy are primitive ints, so a NULL in these
	 * columns cannot be loaded, and an unset value saves as 0.
	 */
	@Column(name = "VERSION_MODIFIED_BY")
	private int versionModifiedBy;

	@Column(name = "CALLER_EXECUTION_ID")
	private int callerExecutionId;

	@Column(name = "CALLER_OBJECT")
	private String callerObject;

	@Column(name = "EXECUTED_BY")
	private int executedBy;

	public int getArchiveExecutionId() {
		return archiveExecutionId;
	}

	public void setArchiveExecutionId(int archiveExecutionId) {
		this.archiveExecutionId = archiveExecutionId;
	}

	public int getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(int archiveId) {
		this.archiveId = archiveId;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public int getArchiveVersionNumber() {
		return archiveVersionNumber;
	}

	public void setArchiveVersionNumber(int archiveVersionNumber) {
		this.archiveVersionNumber = archiveVersionNumber;
	}

	public int getVersionModifiedBy() {
		return versionModifiedBy;
	}

	public void setVersionModifiedBy(int versionModifiedBy) {
		this.versionModifiedBy = versionModifiedBy;
	}

	public int getCallerExecutionId() {
		return callerExecutionId;
	}

	public void setCallerExecutionId(int callerExecutionId) {
		this.callerExecutionId = callerExecutionId;
	}

	public int getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(int executedBy) {
		this.executedBy = executedBy;
	}

}
