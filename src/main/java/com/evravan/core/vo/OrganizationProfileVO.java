/*
 * Gathers an organization's profile settings into one mutable bean extending AppVO, with each
 * getter and setter reading or writing its own field and nothing computed, validated or
 * cross-checked. Pairs such as versionConnectionId and tempVersionConnectionId, or secretKey and
 * tempSecretKey, are separate fields that this class never copies between or compares. Any rule
 * about when one value of a pair replaces the other lives in the code that uses the object.
 */
package com.evravan.core.vo;

import java.util.Locale;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name OrganizationProfileVO
 * @description An organization's profile (COR_ORGANIZATION_PROFILES): address, locale and date settings, password
 *              expiry, SSO, the version connection and the data-encryption key settings.
 */
public class OrganizationProfileVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The id fields are ints, so on a new or partly filled profile they read as 0, not null; the
	 * class gives no other way to tell an unset id from one set to 0.
	 */
	private int organizationProfileId;
	private int organizationId;
	private String organizationName;
	private String division;
	private String phone;
	private String fax;
	private String fiscalYearStartsIn;
	private String street;
	private String city;
	private String state;
	private String zipCode;
	private String country;
	/**
	 * A java.util.Locale object rather than a language tag string; Locale is Serializable, so it
	 * is written out with the profile when the object is serialized.
	 */
	private Locale userLocale;
	private String timeZoneId;
	/**
	 * Lowercase f in dateformat: bean-based mappers see the property as "dateformat", so renaming
	 * the field and accessors to dateFormat changes the property name they bind to.
	 */
	private String dateformat;
	/**
	 * An int, so an unset value reads as 0; nothing in this class gives 0 a special meaning.
	 */
	private int passwordExpiryDays;
	/**
	 * SSO flag stored as a String exactly as given.
	 */
	private String enableSSO;
	private String ssoContext;
	private int emailConnectionId;
	private int versionConnectionId;
	/**
	 * Kept beside versionConnectionId as its own int; setting one never changes the other.
	 */
	private int tempVersionConnectionId;
	private String secretKey;
	private String tempSecretKey;
	private String cryptoAlgorithm;
	/**
	 * An int here, so it can never be null and reads 0 when unset.
	 */
	private int hashingDepth;

	public int getOrganizationProfileId() {
		return organizationProfileId;
	}

	public void setOrganizationProfileId(int organizationProfileId) {
		this.organizationProfileId = organizationProfileId;
	}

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

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFiscalYearStartsIn() {
		return fiscalYearStartsIn;
	}

	public void setFiscalYearStartsIn(String fiscalYearStartsIn) {
		this.fiscalYearStartsIn = fiscalYearStartsIn;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Locale getUserLocale() {
		return userLocale;
	}

	public void setUserLocale(Locale userLocale) {
		this.userLocale = userLocale;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getDateformat() {
		return dateformat;
	}

	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}

	public int getPasswordExpiryDays() {
		return passwordExpiryDays;
	}

	public void setPasswordExpiryDays(int passwordExpiryDays) {
		this.passwordExpiryDays = passwordExpiryDays;
	}

	public String getEnableSSO() {
		return enableSSO;
	}

	public void setEnableSSO(String enableSSO) {
		this.enableSSO = enableSSO;
	}

	public String getSsoContext() {
		return ssoContext;
	}

	public void setSsoContext(String ssoContext) {
		this.ssoContext = ssoContext;
	}

	public int getEmailConnectionId() {
		return emailConnectionId;
	}

	public void setEmailConnectionId(int emailConnectionId) {
		this.emailConnectionId = emailConnectionId;
	}

	public int getVersionConnectionId() {
		return versionConnectionId;
	}

	public void setVersionConnectionId(int versionConnectionId) {
		this.versionConnectionId = versionConnectionId;
	}

	public int getTempVersionConnectionId() {
		return tempVersionConnectionId;
	}

	public void setTempVersionConnectionId(int tempVersionConnectionId) {
		this.tempVersionConnectionId = tempVersionConnectionId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getTempSecretKey() {
		return tempSecretKey;
	}

	public void setTempSecretKey(String tempSecretKey) {
		this.tempSecretKey = tempSecretKey;
	}

	public String getCryptoAlgorithm() {
		return cryptoAlgorithm;
	}

	public void setCryptoAlgorithm(String cryptoAlgorithm) {
		this.cryptoAlgorithm = cryptoAlgorithm;
	}

	public int getHashingDepth() {
		return hashingDepth;
	}

	public void setHashingDepth(int hashingDepth) {
		this.hashingDepth = hashingDepth;
	}
}
