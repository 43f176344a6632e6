/*
 * Gathers the inputs and outputs of one check-out or import run into a single mutable holder.
 * Getters hand out the stored collections themselves, so a caller that adds an error or a skipped
 * object changes this holder's state directly. clone() gives each parallel task a holder that
 * shares every reference except a fresh parameter map, so the error maps, skip lists, loggers,
 * session and connection stay common to all tasks.
 */
package com.evravan.appport.vo;

import com.evravan.appplatform.logs.AppLogger;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name VersionerHelperVO
 * @description Everything one check-out or import run hands to VersionerHelper (serial, thread or
 *              parallel mode): the consolidated map and the import parameters, the portable object
 *              definitions, the user, the loggers, the session and versioning connection, and the
 *              maps that collect errors. The session, JDBC connection and loggers are live
 *              resources and are not serialised.
 */
public class VersionerHelperVO implements Serializable, Cloneable {

	/**
	 * Fixed version id; the transient fields below are left out of the serialised form and come
	 * back null.
	 */
	private static final long serialVersionUID = 1L;

	private VersioningVO versioningVO;
	/**
	 * Declared as LinkedHashMap, not Map, so iteration follows insertion order and the setter only
	 * accepts an ordered map.
	 */
	private LinkedHashMap<PortationExportVO, Object> consolidateMap;
	/**
	 * Keyed by PortationExportVO instances, so lookups rely on that type's equals and hashCode.
	 */
	private Map<PortationExportVO, PortationImportVO> newParameterMap;
	private Map<String, PortableObjectVO> portableObjectMap;
	private UserProfileVO userProfileVO;
	private Map<String, List<String>> objectDataGuidForPortationObjectValidationMap;
	/**
	 * Transient: after deserialisation this is null and must be set again before logging.
	 */
	private transient AppLogger portationLogger;
	private transient AppLogger checkOutErrorLogger;
	private Map<String, Object> logTreeParamMap;
	private Map<String, Object> errorLogTreeParamMap;
	/**
	 * Transient, like the connection below; a clone refers to the very same session and
	 * connection.
	 */
	private transient Session session;
	private transient Connection oracleConnection;
	private PortationExportVO portationExportVO1;
	private String appShortCode;
	private String transactionId;
	/**
	 * Primitive, so 0 when never set; the same holds for versioningConnectionId.
	 */
	private int portationTransactionId;
	/**
	 * A clone shares this map and the skipped list below with its source, so entries one task adds
	 * are seen through every holder cloned from the same source.
	 */
	private Map<String, String> erroredObjectMap;
	private List<String> skippedObjectList;
	private AppConnectionVO appConnectionVO;
	/**
	 * Unlike parameterMap, this map is not copied by clone(), so every task reads and writes the
	 * same instance.
	 */
	private Map<String, Object> portationParamMap;
	/**
	 * Set independently of portationTypeImport; this class does not keep the text and the flag in
	 * agreement.
	 */
	private String portationType;
	private boolean portationTypeImport;
	private Map<String, Object> parameterMap;
	private Map<String, String> portableObjectsTableMap;
	/**
	 * This flag and parallelProcessEnabled are independent; nothing here forbids both being true
	 * or gives either precedence.
	 */
	private boolean threadProcessEnabled;
	private boolean parallelProcessEnabled;
	private int versioningConnectionId;

	public VersioningVO getVersioningVO() {
		return versioningVO;
	}

	public void setVersioningVO(VersioningVO versioningVO) {
		this.versioningVO = versioningVO;
	}

	/**
	 * Returns the stored map itself, not a copy; changes made through it change this holder.
	 */
	public LinkedHashMap<PortationExportVO, Object> getConsolidateMap() {
		return consolidateMap;
	}

	public void setConsolidateMap(LinkedHashMap<PortationExportVO, Object> consolidateMap) {
		this.consolidateMap = consolidateMap;
	}

	public Map<PortationExportVO, PortationImportVO> getNewParameterMap() {
		return newParameterMap;
	}

	public void setNewParameterMap(Map<PortationExportVO, PortationImportVO> newParameterMap) {
		this.newParameterMap = newParameterMap;
	}

	public Map<String, PortableObjectVO> getPortableObjectMap() {
		return portableObjectMap;
	}

	public void setPortableObjectMap(Map<String, PortableObjectVO> portableObjectMap) {
		this.portableObjectMap = portableObjectMap;
	}

	public UserProfileVO getUserProfileVO() {
		return userProfileVO;
	}

	public void setUserProfileVO(UserProfileVO userProfileVO) {
		this.userProfileVO = userProfileVO;
	}

	public Map<String, List<String>> getObjectDataGuidForPortationObjectValidationMap() {
		return objectDataGuidForPortationObjectValidationMap;
	}

	public void setObjectDataGuidForPortationObjectValidationMap(Map<String, List<String>> objectDataGuidForPortationObjectValidationMap) {
		this.objectDataGuidForPortationObjectValidationMap = objectDataGuidForPortationObjectValidationMap;
	}

	public AppLogger getPortationLogger() {
		return portationLogger;
	}

