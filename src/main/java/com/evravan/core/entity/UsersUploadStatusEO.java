package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name UsersUploadStatusEO
 * @description The progress of one bulk user upload (an uploaded spreadsheet), in
 *              COR_USERS_UPLOAD_STATUS: status RUNNING until done, with the counts of rows saved
 *              and rejected.
 */
@Entity
@Table(name = "COR_USERS_UPLOAD_STATUS")
public class UsersUploadStatusEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@SequenceGenerator(name = "usersUploadStatusGenerator", sequenceName = "USERS_UPLOAD_STATUS_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "usersUploadStatusGenerator")
	@Column(name = "USERS_UPLOAD_STATUS_ID")
	private int usersUploadStatusId;

	/**
	 * The user who uploaded the file.
	 */
	@Column(name = "USER_ID")
	private int userId;

	/**
	 * The name of the uploaded spreadsheet, kept for display and not used as a key.
	 */
	@Column(name = "FILENAME")
	private String fileName;

	/**
	 * This is a primitive int, so it starts at 0 and counts the rows saved so far.
	 */
	@Column(name = "SUCCESS_RECORDS")
	private int successRecords;

	/**
	 * Also starts at 0. Rows that are rejected add here, not to successRecords.
	 */
	@Column(name = "ERROR_RECORDS")
	private int errorRecords;

	/**
	 * Stays "RUNNING" while the upload is in progress and changes when it finishes.
	 */
	@Column(name = "STATUS")
	private String status;

	public int getUsersUploadStatusId() {
		return usersUploadStatusId;
	}

	public void setUsersUploadStatusId(int usersUploadStatusId) {
		this.usersUploadStatusId = usersUploadStatusId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getSuccessRecords() {
		return successRecords;
	}

	public void setSuccessRecords(int successRecords) {
		this.successRecords = successRecords;
	}

	public int getErrorRecords() {
		return errorRecords;
	}

	public void setErrorRecords(int errorRecords) {
		this.errorRecords = errorRecords;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
