package com.evravan.core.business;

import com.evravan.appdesigner.vo.UserHierarchyVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.CollectionUtils;
import com.evravan.core.contract.UserHierarchyContract;
import com.evravan.core.dao.UserHierarchyDAO;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * <b>USAGE</b><BR>
 * This class gets the data from UserHierarchyDAO and returns it as JSON.
 * </p>
 * 
 * 
 */
public final class UserHierarchyBusiness implements UserHierarchyContract {
	/**
	 * <p>
	 * fetches the user hierarchy of the organization, filters the Administrator
	 * as the root and builds the tree of subordinates as a JsonObject, returned
	 * as a string.
	 * </p>
	 * 
	 * @param userProfileVO to fetch the OrganizationId
	 * @return jsonObject data as a string
	 * @throws AppException
	 */
	@Override
	public String toFetchUserHierarchy(UserProfileVO userProfileVO) throws AppException {
		// Builds the organisation's reporting tree for display.
		JsonObject jsonObject = new JsonObject();
		UserHierarchyDAO userHierarchyDAO = new UserHierarchyDAO();
		List<UserHierarchyVO> userHierarchyVOList = null;
		List<UserHierarchyVO> userHierarchyList = null;
		try {
			userHierarchyVOList = userHierarchyDAO.toFetchUserHierarchy(userProfileVO.getOrgId());
			// The first user with role Administrator becomes the root. If there is none, get(0) in
			// fillJsonData throws, and the error is wrapped as an AppException.
			userHierarchyList = new CollectionUtils().filter(userHierarchyVOList, "roleName",
					"Administrator");
			jsonObject = fillJsonData(userHierarchyList);
			// The root's own user id, read back from generalInfo, seeds the recursive search for
			// subordinates.
			jsonObject = fillJsonDataDetails(jsonObject, userHierarchyVOList,
					jsonObject.get("generalInfo").getAsJsonObject().get("userid").getAsInt());
		} catch (Exception exception) {
			throw new AppException("UserHierarchyBusiness", "toFetchUserHierarchy", exception.getMessage(), exception);
		}
		return jsonObject.toString();
	}

	/**
	 * <p>
	 * Takes the data from the list and add to the JsonObject and return to the
	 * toFetchUserHierarchy Method
	 * </p>
	 * 
	 * @param userHierarchyList list whose first entry is the root user
	 * @return jsonObject - jsonObject data will be return
	 */

	private JsonObject fillJsonData(List<UserHierarchyVO> userHierarchyList) {
		// Only index 0 is used. Any further Administrators appear only if they report to someone
		// in the tree.
		JsonObject object = new JsonObject();
		JsonObject generalInfo = new JsonObject();
		object.addProperty("userName", userHierarchyList.get(0).getUserName());
		object.addProperty("userRoll", userHierarchyList.get(0).getUserRoll());
		object.addProperty("emailId", userHierarchyList.get(0).getEmailId());
		if (userHierarchyList.get(0).getImage() != null) {
			object.addProperty("useImage", userHierarchyList.get(0).getImage());
		}
		generalInfo.addProperty("userName", userHierarchyList.get(0).getUserName());
		if (userHierarchyList.get(0).getImage() != null) {
			object.addProperty("useImage", userHierarchyList.get(0).getImage());
		}
		generalInfo.addProperty("firstName", userHierarchyList.get(0).getFirstName());
		generalInfo.addProperty("lastName", userHierarchyList.get(0).getLastName());
		generalInfo.addProperty("emailId", userHierarchyList.get(0).getEmailId());
		generalInfo.addProperty("role", userHierarchyList.get(0).getRoleName());
		generalInfo.addProperty("userPrincipleName", userHierarchyList.get(0).getUserPrincipleName());
		generalInfo.addProperty("isActive", userHierarchyList.get(0).getIsActive());
		generalInfo.addProperty("manager", userHierarchyList.get(0).getManager());
		generalInfo.addProperty("title", userHierarchyList.get(0).getTitle());
		generalInfo.addProperty("userid", userHierarchyList.get(0).getUserId());
		object.add("generalInfo", generalInfo);
		return object;

	}

