package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ArchiveObjectExecutionVO
 * @description The part of an archive run that handles one kind of item (COR_ARCHIVE_OBJ_EXECUTIONS).
 */
public class ArchiveObjectExecutionVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int archiveObjectExecutionId;
	/**
	 * Holds the id of the owning run. Nothing here checks that such a run exists, and it reads 0
	 * until set.
	 */
	private int archiveExecutionId;
	private String status;
	/**
	 * A single String, not a list; any splitting into separate items is left to the reader.
	 */
	private String archivableItems;

	public int getArchiveObjectExecutionId() {
		return archiveObjectExecutionId;
	}

	public void setArchiveObjectExecutionId(int archiveObjectExecutionId) {
		this.archiveObjectExecutionId = archiveObjectExecutionId;
	}

	public int getArchiveExecutionId() {
		return archiveExecutionId;
	}

	public void setArchiveExecutionId(int archiveExecutionId) {
		this.archiveExecutionId = archiveExecutionId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getArchivableItems() {
		return archivableItems;
	}

	public void setArchivableItems(String archivableItems) {
		this.archivableItems = archivableItems;
	}
}
