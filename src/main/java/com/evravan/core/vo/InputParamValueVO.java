/*
 * Holds one saved parameter value as a bean that implements Serializable directly rather than
 * through a base class, so it carries no inherited state. Each accessor reads or writes its field
 * unchanged.
 */
package com.evravan.core.vo;

import java.io.Serializable;

import com.evravan.core.enumeration.DataTypeEnum;

/**
 * @name InputParamValueVO
 * @description One saved input parameter value (COR_INPUT_PARAM_VALUES).
 */
public class InputParamValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int inputParamValueId;
	/**
	 * Refers back to the owning parameter set by id only; nothing here checks that it matches that
	 * set.
	 */
	private int inputParamId;
	private String parameterName;
	private String parameterValue;
	private String parameterDisplayName;
	/**
	 * Position of the parameter. The class stores it but never sorts by it, so ordering a group of
	 * these is left to the code that reads them.
	 */
	private int parameterIndex;
	private String isMandatory;
	/**
	 * Enum-typed, so only DataTypeEnum constants or null fit; it stays null until set.
	 */
	private DataTypeEnum dataType;
	private String displayStructure;
	/**
	 * Stored apart from parameterValue, and the two are not kept in step here.
	 */
	private String parameterValueLabel;
	private String valueSetName;

	public int getInputParamValueId() {
		return inputParamValueId;
	}

	public void setInputParamValueId(int inputParamValueId) {
		this.inputParamValueId = inputParamValueId;
	}

	public int getInputParamId() {
		return inputParamId;
	}

	public void setInputParamId(int inputParamId) {
		this.inputParamId = inputParamId;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getParameterDisplayName() {
		return parameterDisplayName;
	}

	public void setParameterDisplayName(String parameterDisplayName) {
		this.parameterDisplayName = parameterDisplayName;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

	public void setParameterIndex(int parameterIndex) {
		this.parameterIndex = parameterIndex;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public DataTypeEnum getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeEnum dataType) {
		this.dataType = dataType;
	}

	public String getDisplayStructure() {
		return displayStructure;
	}

	public void setDisplayStructure(String displayStructure) {
		this.displayStructure = displayStructure;
	}

	public String getParameterValueLabel() {
		return parameterValueLabel;
	}

	public void setParameterValueLabel(String parameterValueLabel) {
		this.parameterValueLabel = parameterValueLabel;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}
}
