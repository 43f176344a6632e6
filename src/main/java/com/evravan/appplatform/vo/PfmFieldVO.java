/*
 * Describes one field of a platform object; PfmObjectVO holds these in a Set, and the
 * organization, user and audit values come from AppVO. Values are stored as given with no checks,
 * so flags keep whatever text is set and numbers default to 0. The class defines neither equals
 * nor hashCode, so that Set compares field objects by identity and keeps both of two objects with
 * equal values.
 */
package com.evravan.appplatform.vo;

/**
 * @name PfmFieldVO
 * @description Metadata of one field of a platform object: its column, label, types, flags ("Y"/"N"),
 *              pop-up and call-back settings and display order.
 */
public class PfmFieldVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String label;
	private String description;
	/**
	 * dataType and fieldType are separate free-text values; nothing here ties one to the other.
	 */
	private String dataType;
	private String fieldType;
	private String style;
	/**
	 * options, optionValue and optionSelectedValue are each one string, not a list; nothing here
	 * splits or checks them.
	 */
	private String options;
	private String optionValue;
	private String optionSelectedValue;
	private String returnField;
	private String methodArguments;
	private String callBackDefinition;
	/**
	 * callBack holds raw bytes next to the callBackDefinition text; the array is stored by
	 * reference, so later changes to it show through.
	 */
	private byte[] callBack;
	/**
	 * Each is* flag is a String, not a boolean, so a test must compare text (for example "Y"), and
	 * a null flag is neither yes nor no.
	 */
	private String isCustomField;
	private String isIdField;
	private String isListViewEnabled;
	private String isPersonalizationEnabled;
	private String isPopupEnabled;
	private String isPrimaryField;
	private String isReadOnly;
	private String isRequired;
	private String isSearchEnabled;
	private String isSearchResultEnabled;
	private String isUnique;
	/**
	 * length, displayOrder and popupId are ints that read 0 when never set, so 0 cannot be told
	 * apart from an unset value.
	 */
	private int length;
	private int displayOrder;
	private int popupId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public void setOptionSelectedValue(String optionSelectedValue) {
		this.optionSelectedValue = optionSelectedValue;
	}

	public void setReturnField(String returnField) {
		this.returnField = returnField;
	}

	public void setMethodArguments(String methodArguments) {
		this.methodArguments = methodArguments;
	}

	public void setCallBackDefinition(String callBackDefinition) {
		this.callBackDefinition = callBackDefinition;
	}

	public void setCallBack(byte[] callBack) {
		this.callBack = callBack;
	}

	public void setIsCustomField(String isCustomField) {
		this.isCustomField = isCustomField;
	}

	public void setIsIdField(String isIdField) {
		this.isIdField = isIdField;
	}

	public void setIsListViewEnabled(String isListViewEnabled) {
		this.isListViewEnabled = isListViewEnabled;
	}

	public void setIsPersonalizationEnabled(String isPersonalizationEnabled) {
		this.isPersonalizationEnabled = isPersonalizationEnabled;
	}

	public void setIsPopupEnabled(String isPopupEnabled) {
		this.isPopupEnabled = isPopupEnabled;
	}

	public void setIsPrimaryField(String isPrimaryField) {
		this.isPrimaryField = isPrimaryField;
	}

	public void setIsReadOnly(String isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public void setIsSearchEnabled(String isSearchEnabled) {
		this.isSearchEnabled = isSearchEnabled;
	}

	public void setIsSearchResultEnabled(String isSearchResultEnabled) {
		this.isSearchResultEnabled = isSearchResultEnabled;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setPopupId(int popupId) {
		this.popupId = popupId;
	}
}
