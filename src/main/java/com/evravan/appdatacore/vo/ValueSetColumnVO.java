/*
 * Plain serializable holder for one result column of a value set's query. It is linked to its set
 * by valueSetId and carried in ValueSetVO's column list.
 */
package com.evravan.appdatacore.vo;

import java.io.Serializable;

/**
 * @name ValueSetColumnVO
 * @description A column of a value set query, flagged as the label and/or the value column.
 */
public class ValueSetColumnVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String key, unlike the int valueSetId it belongs to.
	 */
	private String valueSetColumnId;
	private int valueSetId;
	private String columnName;
	/**
	 * Both flags are free-form strings, and nothing here stops one column being both label and
	 * value.
	 */
	private String isLabel;
	private String isValue;

	public String getValueSetColumnId() {
		return valueSetColumnId;
	}

	public void setValueSetColumnId(String valueSetColumnId) {
		this.valueSetColumnId = valueSetColumnId;
	}

	public int getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(int valueSetId) {
		this.valueSetId = valueSetId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getIsLabel() {
		return isLabel;
	}

	public void setIsLabel(String isLabel) {
		this.isLabel = isLabel;
	}

	public String getIsValue() {
		return isValue;
	}

	public void setIsValue(String isValue) {
		this.isValue = isValue;
	}
}
