package com.evravan.appplatform.vo;

/**
 * @name ProfileVO
 * @description The signed-in user's session profile.
 */
public class ProfileVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * GUID of the signed-in user, held as text.
	 */
	private String userGUID;

	public String getUserGUID() {
		return userGUID;
	}

	public void setUserGUID(String userGUID) {
		this.userGUID = userGUID;
	}
}
