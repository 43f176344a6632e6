/*
 * Holds a user group's id, name, display name and text active flag; every getter returns its field
 * and every setter overwrites it.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name UserGroupVO
 * @description A user group (COR_USER_GROUPS).
 */
public class UserGroupVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int userGroupId;
	private String userGroupName;
	private String displayName;
	/**
	 * Kept as a String, not a boolean, so active checks compare text; it is null until set.
	 */
	private String isActive;

	public int getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(int userGroupId) {
		this.userGroupId = userGroupId;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
