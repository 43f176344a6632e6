/*
 * Holds a sharing group's id, type, source GUID and active flag, plus its members, as a mutable
 * bean on AppVO.
 */
package com.evravan.core.vo;

import java.util.List;
import java.util.Set;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name RecordSharingGroupVO
 * @description A record sharing group (COR_RCD_SHR_GROUPS) with its members.
 */
public class RecordSharingGroupVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * An int id, so it reads 0 when unset.
	 */
	private int recordSharingGroupId;
	private String groupType;
	private String sourceGroupGuid;
	private String isActive;
	/**
	 * Members are kept in two independent fields, a Set and a List. Neither setter fills the
	 * other, so a reader must use the field its producer filled, and both setters keep the
	 * caller's collection reference.
	 */
	private Set<RecordSharingGroupMemberVO> recordSharingGroupMembersSet;
	/**
	 * The List keeps insertion order and can hold the same member twice.
	 */
	private List<RecordSharingGroupMemberVO> recordSharingGroupMembersList;

	public int getRecordSharingGroupId() {
		return recordSharingGroupId;
	}

	public void setRecordSharingGroupId(int recordSharingGroupId) {
		this.recordSharingGroupId = recordSharingGroupId;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getSourceGroupGuid() {
		return sourceGroupGuid;
	}

	public void setSourceGroupGuid(String sourceGroupGuid) {
		this.sourceGroupGuid = sourceGroupGuid;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Set<RecordSharingGroupMemberVO> getRecordSharingGroupMembersSet() {
		return recordSharingGroupMembersSet;
	}

	public void setRecordSharingGroupMembersSet(Set<RecordSharingGroupMemberVO> recordSharingGroupMembersSet) {
		this.recordSharingGroupMembersSet = recordSharingGroupMembersSet;
	}

	public List<RecordSharingGroupMemberVO> getRecordSharingGroupMembersList() {
		return recordSharingGroupMembersList;
	}

	public void setRecordSharingGroupMembersList(List<RecordSharingGroupMemberVO> recordSharingGroupMembersList) {
		this.recordSharingGroupMembersList = recordSharingGroupMembersList;
	}
}
