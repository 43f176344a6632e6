package com.evravan.appscheduler.vo;

import java.io.Serializable;

/**
 * @name SchedulerVO
 * @description A scheduled job as handed to the job it runs: jobNameId is the id of the scheduled
 *              object (for an archive job, the archive id).
 */
public class SchedulerVO implements Serializable {

	/**
	 * Keep as is while the fields stay compatible, so serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int jobNameId;

	public int getJobNameId() {
		return jobNameId;
	}

	public void setJobNameId(int jobNameId) {
		this.jobNameId = jobNameId;
	}
}
