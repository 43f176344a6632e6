/*
 * Maps one single sign-on setup from COR_SSO_SETUPS. It holds identity provider display name,
 * metadata type, entity id, URL, certificate, name id format, binding settings and SSO type, all
 * as Strings. Two child sets, binaries and OAuth rows, hang off SSO_SETUP_ID with full cascade.
 * Saving or deleting a setup therefore carries its children with it, and both sets are joined into
 * the setup's load.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.util.NonObfuscator;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COR_SSO_SETUPS")
public final class SSODefinitionEO extends AppEO implements NonObfuscator {

	/**
	 * Ids come from SSO_SETUP_ID_SEQ, and both child tables key their rows to this value through
	 * SSO_SETUP_ID.
	 */
	@SequenceGenerator(name = "ssoSetupGenerator", sequenceName = "SSO_SETUP_ID_SEQ")
	@Id
	@Column(name = "SSO_SETUP_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ssoSetupGenerator")
	private int ssoSetUpId;

	@Column(name = "IDP_DISPLAY_NAME")
	private String idpDisplayName;

	@Column(name = "META_DATA_TYPE")
	private String metaDataType;

	@Column(name = "IS_ACTIVE")
	private String isActive;

	@Column(name = "HTTP_URL")
	private String httpURL;

	@Column(name = "ENTITY_ID")
	private String entityId;

	/**
	 * This flag, like IS_ACTIVE, POST, REDIRECTION and SOAP, is a String, so callers compare text
	 * rather than booleans.
	 */
	@Column(name = "WANT_AUTHN_REQUESTS_SIGNED")
	private String wantAuthenticationSigned;

	/**
	 * The certificate is kept as text in X509_CERTIFICATE, not as bytes.
	 */
	@Column(name = "X509_CERTIFICATE")
	private String certificate;

	@Column(name = "NAME_ID_FORMAT")
	private String nameIdFormat;

	@Column(name = "POST")
	private String post;

	@Column(name = "REDIRECTION")
	private String redirect;

	@Column(name = "SOAP")
	private String soap;
	
	@Column(name = "SSO_TYPE")
	private String ssoType;

	/**
	 * Both sets use FetchMode.JOIN, so one load joins both child tables at once and the rows
	 * multiply. For example, a setup with 2 binaries and 3 OAuth rows comes back as 6 joined rows,
	 * which the Sets reduce to 2 and 3 entities.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "SSO_SETUP_ID")
	@Fetch(FetchMode.JOIN)
	private Set<SSODefinitionBinariesEO> sSOBinarySet;

	/**
	 * Cascade and join column mirror the binary set above. Here the SSO_SETUP_ID column lives in
	 * the OAuth table.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "SSO_SETUP_ID")
	@Fetch(FetchMode.JOIN)
	private Set<SSOOauthEO> sSOOauthSet;

	public String getSsoType() {
		return ssoType;
	}

	public void setSsoType(String ssoType) {
		this.ssoType = ssoType;
	}

	public int getSsoSetUpId() {
		return ssoSetUpId;
	}

	public Set<SSOOauthEO> getsSOOauthSet() {
		return sSOOauthSet;
	}

	public void setsSOOauthSet(Set<SSOOauthEO> sSOOauthSet) {
		this.sSOOauthSet = sSOOauthSet;
	}

	public void setSsoSetUpId(int ssoSetUpId) {
		this.ssoSetUpId = ssoSetUpId;
	}

	public String getIdpDisplayName() {
		return idpDisplayName;
	}

	public void setIdpDisplayName(String idpDisplayName) {
		this.idpDisplayName = idpDisplayName;
	}

	public String getMetaDataType() {
		return metaDataType;
	}

	public void setMetaDataType(String metaDataType) {
		this.metaDataType = metaDataType;
	}

	public String getHttpURL() {
		return httpURL;
	}

	public void setHttpURL(String httpURL) {
		this.httpURL = httpURL;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getWantAuthenticationSigned() {
		return wantAuthenticationSigned;
	}

	public void setWantAuthenticationSigned(String wantAuthenticationSigned) {
		this.wantAuthenticationSigned = wantAuthenticationSigned;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getNameIdFormat() {
		return nameIdFormat;
	}

	public void setNameIdFormat(String nameIdFormat) {
		this.nameIdFormat = nameIdFormat;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getRedirect() {
		return redirect;
	}

	public void setRedirect(String redirect) {
		this.redirect = redirect;
	}

	public String getSoap() {
		return soap;
	}

	public void setSoap(String soap) {
		this.soap = soap;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Set<SSODefinitionBinariesEO> getsSOBinarySet() {
		return sSOBinarySet;
	}

	public void setsSOBinarySet(Set<SSODefinitionBinariesEO> sSOBinarySet) {
		this.sSOBinarySet = sSOBinarySet;
	}

}
