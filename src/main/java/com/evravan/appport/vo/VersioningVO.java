/*
 * A plain bean that carries one version's details out of the versioning store and the filters of a
 * version request in. Every property is text, and none is checked or converted here.
 */
package com.evravan.appport.vo;

import java.io.Serializable;

/**
 * @name VersioningVO
 * @description One version of an object data in the versioning store, and the request used to read
 *              or list versions: object name, object data name (file name), version number, SVN
 *              directory, and the date (text) and author filters of a version list.
 */
public class VersioningVO implements Serializable {

	/**
	 * Fixed version id, so serialised copies stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String objectName;
	private String objectDataName;
	/**
	 * Text, not a number: compared as strings, "10" sorts before "9".
	 */
	private String versionNo;
	private String versionedDirPath;
	/**
	 * Also text rather than a boolean, so whatever value the caller writes is kept as is; nothing
	 * here maps it to true or false.
	 */
	private String isLocked;
	private String comment;
	private String checkedInBy;
	/**
	 * The check-in date is text, like the from and to filters; any date parsing or format rule
	 * belongs to the reader.
	 */
	private String checkedInDate;
	private String fromDate;
	private String toDate;
	/**
	 * Kept apart from objectDataName; nothing here joins the two into a file name.
	 */
	private String fileExtension;
	private String contextPath;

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

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getVersionedDirPath() {
		return versionedDirPath;
	}

	public void setVersionedDirPath(String versionedDirPath) {
		this.versionedDirPath = versionedDirPath;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCheckedInBy() {
		return checkedInBy;
	}

	public void setCheckedInBy(String checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public String getCheckedInDate() {
		return checkedInDate;
	}

	public void setCheckedInDate(String checkedInDate) {
		this.checkedInDate = checkedInDate;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
}
