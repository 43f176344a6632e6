/*
 * Validates portation objects before check-in and check-out, and reports problems either as a
 * thrown BusinessException or as a returned prompt string. Check-in walks a consolidated map of
 * export VOs, counting missing fields and locks, and checks portation locks through
 * ObjectDataLocking. It then raises the first rule that fails, and on any error records an Error
 * check-in transaction and log-tree status in its finally block. Check-out builds a per-object SQL
 * query from the portable objects table map, reads lock and version data, and checks
 * record-sharing privileges. It returns a combined message whose prompt parts are separated by
 * "$$", and caches the collected GUIDs and lock rows for the user. Both validations open their own
 * Hibernate session and close it before returning.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.StringUtils;
import com.evravan.core.business.AppLogTreeFactory;
import com.evravan.core.enumeration.ProgressionStatus;
import com.evravan.core.enumeration.Status;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * Holds no fields, so every call builds its own session, DAO and Versioner; callers need an
 * instance because the methods are not static.
 */
public final class VersioningValidation {


	/**
	 * Validates before checkIn portation Object and its dependents 
	 * @param consolidatedMap
	 * @param transactionMap
	 * @param userProfileVO
	 * @return
	 * @throws AppException
	 * @throws BusinessException
	 */
	public String checkInValidation(LinkedHashMap<PortationExportVO, Object> consolidatedMap, Map<String, Object> transactionMap, UserProfileVO userProfileVO) throws AppException, BusinessException {
		// Counters and buffers below are filled during the single pass over the consolidated map
		// and only inspected after the loop, so the order of the final checks, not the order of
		// the objects, decides which message the user sees.
		boolean isLockedByLoggedUserSubordinates = false;
		int lockCount = 0;
		int missingValueCount = 0;
		int lockByOtherUserCount = 0;
		int errorCount = 0;
		int objectId = 0;
		int transactionId = 0;
		String objectDataName = "";
		String devLogFileName = "";
		String sprintName = "";
		StringBuffer validateUpdatePrivilegeMsg = null;
		StringBuffer objectLockedBySubordinate = new StringBuffer();
		StringBuffer objectLockedBySubordinateValidationMsg = new StringBuffer();
		StringBuffer validateUpdatePrivilege = new StringBuffer();
		StringBuffer validationMsg = new StringBuffer();
		StringBuffer validateportationExportVOMsg = new StringBuffer();
		StringBuffer lockedByOtherUser = new StringBuffer();
		StringBuffer lockedForPortationMessage = new StringBuffer();
		Long overAllStartTime = 0L;

		Session session = null;
		AppLogger portationLogger = null;
		Versioner versioner = null;
		PortationExportVO mainPortationExportVO = null;
		boolean refreshFlag = false;
		boolean enableDeepLog = false;
		String logFolderName = "";
		Map<String, String> portableObjectsTableMap = null;

		int isLockedForPortationCount = 0; // any object/dependent of the given object is locked
		String objectName = "";
		String objectDataGUID = "";
        Map<String, String> guidDisplayNameMap = null;
		Map<String, Map<String,String>> objectDataGuidForPortationObjectValidationMap = null;
		 
		// Any exception in this block sets errorCount through the catch clauses, which the finally
		// block uses to decide whether to persist an Error transaction.
		try {
			objectDataGuidForPortationObjectValidationMap = new HashMap<>();
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			versioner = new Versioner();
			// The transaction map must carry transactionId, objectDataName, objectId and
			// overAllStartTime with exactly these types; a missing key or wrong type fails the
			// unboxing or cast and ends up as an AppException.
			transactionId = (Integer)transactionMap.get("transactionId");
			objectDataName = (String)transactionMap.get("objectDataName");
			objectId = (Integer)transactionMap.get("objectId");
			overAllStartTime = (Long)transactionMap.get("overAllStartTime");
			// The developer log name joins org, a fixed tag, transaction and data name, e.g. org
			// 10, transaction 55, data name Orders gives "10_PRTN_DEV_LOG_55_Orders".
			devLogFileName = new StringBuilder().append(userProfileVO.getOrgId()).append("_").append("PRTN_DEV_LOG_").append(transactionId).append("_").append(objectDataName).toString();
			
			portationLogger = versioner.getLogger(refreshFlag, enableDeepLog, devLogFileName, logFolderName, userProfileVO);
			versioner.writeDeepLog(portationLogger, "Inside checkInValidation() method of Versioning Validation Class");
			versioner.writeLogger(portationLogger, new StringBuilder().append("Validating ").append(objectDataName).append("...").toString());

			// This prefix is always present, so the buffer length is never zero afterwards and
			// only missingValueCount decides whether the missing-value error fires.
			validateportationExportVOMsg.append(" The following values not set in PortationExportVO ");
			mainPortationExportVO = versioner.getPortationExportVOFromMap(consolidatedMap);
			// The sprint name is taken from the first parameter of the main export VO; an empty
			// parameter list throws here and is reported as an AppException.
			sprintName = mainPortationExportVO.getParameterVOList().get(0).getParameterValueLabel();
			versioner.writeDeepLog(portationLogger, new StringBuilder().append("Extracted Sprint Name : ").append(sprintName).append(" for the Object : ").append(mainPortationExportVO.getObjectDataName()).append(" from getParameterVOList() of PortationExportVO").toString());
			
			// get the portable objects table map (Key = OBJECT_NAME, Value = TABLE NAME ### PRIMARY FIELD NAME ### ID FIELD NAME)
			portableObjectsTableMap = getPortableObjectsTableMap(session, null);
			
		
			// Single pass over every export VO, the parent and its dependents: validates required
			// fields, counts locked objects, and groups GUIDs by object name for the
			// portation-lock check.
			for(PortationExportVO portationExportVO : consolidatedMap.keySet()) {
				missingValueCount = validateObjectValues(portationExportVO, validateportationExportVOMsg, missingValueCount);
				// check whether the object and its dependents are locked by other users or by the logged user's subordinates
				if(portationExportVO.getIsLocked() != null && portationExportVO.getIsLocked().equals("Y")) {
					// An object locked by the logged user is only counted in lockCount; one locked
					// by anyone else is checked against the user's subordinates first.
					if(portationExportVO.getLockedByUserId() != userProfileVO.getLoggedUserId()) {
						// Objects locked by a subordinate are also checked for update privilege
						// here, so validateUpdatePrivilege and objectLockedBySubordinate only ever
						// hold subordinate-locked objects.
						isLockedByLoggedUserSubordinates = checkIsObjectLockedByLoggedUserSubordinates(session, portationExportVO, userProfileVO, validateUpdatePrivilege, objectLockedBySubordinate, portableObjectsTableMap);
						// The header is added the first time any object is locked by another user,
						// even when that user turns out to be a subordinate, but it only surfaces
						// when lockByOtherUserCount is above zero.
						if(lockByOtherUserCount == 0) {
							lockedByOtherUser.append("The following Objects are locked by other users. So you cannot check-in <br> ");
						}
						if(isLockedByLoggedUserSubordinates == false) {
							lockedByOtherUser.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" : ").append(portationExportVO.getObjectDataDisplayName()).append(" : ").append(portationExportVO.getLockedByUsername()).append("\n").toString());
							lockByOtherUserCount++;
						}
					}
					// lockCount counts every locked object, whoever holds the lock; zero means
					// nothing in the tree was modified and the check-in is refused below.
					lockCount++;
				}
				
				// Builds objectName → (GUID → display name); a repeated GUID under the same object
				// name keeps only the last display name.
				objectName = portationExportVO.getObjectName() ; 
				objectDataGUID = portationExportVO.getObjectDataGUID() ; 
				if(objectDataGuidForPortationObjectValidationMap.containsKey(objectName)){
					objectDataGuidForPortationObjectValidationMap.get(objectName).put(objectDataGUID, portationExportVO.getObjectDataDisplayName());
				}else {
					guidDisplayNameMap = new HashMap<>();
					guidDisplayNameMap.put(objectDataGUID, portationExportVO.getObjectDataDisplayName());
					objectDataGuidForPortationObjectValidationMap.put(objectName,guidDisplayNameMap);
				}
			}

