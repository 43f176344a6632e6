/*
 * A JPA entity for one row of COR_APP_CONNECTIONS: an application connection tied to an endpoint,
 * with active, source and destination flags, extract and loader date formats, and auto-retry
 * settings. Joined inheritance lets subclass entities keep their own columns in separate tables
 * that join this one on its key. Several fields are read-only Hibernate formulas: subqueries keyed
 * by this row's ENDPOINT_ID or DATA_MART_ID fill in the endpoint name and type, a data-mart
 * display name and three implementer class names when the row is loaded. The rest are plain
 * accessors.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * With JOINED inheritance, loading a subclass joins its table to this one on APP_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_APP_CONNECTIONS")
@Inheritance(strategy = InheritanceType.JOINED)
public class AppConnectionEO extends AppEO {
	
	/**
	 * The key is drawn from APP_CONNECTION_ID_SEQ through the generator named "generator". Being a
	 * primitive int, it reads 0 on a new instance until the entity is persisted.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "APP_CONNECTION_ID_SEQ")
	@Id
	@Column(name = "APP_CONNECTION_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int appConnectionId;
	@Column(name = "APP_CONNECTION_NAME")
	private String appConnectionName;
	@Column(name = "DISPLAY_NAME")
	private String displayName;
	@Column(name = "DESCRIPTION")
	private String description;
	/**
	 * The join key for four of the formulas below. A NULL in this column, or in any other column
	 * mapped to a primitive int, cannot be stored in the field, so Hibernate fails while loading
	 * that row.
	 */
	@Column(name = "ENDPOINT_ID")
	private int endpointId;
	@Column(name = "APPLICATION_NAME")
	private String applicationName;
	@Column(name = "IS_ACTIVE")
	private String isActive;
	@Column(name = "IS_SOURCE")
	private String isSource;
	@Column(name = "IS_DESTINATION")
	private String isDestination;
	@Column(name = "SPRINT_NAME")
	private String sprintName;
	/**
	 * Formula fields are evaluated by a subquery when the entity is loaded and are never written
	 * on insert or update. The unqualified ENDPOINT_ID refers to this entity's own column, so each
	 * one reads the endpoint row that matches this connection.
	 */
	@Formula("(SELECT ENDS.ENDPOINT_NAME FROM COR_ENDPOINTS ENDS WHERE ENDS.ENDPOINT_ID = ENDPOINT_ID)")
	private String endpointName;
	@Column(name = "DATA_MART_ID")
	private int dataMartId;
	/**
	 * A self-join: dataMartId names another row of this same table, and this field takes that
	 * row's display name. It is null when no row has that id.
	 */
	@Formula("(SELECT A.DISPLAY_NAME FROM COR_APP_CONNECTIONS A WHERE A.APP_CONNECTION_ID = DATA_MART_ID)")
	private String dataMartName;
	@Formula("(SELECT ENPT.ENDPOINT_TYPE FROM COR_ENDPOINTS ENPT WHERE ENPT.ENDPOINT_ID = ENDPOINT_ID)")
	private String endpointType;
	/**
	 * These three formulas read the same COR_APP_CONN_IMPLEMENTERS row for this endpoint, so that
	 * table must hold at most one row per ENDPOINT_ID, or the scalar subquery fails.
	 */
	@Formula("(SELECT CORIMP.IMPLEMENTER_CLASS_FOR_VO FROM COR_APP_CONN_IMPLEMENTERS CORIMP WHERE CORIMP.ENDPOINT_ID = ENDPOINT_ID)")
	private String implementerClassForVO;
	@Formula("(SELECT CORIMP.IMPLEMENTER_CLASS_FOR_EO FROM COR_APP_CONN_IMPLEMENTERS CORIMP WHERE CORIMP.ENDPOINT_ID = ENDPOINT_ID)")
	private String implementerClassForEO;
	@Formula("(SELECT CORIMP.IMPLEMENTER_CLASS_FOR_BUSINESS FROM COR_APP_CONN_IMPLEMENTERS CORIMP WHERE CORIMP.ENDPOINT_ID = ENDPOINT_ID)")
	private String implementerClassForBusiness;

	/**
	 * The date and timestamp formats are stored as plain strings; this entity does not parse or
	 * check them.
	 */
	@Column(name = "XTR_DATE_FORMAT")
	private String extractDateFormat;
	@Column(name = "XTR_TIMESTAMP_FORMAT")
	private String extractTimpstamFormat;
	@Column(name = "XTR_STRING_CDC_FORMAT")
	private String extractStringCdcFormat;
	@Column(name = "LDR_DATE_FORMAT")
	private String loaderDateFormat;
	@Column(name = "LDR_TIMESTAMP_FORMAT")
	private String loaderTimpstamFormat;
	/**
	 * A string flag that goes with the two int retry settings below; no check here links them.
	 */
	@Column(name = "IS_AUTO_RETRY_ENABLED")
	private String isAutoRetryEnabled;
	@Column(name = "AUTO_RETRY_ATTEMPTS")
	private int autoRetryAttempts;
	@Column(name = "AUTO_RETRY_INTERVAL")
	private int autoRetryInterval;
	
	/**
	 * Defaults to "N" on a new instance, so a row is inserted with "N" unless the setter runs
	 * first. Loading an existing row replaces the default with the stored value.
	 */
	@Column(name = "IS_META")
	private String isMeta = "N";
	
	@Column(name = "IS_SEEDED")
	private String isSeeded = "N";
	
	@Column(name = "IS_AUTO_RETRY_OVERRIDE_ENABLED")
	private String isAutoRetryOverrideEnabled;
	
	public int getAppConnectionId() {
		return appConnectionId;
	}
	public void setAppConnectionId(int appConnectionId) {
		this.appConnectionId = appConnectionId;
	}
	public String getAppConnectionName() {
		return appConnectionName;
	}
	public void setAppConnectionName(String appConnectionName) {
		this.appConnectionName = appConnectionName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getEndpointId() {
		return endpointId;
	}
	public void setEndpointId(int endpointId) {
		this.endpointId = endpointId;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getIsSource() {
		return isSource;
	}
	public void setIsSource(String isSource) {
		this.isSource = isSource;
	}
	public String getIsDestination() {
		return isDestination;
	}
	public void setIsDestination(String isDestination) {
		this.isDestination = isDestination;
	}
	public String getEndpointName() {
		return endpointName;
	}
	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
	}
	public int getDataMartId() {
		return dataMartId;
	}
	public void setDataMartId(int dataMartId) {
		this.dataMartId = dataMartId;
	}
	public String getDataMartName() {
		return dataMartName;
	}
	public void setDataMartName(String dataMartName) {
		this.dataMartName = dataMartName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getSprintName() {
		return sprintName;
	}
	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getEndpointType() {
		return endpointType;
	}
	public void setEndpointType(String endpointType) {
		this.endpointType = endpointType;
	}

	public String getImplementerClassForVO() {
		return this.implementerClassForVO;
	}

	public String getIsAutoRetryEnabled() {
		return isAutoRetryEnabled;
	}
	public void setIsAutoRetryEnabled(String isAutoRetryEnabled) {
		this.isAutoRetryEnabled = isAutoRetryEnabled;
	}
	public int getAutoRetryAttempts() {
		return autoRetryAttempts;
	}
	public void setAutoRetryAttempts(int autoRetryAttempts) {
		this.autoRetryAttempts = autoRetryAttempts;
	}
	public int getAutoRetryInterval() {
		return autoRetryInterval;
	}
	public void setAutoRetryInterval(int autoRetryInterval) {
		this.autoRetryInterval = autoRetryInterval;
	}
	/**
	 * Setters on formula fields change only the in-memory value; the database keeps whatever the
	 * subquery computes.
	 */
	public void setImplementerClassForVO(String implementerClassForVO) {
		this.implementerClassForVO = implementerClassForVO;
	}

	public String getImplementerClassForEO() {
		return this.implementerClassForEO;
	}

	public void setImplementerClassForEO(String implementerClassForEO) {
		this.implementerClassForEO = implementerClassForEO;
	}
	
	public String getImplementerClassForBusiness() {
		return implementerClassForBusiness;
	}

	public void setImplementerClassForBusiness(String implementerClassForBusiness) {
		this.implementerClassForBusiness = implementerClassForBusiness;
	}
	public String getExtractDateFormat() {
		return extractDateFormat;
	}
	public void setExtractDateFormat(String extractDateFormat) {
		this.extractDateFormat = extractDateFormat;
	}
	public String getExtractTimpstamFormat() {
		return extractTimpstamFormat;
	}
	public void setExtractTimpstamFormat(String extractTimpstamFormat) {
		this.extractTimpstamFormat = extractTimpstamFormat;
	}
	public String getExtractStringCdcFormat() {
		return extractStringCdcFormat;
	}
	public void setExtractStringCdcFormat(String extractStringCdcFormat) {
		this.extractStringCdcFormat = extractStringCdcFormat;
	}
	public String getLoaderDateFormat() {
		return loaderDateFormat;
	}
	public void setLoaderDateFormat(String loaderDateFormat) {
		this.loaderDateFormat = loaderDateFormat;
	}
	public String getLoaderTimpstamFormat() {
		return loaderTimpstamFormat;
	}
	public void setLoaderTimpstamFormat(String loaderTimpstamFormat) {
		this.loaderTimpstamFormat = loaderTimpstamFormat;
	}
	public String getIsMeta() {
		return isMeta;
	}
	public void setIsMeta(String isMeta) {
		this.isMeta = isMeta;
	}
	public String getIsSeeded() {
		return isSeeded;
	}
	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

	public String getIsAutoRetryOverrideEnabled() {
		return isAutoRetryOverrideEnabled;
	}
	public void setIsAutoRetryOverrideEnabled(String isAutoRetryOverrideEnabled) {
		this.isAutoRetryOverrideEnabled = isAutoRetryOverrideEnabled;
	}
	
	
}
