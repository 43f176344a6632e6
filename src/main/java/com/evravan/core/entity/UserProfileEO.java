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

/**
 * @name UserProfileEO
 * @description The personal settings of a user (display name, locale, time zone, date format,
 *              photo, address, phones, menu view mode), in COR_USER_PROFILES, one row per user. Like
 *              the user row, it is written in the metadata database and in the organization's.
 */
@Entity
@Table(name = "COR_USER_PROFILES")
public class UserProfileEO extends AppEO {

	private static final long serialVersionUID = 1L;

	@SequenceGenerator(name = "userProfileGenerator", sequenceName = "USER_PROFILE_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "userProfileGenerator")
	@Column(name = "USER_PROFILE_ID")
	private int userProfileId;

	/**
	 * One profile row per user, so two profiles with the same USER_ID break lookups by user.
	 */
	@Column(name = "USER_ID")
	private int userId;

	/**
	 * The application the user lands in.
	 */
	@Column(name = "APPLICATION_ID")
	private int applicationId;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	/**
	 * Stored as text in the form language$country (e.g. "en$US"); the accessors expose it as a
	 * Locale whose text is that stored value, which UserProfile.fetch splits on "$".
	 */
	@Column(name = "LOCALE")
	private String userLocale;

	/**
	 * Text id of a time zone. This setter does not check it.
	 */
	@Column(name = "TIME_ZONE")
	private String timeZoneId;

	/**
	 * A date pattern kept as text. This setter does not check it.
	 */
	@Column(name = "DATE_FORMAT")
	private String dateFormat;

	/**
	 * The picture as stored bytes; readers turn them into text (an encoded image).
	 */
	@Column(name = "PHOTO")
	private byte[] photo;

	@Column(name = "STREET")
	private String street;

	@Column(name = "CITY")
	private String city;

	@Column(name = "STATE")
	private String state;

	@Column(name = "ZIP_CODE")
	private String zip;

	@Column(name = "COUNTRY")
	private String country;

	@Column(name = "MOBILE")
	private String mobile;

	@Column(name = "WORK_PHONE")
	private String workPhone;

	/**
	 * The column name is spelled EXTENSIOIN in the schema.
	 */
	@Column(name = "EXTENSIOIN")
	private String extension;

	@Column(name = "MENU_VIEW_MODE")
	private String menuViewMode;

	public int getUserProfileId() {
		return userProfileId;
	}

	public void setUserProfileId(int userProfileId) {
		this.userProfileId = userProfileId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Locale getUserLocale() {
		// Builds a new Locale on each call. Locale lowercases the language it is given, so the
		// stored "en$US" comes back as language "en$us". Returns null when nothing is stored.
		return userLocale == null ? null : new Locale(userLocale);
	}

	/**
	 * A locale with a country is stored as language$country; a locale read back from this column
	 * (whose whole text is the stored value) is stored unchanged.
	 */
	public void setUserLocale(Locale userLocale) {
		// Null clears the stored locale.
		if (userLocale == null) {
			this.userLocale = null;
		} else if (userLocale.getCountry().isEmpty()) {
			// A locale with no country is stored as its language alone, with no "$", for example
			// "fr".
			this.userLocale = userLocale.getLanguage();
		} else {
			// For example, Locale("en", "US") is stored as "en$US".
			this.userLocale = userLocale.getLanguage() + "$" + userLocale.getCountry();
		}
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public byte[] getPhoto() {
		// Returns the stored array itself, not a copy, so writes to it change the entity.
		return photo;
	}

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setPhoto(byte[] photo) {
		this.photo = photo;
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

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getMenuViewMode() {
		return menuViewMode;
	}

	public void setMenuViewMode(String menuViewMode) {
		this.menuViewMode = menuViewMode;
	}
}
