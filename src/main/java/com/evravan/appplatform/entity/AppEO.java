package com.evravan.appplatform.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

import com.evravan.base.type.AppTimestamp;

/**
 * @name AppEO
 * @description Base of the entities: the GUID and audit columns every table shares. The organization
 *              id is the context a record is read or written in; most tables have no column for it.
 */
@MappedSuperclass
public abstract class AppEO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Field annotations make Hibernate read and write the fields directly, bypassing the getters
	 * and setters below.
	 */
	@Column(name = "GUID")
	private String GUID;

	/** Integer so a row whose audit user is not set loads as 0. */
	@Column(name = "CREATED_BY")
	private Integer createdBy;

	/**
	 * Hibernate converts the column through AppTimestampType rather than a plain timestamp.
	 */
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "CREATED_ON")
	private AppTimestamp createdOn;

	@Column(name = "LAST_MODIFIED_BY")
	private Integer lastModifiedBy;

	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "LAST_MODIFIED_ON")
	private AppTimestamp lastModifiedOn;

	/**
	 * Transient: never read from or written to any table. Callers set it to choose the
	 * organization's database.
	 */
	@Transient
	private int orgId;

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	/**
	 * The field stays null for a row without an audit user; only this getter turns it into 0.
	 */
	public int getCreatedBy() {
		return createdBy == null ? 0 : createdBy;
	}

	/**
	 * The int parameter cannot clear the column back to null.
	 */
	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public AppTimestamp getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(AppTimestamp createdOn) {
		this.createdOn = createdOn;
	}

	public int getLastModifiedBy() {
		return lastModifiedBy == null ? 0 : lastModifiedBy;
	}

	public void setLastModifiedBy(int lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public AppTimestamp getLastModifiedOn() {
		return lastModifiedOn;
	}

	public void setLastModifiedOn(AppTimestamp lastModifiedOn) {
		this.lastModifiedOn = lastModifiedOn;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
}
