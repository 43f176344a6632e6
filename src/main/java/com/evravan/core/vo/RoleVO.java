/*
 * Holds one role's fields: a link to its superior role by id, name and GUID, an ordering number,
 * two text flags and the hierarchy as a JSON string. Every accessor reads or writes its field
 * directly, so this class keeps none of the superior fields in step with the others.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name RoleVO
 * @description A role (COR_ROLES) and its place in the role hierarchy; roleTree carries the hierarchy as JSON.
 */
public class RoleVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int roleId;
	private String roleName;
	private String description;
	private String displayName;
	/**
	 * An int, so it reads 0 until set; superiorRole and superiorGUID are separate fields, and
	 * changing this one does not update them.
	 */
	private int superiorRoleId;
	private String superiorRole;
	private String superiorGUID;
	private int roleOrder;
	private String isSeeded;
	private String isAttachedToUser;
	/**
	 * Kept as raw text; this class never parses or checks the JSON, so a malformed tree only shows
	 * up in the code that reads it.
	 */
	private String roleTree;

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getSuperiorRoleId() {
		return superiorRoleId;
	}

	public void setSuperiorRoleId(int superiorRoleId) {
		this.superiorRoleId = superiorRoleId;
	}

	public String getSuperiorRole() {
		return superiorRole;
	}

	public void setSuperiorRole(String superiorRole) {
		this.superiorRole = superiorRole;
	}

	public String getSuperiorGUID() {
		return superiorGUID;
	}

	public void setSuperiorGUID(String superiorGUID) {
		this.superiorGUID = superiorGUID;
	}

	public int getRoleOrder() {
		return roleOrder;
	}

	public void setRoleOrder(int roleOrder) {
		this.roleOrder = roleOrder;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

	public String getIsAttachedToUser() {
		return isAttachedToUser;
	}

	public void setIsAttachedToUser(String isAttachedToUser) {
		this.isAttachedToUser = isAttachedToUser;
	}

	public String getRoleTree() {
		return roleTree;
	}

	public void setRoleTree(String roleTree) {
		this.roleTree = roleTree;
	}
}
