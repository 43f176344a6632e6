package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name SSOOauthEO
 * @description The OAuth2 row of one SSO setup, linked by SSO_SETUP_ID and owned by
 *              SSODefinitionEO's sSOOauthSet (cascade ALL). SSODefinition.save attaches exactly
 *              one such row to an OAUTH2 setup.
 */
@Entity
@Table(name = "COR_SSO_SETUP_OAUTHS")
public final class SSOOauthEO {

	/**
	 * Because the class is final, Hibernate cannot subclass it to build lazy proxies.
	 */
	@SequenceGenerator(name = "ssoSetupOauthIdGenerator", sequenceName = "SSO_SETUP_OAUTH_ID_SEQ")
	@Id
	@Column(name = "SSO_SETUP_OAUTH_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ssoSetupOauthIdGenerator")
	private int ssoSetUpOauthId;

	/**
	 * This is a plain int copy of the owning setup's id, not a mapped association, so it must
	 * equal that setup's SSO_SETUP_ID.
	 */
	@Column(name = "SSO_SETUP_ID")
	private int ssoSetUpId;

	public int getSsoSetUpOauthId() {
		return ssoSetUpOauthId;
	}

	public void setSsoSetUpOauthId(int ssoSetUpOauthId) {
		this.ssoSetUpOauthId = ssoSetUpOauthId;
	}

	public int getSsoSetUpId() {
		return ssoSetUpId;
	}

	public void setSsoSetUpId(int ssoSetUpId) {
		this.ssoSetUpId = ssoSetUpId;
	}
}
