package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name BusinessReportEO
 * @description One entry of the business report tree, in BI_BUSINESS_REPORTS: a folder
 *              (TYPE 'folder'), a view (TYPE 'view', REFERENCE_ID = BI_VIEWS.VIEW_ID) or a
 *              dashboard (TYPE 'DSB', REFERENCE_ID = BI_DASHBOARDS.DASHBOARD_ID), placed under the
 *              folder PARENT_ID (0 for the home directory).
 */
@Entity
@Table(name = "BI_BUSINESS_REPORTS")
public class BusinessReportEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * BusinessReportDAO also inserts rows with raw SQL taking the next value of the same sequence.
	 */
	@SequenceGenerator(name = "businessReportGenerator", sequenceName = "BUSINESS_REPORT_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "businessReportGenerator")
	@Column(name = "BUSINESS_REPORT_ID")
	private int businessReportId;

	/**
	 * Holds 'folder', 'view' or 'DSB', cased exactly as written here, since the three values
	 * differ in case.
	 */
	@Column(name = "TYPE")
	private String type;

	@Column(name = "NAME")
	private String name;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	/**
	 * Points into BI_VIEWS or BI_DASHBOARDS depending on TYPE, so it is only meaningful when read
	 * together with TYPE.
	 */
	@Column(name = "REFERENCE_ID")
	private int referenceId;

	/**
	 * A value of 0 places the entry in the home directory. Any other value is the key of the
	 * folder entry that holds it.
	 */
	@Column(name = "PARENT_ID")
	private int parentId;

	/**
	 * GUID of the BI_VIEWS row for a view entry.
	 */
	@Column(name = "VIEW_GUID")
	private String viewGUID;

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
}
