/*
 * Maps one row of COR_OBJECT_PRIVILEGES to a JPA entity whose fields are read and written only
 * through plain getters and setters, with no logic between them. The integer key is filled from
 * the OBJECT_PRIVILEGE_ID_SEQ sequence when the entity is first persisted, so new instances are
 * built without it. The remaining columns, including the mode and the active flag, are stored as
 * free text exactly as given.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name ObjectPrivilegeEO
 * @description A named privilege that can be granted on objects, in COR_OBJECT_PRIVILEGES. The
 *              objects it applies to are listed in COR_OBJECT_PRIVILEGE_A (OBJECT_PRIVILEGE_ID_S).
 */
@Entity
@Table(name = "COR_OBJECT_PRIVILEGES")
public class ObjectPrivilegeEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * No allocationSize is given, so JPA's default of 50 applies to this generator.
	 */
	@SequenceGenerator(name = "objectPrivilegeGenerator", sequenceName = "OBJECT_PRIVILEGE_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "objectPrivilegeGenerator")
	@Column(name = "OBJECT_PRIVILEGE_ID")
	private int objectPrivilegeId;

	@Column(name = "PRIVILEGE_NAME")
	private String privilegeName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	/**
	 * "Private" for privileges packed into the PRIVATE_PRIVILEGE columns of the sharing tables.
	 */
	@Column(name = "PRIVILEGE_MODE")
	private String privilegeMode;

	/**
	 * Kept as a string flag, not a boolean; any text, or null, is stored unchanged.
	 */
	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * Returns 0, the primitive default, until the entity has been persisted or loaded.
	 */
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
