/*
 * Carries one user's rights as independent plain fields: nothing here checks one flag against
 * another or derives one from another. Whoever builds the VO must set each flag explicitly, and
 * each is read back through its own accessor.
 */
package com.evravan.appplatform.vo;

import java.io.Serializable;

/**
 * @name RecordPrivilegeVO
 * @description The rights a user holds on an object or on one record: the create, read,
 *              update, delete and share flags ("0"/"1"), the packed object-level and record-level private
 *              privileges, and the record owner.
 */
public class RecordPrivilegeVO implements Serializable {

	/**
	 * Fixed value, so Java serialization compares this number instead of a hash computed from the
	 * class shape; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so a caller testing a flag has to handle null as well as "0" and "1".
	 */
	private String canCreate;
	private String canRead;
	private String canUpdate;
	private String canDelete;
	private String canShare;
	private String objlpPrivatePrivilege;
	private String reclpPrivatePrivilege;
	private String ownerName;
	/**
	 * Primitive int, so an owner that was never set reads back as 0 rather than null.
	 */
	private int ownedBy;

	public String getCanCreate() {
		return canCreate;
	}

	public void setCanCreate(String canCreate) {
		this.canCreate = canCreate;
	}

	public String getCanRead() {
		return canRead;
	}

	public void setCanRead(String canRead) {
		this.canRead = canRead;
	}

	public String getCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(String canUpdate) {
		this.canUpdate = canUpdate;
	}

	public String getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(String canDelete) {
		this.canDelete = canDelete;
	}

	public String getCanShare() {
		return canShare;
	}

	public void setCanShare(String canShare) {
		this.canShare = canShare;
	}

	public void setObjlpPrivatePrivilege(String objlpPrivatePrivilege) {
		this.objlpPrivatePrivilege = objlpPrivatePrivilege;
	}

	public void setReclpPrivatePrivilege(String reclpPrivatePrivilege) {
		this.reclpPrivatePrivilege = reclpPrivatePrivilege;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public int getOwnedBy() {
		return ownedBy;
	}

	public void setOwnedBy(int ownedBy) {
		this.ownedBy = ownedBy;
	}
}