			// Runs before the other checks, so a portation lock on any object throws its own
			// BusinessException with a message list ahead of the missing-value and lock errors.
			validateObject(session,objectDataGuidForPortationObjectValidationMap,userProfileVO);
		
			// A tree in which no object is locked has nothing to check in, so this message is
			// queued as a failure.
			if(lockCount == 0) {
				validationMsg.append("The Object and none of its dependents are modified, so it cannot be checked-in");
			}
			
			// From here the first matching rule throws, in this order: missing values, portation
			// lock, nothing modified, locked by other users, missing update privilege. Only the
			// subordinate case falls through and returns a prompt.
			if(validateportationExportVOMsg.length() > 0 && missingValueCount > 0) {
				versioner.writeLogger(portationLogger, new StringBuilder()
								.append("<font color='red'>  Validation Failed : ")
								.append(validateportationExportVOMsg.toString())
								.append("</font>").toString());
				throwsExcepionBusinessException(validateportationExportVOMsg);
			}else if(lockedForPortationMessage.length() > 0 && isLockedForPortationCount > 0){
				versioner.writeLogger(portationLogger, new StringBuilder()
						.append("<font color='red'>  Validation Failed : ")
						.append(lockedForPortationMessage.toString())
						.append("</font>").toString());
				throwsExcepionBusinessException(lockedForPortationMessage);
			} else if(missingValueCount == 0 && validationMsg != null && validationMsg.length() > 0) {
				versioner.writeLogger(portationLogger, new StringBuilder()
								.append("<font color='red'>  Validation Failed : ")
								.append(validationMsg.toString())
								.append("</font>")
								.toString());
				throwsExcepionBusinessException(validationMsg);
			} else if (missingValueCount == 0 && lockByOtherUserCount > 0) {
				versioner.writeLogger(portationLogger, new StringBuilder()
						.append("<font color='red'> Validation Failed : ")
						.append(lockedByOtherUser.toString())
						.append("</font>").toString());

				throwsExcepionBusinessException(lockedByOtherUser);
			} else if(validateUpdatePrivilege != null && validateUpdatePrivilege.length() > 0) {
				validateUpdatePrivilegeMsg = new StringBuffer();
				validateUpdatePrivilegeMsg.append("You do not have Update privilege for the following objects, so you cannot check-in \n");
				versioner.writeLogger(portationLogger, "<font color='red'>  You do not have Update privilege for the following objects, so you cannot check-in </font>");
				// Set explicitly because the BusinessException thrown next is also caught below;
				// it marks this path for the error transaction either way.
				errorCount = 1;
				validateUpdatePrivilegeMsg.append(validateUpdatePrivilege);
				throwsExcepionBusinessException(validateUpdatePrivilegeMsg);
			} else if(objectLockedBySubordinate != null && objectLockedBySubordinate.length() > 0) {
				buildLoggedUserSubordinatesValidationMessage(objectLockedBySubordinateValidationMsg);
				objectLockedBySubordinateValidationMsg.append(objectLockedBySubordinate);
			}
		} catch (BusinessException businessExc) {
			// Each catch marks the run as failed before rethrowing so the finally block records
			// it; other exceptions are wrapped in an AppException.
			errorCount = 1;
			throw businessExc;
		} catch (AppException appException) {
			errorCount = 1;
			throw appException;
		} catch(Exception exception) {
			errorCount = 1;
			throw new AppException("VersioningValidation","validateForCheckIn", exception.getMessage(), exception);
		} finally {
			try {
				// On failure an Error check-in transaction is saved and the process log tree is
				// set to Completed/Error; both helpers discard their own exceptions, so these
				// steps cannot hide the original error.
				if(errorCount > 0) {
					versioner.writeLogger(portationLogger, new StringBuilder().append("Validation for ").append(objectDataName).append(" : Error").toString());
					versioner.writeDeepLog(portationLogger, new StringBuilder().append("Saving Transactions for ").append(objectDataName).toString());
					saveErroredCheckInTransaction(transactionId, objectId, objectDataName, sprintName, overAllStartTime, userProfileVO);
					versioner.writeDeepLog(portationLogger, new StringBuilder().append("Updating Log Tree Status for Process ID : ").append(transactionId).append("... Progression Status : ").append(ProgressionStatus.Completed.toString()).append(" Status : ").append(Status.Error.toString()).toString());
					updateLogTreeStatus(transactionId, userProfileVO);
				} else {
					versioner.writeLogger(portationLogger, new StringBuilder().append("Validation for ").append(objectDataName).append(" : Success").toString());

				}
				// The session and logger are closed on success and failure alike; an exception
				// while closing is rethrown as an AppException from the finally block.
				if(session!=null) {
					versioner.writeDeepLog(portationLogger, "Terminating Session...");
					session.close();
				}
				if(portationLogger!=null) {
					versioner.writeDeepLog(portationLogger, "Terminating Logger...");
					portationLogger.close();
				}
			} catch (Exception exception)  {
				throw new AppException("Versioner","checkIn", exception.getMessage(), exception);
			}
		}
		// Returns an empty string when validation passes cleanly, or the subordinate confirmation
		// text when subordinate locks were found.
		return objectLockedBySubordinateValidationMsg.toString();

	}
	// validates that none of the collected objects are locked for portation
	private void validateObject(Session session,
			Map<String, Map<String, String>> objectDataGuidForPortationObjectValidationMap,
			UserProfileVO userProfileVO) throws AppException, BusinessException {
		// For each object name the map of GUIDs to display names is handed to ObjectDataLocking,
		// which appends a MessageVO to the shared list for every problem it finds.
		ObjectDataLocking objectDataLocking =null;
		List<MessageVO> messageVOList =null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		try {
			objectDataLocking = new ObjectDataLocking();
			messageVOList = new ArrayList<>();

			for (Map.Entry<String, Map<String, String>> entry : objectDataGuidForPortationObjectValidationMap.entrySet()) {
				objectDataLocking.validateLockedForPortation(entry.getValue(), entry.getKey(), userProfileVO, messageVOList);
			}
			// Any collected message fails the whole check-in: a generic failure message carries
			// the full list, so every locked object is reported at once rather than only the
			// first.
			if(!messageVOList.isEmpty()) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		}catch(BusinessException businesException){
			throw  businesException;

		}catch (AppException appException) {
			throw  appException;
		} catch (Exception exception) {
			throw  new AppException("Versioner","checkIn", exception.getMessage(), exception);

		} 
		
	}

	/**
	 * validate Portation ExportVO object values
	 * @param portationExportVO
	 * @param validateportationExportVOMsg
	 * @param missingValueCount
	 * @return
	 * @throws AppException
	 */
	private int validateObjectValues(PortationExportVO portationExportVO, StringBuffer validateportationExportVOMsg, int missingValueCount) throws AppException{
		// Checks the five required fields of every export VO; the running count is passed in and
		// returned so counts accumulate across all objects in the tree.
		try{
			missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getObjectName(), "Object Name", missingValueCount, validateportationExportVOMsg);
			missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getObjectDataName(), "Object Data Name", missingValueCount, validateportationExportVOMsg);
			missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getObjectDataDisplayName(), "Object Data Display Name", missingValueCount, validateportationExportVOMsg);
			missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getObjectDataGUID(), "Object Data GUID", missingValueCount, validateportationExportVOMsg);
			missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getIsLocked(), "is Locked", missingValueCount, validateportationExportVOMsg);
			
			// Lock owner fields are only required for locked objects. A user id of 0 is turned
			// into "" so it counts as missing; e.g. a locked VO with id 0 and a null username adds
			// 2 to the count.
			if(portationExportVO.getIsLocked() != null && portationExportVO.getIsLocked().equals("Y")) {
				missingValueCount = validateExportVOValues(portationExportVO, String.valueOf(portationExportVO.getLockedByUserId() == 0 ? "" : portationExportVO.getLockedByUserId()), "Locked By User Id", missingValueCount, validateportationExportVOMsg);
				missingValueCount = validateExportVOValues(portationExportVO, portationExportVO.getLockedByUsername(), "Locked By User NameS", missingValueCount, validateportationExportVOMsg);
			}
			
			return missingValueCount;
		} catch (AppException appException) {
			throw appException;
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "validateObjectValues", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Validates Portation Export VO values
	 * @param portationExportVO
	 * @param data
	 * @param property
	 * @param missingValueCount
	 * @param validateportationExportVOMsg
	 * @return
	 * @throws AppException
	 */
	private int validateExportVOValues(PortationExportVO portationExportVO, String data, String property, int missingValueCount, StringBuffer validateportationExportVOMsg) throws AppException{
		try {
			// Null and empty strings both count as missing; each miss adds a line "\nObjectName :
			// ObjectDataName : property" to the shared message.
			if(data == null || data.equals("")) {
				validateportationExportVOMsg.append(new StringBuilder().append("\n").append(portationExportVO.getObjectName()).append(" : ").append(portationExportVO.getObjectDataName()).append(" : ").append(property).toString());
				missingValueCount++;
			}
			return missingValueCount;
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "validateExportVOValues", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Validates Check Out
	 * @param newParameterMap
	 * @param userProfileVO
	 * @return
	 * @throws AppException
	 */
	public String checkOutValidation(Map<PortationExportVO, PortationImportVO> newParameterMap, UserProfileVO userProfileVO, String portationType, int selectVersionNo) throws AppException {
		Map<String, String> portableObjectsTableMap = null;
		Session session = null;
		String query = "";
		String recordSharingQuery = "";
		VersioningDAO versioningDAO = null;
		List<Map<?, ?>> recordSharingList = null;
		List<Map<String, Object>> objectDataList = null;
		RecordPrivilegeVO privilegeVO = null;
		ObjectDataVersionInfoVO versionInfoVO = null;
		
		Map<ParameterVO, ParameterVO> parameterMap = null;
		PortationImportVO importVO = null;
		ParameterVO vo = null;
		ParameterVO oldParameterVO = null;
		ParameterVO newParameterVO = null;
		String sprintName = "";
		String action = "check-out them. ";
		String versioningName = null;
		List<String> objectDataGuidList = null;

		Map<String, List<String>> objectDataGuidForPortationObjectValidationMap = null ;
		List<List<String>> lockForPortationList = null;
		List<String> lockForPortationIndividualList= null;
		List<ParameterVO> oldParameterVOList = null;
		
		StringBuffer validateUpdatePrivilege = null;
		StringBuffer validateCreatePrivilege = null;
		StringBuffer validateLockedByOtherUser = null;
		StringBuffer validateLockedBySelf = null;
		StringBuffer validateLockedBySubordinate = null;
		StringBuffer validateRenamed = null;
		StringBuffer finalValidationMsg = null;
		StringBuffer versionLowerVersionMsg = null;
		StringBuffer validateLockedForPortation = null;
		Cache importParameterCache =null;
		Serializable serializableObj = null;
		byte[] serializedObject= null;
		ObjectUtils objectUtils=null;
		
		int index =0;
		int updatePrivilegeCount = 0;
		int createPrivilegeCount = 0;
		int lockedByOtherCount = 0;
		int lockedBySelfCount = 0;
		int lockedForPortationCount = 0;
		int lockedBySubordinateCount = 0;
		int renamedCount = 0;
		int superiorId = 0;
		int loopCount = 0;
		
		
		boolean isSplitedAdded = false;
		try {
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			versioningDAO = new VersioningDAO();
				validateUpdatePrivilege = new StringBuffer();
				validateCreatePrivilege = new StringBuffer();
				validateLockedByOtherUser = new StringBuffer();
				validateLockedBySelf = new StringBuffer();
				validateLockedBySubordinate = new StringBuffer();
				validateRenamed = new StringBuffer();
				finalValidationMsg = new StringBuffer();
				validateLockedForPortation = new StringBuffer();
				objectDataGuidForPortationObjectValidationMap = new LinkedHashMap<>();
				objectUtils = new ObjectUtils();
				lockForPortationList = new ArrayList<>();
				// The action phrase is reused in the privilege and lock messages, so template
				// conversion reads "convert template to adaptor" instead of "check-out them".
				if("templateObject".equalsIgnoreCase(portationType)){
					action="convert template to adaptor. ";
				}
		
				// A null or empty parameter map skips all checks and caching and returns an empty
				// string.
				if(newParameterMap != null && newParameterMap.size() > 0) {
					portableObjectsTableMap = getPortableObjectsTableMap(session, null);
					for(PortationExportVO portationExportVO : newParameterMap.keySet()) {
						// Reset on each pass so a privilege found for the previous object is never
						// applied to this one.
						privilegeVO = null;
						importVO = newParameterMap.get(portationExportVO);
						parameterMap = importVO.getParameterMap();
						oldParameterVOList = new ArrayList<ParameterVO>(parameterMap.keySet());
						// A probe VO holding only the name "sprintName" is used as the lookup key,
						// so the match depends on ParameterVO equality treating it like the stored
						// key; the map value is the new parameter and the key is the old one.
						vo = new ParameterVO();
						vo.setParameterName("sprintName");
						newParameterVO = parameterMap.get(vo);
						if(newParameterVO != null) {
							sprintName = newParameterVO.getParameterValueLabel();
							index = oldParameterVOList.indexOf(vo);
							oldParameterVO = oldParameterVOList.get(index);
						}else {
							// Without a sprint parameter the query has no sprint filter, and the
							// missing old parameter later treats an existing object as needing the
							// overwrite prompt.
							sprintName = null;
							index = -1;
							oldParameterVO=null;
						}
						query = getPortableObjectQuery(portationExportVO.getObjectName(), portableObjectsTableMap, sprintName);
						//get the versioning name based on the version name key from portableObjectsTableMap
						versioningName = getVersioningName(portableObjectsTableMap,portationExportVO, importVO);
						// Looks up existing data for this object by the versioning name, which may
						// differ from the exported data name when the import renames it.
						objectDataList = versioningDAO.getObjectDataList(session, query, portationExportVO.getObjectName(),versioningName);
						
						// Rows found mean the object already exists locally, so lock, privilege
						// and overwrite rules apply; no rows means it would be created, so only
						// create privilege is checked.
						if(objectDataList != null && objectDataList.size() > 0) {
							// When several rows match, the last one decides the lock and version
							// data used below.
							versionInfoVO = formObjectDataVersionInfoVO(objectDataList);
							// GUIDs are grouped by object name in insertion order; the resulting
							// map is cached at the end for the later portation step.
							if(!StringUtils.isNullOrEmpty(versionInfoVO.getObjectDataGUID())){
								if(objectDataGuidForPortationObjectValidationMap.containsKey(portationExportVO.getObjectName())){
									objectDataGuidList = objectDataGuidForPortationObjectValidationMap.get(portationExportVO.getObjectName());
									objectDataGuidList.add(versionInfoVO.getObjectDataGUID());
									objectDataGuidForPortationObjectValidationMap.put(portationExportVO.getObjectName(), objectDataGuidList);
								} else{
									objectDataGuidList = new ArrayList<>();
									objectDataGuidList.add(versionInfoVO.getObjectDataGUID());
									objectDataGuidForPortationObjectValidationMap.put(portationExportVO.getObjectName(), objectDataGuidList);
								}
							}
							
							// Each row is [object name, versioning name, sprint name], one per
							// existing object, and the list is cached under its own key below.
							lockForPortationIndividualList = new ArrayList<>();
							lockForPortationIndividualList.add(portationExportVO.getObjectName());
							lockForPortationIndividualList.add(versioningName);
							lockForPortationIndividualList.add(sprintName);
							lockForPortationList.add(lockForPortationIndividualList);
							
							// loopCount counts every object, so the lower-version alert is only
							// computed when the first object in the map already exists and the
							// portation type is "Versioning".
							if(loopCount==0 && portationType!=null && !portationType.equals("") && portationType.equalsIgnoreCase("Versioning")) {
								// the alert message is taken only for the first object
								versionLowerVersionMsg = getLowerVersionAlertMessage(selectVersionNo, versionInfoVO);
							}
							
							// The sharing query wraps the object query so that only rows the user
							// can see come back; the first row carries the user's record
							// privilege.
							recordSharingQuery = RecordSharingUtil.mergeSharingQuery(query, portationExportVO.getObjectName(), "OBJDATA",userProfileVO.getUserId(), userProfileVO.getOrgId());

							recordSharingList = versioningDAO.getRecordSharingList(session, recordSharingQuery, portationExportVO.getObjectName(), versioningName);

							if(recordSharingList != null && recordSharingList.size() > 0) {
								privilegeVO = RecordSharingUtil.getRecordPrivilegeVO(recordSharingList.get(0));
							}
							
							// For an existing object the checks run in a fixed order: no update
							// privilege, locked for portation, then lock owner; the first that
							// matches decides the list the object goes into.
							if(privilegeVO != null) {// sharing privilege is not null
								if(privilegeVO.getCanUpdate() != null && privilegeVO.getCanUpdate().equals("0")) {
									if(updatePrivilegeCount == 0) {
										validateUpdatePrivilege.append(new StringBuilder().append(" You do not have update privilege for the following object(s), so you cannot ").append(action).append("\n ").toString());
									}
									validateUpdatePrivilege.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
									updatePrivilegeCount++;
								}else if("Y".equals(versionInfoVO.getIsLockedForPortation())){
									if(lockedForPortationCount == 0) {
										validateLockedForPortation.append(" The following object(s) are locked For Portation. \n");
									}
									validateLockedForPortation.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
									lockedForPortationCount++;
								}else if(versionInfoVO.getIsLocked() != null && versionInfoVO.getIsLocked().equals("Y") && !"templateObject".equalsIgnoreCase(portationType) ) {
									// An object locked by the same user only needs an overwrite
									// confirmation, not a refusal.
									if(versionInfoVO.getLockedBy() == userProfileVO.getUserId()) {
										if(lockedBySelfCount == 0) {
											validateLockedBySelf.append(" The following object data have been modified and not yet checked in.  \n ");
											validateLockedBySelf.append(" Do you want overwrite them ? \n");
										}
										validateLockedBySelf.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
										lockedBySelfCount++;
									} else if(versionInfoVO.getLockedBy() != userProfileVO.getUserId()) {
										// A positive superior id means the lock holder reports to
										// this user, and the object goes into the subordinate list
										// instead of the other-user list.
										superiorId = versioningDAO.getSuperiorId(session, versionInfoVO.getLockedBy(), userProfileVO.getUserId());
										if(superiorId > 0) {
											if(lockedBySubordinateCount == 0) {
												validateLockedBySubordinate.append(" The following object(s) are locked by other users. \n");
											}
											validateLockedBySubordinate.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append(" - ").append(versionInfoVO.getLockedByUser()).append("\n").toString());
											lockedBySubordinateCount++;
										}else{
											if(lockedByOtherCount == 0) {
												validateLockedByOtherUser.append(new StringBuilder().append(" The following object(s) are locked by other user(s). So you cannot ").append(action).append("\n").toString());
											}
										validateLockedByOtherUser.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append(" - ").append(versionInfoVO.getLockedByUser()).append("\n").toString());
										lockedByOtherCount++;
									}
								}
								}
								else {
									// Covers existing objects that are unlocked or being
									// template-converted: outside template conversion, a missing
									// old sprint parameter or a changed sprint label adds the
									// object to the overwrite list.
									if((oldParameterVO == null || !oldParameterVO.getParameterValueLabel().equals(sprintName)) && !"templateObject".equalsIgnoreCase(portationType)){
										if(renamedCount == 0) {
											validateRenamed.append(" The following object(s) already exist(s). Do you want overwrite the data \n");
										}
										validateRenamed.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
										renamedCount++;

									}
								}
							} else {
								// No sharing row came back for an existing object, which is
								// treated the same as having no update privilege.
								if(updatePrivilegeCount == 0) {
									validateUpdatePrivilege.append(new StringBuilder().append(" You do not have update privilege for the following object(s), so you cannot ").append(action).append("\n ").toString());
								}
								validateUpdatePrivilege.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
								updatePrivilegeCount++;
							}
						} else {
							// For a new object only the object-level create privilege matters; a
							// value of "0" blocks the operation.
							privilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege(portationExportVO.getObjectName(),userProfileVO.getOrgId(), userProfileVO.getUserId());
							if(privilegeVO.getCanCreate() != null && privilegeVO.getCanCreate().equals("0")) {
								if(createPrivilegeCount == 0) {
									validateCreatePrivilege.append(new StringBuilder().append(" You do not have create privilege for the following object(s), so you cannot ").append(action).append("\n ").toString());
								}
								validateCreatePrivilege.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).toString());
								createPrivilegeCount++;
							}
						}
						loopCount++;
					}
					// Only one blocking message is kept, by priority: create, then update, then
					// portation lock, then other user, then subordinate; the subordinate message
					// also tells the user to check in first.
					if(createPrivilegeCount > 0) {
						finalValidationMsg.append(validateCreatePrivilege);
					} else if(updatePrivilegeCount > 0) {
						finalValidationMsg.append(validateUpdatePrivilege);
					} else if(lockedForPortationCount > 0) {
						finalValidationMsg.append(validateLockedForPortation);
					} else if(lockedByOtherCount > 0) {
						finalValidationMsg.append(validateLockedByOtherUser);
					} else if(lockedBySubordinateCount > 0) {
						finalValidationMsg.append(validateLockedBySubordinate);
						finalValidationMsg.append(" If you want to check-out the object, please check-in and then proceed. ");
					}
					// Subordinate locks do not suppress the prompts. If no hard error was found,
					// the self-lock and lower-version prompts are appended with a single "$$"
					// separator, e.g. both give "self…$$version…", and only the version alert
					// gives "version…$$".
					if(createPrivilegeCount == 0 && updatePrivilegeCount == 0 && lockedByOtherCount == 0 && lockedForPortationCount == 0) {
						if(lockedBySelfCount > 0) {
							finalValidationMsg.append(validateLockedBySelf);
							finalValidationMsg.append("$$");
							isSplitedAdded=true;
						}
						if(versionLowerVersionMsg != null && versionLowerVersionMsg.length() > 0) {
							finalValidationMsg.append(versionLowerVersionMsg);
							if(!isSplitedAdded) {
							finalValidationMsg.append("$$");
							}
						}
					}
					// Both collections are cached for the user even when a validation message is
					// returned; the keys are "PORTATION_<orgId>_<userId>" and
					// "PORTATION_TABLE_LOCK_<orgId>_<userId>". The casts work because
					// LinkedHashMap and ArrayList are Serializable.
					importParameterCache = CacheUtils.getBaseCache(userProfileVO.getOrgId());
					serializableObj=(Serializable)objectDataGuidForPortationObjectValidationMap;
					serializedObject = objectUtils.serializedObjectToArray(serializableObj);
					importParameterCache.put("PORTATION_"+userProfileVO.getOrgId()+"_"+userProfileVO.getUserId(), serializedObject);
					importParameterCache = CacheUtils.getBaseCache(userProfileVO.getOrgId());
					serializableObj=(Serializable)lockForPortationList;
					serializedObject = objectUtils.serializedObjectToArray(serializableObj);
					importParameterCache.put("PORTATION_TABLE_LOCK_"+userProfileVO.getOrgId()+"_"+userProfileVO.getUserId(), serializedObject);
				}
		} catch (AppException appException) {
			throw appException;
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "checkOutValidation", exception.getMessage(), exception);
		} finally {
			// The session is closed whether validation succeeds, returns a prompt or throws.
			if(session != null) {
				session.close();
			}
		}
		return finalValidationMsg.toString();
	}
	
	/**
	 * Picks the name used to find the object locally and records it on both VOs as side effects,
	 * so callers rely on setVersioningNameModified and setModifiedObjectDataName being set after
	 * this call.
	 */
	public String getVersioningName(Map<String, String> portableObjectsTableMap, PortationExportVO portationExportVO,PortationImportVO portationImportVO) throws AppException {
		boolean isVersioningNameModified = false;
		boolean isimportContainsVersioningName = false;
		String versioningName = null;
		String versioningNameKey = null;
		ParameterVO newParameterVO = null;
		Map<ParameterVO,ParameterVO> importParameterVOMap = null;
		try {
			// get the versioning name key of the object
			
			versioningNameKey = portableObjectsTableMap.get(portationExportVO.getObjectName() + "##VERSIONING_NAME_KEY");
			//get the version name from import VO
			if(versioningNameKey !=null) {
				importParameterVOMap = portationImportVO.getParameterMap();			
				// Scans the whole import map and the last matching parameter wins. E.g. old label
				// "Sales" and new label "Sales2" give versioning name "Sales2" and modified true;
				// "SALES" would count as unchanged because the compare ignores case.
				for (ParameterVO parameterVO : importParameterVOMap.keySet()) {
					newParameterVO=importParameterVOMap.get(parameterVO);
				 if(newParameterVO.getParameterName().equals(versioningNameKey)) {
						isimportContainsVersioningName = true;
						versioningName = newParameterVO.getParameterValueLabel();
						isVersioningNameModified  = !versioningName.equalsIgnoreCase(parameterVO.getParameterValueLabel());
					}
				}
				if(!isimportContainsVersioningName ) {
					versioningName=portationExportVO.getObjectDataName();
				}
				
			}else {
				versioningName=portationExportVO.getObjectDataName();				
			}
			portationExportVO.setVersioningNameModified(isVersioningNameModified);
			portationImportVO.setModifiedObjectDataName(versioningName);
		}catch (Exception exception) {
			throw new AppException(this.getClass().getName(),"getVersioningName", exception.getMessage(),exception);
		}
		return versioningName;
	}
	/**
	 * Copies each result row onto the same VO, so with several rows the last row's values remain.
	 */
	private ObjectDataVersionInfoVO formObjectDataVersionInfoVO(List<Map<String, Object>> objectDataList) throws AppException {
		int objectDataId = 0;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		try {
			objectDataVersionInfoVO = new ObjectDataVersionInfoVO();
			for (Map<String, Object> map : objectDataList) {
				objectDataVersionInfoVO.setObjectDataGUID((String)map.get("GUID"));
				// OBJECT_DATA_ID normally arrives as a BigDecimal and is stored as its int text;
				// if the cast fails, the value is used as a String.
				if(map.get("OBJECT_DATA_ID") != null && !(map.get("OBJECT_DATA_ID").equals(""))) {
					try {
						objectDataId = ((BigDecimal)map.get("OBJECT_DATA_ID")).intValue();
						objectDataVersionInfoVO.setObjectDataId(String.valueOf(objectDataId));
					} catch(Exception exception) {
						objectDataVersionInfoVO.setObjectDataId((String)map.get("OBJECT_DATA_ID"));
					}
				}
				objectDataVersionInfoVO.setIsLocked((String)map.get("IS_LOCKED"));
				objectDataVersionInfoVO.setIsLockedForPortation((String)map.get("IS_LOCKED_FOR_PORTATION"));
				objectDataVersionInfoVO.setLockedByUser((String)map.get("DISPLAY_NAME"));
				// LOCKED_BY is never null here because the query maps a null lock owner to 0.
				objectDataVersionInfoVO.setLockedBy(((BigDecimal)map.get("LOCKED_BY")).intValue());
				objectDataVersionInfoVO.setLockCode((String)map.get("LOCK_CODE"));
				objectDataVersionInfoVO.setVersionNumber((String)map.get("VERSION_NUMBER"));
			}
		} catch (Exception exception) {
			throw new AppException("VersioningValidation", "formObjectDataVersionInfoVO", exception.getMessage(), exception);
		}
		return objectDataVersionInfoVO;
	}
	
	/**
	 * Gets Portable objects table map
	 * Key - Object Name
	 * Value - table name, primary field name and id field name separated by ###
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public Map<String, String> getPortableObjectsTableMap(Session session, AppLogger portationLogger) throws AppException {
		// Thin wrapper over the DAO that adds logging; check-in passes a null logger.
		Map<String, String> portableObjectsTableMap = null;
		VersioningDAO versioningDAO = null;
		Versioner versioner = null;
		try {

			versioner = new Versioner();
			versioner.writeLogger(portationLogger, "Inside getPortableObjectQueryMap() method in VersioningValidation Class");
			versioningDAO = new VersioningDAO();
			portableObjectsTableMap = versioningDAO.getPortableObjectsTableMap(session, portationLogger);
			versioner.writeLogger(portationLogger, "Portable Objects Table Map has been determined succesfully");
		} catch (AppException appException) {
			throw appException;
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "getPortableObjectsQueryMap", exception.getMessage(), exception);
		}
		return portableObjectsTableMap;
	}
	



	/**
	 * pass parameter object name, table name map and sprint name
	 * @param objectName
	 * @param portableObjectsTableMap
	 * @param sprintName
	 * @return
	 * @throws AppException
	 */
	public String getPortableObjectQuery(String objectName, Map<String, String> portableObjectsTableMap, String sprintName) throws AppException {
		// Builds the lookup SQL for one portable object. It has two placeholders: the object name
		// in the PFM_OBJECTS join first, then the primary field value compared case-insensitively.
		StringBuffer query = null;
		String[] pfmEntityValueArray = null;
		String tableName = "";
		String primaryFieldName = "";
		String idFieldName = "";
		String pfmEntityValue = "";

		try {
			// The map value is "table###primaryField###idField", e.g. "T###NAME_COL###ID_COL". An
			// unknown object name or fewer than three parts throws and is wrapped in an
			// AppException.
			pfmEntityValue = portableObjectsTableMap.get(objectName);
			pfmEntityValueArray = pfmEntityValue.split("###");
			if(pfmEntityValueArray != null && pfmEntityValueArray.length > 0) {
				tableName = pfmEntityValueArray[0];
				primaryFieldName = pfmEntityValueArray[1];	
				idFieldName = pfmEntityValueArray[2];
			}
			query = new StringBuffer();
			query.append(" SELECT ");
			// Null columns are replaced with defaults ('' for text, 'N' for the lock flags, 0 for
			// LOCKED_BY), so readers of the rows do not have to handle nulls.
			query.append(" CASE WHEN OBJDATA.GUID IS NULL THEN '' ELSE OBJDATA.GUID END AS \"GUID\", ");
			query.append(new StringBuilder().append(" OBJDATA.").append(idFieldName).append(" AS \"OBJECT_DATA_ID\", ").toString());
			// SPRINT_NAME is selected and filtered only when a sprint name is given, since only
			// then is the sprint part of the object's identity.
			if(sprintName != null && !sprintName.equals("")) {
				query.append(" CASE WHEN OBJDATA.SPRINT_NAME IS NULL THEN '' ELSE  ");
				query.append(" OBJDATA.SPRINT_NAME END AS \"SPRINT_NAME\",");
			}
			query.append(" CASE WHEN LCK.IS_LOCKED IS NULL THEN 'N' ELSE LCK.IS_LOCKED END AS \"IS_LOCKED\", ");
			query.append(" CASE WHEN LCK.IS_LOCKED_FOR_PORTATION IS NULL THEN 'N' ELSE LCK.IS_LOCKED_FOR_PORTATION END AS \"IS_LOCKED_FOR_PORTATION\", ");
			query.append(" CASE WHEN LCK.LOCKED_BY IS NULL THEN 0 ELSE LCK.LOCKED_BY END AS \"LOCKED_BY\", ");
			query.append(" CASE WHEN USR.DISPLAY_NAME IS NULL THEN '' ELSE ");
			query.append(" USR.DISPLAY_NAME END AS \"DISPLAY_NAME\", ");
			query.append(" CASE WHEN LCK.LOCK_CODE IS NULL THEN '' ELSE LCK.LOCK_CODE END AS \"LOCK_CODE\", ");
			query.append(" CASE WHEN LCK.VERSION_NUMBER IS NULL THEN '' ELSE ");
			query.append(" LCK.VERSION_NUMBER END AS \"VERSION_NUMBER\" ");
			query.append(" FROM ");
			query.append(new StringBuilder().append(tableName).append(" OBJDATA ").toString());
			query.append(" JOIN PFM_OBJECTS PFMOBJ ON (PFMOBJ.OBJECT_NAME = ? ) ");
			
			// Left joins keep objects that have no version-info row; those come back as unlocked
			// with version ''.
			query.append(" LEFT JOIN COR_OBJ_DATA_VERSION_INFO LCK ");
			query.append(" ON (LCK.OBJECT_DATA_GUID = OBJDATA.GUID ");
			query.append(" AND PFMOBJ.OBJECT_ID = LCK.OBJECT_ID) ");
			query.append(" LEFT JOIN COR_USER_PROFILES USR ");
			query.append(" ON (USR.USER_ID = LCK.LOCKED_BY) ");
			query.append(" WHERE ");
			if(sprintName != null && !sprintName.equals("")) {
				// single quotes are doubled so the sprint name stays inside the SQL literal
				query.append(new StringBuilder().append(" UPPER(OBJDATA.SPRINT_NAME) = '").append(sprintName.toUpperCase().replace("'", "''")).append("' AND ").toString());
			}
			query.append(new StringBuilder().append(" UPPER(OBJDATA.").append(primaryFieldName).append(") = UPPER(?) ").toString());

			// A per-object extra condition can be stored under
			// "<objectName>##PORTABLE_OBJECT_APPEND_QUERY" and is appended verbatim after AND.
			if(portableObjectsTableMap.get(objectName + "##PORTABLE_OBJECT_APPEND_QUERY") != null) {
				query.append(new StringBuilder().append(" AND ").append(portableObjectsTableMap.get(objectName + "##PORTABLE_OBJECT_APPEND_QUERY")).toString());
			}
		} catch (Exception exception) {
			throw new AppException("VersioningValidation", "getPortableObjectQuery", exception.getMessage(), exception);
		}
		return query.toString();
	}

	/**
	 * Validates Update privilege for each object(Parent and its Dependents)
	 * @param validateUpdatePrivilege
	 * @param session
	 * @param portationExportVO
	 * @param userProfileVO
	 * @param portableObjectsTableMap
	 * @throws AppException
	 */
	private void validateUpdatePrivilegeForCheckInObject(StringBuffer validateUpdatePrivilege, Session session, PortationExportVO portationExportVO, UserProfileVO userProfileVO, Map<String, String> portableObjectsTableMap) throws AppException {

		String query = "";
		String sprintName = "";
		String recordSharingQuery = "";
		List<Map<?, ?>> recordSharingList = null;
		List<Map<String, Object>> objectDataList = null;
		RecordPrivilegeVO privilegeVO = null;
		VersioningDAO versioningDAO = null;

		try {
			versioningDAO = new VersioningDAO();
			// Takes the sprint name from the common parameters; if it is absent the name stays
			// empty and the query has no sprint filter.
			for(ParameterVO parameterVO : portationExportVO.getCommonParameterVOList()) {
				if("sprintName".equals(parameterVO.getParameterName())) {
					sprintName = parameterVO.getParameterValueLabel();
					break;
				}
			}
			query =getPortableObjectQuery(portationExportVO.getObjectName(), portableObjectsTableMap, sprintName);
			objectDataList = versioningDAO.getObjectDataList(session, query, portationExportVO.getObjectName(), portationExportVO.getObjectDataName());

			// For existing data the record-level sharing decides; otherwise the object-level
			// privilege is used. Unlike check-out, a missing sharing row adds nothing to the list
			// here.
			if(objectDataList != null && objectDataList.size() > 0) {
				recordSharingQuery = RecordSharingUtil.mergeSharingQuery(query, portationExportVO.getObjectName(), "OBJDATA",userProfileVO.getUserId(), userProfileVO.getOrgId());

				recordSharingList = versioningDAO.getRecordSharingList(session, recordSharingQuery, portationExportVO.getObjectName(), portationExportVO.getObjectDataName());
				
				if(recordSharingList != null && recordSharingList.size() > 0) {
					privilegeVO = RecordSharingUtil.getRecordPrivilegeVO(recordSharingList.get(0));
				} 
				
				if(privilegeVO != null) {
					// Only a CanUpdate value of "0" counts as denied; the name and display name of
					// the object are appended, one per line.
					if(privilegeVO.getCanUpdate() != null && privilegeVO.getCanUpdate().equals("0")) {
						validateUpdatePrivilege.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
					}
				} 
			} else {
				privilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege(portationExportVO.getObjectName(),userProfileVO.getOrgId(), userProfileVO.getUserId());
				if(privilegeVO != null) {
					if(privilegeVO.getCanUpdate() != null && privilegeVO.getCanUpdate().equals("0")) {
						validateUpdatePrivilege.append(new StringBuilder().append(portationExportVO.getObjectName()).append(" - ").append(portationExportVO.getObjectDataDisplayName()).append("\n").toString());
					}
				}
			}
		} catch(AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningValidation", "validateUpdatePrivilegeForCheckInObject", exception.getMessage(), exception);
		}
	}

	/**
	 * checks the parent or dependents are modified by the logged user's subordinates
	 * @param portationExportVO
	 * @param userProfileVO
	 * @return
	 * @throws AppException
	 */
	private boolean checkIsObjectLockedByLoggedUserSubordinates(Session session, PortationExportVO portationExportVO, UserProfileVO userProfileVO, StringBuffer validateUpdatePrivilege, StringBuffer objectLockedBySubordinate, Map<String, String> portableObjectsTableMap) throws AppException {
		boolean isLockedByLoggedUserSubordinates = false;
		int lockedBy = 0;
		int loggedUserId = 0;
		VersioningDAO versioningDAO = null;

		try {
			versioningDAO = new VersioningDAO();
			loggedUserId = userProfileVO.getLoggedUserId();
			lockedBy = portationExportVO.getLockedByUserId();
			
			// The DAO decides whether the lock holder is a subordinate of the logged user; only
			// then is the lock recorded for the confirmation prompt and the update privilege
			// checked.
			isLockedByLoggedUserSubordinates = versioningDAO.checkIsObjectLockedByLoggedUserSubordinates(session, lockedBy, loggedUserId, userProfileVO.getOrgId());
			if(isLockedByLoggedUserSubordinates) {
				objectLockedBySubordinate.append(new StringBuilder().append(portationExportVO.getObjectDataDisplayName()).append(" - Locked ").append(portationExportVO.getLockedByUsername()).append("\n").toString());
				validateUpdatePrivilegeForCheckInObject(validateUpdatePrivilege, session, portationExportVO, userProfileVO, portableObjectsTableMap);
			}
		} catch(AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningValidation", "checkIsObjectLockedByLoggedUserSubordinates", exception.getMessage(), exception);
		}
		return isLockedByLoggedUserSubordinates;
	}

	/**
	 * Writes the header of the subordinate confirmation prompt; the caller appends the object
	 * lines after it.
	 */
	private void buildLoggedUserSubordinatesValidationMessage(StringBuffer objectLockedBySubordinateValidationMsg) throws AppException {
		try {
			objectLockedBySubordinateValidationMsg.append(" The following Objects are locked by your subordinates. Do you want to check-in on your own ? \n ");
			objectLockedBySubordinateValidationMsg.append(" If yes, please check with the respective locked user before checking-in. \n ");
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "buildValidationMessage", exception.getMessage(), exception);
		}
	}

	private void throwsExcepionBusinessException(StringBuffer validationErrorMsg) throws BusinessException, AppException {
		MessageVO messageVO = null;
		BusinessException businessException = null;

		try {
			// An empty or null message returns without throwing, so callers only reach a failure
			// when text has been collected; the text goes into the first argument of message code
			// APP7_0003.
			if(validationErrorMsg != null && validationErrorMsg.length() > 0) {
				messageVO = new MessageVO();
				messageVO.setCode("APP7_0003");
				messageVO.setType(MessageType.ERROR);
				messageVO.setArg1(validationErrorMsg.toString());

				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessExc) {
			throw businessExc;
		} catch (Exception exception) {
			throw new AppException("VersioningValidation", "throwsExcepionBusinessException", exception.getMessage(), exception);
		}
	}

	/**
	 * Returns null unless the selected version is below the local one. A blank local version
	 * counts as 0, and non-numeric text throws. E.g. selected 3 with local "5" produces the alert
	 * showing both numbers.
	 */
	private StringBuffer getLowerVersionAlertMessage(int selectVersionNo, ObjectDataVersionInfoVO versionInfoVO) throws AppException {
		int currentVersionNo = 0;
		StringBuffer versionLowerVersionMsg = null;
		try {
			if(versionInfoVO.getVersionNumber() != null && !versionInfoVO.getVersionNumber().equals("")) {
				currentVersionNo = Integer.valueOf(versionInfoVO.getVersionNumber());
			}
			if(selectVersionNo < currentVersionNo) {
				versionLowerVersionMsg = new StringBuffer();
				versionLowerVersionMsg.append(new StringBuilder().append("Version number of the object in versioning instance - ").append(selectVersionNo).toString());
				versionLowerVersionMsg.append(new StringBuilder().append("\n Version number of the object in local instance - ").append(currentVersionNo).toString());
				versionLowerVersionMsg.append("\n You are trying to check-out lower version of the object, ");
				versionLowerVersionMsg.append("\n are you sure want to continue? ");
			}
		} catch(Exception exception) {
			throw new AppException("VersioningValidation", "getLowerVersionAlertMessage", exception.getMessage(), exception);
		}
		return versionLowerVersionMsg;
	}

	/**
	 * Records the failed check-in with its start time as both overall and step start, and the
	 * current UTC time as both ends. Any exception is discarded so this never replaces the
	 * validation error being thrown.
	 */
	private void saveErroredCheckInTransaction(int transactionId, int objectId, String objectDataName, String sprintName, Long overAllStartTime, UserProfileVO userProfileVO) {
		ObjectVersionTransactionEO parentCheckInTransaction = null;
		VersioningDAO versioningDAO = null;
		try {
			versioningDAO = new VersioningDAO();

			parentCheckInTransaction = new ObjectVersionTransactionEO();
			parentCheckInTransaction.setObjVersionTrxId(transactionId);
			parentCheckInTransaction.setObjectId(objectId);
			parentCheckInTransaction.setObjectDataName(objectDataName);
			parentCheckInTransaction.setOverAllStartTime(new AppTimestamp(overAllStartTime));
			parentCheckInTransaction.setStartTime(new AppTimestamp(overAllStartTime));
			parentCheckInTransaction.setOperation("Check-In");
			parentCheckInTransaction.setStatus("Error");
			parentCheckInTransaction.setSprintName(sprintName);
			parentCheckInTransaction.setEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			parentCheckInTransaction.setOverAllEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			parentCheckInTransaction.setCreatedBy(userProfileVO.getLoggedUserId());
			parentCheckInTransaction = (ObjectVersionTransactionEO)versioningDAO.saveInitialObjectVersionTransaction(parentCheckInTransaction, userProfileVO.getOrgId());
		} catch(Exception exception) {}
	}

	/**
	 * Marks the portation process in the log tree as Completed with status Error, keyed by the
	 * transaction id as text; failures are discarded for the same reason as above.
	 */
	private void updateLogTreeStatus(int transactionId, UserProfileVO userProfileVO) {
		AppLogTreeVO appLogTreeVO = null;
		Map<String, Object> logTreeParamMap = null;

		try {
			appLogTreeVO = new AppLogTreeVO();
			logTreeParamMap = new HashMap<>();
			logTreeParamMap.put("userProfileVO", userProfileVO);
			appLogTreeVO.setProcessId(new StringBuilder().append(transactionId).toString());
			appLogTreeVO.setProcessType("Portation");
			appLogTreeVO.setProgressionStatus(ProgressionStatus.Completed.toString());
			appLogTreeVO.setStatus(Status.Error.toString());
			logTreeParamMap.put("appLogTreeVO", appLogTreeVO);
			AppLogTreeFactory.updateStatus(logTreeParamMap); 
		} catch(Exception exception) {}
	}
}
