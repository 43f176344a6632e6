/*
 * Holds one private privilege's name, display label and two String flags as a mutable bean on
 * AppVO; RecordSharingVO keeps instances of it in a map keyed by String.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name PrivatePrivilegeSharingVO
 * @description One private privilege of a shared record: whether the receiver has it and whether the giver may pass it on.
 */
public class PrivatePrivilegeSharingVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The internal name, kept apart from the display label below.
	 */
	private String privatePrivilegeName;
	private String privatePrivilegeDisplayName;
	/**
	 * Both flags are Strings stored as given; the class neither checks their values nor ties the
	 * receiver flag to the giver flag.
	 */
	private String receiverHasPrivilege;
	private String giverCanControlPrivilege;

	public String getPrivatePrivilegeName() {
		return privatePrivilegeName;
	}

	public void setPrivatePrivilegeName(String privatePrivilegeName) {
		this.privatePrivilegeName = privatePrivilegeName;
	}

	public String getPrivatePrivilegeDisplayName() {
		return privatePrivilegeDisplayName;
	}

	public void setPrivatePrivilegeDisplayName(String privatePrivilegeDisplayName) {
		this.privatePrivilegeDisplayName = privatePrivilegeDisplayName;
	}

	public String getReceiverHasPrivilege() {
		return receiverHasPrivilege;
	}

	public void setReceiverHasPrivilege(String receiverHasPrivilege) {
		this.receiverHasPrivilege = receiverHasPrivilege;
	}

	public String getGiverCanControlPrivilege() {
		return giverCanControlPrivilege;
	}

	public void setGiverCanControlPrivilege(String giverCanControlPrivilege) {
		this.giverCanControlPrivilege = giverCanControlPrivilege;
	}
}
