/*
 * Exports a template object and describes the values a user must fill in to import it. A database
 * transaction is begun and the named object's Portable implementation is loaded by reflection. It
 * exports the object and its dependants into an ordered map keyed by PortationExportVO, and its
 * doOperations step then transforms that map. The map is serialized to a per-user file, and its
 * parameters are turned into JSON for the client. Transactions are tracked by a string id that
 * later calls use to commit or roll back sessions on this node and on other nodes named by app
 * short codes. After an import, the post-activity methods fetch each dependent object's content
 * and call its success or error hook.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appport.business.PortableObject;
import com.evravan.appport.business.Versioner;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseSession;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.DistributedTransaction;
import com.evravan.base.db.DistributedTransactionImpl;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.ObjectUtils;
import com.evravan.core.business.AppConnectionFactory;
import com.evravan.core.business.UserInputParam;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Has no fields, so each call works only on its arguments and on sessions looked up by transaction
 * id.
 */
public final class PortUtil {
	
	
	/**
	 * Runs the export side in order: build the consolidated map inside its own transaction, write
	 * it to the user's file, then describe its parameters as JSON. The result adds the object's
	 * back-mapping URLs and title key, but only when objectName is in portableObjectMap. It also
	 * adds the caller's id and GUID and a fixed PortationType of templateObject.
	 */
	public String doTemplatePort(int objectDataId, String objectDataGUID, String objectName, String importType, String inputContentJson, UserProfileVO userProfileVO, Map<String, PortableObjectVO> portableObjectMap)
			throws AppException, BusinessException {
		String jsonString = "";
		JSONObject jsonObject = null;
		PortableObjectVO portableObjectVO = null;
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = null;
		
		try {
			// This overload owns the transaction, so by the time the map comes back the
			// transaction has already been committed or rolled back.
			consolidatedMap = getConsolidatedMap(objectDataId, objectDataGUID,objectName, inputContentJson, userProfileVO, portableObjectMap);
			// getImportingObjectParams clears the dependent maps on the map's keys, so the file is
			// written first to keep them in the serialized copy.
			writeMapTOFile(consolidatedMap, userProfileVO);
			// parameterVOMappping is passed as null, so the result has no commonParamterValueMap
			// and specific imports record no mapped values.
			jsonString = getImportingObjectParams(importType, consolidatedMap, null, userProfileVO);
			portableObjectVO = portableObjectMap.get(objectName);
			// The returned JSON is parsed again so keys can be added; with org.json, putting a
			// null URL or title removes that key rather than storing null.
			jsonObject = new JSONObject(jsonString);
			if (portableObjectVO != null) {
				jsonObject.put("backMappingUrl", portableObjectVO.getBackMappingUrl());
				jsonObject.put("afterTrxBackMappingUrl", portableObjectVO.getAfterTrxBackMappingUrl());
				jsonObject.put("beforeTrxBackMappingUrl", portableObjectVO.getBeforeTrxBackMappingUrl());
				jsonObject.put("titleKey", portableObjectVO.getTitleKey());
				
			}
			jsonObject.put("objectDataId", objectDataId);
			jsonObject.put("objectDataGUID", objectDataGUID);
			jsonObject.put("PortationType", "templateObject");
		}  catch (BusinessException exception) {
	            // BusinessException and AppException pass through unchanged, so callers only ever
	            // see these two checked types.
	            throw exception;
	        } catch (AppException exception) {
	            throw exception;
	        }  catch (Exception exception) {
			// Any other exception, such as a JSONException from parsing jsonString, is wrapped
			// with this class and method name.
			throw new AppException("PortUtil", "doTemplatePort", exception.getMessage(), exception);
		}
		return jsonObject.toString();
	}
	
	
	/**
	 * Wraps the transactional overload of getConsolidatedMap in a transaction begun for the user's
	 * org. It frames the parameter map and exports. In the finally block it commits when every
	 * step succeeded and rolls back otherwise.
	 */
	public LinkedHashMap<PortationExportVO, Object> getConsolidatedMap(final int objectDataId, final String objectDataGUID, final String objectName,
			final String inputContentJson,
			UserProfileVO userProfileVO, final Map<String, PortableObjectVO> portableObjectMap) throws AppException, BusinessException {
		boolean transactionStatus = false;
		int orgId = 0;
		String transactionId = "";
		Map<String, Object> portationParamMap = null;
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = null;
		try {
			orgId = userProfileVO.getOrgId();
			// The returned id is the handle later calls use to find this transaction's session; if
			// beginning fails, the id stays empty and that empty string is what the finally block
			// passes to rollbackAndClose.
			transactionId = beginPortTransaction(orgId);
			portationParamMap = framePortationParamMap(objectDataId, objectDataGUID, objectName, inputContentJson, userProfileVO);
			consolidatedMap = getConsolidatedMap(transactionId, portationParamMap, portableObjectMap);
			// Set only after the export and doOperations both return, so any exception leaves it
			// false and the finally block rolls back.
			transactionStatus = true;
		} catch(BusinessException exception) {
            transactionStatus = false;
            throw exception;
        } catch (AppException exception) {
        	transactionStatus = false;
            throw exception;
        } catch (Exception exception) {
        	transactionStatus = false;
			throw new AppException("PortUtil", "getConsolidatedMap", exception.getMessage(), exception);
		} finally {
			// Runs on success and failure alike; no logger is passed, so only the transaction is
			// ended, and an exception thrown here replaces any exception already propagating.
			closeOpenSessions(transactionStatus, transactionId, null);
		}
		return consolidatedMap;
	}
	
