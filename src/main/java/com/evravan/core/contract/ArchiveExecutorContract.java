/*
 * Declares the steps of running an archive and purge definition: validation, execution and
 * per-object execution records, archiving of tables, status updates and the execution log.
 * archiveAndPurgeTables, saveExecutionDetails and saveObjectExecutionDetails take a
 * java.sql.Connection from the caller and declare SQLException, and getArchiveOrPurgeExecutionId
 * also takes a Connection, so these steps can run on the caller's connection.
 * executeArchiveAndPurgeProcess instead takes ids and a HashMap of input parameter values.
 * Execution ids are int in most calls but Object in getExecutionLogger and frameAppLogTreeVO, and
 * getArchivableDetails returns an ArchiveAndPurgeDetails, the type that answers the execution id
 * for an archivable object.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ArchiveExecutionVO;
import com.evravan.core.vo.ArchiveObjectExecutionVO;
import com.evravan.core.vo.ArchiveVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * @name ArchiveExecutorContract
 * @description Runs an archive and purge definition: validation, execution records, table archiving
 *              and the execution log.
 */
public interface ArchiveExecutorContract {

	Map<String, Object> executeArchiveAndPurgeProcess(int archiveId, int orgId, int userId, HashMap<String, String> inputParamValueVOMap) throws AppException, BusinessException;

	String executionValidation(int archiveId, int orgId, int userId) throws AppException, BusinessException;

	void updateExecutionStatus(int archiveExecutionId, int orgId, String archiveStatus) throws AppException, BusinessException;

	void updateObjectExecutionStatus(int archiveObjectExecutionId, int orgId, String objectStatus) throws AppException, BusinessException;

	/**
	 * Takes both the execution id and the object execution id, a map of user-defined values and
	 * the caller's connection, and returns an ArchiveVO; it also declares IOException and
	 * SQLException.
	 */
	ArchiveVO archiveAndPurgeTables(ArchiveVO archiveVO, int archiveExecutionId, int archiveObjectExecutionId, Map<String, Object> userDefinedValuesMap, int orgId, Connection connection, int userId) throws AppException, IOException, SQLException;

	/**
	 * callerObjectType and callerExecutionId appear here and again in frameAppLogTreeVO, so both
	 * the saved execution and its log tree are given the same caller.
	 */
	ArchiveExecutionVO saveExecutionDetails(ArchiveVO archiveVO, UserProfileVO userProfileVO, Connection connection, String callerObjectType, int callerExecutionId) throws AppException, SQLException;

	ArchiveObjectExecutionVO saveObjectExecutionDetails(int archiveExecutionId, String archivableItems, int orgId, int userId, Connection connection) throws AppException, SQLException;

	ArchiveAndPurgeDetails getArchivableDetails(String objectName, int orgId, ArchiveAndPurgeDetails archiveAndPurgeDetails) throws AppException;

	AppLogger getExecutionLogger(Object executionId, int loggedUserId, int organizationId, boolean isDeepLogEnable) throws AppException;

	void closeLogger() throws AppException;

	AppLogTreeVO frameAppLogTreeVO(int orgId, int userId, Object archiveExecutionId, int callerExecutionId, String callerObjectType, String loggerFileName, String displayName) throws AppException;

	Map<String, Object> initiateLogTree(AppLogTreeVO appLogTreeVO) throws AppException;

	int getArchiveOrPurgeExecutionId(String archiveObjectName, int orgId, long executionFilterTime, int userId, Connection connection) throws AppException;

	/**
	 * The two error-status calls take only ids, where updateExecutionStatus and
	 * updateObjectExecutionStatus also take a status string.
	 */
	void updateErrorExecutionStatus(int archiveExecutionId, int orgId) throws AppException, BusinessException;

	void updateObjectErrorExecutionStatus(int archiveObjectExecutionId, int orgId) throws AppException, BusinessException;
}
