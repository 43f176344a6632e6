/*
 * Holds one user's account fields: names, contact and principal name, organization, text status
 * flags, a failed-login counter, a password expiry date, and the assigned manager and role. Beside
 * the current active flag, manager id and role id, it keeps a second field for the earlier value
 * of each. This class neither fills nor compares those pairs, so callers must set both fields.
 * Every accessor reads or writes its field directly.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.type.AppDate;

/**
 * @name UserVO
 * @description A user (COR_USERS) with the previous manager, role and active flag an update compares against.
 */
public class UserVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String userGUID;
	private String password;
	/**
	 * Separate from password; this class never derives one from the other.
	 */
	private String encryptedPassword;
	private String firstName;
	private String lastName;
	private String displayName;
	private String title;
	private String email;
	private String emailIdentifier;
	private String userPrincipalName;
	private int organizationId;
	/**
	 * active, previousActive and activeFlag are three independent Strings; setting one leaves the
	 * other two unchanged.
	 */
	private String active;
	private String previousActive;
	private String activeFlag;
	/**
	 * Text like the other flags, and null until set.
	 */
	private String isLocked;
	/**
	 * Starts at 0 and changes only through the setter; this class does not count attempts itself.
	 */
	private int invalidLoginCount;
	private String passwordResetFlag;
	/**
	 * Its accessors follow the field's snake_case spelling, getPassword_expired_date and
	 * setPassword_expired_date, so any code calling them depends on that spelling; the field is
	 * null until set.
	 */
	private AppDate password_expired_date;
	/**
	 * An int, so it is 0 until set; manager is a separate String that this setter does not touch.
	 */
	private int managerId;
	/**
	 * Also 0 until set, so a previous manager id that was never recorded cannot be told apart here
	 * from an id of 0.
	 */
	private int previousManagerId;
	private String manager;
	/**
	 * As with managerId, the role id and the role String are independent fields.
	 */
	private int roleId;
	private int previousRoleId;
	private String role;
	/**
	 * A primitive boolean, so it is false until set and can never be null, unlike the String
	 * flags.
	 */
	private boolean emailconnectionAvailable;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserGUID() {
		return userGUID;
	}

	public void setUserGUID(String userGUID) {
		this.userGUID = userGUID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailIdentifier() {
		return emailIdentifier;
	}

	public void setEmailIdentifier(String emailIdentifier) {
		this.emailIdentifier = emailIdentifier;
	}

	public String getUserPrincipalName() {
		return userPrincipalName;
	}

	public void setUserPrincipalName(String userPrincipalName) {
		this.userPrincipalName = userPrincipalName;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPreviousActive() {
		return previousActive;
	}

	public void setPreviousActive(String previousActive) {
		this.previousActive = previousActive;
	}

	public String getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(String activeFlag) {
		this.activeFlag = activeFlag;
	}

	public String getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(String isLocked) {
		this.isLocked = isLocked;
	}

	public int getInvalidLoginCount() {
		return invalidLoginCount;
	}

	public void setInvalidLoginCount(int invalidLoginCount) {
		this.invalidLoginCount = invalidLoginCount;
	}

	public String getPasswordResetFlag() {
		return passwordResetFlag;
	}

	public void setPasswordResetFlag(String passwordResetFlag) {
		this.passwordResetFlag = passwordResetFlag;
	}

	public AppDate getPassword_expired_date() {
		return password_expired_date;
	}

	public void setPassword_expired_date(AppDate password_expired_date) {
		this.password_expired_date = password_expired_date;
	}

	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public int getPreviousManagerId() {
		return previousManagerId;
	}

	public void setPreviousManagerId(int previousManagerId) {
		this.previousManagerId = previousManagerId;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getPreviousRoleId() {
		return previousRoleId;
	}

	public void setPreviousRoleId(int previousRoleId) {
		this.previousRoleId = previousRoleId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Uses the is prefix because the field is a primitive boolean.
	 */
	public boolean isEmailconnectionAvailable() {
		return emailconnectionAvailable;
	}

	public void setEmailconnectionAvailable(boolean emailconnectionAvailable) {
		this.emailconnectionAvailable = emailconnectionAvailable;
	}
}
