/*
 * Holds one contact as a plain bean; each getter returns the value last passed to its setter.
 * contactId and organizationId are ints that read 0 until set, and isPrimary and isActive are free
 * strings with no check on their values.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ContactVO
 * @description A contact of an organization (COR_CONTACTS).
 */
public class ContactVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int contactId;
	private String displayName;
	/**
	 * Stored as a bare number; no organization is loaded or checked here.
	 */
	private int organizationId;
	private String isPrimary;
	private String isActive;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
