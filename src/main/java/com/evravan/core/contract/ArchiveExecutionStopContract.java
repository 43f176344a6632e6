package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name ArchiveExecutionStopContract
 * @description Stops a running archive and purge execution by setting and removing its stop key on
 *              the nodes.
 */
public interface ArchiveExecutionStopContract {

	String stopArchivePurgeExecution(UserProfileVO userProfileVO, int archiveExecutionId, String archiveAction) throws AppException, BusinessException;

	void addStopKeyToNodes(UserProfileVO userProfileVO, int executionId, String objectName) throws AppException;

	void removeStopKeyFromNodes(UserProfileVO userProfileVO, int executionId, String objectName) throws AppException;

	/**
	 * Single-key forms of the node-wide calls above. The caller builds the key String.
	 */
	void addStopKey(String key) throws AppException;

	void removeStopKey(String key) throws AppException;

	/**
	 * Same signature as in ArchiveExecutorContract. executionId is an Object, so callers may pass
	 * an int id or another key form.
	 */
	AppLogger getExecutionLogger(Object executionId, int loggedUserId, int organizationId, boolean isDeepLogEnable) throws AppException;
}
