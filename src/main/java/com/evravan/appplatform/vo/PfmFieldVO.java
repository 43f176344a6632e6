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
	private String dataType;
	private String fieldType;
	private String style;
	private String options;
	private String optionValue;
	private String optionSelectedValue;
	private String returnField;
	private String methodArguments;
	private String callBackDefinition;
	private byte[] callBack;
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

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptionSelectedValue() {
		return optionSelectedValue;
	}

	public void setOptionSelectedValue(String optionSelectedValue) {
		this.optionSelectedValue = optionSelectedValue;
	}

	public String getReturnField() {
		return returnField;
	}

	public void setReturnField(String returnField) {
		this.returnField = returnField;
	}

	public String getMethodArguments() {
		return methodArguments;
	}

	public void setMethodArguments(String methodArguments) {
		this.methodArguments = methodArguments;
	}

	public String getCallBackDefinition() {
		return callBackDefinition;
	}

	public void setCallBackDefinition(String callBackDefinition) {
		this.callBackDefinition = callBackDefinition;
	}

	public byte[] getCallBack() {
		return callBack;
	}

	public void setCallBack(byte[] callBack) {
		this.callBack = callBack;
	}

	public String getIsCustomField() {
		return isCustomField;
	}

	public void setIsCustomField(String isCustomField) {
		this.isCustomField = isCustomField;
	}

	public String getIsIdField() {
		return isIdField;
	}

	public void setIsIdField(String isIdField) {
		this.isIdField = isIdField;
	}

	public String getIsListViewEnabled() {
		return isListViewEnabled;
	}

	public void setIsListViewEnabled(String isListViewEnabled) {
		this.isListViewEnabled = isListViewEnabled;
	}

	public String getIsPersonalizationEnabled() {
		return isPersonalizationEnabled;
	}

	public void setIsPersonalizationEnabled(String isPersonalizationEnabled) {
		this.isPersonalizationEnabled = isPersonalizationEnabled;
	}

	public String getIsPopupEnabled() {
		return isPopupEnabled;
	}

	public void setIsPopupEnabled(String isPopupEnabled) {
		this.isPopupEnabled = isPopupEnabled;
	}

	public String getIsPrimaryField() {
		return isPrimaryField;
	}

	public void setIsPrimaryField(String isPrimaryField) {
		this.isPrimaryField = isPrimaryField;
	}

	public String getIsReadOnly() {
		return isReadOnly;
	}

	public void setIsReadOnly(String isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(String isRequired) {
		this.isRequired = isRequired;
	}

	public String getIsSearchEnabled() {
		return isSearchEnabled;
	}

	public void setIsSearchEnabled(String isSearchEnabled) {
		this.isSearchEnabled = isSearchEnabled;
	}

	public String getIsSearchResultEnabled() {
		return isSearchResultEnabled;
	}

	public void setIsSearchResultEnabled(String isSearchResultEnabled) {
		this.isSearchResultEnabled = isSearchResultEnabled;
	}

	public String getIsUnique() {
		return isUnique;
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

	public int getPopupId() {
		return popupId;
	}

	public void setPopupId(int popupId) {
		this.popupId = popupId;
	}
}
