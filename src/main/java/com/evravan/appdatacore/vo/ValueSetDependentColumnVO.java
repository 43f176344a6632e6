/*
 * Plain serializable holder for one input parameter of a value set query. It is kept in
 * ValueSetVO's dependent column list and linked to its own set by valueSetId and to the set that
 * supplies its values by dependentValueSetId. Accessors store and return values unchanged.
 */
package com.evravan.appdatacore.vo;

import java.io.Serializable;

/**
 * @name ValueSetDependentColumnVO
 * @description A parameter of a value set query that depends on another value set
 *              (dependentValueSetId).
 */
public class ValueSetDependentColumnVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A String key, while the two value set ids are ints.
	 */
	private String valueSetDependentColumnId;
	private int valueSetId;
	private String parameterName;
	private String dataType;
	/**
	 * Flags held as strings; this class gives them no default and checks no values.
	 */
	private String isMandatory;
	/**
	 * Primitive, so a parameter with no source set reads 0.
	 */
	private int dependentValueSetId;
	private String isWildCharSearchEnabled;

	public String getValueSetDependentColumnId() {
		return valueSetDependentColumnId;
	}

	public void setValueSetDependentColumnId(String valueSetDependentColumnId) {
		this.valueSetDependentColumnId = valueSetDependentColumnId;
	}

	public int getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(int valueSetId) {
		this.valueSetId = valueSetId;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public int getDependentValueSetId() {
		return dependentValueSetId;
	}

	public void setDependentValueSetId(int dependentValueSetId) {
		this.dependentValueSetId = dependentValueSetId;
	}

	public String getIsWildCharSearchEnabled() {
		return isWildCharSearchEnabled;
	}

	public void setIsWildCharSearchEnabled(String isWildCharSearchEnabled) {
		this.isWildCharSearchEnabled = isWildCharSearchEnabled;
	}
}
