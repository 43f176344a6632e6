/*
 * Carries one row of responsibility-to-object sharing data as a mutable bean extending AppVO. The
 * row holds the ids and GUIDs that place it, int permission fields, BigInteger private-privilege
 * values, and list and map views of private privilege names. The class computes nothing: each
 * accessor reads or writes its field, and the list and maps are shared by reference with the
 * caller that set them.
 */
package com.evravan.core.vo;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ObjectResponsibilitySharingVO
 * @description One cell row of the responsibility x object privilege matrix (COR_OBJECT_RESPONSIBILITY_S), with the
 *              column it is shown under and the object's private privileges.
 */
public class ObjectResponsibilitySharingVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * objectGUID and columnGUID are plain Strings, and no format is checked.
	 */
	private String objectGUID;
	/**
	 * Ids such as objectResponsibilitySId and responsibilityId are ints that read 0 until set, so
	 * 0 cannot be told from unset.
	 */
	private int objectResponsibilitySId;
	private int responsibilityId;
	/**
	 * isOwner is a String flag, unlike the int permission fields that follow.
	 */
	private String isOwner;
	/**
	 * Each permission is an int, not a boolean, so values other than 0 and 1 can be stored; all
	 * read 0 until set.
	 */
	private int canRead;
	private int canCreate;
	private int canUpdate;
	private int canDelete;
	private int canShare;
	/**
	 * canReadAll, canUpdateAll and canManageAll are stored on their own. No value is inferred from
	 * the per-action fields above, or from these into them.
	 */
	private int canReadAll;
	private int canUpdateAll;
	private int canManageAll;
	/**
	 * A BigInteger, so it is not limited to the 64 bits of a long; for example, 2 to the power 70
	 * fits here but overflows a long. It is null until set.
	 */
	private BigInteger privatePrivilege;
	/**
	 * columnId, columnGUID and columnFieldValue describe one column but are each set on their own,
	 * so nothing keeps them consistent.
	 */
	private int columnId;
	private String columnGUID;
	private String columnFieldValue;
	private String objectDisplayName;
	private String isSeeded;
	/**
	 * hasPrivatePrivilege is not derived from privatePrivilege, so the two can disagree; isSeeded
	 * is likewise a String flag stored as given.
	 */
	private String hasPrivatePrivilege;
	/**
	 * A single String, stored as given.
	 */
	private String privatePrivilegeView;
	/**
	 * A List, so order and duplicates are kept as the caller built them; the getter returns the
	 * same list that was set.
	 */
	private List<String> privatePrivilegeName;
	/**
	 * Both maps are returned by reference, so edits made through a getter change this object's
	 * map. Neither map's keys are kept in step with privatePrivilegeName or with the other map.
	 */
	private Map<String, String> privatePrivilegeMap;
	private Map<String, String> privatePrivilegeDisplayMap;
	/**
	 * A second BigInteger kept apart from privatePrivilege; neither is computed from the other
	 * here.
	 */
	private BigInteger privatePrivilegeForSelectedUserAgainstLoggedUser;
	/**
	 * Stored as given; nothing in this class reacts when it changes.
	 */
	private String changeRecordFlag;

	public String getObjectGUID() {
		return objectGUID;
	}

	public void setObjectGUID(String objectGUID) {
		this.objectGUID = objectGUID;
	}

	public int getObjectResponsibilitySId() {
		return objectResponsibilitySId;
	}

	public void setObjectResponsibilitySId(int objectResponsibilitySId) {
		this.objectResponsibilitySId = objectResponsibilitySId;
	}

	public int getResponsibilityId() {
		return responsibilityId;
	}

	public void setResponsibilityId(int responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	public String getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public int getCanRead() {
		return canRead;
	}

	public void setCanRead(int canRead) {
		this.canRead = canRead;
	}

	public int getCanCreate() {
		return canCreate;
	}

	public void setCanCreate(int canCreate) {
		this.canCreate = canCreate;
	}

	public int getCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(int canUpdate) {
		this.canUpdate = canUpdate;
	}

	public int getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(int canDelete) {
		this.canDelete = canDelete;
	}

	public int getCanShare() {
		return canShare;
	}

	public void setCanShare(int canShare) {
		this.canShare = canShare;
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

	public BigInteger getPrivatePrivilege() {
		return privatePrivilege;
	}

	public void setPrivatePrivilege(BigInteger privatePrivilege) {
		this.privatePrivilege = privatePrivilege;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getColumnGUID() {
		return columnGUID;
	}

	public void setColumnGUID(String columnGUID) {
		this.columnGUID = columnGUID;
	}

	public String getColumnFieldValue() {
		return columnFieldValue;
	}

	public void setColumnFieldValue(String columnFieldValue) {
		this.columnFieldValue = columnFieldValue;
	}

	public String getObjectDisplayName() {
		return objectDisplayName;
	}

	public void setObjectDisplayName(String objectDisplayName) {
		this.objectDisplayName = objectDisplayName;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

	public String getHasPrivatePrivilege() {
		return hasPrivatePrivilege;
	}

	public void setHasPrivatePrivilege(String hasPrivatePrivilege) {
		this.hasPrivatePrivilege = hasPrivatePrivilege;
	}

	public String getPrivatePrivilegeView() {
		return privatePrivilegeView;
	}

	public void setPrivatePrivilegeView(String privatePrivilegeView) {
		this.privatePrivilegeView = privatePrivilegeView;
	}

	public List<String> getPrivatePrivilegeName() {
		return privatePrivilegeName;
	}

	public void setPrivatePrivilegeName(List<String> privatePrivilegeName) {
		this.privatePrivilegeName = privatePrivilegeName;
	}

	public Map<String, String> getPrivatePrivilegeMap() {
		return privatePrivilegeMap;
	}

	public void setPrivatePrivilegeMap(Map<String, String> privatePrivilegeMap) {
		this.privatePrivilegeMap = privatePrivilegeMap;
	}

	public Map<String, String> getPrivatePrivilegeDisplayMap() {
		return privatePrivilegeDisplayMap;
	}

	public void setPrivatePrivilegeDisplayMap(Map<String, String> privatePrivilegeDisplayMap) {
		this.privatePrivilegeDisplayMap = privatePrivilegeDisplayMap;
	}

	public BigInteger getPrivatePrivilegeForSelectedUserAgainstLoggedUser() {
		return privatePrivilegeForSelectedUserAgainstLoggedUser;
	}

	public void setPrivatePrivilegeForSelectedUserAgainstLoggedUser(BigInteger privatePrivilegeForSelectedUserAgainstLoggedUser) {
		this.privatePrivilegeForSelectedUserAgainstLoggedUser = privatePrivilegeForSelectedUserAgainstLoggedUser;
	}

	public String getChangeRecordFlag() {
		return changeRecordFlag;
	}

	public void setChangeRecordFlag(String changeRecordFlag) {
		this.changeRecordFlag = changeRecordFlag;
	}
}
