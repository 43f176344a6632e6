/*
 * A JPA entity for COR_APPLICATION_LOGOS, holding an application's logo bytes and the path of the
 * source logo. ApplicationEO loads these rows through its APPLICATION_ID join.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_APPLICATION_LOGOS")
public final class ApplicationLogoEO {
	/**
	 * This key column is the same APPLICATION_ID that ApplicationEO joins on, so the logo row's
	 * key is its application's id.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "APPLICATION_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "APPLICATION_ID")
	private int applicationId;
	@Column(name = "LOGO")
	private byte[] logo;
	@Column(name = "APPLICATION_SOURCE_LOGO_PATH")
	private String applicationSourceLogoPath;

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Returns the same array the entity holds, so changing its contents changes the entity's
	 * state.
	 */
	public byte[] getLogo() {
		return logo;
	}
	public String getApplicationSourceLogoPath() {
		return applicationSourceLogoPath;
	}
	public void setApplicationSourceLogoPath(String applicationSourceLogoPath) {
		this.applicationSourceLogoPath = applicationSourceLogoPath;
	}
	public void setLogo(byte[] logo) {
		this.logo = logo;
	}
}
