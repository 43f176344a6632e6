/*
 * Carries a job execution's id, status and progress text together with a user profile, as a
 * Serializable bean with pass-through accessors.
 */
package com.evravan.core.vo;

import java.io.Serializable;

import com.evravan.core.enumeration.JobTypeEnum;

/**
 * @name JobExecutionStatusVO
 * @description The status of a scheduled job execution, reported back to the scheduler.
 */
public class JobExecutionStatusVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized along with this object. If this field is non-null and UserProfileVO is not
	 * Serializable, writing this object fails with NotSerializableException.
	 */
	private UserProfileVO userProfileVO;
	private int jobExecutionId;
	/**
	 * Typed as JobTypeEnum, so the status must be one of that enum's constants or null.
	 */
	private JobTypeEnum executionStatus;
	private String progressStatus;

	public UserProfileVO getUserProfileVO() {
		return userProfileVO;
	}

	public void setUserProfileVO(UserProfileVO userProfileVO) {
		this.userProfileVO = userProfileVO;
	}

	public int getJobExecutionId() {
		return jobExecutionId;
	}

	public void setJobExecutionId(int jobExecutionId) {
		this.jobExecutionId = jobExecutionId;
	}

	public JobTypeEnum getExecutionStatus() {
		return executionStatus;
	}

	public void setExecutionStatus(JobTypeEnum executionStatus) {
		this.executionStatus = executionStatus;
	}

	public String getProgressStatus() {
		return progressStatus;
	}

	public void setProgressStatus(String progressStatus) {
		this.progressStatus = progressStatus;
	}
}
