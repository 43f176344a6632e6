/*
 * Manages which dashboards are assigned to a user. save converts the incoming VOs to entities and
 * clears the user's existing assignments for the app short code. It stores the new ones only if
 * that removal reports true, then returns them converted back to VOs under one map key. The fetch
 * methods pass straight through to a new UserDashboardAssignmentDAO, except that the dashboard
 * list is filtered by its "Execute" value.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.UserDashboardAssignmentDAO;
import com.evravan.core.entity.UserDashboardAssignmentEO;
import com.evravan.core.vo.UserDashboardAssignmentVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDashboardAssignmentBusiness {

	/**
	 * If removal returns false, nothing is saved, yet the unsaved entities converted from the
	 * input are still mapped back and returned. Any exception, AppException included, is wrapped
	 * in a new AppException whose source is this class's name. The map holds the key
	 * userDashboardAssignmentVO unless the back conversion returns null.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> save(List<Object> assignmentVOList, ProfileVO profileVO, String appShortCode)
			throws AppException {
		String methodName = "save";
		UserDashboardAssignmentDAO assignmentDAO = new UserDashboardAssignmentDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<Object> dashboardAssignmentEOList = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("");
		Map<String, Object> dashboardMap = null;
		try {
			dashboardAssignmentEOList = new ArrayList<Object>();
			dashboardAssignmentEOList = springBeanUtils.populateVOListToEOList(assignmentVOList,
					dashboardAssignmentEOList, new UserDashboardAssignmentEO());
			if (assignmentDAO.removeExistingDashboardForSelectedUser(profileVO, appShortCode)) {
				// Passes the profile's org id to the DAO's save, and the list that save returns
				// replaces the converted list.
				dashboardAssignmentEOList = assignmentDAO.save(dashboardAssignmentEOList, profileVO.getOrgId());
			}

			List<Object> dashboardAssignmentVOList = new ArrayList<Object>();
			dashboardAssignmentVOList = springBeanUtils.populateEOListToVOList(dashboardAssignmentEOList,
					dashboardAssignmentVOList, new UserDashboardAssignmentVO());
			
			dashboardMap = new HashMap<String, Object>();
			if (dashboardAssignmentVOList != null)
				dashboardMap.put("userDashboardAssignmentVO", dashboardAssignmentVOList);

		} catch (Exception exception) {
			throw new AppException(stringBuilder.append(this.getClass().getName()).toString(), methodName,
					exception.getMessage(), exception);
		}
		return dashboardMap;
	}

	
	

	public List<Map<String, Object>> fetchUsersByOrgId(ProfileVO profileVO) throws AppException {
		return new UserDashboardAssignmentDAO().fetchUsersByOrgId(profileVO);
	}
	
	
	/**
	 * Keeps only rows whose "Execute" value is at least 1, reading that value as either Integer or
	 * BigDecimal. For example, a BigDecimal of 2 becomes 2 and the row is kept, while 0 drops it.
	 */
	public List<Map<String, Object>> fetchAssignedAndUnassignedDashboard(ProfileVO profileVO, String appShortCode) throws AppException {
		List<Map<String, Object>> dashboardUpdatedList = new ArrayList<Map<String, Object>>();
		int executeValue =0;
		List<Map<String, Object>> dashboardList =new UserDashboardAssignmentDAO().fetchAssignedAndUnassignedDashboard(profileVO,appShortCode);
		for (Map<String, Object> dashboardMap : dashboardList) {
			if(dashboardMap.get("Execute") instanceof Integer) {
				executeValue =(Integer) dashboardMap.get("Execute");
				
			} else if(dashboardMap.get("Execute") instanceof BigDecimal) {
				executeValue =((BigDecimal) dashboardMap.get("Execute")).intValue();
				
			}
			if(executeValue >= 1) {
				dashboardUpdatedList.add(dashboardMap);
			}
			
		}
		return dashboardUpdatedList;
	}

	
	/**
	 * Returns the DAO's removal result, from the same call that save makes before inserting.
	 */
	public boolean deleteAssignedDashboard(ProfileVO profileVO,String appShortCode) throws AppException {
		return new UserDashboardAssignmentDAO().removeExistingDashboardForSelectedUser(profileVO,appShortCode);
	}


	public List<Object> fetchAppList(ProfileVO profileVO) throws AppException {
		return new UserDashboardAssignmentDAO().fetchApplicationDetail(profileVO);
		
	}
}
