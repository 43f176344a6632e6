/*
 * Declares the log-tree operations in pairs: initiateLogTreeContent and initiateLogTree,
 * updateLogTreeContent and updateLogTree, and readLogTreeContent and readLogTree, plus readLogger
 * for a log file. Every call takes the user id and organization id, and readLogger alone also
 * declares IOException. A tree is named by its file name, and the update calls address entries in
 * it through objectJsonKey and parentObjectJsonKey.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.AppLogTreeVO;

import java.io.IOException;

/**
 * @name AppLogTreeServiceContract
 * @description Creates, updates and reads execution log trees and log files on the node that holds
 *              them.
 */
public interface AppLogTreeServiceContract {

	void initiateLogTreeContent(AppLogTreeVO appLogTreeVO, boolean hasParent, String logTreeFileName, String logJson, int userId, int organizationId) throws AppException;

	void initiateLogTree(boolean hasParent, String logTreeFileName, String logJson, int userId, int organizationId) throws AppException;

	void updateLogTreeContent(String objectJsonKey, String parentObjectJsonKey, AppLogTreeVO appLogTreeVO, String logTreeFileName, int userId, int organizationId) throws AppException;

	void updateLogTree(String fileName, String objectJsonKey, String parentObjectJsonKey, AppLogTreeVO appLogTreeVO, int userId, int organizationId) throws AppException;

	/**
	 * This is the only read that takes a refresh flag and the caller's node identifier.
	 */
	String readLogTreeContent(String logTreeFileName, int userId, int organizationId, boolean refreshFlag, String callerNodeIdentifier) throws AppException;

	String readLogTree(String logTreeFileName, int userId, int organizationId) throws AppException;

	String readLogger(String loggerFileName, String loggerFilePath, int userId, int organizationId) throws AppException, IOException;
}
