/*
 * Holds plain per-call and audit state with no logic: subclasses inherit the organization,
 * signed-in user, GUID and creator and modifier values, each set and read through the accessors
 * below.
 */
package com.evravan.appplatform.vo;

import java.io.Serializable;

import com.evravan.base.type.AppTimestamp;

/**
 * @name AppVO
 * @description Base of the value objects: the organization and user a call runs for, and the audit
 *              fields every record shares.
 */
public class AppVO implements Serializable {

	/**
	 * Fixed value: changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set; NodeManager sets it on each serialized copy of the node it hands out, so
	 * one node record can serve several organizations.
	 */
	private int orgId;
	private int loggedUserId;
	private String GUID;
	private int createdBy;
	private AppTimestamp createdOn;
	private int lastModifiedBy;
	private AppTimestamp lastModifiedOn;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getLoggedUserId() {
		return loggedUserId;
	}

	public void setLoggedUserId(int loggedUserId) {
		this.loggedUserId = loggedUserId;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public int getCreatedBy() {
		return createdBy;
	}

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
		return lastModifiedBy;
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
}
