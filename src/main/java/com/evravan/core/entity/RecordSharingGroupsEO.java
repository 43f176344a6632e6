/*
 * Maps a record sharing group from COR_RCD_SHR_GROUPS together with its member rows. Members are
 * reached through a one-to-many set joined on RCD_SHR_GROUP_ID. The set is cascaded for every
 * operation and fetched in the same query as the group.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COR_RCD_SHR_GROUPS ")
public final class RecordSharingGroupsEO extends AppEO {

	/**
	 * Ids come from RCD_SHR_GROUP_ID_SEQ, and member rows reference this value in their own
	 * RCD_SHR_GROUP_ID column.
	 */
	@SequenceGenerator(name = "recordsharinggroupGenerator", sequenceName = "RCD_SHR_GROUP_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "recordsharinggroupGenerator")
	@Column(name = "RCD_SHR_GROUP_ID")
	private int recordSharingGroupId;

	@Column(name = "GROUP_TYPE")
	private String groupType;

	@Column(name = "SOURCE_GROUP_GUID")
	private String sourceGroupGuid;
	
	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * CascadeType.ALL means persisting, merging or removing a group does the same to each member
	 * in the set. FetchMode.JOIN brings the members in through an outer join when the group loads,
	 * not by a second select. The join column lives in the member table.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "RCD_SHR_GROUP_ID")
	@Fetch(FetchMode.JOIN)
	private Set<RecordSharingGroupMembersEO> recordSharingGroupMembersSet;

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

	public Set<RecordSharingGroupMembersEO> getRecordSharingGroupMembersSet() {
		return recordSharingGroupMembersSet;
	}

	public void setRecordSharingGroupMembersSet(Set<RecordSharingGroupMembersEO> recordSharingGroupMembersSet) {
		this.recordSharingGroupMembersSet = recordSharingGroupMembersSet;
	}

}
