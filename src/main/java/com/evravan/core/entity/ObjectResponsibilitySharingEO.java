/*
 * JPA entity holding one permission row per object and responsibility pair in
 * COR_OBJECT_RESPONSIBILITY_S, extending AppEO. The object is referenced by a string GUID and the
 * responsibility by an int id, neither mapped as a relation. The row's own key comes from a
 * database sequence when the row is persisted. Each capability is an int column, the owner flag is
 * a string, and privatePrivilege is a BigInteger, so the type of each column decides its default
 * when unset.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_OBJECT_RESPONSIBILITY_S")
public class ObjectResponsibilitySharingEO extends AppEO {

	/**
	 * This value is stored as a plain string, so it is not checked against any object table here.
	 */
	@Column(name = "OBJECT_GUID")
	private String objectGUID;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "OBJECT_RESPONSIBILITY_S_ID_SEQ")
	@Column(name = "OBJECT_RESPONSIBILITY_S_ID")
	private int objectResponsibilitySId;

	@Column(name = "RESPONSIBILITY_ID")
	private int responsibilityId;

	/**
	 * Unlike the capability columns below, the owner flag is a string.
	 */
	@Column(name = "IS_OWNER")
	private String isOwner;

	/**
	 * The capability columns are primitive ints, so any flag the caller never sets is written as
	 * 0, not NULL.
	 */
	@Column(name = "CAN_READ")
	private int canRead;

	@Column(name = "CAN_CREATE")
	private int canCreate;

	@Column(name = "CAN_UPDATE")
	private int canUpdate;

	@Column(name = "CAN_DELETE")
	private int canDelete;

	@Column(name = "CAN_SHARE")
	private int canShare;

	/**
	 * The three all-scope capabilities follow the same int convention and also default to 0.
	 */
	@Column(name = "CAN_READ_ALL")
	private int canReadAll;

	@Column(name = "CAN_UPDATE_ALL")
	private int canUpdateAll;

	@Column(name = "CAN_MANAGE_ALL")
	private int canManageAll;

	/**
	 * This is the only wrapper-typed numeric field, so it can be null when the column is empty.
	 * BigInteger also holds values wider than a long.
	 */
	@Column(name = "PRIVATE_PRIVILEGE")
	private BigInteger privatePrivilege;

	public int getResponsibilityId() {
		return responsibilityId;
	}

	public void setResponsibilityId(int responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(final String isOwner) {
		this.isOwner = isOwner;
	}

	public int getCanRead() {
		return canRead;
	}

	public void setCanRead(final int canRead) {
		this.canRead = canRead;
	}

	public int getCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(final int canUpdate) {
		this.canUpdate = canUpdate;
	}

	public int getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(final int canDelete) {
		this.canDelete = canDelete;
	}

	public int getCanShare() {
		return canShare;
	}

	public void setCanShare(final int canShare) {
		this.canShare = canShare;
	}

	public BigInteger getPrivatePrivilege() {
		return privatePrivilege;
	}

	public void setPrivatePrivilege(final BigInteger privatePrivilege) {
		this.privatePrivilege = privatePrivilege;
	}

	public int getCanReadAll() {
		return canReadAll;
	}

	public void setCanReadAll(int canReadAll) {
		this.canReadAll = canReadAll;
	}

	public int getCanUpdateAll() {
		return canUpdateAll;
	}

	public void setCanUpdateAll(int canUpdateAll) {
		this.canUpdateAll = canUpdateAll;
	}

	public int getCanManageAll() {
		return canManageAll;
	}

	public void setCanManageAll(int canManageAll) {
		this.canManageAll = canManageAll;
	}

	public int getCanCreate() {
		return canCreate;
	}

	public void setCanCreate(int canCreate) {
		this.canCreate = canCreate;
	}

	public int getObjectResponsibilitySId() {
		return objectResponsibilitySId;
	}

	public void setObjectResponsibilitySId(int objectResponsibilitySId) {
		this.objectResponsibilitySId = objectResponsibilitySId;
	}

	public String getObjectGUID() {
		return objectGUID;
	}

	public void setObjectGUID(String objectGUID) {
		this.objectGUID = objectGUID;
	}

}
