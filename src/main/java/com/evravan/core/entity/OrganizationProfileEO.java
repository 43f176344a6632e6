package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * @name OrganizationProfileEO
 * @description The settings of an organization, in COR_ORGANIZATION_PROFILES, one row per
 *              organization: address and phones, default locale, time zone and date format for new
 *              users, password expiry, SSO, the e-mail connection used for mails and the
 *              versioning connection. The active data-encryption key is shown read-only from
 *              COR_ORG_CRYPTO_DETAILS.
 */
@Entity
@Table(name = "COR_ORGANIZATION_PROFILES")
public class OrganizationProfileEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@SequenceGenerator(name = "organizationProfileGenerator", sequenceName = "ORGANIZATION_PROFILE_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "organizationProfileGenerator")
	@Column(name = "ORGANIZATION_PROFILE_ID")
	private int organizationProfileId;

	@Column(name = "ORGANIZATION_ID")
	private int organizationId;

	@Column(name = "DIVISION")
	private String division;

	@Column(name = "PHONE")
	private String phone;

	@Column(name = "FAX")
	private String fax;

	/**
	 * The month the fiscal year starts in.
	 */
	@Column(name = "FISCAL_YEAR_STARTS_IN")
	private String fiscalYearStartsIn;

	@Column(name = "STREET")
	private String street;

	@Column(name = "CITY")
	private String city;

	@Column(name = "STATE")
	private String state;

	@Column(name = "ZIP_CODE")
	private String zipCode;

	@Column(name = "COUNTRY")
	private String country;

	/**
	 * Stored as text in the form language$country (e.g. "en$US"), like COR_USER_PROFILES.LOCALE,
	 * into which User.save copies it; the accessors expose it as a Locale.
	 */
	@Column(name = "LOCALE")
	private String userLocale;

	@Column(name = "TIME_ZONE")
	private String timeZoneId;

	@Column(name = "DATE_FORMAT")
	private String dateformat;

	/**
	 * Days from account creation to password expiry.
	 */
	@Column(name = "PASSWORD_EXPIRY_DAYS")
	private int passwordExpiryDays;

	@Column(name = "ENABLE_SSO")
	private String enableSSO;

	@Column(name = "SSO_CONTEXT")
	private String ssoContext;

	/**
	 * The COR_EMAIL_CONNECTIONS connection the organization's mails are sent through.
	 */
	@Column(name = "EMAIL_CONNECTION_ID")
	private int emailConnectionId;

	/**
	 * The app connection objects are versioned in (SVN, Git or a database).
	 */
	@Column(name = "VERSION_CONNECTION_ID")
	private int versionConnectionId;

	/**
	 * Formula fields are read-only and computed on each load; values set through their setters are
	 * never written.
	 */
	@Formula("(SELECT ORG.ORGANIZATION_NAME FROM COR_ORGANIZATIONS ORG WHERE ORG.ORGANIZATION_ID = ORGANIZATION_ID)")
	private String organizationName;

	/**
	 * The active (encrypted) data-encryption key. OrganizationProfile.fetch mirrors it into the VO's
	 * tempSecretKey so save can tell whether the user changed it.
	 */
	@Formula("(SELECT OCD.SECRET_KEY FROM COR_ORG_CRYPTO_DETAILS OCD WHERE OCD.ORGANIZATION_ID = ORGANIZATION_ID AND OCD.IS_ACTIVE = 'Y')")
	private String secretKey;

	@Formula("(SELECT OCD.CRYPTO_ALGORITHM FROM COR_ORG_CRYPTO_DETAILS OCD WHERE OCD.ORGANIZATION_ID = ORGANIZATION_ID AND OCD.IS_ACTIVE = 'Y')")
	private String cryptoAlgorithm;

	/**
	 * 0 when there is no active key or no depth; OrganizationProfile.fetch reports 0 as 1.
	 */
	@Formula("(SELECT COALESCE(MAX(OCD.HASHING_DEPTH), 0) FROM COR_ORG_CRYPTO_DETAILS OCD WHERE OCD.ORGANIZATION_ID = ORGANIZATION_ID AND OCD.IS_ACTIVE = 'Y')")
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
		if (userLocale == null) {
			return null;
		}
		int separator = userLocale.indexOf('$');
		return separator < 0 ? new Locale(userLocale)
				: new Locale(userLocale.substring(0, separator), userLocale.substring(separator + 1));
	}

	/**
	 * A locale with a country is stored as language$country, the form the getter reads back, so a
	 * locale read from this column is stored unchanged.
	 */
	public void setUserLocale(Locale userLocale) {
		if (userLocale == null) {
			this.userLocale = null;
		} else if (userLocale.getCountry().isEmpty()) {
			this.userLocale = userLocale.getLanguage();
		} else {
			this.userLocale = userLocale.getLanguage() + "$" + userLocale.getCountry();
		}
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

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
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
