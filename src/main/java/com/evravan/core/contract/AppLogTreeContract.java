package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

/**
 * @name AppLogTreeContract
 * @description Reads an execution log tree and the content of a log file for a user of an
 *              organization.
 */
public interface AppLogTreeContract {

	String getAppLogTree(int orgId, int userId, String logTreeFileName, String objectJsonKey) throws AppException;

	/**
	 * nodeIdentifier names the node holding the log file, because log files are kept on that node.
	 */
	String getLoggerContent(int organizationId, int userId, String logFilePath, String logFileName, String nodeIdentifier) throws AppException;
}