	/**
	 * Creates a fresh instance of the implementer class recorded for objectName; a missing entry,
	 * an unknown class or a failed construction all surface as AppException.
	 */
	public Portable getPortableObject(final String objectName, Map<String, PortableObjectVO> portableObjectMap) throws AppException {
		Portable portable = null;
		PortableObjectVO portableObjectVO = null;
		try {
			portableObjectVO = portableObjectMap.get(objectName);
			portable = ((Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance());
		} catch(Exception exception) {
                throw new AppException("PortUtil", "getPortableObject", exception.getMessage(), exception);
            }
		return portable;
	}
	
	
	/**
	 * Builds the ordered parameter map that the export and doOperations steps read by key. The
	 * origin transaction id prefers the numeric id. For objectDataId 42 and objectName report it
	 * is 42_report; for objectDataId 0 and GUID ab12 it is ab12_report.
	 */
	public Map<String, Object> framePortationParamMap(int objectDataId, String objectDataGUID, String objectName, String inputContentJson, UserProfileVO userProfileVO) throws AppException {
		String portationTransactionId = "";
		Map<String, Object> portationParamMap = null;
		try {
			// Only a positive id is used; zero or a negative id falls back to the GUID even when
			// the GUID is null, which gives null_ followed by the object name.
			if(objectDataId > 0) {
				portationTransactionId = objectDataId + "_" + objectName;
			} else {
				portationTransactionId = objectDataGUID + "_" + objectName;
			}
			portationParamMap = new LinkedHashMap<>();
			portationParamMap.put("objectName" , objectName);
			portationParamMap.put("objectDataId" , objectDataId);
			portationParamMap.put("objectDataGUID" , objectDataGUID);
			portationParamMap.put("userProfileVO" , userProfileVO);
			portationParamMap.put("portationType", "templateObject");
			portationParamMap.put("inputContentJson" , inputContentJson);
			portationParamMap.put("originPortationTransactionId", portationTransactionId);
		} catch (Exception exception) {
			throw new AppException("PortUtil", "framePortationParamMap", exception.getMessage(), exception);
		}
		return portationParamMap;
	}
	
	
	
	/**
	 * Reads objectName, objectDataId, objectDataGUID and userProfileVO back from the map built by
	 * framePortationParamMap, so those keys must be present with those types. The export result
	 * then goes through doOperations of the same object's Portable, and whatever that returns
	 * replaces the map.
	 */
	public LinkedHashMap<PortationExportVO, Object> getConsolidatedMap(final String databaseTransactionId,
			final Map<String, Object> portationParamMap, final Map<String, PortableObjectVO> portableObjectMap) throws AppException,
			BusinessException {
		int objectDataId = 0;
		String objectName = "";
		String objectDataGUID = "";
		UserProfileVO userProfileVO = null;
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = null;
		try {
			objectName = (String) portationParamMap.get("objectName");
			// The cast to int unboxes an Integer, so a missing objectDataId entry throws here and
			// is wrapped as AppException.
			objectDataId = (int) portationParamMap.get("objectDataId");
			objectDataGUID = (String) portationParamMap.get("objectDataGUID");
			userProfileVO = (UserProfileVO) portationParamMap.get("userProfileVO");
			// A null logger is passed, so the log calls inside doExport get no logger from this
			// path.
			consolidatedMap = doExport(portableObjectMap, portationParamMap, databaseTransactionId, objectName, objectDataId,
					objectDataGUID, userProfileVO.getUserId(), null);
			// doOperations works on the fully exported map, including entries the implementer
			// added for dependants.
			consolidatedMap = callDoOperations(databaseTransactionId, portationParamMap, portableObjectMap, consolidatedMap);
		} catch (BusinessException exception) {
            throw exception;
        } catch (AppException exception) {
            throw exception;
        } catch (Exception exception) {
			throw new AppException("PortUtil", "getConsolidatedMap", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}
	
	/**
	 * Makes a new Portable instance for the object rather than reusing the one doExport used. It
	 * then invokes that instance's doOperations with the transaction id, the current map and the
	 * parameter map. Whatever doOperations returns, null included, becomes the result.
	 */
	public LinkedHashMap<PortationExportVO, Object> callDoOperations(final String databaseTransactionId,
			final Map<String, Object> portationParamMap, final Map<String, PortableObjectVO> portableObjectMap, LinkedHashMap<PortationExportVO, Object> consolidatedMap) 
					throws AppException, BusinessException {
		String objectName = "";
		Portable portable = null;
		try {
			objectName = (String) portationParamMap.get("objectName");
			portable = getPortableObject(objectName, portableObjectMap);
			// The argument order must match the implementer's doOperations, because MethodUtils
			// picks the method by name and by argument types compatible with these values.
			consolidatedMap = (LinkedHashMap<PortationExportVO, Object>)reflectMethodCall("doOperations", portable,
					new Object[] { databaseTransactionId, consolidatedMap, portationParamMap });
		} catch (BusinessException exception) {
            throw exception;
        } catch (AppException exception) {
            throw exception;
        } catch (Exception exception) {
			throw new AppException("PortUtil", "callDoOperations", exception.getMessage(), exception);
		}
		return consolidatedMap;
	}
	
	
	/**
	 * Invokes methodName on portable through commons-beanutils MethodUtils, which looks for an
	 * accessible method whose parameter types accept the classes of the given arguments.
	 */
	public Object reflectMethodCall(String methodName, Portable portable, Object[] objectArray)
			throws AppException, BusinessException {
		Object returnObject = null;
        try {
            returnObject = MethodUtils.invokeMethod(portable, methodName, objectArray);
        } catch (InvocationTargetException exception) {
            // findExceptionType receives the target when it is an Exception, else the wrapper;
            // it always throws, so returnObject is only returned on success.
            if (exception.getTargetException() instanceof Exception) {
                findExceptionType("reflectMethodCall", (Exception) exception.getTargetException());
            }
            findExceptionType("reflectMethodCall", exception);
        } catch (Exception exception) {
        	// Failures outside the invoked method, such as no matching method or an inaccessible
        	// one, are wrapped as AppException here.
        	throw new AppException("PortUtil", "reflectMethodCall", exception.getMessage(), exception);
		}
        return returnObject;
	}
	
	
	/**
	 * Exports one object through its Portable implementation, which receives a fresh consolidated
	 * map and two empty dependent-object maps. The GUID form of the implementer's doExport is used
	 * whenever objectDataGUID is non-empty; otherwise the int id is passed. With a null or empty
	 * portableObjectMap nothing is invoked and an empty map is returned.
	 */
	public LinkedHashMap<PortationExportVO, Object> doExport(final Map<String, PortableObjectVO> portableObjectMap,
			final Map<String, Object> portationParamMap, final String transactionId,
			final String objectName, final int objectDataId, final String objectDataGUID, final int loggedUserId, final AppLogger portationLogger)
			throws AppException, BusinessException {
		Portable portable = null;
		PortableObjectVO portableObjectVO = null;
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = null;
		LinkedHashMap<PortationExportVO, Object> dependentObjectsMap = null;
		LinkedHashMap<PortationExportVO, Object> immediateDependentObjectsMap = null;
		Versioner versioner = null;
		try {
			
			versioner = new Versioner();
			versioner.writeDeepLog(portationLogger, "Inside doExport() method of PortUtil class");
			versioner.writeDeepLog(portationLogger, "doExport() parameter values: Object Name : "+objectName+" Object Data ID : "+objectDataId+" Object Data GUID : "+objectDataGUID+" Logged User ID : "+loggedUserId);
			consolidatedMap = new LinkedHashMap<PortationExportVO, Object>();
			dependentObjectsMap = new LinkedHashMap<PortationExportVO, Object>();
			immediateDependentObjectsMap = new LinkedHashMap<PortationExportVO, Object>();
			// With no portable objects configured the body is skipped, and the empty map created
			// above is the result.
			if(portableObjectMap != null && portableObjectMap.size() > 0) {
			 portableObjectVO = portableObjectMap.get(objectName);
			 versioner.writeDeepLog(portationLogger, "PortableObjectVO values... Object ID : "+portableObjectVO.getObjectId()+" Implementer Class Name : "+portableObjectVO.getImplementerClass());
			 // Class.forName with newInstance needs an accessible no-argument constructor on the
			 // implementer; a new instance is made for each export.
			 portable = (Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance();
			 // A new map is created again here, and the implementer's return value, not this
			 // instance, becomes the result.
			 consolidatedMap = new LinkedHashMap<PortationExportVO, Object>();
			 // A GUID that is null or the empty string selects the id form below, so an object
			 // known only by id still exports.
			 if(objectDataGUID != null && !objectDataGUID.equals("")) {
				 consolidatedMap = (LinkedHashMap<PortationExportVO, Object>) MethodUtils.invokeMethod(portable, "doExport", new Object [] {
					transactionId, objectDataGUID, consolidatedMap, portationParamMap, dependentObjectsMap, immediateDependentObjectsMap});
			 } else {
				 // The int id is boxed to Integer for the reflective call; MethodUtils accepts an
				 // implementer method taking either int or Integer.
				 consolidatedMap = (LinkedHashMap<PortationExportVO, Object>) MethodUtils.invokeMethod(portable, "doExport", new Object [] {
				transactionId, objectDataId, consolidatedMap, portationParamMap, dependentObjectsMap, immediateDependentObjectsMap});
			 }
			 versioner.writeLogger(portationLogger, "Consolidated Map Size : "+consolidatedMap.size());
			 }
		} catch (InvocationTargetException exception) {
            // Exceptions thrown inside the implementer arrive wrapped. A BusinessException or
            // AppException target is rethrown as it is. Any other target is wrapped with the
            // target's message, but with the InvocationTargetException as its cause.
            if (exception.getTargetException() instanceof BusinessException) {
                final BusinessException businessException = (BusinessException) exception.getTargetException();
                throw businessException;
            } else if (exception.getTargetException() instanceof AppException) {
                final AppException appException = (AppException) exception.getTargetException();
                throw appException;
            } else {
                throw new AppException("PortUtil", "doExport", exception.getTargetException().getMessage(), exception);
            }
        } catch (Exception exception) {
			// Class-loading and other reflection failures land here, as do checked exceptions
			// thrown directly in this method, such as one from the deep-log calls.
			if(exception instanceof AppException) {
				throw (AppException) exception;
			} else if (exception instanceof BusinessException) {
				throw (BusinessException) exception;
			} else {
				throw new AppException("PortUtil", "doExport", exception.getMessage(), exception);
			}
		}
		return consolidatedMap;
	}
	
	
	/**
	 * Serializes the consolidated map through ObjectUtils, giving it the license code, and writes
	 * the bytes to a file named by the user id in a portation folder under the node install path.
	 * FileOutputStream truncates by default, so a later write for the same user replaces the
	 * earlier file.
	 */
	public void writeFile(LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			int loggedUserId, String licenseCode) throws AppException {
        byte[] serializedObject = null;
        File file = null;
        FileOutputStream fileOutputStream = null;
        ObjectUtils objectUtils = null;
        try {
            objectUtils = new ObjectUtils();
            
            // The license code is passed to the serializer as it is, and the empty string is
            // passed along the same way as any other code.
            serializedObject = objectUtils.serializedObjectToArray(consolidatedMap, licenseCode);
            file = new File(BaseConstants.NODE_INSTALL_PATH + "/portation");
            if (!file.exists()) {
                // mkdirs also creates missing parent folders; if the folder still cannot be made,
                // opening the stream below throws, and that is wrapped as AppException.
                file.mkdirs();
            }
            // The file name is the bare user id with no extension; for example, user 17 writes a
            // file named 17 in the portation folder.
            fileOutputStream = new FileOutputStream(BaseConstants.NODE_INSTALL_PATH + "/portation/" + loggedUserId);
            fileOutputStream.write(serializedObject);
            fileOutputStream.flush();
    } catch (Exception exception) {
        throw new AppException("PortUtil", "writeFile", exception.getMessage(), exception);
    } finally {
        // The stream is closed in every outcome, and a failed close is also reported as
        // AppException, replacing any earlier exception.
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception exception) {
            throw new AppException("PortUtil", "writeFile", exception.getMessage(), exception);
        }
    }
}
	
	
	/**
	 * Looks up the org's license code and hands it, with the user id, to writeFile. The file
	 * therefore lands under the user id, with the bytes produced using the org's code.
	 */
	public void writeMapTOFile(LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			UserProfileVO userProfileVO) throws AppException {
		String licenseCode = "";
		VersioningDAO versioningDAO = null;
		try {
			versioningDAO = new VersioningDAO();
			// Both ids come from userProfileVO, so the file belongs to the current user and the
			// code to that user's org.
			licenseCode = versioningDAO.getLicenseCode(userProfileVO.getOrgId());
			writeFile(consolidatedMap, userProfileVO.getUserId(), licenseCode);
		} catch (AppException exception) {
            throw exception;
        } catch (Exception exception) {
			throw new AppException("PortUtil", "writeMapTOFile", exception.getMessage(), exception);
		}
	}
	
	
	/**
	 * Turns a consolidated map into the JSON a client uses to collect import values. Entries are
	 * walked from last to first, so the first pass reads the last entry, which supplies the
	 * reported id, GUID and name. importType selects the shape. commonImport merges shared
	 * parameters of all entries into one VO under commonImport when any were found. Any other type
	 * yields per-entry copies under ExportVO. Value-set and select-box data come only from
	 * parameters collected on the specificImport path.
	 */
	public String getImportingObjectParams(final String importType, LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			final Map<ParameterVO, ParameterVO> parameterVOMappping, final UserProfileVO userProfileVO) throws AppException {
		int objectDataId = 0;
		boolean isNotEligibleForParallelCheckOut = false;
		String objectDataGUID = null;
		String parameterKey = "";
		String jsonString = "";
		String valueSetMap = "";
		JSONObject jsonObject = null;
		JSONObject exportJsonObject = null;
		JSONObject valueSetJsonObject = null;
		JSONObject selectBoxJsonObject = null;
		JSONObject portationExportJsonObject = null;
		JSONObject parameterVOMappingJson = null;
		ParameterVO vo = null;
		PortationExportVO portationExportVO = null;
		PortationExportVO commonPortationExportVO = null;
		UserInputParam userInputParam = null;
		List<ParameterVO> exportVODetailList = null;
		ParameterVO newParameterVO = null;
		Set<String> commParameterVOSet = null;
		Map<String, ParameterVO> paramterVOMap = null;
		Map<String, ParameterVO> commonParamterValueMap = null;
		Map<String, Map<String, String>> selectBoxMap = null;
		List<ParameterVO> commonParameterVOList = null;
		LinkedHashMap<Integer, PortationExportVO> portationImportMap = null;
		LinkedHashMap<PortationExportVO, Object> dependConsolidateMap = null;
		String parameterValues = null;
		String dependentName = null;
		String dependentPopupReferenceKey = null;
		String objectName = null;
		String[] dynamicPopupParam = null;
		JSONObject dynaParamJsonObject = null;
		Map<String, String> dependentPopupReference = null;
		Map<String, String> dependentPopupReferenceWithIndex = null;
		Map<String, PortableObjectVO> portableObjectMap = null;
		PortableObjectVO portableObjectVO = null;
		try {
			portationImportMap = new LinkedHashMap<>();
			paramterVOMap = new LinkedHashMap<>();
			userInputParam = new UserInputParam();
			commParameterVOSet = new HashSet<>();
			commonParameterVOList = new ArrayList<>();
			exportVODetailList = new ArrayList<>();
			commonParamterValueMap = new LinkedHashMap<>();
			dependConsolidateMap = new LinkedHashMap<>();
			dependentPopupReference = new HashMap<>();
			dependentPopupReferenceWithIndex = new HashMap<>();
			// A map of exactly one entry is replaced by one that lists that entry's dependants,
			// depth first, ahead of the entry itself. A single export still yields every
			// dependant, and the reverse walk meets the exported object first.
			if(consolidatedMap.size() == 1) {
				consolidatedMap = getDependentConsolidateMap(consolidatedMap, dependConsolidateMap);
			}
			// The portable-object map is reloaded for the org here rather than taken from a
			// caller; the max-length step and the parallel check-out test both read it.
			portableObjectMap = new PortableObject().getPortableObjectMap(null, userProfileVO.getOrgId());
			Set<Map.Entry<PortationExportVO, Object>> mapValues = consolidatedMap.entrySet();
			int maplength = mapValues.size();
			// The entries are copied into an array so they can be indexed from the end; for a map
			// of 3 entries, i = 1, 2, 3 reads indexes 2, 1, 0.
			Map.Entry[] consolidateEntryMap = new Map.Entry[maplength];
			mapValues.toArray(consolidateEntryMap);
			// entries are walked from last to first
			for (int i = 1; i <= consolidatedMap.size(); i++) {
				Object portationExportObject = consolidateEntryMap[maplength - i].getKey();
				portationExportVO = (PortationExportVO) portationExportObject;
				// Clearing these maps changes the key objects themselves, which the caller's
				// consolidated map also holds.
				portationExportVO.setDependentObjectsMap(null);
				portationExportVO.setImmediateDependentObjectsMap(null);
				// The flag becomes true once any entry has a release version other than the
				// literal 19.8, and it stays true, which later forces
				// isEligibleForParallelCheckOut to N.
				if (!isNotEligibleForParallelCheckOut && !"19.8".equals(portationExportVO.getReleaseVersion())) {
					isNotEligibleForParallelCheckOut = true;
				}
				// The first pass reads the last entry in map order, which after single-entry
				// expansion is the exported object itself.
				if (i == 1) {
					objectDataId = portationExportVO.getObjectDataId();
					objectDataGUID = portationExportVO.getObjectDataGUID();
					objectName =  portationExportVO.getObjectName();
				}
				// specificImport keys each parameter by object name, object data name and
				// parameter name joined with no separator.
				if (importType.equals("specificImport")) {
					if (portationExportVO.getParameterVOList() != null
							&& (!portationExportVO.getParameterVOList().isEmpty())) {
						for (ParameterVO parameterVO : portationExportVO.getParameterVOList()) {
							setMaxLengthInParameterVO(parameterVO,  portationExportVO, portableObjectMap);
							parameterKey = portationExportVO.getObjectName() + portationExportVO.getObjectDataName()
									+ parameterVO.getParameterName();
							// Only parameters that name a value set enter paramterVOMap, the
							// source of valueSetMap and selectBoxMap; a later parameter with the
							// same key replaces an earlier one.
							if (parameterVO.getValueSetName() != null && !parameterVO.getValueSetName().equals("")) {
								paramterVOMap.put(parameterKey, parameterVO);
							} // get ValueSetMap from VO
							if (parameterVOMappping != null) {
								// A probe VO named label##name, for example Region##region, is the
								// lookup key into parameterVOMappping, and a hit is stored under
								// this parameter's key.
								vo = new ParameterVO();
								vo.setParameterName(parameterVO.getParameterValueLabel() + "##"
										+ parameterVO.getParameterName());
								newParameterVO = parameterVOMappping.get(vo);
								if (newParameterVO != null) {
									commonParamterValueMap.put(parameterKey, newParameterVO);
								}
							} // get ParameterVOMappping from VO
						}
					}
				}

				// Under commonImport only the first pass builds commonPortationExportVO, from the
				// last entry; under any other type each entry gets its own copy of the listed
				// fields.
				if (i == 1 || !importType.equals("commonImport")) {
					commonPortationExportVO = new PortationExportVO();
					commonPortationExportVO.setObjectDataDisplayName(portationExportVO.getObjectDataDisplayName());
					commonPortationExportVO.setObjectDataGUID(portationExportVO.getObjectDataGUID());
					commonPortationExportVO.setObjectDataId(portationExportVO.getObjectDataId());
					commonPortationExportVO.setObjectDataName(portationExportVO.getObjectDataName());
					commonPortationExportVO.setObjectDisplayName(portationExportVO.getObjectDisplayName());
					commonPortationExportVO.setObjectId(portationExportVO.getObjectId());
					commonPortationExportVO.setObjectName(portationExportVO.getObjectName());
					commonPortationExportVO.setVersionedDirPath(portationExportVO.getVersionedDirPath());
					commonPortationExportVO.setVersionNo(portationExportVO.getVersionNo());
					commonPortationExportVO.setCommonParameterVOList(portationExportVO.getCommonParameterVOList());
					commonPortationExportVO.setParameterVOList(portationExportVO.getParameterVOList());
				}

				// commonImport collects shared parameters by label##name across all entries. Only
				// the first occurrence in reverse map order enters commonParameterVOList. Both
				// popup reference maps are updated on every occurrence.
				if (importType.equals("commonImport")) {

					if (portationExportVO.getCommonParameterVOList() != null
							&& (!portationExportVO.getCommonParameterVOList().isEmpty())) {
						for (ParameterVO commonParameterVO : portationExportVO.getCommonParameterVOList()) {
							setMaxLengthInParameterVO(commonParameterVO,  portationExportVO, portableObjectMap);
							// Parameters without a value label are skipped entirely, so they reach
							// neither the set, the list nor the popup references.
							if (commonParameterVO.getParameterValueLabel() == null
									|| commonParameterVO.getParameterValueLabel().equals("")) {
								continue;
							}
							parameterValues = commonParameterVO.getParameterValueLabel() + "##"
									+ commonParameterVO.getParameterName();
							// Two reference maps are kept, both mapping to label##name: one keyed
							// by object###popup###index and one by object###popup without the
							// index. Dynamic popup entries below look up one or the other.
							dependentPopupReferenceKey = portationExportVO.getObjectName() + "###"
									+ commonParameterVO.getPopupName() + "###" + commonParameterVO.getParameterIndex();
							dependentPopupReferenceWithIndex.put(dependentPopupReferenceKey, parameterValues);

							dependentPopupReferenceKey = portationExportVO.getObjectName() + "###"
									+ commonParameterVO.getPopupName();
							dependentPopupReference.put(dependentPopupReferenceKey, parameterValues);

							// Each dynamic popup parameter of a first occurrence is rewritten in
							// place as a JSON string. That JSON names the dependant and the
							// label##name field it refers to.
							if (!commParameterVOSet.contains(parameterValues)) {
								if (commonParameterVO.getDynamicPopupParameter() != null) {
									dynamicPopupParam = commonParameterVO.getDynamicPopupParameter();
									int loopCount = dynamicPopupParam.length;
									for (int j = 0; j < loopCount; j++) {
										try {
											// The ## in an entry is replaced with ___ before
											// parsing and restored in dependentName afterwards.
											// The referenced field is then taken from the indexed
											// reference map using dependentIndex.
											dynamicPopupParam[j] = dynamicPopupParam[j].replace("##", "___");
											dynaParamJsonObject = new JSONObject(dynamicPopupParam[j]);
											dependentName = dynaParamJsonObject.getString("dependentName")
													.replace("___", "##");
											dynaParamJsonObject.put("dependentName", dependentName);
											dependentPopupReferenceKey = portationExportVO.getObjectName() + "###"
													+ dependentName + "###" + dynaParamJsonObject.get("dependentIndex");
											dynaParamJsonObject.put("dependentParameterField",
													dependentPopupReferenceWithIndex.get(dependentPopupReferenceKey));
										} catch (Exception exception) {
											// not a JSON entry: treat it as a plain dependent name
											dynaParamJsonObject = new JSONObject();
											// The fallback uses the entry as already changed by
											// the ## to ___ replacement above, and looks it up in
											// the map keyed without an index.
											dependentPopupReferenceKey = portationExportVO.getObjectName() + "###"
													+ dynamicPopupParam[j];

											// When the lookup finds nothing, putting a null value
											// leaves dependentParameterField out of the JSON; an
											// entry Country with no match becomes just
											// {"dependentName":"Country"}.
											dynaParamJsonObject.put("dependentName", dynamicPopupParam[j]);
											dynaParamJsonObject.put("dependentParameterField",
													dependentPopupReference.get(dependentPopupReferenceKey));

										}

										dynamicPopupParam[j] = dynaParamJsonObject.toString();
									}
									commonParameterVO.setDynamicPopupParameter(dynamicPopupParam);
								}
								commonParameterVOList.add(commonParameterVO);

							} // get commonParameterVOList from VO

							// Added after the check, so a later entry with the same label##name is
							// not listed again but still refreshes the popup reference maps.
							commParameterVOSet.add(parameterValues);
						}
					}
				}

				// On the first pass the plain parameters of the last entry are filtered. Any
				// already seen as a common parameter is dropped. Those without a value set form
				// exportVODetailList, which becomes the parameter list of the commonImport result.
				if (i == 1) {
					// Tested once before the loop. For a commonImport whose first entry had no
					// labelled common parameters, every plain parameter is then added to the set,
					// and later entries' common parameters with the same label##name are no longer
					// listed.
					boolean isCommonParameterSetEmpty = commParameterVOSet.isEmpty()
							&& "commonImport".equals(importType);
					for (ParameterVO parameterVO : portationExportVO.getParameterVOList()) {
						
						setMaxLengthInParameterVO(parameterVO, portationExportVO, portableObjectMap);
						if (commParameterVOSet.contains(
								parameterVO.getParameterValueLabel() + "##" + parameterVO.getParameterName())) {
							continue;
						}
						if (parameterVO.getValueSetName() == null || parameterVO.getValueSetName().equals("")) {
							exportVODetailList.add(parameterVO);
						}

						if (isCommonParameterSetEmpty) {
							commParameterVOSet
									.add(parameterVO.getParameterValueLabel() + "##" + parameterVO.getParameterName());
						}
					}
				}

				// Keys run from 1 to n; under commonImport every key maps to the same VO built on
				// the first pass.
				portationImportMap.put(i, commonPortationExportVO);
			}

			jsonObject = new JSONObject();

			// A commonImport with no collected common parameters falls through to the ExportVO
			// shape below.
			if (importType.equals("commonImport") && commonParameterVOList != null && commonParameterVOList.size() > 0) {
				commonPortationExportVO.setCommonParameterVOList(commonParameterVOList);
				commonPortationExportVO.setParameterVOList(exportVODetailList);

				// The VO is converted to JSON with the caller's profile, and user, owner, org and
				// lock fields are stripped before it is placed in the result.
				portationExportJsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(commonPortationExportVO));
				removeKeysInJson(portationExportJsonObject);
				jsonObject.put("commonImport", portationExportJsonObject);

			} else {
				exportJsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(portationImportMap));
				// JSON object keys are strings, so the Integer keys 1 to n of portationImportMap
				// are read back as "1" to "n".
				for (int i = 1; i <= exportJsonObject.length(); i++) {
					removeKeysInJson(exportJsonObject.getJSONObject(i + ""));
				}
				jsonObject.put("ExportVO", exportJsonObject);
			}
			if (parameterVOMappping != null) {
				parameterVOMappingJson = new JSONObject(new JSONUtils(userProfileVO).objectToJson(commonParamterValueMap));
				jsonObject.put("commonParamterValueMap", parameterVOMappingJson);
			}

			// Both maps are built from paramterVOMap, which stays empty unless importType is
			// specificImport.
			valueSetMap = userInputParam.getValueSetMap(paramterVOMap, userProfileVO);
			selectBoxMap = userInputParam.getSelectBoxMap(paramterVOMap, userProfileVO.getOrgId());

			valueSetJsonObject = new JSONObject(valueSetMap);
			selectBoxJsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(selectBoxMap));
			// The lookup uses the object name read on the first pass. Parallel check-out is
			// offered only when every entry has release 19.8 and the object's thread and parallel
			// process flags are both Y.
			portableObjectVO = portableObjectMap.get(objectName);
			if (!isNotEligibleForParallelCheckOut && "Y".equals(portableObjectVO.getIsThreadProcessEnabled())
					&& "Y".equals(portableObjectVO.getIsParallelProcessEnabled())) {
				jsonObject.put("isEligibleForParallelCheckOut", "Y");
			} else {
				jsonObject.put("isEligibleForParallelCheckOut", "N");
			}

			jsonObject.put("valueSetMap", valueSetJsonObject);
			jsonObject.put("selectBoxMap", selectBoxJsonObject);
			// The size is taken after any single-entry expansion, so one exported object with two
			// dependants reports 3.
			jsonObject.put("dataObjectSize", consolidatedMap.size());
			jsonObject.put("objectDataId", objectDataId);
			jsonObject.put("objectDataGUID", objectDataGUID);

			jsonString = jsonObject.toString();
		} 
		catch (AppException exception) {
			throw exception;
		}
		catch (Exception exception) {
			// Other exceptions are wrapped with AppDataPortationAgent as the component name, while
			// AppException passes through unchanged.
			throw new AppException("AppDataPortationAgent", "getImportingObjectParams", exception.getMessage(),
					exception);
		}
		return jsonString;
	}
	
