/*
 * Declares the calls on business report folders, each taking the caller's ProfileVO. Some methods
 * declare BaseException and others AppException, with BusinessException only on moveToDirectory.
 * Several inputs arrive packed into strings: view and dashboard details in saveViews, the ids to
 * delete, the assigned view or dashboard ids given to the two unassigned lookups, and a JSON array
 * for moves. doesFolderNameAlreadyExists returns an int rather than a boolean.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.exception.BaseException;
import com.evravan.core.vo.BusinessReportVO;

import java.util.List;

/**
 * @name BusinessReportContract
 * @description Calls on business report folders: folders, the views and dashboards in them and
 *              moves between folders.
 */
public interface BusinessReportContract {

	BusinessReportVO saveFolder(BusinessReportVO businessReportVO, ProfileVO profileVO) throws BaseException;

	List<BusinessReportVO> fetchAll(int parentId, ProfileVO profileVO) throws BaseException;

	void saveViews(String viewDetails, String dashboardDetails, int parentId, ProfileVO profileVO) throws BaseException;

	boolean delete(String businessReportIds, ProfileVO profileVO) throws BaseException;

	String fetchAllUnAssignedViews(String assignedViewIds, ProfileVO profileVO) throws BaseException;

	List<Object> fetchAllFolderDetails(int parentId, ProfileVO profileVO) throws AppException;

	boolean moveToDirectory(int directoryId, String moveToDetailsJsonArray, ProfileVO profileVO) throws AppException, BusinessException;

	int doesFolderNameAlreadyExists(int parentId, String folderName, ProfileVO profileVO) throws AppException;

	boolean updateFolderDetails(int businessReportId, String folderName, String folderDisplayName, ProfileVO profileVO) throws AppException;

	String fetchAllUnAssignedDashboards(String assignedDashboardIds, ProfileVO profileVO) throws BaseException;
}
