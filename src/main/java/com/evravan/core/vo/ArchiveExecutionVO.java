package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ArchiveExecutionVO
 * @description One run of an archive or purge definition (COR_ARCHIVE_EXECUTIONS); stopped is raised when a
 *              stop request is seen during the run.
 */
public class ArchiveExecutionVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Every int field reads 0 until set, so an unset caller execution or user cannot be told from
	 * a stored 0.
	 */
	private int archiveExecutionId;
	private int archiveId;
	/**
	 * Status and action are free text; the setters accept any value, including null.
	 */
	private String status;
	private String action;
	private int archiveVersionNumber;
	private int versionModifiedBy;
	private int executedBy;
	private int callerExecutionId;
	private String callerObject;
	/**
	 * Defaults to false, so a new instance is not stopped until setStopped(true) is called.
	 */
	private boolean stopped;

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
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

	public int getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(int executedBy) {
		this.executedBy = executedBy;
	}

	public int getCallerExecutionId() {
		return callerExecutionId;
	}

	public void setCallerExecutionId(int callerExecutionId) {
		this.callerExecutionId = callerExecutionId;
	}

	public String getCallerObject() {
		return callerObject;
	}

	public void setCallerObject(String callerObject) {
		this.callerObject = callerObject;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
