package com.evravan.appplatform.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name PfmFieldEO
 * @description One field of a platform object (a PFM_FIELDS row): its column name and data type.
 *              The object's OBJECT_ID is written through the field set of PfmEntityEO.
 */
@Entity
@Table(name = "PFM_FIELDS")
public class PfmFieldEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from PFM_FIELD_ID_SEQ, its own sequence, separate from the object ids. An unsaved
	 * field has 0 here.
	 */
	@Id
	@SequenceGenerator(name = "generator", sequenceName = "PFM_FIELD_ID_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "FIELD_ID")
	private int fieldId;

	/**
	 * A field's column name. Its OBJECT_ID comes only from the owning object's field set, so a
	 * field saved on its own has no object.
	 */
	@Column(name = "NAME")
	private String name;

	@Column(name = "DATA_TYPE")
	private String dataType;

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
