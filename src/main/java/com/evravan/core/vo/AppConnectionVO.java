package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name AppConnectionVO
 * @description An app connection of any endpoint (COR_APP_CONNECTIONS); the endpoint-specific VOs extend it.
 *              connectionType carries the roles picked on the form ("source", "destination").
 */
public class AppConnectionVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive int, so a connection that has not been saved carries 0.
	 */
	private int appConnectionId;
	private String appConnectionName;
	private String description;
	private int endpointId;
	private String applicationName;
	private String isActive;
	private String isSource;
	private String isDestination;
	/**
	 * Matches an EndpointEnum constant name such as "POSTGRESQL". The match uses toString(), so
	 * spelling and case must agree.
	 */
	private String endpointName;
	private int dataMartId;
	private String dataMartName;
	private String displayName;
	private String sprintName;
	private String endpointType;
	private String implementerClassForVO;
	private String isAutoRetryEnabled;
	/**
	 * This is a primitive int, so it reads 0 when nothing set it.
	 */
	private int autoRetryAttempts;
	/**
	 * Also starts at 0. The VO does not check its range or unit.
	 */
	private int autoRetryInterval;
	private String implementerClassForEO;
	private String implementerClassForBusiness;
	private String extractDateFormat;
	/**
	 * The spelling "Timpstam" is part of the accessor names. Anything that binds this field by
	 * property name must use the same spelling.
	 */
	private String extractTimpstamFormat;
	private String extractStringCdcFormat;
	private String loaderDateFormat;
	/**
	 * Spelled the same way as extractTimpstamFormat. Binding by property name follows this
	 * spelling.
	 */
	private String loaderTimpstamFormat;
	/** "N" unless set, as in AppConnectionEO: a new connection is neither meta nor seeded. */
	private String isMeta = "N";
	/**
	 * Like isMeta, starts as "N", so a VO built for a new connection is never marked seeded unless
	 * set.
	 */
	private String isSeeded = "N";
	private String isAutoRetryOverrideEnabled;
	/**
	 * The roles picked on the form, for example {"source", "destination"}. It is null when nothing
	 * was picked.
	 */
	private String[] connectionType;
	private String testConnectionStatus;
	/**
	 * Null unless set. Code reading privileges has to handle a VO that carries none.
	 */
	private RecordPrivilegeVO recordPrivilegeVO;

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
		return implementerClassForVO;
	}

	public void setImplementerClassForVO(String implementerClassForVO) {
		this.implementerClassForVO = implementerClassForVO;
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

	public String getImplementerClassForEO() {
		return implementerClassForEO;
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

	/**
	 * Returns the held array itself, so writes to it change this VO.
	 */
	public String[] getConnectionType() {
		return connectionType;
	}

	/**
	 * Keeps the caller's array, not a copy, so later writes to that array show here.
	 */
	public void setConnectionType(String[] connectionType) {
		this.connectionType = connectionType;
	}

	public String getTestConnectionStatus() {
		return testConnectionStatus;
	}

	public void setTestConnectionStatus(String testConnectionStatus) {
		this.testConnectionStatus = testConnectionStatus;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
