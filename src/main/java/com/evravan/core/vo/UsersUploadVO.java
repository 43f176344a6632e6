/*
 * Carries an uploaded file's name and bytes, along with an id, a status, and success and error
 * record counts, in a bean whose accessors only read and write fields.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name UsersUploadVO
 * @description A users upload: the uploaded spreadsheet and, when listed, its processing status and counts.
 */
public class UsersUploadVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set.
	 */
	private int usersUploadStatusId;
	private String fileName;
	private byte[] objectContent;
	private String status;
	/**
	 * The counts are Strings, not ints, so arithmetic on them needs parsing first, and a missing
	 * count is null rather than 0.
	 */
	private String successRecords;
	private String errorRecords;

	public int getUsersUploadStatusId() {
		return usersUploadStatusId;
	}

	public void setUsersUploadStatusId(int usersUploadStatusId) {
		this.usersUploadStatusId = usersUploadStatusId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(byte[] objectContent) {
		this.objectContent = objectContent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSuccessRecords() {
		return successRecords;
	}

	public void setSuccessRecords(String successRecords) {
		this.successRecords = successRecords;
	}

	public String getErrorRecords() {
		return errorRecords;
	}

	public void setErrorRecords(String errorRecords) {
		this.errorRecords = errorRecords;
	}
}
