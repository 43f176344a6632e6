/*
 * Maps one row of COR_RCD_SHR_GROUP_MEMBERS, which ties a user id to a record sharing group id
 * together with an active flag and a GUID. RecordSharingGroupsEO loads and cascades these rows
 * through the same RCD_SHR_GROUP_ID column that is held here.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_RCD_SHR_GROUP_MEMBERS")
public final class RecordSharingGroupMembersEO {

	/**
	 * Ids come from RCD_SHR_GROUP_MEMBER_ID_SEQ when the row is persisted; a new instance reads 0
	 * until then.
	 */
	@SequenceGenerator(name = "recordsharinggroupmembersGenerator", sequenceName = "RCD_SHR_GROUP_MEMBER_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "recordsharinggroupmembersGenerator")
	@Column(name = "RCD_SHR_GROUP_MEMBER_ID")
	private int recordSharingGroupMemberId;

	@Column(name = "RCD_SHR_GROUP_ID")
	private int recordSharingGroupId;
	
	@Column(name = "USER_ID")
	private int userId;
	
	/**
	 * Held as a String flag rather than a boolean.
	 */
	@Column(name = "IS_ACTIVE")
	private String isActive;

	@Column(name = "GUID")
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
