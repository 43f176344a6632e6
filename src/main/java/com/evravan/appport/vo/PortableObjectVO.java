/*
 * Plain holder with no logic: identity and display text, an implementer class name, three bean
 * ids, three URLs, portableObjectAppendQuery, name keys with their lengths, and five text flags.
 * objectId is the only int and reads 0 when unset. The two Integer lengths stay null, and every
 * other property is a String that stays null until set.
 */
package com.evravan.appport.vo;

import java.io.Serializable;

/**
 * @name PortableObjectVO
 * @description Definition of one portable object type: a PFM_OBJECTS row joined to its
 *              COR_PORTABLE_OBJECTS row. Filled from the query rows by their column aliases
 *              (OBJECT_NAME fills objectName).
 */
public class PortableObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The object name is the key under which PortableObjectContract.getPortableObjectMap returns
	 * this VO.
	 */
	private String objectName;
	private int objectId;
	private String displayName;
	/**
	 * Class name of the Portable implementer for this object type, held as text; nothing here
	 * checks that it names a loadable class.
	 */
	private String implementerClass;
	/**
	 * Bean ids are held as text only; this class never resolves them to beans.
	 */
	private String versioningImplBeanId;
	private String portationImplBeanId;
	private String appShortCode;
	private String fileExtension;
	private String defaultDirPath;
	/**
	 * Held separately from portationImplBeanId, so the two may name different beans.
	 */
	private String importBeanId;
	/**
	 * Three independent URLs, a general one plus one before and one after the transaction; any of
	 * them may be null.
	 */
	private String backMappingUrl;
	private String titleKey;
	private String beforeTrxBackMappingUrl;
	private String afterTrxBackMappingUrl;
	/**
	 * Held verbatim as text; this class neither parses nor checks it.
	 */
	private String portableObjectAppendQuery;
	/**
	 * The flags are Strings, not booleans, so callers compare text and must treat null as a
	 * possible value.
	 */
	private String isPostPortableProcessReq;
	/**
	 * versioningNameKey pairs with versioningNameLength, and displayNameKey with
	 * displayNameLength.
	 */
	private String versioningNameKey;
	private String displayNameKey;
	/**
	 * Integer rather than int, so a missing length stays null; unboxing it into an int without a
	 * null check throws NullPointerException.
	 */
	private Integer versioningNameLength;
	private Integer displayNameLength;
	private String isExportable;
	private String isSprintBased;
	private String isThreadProcessEnabled;
	private String isParallelProcessEnabled;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getImplementerClass() {
		return implementerClass;
	}

	public void setImplementerClass(String implementerClass) {
		this.implementerClass = implementerClass;
	}

	public String getVersioningImplBeanId() {
		return versioningImplBeanId;
	}

	public void setVersioningImplBeanId(String versioningImplBeanId) {
		this.versioningImplBeanId = versioningImplBeanId;
	}

	public String getPortationImplBeanId() {
		return portationImplBeanId;
	}

	public void setPortationImplBeanId(String portationImplBeanId) {
		this.portationImplBeanId = portationImplBeanId;
	}

	public String getAppShortCode() {
		return appShortCode;
	}

	public void setAppShortCode(String appShortCode) {
		this.appShortCode = appShortCode;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getDefaultDirPath() {
		return defaultDirPath;
	}

	public void setDefaultDirPath(String defaultDirPath) {
		this.defaultDirPath = defaultDirPath;
	}

	public String getImportBeanId() {
		return importBeanId;
	}

	public void setImportBeanId(String importBeanId) {
		this.importBeanId = importBeanId;
	}

	public String getBackMappingUrl() {
		return backMappingUrl;
	}

	public void setBackMappingUrl(String backMappingUrl) {
		this.backMappingUrl = backMappingUrl;
	}

	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public String getBeforeTrxBackMappingUrl() {
		return beforeTrxBackMappingUrl;
	}

	public void setBeforeTrxBackMappingUrl(String beforeTrxBackMappingUrl) {
		this.beforeTrxBackMappingUrl = beforeTrxBackMappingUrl;
	}

	public String getAfterTrxBackMappingUrl() {
		return afterTrxBackMappingUrl;
	}

	public void setAfterTrxBackMappingUrl(String afterTrxBackMappingUrl) {
		this.afterTrxBackMappingUrl = afterTrxBackMappingUrl;
	}

	public String getPortableObjectAppendQuery() {
		return portableObjectAppendQuery;
	}

	public void setPortableObjectAppendQuery(String portableObjectAppendQuery) {
		this.portableObjectAppendQuery = portableObjectAppendQuery;
	}

	public String getIsPostPortableProcessReq() {
		return isPostPortableProcessReq;
	}

	public void setIsPostPortableProcessReq(String isPostPortableProcessReq) {
		this.isPostPortableProcessReq = isPostPortableProcessReq;
	}

	public String getVersioningNameKey() {
		return versioningNameKey;
	}

	public void setVersioningNameKey(String versioningNameKey) {
		this.versioningNameKey = versioningNameKey;
	}

	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public void setDisplayNameKey(String displayNameKey) {
		this.displayNameKey = displayNameKey;
	}

	public Integer getVersioningNameLength() {
		return versioningNameLength;
	}

	public void setVersioningNameLength(Integer versioningNameLength) {
		this.versioningNameLength = versioningNameLength;
	}

	public Integer getDisplayNameLength() {
		return displayNameLength;
	}

	public void setDisplayNameLength(Integer displayNameLength) {
		this.displayNameLength = displayNameLength;
	}

	public String getIsExportable() {
		return isExportable;
	}

	public void setIsExportable(String isExportable) {
		this.isExportable = isExportable;
	}

	public String getIsSprintBased() {
		return isSprintBased;
	}

	public void setIsSprintBased(String isSprintBased) {
		this.isSprintBased = isSprintBased;
	}

	public String getIsThreadProcessEnabled() {
		return isThreadProcessEnabled;
	}

	public void setIsThreadProcessEnabled(String isThreadProcessEnabled) {
		this.isThreadProcessEnabled = isThreadProcessEnabled;
	}

	public String getIsParallelProcessEnabled() {
		return isParallelProcessEnabled;
	}

	public void setIsParallelProcessEnabled(String isParallelProcessEnabled) {
		this.isParallelProcessEnabled = isParallelProcessEnabled;
	}
}
