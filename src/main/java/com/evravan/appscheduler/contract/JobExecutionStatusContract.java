package com.evravan.appscheduler.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name JobExecutionStatusContract
 * @description Status service of the scheduler node (bean "jobExecutionStatusContract" on node
 *              "SCH"), through which a running job reports the status of its execution.
 */
public interface JobExecutionStatusContract {

	/**
	 * Records the status carried by the status VO for the given job execution. The flag's meaning
	 * belongs to the scheduler module; the archive agent passes false.
	 */
	void updateJobStatus(int jobExecutionId, UserProfileVO userProfileVO, JobExecutionStatusVO jobExecutionStatusVO,
			boolean statusFlag) throws AppException;
}
