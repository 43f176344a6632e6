/*
 * Holds one menu group's settings as a mutable bean extending AppVO, with accessors that read and
 * write their fields directly.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name MenuGroupVO
 * @description A menu group of an application (COR_MENU_GROUPS).
 */
public class MenuGroupVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from displayName below; the class keeps both and never copies one into the other.
	 */
	private String menugroupDisplayName;
	/**
	 * Stored as an int that defaults to 0; this class does no sorting by it.
	 */
	private int displayOrder;
	private String iconClassName;
	private int menugroupId;
	private String menugroupName;
	private String description;
	/**
	 * Flag-like fields here (isActive, defaultmenuGroup and is_seeded) are Strings, so their
	 * allowed text is fixed by callers, not by this class.
	 */
	private String isActive;
	/**
	 * Links to the owning application by id only; it reads 0 until set.
	 */
	private int applicationId;
	private String defaultmenuGroup;
	private String displayName;
	/**
	 * The accessor names keep the underscore (getIs_seeded, setIs_seeded), so JavaBeans
	 * introspection sees a property named is_seeded. This matters to anything that maps properties
	 * by name.
	 */
	private String is_seeded;

	public String getMenugroupDisplayName() {
		return menugroupDisplayName;
	}

	public void setMenugroupDisplayName(String menugroupDisplayName) {
		this.menugroupDisplayName = menugroupDisplayName;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getIconClassName() {
		return iconClassName;
	}

	public void setIconClassName(String iconClassName) {
		this.iconClassName = iconClassName;
	}

	public int getMenugroupId() {
		return menugroupId;
	}

	public void setMenugroupId(int menugroupId) {
		this.menugroupId = menugroupId;
	}

	public String getMenugroupName() {
		return menugroupName;
	}

	public void setMenugroupName(String menugroupName) {
		this.menugroupName = menugroupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getDefaultmenuGroup() {
		return defaultmenuGroup;
	}

	public void setDefaultmenuGroup(String defaultmenuGroup) {
		this.defaultmenuGroup = defaultmenuGroup;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIs_seeded() {
		return is_seeded;
	}

	public void setIs_seeded(String is_seeded) {
		this.is_seeded = is_seeded;
	}
}
