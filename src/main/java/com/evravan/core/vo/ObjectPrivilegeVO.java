/*
 * Holds one object privilege's id, names, mode and active flag as a mutable bean extending AppVO.
 * Every accessor reads or writes its field directly.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ObjectPrivilegeVO
 * @description An object's private privilege (COR_OBJECT_PRIVILEGES): its name, display name, mode and active flag.
 */
public class ObjectPrivilegeVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set.
	 */
	private int objectPrivilegeId;
	/**
	 * privilegeName and displayName are separate fields; neither is derived from the other.
	 */
	private String privilegeName;
	private String displayName;
	/**
	 * privilegeMode and isActive are free Strings, and no allowed values are enforced here.
	 */
	private String privilegeMode;
	private String isActive;

	public int getObjectPrivilegeId() {
		return objectPrivilegeId;
	}

	public void setObjectPrivilegeId(int objectPrivilegeId) {
		this.objectPrivilegeId = objectPrivilegeId;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPrivilegeMode() {
		return privilegeMode;
	}

	public void setPrivilegeMode(String privilegeMode) {
		this.privilegeMode = privilegeMode;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
