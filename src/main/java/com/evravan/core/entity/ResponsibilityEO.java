/*
 * Maps one row of COR_RESPONSIBILITIES to a JPA entity carrying only column values, read and
 * written through plain accessors. The key comes from RESPONSIBILITY_ID_SEQ on first persist, so a
 * new instance leaves it unset. The name and the two flag columns are stored as given, with no
 * check of their values.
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
 * @name ResponsibilityEO
 * @description A responsibility (a named bundle of object privileges given to users), in
 *              COR_RESPONSIBILITIES. Users get it through COR_USER_RESP_A and objects through
 *              COR_OBJECT_RESPONSIBILITY_S.
 */
@Entity
@Table(name = "COR_RESPONSIBILITIES")
public class ResponsibilityEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Without an allocationSize, JPA's default of 50 applies to this sequence generator.
	 */
	@SequenceGenerator(name = "responsibilityGenerator", sequenceName = "RESPONSIBILITY_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "responsibilityGenerator")
	@Column(name = "RESPONSIBILITY_ID")
	private int responsibilityId;

	@Column(name = "RESPONSIBILITY_NAME")
	private String responsibilityName;

	/**
	 * A free-text flag; nothing here checks or defaults its value, so a null is written as null.
	 */
	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * "N" for responsibilities created through Responsibility.save.
	 */
	@Column(name = "IS_SEEDED")
	private String isSeeded;

	/**
	 * Holds 0, the primitive default, until persisting or loading assigns the key.
	 */
	public int getResponsibilityId() {
		return responsibilityId;
	}

	public void setResponsibilityId(int responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	public String getResponsibilityName() {
		return responsibilityName;
	}

	public void setResponsibilityName(String responsibilityName) {
		this.responsibilityName = responsibilityName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}
}
