/*
 * Links one user to one dashboard id for an application short code, with a text default flag, in a
 * Serializable bean of plain accessors.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name UserDashboardAssignmentVO
 * @description A dashboard assigned to a user for an application (BI_USER_DASHBOARD_A).
 */
public class UserDashboardAssignmentVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userDashboardId;
	/**
	 * An int that reads 0 until set, like the other ids here.
	 */
	private int userIdp;
	/**
	 * A single int, so each bean carries exactly one dashboard id.
	 */
	private int dashboardIds;
	/**
	 * Text, so a default check compares strings.
	 */
	private String isDefault;
	private String appShortCode;

	public int getUserDashboardId() {
		return userDashboardId;
	}

	public void setUserDashboardId(int userDashboardId) {
		this.userDashboardId = userDashboardId;
	}

	public int getUserIdp() {
		return userIdp;
	}

	public void setUserIdp(int userIdp) {
		this.userIdp = userIdp;
	}

	public int getDashboardIds() {
		return dashboardIds;
	}

	public void setDashboardIds(int dashboardIds) {
		this.dashboardIds = dashboardIds;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getAppShortCode() {
		return appShortCode;
	}

	public void setAppShortCode(String appShortCode) {
		this.appShortCode = appShortCode;
	}
}
