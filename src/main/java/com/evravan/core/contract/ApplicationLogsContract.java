/*
 * Declares the calls for browsing node log folders: node information for an organization and user,
 * a path inside a node, the last-modified files under a path, raw file bytes, and breadcrumb paths
 * for search and fetch. Nodes are passed by both id and name as strings. The names getNodeinfo,
 * getBreadCromSearchPath and getBreadCromFetchPath keep their spellings, which callers must match.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.UserProfileVO;

import java.util.Map;

/**
 * @name ApplicationLogsContract
 * @description Browses the log folders of the platform nodes and reads log files from them.
 */
public interface ApplicationLogsContract {

	Map<String, Object> getNodeinfo(int orgId, int loggedUserId) throws AppException;

	String getNodeInfoPath(UserProfileVO userProfileVO, String nodeName, String nodeId, String filePath, int appLogId) throws AppException, BusinessException;

	/**
	 * Takes a date-filter flag with a long filter time in milliseconds and a long end filter
	 * value.
	 */
	String fetchLastModifiedFiles(String filePath, boolean isDateFilter, long filterTimeInMillis, UserProfileVO userProfileVO, long endDateFilter, String nodeId, String nodeName) throws AppException, BusinessException;

	byte[] getFileFromServer(UserProfileVO userProfileVO, String fileName) throws AppException;

	String getBreadCromSearchPath(String filepath, String search, String nodeId, String nodeName) throws AppException;

	String getBreadCromFetchPath(String filepath, String nodeId, String nodeName) throws AppException, BusinessException;
}
