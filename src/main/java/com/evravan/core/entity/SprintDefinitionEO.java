/*
 * Maps one row of COR_SPRINTS to a JPA entity with plain accessors and no logic of its own. The
 * key is drawn from SPRINT_ID_SEQ on first persist. The sprint name, display name and active flag
 * are stored exactly as set.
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

/**
 * @name SprintDefinitionEO
 * @description A sprint, in COR_SPRINTS. Objects (connections, templates, ...) carry the sprint's
 *              NAME in their SPRINT_NAME column; record sharing uses the object name COR_SPRINTS.
 */
@Entity
@Table(name = "COR_SPRINTS")
public class SprintDefinitionEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * JPA's default allocationSize of 50 applies, as none is given here.
	 */
	@SequenceGenerator(name = "sprintGenerator", sequenceName = "SPRINT_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "sprintGenerator")
	@Column(name = "SPRINT_ID")
	private int sprintDefinitionId;

	/**
	 * The Java property is sprintName but the column is NAME, so HQL and criteria queries must
	 * name the property sprintName.
	 */
	@Column(name = "NAME")
	private String sprintName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * Returns 0 until the entity is persisted or loaded.
	 */
	public int getSprintDefinitionId() {
		return sprintDefinitionId;
	}

	public void setSprintDefinitionId(int sprintDefinitionId) {
		this.sprintDefinitionId = sprintDefinitionId;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
