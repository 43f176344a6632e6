/*
 * Links one user to one record sharing group by id, with an active flag and a guId string, as a
 * mutable bean on AppVO; RecordSharingGroupVO holds these in its member Set and List.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name RecordSharingGroupMemberVO
 * @description A user's membership of a record sharing group (COR_RCD_SHR_GROUP_MEMBERS).
 */
public class RecordSharingGroupMemberVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int recordSharingGroupMemberId;
	/**
	 * The group and user ids are ints, so unset ones read as 0, and the class does not check that
	 * they refer to anything.
	 */
	private int recordSharingGroupId;
	private int userId;
	private String isActive;
	private String guId;

	public int getRecordSharingGroupMemberId() {
		return recordSharingGroupMemberId;
	}

	public void setRecordSharingGroupMemberId(int recordSharingGroupMemberId) {
		this.recordSharingGroupMemberId = recordSharingGroupMemberId;
	}

	public int getRecordSharingGroupId() {
		return recordSharingGroupId;
	}

	public void setRecordSharingGroupId(int recordSharingGroupId) {
		this.recordSharingGroupId = recordSharingGroupId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getGuId() {
		return guId;
	}

	public void setGuId(String guId) {
		this.guId = guId;
	}
}
