/*
 * Describes one object whose ownership moves from a giver to a receiver: the object's id and
 * names, the sharing table it uses, and the giver's and receiver's share group and sharing ids.
 * All fields are plain mutable properties on AppVO, with no logic linking them.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name RecordOwnershipTransferVO
 * @description One object or record whose ownership moves from a giver user to a receiver user.
 */
public class RecordOwnershipTransferVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The id fields are ints, so any that have not been filled read as 0.
	 */
	private int objectId;
	private String objectName;
	private String displayName;
	/**
	 * String flag for whether the receiver is already assigned; it is stored as given and not
	 * checked.
	 */
	private String isReceiverHasAssigned;
	private String sharingTableName;
	private int giverRecordShareGroupId;
	private int giverSharingId;
	/**
	 * Only the receiver's group id is kept here; there is no receiver counterpart to
	 * giverSharingId.
	 */
	private int receiverRecordShareGroupId;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsReceiverHasAssigned() {
		return isReceiverHasAssigned;
	}

	public void setIsReceiverHasAssigned(String isReceiverHasAssigned) {
		this.isReceiverHasAssigned = isReceiverHasAssigned;
	}

	public String getSharingTableName() {
		return sharingTableName;
	}

	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}

	public int getGiverRecordShareGroupId() {
		return giverRecordShareGroupId;
	}

	public void setGiverRecordShareGroupId(int giverRecordShareGroupId) {
		this.giverRecordShareGroupId = giverRecordShareGroupId;
	}

	public int getGiverSharingId() {
		return giverSharingId;
	}

	public void setGiverSharingId(int giverSharingId) {
		this.giverSharingId = giverSharingId;
	}

	public int getReceiverRecordShareGroupId() {
		return receiverRecordShareGroupId;
	}

	public void setReceiverRecordShareGroupId(int receiverRecordShareGroupId) {
		this.receiverRecordShareGroupId = receiverRecordShareGroupId;
	}
}
