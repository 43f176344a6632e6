/*
 * Collects one SSO setup's display and endpoint settings as text, one name-id format beside a list
 * of them, a raw byte payload, and two sets of child beans for binaries and OAuth settings. Every
 * accessor reads or writes its field directly. Nothing here keeps the single byte payload in step
 * with the binary set, or nameIdFormat in step with nameIdFormatList.
 */
package com.evravan.core.vo;

import java.util.List;
import java.util.Set;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name SSODefinitionVO
 * @description An SSO identity provider setup (COR_SSO_SETUPS) with its metadata binaries and OAuth settings.
 */
public class SSODefinitionVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int ssoSetUpId;
	private String idpDisplayName;
	private String metaDataType;
	private String isActive;
	private String httpURL;
	private String entityId;
	/**
	 * Kept as a String, like isActive, so any yes/no meaning lives in the text comparisons callers
	 * make.
	 */
	private String wantAuthenticationSigned;
	private String certificate;
	private String nameIdFormat;
	/**
	 * Starts null, not empty, so callers that iterate must set it first or check for null.
	 */
	private List<String> nameIdFormatList;
	private String post;
	private String redirect;
	private String soap;
	private String ssoType;
	private byte[] objectContent;
	/**
	 * Also null until set. SSOBinaryVO keeps Object's identity-based equals and hashCode, so two
	 * beans with equal ids still count as separate members of this set.
	 */
	private Set<SSOBinaryVO> sSOBinarySet;
	private Set<SSOOauthVO> sSOOauthSet;

	public int getSsoSetUpId() {
		return ssoSetUpId;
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

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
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

	public List<String> getNameIdFormatList() {
		return nameIdFormatList;
	}

	public void setNameIdFormatList(List<String> nameIdFormatList) {
		this.nameIdFormatList = nameIdFormatList;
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

	public String getSsoType() {
		return ssoType;
	}

	public void setSsoType(String ssoType) {
		this.ssoType = ssoType;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(byte[] objectContent) {
		this.objectContent = objectContent;
	}

	public Set<SSOBinaryVO> getsSOBinarySet() {
		return sSOBinarySet;
	}

	public void setsSOBinarySet(Set<SSOBinaryVO> sSOBinarySet) {
		this.sSOBinarySet = sSOBinarySet;
	}

	/**
	 * The same null and identity-equality rules as the binary set apply to these OAuth beans.
	 */
	public Set<SSOOauthVO> getsSOOauthSet() {
		return sSOOauthSet;
	}

	public void setsSOOauthSet(Set<SSOOauthVO> sSOOauthSet) {
		this.sSOOauthSet = sSOOauthSet;
	}
}
