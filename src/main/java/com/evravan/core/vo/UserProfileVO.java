/*
 * Extends the shared profile bean with one user's identity, two locales, time zone and date format
 * text, photo bytes, address and phone fields, a menu view mode and the id of the current login
 * session. All accessors read or write fields directly. Values such as the time zone and the date
 * format are stored unchecked and are only interpreted by the code that uses them.
 */
package com.evravan.core.vo;

import java.util.Locale;

import com.evravan.appplatform.vo.ProfileVO;

/**
 * @name UserProfileVO
 * @description The signed-in user's profile (COR_USER_PROFILES) with the user's identity and the login session id.
 */
public class UserProfileVO extends ProfileVO {

	private static final long serialVersionUID = 1L;

	private int userProfileId;
	private int userId;
	private String userName;
	private String displayName;
	/**
	 * Two separate Locale fields; neither is derived from the other here, so a caller that wants
	 * one as a fallback for the other must choose that itself.
	 */
	private Locale userLocale;
	private Locale userProfileLocale;
	/**
	 * An id string rather than a TimeZone, so an invalid id is not caught when it is set.
	 */
	private String timeZoneId;
	/**
	 * A pattern held as text, not a formatter; it is not parsed or checked here.
	 */
	private String dateFormat;
	/**
	 * An int that reads 0 until set.
	 */
	private int applicationId;
	/**
	 * The getter and setter pass the array reference itself, so the bean and its caller share the
	 * same bytes.
	 */
	private byte[] photo;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String mobile;
	private String workPhone;
	private String extension;
	private String menuViewMode;
	/**
	 * Null until set; this class neither creates nor checks it.
	 */
	private String loggedSessionGUID;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Locale getUserLocale() {
		return userLocale;
	}

	public void setUserLocale(Locale userLocale) {
		this.userLocale = userLocale;
	}

	public Locale getUserProfileLocale() {
		return userProfileLocale;
	}

	public void setUserProfileLocale(Locale userProfileLocale) {
		this.userProfileLocale = userProfileLocale;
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

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public byte[] getPhoto() {
		return photo;
	}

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

	public String getLoggedSessionGUID() {
		return loggedSessionGUID;
	}

	public void setLoggedSessionGUID(String loggedSessionGUID) {
		this.loggedSessionGUID = loggedSessionGUID;
	}
}
