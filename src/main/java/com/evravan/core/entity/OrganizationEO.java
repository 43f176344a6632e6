/*
 * JPA entity for COR_ORGANIZATIONS, extending AppEO, that maps a sequence-generated numeric id, a
 * name and free-text comments through plain getters and setters.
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

@Entity
@Table(name = "COR_ORGANIZATIONS")
public final class OrganizationEO extends AppEO {

	/**
	 * The generator named here draws from ORGANIZATION_ID_SEQ, so a new organization's id stays 0
	 * until the provider assigns it on persist.
	 */
	@SequenceGenerator(name = "organizationGenerator", sequenceName = "ORGANIZATION_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "organizationGenerator")
	@Column(name = "ORGANIZATION_ID")
	private int organizationId;

	@Column(name = "ORGANIZATION_NAME")
	private String organizationName;

	@Column(name = "COMMENTS")
	private String comments;

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(final int organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(final String organizationName) {
		this.organizationName = organizationName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(final String comments) {
		this.comments = comments;
	}

}
