/*
 * Maps COR_ENDPOINTS rows to an endpoint entity with a name, file name, type, display order and
 * text flags. Two more values, launchMappingURL and module, are read by Hibernate from
 * COR_APP_CONN_IMPLEMENTERS by matching ENDPOINT_NAME. The key has no generator, so callers supply
 * it.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "COR_ENDPOINTS")
public class EndpointEO extends AppEO {

	/**
	 * With no generator, the caller must set a unique id before persisting.
	 */
	@Id
	@Column(name = "ENDPOINT_ID")
	private int endpointId;

	/**
	 * ENDPOINT_NAME is the match value for both formulas below, so changing it updates them only
	 * after the entity is loaded again.
	 */
	@Column(name = "ENDPOINT_NAME")
	private String endpointName;

	@Column(name = "FILE_NAME")
	private String fileName;

	@Column(name = "IS_ACTIVE")
	private String isActive;

	@Column(name = "ENDPOINT_TYPE")
	private String endpointType;

	@Column(name = "IS_RDBMS")
	private String isRDBMS;

	@Column(name = "IS_TEMPLATE_REQUIRED")
	private String isTemplateRequired;

	/**
	 * Hibernate qualifies the bare ENDPOINT_NAME with this entity's alias, so the subquery picks
	 * implementer rows by this endpoint's name. If no row matches, the value is null, and if more
	 * than one matches, the database rejects the load.
	 */
	@Formula("(SELECT CONN_IMP.LAUNCH_MAPPING_URL FROM COR_APP_CONN_IMPLEMENTERS CONN_IMP "
			+ "WHERE CONN_IMP.ENDPOINT_NAME=ENDPOINT_NAME)")
	private String launchMappingURL;

	@Formula("(SELECT CONN_IMP.MODULE FROM COR_APP_CONN_IMPLEMENTERS CONN_IMP "
			+ "WHERE CONN_IMP.ENDPOINT_NAME=ENDPOINT_NAME)")
	private String module;

	/**
	 * This is a primitive int, so an order that is never set saves as 0.
	 */
	@Column(name = "DISPLAY_ORDER")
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

	/**
	 * Hibernate never writes formula values, so this setter and setModule change only the
	 * in-memory copy.
	 */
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
