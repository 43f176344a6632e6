package com.evravan.appplatform.entity;

import java.math.BigInteger;

import javax.persistence.Column;

/**
 * @name RecordSharingEO
 * @description One row of an object's own sharing table (the object's table name + "_S"): the record
 *              GUID (AppEO's GUID), the sharing group it is shared with, whether that group owns the
 *              record, the rights it receives and its packed private privileges. Every object has its
 *              own sharing table, so this is not a mapped entity: the rows are written with native
 *              SQL into the table named by sharingTableName.
 */
public class RecordSharingEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@Column(name = "RCD_SHR_GROUP_ID")
	private int rcdShrGroupId;

	/**
	 * int, as the column stores it, not a boolean.
	 */
	@Column(name = "IS_OWNER")
	private int isOwner;

	@Column(name = "CAN_READ")
	private int receiverHasRead;

	@Column(name = "CAN_UPDATE")
	private int receiverHasUpdate;

	@Column(name = "CAN_DELETE")
	private int receiverHasDelete;

	@Column(name = "CAN_SHARE")
	private int receiverHasShare;

	/**
	 * BigInteger, so the packed privileges are not limited to the 64 bits of a long.
	 */
	@Column(name = "PRIVATE_PRIVILEGE")
	private BigInteger privatePrivilege;

	/** The object's sharing table the row goes into, and the object's id; context, not columns. */
	private String sharingTableName;

	private int pfmObjectId;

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

	/**
	 * For an object whose table is ACCOUNT this is ACCOUNT_S.
	 */
	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}

	public int getPfmObjectId() {
		return pfmObjectId;
	}

	public void setPfmObjectId(int pfmObjectId) {
		this.pfmObjectId = pfmObjectId;
	}
}
