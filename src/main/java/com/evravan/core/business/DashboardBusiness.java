/*
 * Builds dashboard data for a user and app short code: the id of the default dashboard, and a JSON
 * string listing the dashboards assigned to the user, both read through DashboardDAO.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.core.dao.DashboardDAO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public final class DashboardBusiness {

	public int getDefaultDashboard(ProfileVO profileVO, String appShortCode) throws AppException {
		int dashboardId = 0;
		DashboardDAO dashboardDAO = null;

		dashboardDAO = new DashboardDAO();
		dashboardId = dashboardDAO.fetchUserDefaultDashboard(profileVO, appShortCode);

		return dashboardId;
	}

	/**
	 * Always returns an object with a "userDashboards" key. Rows from the DAO are serialized by
	 * JSONUtils and reparsed into a Gson array, and a null or empty result gives
	 * {"userDashboards":[]}.
	 */
	public String getUserDashboards(ProfileVO profileVO, String appShortCode) throws AppException {
		JsonObject finalObj = new JsonObject();
		JSONUtils jsonUtils = new JSONUtils(profileVO);
		JsonParser jsonParser = new JsonParser();
		List<Map<String, Object>> userDashboardsMap = null;
		DashboardDAO dashboardDAO = null;

		dashboardDAO = new DashboardDAO();
		userDashboardsMap = dashboardDAO.getUserAssignedDashboards(profileVO, appShortCode);

		if (userDashboardsMap != null && userDashboardsMap.size() > 0) {
			finalObj.add("userDashboards",
					jsonParser.parse(jsonUtils.objectToJson(userDashboardsMap)).getAsJsonArray());
		} else {
			finalObj.add("userDashboards", new JsonArray());
		}

		return finalObj.toString();
	}
}
