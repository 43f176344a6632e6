/*
 * Maps one row of COR_INPUT_PARAM_VALUES to a bean, and the JPA provider fills and flushes its
 * fields through the column annotations. Each row ties a parameter's name, value, label, display
 * details, data type and position to the input parameter given by inputParamId, which is stored as
 * a bare id and not loaded as an object.
 */
package com.evravan.core.entity;

import com.evravan.core.enumeration.DataTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name = "COR_INPUT_PARAM_VALUES")
public class InputParamValueEO {

	/**
	 * The key is taken from INPUT_PARAM_VALUE_ID_SEQ when the row is persisted. The generator
	 * attribute below must match this SequenceGenerator name for that sequence to be used.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "INPUT_PARAM_VALUE_ID_SEQ")
	@Id
	@Column(name = "INPUT_PARAM_VALUE_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int inputParamValueId;

	/**
	 * Held as an int rather than a relation, so the parent input parameter is never loaded with
	 * this row. An unset value is written as 0.
	 */
	@Column(name = "INPUT_PARAM_ID")
	private int inputParamId;
	
	@Column(name = "PARAMETER_NAME")
	private String parameterName;

	@Column(name = "PARAMETER_VALUE")
	private String parameterValue;
	
	@Column(name = "PARAMETER_DISPLAY_NAME")
	private String parameterDisplayName;
	
	/**
	 * Position of this parameter among its siblings; nothing here sorts by it, so ordering is up
	 * to the queries or callers.
	 */
	@Column(name = "PARAMETER_INDEX")
	private int parameterIndex;
	
	/**
	 * A string flag, not a boolean; the values it may hold are decided by the code that reads and
	 * writes it.
	 */
	@Column(name = "IS_MANDATORY")
	private String isMandatory;
	
	/**
	 * With no Enumerated annotation JPA stores the enum's ordinal, so the third constant is saved
	 * as 2. Reordering or inserting constants in DataTypeEnum changes the meaning of rows already
	 * stored.
	 */
	@Column(name = "DATA_TYPE")
	private DataTypeEnum dataType;
	
	@Column(name = "DISPLAY_STRUCTURE")
	private String displayStructure;

	@Column(name = "PARAMETER_VALUE_LABEL")
	private String parameterValueLabel;

	@Column(name = "VALUE_SET_NAME")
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
