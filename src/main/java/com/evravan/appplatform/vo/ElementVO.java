package com.evravan.appplatform.vo;

import java.io.Serializable;

/**
 * @name ElementVO
 * @description One element of a SOAP message as read from its schema: name, type, XPath, sample
 *              data and whether it is mandatory or carries default data.
 */
public class ElementVO implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String elementName;
	private String elementType;
	private String typeString;
	private String xpath;
	/**
	 * Sample data is kept as text whatever the element type is.
	 */
	private String data;
	/**
	 * Both flags read false until set, so an element counts as optional and without default data
	 * unless told otherwise.
	 */
	private boolean mandatory;
	private boolean hasDefaultData;

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setHasDefaultData(boolean hasDefaultData) {
		this.hasDefaultData = hasDefaultData;
	}
}
