/*
 * Entity for a common assignment row that links up to three field ids, at primary, secondary and
 * tertiary level. It also carries a seeded flag and two more values, fieldId and isAssigned. The
 * key is supplied by the caller, since no generator is declared.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Hibernate cannot subclass a final class, so it cannot create lazy proxies for this entity and
 * loads it directly.
 */
@Entity
@Table(name = "")
public final class CommonAssignmentEO extends AppEO implements NonObfuscator {

	@Id
	@Column(name = "COMMON_ASSIGNMENT_ID")
	private int commonAssignmentId;

	@Column(name = "PRIMARY_FIELD_ID")
	private int primaryFieldId;

	@Column(name = "SECONDARY_FIELD_ID")
	private int secondaryFieldId;

	@Column(name = "TERTIARY_FIELD_ID")
	private int tertiaryFieldId;

	private int fieldId;

	private String isAssigned;

	@Column(name = "IS_SEEDED")
	private String isSeeded;

	public void setCommonAssignmentId(int commonAssignmentId) {
		this.commonAssignmentId = commonAssignmentId;
	}

	public int getCommonAssignmentId() {
		return commonAssignmentId;
	}

	public void setPrimaryFieldId(int primaryFieldId) {
		this.primaryFieldId = primaryFieldId;
	}

	public int getPrimaryFieldId() {
		return primaryFieldId;
	}

	public void setSecondaryFieldId(int secondaryFieldId) {
		this.secondaryFieldId = secondaryFieldId;
	}

	public int getSecondaryFieldId() {
		return secondaryFieldId;
	}

	public void setTertiaryFieldId(int tertiaryFieldId) {
		this.tertiaryFieldId = tertiaryFieldId;
	}

	public int getTertiaryFieldId() {
		return tertiaryFieldId;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getIsAssigned() {
		return isAssigned;
	}

	public void setIsAssigned(String isAssigned) {
		this.isAssigned = isAssigned;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

}