	public void setPortationLogger(AppLogger portationLogger) {
		this.portationLogger = portationLogger;
	}

	public AppLogger getCheckOutErrorLogger() {
		return checkOutErrorLogger;
	}

	public void setCheckOutErrorLogger(AppLogger checkOutErrorLogger) {
		this.checkOutErrorLogger = checkOutErrorLogger;
	}

	public Map<String, Object> getLogTreeParamMap() {
		return logTreeParamMap;
	}

	public void setLogTreeParamMap(Map<String, Object> logTreeParamMap) {
		this.logTreeParamMap = logTreeParamMap;
	}

	public Map<String, Object> getErrorLogTreeParamMap() {
		return errorLogTreeParamMap;
	}

	public void setErrorLogTreeParamMap(Map<String, Object> errorLogTreeParamMap) {
		this.errorLogTreeParamMap = errorLogTreeParamMap;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Connection getOracleConnection() {
		return oracleConnection;
	}

	public void setOracleConnection(Connection oracleConnection) {
		this.oracleConnection = oracleConnection;
	}

	public PortationExportVO getPortationExportVO1() {
		return portationExportVO1;
	}

	public void setPortationExportVO1(PortationExportVO portationExportVO1) {
		this.portationExportVO1 = portationExportVO1;
	}

	public String getAppShortCode() {
		return appShortCode;
	}

	public void setAppShortCode(String appShortCode) {
		this.appShortCode = appShortCode;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public int getPortationTransactionId() {
		return portationTransactionId;
	}

	public void setPortationTransactionId(int portationTransactionId) {
		this.portationTransactionId = portationTransactionId;
	}

	public Map<String, String> getErroredObjectMap() {
		return erroredObjectMap;
	}

	public void setErroredObjectMap(Map<String, String> erroredObjectMap) {
		this.erroredObjectMap = erroredObjectMap;
	}

	public List<String> getSkippedObjectList() {
		return skippedObjectList;
	}

	public void setSkippedObjectList(List<String> skippedObjectList) {
		this.skippedObjectList = skippedObjectList;
	}

	public AppConnectionVO getAppConnectionVO() {
		return appConnectionVO;
	}

	public void setAppConnectionVO(AppConnectionVO appConnectionVO) {
		this.appConnectionVO = appConnectionVO;
	}

	public Map<String, Object> getPortationParamMap() {
		return portationParamMap;
	}

	public void setPortationParamMap(Map<String, Object> portationParamMap) {
		this.portationParamMap = portationParamMap;
	}

	public String getPortationType() {
		return portationType;
	}

	public void setPortationType(String portationType) {
		this.portationType = portationType;
	}

	public boolean isPortationTypeImport() {
		return portationTypeImport;
	}

	public void setPortationTypeImport(boolean portationTypeImport) {
		this.portationTypeImport = portationTypeImport;
	}

	public Map<String, Object> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, Object> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public Map<String, String> getPortableObjectsTableMap() {
		return portableObjectsTableMap;
	}

	public void setPortableObjectsTableMap(Map<String, String> portableObjectsTableMap) {
		this.portableObjectsTableMap = portableObjectsTableMap;
	}

	public boolean isThreadProcessEnabled() {
		return threadProcessEnabled;
	}

	public void setThreadProcessEnabled(boolean threadProcessEnabled) {
		this.threadProcessEnabled = threadProcessEnabled;
	}

	public boolean isParallelProcessEnabled() {
		return parallelProcessEnabled;
	}

	public void setParallelProcessEnabled(boolean parallelProcessEnabled) {
		this.parallelProcessEnabled = parallelProcessEnabled;
	}

	public int getVersioningConnectionId() {
		return versioningConnectionId;
	}

	public void setVersioningConnectionId(int versioningConnectionId) {
		this.versioningConnectionId = versioningConnectionId;
	}

	/**
	 * Copy for one task of a parallel check-out. The copy gets its own parameter map, because each
	 * task puts the object it works on into that map ("PortationExportVO") before checking it out;
	 * every other value is shared with this VO.
	 */
	@Override
	public VersionerHelperVO clone() {
		VersionerHelperVO versionerHelperVO = null;
		try {
			// Object.clone copies every field by reference, including the transient ones, so the
			// copy starts with the live session, connection and loggers.
			versionerHelperVO = (VersionerHelperVO) super.clone();
		} catch (CloneNotSupportedException exception) {
			// Cannot happen while the class implements Cloneable; wrapping it lets clone() declare
			// no checked exception.
			throw new IllegalStateException(exception);
		}
		// A null map stays null in the copy, so a task that needs to put into it must create one
		// first.
		if (parameterMap != null) {
			// Only the top level is copied: the copy is always a HashMap, so any insertion order
			// of the source is not kept, and its values are the same objects. For example, with
			// source {a=1}, a task puts "PortationExportVO"=x into its copy and the source still
			// holds only {a=1}.
			versionerHelperVO.parameterMap = new HashMap<>(parameterMap);
		}
		return versionerHelperVO;
	}
}
