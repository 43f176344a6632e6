/*
 * Maps a menu group of an application to COR_MENU_GROUPS, holding its name, description, icon
 * class, display order and string flags for active, default and seeded. The group is tied to its
 * application by applicationId. The application's own display name is pulled in read-only by a
 * subselect on that id when the group is loaded.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@SuppressWarnings("serial")
@Entity
@Table(name = "COR_MENU_GROUPS")
public final class MenuGroupEO extends AppEO{
	@SequenceGenerator(name = "menugroupGenerator", sequenceName = "MENUGROUP_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "menugroupGenerator")
	@Column(name = "MENU_GROUP_ID")
	private int menuGroupId;
	
	@Column(name = "MENU_GROUP_NAME")
	private String menuGroupName;
	
	@Column(name = "DESCRIPTION")
	private String description;
	
	@Column(name = "IS_ACTIVE")
	private String isActive;
	
	/**
	 * Plain int link to the application; it drives the displayName formula below but loads no
	 * application object.
	 */
	@Column(name = "APPLICATION_ID")
	private int applicationId;
	
	/**
	 * Application display name read from COR_APPLICATIONS by applicationId; distinct from
	 * menugroupDisplayName, which is this table's own DISPLAY_NAME column. As a formula it is
	 * never written, so setDisplayName only alters the loaded object.
	 */
	@Formula("(SELECT App.DISPLAY_NAME from COR_APPLICATIONS App where App.APPLICATION_ID = APPLICATION_ID)")
	private String displayName;
	
	/**
	 * This and the other flags are strings rather than booleans; their allowed values are not
	 * enforced in this class.
	 */
	@Column(name ="IS_MENU_GROUP_DEFAULT")
	private String defaultMenuGroup;
	
	@Column(name ="IS_SEEDED")
	private String is_seeded;
	
	@Column(name = "ICON_CLASS_NAME")
	private String iconClassName;
	
	/**
	 * Position used when listing groups; as an int, an unset value is saved as 0.
	 */
	@Column(name = "DISPLAY_ORDER")
	private int displayOrder;
	
	@Column(name = "DISPLAY_NAME")
	private String menugroupDisplayName;
	
	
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

	/**
	 * Persistence works on the annotated fields. Code that binds through getters and setters
	 * instead sees the property names menugroupId, menugroupName and defaultmenuGroup, which
	 * differ from the field names.
	 */
	public int getMenugroupId() {
		return menuGroupId;
	}

	public void setMenugroupId(int menuGroupId) {
		this.menuGroupId = menuGroupId;
	}

	public String getMenugroupName() {
		return menuGroupName;
	}

	public void setMenugroupName(String menuGroupName) {
		this.menuGroupName = menuGroupName;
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
		return defaultMenuGroup;
	}

	public void setDefaultmenuGroup(String isDefault) {
		this.defaultMenuGroup = isDefault;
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
