package com.evravan.appdesigner.vo;

import java.io.Serializable;

/**
 * @name UserHierarchyVO
 * @description One user of the organisation's reporting hierarchy: the user, the manager the user
 *              reports to (managerUserId, 0 at the top) and the profile details shown in the
 *              hierarchy chart. image holds the profile photo as text.
 */
public class UserHierarchyVO implements Serializable {

	/**
	 * Kept at 1 so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	/**
	 * userRoll and roleName are separate fields; neither is derived from the other here.
	 */
	private String userRoll;
	private String roleName;
	private int managerUserId;
	/**
	 * The same field is returned by getManager.
	 */
	private String superiorUser;
	private String emailId;
	private String memberMailId;
	private String firstName;
	private String lastName;
	private String title;
	private String isActive;
	/**
	 * Stored exactly as given; it is not derived from userName or emailId.
	 */
	private String userPrincipleName;
	/**
	 * Text only; this class fixes no encoding for the photo.
	 */
	private String image;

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

	public String getUserRoll() {
		return userRoll;
	}

	public void setUserRoll(String userRoll) {
		this.userRoll = userRoll;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getManagerUserId() {
		return managerUserId;
	}

	public void setManagerUserId(int managerUserId) {
		this.managerUserId = managerUserId;
	}

	public String getSuperiorUser() {
		return superiorUser;
	}

	public void setSuperiorUser(String superiorUser) {
		this.superiorUser = superiorUser;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getMemberMailId() {
		return memberMailId;
	}

	public void setMemberMailId(String memberMailId) {
		this.memberMailId = memberMailId;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getUserPrincipleName() {
		return userPrincipleName;
	}

	public void setUserPrincipleName(String userPrincipleName) {
		this.userPrincipleName = userPrincipleName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The manager shown for the user: the user name of the superior the user reports to (empty for
	 * a user who reports to nobody).
	 */
	public String getManager() {
		// Returns the superiorUser field, so it is null when that field was never set; there is no
		// separate manager field or setter.
		return superiorUser;
	}
}