	/**
	 * <p>
	 * This method adds the subordinate count and the children of the given user
	 * to the jsonObject, recursing into each child.
	 * </p>
	 * 
	 * @param jsonObject   to set the value and return it
	 * @param userHierarchyList   contains the list of UserHierarchyVO.
	 * @param userid to use for Comparing the managerId
	 * @return jsonObject - jsonObject data will be return
	 * @throws BaseException
	 */
	private JsonObject fillJsonDataDetails(JsonObject jsonObject, List<UserHierarchyVO> userHierarchyList, int userid)
			throws BaseException {
		JsonObject jsonObjectChild = null;
		JsonObject generalInfoChildren = null;
		List<UserHierarchyVO> hierarchyList = null;
		JsonArray childrenArray = new JsonArray();
		// The filter compares managerUserId as a string, so the int id is converted first. For
		// example, id 42 matches managerUserId "42".
		hierarchyList = new CollectionUtils().filter(userHierarchyList, "managerUserId",
				String.valueOf(userid));
		if (hierarchyList != null && hierarchyList.size() > 0) {
			// The count covers direct reports only, not the whole subtree.
			jsonObject.addProperty("subordinateUserCount", hierarchyList.size());
		} else {
			jsonObject.addProperty("subordinateUserCount", 0);
		}
		if (hierarchyList != null && hierarchyList.size() > 0) {
			for (UserHierarchyVO hierarchy : hierarchyList) {
				jsonObjectChild = new JsonObject();
				generalInfoChildren = new JsonObject();
				jsonObjectChild.addProperty("userName", hierarchy.getUserName());
				jsonObjectChild.addProperty("userRoll", hierarchy.getUserRoll());
				jsonObjectChild.addProperty("emailId", hierarchy.getEmailId());
				// Empty image strings are left out for children. For the root, only null is
				// excluded.
				if (hierarchy.getImage() != null && !hierarchy.getImage().isEmpty()) {
					jsonObjectChild.addProperty("useImage", hierarchy.getImage());
				}
				generalInfoChildren.addProperty("userName", hierarchy.getUserName());
				if (hierarchy.getImage() != null && !hierarchy.getImage().isEmpty()) {
					jsonObjectChild.addProperty("useImage", hierarchy.getImage());
				}
				generalInfoChildren.addProperty("firstName", hierarchy.getFirstName());
				generalInfoChildren.addProperty("lastName", hierarchy.getLastName());
				generalInfoChildren.addProperty("emailId", hierarchy.getEmailId());
				generalInfoChildren.addProperty("role", hierarchy.getRoleName());
				generalInfoChildren.addProperty("userPrincipleName", hierarchy.getUserPrincipleName());
				generalInfoChildren.addProperty("userIsActive", hierarchy.getIsActive());
				generalInfoChildren.addProperty("manager", hierarchy.getManager());
				generalInfoChildren.addProperty("title", hierarchy.getTitle());
				generalInfoChildren.addProperty("userid", hierarchy.getUserId());
				// Recursion ends only when a user has no subordinates. Every level rescans the
				// full list to find the next set of children.
				fillJsonDataDetails(jsonObjectChild, userHierarchyList, hierarchy.getUserId());
				jsonObjectChild.add("generalInfo", generalInfoChildren);
				childrenArray.add(jsonObjectChild);
			}
		}
		// Added even when empty, so every node has a children array.
		jsonObject.add("children", childrenArray);
		return jsonObject;
	}

	/**
	 * <p>
	 * Fetches the groups and responsibilities of the given user and returns them
	 * as JSON
	 * </p>
	 * 
	 * @param userProfileVO to fetch the OrganizationId
	 * @param userId user whose groups and responsibilities are fetched
	 * @return groups and responsibilities as a JSON string
	 * @throws AppException
	 */
	public String tofetchGroupAndResponsibility(UserProfileVO userProfileVO, int userId) throws AppException {
		String groupAndResponsibility = "";
		UserHierarchyDAO userHierarchyDAO = new UserHierarchyDAO();
		HashMap<String, Object> fetchGroupsAndResponsibility = null;
		try {
			JSONUtils jsonutills = new JSONUtils(userProfileVO);
			fetchGroupsAndResponsibility = userHierarchyDAO.fetchGroupsAndResponsibility(userId,
					userProfileVO.getOrgId());
			// The DAO map is serialized as-is. Its keys become the JSON field names.
			groupAndResponsibility = jsonutills.objectToJson(fetchGroupsAndResponsibility);
		} catch (Exception exception) {
			throw new AppException("UserHierarchyBusiness", "tofetchGroupAndResponsibility", exception.getMessage(),
					exception);
		}
		return groupAndResponsibility;
	}
}
