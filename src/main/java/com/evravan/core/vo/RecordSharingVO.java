/*
 * Carries one sharing row between layers as a mutable bean on AppVO: the receiver group and its
 * rights, the giver's own rights, the private privileges, and the table and object the row belongs
 * to. Accessors only read and write fields; nothing here derives one right from another or checks
 * that the receiver's rights stay within the giver's. Receiver rights are held as ints while giver
 * rights are Strings, so code that compares them has to convert one side.
 */
package com.evravan.core.vo;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name RecordSharingVO
 * @description One sharing row of a record or object with a receiver group: the receiver's rights, the giver's rights
 *              and the private privileges.
 */
public class RecordSharingVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int rcdShrGroupId;
	/**
	 * isOwner and the receiverHas fields are ints rather than booleans, and the class sets no
	 * range on them, so any int is accepted.
	 */
	private int isOwner;
	private int receiverHasRead;
	private int receiverHasUpdate;
	private int receiverHasDelete;
	private int receiverHasShare;
	/**
	 * A BigInteger, so the value is not limited to 64 bits as a long would be; it starts as null,
	 * not zero, so calls on it need a null check first.
	 */
	private BigInteger privatePrivilege;
	private String columnFieldValue;
	/**
	 * An int, so a row with no sharing id set reads 0.
	 */
	private int sharingId;
	/**
	 * Change flag held as a String and stored as given.
	 */
	private String changeRecordFlag;
	/**
	 * sharingTableName and objectTableName are separate names, and nothing here ties one to the
	 * other.
	 */
	private String sharingTableName;
	private String objectTableName;
	private int pfmObjectId;
	/**
	 * The setter keeps the caller's list reference, and the list is never synchronized with
	 * privatePrivilegeListMap.
	 */
	private List<String> privatePrivilegeNameList;
	private String displayName;
	/**
	 * Giver rights are Strings stored as given; unlike the int receiver fields, they can be null.
	 */
	private String giverCanRead;
	private String giverCanUpdate;
	private String giverCanDelete;
	private String giverCanShare;
	private String giverCanManageAll;
	private String giverCanPrivatePrivilege;
	/**
	 * The giver's record-level private privileges, also a BigInteger that defaults to null;
	 * nothing here combines it with privatePrivilege.
	 */
	private BigInteger giversRecordLevelPrivatePrivilege;
	/**
	 * receiverGUID and groupType are Strings kept beside rcdShrGroupId and are not checked against
	 * it.
	 */
	private String receiverGUID;
	private String groupType;
	private String defaultedSharingObjectGUID;
	/**
	 * A map from String keys to PrivatePrivilegeSharingVO; the setter stores the caller's map
	 * itself, so entries later added through that map also appear here.
	 */
	private Map<String, PrivatePrivilegeSharingVO> privatePrivilegeListMap;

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

	public String getColumnFieldValue() {
		return columnFieldValue;
	}

	public void setColumnFieldValue(String columnFieldValue) {
		this.columnFieldValue = columnFieldValue;
	}

	public int getSharingId() {
		return sharingId;
	}

	public void setSharingId(int sharingId) {
		this.sharingId = sharingId;
	}

	public String getChangeRecordFlag() {
		return changeRecordFlag;
	}

	public void setChangeRecordFlag(String changeRecordFlag) {
		this.changeRecordFlag = changeRecordFlag;
	}

	public String getSharingTableName() {
		return sharingTableName;
	}

	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}

	public String getObjectTableName() {
		return objectTableName;
	}

	public void setObjectTableName(String objectTableName) {
		this.objectTableName = objectTableName;
	}

	public int getPfmObjectId() {
		return pfmObjectId;
	}

	public void setPfmObjectId(int pfmObjectId) {
		this.pfmObjectId = pfmObjectId;
	}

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

	public String getGiverCanPrivatePrivilege() {
		return giverCanPrivatePrivilege;
	}

	public void setGiverCanPrivatePrivilege(String giverCanPrivatePrivilege) {
		this.giverCanPrivatePrivilege = giverCanPrivatePrivilege;
	}

	public BigInteger getGiversRecordLevelPrivatePrivilege() {
		return giversRecordLevelPrivatePrivilege;
	}

	public void setGiversRecordLevelPrivatePrivilege(BigInteger giversRecordLevelPrivatePrivilege) {
		this.giversRecordLevelPrivatePrivilege = giversRecordLevelPrivatePrivilege;
	}

	public String getReceiverGUID() {
		return receiverGUID;
	}

	public void setReceiverGUID(String receiverGUID) {
		this.receiverGUID = receiverGUID;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getDefaultedSharingObjectGUID() {
		return defaultedSharingObjectGUID;
	}

	public void setDefaultedSharingObjectGUID(String defaultedSharingObjectGUID) {
		this.defaultedSharingObjectGUID = defaultedSharingObjectGUID;
	}

	public Map<String, PrivatePrivilegeSharingVO> getPrivatePrivilegeListMap() {
		return privatePrivilegeListMap;
	}

	public void setPrivatePrivilegeListMap(Map<String, PrivatePrivilegeSharingVO> privatePrivilegeListMap) {
		this.privatePrivilegeListMap = privatePrivilegeListMap;
	}
}
