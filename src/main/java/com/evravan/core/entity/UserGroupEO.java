package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name UserGroupEO
 * @description A group of users, in COR_USER_GROUPS; members are listed in COR_USER_USER_GROUP_A.
 *              Each group has a record sharing group whose SOURCE_GROUP_GUID is this row's GUID.
 */
@Entity
@Table(name = "COR_USER_GROUPS")
public class UserGroupEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids come from USER_GROUP_ID_SEQ through the named generator.
	 */
	@SequenceGenerator(name = "userGroupGenerator", sequenceName = "USER_GROUP_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "userGroupGenerator")
	@Column(name = "USER_GROUP_ID")
	private int userGroupId;

	/**
	 * The record sharing group is tied to this row's GUID, not to this name, so renaming keeps
	 * that link.
	 */
	@Column(name = "USER_GROUP_NAME")
	private String userGroupName;

	/**
	 * UserGroup.save sets it to the group name.
	 */
	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "IS_ACTIVE")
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

	/**
	 * Does not touch DISPLAY_NAME, which only UserGroup.save copies from the name, so renaming
	 * through this setter alone leaves the display name as it was.
	 */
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