	/**
	 * Sets a parameter's max length from the object's settings. A parameter whose name equals the
	 * versioning-name key takes the versioning name length. Otherwise, one whose name equals the
	 * display-name key takes the display name length. A null length leaves the parameter
	 * unchanged; for example, key title with length 50 sets max length 50 on parameter title.
	 */
	private void setMaxLengthInParameterVO(ParameterVO parameterVO,  PortationExportVO portationExportVO, Map<String, PortableObjectVO> portableObjectMap)
			throws AppException {
		int versioningNamelength = 0;
		int displayNameLength = 0;
		String versioningNameKey = "";
		String displayNameKey = "";
		PortableObjectVO portableObjectVO = null;

		try {
			portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName());
			if (portableObjectVO.getVersioningNameKey() != null) {
				versioningNameKey =portableObjectVO.getVersioningNameKey();
			}
			if (portableObjectVO.getDisplayNameKey() != null) {

				displayNameKey =portableObjectVO.getDisplayNameKey();
			}

			// The versioning-name rule is tested first, so when both keys name the same parameter
			// the versioning name length wins.
			if (versioningNameKey.equals(parameterVO.getParameterName())
					&& portableObjectVO.getVersioningNameLength() != null
				) {
				versioningNamelength = portableObjectVO.getVersioningNameLength();
				parameterVO.setMaxLength(versioningNamelength);
			} else if (displayNameKey.equals(parameterVO.getParameterName())
					&& portableObjectVO.getDisplayNameLength() != null) {
				displayNameLength = portableObjectVO.getDisplayNameLength();
				parameterVO.setMaxLength(displayNameLength);
			}
		} catch (Exception exception) {
			throw new AppException("PortUtil", "setMaxLengthInParameterVO", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Fills dependConsolidateMap with each dependant of the sole entry, depth first, followed by
	 * the entry with its original value. For any other size, the given map is returned as it was
	 * passed in.
	 */
	private LinkedHashMap<PortationExportVO, Object> getDependentConsolidateMap(
			Map<PortationExportVO, Object> consolidatedMap, LinkedHashMap<PortationExportVO, Object> dependConsolidateMap) throws AppException {
		try {
			if(consolidatedMap.size() == 1) {
				for(PortationExportVO portationExportVO : consolidatedMap.keySet()) {
					frameDependentConsolitedMap(dependConsolidateMap, portationExportVO);
				    dependConsolidateMap.put(portationExportVO, consolidatedMap.get(portationExportVO));
			    }
				return dependConsolidateMap;
			} else {
				return dependConsolidateMap;
			}
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("PortUtil", "getDependentConsolidateMap", exception.getMessage(), exception);
		}
		
	}
	
	/**
	 * Adds dependants before their parent, recursing so a dependant's own dependants come ahead of
	 * it, each with an empty-string value. For A depending on B and B on C, this adds C then B,
	 * and the caller then adds A. A LinkedHashMap keeps a re-inserted key in its first position.
	 */
	private void frameDependentConsolitedMap(LinkedHashMap<PortationExportVO, Object> dependConsolidateMap,
			PortationExportVO portationExportVO) throws AppException {
		try {
			if(portationExportVO.getDependentObjectsMap() != null && portationExportVO.getDependentObjectsMap().size() > 0) {
				for(PortationExportVO dependentPortationExportVO : portationExportVO.getDependentObjectsMap().keySet()) {
					frameDependentConsolitedMap(dependConsolidateMap, dependentPortationExportVO);
					dependConsolidateMap.put(dependentPortationExportVO, "");
				}
			} 
		} catch (Exception exception) {
			throw new AppException("PortUtil", "frameDependentConsolitedMap", exception.getMessage(), exception);
		}
		
	}
	
	/**
	 * Removes user, owner, org and lock fields from a serialized VO before it is placed in the
	 * returned JSON; org.json ignores keys that are absent.
	 */
	private void removeKeysInJson(final JSONObject jsonObject) {
		jsonObject.remove("createdBy");
		jsonObject.remove("lastModifiedBy");
		jsonObject.remove("listIndexId");
		jsonObject.remove("lockedByUserId");
		jsonObject.remove("loggedUserGUID");
		jsonObject.remove("loggedUserId");
		jsonObject.remove("orgId");
		jsonObject.remove("ownedBy");
		jsonObject.remove("userId");
		}
		
		
		/**
		 * Always throws. A BusinessException or AppException is rethrown unchanged and anything
		 * else is wrapped with methodName, so a call ends the caller's catch block.
		 */
		public void findExceptionType(final String methodName, final Exception exception) throws BusinessException, AppException {
			if (exception instanceof BusinessException) {
				throw (BusinessException) exception;
			} else if (exception instanceof AppException) {
				throw (AppException) exception;
			} else {
				throw new AppException("PortUtil", methodName, exception.getMessage(), exception);
			}
		}
		
		
		/**
		 * Opens a Hibernate session for the org, begins its transaction and returns the platform
		 * transaction id. The transaction stays open until that id is passed to commitAndClose or
		 * rollbackAndClose on a DistributedTransaction.
		 */
		public String beginPortTransaction(int orgId) throws AppException {
			String transactionId = "";
			Session session = null;
			Transaction transaction = null;
			try {
				session = HibernateUtils.getHibernateSession(orgId);
				transaction = session.beginTransaction();
				// The cast requires the platform's DatabaseTransaction; any other Transaction
				// fails here and is reported as AppException.
				transactionId = (((DatabaseTransaction) transaction).getTransactionId());
			} catch (Exception exception) {
				throw new AppException("PortUtil", "beginPortTransaction", exception.getMessage(), exception);
			}
			return transactionId;
		}
		
		
		/**
		 * Ends the transaction with the given id, committing when transactionStatus is true and
		 * rolling back otherwise, then closes the logger if one was given. The logger is closed
		 * even when ending the transaction fails, but a failed close then replaces that failure.
		 */
		public void closeOpenSessions(boolean transactionStatus, String transactionId, AppLogger portationLogger)
				throws AppException {
			DistributedTransaction distributedTransaction = null;
			try {
				distributedTransaction = new DistributedTransactionImpl();
				if(transactionStatus) {
					distributedTransaction.commitAndClose(transactionId);
				} else {
					distributedTransaction.rollbackAndClose(transactionId);
				}
			} catch (Exception exception) {
				throw new AppException("PortUtil", "closeOpenSessions", exception.getMessage(), exception);
			} finally {
				try {
					if (portationLogger != null) {
						portationLogger.close();
					}
				} catch (Exception exception) {
					throw new AppException("PortUtil", "closeOpenSessions", exception.getMessage(), exception);
				}
			}
		}
		
		
		/**
		 * The empty string selects a session for the org; any other value, null included, goes to
		 * the lookup by transaction id, which lets a caller join a transaction begun by
		 * beginPortTransaction.
		 */
		public Session getDistributedSession(int orgId, String transactionId) throws AppException {
			Session session = null;
			try {
				if (!"".equals(transactionId)) {
					session = HibernateUtils.getHibernateSession(transactionId);
				} else {
					session = HibernateUtils.getHibernateSession(orgId);
				}
			} catch (Exception exception) {
				throw new AppException("PortUtil", "getDistributedSession", exception.getMessage(), exception);
			}
			return session;
		}
		
		
		/**
		 * Any id other than the empty string begins a transaction under that id, which requires
		 * the session to be the platform's DatabaseSession; the empty string begins a plain
		 * Hibernate transaction.
		 */
		public Transaction getDistributedSessionTransaction(Session session, String transactionId)
				throws AppException {
			Transaction transaction = null;
			try {
				if (!"".equals(transactionId)) {
					transaction = ((DatabaseSession) session).beginTransaction(transactionId);
				} else {
					transaction = session.beginTransaction();
				}
			} catch (Exception exception) {
				throw new AppException("PortUtil", "getDistributedSessionTransaction", exception.getMessage(), exception);
			}
			return transaction;
		}
		
		
		/**
		 * Ends the transaction on this node, then once on each other node for every distinct app
		 * short code in portableObjectMap, committing on success and rolling back otherwise.
		 * Failures are logged rather than thrown, and each node is still tried after an earlier
		 * one failed.
		 */
		public void closeDistributedSession(boolean isSuccess, String transactionId, Versioner versioner,
				UserProfileVO userProfileVO, AppLogger portationLogger, Map<String, PortableObjectVO> portableObjectMap) throws AppException {
			String appShortCode = null;
			PortableObjectVO portableObjectVO = null;
			DistributedTransaction distributedTransaction = new DistributedTransactionImpl();
			Set<String> appShortCodeSet = new HashSet<String>();
			try {
				// Short codes are compared in lower case, and apdt is put in the set first, so
				// objects with that code are skipped in the loop whatever their case.
				appShortCodeSet.add("APDT".toLowerCase());
				if (isSuccess) {
					versioner.writeDeepLog(portationLogger, "Commit and close Session...");
					distributedTransaction.commitAndClose(transactionId);
				} else {
					versioner.writeDeepLog(portationLogger, "rollback and close Session...");
					distributedTransaction.rollbackAndClose(transactionId);
				}
			} catch (Exception exception) {
				// A failure on this node is only logged in red HTML, so the node loop below still
				// runs.
				versioner.writeLogger(portationLogger,
						"<font color='red'> " + ExceptionUtils.getStackTrace(exception) + "</font>");
			}
			for (Map.Entry<String, PortableObjectVO> portableObjectEntry : portableObjectMap.entrySet()) {
				try {
					portableObjectVO = portableObjectEntry.getValue();
					// An object without an app short code fails inside the try; the failure is
					// logged and the loop moves on to the next object.
					appShortCode = portableObjectVO.getAppShortCode().toLowerCase();
					if (!appShortCodeSet.contains(appShortCode)) {
						appShortCodeSet.add(appShortCode);
						// Another node's distributedTransaction bean is looked up by org, code and
						// user and told to end the same transaction id.
						distributedTransaction = (DistributedTransaction) NodeContext.getContext(
								userProfileVO.getOrgId(), appShortCode, userProfileVO.getUserId(), "distributedTransaction");
						if (isSuccess) {
							versioner.writeLogger(portationLogger,
									appShortCode + " - Node Session commit and close");
							distributedTransaction.commitAndClose(transactionId);
						} else {
							versioner.writeLogger(portationLogger,
									appShortCode + " - Node Session rollback and close");
							distributedTransaction.rollbackAndClose(transactionId);
						}
					}
				} catch (Exception exception) {
					// continue the for loop
					versioner.writeLogger(portationLogger, appShortCode + " - Node Session commit and close Failed!!!");
				}
			}
		}
		
		
		/**
		 * Runs post-import hooks for each dependent object pair, reading its content back from the
		 * versioning store. It begins its own transaction, and for ORACLE or POSTGRESQL endpoints
		 * opens a JDBC connection for check-out; other endpoints get the connection VO instead.
		 * Errors are logged rather than thrown. At the end the transaction, every other node
		 * touched and the connection are ended together, committed only when every hook returned.
		 */
		public void callVersioningPostActivity(boolean isSuccess,
				List<PortationImportVO> dependentPortationImportVOList,
				List<PortationExportVO> dependentPortationExportVOList, AppConnectionVO appConnectionVO,
				Map<String, PortableObjectVO> portableObjectMap, Map<String, Object> portationParamMap,
				VersionerContract versionerContract, String appShortCode, AppLogger portationLogger) throws AppException, BusinessException {
			boolean isPostActivitySuccess = false;
			Object versionedObject = null;
			String isPostPortableProcessReq = null;
			String transactionId = "";
			String exceptionContent = null;
			PortationImportVO portationImportVO = null;
			PortationExportVO portationExportVO = null;
			PortableObjectVO portableObjectVO = null;
			Map<String, Object> parameterMap = null;
			List<String> nodeShortCodeList = null;
			Portable portable = null;
			Connection oracleConnection = null;
			UserProfileVO userProfileVO = null;
			AppConnectionContract connectionContract = null;
			PortationBusinessExceptionUtil portationBusinessExceptionUtil = null;
			try {
				parameterMap = new HashMap<>();
				nodeShortCodeList = new ArrayList<>();
				userProfileVO = (UserProfileVO) portationParamMap.get("userProfileVO");
				portationBusinessExceptionUtil = new PortationBusinessExceptionUtil();
				// This is a new transaction, separate from the one any import used; hooks receive
				// its id, and it is ended in the finally block.
				transactionId = beginPortTransaction(userProfileVO.getOrgId());
				// establish connection only for databases
				if (appConnectionVO.getEndpointName() != null && (appConnectionVO.getEndpointName().equals("ORACLE")
						|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
					connectionContract = AppConnectionFactory
							.getAppConnectionContract(appConnectionVO.getAppConnectionId(), userProfileVO.getOrgId());
					oracleConnection = (Connection) connectionContract.establishConnection(appConnectionVO);
					// With auto-commit off, work on the connection is held until the closing step
					// commits or rolls it back along with the sessions.
					oracleConnection.setAutoCommit(false);
					parameterMap.put("Connection", oracleConnection);
				} else {
					parameterMap.put("appConnectionVO", appConnectionVO);
				}

				// The two lists are paired by index, so position i of both must describe the same
				// object, and the import list's size bounds the loop.
				if (!dependentPortationImportVOList.isEmpty() && !dependentPortationExportVOList.isEmpty()) {
					for (int i = 0; i < dependentPortationImportVOList.size(); i++) {
						portationImportVO = dependentPortationImportVOList.get(i);
						portationExportVO = dependentPortationExportVOList.get(i);
						portableObjectVO = portableObjectMap.get(portationImportVO.getObjectName());
						// The export VO takes the import's object data name and the object's file
						// extension, which getVersionedObject combines to name the stored file.
						portationExportVO.setFileExtension(portableObjectVO.getFileExtension());
						portationExportVO.setObjectDataName(portationImportVO.getObjectDataName());
						// An object of the current app is instantiated directly. An object of
						// another app is fetched as that node's import bean, and that node's code
						// is recorded once so its transaction is ended along with this one.
						if (portableObjectVO.getAppShortCode() != null
								&& portableObjectVO.getAppShortCode().equalsIgnoreCase(appShortCode)) {
							portable = ((Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance());
						} else {
							if (!nodeShortCodeList.contains(portableObjectVO.getAppShortCode())) {
								nodeShortCodeList.add(portableObjectVO.getAppShortCode());
							}
							portable = (Portable) NodeContext.getContext(userProfileVO.getOrgId(),
									portableObjectVO.getAppShortCode(), userProfileVO.getUserId(),
									portableObjectVO.getImportBeanId());
						}
						isPostPortableProcessReq = portableObjectVO.getIsPostPortableProcessReq();
						portationLogger.writeLine("Checking whether Post Portable activity required for "
								+ portationImportVO.getObjectName() + " : " + portationImportVO.getObjectDataName()
								+ " ===> " + isPostPortableProcessReq);
						// Only objects whose flag is exactly Y get a hook; isSuccess false selects
						// the error hook and true the success hook, each given the new transaction
						// id.
						if ("Y".equals(isPostPortableProcessReq)) {
							portationLogger.writeLine("Starting Post Portable activity for "
									+ portationImportVO.getObjectName() + " : " + portationImportVO.getObjectDataName()
									);
							versionedObject = getVersionedObject(versionerContract, portationExportVO, userProfileVO,
									parameterMap);
							portationLogger.writeLine("Obtained Versioned Object ");
							if (!isSuccess) {
								MethodUtils.invokeMethod(portable, "doImportPostErrorActivity",
										new Object[] { transactionId, versionedObject, portationImportVO,
												portationParamMap, userProfileVO });
							} else {
								MethodUtils.invokeMethod(portable, "doImportPostSuccessActivity",
										new Object[] { transactionId, versionedObject, portationImportVO,
												portationParamMap, userProfileVO });
							}
							portationLogger.writeLine("Completed Post Portable activity successfully ");
						}
					}
				}
				// Reached only when every hook returned, which makes the closing step commit
				// rather than roll back.
				isPostActivitySuccess = true;
			} catch (Exception exception) {
				isPostActivitySuccess = false;
				// A BusinessException is formatted through PortationBusinessExceptionUtil, while
				// other exceptions are logged as full stack traces.
				if (exception instanceof BusinessException) {
					BusinessException businessException = (BusinessException) exception;
					exceptionContent = portationBusinessExceptionUtil.handleBusinessException(businessException);
				} else if (exception instanceof AppException) {
					AppException appException = (AppException) exception;
					exceptionContent = ExceptionUtils.getStackTrace(appException);
				} else {
					exceptionContent = ExceptionUtils.getStackTrace(exception);
				}
			} finally {
				try {
					if (exceptionContent != null) {
						portationLogger.writeLine("<font color='red'>" + exceptionContent + "</font>");
					}
					// closeSessionAndDistributedTransacaction handles its own failures, so the
					// catch below wraps only a failure from writing the log line.
					closeSessionAndDistributedTransacaction(transactionId, isPostActivitySuccess, appShortCode,
							portationLogger, userProfileVO, nodeShortCodeList, oracleConnection);
				} catch (Exception exception) {
					throw new AppException("PortUtil", "callPortationPostActivity", exception.getMessage(), exception);
				}
			}
		}

		//Versioning Post Activity
		private Object getVersionedObject(VersionerContract versionerContract,
				PortationExportVO portationExportVO, UserProfileVO userProfileVO, Map<String, Object> parameterMap)
				throws AppException {
			// Appends the file extension to the export VO's object data name so checkOut gets the
			// stored file name; for example, report with extension .rpt becomes report.rpt. The
			// returned bytes are deserialized with the org's license code, and the plain name is
			// restored before the VO is looked up in the result.
			byte[] objectByteArray = null;
			String licenseCode = "";
			ObjectUtils objectUtils = null;
			String fileName = null;
			String tempFileName = "";
			// The initial empty string is replaced by the map lookup, which yields null when the
			// VO is not a key of the deserialized map.
			Object versionedObject = "";
			LinkedHashMap<PortationExportVO, Object> binaryMap = null;
			VersioningDAO versioningDAO = null;
			try {
				objectUtils = new ObjectUtils();
				versioningDAO = new VersioningDAO();
				tempFileName = portationExportVO.getObjectDataName();
				fileName = tempFileName + portationExportVO.getFileExtension();
				portationExportVO.setObjectDataName(fileName);
				parameterMap.put("PortationExportVO", portationExportVO);
				// parameterMap carries the export VO plus either the open JDBC connection or the
				// connection VO, as chosen by the caller.
				objectByteArray = versionerContract.checkOut(parameterMap);
				licenseCode = versioningDAO.getLicenseCode(userProfileVO.getOrgId());
				// The bytes are deserialized with the same kind of org license code that
				// writeMapTOFile passes to the serializer.
				binaryMap = (LinkedHashMap<PortationExportVO, Object>) objectUtils.deserializeObjectFromArray(objectByteArray, licenseCode);
				portationExportVO.setObjectDataName(tempFileName);
				versionedObject = binaryMap.get(portationExportVO);
			} catch (AppException exception) {
				throw exception;
			} catch (Exception exception) {
				throw new AppException("PortUtil", "getVersionedObject", exception.getMessage(), exception);
			}
			return versionedObject;
		}
		
		
		
		/**
		 * Uses the same pairing, hook selection and closing as callVersioningPostActivity. Each
		 * object's content, however, is read from the supplied consolidatedMap by its export VO
		 * instead of being checked out. No external connection is opened, so none is passed when
		 * closing.
		 */
		public void callPortationPostActivity(boolean isSuccess,
				List<PortationImportVO> dependentPortationImportVOList,
				List<PortationExportVO> dependentPortationExportVOList, Map<PortationExportVO, Object> consolidatedMap,
				Map<String, PortableObjectVO> portableObjectMap, Map<String, Object> portationParamMap, String appShortCode,
				AppLogger portationLogger) throws AppException, BusinessException {
			boolean isPostActivitySuccess = false;
			Object versionedObject = null;
			String isPostPortableProcessReq = null;
			String transactionId = "";
			String exceptionContent = null;
			PortationImportVO portationImportVO = null;
			PortationExportVO portationExportVO = null;
			PortableObjectVO portableObjectVO = null;
			List<String> nodeShortCodeList = null;
			Portable portable = null;
			UserProfileVO userProfileVO = null;
			PortationBusinessExceptionUtil portationBusinessExceptionUtil = null;
			try {
				nodeShortCodeList = new ArrayList<>();
				portationBusinessExceptionUtil = new PortationBusinessExceptionUtil();
				userProfileVO = (UserProfileVO) portationParamMap.get("userProfileVO");
				transactionId = beginPortTransaction(userProfileVO.getOrgId());
				if (!dependentPortationImportVOList.isEmpty() && !dependentPortationExportVOList.isEmpty()) {
					for (int i = 0; i < dependentPortationImportVOList.size(); i++) {
						portationImportVO = dependentPortationImportVOList.get(i);
						portationExportVO = dependentPortationExportVOList.get(i);
						portableObjectVO = portableObjectMap.get(portationImportVO.getObjectName());
						portationExportVO.setFileExtension(portableObjectVO.getFileExtension());
						portationExportVO.setObjectDataName(portationImportVO.getObjectDataName());
						if (portableObjectVO.getAppShortCode() != null
								&& portableObjectVO.getAppShortCode().equalsIgnoreCase(appShortCode)) {
							portable = ((Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance());
						} else {
							if (!nodeShortCodeList.contains(portableObjectVO.getAppShortCode())) {
								nodeShortCodeList.add(portableObjectVO.getAppShortCode());
							}
							portable = (Portable) NodeContext.getContext(userProfileVO.getOrgId(),
									portableObjectVO.getAppShortCode(), userProfileVO.getUserId(),
									portableObjectVO.getImportBeanId());
						}
						isPostPortableProcessReq = portableObjectVO.getIsPostPortableProcessReq();
						portationLogger.writeLine("Checking whether Post Portable activity required for "
								+ portationImportVO.getObjectName() + " : " + portationImportVO.getObjectDataName()
								+ " ===> " + isPostPortableProcessReq);
						if ("Y".equals(isPostPortableProcessReq)) {
							portationLogger.writeLine("Starting Post Portable activity for "
									+ portationImportVO.getObjectName() + " : " + portationImportVO.getObjectDataName()
									);
							// A VO that is not a key of the map yields null, which is handed to
							// the hook as it is.
							versionedObject = consolidatedMap.get(portationExportVO);
							portationLogger.writeLine("Obtained Versioned Object ");
							if (!isSuccess) {
								MethodUtils.invokeMethod(portable, "doImportPostErrorActivity",
										new Object[] { transactionId, versionedObject, portationImportVO,
												portationParamMap, userProfileVO });
							} else {
								MethodUtils.invokeMethod(portable, "doImportPostSuccessActivity",
										new Object[] { transactionId, versionedObject, portationImportVO,
												portationParamMap, userProfileVO });
							}
							portationLogger.writeLine("Completed Post Portable activity successfully ");
						}
					}
				}
				isPostActivitySuccess = true;
			} catch (Exception exception) {
				isPostActivitySuccess = false;
				if (exception instanceof BusinessException) {
					BusinessException businessException = (BusinessException) exception;
					exceptionContent = portationBusinessExceptionUtil.handleBusinessException(businessException);
				} else if (exception instanceof AppException) {
					AppException appException = (AppException) exception;
					exceptionContent = ExceptionUtils.getStackTrace(appException);
				} else {
					exceptionContent = ExceptionUtils.getStackTrace(exception);
				}
			} finally {
				try {
					if (exceptionContent != null) {
						portationLogger.writeLine("<font color='red'>" + exceptionContent + "</font>");
					}
					closeSessionAndDistributedTransacaction(transactionId, isPostActivitySuccess, appShortCode,
							portationLogger, userProfileVO, nodeShortCodeList, null);
				} catch (Exception exception) {
					throw new AppException("PortUtil", "callPortationPostActivity", exception.getMessage(), exception);
				}
			}
		}
		
		
		
		/**
		 * Ends one transaction id everywhere it was used: this node first, then each node in
		 * nodeShortCodeList, then the optional JDBC connection. All are committed on success and
		 * rolled back otherwise. The two node steps handle their own failures, so only the
		 * connection step and its log line can reach this catch, which prints and swallows.
		 */
		public void closeSessionAndDistributedTransacaction(String transactionId, boolean isSuccess, String appShortCode,
				AppLogger portationLogger, UserProfileVO userProfileVO, List<String> nodeShortCodeList,
				Connection connection) {
			try {
				closeSessionInSameNode(transactionId, isSuccess, appShortCode, portationLogger, userProfileVO);
				closeSessionInDifferentNode(transactionId, isSuccess, portationLogger, userProfileVO, nodeShortCodeList);
				if (connection != null) {
					writeLogger(portationLogger, "Commiting and Terminating Connection...");
					if (isSuccess) {
						connection.commit();
					} else {
						connection.rollback();
					}
					connection.close();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
		
		/**
		 * Ends the transaction through a local DistributedTransactionImpl; appShortCode appears
		 * only in the log line, and errors are printed rather than thrown.
		 */
		public void closeSessionInSameNode(String transactionId, boolean isSuccess, String appShortCode,
				AppLogger portationLogger, UserProfileVO userProfileVO) {
			DistributedTransaction distributedTransaction = null;
			try {
				distributedTransaction = new DistributedTransactionImpl();
				if (isSuccess) {
					writeLogger(portationLogger, appShortCode + " - Node Session commit and close");
					distributedTransaction.commitAndClose(transactionId);
				} else {
					writeLogger(portationLogger, appShortCode + " - Node Session rollback and close");
					distributedTransaction.rollbackAndClose(transactionId);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}

		/**
		 * Looks up each listed node's distributedTransaction bean by org, code and user and ends
		 * the same id there. A null or empty list does nothing, and errors are printed rather than
		 * thrown.
		 */
		public void closeSessionInDifferentNode(String transactionId, boolean isSuccess, AppLogger portationLogger,
				UserProfileVO userProfileVO, List<String> nodeShortCodeList) {
			DistributedTransaction distributedTransaction = null;
			try {
				if (nodeShortCodeList != null && !nodeShortCodeList.isEmpty()) {
					for (String nodeShorCode : nodeShortCodeList) {
						distributedTransaction = (DistributedTransaction) NodeContext.getContext(
								userProfileVO.getOrgId(), nodeShorCode, userProfileVO.getUserId(), "distributedTransaction");
						if (isSuccess) {
							writeLogger(portationLogger, nodeShorCode + " - Node Session commit and close");
							distributedTransaction.commitAndClose(transactionId);
						} else {
							writeLogger(portationLogger, nodeShorCode + " - Node Session rollback and close");
							distributedTransaction.rollbackAndClose(transactionId);
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
		//Utility Functions
		 public void writeLogger(final AppLogger portationLogger, final String logContent)
				 throws AppException {
		        // Writes a line only when a logger is given, so callers may pass null; a failure
		        // while writing is wrapped with Versioner as the component name.
		        try {
		            if (portationLogger != null) {
		                portationLogger.writeLine(logContent);
		            }
		        } catch (Exception exception) {
		            throw new AppException("Versioner", "writeLogger", exception.getMessage(), exception);
		        }
		    }

}
