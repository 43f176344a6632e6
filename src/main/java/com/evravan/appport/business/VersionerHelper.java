/*
 * Imports a set of exported portable objects into this application or another node, taking each
 * object's serialized form from the consolidate map for import portations or from a versioning
 * repository through a VersionerContract checkout otherwise. The constructor copies all shared
 * state from a VersionerHelperVO. doSerialProcess walks the consolidate map, and when it holds one
 * key it first walks that key's dependents. doParallelProcess handles one object per call in its
 * own session and transaction. Both send each object through individualPortationObjectImportCall,
 * which calls doImport and then releases the object data lock locally or through the owning node's
 * PortationHooker. Failures collect in erroredObjectMap and a consolidated error log, and the
 * serial path ends by saving the parent transaction, closing sessions, running post activities and
 * clearing portation locks.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.contract.PortationHooker;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.dao.ObjectDataLockingDAO;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.entity.ObjectVersiondependentTransactionEO;
import com.evravan.appport.util.DeploymentNotificationThread;
import com.evravan.appport.util.PortUtil;
import com.evravan.appport.util.PortationBusinessExceptionUtil;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersionerHelperVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.thread.PlatformThreadPool;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.base.util.StringUtils;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class VersionerHelper {
	
	/**
	 * Source of the lock flag and version number applied to export VOs when the portation is not
	 * an import; also handed to the deployment notification thread.
	 */
	private VersioningVO versioningVO;
	/**
	 * Insertion-ordered map from each exported object's VO to its serialized object. Its size
	 * marks the last entry: doImport treats a loopCount equal to the size as the parent object and
	 * every other count as a dependent.
	 */
	private LinkedHashMap<PortationExportVO, Object> consolidateMap;
	/**
	 * Import VO for each export VO, looked up with the export VO itself as the key.
	 */
	private Map<PortationExportVO, PortationImportVO> newParameterMap;
	/**
	 * Keyed by object name; supplies app short code, implementer class, import bean id, object id
	 * and file extension for each object type.
	 */
	private Map<String, PortableObjectVO> portableObjectMap;
	private UserProfileVO userProfileVO;
	/**
	 * When non-empty, its GUIDs have their portation lock set back to "N" at the end of the serial
	 * run or through removePortationLock.
	 */
	private Map<String, List<String>> objectDataGuidForPortationObjectValidationMap; 
	/**
	 * Transaction record for the last consolidate-map entry; its id is stamped on every returned
	 * import VO, and it is saved only when that id is positive.
	 */
	private ObjectVersionTransactionEO parentCheckInTransaction;
	private AppLogger portationLogger;
	private Map<String,Object> logTreeParamMap;
	/**
	 * Hibernate session used for same-node lock release, for saving the parent transaction and by
	 * getLockedStatus; doParallelProcess replaces it with a fresh session for same-node objects.
	 */
	private Session session;
	private PortationExportVO portationExportVO1;
	/**
	 * App short codes of other nodes touched during the run, each added once by doImport; the
	 * close calls use it to finish work on those nodes.
	 */
	private List<String> nodeShortCodeList;
	private String appShortCode;
	/**
	 * Passed to every Portable.doImport and hooker call; comes from the local DatabaseTransaction
	 * on the same node or is a generated UUID otherwise.
	 */
	private String transactionId;
	private int portationTransactionId;
	/**
	 * Keys are objectName + "$$" + objectDataDisplayName and values hold the failure text; a
	 * present key makes later steps treat that object as failed.
	 */
	private Map<String, String> erroredObjectMap = null ;
	private List<String> skippedObjectList = null;
	private AppLogger checkOutErrorLogger = null;
	private Versioner versioner = null;
	private AppConnectionVO appConnectionVO = null;
	private Map<String, Object> portationParamMap = null;
	private String portationType = null;
	private Map<String, Object> parameterMap = null;
	private Map<String, String> portableObjectsTableMap = null;
	private Connection oracleConnection = null;
	private boolean isPortationTypeImport = false;
	private VersionerContract versionerContract = null;
	/**
	 * When true, the serial cleanup submits a DeploymentNotificationThread.
	 */
	private boolean isThreadProcessEnabled = false;
	/**
	 * When true, doImport does not append results to the shared dependent import VO list.
	 */
	private boolean isParallelProcessEnabled = false;
	/**
	 * Set per object in doParallelProcess and read by closeSession to pick same-node or cross-node
	 * closing.
	 */
	private boolean isSameNode = false;
	private int versioningConnectionId = 0;
	private Map<String,Object> errorLogTreeParamMap = null;
	
	
	/**
	 * Copies every field from the VO; versioner, versionerContract, nodeShortCodeList and
	 * isSameNode stay unset until one of the process methods runs, and doSerialProcess replaces
	 * the errored map, skipped list and error logger it copies here.
	 */
	public VersionerHelper(VersionerHelperVO versionerHelperVO,ObjectVersionTransactionEO parentCheckInTransaction){
		
		// initializing private variables values from Versioner Helper VO
		this.versioningVO = versionerHelperVO.getVersioningVO();
		this.consolidateMap = versionerHelperVO.getConsolidateMap();
		this.newParameterMap = versionerHelperVO.getNewParameterMap();
		this.portableObjectMap = versionerHelperVO.getPortableObjectMap();
		this.userProfileVO = versionerHelperVO.getUserProfileVO();
		this.objectDataGuidForPortationObjectValidationMap = versionerHelperVO.getObjectDataGuidForPortationObjectValidationMap();
		this.parentCheckInTransaction = parentCheckInTransaction;
		this.portationLogger = versionerHelperVO.getPortationLogger();
		this.logTreeParamMap = versionerHelperVO.getLogTreeParamMap();
		this.session = versionerHelperVO.getSession();
		this.portationExportVO1 = versionerHelperVO.getPortationExportVO1();
		this.appShortCode = versionerHelperVO.getAppShortCode();
		this.transactionId = versionerHelperVO.getTransactionId();
		this.portationTransactionId = versionerHelperVO.getPortationTransactionId();
		this.erroredObjectMap = versionerHelperVO.getErroredObjectMap();
		this.skippedObjectList = versionerHelperVO.getSkippedObjectList();
		this.checkOutErrorLogger = versionerHelperVO.getCheckOutErrorLogger();
		this.appConnectionVO = versionerHelperVO.getAppConnectionVO();
		this.portationParamMap = versionerHelperVO.getPortationParamMap();
		this.portationType = versionerHelperVO.getPortationType();
		this.parameterMap = versionerHelperVO.getParameterMap();
		this.portableObjectsTableMap = versionerHelperVO.getPortableObjectsTableMap();
		this.oracleConnection = versionerHelperVO.getOracleConnection();
		this.isThreadProcessEnabled =  versionerHelperVO.isThreadProcessEnabled();
		this.isParallelProcessEnabled = versionerHelperVO.isParallelProcessEnabled();
		this.versioningConnectionId = versionerHelperVO.getVersioningConnectionId();
		this.errorLogTreeParamMap = versionerHelperVO.getErrorLogTreeParamMap();
		this.isPortationTypeImport = versionerHelperVO.isPortationTypeImport();
	}
	
	
	/**
	 * Imports all objects of the consolidate map (with their dependents) one after another
	 * and returns the last imported Portation Import VO as JSON.
	 * 
	 * @throws BusinessException
	 * @throws AppException
	 */
	public String doSerialProcess() throws BusinessException, AppException {
		// Holds the result of the most recent object; the finally block passes it on as the
		// outcome of the whole run.
		boolean isSuccess = false;
		// Counts top-level keys and is incremented before each key is imported, so the final key
		// reaches consolidateMap.size() and takes the parent-transaction branch. With one key that
		// has two dependents, both dependents run with 0 and the key runs with 1, which equals the
		// size.
		int loopCount = 0;
		// A non-null value in the finally block means the run failed and its stack trace is
		// written to the object log.
		String exceptionContent = null;
		PortationImportVO importVO = null;
		ObjectDataLocking objectDataLocking = null;
		List<PortationImportVO> dependentPortationImportVOList = null;
		nodeShortCodeList = new ArrayList<String>();
		List<PortationExportVO> dependentPortationExportVOList = null;
		String jsonString = null;
		StringBuffer stringBuffer = null;
		AppLogTreeVO appLogTreeVO = null;
		String errorLogFileName = "";
		
		// Becomes true when the check out process for the current object data is to be skipped
		boolean isSkipRequired = false;
		BusinessException businessException = null;
		AppLogTreeVO errorAppLogTreeVO = null;
		VersioningConsolidationErrorProcess versioningConsolidationErrorProcess = null;
		try{
			versioner = new Versioner();
			versioningConsolidationErrorProcess = new VersioningConsolidationErrorProcess();
			objectDataLocking = new ObjectDataLocking();
			dependentPortationImportVOList = new ArrayList<PortationImportVO>();
			dependentPortationExportVOList = new ArrayList<PortationExportVO>();
			stringBuffer = new StringBuffer();
			// Fresh thread-safe collections so each run starts with no errored or skipped objects,
			// whatever the VO carried.
			erroredObjectMap = new ConcurrentHashMap<String, String>();
			skippedObjectList = new Vector<String>();
			// The tree VO that later goes to closeSessionAndRemoveLock, taken from the log tree
			// parameters prepared by the caller.
			appLogTreeVO = (AppLogTreeVO) this.logTreeParamMap.get("appLogTreeVO");

			// Import portations read objects straight from the consolidate map, so only versioning
			// portations need a repository contract; versionerContract stays null otherwise.
			if(!this.isPortationTypeImport) {
				// Getting Corresponding Versioner Object from versioning Connection

				versionerContract = VersioningFactory.getVersionerContract(appConnectionVO.getEndpointName());
			}

			// Setting File name for the error log
			errorLogFileName = new  StringBuilder().append(userProfileVO.getOrgId()).append(
					"_").append("PRTN_ERROR_LOG_").append(portationTransactionId)
					.append("_")
					.append(parentCheckInTransaction.getObjectDataName())
					.toString();

			// Initializing a Logger for Consolidated Error messages
			checkOutErrorLogger = versioner.getLogger(false, false, errorLogFileName, "", userProfileVO);
			errorAppLogTreeVO = versioner.frameAppLogTreeVOForErrorLog(userProfileVO.getOrgId(), 
					userProfileVO.getLoggedUserId(),  portationTransactionId + "", errorLogFileName);
			// Kept in a field so the finally block can update this log's status with
			// updateLogStatus.
			errorLogTreeParamMap = versioner.logTreeInitiateCall(errorAppLogTreeVO);
			errorLogTreeParamMap.put("userProfileVO", userProfileVO);


			// With a null or empty map nothing is imported and the method returns null.
			if(consolidateMap != null && consolidateMap.size() > 0){ 

				// Iterating consolidateMap to identify objects based on object name
				
				for(PortationExportVO portationExportVO : consolidateMap.keySet()){
					isSkipRequired = false;

					// Dependents are walked here only when the map holds exactly one key; with
					// several keys, each key is imported without visiting its dependents map.
					if(consolidateMap.size() == 1 && portationExportVO.getDependentObjectsMap() != null 
							&& portationExportVO.getDependentObjectsMap().size() > 0){

						// Iterating the dependent objects map of the single object

						versioner.writeDeepLog(portationLogger,"Iterating consolidatedMap keyset to identify "
								+portationExportVO.getObjectDisplayName()
								+" - " + portationExportVO.getObjectDataName()
								+" and its corresponding dependents");

						for(PortationExportVO dependentPortationExportVO :portationExportVO.getDependentObjectsMap().keySet()){
							isSkipRequired = false;
							// The skip check consults the errored map and skipped list, so a
							// dependent marked there is not imported again.
							isSkipRequired = versioningConsolidationErrorProcess.checkWhetherIsSkipRequiredOrNot(dependentPortationExportVO, erroredObjectMap, skippedObjectList, checkOutErrorLogger);

							if(!isSkipRequired) {
								// loopCount is still 0 here, so for a one-key map the "Initiated"
								// line is always written for dependents.
								if(loopCount != consolidateMap.size()){
									versioner.writeLogger(portationLogger, dependentPortationExportVO, "Initiated",true);
								}
								importVO = newParameterMap.get(dependentPortationExportVO);

								versioner.writeParameterMapToLog(dependentPortationExportVO, importVO, portationLogger);

								// Method Call to checks out the object data and saves in the external system

								isSuccess = individualPortationObjectImportCall(importVO, dependentPortationImportVOList, dependentPortationExportVO, 
										loopCount, objectDataLocking, stringBuffer);

								// Only successful objects reach the export list that post
								// activities receive.
								if(isSuccess){
									dependentPortationExportVOList.add(dependentPortationExportVO);
								}
							}
						}
					}
					// Incremented before the import so the last key sees loopCount ==
					// consolidateMap.size().
					loopCount++;
					isSkipRequired = versioningConsolidationErrorProcess.checkWhetherIsSkipRequiredOrNot(portationExportVO, erroredObjectMap, skippedObjectList, checkOutErrorLogger);

					if(!isSkipRequired) {
						// The last key gets no "Initiated" line; its completion is written through
						// saveTransactionAndUpdateTreeStatus for portationExportVO1.
						if(loopCount != consolidateMap.size()){
							versioner.writeLogger(portationLogger, portationExportVO, "Initiated",true);
						}

						importVO = newParameterMap.get(portationExportVO);

						versioner.writeParameterMapToLog(portationExportVO, importVO, portationLogger);

						// Method Call to checks out the object data and saves in the external system

						isSuccess = individualPortationObjectImportCall(importVO, dependentPortationImportVOList, portationExportVO, loopCount, objectDataLocking, stringBuffer);

						if(isSuccess) {
							dependentPortationExportVOList.add(portationExportVO);
						}
						// jsonString is overwritten for each imported key, so the returned JSON is
						// the import VO of the last key that was not skipped, carrying the parent
						// transaction id.
						importVO.setObjVersionTrxId(parentCheckInTransaction.getObjVersionTrxId());
						jsonString =  new JSONUtils(userProfileVO).objectToJson(importVO);
					}
				}
			}
			
			// Failing the transaction when any object has errored
			if(erroredObjectMap.size() > 0 ) {
				businessException = new PortationBusinessExceptionUtil().frameBusinessException("APP7_0009", null);
				throw businessException;
			}
		}    
		catch(BusinessException caughtBusinessException) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(caughtBusinessException);
			caughtBusinessException.printStackTrace();
			throw caughtBusinessException;
		}catch (AppException exception) { 
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			exception.printStackTrace();
			throw exception;
		}catch (Exception exception) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			exception.printStackTrace();
			throw new AppException("Versioner", "doImportObject",
					exception.getMessage(), exception);
		}finally{
			// Cleanup order matters: write the outcome, close sessions and remove locks while the
			// loggers are open, update log statuses, then close both loggers.
			try{
				//Closing the session and removing all the portation locks
				if(exceptionContent != null) {
					// Only the failure path writes the trace; the success path notes in the
					// consolidated log that there is nothing to report.
					versioner.writeLogger(portationLogger,"<font color='red'><b>Error Trace</b><br>" + exceptionContent + "</font>");
				} else {
					checkOutErrorLogger.writeLine("<font color='blue'>As Transaction is successful, "
							+ "No Consolidated error available"
							+ "</font>");
				}
				// Runs with the final isSuccess, so a run failed by any single object is closed as
				// a failure.
				closeSessionAndRemoveLock(isSuccess, dependentPortationImportVOList, dependentPortationExportVOList,appLogTreeVO,errorLogFileName);

				versioner.updateLogStatus(portationLogger, logTreeParamMap, isSuccess);
				if(portationLogger != null){
					versioner.writeDeepLog(portationLogger, "Terminating Logger...");
					portationLogger.close();
				}

				if(checkOutErrorLogger != null) {
					versioner.updateLogStatus(checkOutErrorLogger, errorLogTreeParamMap, isSuccess);
					versioner.writeDeepLog(checkOutErrorLogger, "Terminating Consolidated Error Logger...");
					checkOutErrorLogger.close();
				}
			}catch(Exception exception){
				// An exception raised during cleanup replaces whatever the try block threw.
				throw new AppException("Versioner", "doImportObject",
						exception.getMessage(), exception);
			}
		}

		// Null when the map was empty or every key was skipped.
		return jsonString;
	}
	
	
	/**
	 * Imports a single object in its own transaction and returns a status map holding
	 * "isSuccess" and the resulting "portationImportVO".
	 * 
	 *  @param portationExportVO
	 *  @param portationImportVO
	 *  @param loopCount
	 *  @param dependentPortationImportVOList
	 *  @param dependentPortationExportVOList
	 * @throws AppException
	 */
	@SuppressWarnings("deprecation")
	public Map<String,Object> doParallelProcess(PortationExportVO portationExportVO, PortationImportVO portationImportVO,
			int loopCount, List<PortationImportVO> dependentPortationImportVOList, List<PortationExportVO> dependentPortationExportVOList) throws AppException {
		// Result for this one object; the caller reads it from the returned map.
		boolean isSuccess = false;
		String exceptionContent = null;
		Transaction transaction = null;
		PortationImportVO importVO = null;
		ObjectDataLocking objectDataLocking = null;
		// Reset per call so closeSession only reaches nodes touched by this object.
		nodeShortCodeList = new ArrayList<String>();
		StringBuffer stringBuffer = null;
		AppLogTreeVO appLogTreeVO = null;
		String devLogFileName = null;
		Map<String, Object> objectStatusMap = null;
		PortableObjectVO portableObjectVO = null;
		try{
			objectDataLocking = new ObjectDataLocking();
			stringBuffer = new StringBuffer();
			// Created early in the try so the finally block can always fill it.
			objectStatusMap = new HashMap<String,Object>();
			versioner = new Versioner();
			portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName());
			// The object counts as same-node when its app short code equals this application's,
			// ignoring case.
			isSameNode = portableObjectVO.getAppShortCode() != null && portableObjectVO.getAppShortCode().equalsIgnoreCase(appShortCode) ;
		
			// On the same node a local session and transaction are opened and the transaction's id
			// is reused; otherwise a UUID identifies the work passed to the other node.
			if (isSameNode) {
				session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
				transaction = session.beginTransaction();
				transactionId = ((DatabaseTransaction) transaction).getTransactionId();
			} else {
				transactionId = StringUtils.generateUUID();
			}

			// As in the serial path, only versioning portations need a repository contract.
			if(!this.isPortationTypeImport) {
				// Getting Corresponding Versioner Object from versioning Connection

				versionerContract = VersioningFactory.getVersionerContract(appConnectionVO.getEndpointName());
			}

			// Setting File name for the log creation
			devLogFileName = new  StringBuilder().append(userProfileVO.getOrgId()).append(
					"_").append("PRTN_DEV_LOG_").append(portationTransactionId)
					.append("_")
					.append(portationExportVO.getObjectDataName())
					.toString();


			// Replaces the shared logger field with one for this object only.
			portationLogger = versioner.getLogger(false,false,devLogFileName,"", userProfileVO);
			// The tree entry id joins both ids, such as "345_" followed by the transaction id, so
			// each object gets its own log node under the portation.
			appLogTreeVO = versioner.frameAppLogTreeVOForObjectLog(userProfileVO.getOrgId(), 
					userProfileVO.getLoggedUserId(),portationTransactionId+"_"+transactionId,String.valueOf(portationTransactionId),
					devLogFileName, 
					portationExportVO.getObjectDisplayName(),portationExportVO.getObjectDataName());
			logTreeParamMap = versioner.logTreeInitiateCall(appLogTreeVO);
			logTreeParamMap.put("userProfileVO", userProfileVO);
			versioner.writeLogger(portationLogger, portationExportVO, "Initiated",true);
			importVO = newParameterMap.get(portationExportVO);
			versioner.writeParameterMapToLog(portationExportVO, importVO, portationLogger);
			// Method Call to checks out the object data and saves in the external system
			isSuccess = individualPortationObjectImportCall(importVO, dependentPortationImportVOList, portationExportVO, 
					loopCount, objectDataLocking, stringBuffer);
			// Stamps the parent transaction id on the import VO the caller receives.
			importVO.setObjVersionTrxId(parentCheckInTransaction.getObjVersionTrxId());


		}    
		catch(BusinessException businessException) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(businessException);
			businessException.printStackTrace();
		}catch (AppException exception) { 
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			exception.printStackTrace();
		}catch (Exception exception) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			exception.printStackTrace();
		}finally{
			try{
				// Filled in the finally block so the caller always gets both keys;
				// portationImportVO is null when the failure came before the lookup.
				objectStatusMap.put("isSuccess", isSuccess);
				objectStatusMap.put("portationImportVO", importVO);
				if(exceptionContent != null) {
					versioner.writeLogger(portationLogger, "<font color='red'>" + exceptionContent + "</font>");
				}

				// Uses the isSameNode and transactionId fields set at the start of this call.
				closeSession(isSuccess);
				versioner.updateLogStatus(portationLogger, logTreeParamMap, isSuccess);
				if(portationLogger != null){
					versioner.writeDeepLog(portationLogger, "Terminating Logger...");
					portationLogger.close();
				}
			}catch(Exception exception){
				// Cleanup failures are only printed, so the status map is still returned.
				exception.printStackTrace();
			}
		}

		return objectStatusMap;
	}
	
	/**
	 * Method closes the session of the current transaction, on the same node or on a different node
	 * 
	 * @param isSuccess
	 * 
	 * @throws AppException
	 */
	private void closeSession(boolean isSuccess) throws AppException{
		PortUtil portUtil = null;
		try{
			portUtil = new PortUtil();
			if(isSameNode) {
				portUtil.closeSessionInSameNode(transactionId, isSuccess, appShortCode, portationLogger, userProfileVO);
			} else {
				portUtil.closeSessionInDifferentNode(transactionId, isSuccess, portationLogger, userProfileVO, nodeShortCodeList);
			}

		}catch (Exception exception) {
			throw new AppException("Versioner",
					"doImportObject", exception.getMessage(), exception);
		}
	}

	/**
	 * Order: save the parent transaction, close the session and distributed transaction together
	 * with the Oracle connection, then run the post activity for the portation type. The finally
	 * block sends the notification and clears portation locks even when an earlier step throws.
	 */
	private void closeSessionAndRemoveLock(boolean isSuccess, List<PortationImportVO> dependentPortationImportVOList,
			List<PortationExportVO> dependentPortationExportVOList,AppLogTreeVO appLogTreeVO, String errorLogFileName) throws AppException {
		PortUtil portUtil = null;
		try{
			portUtil = new PortUtil();
			// Only a parent transaction with a positive id is saved and has its tree status
			// updated.
			if(parentCheckInTransaction.getObjVersionTrxId() > 0){
				saveTransactionAndUpdateTreeStatus(isSuccess);
			}
			portUtil.closeSessionAndDistributedTransacaction(transactionId, isSuccess, appShortCode, portationLogger, userProfileVO, nodeShortCodeList, oracleConnection);
			 // Import portations hand the consolidate map to their post activity; versioning
			 // portations hand the connection and repository contract instead.
			 if(isPortationTypeImport) {
				portUtil.callPortationPostActivity(isSuccess, dependentPortationImportVOList, dependentPortationExportVOList, consolidateMap, portableObjectMap, portationParamMap, appShortCode, portationLogger);
		 	}
	 		else {
	 			portUtil.callVersioningPostActivity(isSuccess, dependentPortationImportVOList, dependentPortationExportVOList, appConnectionVO, 
	 						portableObjectMap, portationParamMap, versionerContract, appShortCode, portationLogger);
		 	}
		}catch(AppException appException) {
      		 // AppException passes through unchanged; anything else is wrapped.
      		 throw appException;
      	 }
		catch (Exception exception) {
			
			throw new AppException("Versioner",
					"doImportObject", exception.getMessage(), exception);
		}finally{
			// The notification thread receives the error log file name built in doSerialProcess.
			if(isThreadProcessEnabled){
				invokeDeploymentNotificationThread(errorLogFileName);
			}

			// Errors while clearing locks are only printed, so they cannot replace an exception
			// already leaving this method.
			if (!objectDataGuidForPortationObjectValidationMap.isEmpty()) {
				try {
					
					//Removing portation lock for all obtained GUIDs
					new PortationLockAndValidation().updateLockedForPortation(portationTransactionId, userProfileVO, 
							portableObjectMap, objectDataGuidForPortationObjectValidationMap,null, "N",portationLogger);
					portationLogger.writeLine("Lock is removed for Portation Objects");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	

	/**
	 * Submits under the organisation id; a submit failure is only printed, so notification
	 * problems never fail the portation.
	 */
	private void invokeDeploymentNotificationThread(String errorLogFileName) {
		try {
			DeploymentNotificationThread deploymentNotificationThread = 
					new DeploymentNotificationThread(consolidateMap, newParameterMap, portationTransactionId, errorLogFileName, userProfileVO, versioningVO);
			PlatformThreadPool.submit(deploymentNotificationThread, userProfileVO.getOrgId());
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Uses the logger passed in rather than the field. Any exception, including a null logger at
	 * the first write, is printed and the method returns normally.
	 */
	public void removePortationLock(AppLogger portationLogger) {
		try{
			portationLogger.writeLine("Portation lock remove process is initiated");
			if(!objectDataGuidForPortationObjectValidationMap.isEmpty()){
				new PortationLockAndValidation().updateLockedForPortation(portationTransactionId, userProfileVO, portableObjectMap,
						objectDataGuidForPortationObjectValidationMap,null,"N",portationLogger);
			}
			portationLogger.writeLine("Portation lock remove process is Completed");
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
	
	
	/**
	 * Method Returns true if portation object call is succesfully executed for particular object data
	 * 
	 * @param portationImportVO
	 * @param dependentPortationImportVOList
	 * @param portationExportVO
	 * @param loopCount
	 * @param objectDataLocking
	 * @param stringBuffer
	 * @throws AppException
	 * @throws BusinessException
	 */
	private boolean individualPortationObjectImportCall(PortationImportVO portationImportVO, List<PortationImportVO> dependentPortationImportVOList,
			PortationExportVO portationExportVO, int loopCount, ObjectDataLocking objectDataLocking, StringBuffer stringBuffer) throws AppException, BusinessException {
		boolean isSuccess = false;
		PortableObjectVO portableObjectVO = null;
		PortationHooker portationHooker = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		try{
			// method call to checks out the object and store in the external system

			isSuccess = doImport(dependentPortationImportVOList,portationImportVO,portationExportVO, 
					loopCount, userProfileVO.getUserId(), stringBuffer);



			// The key matches the one doImport and getVersionedObject use, so any object recorded
			// as failed skips version info lookup and lock release.
			if(!erroredObjectMap.containsKey(portationExportVO.getObjectName() + "$$" + portationExportVO.getObjectDataDisplayName())) {

				portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName());

				// Fetching Object Data Version Info based on guid
				if(portableObjectVO.getAppShortCode() != null && portableObjectVO.getAppShortCode().equalsIgnoreCase(appShortCode)) {
					objectDataVersionInfoEO = objectDataLocking.getObjectDataVersionInfoEO(session, portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID());
				} else {
					portationHooker = (PortationHooker) NodeContext.getContext(userProfileVO.getOrgId(), portableObjectVO.getAppShortCode(), userProfileVO.getUserId(), "portationHooker");
					objectDataVersionInfoVO = portationHooker.getObjectDataVersionInfoVO(userProfileVO.getOrgId(), transactionId, portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID());
					objectDataVersionInfoEO = (ObjectDataVersionInfoEO) new SpringBeanUtils().populateVOToEO(objectDataVersionInfoVO,
							new ObjectDataVersionInfoEO());
				}
				
				if(objectDataVersionInfoEO != null) {
					versioner.writeLogger(portationLogger, "Object Data Version Info EO has been determined");
					versioner.writeDeepLog(portationLogger, "ObjectDataVersionInfoEO Values of Object Name - "
							+portationExportVO.getObjectDisplayName()
							+ " : " + "Object ID : " + objectDataVersionInfoEO.getObjectId()
							+ " Object Data GUID : " + objectDataVersionInfoEO.getObjectDataGUID()
							+ " Locked Status : " + objectDataVersionInfoEO.getIsLocked()
							+ " Locked By : " + objectDataVersionInfoEO.getLockedByUser()
							+ " Is Locked for Portation : " + objectDataVersionInfoEO.getIsLockedForPortation()
							+ " Origin Portation Transaction ID :" + objectDataVersionInfoEO.getOriginPortationTranscationId()
							+ " Object Data Version Info ID : " + objectDataVersionInfoEO.getObjDataVersionInfoId());
				}else {
					versioner.writeLogger(portationLogger, "Object Data Version Info EO is being null"); 
				}


				// Replaces the object id with the one stored in the version info when one was
				// found.
				if(objectDataVersionInfoEO != null){
					portationExportVO.setObjectId(objectDataVersionInfoEO.getObjectId());
				}

				// Method Call to release the object data lock 
				versioner.writeLogger(portationLogger, portationExportVO.getObjectDisplayName()+" : Releasing Object Data Lock");
				portationExportVO.setUpdatableSourceVersionInfo(true);
				portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName()); 
				// The portation failure flag is cleared to "N" only after a successful import; on
				// failure it is left unchanged.
				if(isSuccess) {
					portationExportVO.setIsLockedByPortationFailure("N");
				}
				// portationHooker is set only in the other-node branch above, so a null hooker
				// selects the local release through ObjectDataLocking and the shared session.
				if(portationHooker == null) {
					isSuccess = objectDataLocking.releaseObjectDataLock(session,portationExportVO,objectDataVersionInfoEO.getObjDataVersionInfoId(),portationLogger);
				} else {
					portationHooker = (PortationHooker) NodeContext.getContext(userProfileVO.getOrgId(), portableObjectVO.getAppShortCode(), userProfileVO.getUserId(), "portationHooker");
					isSuccess = portationHooker.releaseObjectDataLock(objectDataVersionInfoEO.getObjDataVersionInfoId(), transactionId, portationExportVO, userProfileVO, portationParamMap);
					versioner.writeDeepLog(portationLogger, "Saved Object Data Version Info...");
				}
			}


		}
		catch (BusinessException businessException) {
			// All exceptions propagate, so a failing release also ends the caller's loop.
			isSuccess = false;
			throw businessException;
		}
		catch (AppException exception) { 
			isSuccess = false;
			throw exception;
		}catch (Exception exception) {
			isSuccess = false;
			throw new AppException("Versioner", "individualPortationObjectImportCall",exception.getMessage(),exception);
		}
		return isSuccess;
	}
	
	/**
	 * Method Returns true if the do Import method call is successful for the object data;
	 * failures are recorded in the errored object map and the error log
	 * 
	 * @param dependentPortationImportVOList
	 * @param portationImportVO
	 * @param portationExportVO
	 * @param loopCount
	 * @param loggedUserId
	 * @param stringBuffer
	 * @throws AppException 
	 * @throws BusinessException 
	 */

	private boolean doImport(List<PortationImportVO> dependentPortationImportVOList,
			PortationImportVO portationImportVO, PortationExportVO portationExportVO,
			int loopCount, int loggedUserId,StringBuffer stringBuffer) throws AppException, BusinessException {
		// Becomes true only when the try block reaches its end; the finally block uses it to
		// decide what to record.
		boolean isSaved = false;
		// True when this call imported a fresh copy of a dependent; false means the existing
		// target object is reused.
		boolean isCheckOut = false;
		String fileName = "";
		String sprintName = "";
		String isLocked = "";
		String exceptionContent = "";
		String originalObjectDataName = "";
		ParameterVO vo = null;
		Portable portable = null;
		Object versionedObject = null;
		ParameterVO newParameterVO = null;
		PortableObjectVO portableObjectVO = null;
		ObjectDataVersionInfoVO versionInfoVO = null;
		ObjectVersiondependentTransactionEO versiondependentTransactionEO = null;
		Map<ParameterVO,ParameterVO> importParameterMap = null;
		PortationBusinessExceptionUtil portationBusinessExceptionUtil = null;

		try{
			versioner.writeLogger(portationLogger, "Inside doImport() method in Versioner Class");
			versioner.writeDeepLog(portationLogger, "Extracting portableObjectVO from portable object");
			portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName());
			portationBusinessExceptionUtil = new PortationBusinessExceptionUtil();
			if(portableObjectVO!=null){
				versioner.writeLogger(portationLogger, "Portable Objects VO has been obtained succesfully from portable object map");
			}else{
				versioner.writeLogger(portationLogger, "Portable Objects VO is being null");
			}
			versioner.writeLogger(portationLogger, "App short code - " + portableObjectVO.getAppShortCode() + " - Import Bean Id - " + portableObjectVO.getImportBeanId());

			// A same-application object is built by reflection through the implementer class's
			// no-argument constructor; any other object comes from its node's context as the
			// import bean, and that node's short code is recorded once.
			if(portableObjectVO.getAppShortCode() != null && portableObjectVO.getAppShortCode().equals(appShortCode)) {
				portable = (Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance();
			}else {
				if(!nodeShortCodeList.contains(portableObjectVO.getAppShortCode())) { 
					nodeShortCodeList.add(portableObjectVO.getAppShortCode());
				}
				portable = (Portable) NodeContext.getContext(userProfileVO.getOrgId(), portableObjectVO.getAppShortCode(), userProfileVO.getUserId(), portableObjectVO.getImportBeanId());
			}

			if(portable!=null){
				versioner.writeLogger(portationLogger, "Portable class has been obtained successfully");
			}else{
				versioner.writeLogger(portationLogger, "Portable class value is null");
			}

			// Put into the shared parameterMap before any checkout, so versionerContract.checkOut
			// sees the object now being imported.
			parameterMap.put("PortationExportVO", portationExportVO);
			versioner.writeLogger(portationLogger, "Portation Export VO has been put to parameterMap");
			versioner.writeDeepLog(portationLogger, "Assigning isLocked status from versioningVO...");
			// Versioning portations copy the lock flag from versioningVO; import portations always
			// use "N".
			if(!isPortationTypeImport) {
				isLocked = versioningVO.getIsLocked();
				portationExportVO.setIsLocked(isLocked);
			}else {
				portationExportVO.setIsLocked("N");
			}
			portationExportVO.setLoggedUserId(loggedUserId);

			// Assign Object ID to Export VO
			versioner.writeDeepLog(portationLogger, "Assgining Object Id : "+portableObjectVO.getObjectId()+" from portableObjectVO to portationExportVO for the Object Name : " 
					+ portationExportVO.getObjectDisplayName());
			portationExportVO.setObjectId(portableObjectVO.getObjectId());

			versioner.writeLogger(portationLogger, "Object id " + portableObjectVO.getObjectId() + "Logged User id " + loggedUserId + 
					", Is Locked " + portationExportVO.getIsLocked() + " has been set to portation export VO.");
			// The sprint name is looked up with a ParameterVO carrying only the name "sprintName"
			// as the key; when it is absent, sprintName stays an empty string.
			importParameterMap = portationImportVO.getParameterMap();
			vo = new ParameterVO();
			vo.setParameterName("sprintName");
			newParameterVO = importParameterMap.get(vo);
			
			if(newParameterVO != null) {
				sprintName = newParameterVO.getParameterValueLabel();
			}
			
			versioner.writeDeepLog(portationLogger, "Extracted Sprint Name : " + sprintName + " for"
					+ " the Object : " + portationExportVO.getObjectDataName());

			/*
			 * Objects other than the last one of the consolidate map get an objectversiondependenttransactionEO;
			 * the last one is recorded in the parent object version transaction
			 * */
			if(loopCount !=consolidateMap.size()){
				portationExportVO.setFileExtension(portableObjectVO.getFileExtension());
				versioner.writeLogger(portationLogger, 
						"File Extension " + portableObjectVO.getFileExtension() + "has been set to portation export VO");
				/* to backup the object data name to the new Name*/
				originalObjectDataName = portationExportVO.getObjectDataName();
				// Formed before the import so the finally block can save it as "Completed" or
				// "Error" whatever happens afterwards.
				versiondependentTransactionEO = versioner.formVersionDependentTransactionEO(portationExportVO,
						loggedUserId, portationType, sprintName, portationTransactionId, portationLogger, true);
				versioner.writeLogger(portationLogger, "Extracted Sprint Name : " + sprintName + " for the"
								+ " Object : " + portationExportVO.getObjectDataName() + " from parameter VO");
				if(!this.isPortationTypeImport) {
					// Only versioning portations look up the target's current version info; for
					// imports versionInfoVO stays null.
					versionInfoVO = getLockedStatus(sprintName, portationExportVO, portationImportVO);
				}
				fileName = portationExportVO.getObjectDataName()+portationExportVO.getFileExtension();
				versioner.writeLogger(portationLogger, "File Name " + fileName
						+ "has been set to portation export VO as object data name");
				portationExportVO.setObjectDataName(fileName);
				
				// Comparing object version and versioning Object version 
				if(this.isPortationTypeImport ||
						versionInfoVO == null || versionInfoVO.getVersionNumber() == null || 
						!versionInfoVO.getVersionNumber().equals(portationExportVO.getVersionNo()) ||
						"Y".equalsIgnoreCase(versionInfoVO.getIsLocked())) {
					// A missing checkout appends to stringBuffer; since doSerialProcess passes one
					// buffer for the whole run, once it is non-empty this check and the ones below
					// are false for every later object too.
					versionedObject = getVersionedObject(versionerContract, portationExportVO, stringBuffer, exceptionContent, originalObjectDataName);
					if(stringBuffer.length() == 0)
					{
						versioner.writeDeepLog(portationLogger, "PortableObjectVO values... Object ID : " + portableObjectVO.getObjectId() +
								" Implementer Class Name : " + portableObjectVO.getImplementerClass());
						// Method Call to doImport the object in the external system
						portationImportVO = (PortationImportVO) MethodUtils.invokeMethod(portable, "doImport" ,
								new Object[]{ transactionId, versionedObject, portationImportVO, dependentPortationImportVOList, loggedUserId, 
										userProfileVO,portationParamMap });
						if(portationImportVO!=null){
							
							versiondependentTransactionEO.setStatus("Completed");
							versioner.writeLogger(portationLogger, "Portation Import VO has been determined");
						}else{
							versiondependentTransactionEO.setStatus("Error");
							versioner.writeLogger(portationLogger, "Portation Import VO is not null");
						}
						versioner.writeDeepLog(portationLogger, "Assiging Object Data GUID : " + portationImportVO.getObjectDataGUID() +
								" from PortationImportVO to PortationExportVO");
						// The exported GUID is kept as the source GUID while the export VO takes
						// the GUID that the target system assigned.
						portationExportVO.setSourceObjectDataGUID(portationExportVO.getObjectDataGUID());
						portationExportVO.setObjectDataGUID(portationImportVO.getObjectDataGUID());
						versioner.writeDeepLog(portationLogger, "Assiging Object Data ID : " + portationImportVO.getObjectDataId() +
								" from PortationImportVO to PortationExportVO");
						portationExportVO.setObjectDataId(portationImportVO.getObjectDataId());
						versioner.writeDeepLog(portationLogger, "Assiging Object Data GUID : " + portationExportVO.getObjectDataGUID() +
								" from PortationExportVO to versiondependentTransactionEO");
						versiondependentTransactionEO.setObjectDataGUID(portationExportVO.getObjectDataGUID());
						isCheckOut = true;
					}
				}

				if(stringBuffer.length() == 0){
					// Reuse case: the import VO takes the existing target's GUID and is marked as
					// overwritten instead of imported.
					if(!isCheckOut) {
						versiondependentTransactionEO.setStatus("Completed");
						portationImportVO.setObjectDataGUID(versionInfoVO.getObjectDataGUID());
						portationExportVO.setSourceObjectDataGUID(portationExportVO.getObjectDataGUID());
						portationImportVO.setObjectOverwritten(true);
						versiondependentTransactionEO.setObjectDataGUID(portationImportVO.getObjectDataGUID());
						versioner.writeLogger(portationLogger, "Portation Import VO GUID" + versionInfoVO.getGUID());
						// A numeric id such as "42" is stored as an int; a non-numeric id falls
						// back to the string id field.
						if(versionInfoVO.getObjectDataId() != null && !versionInfoVO.getObjectDataId().equals("")) {
							try{
								portationImportVO.setObjectDataId(Integer.parseInt(versionInfoVO.getObjectDataId()));
								versioner.writeLogger(portationLogger, "Portation Import VO Object Data Id" + versionInfoVO.getObjectDataId());
							}catch(Exception exception){
								portationImportVO.setObjectDataStringId(versionInfoVO.getObjectDataId());
								versioner.writeLogger(portationLogger, "Portation Import VO Object Data String Id" + versionInfoVO.getObjectDataId());	
							}
						}
					}
					versiondependentTransactionEO.setSourceObjectDataGUID(portationExportVO.getSourceObjectDataGUID());
					//For creating objectversiondependenttransactionEO
					if(portationImportVO !=null && (portationImportVO.getModifiedObjectDataName() == null || "".equals(portationImportVO.getModifiedObjectDataName()))){
						portationImportVO.setModifiedObjectDataName(portationImportVO.getObjectDataName());
					}
					versiondependentTransactionEO.setObjectDataName(portationImportVO.getModifiedObjectDataName());
					versioner.writeLogger(portationLogger, portationImportVO.toString());
					// In parallel mode each call works on its own, so results are not collected
					// into the shared list.
					if(!isParallelProcessEnabled) {
						dependentPortationImportVOList.add(portationImportVO);
					}
				}   
			}else{
				// Parent entry: the name was not changed to include the extension, so the export
				// VO can look up its object in the consolidate map directly.
				if(stringBuffer.length() == 0) {

					if(!this.isPortationTypeImport) {
						portationExportVO.setVersionNo(versioningVO.getVersionNo());
					}
					
					versioner.writeDeepLog(portationLogger, "Extractiong VersionedObject from consolidateMap...");
					versionedObject =  consolidateMap.get(portationExportVO);
					if(versionedObject!=null){
						versioner.writeLogger(portationLogger, "Versioned Object is determined");
					}else{
						versioner.writeLogger(portationLogger,"Versioned Object is null");
					}
					versioner.writeDeepLog(portationLogger, "PortableObjectVO values... Object ID : " + portableObjectVO.getObjectId() +
							" Implementer Class Name : " + portableObjectVO.getImplementerClass());
					// Method Call to doImport the object in the external system
					portationImportVO = (PortationImportVO) MethodUtils.invokeMethod(portable, "doImport",
							new Object[]{ transactionId, versionedObject, portationImportVO, dependentPortationImportVOList, loggedUserId,
									userProfileVO, portationParamMap});
					if(portationImportVO!=null){
						versioner.writeLogger(portationLogger, "Portation Import VO is determined");
					}else{
						versioner.writeLogger(portationLogger, "Portation Import VO is null");
					}
					versioner.writeLogger(portationLogger, portationImportVO.toString());
					portationExportVO.setSourceObjectDataGUID(portationExportVO.getObjectDataGUID());
					portationExportVO.setObjectDataGUID(portationImportVO.getObjectDataGUID());
					versioner.writeLogger(portationLogger, "Portation Export VO GUID" + portationImportVO.getObjectDataGUID());
					portationExportVO.setObjectDataId(portationImportVO.getObjectDataId());
					versioner.writeLogger(portationLogger, "Portation Export VO Object Data Id" + portationImportVO.getObjectDataId());
					
					if(portationImportVO !=null && (portationImportVO.getModifiedObjectDataName() == null || "".equals(portationImportVO.getModifiedObjectDataName()))){
						portationImportVO.setModifiedObjectDataName(portationImportVO.getObjectDataName());
					}
					
					if(!isParallelProcessEnabled) {
						dependentPortationImportVOList.add(portationImportVO);
					}
				
					// Fills the parent transaction from this export VO, the sprint name and
					// loopCount; it is saved later by saveTransactionAndUpdateTreeStatus.
					versioner.formVersionTransactionEO(portationExportVO, parentCheckInTransaction,loggedUserId,
							portationType,versioningConnectionId,sprintName,loopCount,portationLogger,true);
					parentCheckInTransaction.setObjectDataName(portationImportVO.getModifiedObjectDataName());
					
				}
			}
			// Reached only when every step above succeeded.
			isSaved = true;
		}catch (AppException exception) { 
			
			// An AppException counts as a failure of this object instead of stopping the run.
			isSaved = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
		
		}catch (InvocationTargetException exception) {
			
			isSaved = false;
			// Business exceptions from the Portable are formatted by the util and app exceptions
			// keep their trace; any other target exception leaves exceptionContent empty.
			if (exception.getTargetException() instanceof BusinessException) {
				BusinessException businessException = (BusinessException) exception.getTargetException();
				exceptionContent = portationBusinessExceptionUtil.handleBusinessException(businessException);
			} else if (exception.getTargetException() instanceof AppException) {
				AppException appException = (AppException) exception.getTargetException();
				exceptionContent = ExceptionUtils.getStackTrace(appException);
			}
		} catch (Exception exception) {
			isSaved = false;
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			// For a BaseException the trace of its previous exception replaces its own.
			if(exception instanceof BaseException) {
				BaseException be = (BaseException)exception;
				exceptionContent=ExceptionUtils.getStackTrace(be.getPrevious());
			}
		}finally{
			try{
				// A failed object is recorded in the errored map, the consolidated error log and
				// the object log, in that order.
				if(!isSaved){
					erroredObjectMap.put(portationExportVO.getObjectName() + "$$" + portationExportVO.getObjectDataDisplayName(), exceptionContent);
					checkOutErrorLogger.writeLine(" Check out process Errored for " + portationExportVO.getObjectDisplayName() + ": " + 
							"<font color='blue'>" + portationExportVO.getObjectDataDisplayName() + "</font>" +
							"<br>" +"<font color='red'>" + exceptionContent + "</font>");
					versioner.writeLogger(portationLogger,"<font color='red'><b>Error Message</b><br>" + exceptionContent +
							"</font>");
				}

				// Dependent records are saved for success and failure alike, but only if they were
				// formed; a failure before that point leaves no record.
				if(loopCount !=consolidateMap.size() && versiondependentTransactionEO != null){
					if(!isSaved){
						versiondependentTransactionEO.setStatus("Error");
					}
					versioner.saveDependentTransactionEO(versiondependentTransactionEO, portationExportVO.getVersionNo(),userProfileVO.getOrgId());
					versioner.writeLogger(portationLogger, portationExportVO, "Completed",isSaved);

				}
				
			}catch (AppException exception) { 
				throw exception;
			}catch (Exception exception) {
				throw new AppException("Versioner", "doImport", exception.getMessage(),
						exception);
			}
		}


		return isSaved;
	}
	
	
	/**
	 * Method Returns Versioned Object for the given portation export VO.
	 * 
	 * @param versionerContract
	 * @param portationExportVO
	 * @param stringBuffer
	 * @param exceptionContent
	 * @param originalObjectDataName
	 * @throws AppException
	 */
	private Object getVersionedObject(VersionerContract versionerContract, PortationExportVO portationExportVO,
			StringBuffer stringBuffer, String exceptionContent, String originalObjectDataName) throws AppException {
		VersioningDAO versioningDAO = null;
		byte[] objectByteArray = null;
		ObjectUtils objectUtils = null;
		String licenseCode = "";
		LinkedHashMap<PortationExportVO,Object> dependentMap = null;
		Object versionedObject = null;
		try {

			// Restores the original name first so the lookup uses the same export VO state as when
			// the map was built.
			if(this.isPortationTypeImport) {
				portationExportVO.setObjectDataName(originalObjectDataName);
				versionedObject = consolidateMap.get(portationExportVO);
			} else {
				versioningDAO = new VersioningDAO();
				objectUtils = new ObjectUtils();
				// Method call to get the serialized object from the user selected Repository for this portable object 
				objectByteArray = versionerContract.checkOut(parameterMap);
				// Retrive License Code For Organisation
				licenseCode = versioningDAO.getLicenseCode(userProfileVO.getOrgId());
				versioner.writeDeepLog(portationLogger, "UserProfileVO Organization : "
						+userProfileVO.getOrgId());
				versioner.writeDeepLog(portationLogger, "UserProfileVO UserId : "
						+userProfileVO.getUserId());

				// A null or empty checkout means the object is not checked in on this connection:
				// its name goes into stringBuffer and it is recorded in the errored map with the
				// exceptionContent passed in, which doImport supplies as an empty string.
				if(objectByteArray != null && objectByteArray.length > 0) {
					versioner.writeLogger(portationLogger, "Object Byte Array has been obtained");
				}else{
					versioner.writeLogger(portationLogger, "Object Byte Array is null");
					stringBuffer.append("<br/>" + portationExportVO.getObjectDataDisplayName());
					checkOutErrorLogger.writeLine(portationExportVO.getObjectDisplayName() + " is not checked-in in this Versioning Connection: " +
							"<font color='blue'>" + portationExportVO.getObjectDataDisplayName() + "</font>");
					erroredObjectMap.put(portationExportVO.getObjectName()+"$$"+ portationExportVO.getObjectDataDisplayName() , exceptionContent);
				}

				if(stringBuffer.length() == 0){
					versioner.writeDeepLog(portationLogger, "Deserializing Object from obtained byte Array and license code");
					// The deserialized form is a map of export VOs to objects, like the
					// consolidate map; the original name is restored before the lookup.
					dependentMap = (LinkedHashMap<PortationExportVO, Object>)  objectUtils.deserializeObjectFromArray(objectByteArray,licenseCode);
					/* Restoring the original object data name before looking up the versioned object */

					portationExportVO.setObjectDataName(originalObjectDataName);
					versioner.writeDeepLog(portationLogger, "Extraction VersionedObject from dependentMap...");
					versionedObject = dependentMap.get(portationExportVO);
				}
			}

		} catch (Exception e) {
			// Every failure, including a failed checkout or deserialization, reaches doImport as
			// an AppException and fails that object.
			throw new AppException("Versioner", "getVersionedObject",
					e.getMessage(), e);
		}
		return versionedObject;
	}


	/**
	 * Finds the target's current lock and version state for one object by building a query from
	 * the object name, the tables map and the sprint name. Returns null when no rows are found,
	 * which makes doImport import the object again.
	 */
	private ObjectDataVersionInfoVO getLockedStatus(String sprintName, PortationExportVO portationExportVO,
			PortationImportVO portationImportVO) throws AppException {
		String versioningName = null;
		VersioningValidation versioningValidation = null;
		String query = "";
		VersioningDAO versioningDAO = null;
		ObjectDataVersionInfoVO versionInfoVO = null;
		List<Map<String,Object>> objectDataList = null;
		Session session = null;
		try{
			versioningValidation = new VersioningValidation();
			versioner.writeLogger(portationLogger, "Inside getLockedStatus() method in Versioner Class");
			versioningDAO = new VersioningDAO();
			query = versioningValidation.getPortableObjectQuery(portationExportVO.getObjectName(),portableObjectsTableMap, sprintName);
			versioningName = versioningValidation.getVersioningName(portableObjectsTableMap, portationExportVO, portationImportVO);
			// Without a shared session a temporary one is opened and closed in the finally block;
			// the shared session is left open.
			if(this.session == null){
				session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
				objectDataList = versioningDAO.getObjectDataList(session, query,portationExportVO.getObjectName(),versioningName);
			} else {
				objectDataList = versioningDAO.getObjectDataList(this.session, query,portationExportVO.getObjectName(),versioningName);
			}
			if(objectDataList != null && objectDataList.size() > 0){
				versioner.writeLogger(portationLogger, "Object Data List has been obtained");
				versionInfoVO = formObjectDataVersionInfoVO(objectDataList);
				if(versionInfoVO != null){
					versioner.writeLogger(portationLogger, "Version Info VO has been framed successfully");
				}else{
					versioner.writeLogger(portationLogger, "Version Info VO has not been framed, since its value is null");
				}
			}
		}catch(AppException exception){
			throw exception;
		}catch (Exception exception) {
			throw new AppException("Versioner", "getLockedStatus",
					exception.getMessage(), exception);
		}finally{
			if(session != null){
				session.close();
			}
		}

		return versionInfoVO;
	}
	
	/**
	 * Method Saves Object Version Transaction Details
	 * 
	 * @param isSuccess
	 * @throws AppException
	 */
	
	private void saveTransactionAndUpdateTreeStatus(boolean isSuccess) throws AppException{

		try{
			versioner.saveObjectVersionTransaction(session, parentCheckInTransaction, isSuccess, userProfileVO.getOrgId());
			versioner.writeLogger(portationLogger, portationExportVO1, "Completed",isSuccess);
		}catch (AppException exception) {
			throw exception;
		}
		catch (Exception exception) {
			throw new AppException("Versioner",
					"saveTransactionAndUpdateTreeStatus", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Copies query rows into one version info VO. Each row overwrites the same VO, so with several
	 * rows the last row's values win.
	 */
	private ObjectDataVersionInfoVO formObjectDataVersionInfoVO(
			List<Map<String,Object>> objectDataList) throws AppException{
		int objectDataId = 0;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		try{
			versioner.writeLogger(portationLogger, "Inside formObjectDataVersionInfoVO() method in VersioningValidation Class");
			objectDataVersionInfoVO = new ObjectDataVersionInfoVO();
			for (Map<String,Object> map : objectDataList) {
				objectDataVersionInfoVO.setObjectDataGUID((String)map.get("GUID"));
				versioner.writeLogger(portationLogger, "Guid " + (String)map.get("GUID") + "has been successfully set to objectDataVersionInfoVO");
				if(map.get("OBJECT_DATA_ID")!= null && !map.get("OBJECT_DATA_ID").equals("")){

					try{
						// OBJECT_DATA_ID is read as a BigDecimal, so 42 becomes "42"; if that cast
						// fails, the value is taken as a String instead.
						objectDataId = ((BigDecimal)map.get("OBJECT_DATA_ID")).intValue();
						versioner.writeLogger(portationLogger, "Object Data Id " + objectDataId+"has been obtained");
						objectDataVersionInfoVO.setObjectDataId(String.valueOf(objectDataId));
					}catch(Exception exception){
						objectDataVersionInfoVO.setObjectDataId((String)map.get("OBJECT_DATA_ID"));
					}
				}
				objectDataVersionInfoVO.setIsLocked((String)map.get("IS_LOCKED"));
				versioner.writeLogger(portationLogger, "Is Locked" + (String)map.get("IS_LOCKED") + " has been set to setLockCode");
				objectDataVersionInfoVO.setLockedByUser((String)map.get("DISPLAY_NAME"));
				versioner.writeLogger(portationLogger, "Locked By User" + (String)map.get("DISPLAY_NAME") +"has been set to setLockCode");
				// LOCKED_BY must be a BigDecimal; any other value fails the whole method with an
				// AppException.
				objectDataVersionInfoVO.setLockedBy(((BigDecimal)map.get("LOCKED_BY")).intValue());
				versioner.writeLogger(portationLogger, "Locked By" + ((BigDecimal)map.get("LOCKED_BY")).intValue() +"has been set to setLockCode");
				objectDataVersionInfoVO.setLockCode((String)map.get("LOCK_CODE"));
				objectDataVersionInfoVO.setVersionNumber((String)map.get("VERSION_NUMBER"));
				versioner.writeLogger(portationLogger, "Version Number" + (String)map.get("VERSION_NUMBER") +"has been set to setLockCode");
			}
		} catch(Exception exception) {
			throw new AppException("Versioner", "formObjectDataVersionInfoVO",
					exception.getMessage(), exception);
		}

		return objectDataVersionInfoVO;
	}
	

	/**
	 * Records a portation lock failure for one GUID under this portation transaction. Returns the
	 * DAO result, or false when it throws, after printing the exception.
	 */
	public boolean updatePortationFailure(String objectDataGuid) {
		ObjectDataLockingDAO objectDataLockingDAO = null;
		boolean isPortationLockFailureUpdated = false;
		try {
			objectDataLockingDAO = new ObjectDataLockingDAO();   
			isPortationLockFailureUpdated = objectDataLockingDAO.updatePortationLockFailure(userProfileVO, portationTransactionId, objectDataGuid);
		} catch (AppException appException) {
			appException.printStackTrace();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		return isPortationLockFailureUpdated;
	}
}
