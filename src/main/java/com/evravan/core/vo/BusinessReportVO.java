/*
 * Holds one entry of the business report tree as a plain bean; each getter returns the value last
 * passed to its setter, unchanged. The entry links to other records only through the int ids
 * referenceId and parentId, which read 0 until set. Privileges arrive in two separate forms, a
 * RecordPrivilegeVO and a string-to-string map, and both are kept by reference rather than copied.
 */
package com.evravan.core.vo;

import java.util.Map;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name BusinessReportVO
 * @description An entry of the business report tree (BI_BUSINESS_REPORTS): a folder, a view or a dashboard,
 *              with the view or dashboard details shown in the tree.
 */
public class BusinessReportVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int businessReportId;
	private String type;
	private String name;
	private String displayName;
	/**
	 * referenceId and parentId are bare ints; nothing here checks that either names an existing
	 * record.
	 */
	private int referenceId;
	private int parentId;
	private String viewGUID;
	/**
	 * Kept as text rather than a date type, so no parsing or format check happens here and its
	 * format is whatever the caller stores.
	 */
	private String createdDate;
	private String viewChartType;
	/**
	 * isDeployed and deployStartUp are strings, not booleans; any value, null included, is
	 * accepted.
	 */
	private String isDeployed;
	private String deployStartUp;
	private RecordPrivilegeVO recordPrivilegeVO;
	/**
	 * The setter keeps the caller's map instance, so later changes to that map show here; it stays
	 * null until set.
	 */
	private Map<String, String> recordPrivatePrivilegeMap;

	public int getBusinessReportId() {
		return businessReportId;
	}

	public void setBusinessReportId(int businessReportId) {
		this.businessReportId = businessReportId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(int referenceId) {
		this.referenceId = referenceId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getViewGUID() {
		return viewGUID;
	}

	public void setViewGUID(String viewGUID) {
		this.viewGUID = viewGUID;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getViewChartType() {
		return viewChartType;
	}

	public void setViewChartType(String viewChartType) {
		this.viewChartType = viewChartType;
	}

	public String getIsDeployed() {
		return isDeployed;
	}

	public void setIsDeployed(String isDeployed) {
		this.isDeployed = isDeployed;
	}

	public String getDeployStartUp() {
		return deployStartUp;
	}

	public void setDeployStartUp(String deployStartUp) {
		this.deployStartUp = deployStartUp;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}

	public Map<String, String> getRecordPrivatePrivilegeMap() {
		return recordPrivatePrivilegeMap;
	}

	public void setRecordPrivatePrivilegeMap(Map<String, String> recordPrivatePrivilegeMap) {
		this.recordPrivatePrivilegeMap = recordPrivatePrivilegeMap;
	}
}
