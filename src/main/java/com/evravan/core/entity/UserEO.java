package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.type.AppDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * @name UserEO
 * @description A user account, in COR_USERS. The row is kept both in the metadata database (login,
 *              lock and failure count) and in the organization's database.
 */
@Entity
@Table(name = "COR_USERS")
public class UserEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@SequenceGenerator(name = "userGenerator", sequenceName = "USER_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "userGenerator")
	@Column(name = "USER_ID")
	private int userId;

	/**
	 * PASSWORD is a hash that includes this name. Renaming a user without rebuilding PASSWORD
	 * makes the old password stop matching.
	 */
	@Column(name = "USERNAME")
	private String userName;

	@Column(name = "FIRST_NAME")
	private String firstName;

	@Column(name = "LAST_NAME")
	private String lastName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "EMAIL_ID")
	private String email;

	@Column(name = "TITLE")
	private String title;

	@Column(name = "UPN")
	private String userPrincipalName;

	/**
	 * The salted credential built from the user name and the plain password.
	 */
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * "NEW" for a new account, "RESET" once the user has set a password.
	 */
	@Column(name = "PASSWORD_RESET_FLAG")
	private String passwordResetFlag;

	/**
	 * Epoch milliseconds. The field keeps the property's name, so criteria and HQL can name it; its
	 * accessors expose it as an AppDate, which is what the VO carries.
	 */
	@Column(name = "PASSWORD_EXPIRED_DATE")
	private Long password_expired_date;

	@Column(name = "IS_ACTIVE")
	private String active;

	@Column(name = "IS_LOCKED")
	private String isLocked;

	/**
	 * This is a primitive int, so it starts at 0 for a new user.
	 */
	@Column(name = "INVALID_LOGIN_COUNT")
	private int invalidLoginCount;

	/**
	 * 0 for a user without a manager.
	 */
	@Column(name = "MANAGER_USER_ID")
	private int managerId;

	/**
	 * The role formula reads this column, so role reflects a change only after the row is saved
	 * and reloaded.
	 */
	@Column(name = "ROLE_ID")
	private int roleId;

	/**
	 * This is a primitive int, so 0 stands for an organization that has not been set.
	 */
	@Column(name = "ORGANIZATION_ID")
	private int organizationId;

	/**
	 * Read-only: the name of the user's role, computed on each load.
	 */
	@Formula("(SELECT ROL.ROLE_NAME FROM COR_ROLES ROL WHERE ROL.ROLE_ID = ROLE_ID)")
	private String role;

	/**
	 * Read-only: the user name of the manager, computed on each load; null without a manager.
	 */
	@Formula("(SELECT MUSR.USERNAME FROM COR_USERS MUSR WHERE MUSR.USER_ID = MANAGER_USER_ID)")
	private String manager;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserPrincipalName() {
		return userPrincipalName;
	}

	public void setUserPrincipalName(String userPrincipalName) {
		this.userPrincipalName = userPrincipalName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordResetFlag() {
		return passwordResetFlag;
	}

	public void setPasswordResetFlag(String passwordResetFlag) {
		this.passwordResetFlag = passwordResetFlag;
	}

	/**
	 * Builds a new AppDate on each call, so changing the returned object does not change the
	 * entity. Returns null when no expiry is stored.
	 */
	public AppDate getPassword_expired_date() {
		return password_expired_date == null ? null : new AppDate(password_expired_date.longValue());
	}

	/**
	 * Keeps only the epoch milliseconds, for example 1700000000000. Passing null clears the
	 * expiry.
	 */
	public void setPassword_expired_date(AppDate password_expired_date) {
		this.password_expired_date = password_expired_date == null ? null : password_expired_date.getTime();
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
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

	public int getManagerId() {
		return managerId;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getRole() {
		return role;
	}

	/**
	 * The formula column is never written, so this changes only the in-memory value until the next
	 * load.
	 */
	public void setRole(String role) {
		this.role = role;
	}

	public String getManager() {
		return manager;
	}

	/**
	 * Like setRole, this is not persisted. The next load recomputes the value from
	 * MANAGER_USER_ID.
	 */
	public void setManager(String manager) {
		this.manager = manager;
	}
}
