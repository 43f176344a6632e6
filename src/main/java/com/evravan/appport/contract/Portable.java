/*
 * Implementers are reached only through these methods. Each export overload picks the row by
 * versioning name, by numeric id, or by name plus object name, and returns a LinkedHashMap keyed
 * by PortationExportVO. Most export, import and validation methods come in two forms: one that
 * takes a transaction id and one that takes a Hibernate Session from the caller. fetch, fetchAll,
 * save and validate work on AppVO alone and take neither.
 */
package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name Portable
 * @description An object type that can be exported, versioned and imported (ported) between
 *              environments. The implementer class is named in COR_PORTABLE_OBJECTS. An export adds
 *              the object data (and its dependents) to the consolidated map, keyed by a
 *              PortationExportVO; an import recreates the object data from that payload. Variants
 *              taking a transaction id run on the session registered under it, so every object of
 *              one portation shares one transaction.
 */
public interface Portable {

	/**
	 * Every map parameter and return value is a LinkedHashMap, so exported entries are iterated in
	 * the order they were put. The last map is named individualImmediateDependentObjectsMap here
	 * and immediateDependentObjectsMap in some other overloads, but it sits in the same position.
	 */
	LinkedHashMap<PortationExportVO, Object> doExport(String transactionId, String objectDataName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> individualImmediateDependentObjectsMap) throws AppException;

	LinkedHashMap<PortationExportVO, Object> doExport(String transactionId, int objectDataId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException;

	/**
	 * The only export overload that also takes the object name, the only one declared to throw
	 * BusinessException, and it has no Session form.
	 */
	LinkedHashMap<PortationExportVO, Object> doExport(String transactionId, String objectDataName, String objectName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap)
			throws AppException, BusinessException;

	/**
	 * Same selection by versioning name as the transaction-id overload, but it runs on the session
	 * handed in.
	 */
	LinkedHashMap<PortationExportVO, Object> doExport(Session session, String objectDataName,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> individualImmediateDependentObjectsMap) throws AppException;

	LinkedHashMap<PortationExportVO, Object> doExport(Session session, int objectDataId,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException;

	/**
	 * Starts from an already loaded dbObject rather than a name or id, and unlike doExport it has
	 * only a transaction-id form.
	 */
	LinkedHashMap<PortationExportVO, Object> exportDependentObjects(String transactionId, Object dbObject,
			LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> portationParamMap,
			LinkedHashMap<PortationExportVO, Object> dependentObjectsMap,
			LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap) throws AppException;

	/**
	 * dbObject is the exported payload. loggedUserId and userProfileVO name the importing user,
	 * and dependentPortationImportVOList carries the import VOs of the dependents.
	 */
	PortationImportVO doImport(String transactionId, Object dbObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO,
			Map<String, Object> portationParamMap) throws AppException, BusinessException;

	PortationImportVO doImport(Session session, Object dbObject, PortationImportVO portationImportVO,
			List<PortationImportVO> dependentPortationImportVOList, int loggedUserId, UserProfileVO userProfileVO,
			Map<String, Object> portationParamMap) throws AppException, BusinessException;

	/**
	 * Takes and returns a MessageVO list, so one list can be passed through the validation of
	 * several objects.
	 */
	List<MessageVO> validateImport(String transactionId, Map<String, Object> portationParamMap,
			List<MessageVO> messageVOList) throws AppException, BusinessException;

	List<MessageVO> validateImport(Session session, Map<String, Object> portationParamMap,
			List<MessageVO> messageVOList) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int orgId) throws AppException;

	/**
	 * Adds a date argument, passed as a String, to the fetch(id, orgId) form.
	 */
	AppVO fetch(int id, int orgId, String date) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	/**
	 * Unlike the fetch methods, save and validate may throw BusinessException.
	 */
	AppVO save(AppVO appVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;
}
