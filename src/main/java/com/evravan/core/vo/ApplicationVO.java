package com.evravan.core.vo;

import java.util.Set;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.entity.ApplicationLogoEO;
import com.evravan.core.entity.MobileAppEO;

/**
 * @name ApplicationVO
 * @description An application (COR_APPLICATIONS).
 */
public class ApplicationVO extends AppVO {

	/**
	 * Fixed serialization version; changing it makes instances serialized before the change
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An instance whose id was never set reads 0 here.
	 */
	private int applicationId;
	private String displayName;
	private String applicationName;
	private String shortCode;
	private String description;
	private String accessible;
	private String applicationType;
	/**
	 * The active flag is text rather than a boolean, so it is null until set.
	 */
	private String isActive;
	/**
	 * Both sets are stored and returned as passed, without a copy, so changes made through either
	 * reference show in the other.
	 */
	private Set<MobileAppEO> mobileAppSet;
	private Set<ApplicationLogoEO> applicationLogoSet;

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

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAccessible() {
		return accessible;
	}

	public void setAccessible(String accessible) {
		this.accessible = accessible;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public Set<MobileAppEO> getMobileAppSet() {
		return mobileAppSet;
	}

	public void setMobileAppSet(Set<MobileAppEO> mobileAppSet) {
		this.mobileAppSet = mobileAppSet;
	}

	public Set<ApplicationLogoEO> getApplicationLogoSet() {
		return applicationLogoSet;
	}

	public void setApplicationLogoSet(Set<ApplicationLogoEO> applicationLogoSet) {
		this.applicationLogoSet = applicationLogoSet;
	}
}
