/*
 * Describes one application entry with its id, several names, a short code, an access flag, logo
 * values and a description, in a Serializable bean whose accessors only read and write their
 * fields.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name UserApplicationVO
 * @description An application as the signed-in user sees it in the application switcher.
 */
public class UserApplicationVO implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats older and newer shapes of this class as compatible:
	 * fields added later come back with default values, and removed fields are ignored on reading.
	 */
	private static final long serialVersionUID = 1L;

	private int applicationId;
	private String applicationName;
	private String applicationType;
	private String applicationDisplayName;
	/**
	 * Another name beside applicationName and applicationDisplayName; the three are independent
	 * fields, and none is filled from another here.
	 */
	private String switchApplicationName;
	private String appShortCode;
	/**
	 * Text, not boolean, so an access check depends on comparing this string.
	 */
	private String accessible;
	/**
	 * appLogo and applicationSourceLogoPath are separate strings, and both are null until set.
	 */
	private String appLogo;
	private String applicationSourceLogoPath;
	private String description;

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationDisplayName() {
		return applicationDisplayName;
	}

	public void setApplicationDisplayName(String applicationDisplayName) {
		this.applicationDisplayName = applicationDisplayName;
	}

	public String getSwitchApplicationName() {
		return switchApplicationName;
	}

	public void setSwitchApplicationName(String switchApplicationName) {
		this.switchApplicationName = switchApplicationName;
	}

	public String getAppShortCode() {
		return appShortCode;
	}

	public void setAppShortCode(String appShortCode) {
		this.appShortCode = appShortCode;
	}

	public String getAccessible() {
		return accessible;
	}

	public void setAccessible(String accessible) {
		this.accessible = accessible;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}

	public String getApplicationSourceLogoPath() {
		return applicationSourceLogoPath;
	}

	public void setApplicationSourceLogoPath(String applicationSourceLogoPath) {
		this.applicationSourceLogoPath = applicationSourceLogoPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
