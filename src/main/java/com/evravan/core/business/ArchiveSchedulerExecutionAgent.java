/*
 * Runs an archive-and-purge job on behalf of the scheduler. executeScheduledJob reads the user
 * profile, scheduler execution id and scheduler VO from the execution map, opens a per-execution
 * logger and passes the job name id to ArchiveExecutionProcess along with caller markers. Any
 * exception is stored in a local map and rethrown, so the finally block can write it to the log
 * before closing the logger. updateSchedulerStatus separately builds a JobExecutionStatusVO and
 * sends it through a status contract looked up from NodeContext.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appscheduler.contract.JobExecutionStatusContract;
import com.evravan.appscheduler.contract.ScheduledJobContract;
import com.evravan.appscheduler.vo.SchedulerVO;
import com.evravan.core.enumeration.JobTypeEnum;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ArchiveSchedulerExecutionAgent implements ScheduledJobContract {

	@Override
	public int executeScheduledJob(LinkedHashMap<String, Object> executionMap) throws AppException {
		boolean enableDeepLog = false;
		boolean exceptionCaught = false;
		int executionId = 0;
		int schedulerExecutionId = 0;
		String folderName = "";
		AppLogger schedulerExecutionLogger = null;
		UserProfileVO userProfileVO = null;
		SchedulerVO schedulerVO = null;
		HashMap<String, Object> exceptionHandlerHashMap = null;
		HashMap<String, String> inputParamValueVOMap =null;
		ArchiveExecutionProcess archiveExecutionProcess = null;
		
		try {
			userProfileVO = new UserProfileVO();
			schedulerVO = new SchedulerVO();
			archiveExecutionProcess = new ArchiveExecutionProcess();
			// The map must carry "userProfileVO" as a UserProfileVO, "schedulerExecutionId" as an
			// Integer and "schedulerVO" as a SchedulerVO, and these values replace the objects
			// created just above.
			userProfileVO = (UserProfileVO) executionMap.get("userProfileVO");
			schedulerExecutionId = (Integer) executionMap.get("schedulerExecutionId");
			schedulerVO = (SchedulerVO) executionMap.get("schedulerVO");
			exceptionHandlerHashMap = new HashMap<>();
			System.out.println(
					new StringBuilder("Entered in to executeScheduledJob-->").append(userProfileVO.getOrgId()).append("_")
							.append(schedulerExecutionId).toString());
			// For orgId 12 this gives "SCH_SCHEDULERS/12/Execution", and the logger below is named
			// from the execution id, e.g. "SCH_EXEC_345".
			folderName = new StringBuilder("SCH_SCHEDULERS").append("/").append(userProfileVO.getOrgId())
					.append("/").append("Execution").toString();
			schedulerExecutionLogger = AppLoggerFactory
					.getLogger(userProfileVO.getOrgId(), userProfileVO.getUserId(),
							new StringBuilder("SCH_EXEC_").append(schedulerExecutionId).toString(), null, false,
							enableDeepLog, folderName);
			schedulerExecutionLogger.writeLine(" Initializing the Executable interface of dataObject ");
			schedulerExecutionLogger.writeLine(" Initializing the Executable interface of Scheduler ");
			schedulerExecutionLogger.writeLine(" Archive Execution Initiated Successfully");
			schedulerExecutionLogger.writeLine(new StringBuilder(" Archive Id : ").append(schedulerVO.getJobNameId()).toString());
			inputParamValueVOMap = new HashMap<>();
			// Both values are strings; they tell the archive process that a scheduler made the
			// call and which scheduler execution it was.
			inputParamValueVOMap.put("lastCallerObjectType", "SCHEDULER");
			inputParamValueVOMap.put("lastCallerExecutionId", String.valueOf(schedulerExecutionId));
			archiveExecutionProcess.executeArchiveAndPurgeProcess(schedulerVO.getJobNameId(), userProfileVO.getOrgId(),
					userProfileVO.getUserId(), inputParamValueVOMap);
			schedulerExecutionLogger.writeLine("Archive Execution Completed");
		} catch (AppException appException) {
			// The exception is recorded before it is rethrown, so the finally block can still log
			// it.
			exceptionHandlerHashMap.put("EXCEPTION", appException);
			throw appException;
		} catch (Exception exception) {
			exceptionHandlerHashMap.put("EXCEPTION", exception);
			// Any non-AppException is wrapped with this class and method name so callers see only
			// AppException.
			throw new AppException(this.getClass().getName(), "executeScheduledJob", exception.getMessage(), exception);
		} finally {
			try {
				// This runs on success too; with no "EXCEPTION" entry nothing is written. The
				// message is written before close, and an exception thrown here replaces any
				// exception already leaving the try block.
				writeExceptionInLogger(exceptionHandlerHashMap, exceptionCaught, schedulerExecutionLogger);
				if (schedulerExecutionLogger != null) {
					schedulerExecutionLogger.close();
				}
			} catch (Exception catchException) {
				throw new AppException(this.getClass().getName(), "executeScheduledJob", catchException.getMessage(), catchException);
			}
		}
		// executionId is never reassigned, so a normal return yields 0.
		return executionId;
	}

	/**
	 * Chooses the text to log by exception type, BusinessException being checked first: the arg1
	 * of its first MessageVO (left empty if the list is null or empty), otherwise getMessage().
	 * The line is written with a red font tag, and nothing is written when the logger is null.
	 */
	private void writeExceptionInLogger(HashMap<String, Object> exceptionHandlerHashMap, boolean exceptionCaught,
										AppLogger schedulerExecutionLogger) throws AppException {
		String error = "";
		MessageVO messageVO = null;
		Exception exception = null;
		try {
			if (exceptionHandlerHashMap.containsKey("EXCEPTION")) {
				exception = (Exception) exceptionHandlerHashMap.get("EXCEPTION");
				if (exception instanceof BusinessException) {
					BusinessException businessException = (BusinessException) exception;
					if (businessException.getMessageVOList() != null && businessException.getMessageVOList().size() > 0) {
						messageVO = businessException.getMessageVOList().get(0);
						error = messageVO.getArg1();
					}
				} else if (exception instanceof AppException) {
					AppException appException = (AppException) exception;
					error = appException.getMessage();
				} else if (exception instanceof Exception) {
					error = exception.getMessage();
				}
				if (schedulerExecutionLogger != null) {
					schedulerExecutionLogger
							.writeLine(new StringBuilder(" <font color='red'> Exception occured: \n").append(error).toString());
				}
			}
		} catch (Exception catchException) {
			throw new AppException(this.getClass().getName(), "writeExceptionInLogger", catchException.getMessage(), catchException);
		}
	}

	/**
	 * Looks up the "jobExecutionStatusContract" bean for the user's org under "SCH" and passes it
	 * a VO holding the profile, execution id and status; the execution id is also passed directly
	 * to updateJobStatus.
	 */
	public void updateSchedulerStatus(JobTypeEnum jobStatus, String progressStatus, int callerExecutionId,
			UserProfileVO userProfileVO) throws AppException {
		int userId = 0;
		int organizationId = 0;
		JobExecutionStatusContract jobExecutionStatusContract = null;
		JobExecutionStatusVO jobExecutionStatusVO = null;
		try {
			userId = userProfileVO.getUserId();
			organizationId = userProfileVO.getOrgId();
			jobExecutionStatusContract = (JobExecutionStatusContract) NodeContext.getContext(organizationId,
					"SCH", userId,
					"jobExecutionStatusContract");
			jobExecutionStatusVO = new JobExecutionStatusVO();
			jobExecutionStatusVO.setUserProfileVO(userProfileVO);
			jobExecutionStatusVO.setJobExecutionId(callerExecutionId);
			jobExecutionStatusVO.setExecutionStatus(jobStatus);
			// A null progressStatus leaves the VO's progress field at its default.
			if (progressStatus != null) {
				jobExecutionStatusVO.setProgressStatus(progressStatus);
			}
			jobExecutionStatusContract.updateJobStatus(callerExecutionId, userProfileVO, jobExecutionStatusVO, false);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateSchedulerStatus", exception.getMessage(), exception);
		}
	}

}
