package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name AppLogTreeVO
 * @description One entry of the execution log tree: the process, its callers, and the log title, file and
 *              status shown for it.
 */
public class AppLogTreeVO extends AppVO {

	/**
	 * Fixed serialization version; changing it stops instances serialized before the change from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and types are kept as text, and nothing here checks that a type matches its id.
	 */
	private String processId;
	private String processType;
	/**
	 * The last caller and the direct caller are separate pairs. Setting one pair leaves the other
	 * unchanged.
	 */
	private String lastCallerProcessId;
	private String lastCallerProcessType;
	private String callerProcessId;
	private String callerProcessType;
	/**
	 * jsonKey and parentJsonKey are plain strings. No link between entries is checked here, so an
	 * unset parent key reads as null.
	 */
	private String jsonKey;
	private String parentJsonKey;
	private String jsonValue;
	private String logTitle;
	private String logDescription;
	private String logFilePath;
	private String logFileName;
	/**
	 * progressionStatus and status are independent fields; updating one does not touch the other.
	 */
	private String progressionStatus;
	private String status;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getLastCallerProcessId() {
		return lastCallerProcessId;
	}

	public void setLastCallerProcessId(String lastCallerProcessId) {
		this.lastCallerProcessId = lastCallerProcessId;
	}

	public String getLastCallerProcessType() {
		return lastCallerProcessType;
	}

	public void setLastCallerProcessType(String lastCallerProcessType) {
		this.lastCallerProcessType = lastCallerProcessType;
	}

	public String getCallerProcessId() {
		return callerProcessId;
	}

	public void setCallerProcessId(String callerProcessId) {
		this.callerProcessId = callerProcessId;
	}

	public String getCallerProcessType() {
		return callerProcessType;
	}

	public void setCallerProcessType(String callerProcessType) {
		this.callerProcessType = callerProcessType;
	}

	public String getJsonKey() {
		return jsonKey;
	}

	public void setJsonKey(String jsonKey) {
		this.jsonKey = jsonKey;
	}

	public String getParentJsonKey() {
		return parentJsonKey;
	}

	public void setParentJsonKey(String parentJsonKey) {
		this.parentJsonKey = parentJsonKey;
	}

	public String getJsonValue() {
		return jsonValue;
	}

	public void setJsonValue(String jsonValue) {
		this.jsonValue = jsonValue;
	}

	public String getLogTitle() {
		return logTitle;
	}

	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}

	public String getLogDescription() {
		return logDescription;
	}

	public void setLogDescription(String logDescription) {
		this.logDescription = logDescription;
	}

	public String getLogFilePath() {
		return logFilePath;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public String getProgressionStatus() {
		return progressionStatus;
	}

	public void setProgressionStatus(String progressionStatus) {
		this.progressionStatus = progressionStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
