/*
 * Carries an organization's id, name and free-text comments as a mutable bean on top of AppVO; the
 * accessors only read and write these fields.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name OrganizationVO
 * @description An organization (COR_ORGANIZATIONS).
 */
public class OrganizationVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * An int id, so an organization that has not been saved yet reads as 0.
	 */
	private int organizationId;
	private String organizationName;
	private String comments;

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
