/*
 * Plain serializable holder for one label and value pair, kept in ValueSetVO's static value list
 * and tied to its set by valueSetId.
 */
package com.evravan.appdatacore.vo;

import java.io.Serializable;

/**
 * @name ValueSetStaticValueVO
 * @description One label / value pair of a static value set.
 */
public class ValueSetStaticValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String key, unlike the int valueSetId.
	 */
	private String valueSetStaticValueId;
	private int valueSetId;
	private String label;
	private String value;

	public String getValueSetStaticValueId() {
		return valueSetStaticValueId;
	}

	public void setValueSetStaticValueId(String valueSetStaticValueId) {
		this.valueSetStaticValueId = valueSetStaticValueId;
	}

	public int getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(int valueSetId) {
		this.valueSetId = valueSetId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
