/*
 * Describes one form parameter as a mutable Serializable bean. Its identity rests on parameterName
 * alone through the equals and hashCode overrides, so a hash-based set or map key of these objects
 * holds at most one entry per name.
 */
package com.evravan.core.vo;

import java.io.Serializable;
import java.util.Objects;

import com.evravan.core.enumeration.DataTypeEnum;

/**
 * @name ParameterVO
 * @description One named parameter of an input or portation form: its value and label, data type, and the popup or
 *              value set it is picked from. Two parameters are equal when their names are equal.
 */
public class ParameterVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parameterName;
	private String parameterDisplayName;
	/**
	 * Typed as Object, so any value can be stored; dataType is a separate field, and nothing here
	 * checks that the value matches it.
	 */
	private Object parameterValue;
	private String parameterValueLabel;
	private DataTypeEnum dataType;
	private String isMandatory;
	private int parameterIndex;
	private int maxLength;
	private String popupName;
	private String valueSetName;
	/**
	 * The setter keeps the caller's array reference, so later changes to that array show through
	 * this object.
	 */
	private String[] dynamicPopupParameter;

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterDisplayName() {
		return parameterDisplayName;
	}

	public void setParameterDisplayName(String parameterDisplayName) {
		this.parameterDisplayName = parameterDisplayName;
	}

	public Object getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(Object parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getParameterValueLabel() {
		return parameterValueLabel;
	}

	public void setParameterValueLabel(String parameterValueLabel) {
		this.parameterValueLabel = parameterValueLabel;
	}

	public DataTypeEnum getDataType() {
		return dataType;
	}

	public void setDataType(DataTypeEnum dataType) {
		this.dataType = dataType;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public int getParameterIndex() {
		return parameterIndex;
	}

	public void setParameterIndex(int parameterIndex) {
		this.parameterIndex = parameterIndex;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getPopupName() {
		return popupName;
	}

	public void setPopupName(String popupName) {
		this.popupName = popupName;
	}

	public String getValueSetName() {
		return valueSetName;
	}

	public void setValueSetName(String valueSetName) {
		this.valueSetName = valueSetName;
	}

	public String[] getDynamicPopupParameter() {
		return dynamicPopupParameter;
	}

	public void setDynamicPopupParameter(String[] dynamicPopupParameter) {
		this.dynamicPopupParameter = dynamicPopupParameter;
	}

	/**
	 * Two ParameterVO instances are equal when their parameterName values are equal.
	 */
	@Override
	public boolean equals(Object object) {
		// Same-instance shortcut; the name comparison below would give the same answer.
		if (this == object) {
			return true;
		}
		// Uses getClass() rather than instanceof, so a subclass instance never equals a plain
		// ParameterVO, even when the names match.
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		// Only the name counts: a parameter named "fromDate" with value 1 equals one named
		// "fromDate" with value 2, and two parameters with null names are equal.
		return Objects.equals(parameterName, ((ParameterVO) object).parameterName);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, and a null name hashes to 0. Changing parameterName while the
		// object is in a HashSet or is a HashMap key leaves it in the wrong bucket, so lookups
		// miss it.
		return Objects.hashCode(parameterName);
	}
}
