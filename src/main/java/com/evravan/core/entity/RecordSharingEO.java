/*
 * Carries one record-sharing entry: the sharing group it belongs to, an owner flag, the receiver's
 * read, update, delete and share flags as ints, and a BigInteger private privilege value. Next to
 * these annotated columns it holds fields with no column name. These include the giver's own
 * rights as Strings, the receiver's GUID, the sharing table name, the object id and a map of
 * private privilege entries.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class RecordSharingEO extends AppEO {

	/**
	 * Links the entry to a group by plain int id. No relation to RecordSharingGroupsEO is mapped,
	 * so nothing is loaded or cascaded through it.
	 */
	@Column(name = "RCD_SHR_GROUP_ID")
	private int rcdShrGroupId;
	/**
	 * Stored as an int rather than a boolean, like the four receiver flags below.
	 */
	@Column(name = "IS_OWNER")
	private int isOwner;
	/**
	 * The field and column names differ: receiverHasRead maps to CAN_READ, and the next three map
	 * to CAN_UPDATE, CAN_DELETE and CAN_SHARE. Native SQL must use the column names, while JPQL
	 * uses the field names.
	 */
	@Column(name = "CAN_READ")
	private int receiverHasRead;
	@Column(name = "CAN_UPDATE")
	private int receiverHasUpdate;
	@Column(name = "CAN_DELETE")
	private int receiverHasDelete;
	@Column(name = "CAN_SHARE")
	private int receiverHasShare;
	/**
	 * BigInteger carries the full value of a numeric column even when it is wider than a long,
	 * with no truncation.
	 */
	@Column(name = "PRIVATE_PRIVILEGE")
	private BigInteger privatePrivilege;
	
	/**
	 * Unlike the fields above, these carry no explicit column name.
	 */
	private String columnFieldValue;
	private int sharingId;
	
	private String changeRecordFlag;
	
	private String sharingTableName;
	
	private int pfmObjectId;
	
	private List<String> privatePrivilegeNameList;
	
	private String displayName;
	
	/**
	 * The giver's rights are Strings while the receiver's matching flags are ints, so comparing a
	 * giver right with a receiver flag needs a conversion.
	 */
	private String giverCanRead;
	private String giverCanUpdate;
	private String giverCanDelete;
	private String giverCanShare;
	private String giverCanManageAll;
	private String giverCanPrivatePrivilege;
	/**
	 * This is the giver-side BigInteger counterpart to privatePrivilege, kept separate so the two
	 * values can be compared.
	 */
	private BigInteger giversRecordLevelPrivatePrivilege;
	
	private String receiverGUID;
	
	/**
	 * Keyed by String. The getter returns this same map reference, so changes made through it
	 * alter this object.
	 */
	private Map<String, PrivatePrivilegeSharingEO> privatePrivilegeListMap;
	
	public String getGiverCanPrivatePrivilege() {
		return giverCanPrivatePrivilege;
	}
	public void setGiverCanPrivatePrivilege(String giverCanPrivatePrivilege) {
		this.giverCanPrivatePrivilege = giverCanPrivatePrivilege;
	}
	public String getReceiverGUID() {
		return receiverGUID;
	}
	public void setReceiverGUID(String receiverGUID) {
		this.receiverGUID = receiverGUID;
	}
	public int getRcdShrGroupId() {
		return rcdShrGroupId;
	}
	public void setRcdShrGroupId(int rcdShrGroupId) {
		this.rcdShrGroupId = rcdShrGroupId;
	}
	public int getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
	public int getReceiverHasRead() {
		return receiverHasRead;
	}
	public void setReceiverHasRead(int receiverHasRead) {
		this.receiverHasRead = receiverHasRead;
	}
	public int getReceiverHasUpdate() {
		return receiverHasUpdate;
	}
	public void setReceiverHasUpdate(int receiverHasUpdate) {
		this.receiverHasUpdate = receiverHasUpdate;
	}
	public int getReceiverHasDelete() {
		return receiverHasDelete;
	}
	public void setReceiverHasDelete(int receiverHasDelete) {
		this.receiverHasDelete = receiverHasDelete;
	}
	public int getReceiverHasShare() {
		return receiverHasShare;
	}
	public void setReceiverHasShare(int receiverHasShare) {
		this.receiverHasShare = receiverHasShare;
	}
	public BigInteger getPrivatePrivilege() {
		return privatePrivilege;
	}
	public void setPrivatePrivilege(BigInteger privatePrivilege) {
		this.privatePrivilege = privatePrivilege;
	}
	public String getSharingTableName() {
		return sharingTableName;
	}
	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}
	public int getPfmObjectId() {
		return pfmObjectId;
	}
	public void setPfmObjectId(int pfmObjectId) {
		this.pfmObjectId = pfmObjectId;
	}
	/**
	 * Returns the stored list itself rather than a copy, so callers that add or remove names
	 * change this entry's list.
	 */
	public List<String> getPrivatePrivilegeNameList() {
		return privatePrivilegeNameList;
	}
	public void setPrivatePrivilegeNameList(List<String> privatePrivilegeNameList) {
		this.privatePrivilegeNameList = privatePrivilegeNameList;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getColumnFieldValue() {
		return columnFieldValue;
	}
	public void setColumnFieldValue(String columnFieldValue) {
		this.columnFieldValue = columnFieldValue;
	}
	public String getGiverCanRead() {
		return giverCanRead;
	}
	public void setGiverCanRead(String giverCanRead) {
		this.giverCanRead = giverCanRead;
	}
	public String getGiverCanUpdate() {
		return giverCanUpdate;
	}
	public void setGiverCanUpdate(String giverCanUpdate) {
		this.giverCanUpdate = giverCanUpdate;
	}
	public String getGiverCanDelete() {
		return giverCanDelete;
	}
	public void setGiverCanDelete(String giverCanDelete) {
		this.giverCanDelete = giverCanDelete;
	}
	public String getGiverCanShare() {
		return giverCanShare;
	}
	public void setGiverCanShare(String giverCanShare) {
		this.giverCanShare = giverCanShare;
	}
	public String getGiverCanManageAll() {
		return giverCanManageAll;
	}
	public void setGiverCanManageAll(String giverCanManageAll) {
		this.giverCanManageAll = giverCanManageAll;
	}
	public String getChangeRecordFlag() {
		return changeRecordFlag;
	}
	public void setChangeRecordFlag(String changeRecordFlag) {
		this.changeRecordFlag = changeRecordFlag;
	}
	public int getSharingId() {
		return sharingId;
	}
	public void setSharingId(int sharingId) {
		this.sharingId = sharingId;
	}
	public Map<String, PrivatePrivilegeSharingEO> getPrivatePrivilegeListMap() {
		return privatePrivilegeListMap;
	}
	public void setPrivatePrivilegeListMap(Map<String, PrivatePrivilegeSharingEO> privatePrivilegeListMap) {
		this.privatePrivilegeListMap = privatePrivilegeListMap;
	}
	public BigInteger getGiversRecordLevelPrivatePrivilege() {
		return giversRecordLevelPrivatePrivilege;
	}
	public void setGiversRecordLevelPrivatePrivilege(BigInteger giversRecordLevelPrivatePrivilege) {
		this.giversRecordLevelPrivatePrivilege = giversRecordLevelPrivatePrivilege;
	}
	
	
}
