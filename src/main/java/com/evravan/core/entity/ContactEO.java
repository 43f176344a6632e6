/*
 * Maps one COR_CONTACTS row to a JPA entity that links a contact to an organization. It carries a
 * display name and string flags for primary and active, and inherits the common columns of AppEO.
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
 * @name ContactEO
 * @description A contact of an organization, in COR_CONTACTS. At most one active contact per
 *              organization is flagged primary.
 */
@Entity
@Table(name = "COR_CONTACTS")
public class ContactEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * With GenerationType.AUTO and a named generator, the provider chooses the strategy and, where
	 * sequences exist, draws ids from CONTACT_ID_SEQ. A contact that has not been saved keeps the
	 * int default 0.
	 */
	@SequenceGenerator(name = "contactGenerator", sequenceName = "CONTACT_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "contactGenerator")
	@Column(name = "CONTACT_ID")
	private int contactId;

	/**
	 * This is a plain int column, not a mapped association, so loading a contact never loads its
	 * organization.
	 */
	@Column(name = "ORGANIZATION_ID")
	private int organizationId;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	/**
	 * "Y" for the organization's primary contact, "N" otherwise.
	 */
	@Column(name = "IS_PRIMARY")
	private String isPrimary;

	@Column(name = "IS_ACTIVE")
	private String isActive;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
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
