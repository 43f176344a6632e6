/*
 * Holds one endpoint type as a plain bean; each getter returns the value last passed to its
 * setter. The flags isActive and isTemplateRequired are strings that accept any value, and the id
 * and display order are ints that read 0 until set.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name EndpointVO
 * @description An endpoint type (COR_ENDPOINTS).
 */
public class EndpointVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int endpointId;
	private String endpointName;
	private String fileName;
	private String isActive;
	/**
	 * A free string; no set of allowed values is enforced here.
	 */
	private String endpointType;
	private String isTemplateRequired;
	/**
	 * Stored as plain text; nothing here parses it or checks that it forms a valid address.
	 */
	private String launchMappingURL;
	private String module;
	/**
	 * An int reading 0 until set, so entries never given a value share 0; this class does no
	 * sorting itself.
	 */
	private int displayOrder;

	public int getEndpointId() {
		return endpointId;
	}

	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getEndpointType() {
		return endpointType;
	}

	public void setEndpointType(String endpointType) {
		this.endpointType = endpointType;
	}

	public String getIsTemplateRequired() {
		return isTemplateRequired;
	}

	public void setIsTemplateRequired(String isTemplateRequired) {
		this.isTemplateRequired = isTemplateRequired;
	}

	public String getLaunchMappingURL() {
		return launchMappingURL;
	}

	public void setLaunchMappingURL(String launchMappingURL) {
		this.launchMappingURL = launchMappingURL;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
}
