/*
 * Serves business-report folders, views and dashboards by turning requests into calls on a fresh
 * BusinessReportDAO and turning the DAO's row maps into BusinessReportVO objects, ViewVO lists or
 * JSON strings. No state outlives a call: each method creates its own DAO, SpringBeanUtils,
 * JSONUtils or JsonParser. fetchAll merges the report rows and dashboard rows and maps each row by
 * its TYPE column. moveToDirectory splits the selected items into views, dashboards and folders
 * and asks the DAO about name clashes in the target directory. It moves anything only when no
 * group clashes, and otherwise throws a BusinessException carrying one message per clashing group.
 */
package com.evravan.core.business;

import com.evravan.appbi.vo.ViewVO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.BusinessReportContract;
import com.evravan.core.dao.BusinessReportDAO;
import com.evravan.core.entity.BusinessReportEO;
import com.evravan.core.vo.BusinessReportVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BusinessReportBusiness implements BusinessReportContract {

	/**
	 * This method saves folder details.
	 * 
	 * @param businessReportVO
	 *            type BusinessReportVO
	 * @param profileVO
	 *            type ProfileVO
	 * @throws BaseException 
	 */

	public BusinessReportVO saveFolder(BusinessReportVO businessReportVO, ProfileVO profileVO) throws BaseException {

		// Properties are copied from the VO into a new entity, and the DAO then saves that entity.
		BusinessReportEO businessReportEO = (BusinessReportEO) new SpringBeanUtils().populateVOToEO(businessReportVO, new BusinessReportEO());
		businessReportEO = new BusinessReportDAO().saveFolder(businessReportEO, profileVO);
		// When the DAO returns null, the caller gets back its own VO unchanged, without a
		// createdDate.
		if (businessReportEO != null) {
			businessReportVO = (BusinessReportVO) (new SpringBeanUtils().populateEOToVO(businessReportEO,businessReportVO));
			// createdOn must be set on the saved entity, because its epoch milliseconds are
			// formatted for the caller's profile.
			businessReportVO.setCreatedDate(new JSONUtils(profileVO).getAppTimeStampValue(businessReportVO.getCreatedOn().getTime()));
		}
		return businessReportVO;
	}

	/**
	 * This method fetches all business report details
	 * 
	 * @param parentId
	 *            type int
	 * @param profileVO
	 *            type ProfileVO
	 * @return type List
	 * @throws BaseException
	 */
	public List<BusinessReportVO> fetchAll(int parentId, ProfileVO profileVO) throws BaseException {

		List<Map<String, Object>> businessReportEOList = null;
		List<Map<String, Object>> dashboardBusinessReportEOList = null;
		List<BusinessReportVO> businessReportVOList = new ArrayList<BusinessReportVO>();
		JSONUtils jsonUtils = new JSONUtils(profileVO);
		Map<String, String> privatePrivileges = null;

		BusinessReportDAO businessReportDAO = new BusinessReportDAO();
		// Two queries run for the same parent, and the dashboard rows are appended to the list
		// returned by the first query, so that list must accept additions.
		businessReportEOList = businessReportDAO.fetchAll(parentId, profileVO);
		dashboardBusinessReportEOList = businessReportDAO.fetchAllDashboards(
				parentId, profileVO);
		// adding two list
		businessReportEOList.addAll(dashboardBusinessReportEOList);

		// When both queries return no rows, an empty list is returned rather than null.
		if (businessReportEOList == null || businessReportEOList.size() <= 0) {
			return businessReportVOList;
		}

		// Every row must hold BUSINESS_REPORT_ID, TYPE, REFERENCE_ID, PARENT_ID and CREATED_ON,
		// since toString on an absent value throws NullPointerException and a non-numeric id
		// throws NumberFormatException; only NAME is optional.
		for (Map<?, ?> businessReportEOMap : businessReportEOList) {
			BusinessReportVO businessReportVO = new BusinessReportVO();
			businessReportVO.setBusinessReportId(Integer
					.parseInt(businessReportEOMap.get("BUSINESS_REPORT_ID")
							.toString()));
			businessReportVO.setType(businessReportEOMap.get("TYPE").toString());
			if (businessReportEOMap.get("NAME") != null) {
				businessReportVO.setName(businessReportEOMap.get("NAME")
						.toString());
			}
			businessReportVO
					.setReferenceId(Integer.parseInt(businessReportEOMap.get(
							"REFERENCE_ID").toString()));
			businessReportVO.setParentId(Integer.parseInt(businessReportEOMap
					.get("PARENT_ID").toString()));
			// CREATED_ON is read as epoch milliseconds through its string form, so both a Long and
			// a numeric String work.
			businessReportVO.setCreatedDate(jsonUtils
					.getAppTimeStampValue(Long.parseLong(businessReportEOMap
							.get("CREATED_ON").toString())));

			// A "view" row is kept only when viewDisplayName is present. Once it is present,
			// viewChartType, isDeployed, deployAtStartup and viewGUID are all required.
			if ("view".equals(businessReportVO.getType())) {
				if (businessReportEOMap.get("viewDisplayName") != null) {
					businessReportVO.setDisplayName(businessReportEOMap.get(
							"viewDisplayName").toString());
					businessReportVO.setViewChartType(businessReportEOMap.get(
							"viewChartType").toString());
					businessReportVO.setIsDeployed(businessReportEOMap.get(
							"isDeployed").toString());
					businessReportVO.setDeployStartUp(businessReportEOMap.get(
							"deployAtStartup").toString());
					businessReportVO
							.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(businessReportEOMap));
					// The per-record flag map is built only when RecordSharingUtil returns a
					// privilege object for the row; otherwise the map stays unset.
					if (businessReportVO.getRecordPrivilegeVO() != null) {
						privatePrivileges = new HashMap<>();
						// Each flag is "N" when the value's string form is exactly "0" and "Y" for
						// any other non-null value, so IMPORT=0 gives N and IMPORT=1 gives Y. An
						// absent key leaves the flag out of the map.
						if (businessReportEOMap.get("IMPORT") != null) {
							if (String
									.valueOf(businessReportEOMap.get("IMPORT"))
									.equals("0")) {
								privatePrivileges.put("IMPORT", "N");
							} else {
								privatePrivileges.put("IMPORT", "Y");
							}
						}
						if (businessReportEOMap.get("EXPORT") != null) {
							if (String
									.valueOf(businessReportEOMap.get("EXPORT"))
									.equals("0")) {
								privatePrivileges.put("EXPORT", "N");
							} else {
								privatePrivileges.put("EXPORT", "Y");
							}
						}
						// The source column is read as "Execute" in mixed case but stored under
						// the key "EXECUTE".
						if (businessReportEOMap.get("Execute") != null) {
							if (String.valueOf(businessReportEOMap
									.get("Execute")).equals("0")) {
								privatePrivileges.put("EXECUTE", "N");
							} else {
								privatePrivileges.put("EXECUTE", "Y");
							}
						}
						businessReportVO
								.setRecordPrivatePrivilegeMap(privatePrivileges);
					}
					businessReportVO.setViewGUID(businessReportEOMap.get(
							"viewGUID").toString());
					businessReportVOList.add(businessReportVO);
				}
			} else if ("DSB".equals(businessReportVO.getType())) {
				if (businessReportEOMap.get("dashboardDisplayName") != null) {
					businessReportVO.setDisplayName(businessReportEOMap.get(
							"dashboardDisplayName").toString());
					businessReportVO.setIsDeployed(businessReportEOMap.get(
							"dashboarDeployed").toString());
					businessReportVO.setDeployStartUp(businessReportEOMap.get(
							"dashboarDeployStartUp").toString());
					businessReportVO
							.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(businessReportEOMap));
					if (businessReportVO.getRecordPrivilegeVO() != null) {
						privatePrivileges = new HashMap<>();
						if (businessReportEOMap.get("IMPORT") != null) {
							if (String
									.valueOf(businessReportEOMap.get("IMPORT"))
									.equals("0")) {
								privatePrivileges.put("IMPORT", "N");
							} else {
								privatePrivileges.put("IMPORT", "Y");
							}
						}
						if (businessReportEOMap.get("EXPORT") != null) {
							if (String
									.valueOf(businessReportEOMap.get("EXPORT"))
									.equals("0")) {
								privatePrivileges.put("EXPORT", "N");
							} else {
								privatePrivileges.put("EXPORT", "Y");
							}
						}
						if (businessReportEOMap.get("Execute") != null) {
							if (String.valueOf(businessReportEOMap
									.get("Execute")).equals("0")) {
								privatePrivileges.put("EXECUTE", "N");
							} else {
								privatePrivileges.put("EXECUTE", "Y");
							}
						}
						businessReportVO
								.setRecordPrivatePrivilegeMap(privatePrivileges);
					}
					businessReportVOList.add(businessReportVO);
				}
			} else {
				businessReportVO.setDisplayName(businessReportEOMap.get(
						"DISPLAY_NAME").toString());
				businessReportVOList.add(businessReportVO);
			}
		}
		return businessReportVOList;
	}

	/**
	 * This method saves views.
	 * 
	 * @param parentId
	 *            type int
	 * @param profileVO
	 *            type ProfileVO
	 * @throws BaseException
	 */
	public void saveViews(String viewDetails, String dashboardDetails,
			int parentId, ProfileVO profileVO) throws BaseException {
		JsonArray viewDetailsArr = null;
		JsonArray dashboardDetailsArr = null;

		JsonParser jsonParser = new JsonParser();
		// Both arguments must be JSON arrays: malformed text makes the parser throw, and non-array
		// JSON makes getAsJsonArray throw IllegalStateException. The raw dashboard string is also
		// passed on to the DAO alongside the parsed array.
		viewDetailsArr = jsonParser.parse(viewDetails).getAsJsonArray();
		dashboardDetailsArr = jsonParser.parse(dashboardDetails)
				.getAsJsonArray();

		new BusinessReportDAO().saveViews(viewDetailsArr, dashboardDetailsArr,
				dashboardDetails, parentId, profileVO);

	}

	/**
	 * This method deletes business report details.
	 * 
	 * @param businessReportIds
	 *            type String
	 * @param profileVO
	 *            type ProfileVO
	 * @throws BaseException
	 */
	public boolean delete(String businessReportIds, ProfileVO profileVO)
			throws BaseException {

		// The ids string goes to the DAO untouched, and the DAO's result is returned as is.
		return new BusinessReportDAO().delete(businessReportIds, profileVO);
	}

	/**
	 * This method fetch all unassigned views in the business report.
	 * 
	 * @param assignedViewIds
	 *            type String
	 * @throws BaseException
	 * @return type String
	 */
	public String fetchAllUnAssignedViews(String assignedViewIds,
			ProfileVO profileVO) throws BaseException {
		String jsonArray = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = new BusinessReportDAO()
				.fetchAllUnAssignedViews(assignedViewIds, profileVO);
		List<ViewVO> viewVOList = null;
		// With no unassigned views this returns null, not an empty JSON array as
		// fetchAllUnAssignedDashboards does, so callers must handle null.
		if (biViewEOListWithPrivilege == null
				|| biViewEOListWithPrivilege.size() <= 0) {
			return jsonArray;
		}
		viewVOList = new ArrayList<ViewVO>();
		// Every row must supply viewId, viewTitle, chartType, displayName and viewGUID, since each
		// value is read with toString.
		for (Map<?, ?> viewEOMap : biViewEOListWithPrivilege) {
			ViewVO viewVO = new ViewVO();
			viewVO.setViewId(Integer.parseInt(viewEOMap.get("viewId")
					.toString()));
			viewVO.setViewTitle(viewEOMap.get("viewTitle").toString());
			viewVO.setChartType(viewEOMap.get("chartType").toString());
			viewVO.setDisplayName(viewEOMap.get("displayName").toString());
			viewVO.setGUID(viewEOMap.get("viewGUID").toString());
			viewVOList.add(viewVO);
		}
		// The whole list is serialized once, after every row has been mapped.
		jsonArray = new JSONUtils(profileVO).objectToJson(viewVOList);
		return jsonArray;
	}

	/**
	 * This method fetch all folder details from directory.
	 * 
	 * @param parentId
	 *            type int
	 * @throws AppException * @return type List
	 */
	public List<Object> fetchAllFolderDetails(int parentId, ProfileVO profileVO)
			throws AppException {
		
		// The DAO result is cast to List<Object> without a check.
		return (List<Object>) new BusinessReportDAO().fetchAllFolderDetails(parentId,profileVO);
	}

	/**
	 * This method moves the folder details from one directory to another
	 * directory.
	 * 
	 * @param directoryId
	 *            , moveToDetailsJsonArray
	 * 
	 * @throws AppException , BusinessException
	 * @return type boolean
	 */
	public boolean moveToDirectory(int directoryId,
			String moveToDetailsJsonArray, ProfileVO profileVO)
			throws AppException, BusinessException {
		boolean isMoved = false;
		String viewIds = "";
		String dashboardIds = "";
		String folderDetails = "";
		String businessReportIds = "";
		String availableViews = "";
		String availableDashboards = "";
		String availableFolders = "";
		BusinessReportDAO businessReportDAO = new BusinessReportDAO();
		JsonParser jsonParser = new JsonParser();
		JsonObject viewDetailsObject = new JsonObject();
		JsonObject dashboardDetailsObject = new JsonObject();
		JsonArray moveToDetailsJsonArr = jsonParser
				.parse(moveToDetailsJsonArray).getAsJsonArray();
		// Every element must contain viewId and dashboardId. viewId > 0 marks a view; failing
		// that, dashboardId > 0 marks a dashboard; anything else is treated as a folder and must
		// carry folderName.
		for (JsonElement moveToDetailsJsonEle : moveToDetailsJsonArr) {
			JsonObject moveToDetailsJson = moveToDetailsJsonEle
					.getAsJsonObject();
			int viewId = moveToDetailsJson.get("viewId").getAsInt();
			int dashboardId = moveToDetailsJson.get("dashboardId").getAsInt();
			if (viewId > 0) {
				// Ids are gathered with a leading comma that substring(1) removes later, so views
				// 5 and 9 build ",5,9", which is passed as "5,9".
				viewIds = viewIds + "," + viewId;
				// Display names are keyed by the id as a string so the DAO can report clashes by
				// name.
				viewDetailsObject.add(viewId + "",
						moveToDetailsJson.get("viewDisplayName"));
			} else if (dashboardId > 0) {
				dashboardIds = dashboardIds + "," + dashboardId;
				dashboardDetailsObject.add(dashboardId + "",
						moveToDetailsJson.get("dashboardDisplayName"));
			} else {
				// Folder names are wrapped in single quotes with each embedded quote doubled, so
				// O'Hara becomes 'O''Hara' in the comma list.
				folderDetails = folderDetails + ",'"
						+ moveToDetailsJson.get("folderName").getAsString().replace("'", "''")
						+ "'";
			}
			// businessReportId is collected for every element, whatever its kind, because the
			// final move works on these ids.
			businessReportIds = businessReportIds
					+ ","
					+ moveToDetailsJson.get("businessReportId").getAsString();
		}
		// Each clash check runs only for a non-empty group. A non-blank returned string means some
		// items already exist in the target directory.
		if (viewIds.trim().length() > 0) {
			availableViews = businessReportDAO.doesViewNotAssignedAlready(
					viewIds.substring(1), viewDetailsObject, directoryId,
					profileVO);
		}
		if (dashboardIds.trim().length() > 0) {
			availableDashboards = businessReportDAO
					.doesDashboardNotAssignedAlready(dashboardIds.substring(1),
							dashboardDetailsObject, directoryId, profileVO);
		}
		if (folderDetails.trim().length() > 0) {
			availableFolders = businessReportDAO.doesFolderNotAssignedAlready(
					folderDetails.substring(1), directoryId, profileVO);
		}
		// The move happens only when all three clash strings are blank, and it expects at least
		// one selected element for substring(1) to succeed.
		if (availableViews.trim().length() == 0
				&& availableDashboards.trim().length() == 0
				&& availableFolders.trim().length() == 0) {
			// The move uses a new DAO instance rather than the one that ran the clash checks.
			isMoved = new BusinessReportDAO().moveToDirectory(
					businessReportIds.substring(1), directoryId, profileVO);
		} else {
			// Nothing is moved on this path. The exception holds one error per clashing group, in
			// the order views, folders, dashboards, under the general APP1_0047 message.
			BusinessException businessException = new BusinessException();
			List<MessageVO> messageVOList = new ArrayList<MessageVO>();
			if (availableViews.trim().length() > 0) {
				MessageVO viewMessageVO = new MessageVO();
				viewMessageVO.setType(MessageType.ERROR);
				viewMessageVO.setCode("APP1_0045");
				// The first character of the DAO's clash string is dropped, following the same
				// leading-separator form as the id lists.
				viewMessageVO.setArg1(availableViews.substring(1));
				messageVOList.add(viewMessageVO);
			}
			if (availableFolders.trim().length() > 0) {
				MessageVO folderMessageVO = new MessageVO();
				folderMessageVO.setType(MessageType.ERROR);
				folderMessageVO.setCode("APP1_0046");
				folderMessageVO.setArg1(availableFolders.substring(1));
				messageVOList.add(folderMessageVO);
			}
			if (availableDashboards.trim().length() > 0) {
				MessageVO dashboardMessageVO = new MessageVO();
				dashboardMessageVO.setType(MessageType.ERROR);
				dashboardMessageVO.setCode("APP1_0048");
				dashboardMessageVO.setArg1(availableDashboards.substring(1));
				messageVOList.add(dashboardMessageVO);
			}
			MessageVO messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0047");
			businessException.setMessageVO(messageVO);
			businessException.setMessageVOList(messageVOList);
			throw businessException;
		}
		return isMoved;
	}

	/**
	 * This method check given folder name already exists.
	 * 
	 * @param parentId
	 *            type int
	 * @param folderName
	 *            type String
	 * @throws AppException * @return type int
	 */
	public int doesFolderNameAlreadyExists(int parentId, String folderName,
			ProfileVO profileVO) throws AppException {
		// The DAO's integer result is returned unchanged.
		return new BusinessReportDAO().doesFolderNameAlreadyExists(parentId,
				folderName, profileVO);
	}

	/**
	 * This method updates the folder details
	 * 
	 * @param businessReportId
	 *            type int
	 * @throws AppException * @return type boolean
	 */
	public boolean updateFolderDetails(int businessReportId, String folderName,
			String folderDisplayName, ProfileVO profileVO) throws AppException {
		boolean isUpdated = false;
		// The DAO reports whether the update happened, and that flag is returned as is.
		isUpdated = new BusinessReportDAO().updateFolderDetails(businessReportId,
				folderName, folderDisplayName, profileVO);
		return isUpdated;
	}

	/**
	 * This method fetch all unassigned dashboards in the business report.
	 * 
	 * @param assignedDashboardIds
	 *            type String
	 * @throws BaseException
	 * @return type String
	 */
	public String fetchAllUnAssignedDashboards(String assignedDashboardIds,
			ProfileVO profileVO) throws BaseException {
		List<Map<String, Object>> bidashboardEOListWithPrivilege = new BusinessReportDAO()
				.fetchAllUnAssignedDashboards(assignedDashboardIds, profileVO);
		// Dashboards are written straight into JSON objects without an intermediate VO, so an
		// empty result yields the text "[]".
		JsonArray dashboardArr = new JsonArray();

		if (bidashboardEOListWithPrivilege == null
				|| bidashboardEOListWithPrivilege.size() <= 0) {
			return dashboardArr.toString();
		}
		for (Map<?, ?> dashboardEOMap : bidashboardEOListWithPrivilege) {
			JsonObject dashboardVO = new JsonObject();

			// dashboardId must be numeric, and displayName and viewGUID must be non-null, or the
			// row mapping throws.
			dashboardVO.addProperty("dashboardId",
					Integer.parseInt(dashboardEOMap.get("dashboardId")
							.toString()));
			dashboardVO.addProperty("displayName", dashboardEOMap.get(
					"displayName").toString());
			dashboardVO.addProperty("viewGUID", dashboardEOMap.get("viewGUID")
					.toString());
			dashboardArr.add(dashboardVO);
		}

		return dashboardArr.toString();
	}
}
