/*
 * Checks portable objects into a versioning store, checks them out, lists their versions, and
 * starts import or check-out runs that are carried on by helper classes. For check-in, an ordered
 * map of export VOs is walked. Each entry before the last is checked in as a dependent with its
 * own dependent-transaction row. The last entry is checked in together with the whole map and
 * fills the parent transaction record. The versioning endpoint comes from VersioningFactory:
 * ORACLE or POSTGRESQL endpoints get a JDBC connection under "Connection" in a shared parameter
 * map, and any other endpoint gets its connection VO under "appConnectionVO". The instance fields
 * hold one run's logger and ids, so one instance serves one run at a time.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.handler.PfmNodeInfoHandler;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.entity.ObjectVersiondependentTransactionEO;
import com.evravan.appport.util.PortableEngine;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersionerHelperVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.ObjectUtils;
import com.evravan.base.thread.PlatformThreadPool;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.business.AppConnectionFactory;
import com.evravan.core.business.AppLogTreeFactory;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.enumeration.ProgressionStatus;
import com.evravan.core.enumeration.Status;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

public final class Versioner {
	/**
	 * Set by doImportObject to the id of the Hibernate transaction it begins, then copied into the
	 * helper VO for the serial or threaded run.
	 */
	private String transactionId;
	/**
	 * Holds the saved parent transaction id after doImportObject, which also puts it into the JSON
	 * result as objVersionTrxId.
	 */
	private int portationTransactionId;
	/**
	 * Copied from the last entry of the consolidate map in doImportObject and returned in the JSON
	 * result.
	 */
	private String objectDataGUID;
	/**
	 * Copied from the last entry's object data id in doImportObject and returned in the JSON
	 * result alongside the GUID.
	 */
	private int objectDataId;
	
	
	/**
	 * Created by the session-based checkIn overloads and closed in their finally blocks.
	 * transactionCommitAndRemoveLock passes it as it stands to the unlock call after the inner
	 * check-in has finished with it.
	 */
	private AppLogger portationLogger = null;
	
	public int getPortationTransactionId() {
		return portationTransactionId;
	}
	public void setPortationTransactionId(int portationTransactionId) {
		this.portationTransactionId = portationTransactionId;
	}
	public String getObjectDataGUID() {
		return objectDataGUID;
	}
	public void setObjectDataGUID(String objectDataGUID) {
		this.objectDataGUID = objectDataGUID;
	}
	
	public int getObjectDataId() {
		return objectDataId;
	}
	public void setObjectDataId(int objectDataId) {
		this.objectDataId = objectDataId;
	}
	
	/**
	 * Opens a Hibernate session for the user's organisation, begins a transaction and delegates to
	 * the session-based overload. The finally block then commits or rolls back and resets the
	 * portation lock. The catch takes every exception, BusinessException and AppException
	 * included, and rethrows it wrapped in a new AppException.
	 */
	public boolean checkIn(LinkedHashMap<PortationExportVO, Object> consolidateMap, int portationTransactionId, String objectName,Long overAllStartTime,List<PortationExportVO> checkInEditedList,Map<String,PortableObjectVO> portableObjectMap,int customerId,UserProfileVO userProfileVO, String checkInDependentObjectsForcibly) throws AppException, BusinessException{
		boolean isSuccess = false;
		Session session = null;
		Transaction transaction = null;
		try {		
			session=HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction=session.beginTransaction();
			isSuccess=checkIn(session, consolidateMap,portationTransactionId, objectName, overAllStartTime,checkInEditedList,portableObjectMap,customerId,userProfileVO, checkInDependentObjectsForcibly);
		
		}catch(Exception exception) {
			exception.printStackTrace();   
			throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
		}
		finally {			
			// Runs even when getHibernateSession or beginTransaction threw. In that case session
			// or transaction is null and isSuccess is false, so only the null-guarded rollback
			// branch can apply.
			transactionCommitAndRemoveLock(session, isSuccess, transaction, portationTransactionId, userProfileVO, portableObjectMap, consolidateMap);	
		}
		return isSuccess;
	}
	
	/**
	 * Ends the Hibernate unit of work and then resets the portation lock to "N". The commit
	 * happens only on success. On failure, rollback happens only when a transaction was begun.
	 * Flush and close happen only when a session exists.
	 */
	private void transactionCommitAndRemoveLock(Session session,boolean isSuccess,Transaction transaction,int portationTransactionId,UserProfileVO userProfileVO,Map<String,PortableObjectVO> portableObjectMap,LinkedHashMap<PortationExportVO, Object> consolidateMap) throws AppException {
		try {
			if(isSuccess) {
				transaction.commit();
			}else if(transaction != null) {
				transaction.rollback();
			}
			
			
			if(session!=null) {
				session.flush();
				session.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Versioner", "transactionCommitAndRemoveLock",exception.getMessage(),exception);
		} finally {
			// The unlock is in a finally so it is attempted even when commit, rollback or close
			// threw. A SQLException from it is printed and dropped, so the AppException from the
			// block above still propagates. Any other exception from the unlock propagates
			// instead.
			try {
				new PortationLockAndValidation().updateLockedForPortation(portationTransactionId, userProfileVO, portableObjectMap, consolidateMap, "N", this.portationLogger);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks in every entry of consolidateMap in insertion order using one shared parameter map
	 * and one parent transaction EO. count is the 1-based position of the entry. Positions below
	 * the map size are dependents, and the entry at the map size is the last one. For a map of
	 * three entries, entries 1 and 2 get their own dependent rows and single-entry check-ins.
	 * Entry 3 is checked in with the whole map and fills objectVersionTransactionEO, which the
	 * finally block saves.
	 */
	public boolean checkIn(Session session,LinkedHashMap<PortationExportVO, Object> consolidateMap, int portationTransactionId, String objectName,Long overAllStartTime,List<PortationExportVO> checkInEditedList,Map<String,PortableObjectVO> portableObjectMap,int customerId,UserProfileVO userProfileVO, String checkInDependentObjectsForcibly) throws AppException, BusinessException{
		boolean isSuccess = false;	
		int index=0,count=0;
		String logFileName="",exceptionMessage=null;
		Connection oracleConnection=null;
		AppConnectionContract appConnectionContract = null;
		VersionerContract versionerContract = null;
		ObjectDataLocking objectDataLocking=null;
		ObjectVersionTransactionEO objectVersionTransactionEO=null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO=null;
		AppConnectionVO appConnectionVO = null;	
		PortationExportVO portationExportVO = null;
		Map<String, Object> parameterMap=null;
		Map<PortationExportVO, Object> dependentPortationExportVOMap=null;
		// These defaults, together with the empty folder name below, are passed unchanged to
		// getLogger.
		boolean refreshFlag = false;
		boolean enableDeepLog = false;
		String logFolderName = "";	
		PortationLockAndValidation portationLockAndValidation = null;
		
		
		try {
			// A null or empty map skips all work and goes straight to the finally block.
			if(consolidateMap != null && consolidateMap.size() > 0){
				parameterMap=new HashMap<String, Object>();
				objectDataLocking=new ObjectDataLocking();
				portationExportVO=new PortationExportVO();
				objectVersionTransactionEO=new ObjectVersionTransactionEO();
				dependentPortationExportVOMap = new LinkedHashMap<PortationExportVO, Object>();
				portationLockAndValidation = new PortationLockAndValidation();
				
				// For organisation 12, transaction 345 and object name "Report" this gives
				// "12_PRTN_DEV_LOG_345_Report".
				logFileName= userProfileVO.getOrgId() + "_" + "PRTN_DEV_LOG_" + portationTransactionId + "_" + objectName;
				this.portationLogger = getLogger(refreshFlag,enableDeepLog, logFileName, logFolderName, userProfileVO);
				
				versionerContract = VersioningFactory.getVersionerContract(session, userProfileVO.getOrgId());			
				appConnectionVO = VersioningFactory.getVersioningConnectionVO(session, userProfileVO.getOrgId());
				writeDeepLog(this.portationLogger,"Endpoint Name : "+appConnectionVO.getEndpointName());
				// The parent row takes the caller's portation transaction id rather than a newly
				// generated one. Node id and overall start time are fixed here, before any entry
				// is processed.
				objectVersionTransactionEO.setObjVersionTrxId(portationTransactionId);
				objectVersionTransactionEO.setOverAllStartTime(new AppTimestamp(overAllStartTime));
				objectVersionTransactionEO.setNodeId(BaseConstants.NODE_ID);
				
				// The lock is set to "Y" for all objects before the first check-in. This method
				// only ever sets it, and the matching "N" comes from
				// transactionCommitAndRemoveLock in the wrapper overload.
				portationLockAndValidation.updateLockedForPortation(portationTransactionId, userProfileVO, portableObjectMap, consolidateMap, "Y", this.portationLogger);
				
				// The endpoint name comparison is case-sensitive. Only these two values open a
				// JDBC connection; other endpoints pass the connection VO to the contract instead.
				if(appConnectionVO.getEndpointName()!=null && (appConnectionVO.getEndpointName().equals("ORACLE")|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
					appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getAppConnectionId(),userProfileVO.getOrgId());
					writeDeepLog(this.portationLogger,"Obtaining "+appConnectionVO.getEndpointName()+" Connection...");
					oracleConnection=(Connection)appConnectionContract.establishConnection(appConnectionVO);
					writeDeepLog(this.portationLogger,"Set AutoCommit to False");
					// Autocommit is off so that every entry's writes on this connection are
					// committed or rolled back together in the finally block.
					oracleConnection.setAutoCommit(false);
					parameterMap.put("Connection", oracleConnection);
					}
				else {
					
					parameterMap.put("appConnectionVO", appConnectionVO);
					
				}
				
				

				// Iterating over the key set stays valid while the loop re-puts existing keys,
				// because replacing the value of a key a LinkedHashMap already holds neither
				// changes its insertion order nor counts as a structural modification.
				Iterator<PortationExportVO> exportVOIterator = consolidateMap.keySet().iterator();
				while(exportVOIterator.hasNext()) {
					portationExportVO=exportVOIterator.next();
					count++;
					// The last entry is not logged as "Initiated" here. Its "Completed" line is
					// written later by saveCheckInTransaction.
					if(count!=consolidateMap.size()) {
						writeLogger(this.portationLogger, portationExportVO, "Initiated",true);
					}
					// The lookup uses PortationExportVO.equals. When no edited copy matches, index
					// is -1 and the entry keeps its own comments and versioned directory path.
					index=checkInEditedList.indexOf(portationExportVO);
					// Copies version numbers from entries already processed in this run onto the
					// current entry's dependent VOs that equal them. Only earlier entries are in
					// dependentPortationExportVOMap, so a dependency placed after the object that
					// refers to it in the map does not pass on its version here.
					if(portationExportVO.getDependentObjectsMap() != null && portationExportVO.getDependentObjectsMap().size() > 0) {
						for (PortationExportVO dependentPortationExportVO : portationExportVO.getDependentObjectsMap().keySet()) {
							// The map is never null here. It is empty for the first entry, so the
							// inner scan is skipped then.
							if(dependentPortationExportVOMap != null && dependentPortationExportVOMap.size() > 0) {
								for (PortationExportVO dependentExportVO : dependentPortationExportVOMap.keySet()) {
									if(dependentPortationExportVO.equals(dependentExportVO)) {
										dependentPortationExportVO.setVersionNo(dependentExportVO.getVersionNo());
									}	
								}
							}		
						}
					}
					if(index>-1) {
						portationExportVO.setComments(checkInEditedList.get(index).getComments());
						portationExportVO.setVersionedDirPath(checkInEditedList.get(index).getVersionedDirPath());
						writeDeepLog(this.portationLogger,"Object Data Name : "+portationExportVO.getObjectDataName()+" Comments : "+portationExportVO.getComments()+" Version Directory Path : "+portationExportVO.getVersionedDirPath());	
					}												
					writeDeepLog(this.portationLogger,"Obtainting Object Data Version Info EO...");	
					// The version info row, found by object name and data GUID, supplies the
					// object id and the ObjDataVersionInfoId that is later used to release the
					// object data lock.
					objectDataVersionInfoEO = objectDataLocking.getObjectDataVersionInfoEO(session, portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID());
					writeDeepLog(this.portationLogger,"ObjectDataVersionInfoEO Values of Object Name - "+portationExportVO.getObjectDisplayName()+" : Object ID : "+objectDataVersionInfoEO.getObjectId()+" Object Data GUID : "+objectDataVersionInfoEO.getObjectDataGUID()+" Locked Status : "+objectDataVersionInfoEO.getIsLocked()+" Locked By : "+objectDataVersionInfoEO.getLockedByUser() +" Is Locked for Portation : "+objectDataVersionInfoEO.getIsLockedForPortation()+" Origin Portation Transaction ID :"+objectDataVersionInfoEO.getOriginPortationTranscationId()+" Object Data Version Info ID : "+objectDataVersionInfoEO.getObjDataVersionInfoId());

					if(objectDataVersionInfoEO != null) {
						this.portationLogger.writeDeepLog("Assinging Object ID from ObjectDataVersionInfoEO to PortationExportVO ");
						// This object id replaces whatever the VO carried. It decides later
						// whether the dependent or parent transaction row is saved, since both
						// saves require an id above zero.
						portationExportVO.setObjectId(objectDataVersionInfoEO.getObjectId());
					}
					
					// Only the last entry gets this release version here; dependents receive the
					// same string inside checkInAndformTransaction.
					if(count == consolidateMap.size()) {
						portationExportVO.setReleaseVersion("19.8");
					}
					// isSuccess is overwritten on every pass, so only the result of the final call
					// reaches the commit decision. A false returned by an earlier entry without
					// throwing does not stop the loop.
					isSuccess=checkInAndformTransaction(session, portationExportVO, versionerContract, consolidateMap, parameterMap, objectVersionTransactionEO,
							count, objectDataVersionInfoEO.getObjDataVersionInfoId(), portableObjectMap, userProfileVO, appConnectionVO.getAppConnectionId(),portationTransactionId,this.portationLogger, checkInDependentObjectsForcibly);
				
					// Each finished dependent is recorded for version propagation to later
					// entries. Its value in consolidateMap is also replaced with null, so the
					// whole-map serialization done for the last entry carries null values for
					// every dependent key.
					if(count!=consolidateMap.size()) {
						writeLogger(this.portationLogger, portationExportVO, "Completed",isSuccess);
						dependentPortationExportVOMap.put(portationExportVO, null);
						consolidateMap.put(portationExportVO, null);
					}
				}
			}
			
		}catch(BusinessException exception){
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw exception;
		}catch(AppException exception) {
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw exception;
		}catch(Exception exception) {
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
		}finally {
			try {
				// The HTML font tag marks failures in red for the log viewer.
				if(exceptionMessage != null){
					writeLogger(this.portationLogger, "<font color='red'>"+exceptionMessage+"</font>");
				}
				
				writeDeepLog(this.portationLogger,"Saving Transactions for Object : "+objectVersionTransactionEO.getObjectDataName());
				// The parent transaction is saved only once the main object has filled objectId
				// through formVersionTransactionEO. A run that fails before the last entry, or an
				// empty map, leaves objectId at its default, and then nothing is saved. The
				// NullPointerException an empty map would hit when the log line above reads the
				// still-null objectVersionTransactionEO is caught and rethrown as an AppException.
				if(objectVersionTransactionEO.getObjectId()>0) {
					saveCheckInTransaction(isSuccess,session,objectVersionTransactionEO,userProfileVO,consolidateMap,this.portationLogger);
				}

				
				// The JDBC commit or rollback follows the parent row save, so a failure while
				// saving the row still reaches the rollback path in the catch below.
				if(oracleConnection!=null) {
					
					if(isSuccess) {
						writeDeepLog(this.portationLogger,"Commiting Versioning Connection...");
						oracleConnection.commit();
					}else {
						writeDeepLog(this.portationLogger,"Rollback Versioning Connection...");
						oracleConnection.rollback();
					}
					// The connection is closed here after commit or rollback. A failure in between is
					// wrapped and thrown as an AppException.
					oracleConnection.close();
				}
				// Marks the log tree entry for this transaction as completed, with Success or
				// Error taken from isSuccess.
				updateLogTreeStatus(isSuccess, objectVersionTransactionEO, userProfileVO,this.portationLogger);
				if(this.portationLogger != null) {
					writeDeepLog(this.portationLogger,"Terminating Logger...");	
					this.portationLogger.close();
				}
			}catch(Exception exception) {
				// On a failure during cleanup, the connection is rolled back and closed if still
				// open and the logger is closed, with any error printed. The AppException thrown
				// after that replaces whatever exception the main try block was propagating.
				try {
					if(oracleConnection!=null && !oracleConnection.isClosed()) {
						oracleConnection.rollback();
						oracleConnection.close();
					}
					if(this.portationLogger != null) {
						this.portationLogger.close();
					}
				}catch(Exception exception1) {
					exception1.printStackTrace();
				}
				throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
			}
		}
		return isSuccess;
	}
	
	/**
	 * Same session handling as the first wrapper, but with its inputs read from
	 * methodParameterMap. BusinessException and AppException pass through unwrapped here.
	 */
	public boolean checkIn(LinkedHashMap<PortationExportVO, Object> consolidateMap,Map<String,PortableObjectVO> portableObjectMap,Map<String, Object> methodParameterMap) throws AppException, BusinessException{
		boolean isSuccess = false;
		UserProfileVO userProfileVO = null;
		Session session = null;
		Transaction transaction = null;
		int portationTransactionId = 0;
		try {		
			userProfileVO = (UserProfileVO)methodParameterMap.get("userProfileVO");
			session=HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction=session.beginTransaction();
			
			// Parsing happens after the transaction began, so a missing or non-numeric
			// "transactionId" fails into the catch and the finally rolls back. The unlock in the
			// finally then runs with portationTransactionId still 0.
			portationTransactionId=Integer.parseInt(methodParameterMap.get("transactionId").toString());
			isSuccess=checkIn(session, transaction, consolidateMap,portableObjectMap,methodParameterMap);			
		}catch(BusinessException exception){
			throw exception;
		}catch(AppException exception) {
			throw exception;
		}catch(Exception exception) {
			throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
		}
		finally {				
			transactionCommitAndRemoveLock(session, isSuccess, transaction, portationTransactionId, userProfileVO, portableObjectMap, consolidateMap);
		}
		return isSuccess;
	}
	
	/**
	 * Same per-entry flow as the other session-based overload. The difference is that run settings
	 * and per-object comments come from methodParameterMap, and the commit and close are done in a
	 * nested finally that swallows its own errors.
	 */
	public boolean checkIn(Session session,Transaction transaction,LinkedHashMap<PortationExportVO, Object> consolidateMap,Map<String,PortableObjectVO> portableObjectMap,Map<String, Object> methodParameterMap) throws AppException, BusinessException{
		boolean isSuccess = false;
		boolean refreshFlag = false;
		boolean enableDeepLog = false;
		int organizationId = 0;
		int count = 0;
		int portationTransactionId = 0;
		// The size is taken once. It stays correct through the loop because the loop only re-puts
		// keys that are already present.
		int mapSize = consolidateMap!=null?consolidateMap.size():0;
		Long overAllStartTime = 0l;
		String logFolderName = "";
		String logFileName="";
		String objectDataName = "";
		String exceptionMessage = null;
		String checkInDependentObjectsForcibly = "";
		Connection oracleConnection=null;
		UserProfileVO userProfileVO = null;
		AppConnectionVO appConnectionVO = null;	
		PortationExportVO portationExportVO = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO=null;
		ObjectVersionTransactionEO objectVersionTransactionEO = null;
		AppConnectionContract appConnectionContract = null;
		VersionerContract versionerContract = null;
		ObjectDataLocking objectDataLocking = null;
		Map<String, Object> parameterMap = null;
		Map<String, Object> checkInParamMap = null;
		Map<PortationExportVO, Object> dependentPortationExportVOMap = null;
		PortationLockAndValidation portationLockAndValidation = null;
		
		try {
			if(mapSize > 0){
				objectDataLocking=new ObjectDataLocking();
				portationExportVO=new PortationExportVO();
				objectVersionTransactionEO=new ObjectVersionTransactionEO();
				parameterMap=new HashMap<String, Object>();
				dependentPortationExportVOMap = new LinkedHashMap<PortationExportVO, Object>();
				portationLockAndValidation = new PortationLockAndValidation();
				
				// These five keys are required. A missing one makes toString throw, and the error
				// is wrapped into an AppException by the catch below.
				portationTransactionId = Integer.parseInt(methodParameterMap.get("transactionId").toString());
				overAllStartTime = Long.valueOf(methodParameterMap.get("overAllStartTime").toString());
				userProfileVO = (UserProfileVO)methodParameterMap.get("userProfileVO");
				objectDataName = methodParameterMap.get("objectDataName").toString();
				checkInDependentObjectsForcibly = methodParameterMap.get("checkInDependentObjectsForcibly").toString();
				organizationId = userProfileVO.getOrgId();
				// For organisation 12, transaction 345 and object data name "Sales" this gives
				// "12_PRTN_DEV_LOG_345_Sales".
				logFileName= organizationId + "_" + "PRTN_DEV_LOG_" + portationTransactionId + "_" + objectDataName;
				this.portationLogger = getLogger(refreshFlag,enableDeepLog, logFileName, logFolderName, userProfileVO);
				
				versionerContract = VersioningFactory.getVersionerContract(session, organizationId);			
				appConnectionVO = VersioningFactory.getVersioningConnectionVO(session, organizationId);
				writeDeepLog(this.portationLogger,"Endpoint Name : "+appConnectionVO.getEndpointName());
				objectVersionTransactionEO.setObjVersionTrxId(portationTransactionId);
				objectVersionTransactionEO.setOverAllStartTime(new AppTimestamp(overAllStartTime));
				objectVersionTransactionEO.setNodeId(BaseConstants.NODE_ID);

				portationLockAndValidation.updateLockedForPortation(portationTransactionId, userProfileVO, portableObjectMap, consolidateMap, "Y", this.portationLogger);
				
				if(appConnectionVO.getEndpointName()!=null && (appConnectionVO.getEndpointName().equals("ORACLE")|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
					appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getAppConnectionId(),organizationId);
					writeDeepLog(this.portationLogger,"Obtaining "+appConnectionVO.getEndpointName()+" Connection...");
					oracleConnection=(Connection)appConnectionContract.establishConnection(appConnectionVO);
					writeDeepLog(this.portationLogger,"Set AutoCommit to False");
					oracleConnection.setAutoCommit(false);
					parameterMap.put("Connection", oracleConnection);
				
				} else {		
					parameterMap.put("appConnectionVO", appConnectionVO);	
				}

				Iterator<PortationExportVO> exportVOIterator = consolidateMap.keySet().iterator();
				while(exportVOIterator.hasNext()) {
					portationExportVO=exportVOIterator.next();
					count++;
					if(count!=mapSize) {
						writeLogger(this.portationLogger, portationExportVO, "Initiated",true);
					}
					
					if(portationExportVO.getDependentObjectsMap() != null && portationExportVO.getDependentObjectsMap().size() > 0) {
						for (PortationExportVO dependentPortationExportVO : portationExportVO.getDependentObjectsMap().keySet()) {
							if(dependentPortationExportVOMap != null && dependentPortationExportVOMap.size() > 0) {
								for (PortationExportVO dependentExportVO : dependentPortationExportVOMap.keySet()) {
									if(dependentPortationExportVO.equals(dependentExportVO)) {
										dependentPortationExportVO.setVersionNo(dependentExportVO.getVersionNo());
									}	
								}
							}		
						}
					}
					
					// Per-object settings are looked up under the entry's object data GUID. When
					// an entry exists, its "comments" value is required.
					checkInParamMap = (Map<String, Object>) methodParameterMap.get(portationExportVO.getObjectDataGUID());
					if(checkInParamMap != null) {
						portationExportVO.setComments(checkInParamMap.get("comments").toString());
						
						// Without a "versionedDirPath" key the path is set to an empty string, so
						// a value left on the VO from before is not reused.
						if(checkInParamMap.containsKey("versionedDirPath")) {
							portationExportVO.setVersionedDirPath(checkInParamMap.get("versionedDirPath").toString());
						}
						else {
							portationExportVO.setVersionedDirPath("");
						}
						
						writeDeepLog(this.portationLogger,"Object Data Name : "+portationExportVO.getObjectDataName()+" Comments : "+portationExportVO.getComments()+" Version Directory Path : "+portationExportVO.getVersionedDirPath());	
					}	
					else if("Y".equals(checkInDependentObjectsForcibly)) {
						portationExportVO.setComments("Force Check - In " + DateUtilities.getCurrentDateAsSql());
					}
					
					writeDeepLog(this.portationLogger,"Obtainting Object Data Version Info EO...");	
					objectDataVersionInfoEO = objectDataLocking.getObjectDataVersionInfoEO(session, portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID());
					writeDeepLog(this.portationLogger,"ObjectDataVersionInfoEO Values of Object Name - "+portationExportVO.getObjectDisplayName()+" : Object ID : "+objectDataVersionInfoEO.getObjectId()+" Object Data GUID : "+objectDataVersionInfoEO.getObjectDataGUID()+" Locked Status : "+objectDataVersionInfoEO.getIsLocked()+" Locked By : "+objectDataVersionInfoEO.getLockedByUser() +" Is Locked for Portation : "+objectDataVersionInfoEO.getIsLockedForPortation()+" Origin Portation Transaction ID :"+objectDataVersionInfoEO.getOriginPortationTranscationId()+" Object Data Version Info ID : "+objectDataVersionInfoEO.getObjDataVersionInfoId());

					if(objectDataVersionInfoEO != null) {
						this.portationLogger.writeDeepLog("Assinging Object ID from ObjectDataVersionInfoEO to PortationExportVO ");
						portationExportVO.setObjectId(objectDataVersionInfoEO.getObjectId());
					}
					
					if(count == mapSize) {
						portationExportVO.setReleaseVersion("19.8");
					}
					isSuccess=checkInAndformTransaction(session, portationExportVO, versionerContract, consolidateMap, parameterMap, objectVersionTransactionEO,
							count, objectDataVersionInfoEO.getObjDataVersionInfoId(), portableObjectMap, userProfileVO, appConnectionVO.getAppConnectionId(),portationTransactionId,this.portationLogger, checkInDependentObjectsForcibly);
					
					if(count!=mapSize) {
						writeLogger(this.portationLogger, portationExportVO, "Completed",isSuccess);
						dependentPortationExportVOMap.put(portationExportVO, null);
						consolidateMap.put(portationExportVO, null);
					}		
				}
			}
			
		}catch(BusinessException exception){
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw exception;
		}catch(AppException exception) {
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw exception;
		}catch(Exception exception) {
			isSuccess=false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);
			throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
		}finally {
			try {
				if(exceptionMessage != null){
					writeLogger(this.portationLogger, "<font color='red'>"+exceptionMessage+"</font>");
				}
				
				writeDeepLog(this.portationLogger,"Saving Transactions for Object : "+objectVersionTransactionEO.getObjectDataName());
				if(objectVersionTransactionEO.getObjectId()>0){
					saveCheckInTransaction(isSuccess,session,objectVersionTransactionEO,userProfileVO,consolidateMap,this.portationLogger);
				}
				updateLogTreeStatus(isSuccess, objectVersionTransactionEO, userProfileVO,this.portationLogger);
			}
			
			catch(Exception exception) {
				throw new AppException("Versioner", "checkIn",exception.getMessage(),exception);
			}
			
			finally {
				// The connection is always committed (or rolled back) and closed, and the logger
				// always closed, even when saving the transaction or updating the log tree threw.
				// Errors during this cleanup are printed and swallowed, so they cannot mask the
				// original exception.
				try {
					if(oracleConnection!=null) {
						
						if(isSuccess) {
							writeDeepLog(this.portationLogger,"Commiting Versioning Connection...");
							try {
								oracleConnection.commit();
							}catch(SQLException commitException) {
								isSuccess=false;
								throw commitException;
							}
						}else {
							writeDeepLog(this.portationLogger,"Rollback Versioning Connection...");
							oracleConnection.rollback();
						}
						
						oracleConnection.close();
					}
					
					if(this.portationLogger != null) {
						writeDeepLog(this.portationLogger,"Terminating Logger...");	
						this.portationLogger.close();
					}
				}catch(Exception exception1) {
					exception1.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Saves the parent row with a status chosen from isSuccess, then writes the "Completed" line
	 * for the last map entry, which is the object the parent row describes.
	 */
	private void saveCheckInTransaction(boolean isSuccess,Session session,ObjectVersionTransactionEO objectVersionTransactionEO,UserProfileVO userProfileVO,LinkedHashMap<PortationExportVO, Object> consolidateMap,AppLogger portationLogger) throws AppException{
		PortationExportVO portationExportVO=null;
		try {
			portationExportVO = getPortationExportVOFromMap(consolidateMap);
			saveObjectVersionTransaction(session, objectVersionTransactionEO,isSuccess,userProfileVO.getOrgId());
			writeLogger(portationLogger, portationExportVO, "Completed",isSuccess);
		}catch(Exception exception) {
			throw new AppException("Versioner", "saveCheckInTransaction",exception.getMessage(),exception);
		}
	}
	
	/**
	 * Builds a fresh log tree VO that carries only the process id (the parent transaction id) and
	 * the process type "Portation", then hands it to updateLogStatus to mark that entry completed.
	 */
	private void updateLogTreeStatus(boolean isSuccess,ObjectVersionTransactionEO objectVersionTransactionEO, UserProfileVO userProfileVO,AppLogger portationLogger) throws AppException{
		AppLogTreeVO appLogTreeVO=null;
		Map<String, Object> logTreeParamMap=null;
		try {
			logTreeParamMap=new HashMap<String, Object>();
			appLogTreeVO=new AppLogTreeVO();
			logTreeParamMap.put("userProfileVO", userProfileVO);
			appLogTreeVO.setProcessId(objectVersionTransactionEO.getObjVersionTrxId()+"");
			appLogTreeVO.setProcessType("Portation");
			logTreeParamMap.put("appLogTreeVO", appLogTreeVO);
			updateLogStatus(portationLogger, logTreeParamMap, isSuccess);
		}catch(Exception exception){
			throw new AppException("Versioner", "updateLogTreeStatus",exception.getMessage(),exception);	
		}	
	}
	

	/**
	 * Checks in one map entry. A non-last entry that is locked "Y", or any non-last entry when the
	 * force flag is "Y", is checked in alone and gets a dependent-transaction EO. The last entry
	 * is checked in with the whole map and fills the parent EO. Other non-last entries do nothing
	 * and return true. For example, with three entries, entry 2 with isLocked "N" and no force
	 * flag returns true without a check-in. A null isLocked on a non-last entry skips both
	 * branches even when forced.
	 */
	private boolean checkInAndformTransaction(Session session,PortationExportVO portationExportVO,VersionerContract versionerContract,LinkedHashMap<PortationExportVO, Object> consolidateMap,Map<String, Object> parameterMap,ObjectVersionTransactionEO objectVersionTransactionEO,int count,int objectDataVersionInfoId,Map<String,PortableObjectVO> portableObjectMap,UserProfileVO userProfileVO,int versioningConnectionId,int originPortationTransactionId,AppLogger portationLogger,String checkInDependentObjectsForcibly) throws AppException, BusinessException{
		boolean isSaved=true;
		String sprintName = "";
		Object object = null;
		PortableObjectVO portableObjectVO = null;
		ObjectVersiondependentTransactionEO objectVersiondependentTransactionEO=null;
		LinkedHashMap<PortationExportVO, Object> dependentMap = null;
		List<ParameterVO> parameterVoList = null;
		try {
			
			writeLogger(portationLogger,"Inside checkInAndformTransaction() of Versioner Class");	
			
			// Portable object settings are keyed by object name. When none is found, the file
			// extension on the VO is left unchanged.
			portableObjectVO=portableObjectMap.get(portationExportVO.getObjectName());
			
			// The sprint name is the value label of the first parameter. A null or empty list
			// leaves it as an empty string.
			parameterVoList=portationExportVO.getParameterVOList();	
			if (parameterVoList != null) {
				if (!parameterVoList.isEmpty()) {
					sprintName = portationExportVO.getParameterVOList().get(0).getParameterValueLabel();
				}
			}
			writeDeepLog(portationLogger,"Extracted Sprint Name : "+sprintName+" for the Object : "+portationExportVO.getObjectDataName()+" from getParameterVOList() of PortationExportVO");	
			
			if(portableObjectVO!=null) {
				writeDeepLog(portationLogger,"Assigning FileExtension from PortableObjectVO to PortationExportVO");	
				portationExportVO.setFileExtension(portableObjectVO.getFileExtension());
			}
			writeLogger(portationLogger,"Object : "+portationExportVO.getObjectDataDisplayName()+"Locked Status : "+portationExportVO.getIsLocked());
			writeLogger(portationLogger,"Check-in all the unmodified dependent objects forcibly  : "+checkInDependentObjectsForcibly);
			if(portationExportVO.getIsLocked()!=null && (portationExportVO.getIsLocked().equals("Y") || "Y".equals(checkInDependentObjectsForcibly)) && count!=consolidateMap.size()){
				// The dependent EO is formed before the check-in, so its start time precedes it.
				// It uses the logged user id and the origin portation transaction id, which links
				// it to the parent row.
				objectVersiondependentTransactionEO=formVersionDependentTransactionEO(portationExportVO,userProfileVO.getLoggedUserId(),"Check-In",sprintName,originPortationTransactionId,portationLogger,false);
				// The value is read before the caller replaces it with null, so the single-entry
				// map carries this entry's original value.
				object=consolidateMap.get(portationExportVO);
				
				dependentMap = new LinkedHashMap<PortationExportVO, Object>();
				portationExportVO.setReleaseVersion("19.8");
				dependentMap.put(portationExportVO, object);
				isSaved=checkInObjectAndReleaseLock(session, parameterMap,dependentMap , portationExportVO, versionerContract, objectDataVersionInfoId,portationLogger,userProfileVO);
				// Records the lock state the VO holds after the check-in, then stamps the end time
				// of the dependent operation.
				objectVersiondependentTransactionEO.setIsLocked(portationExportVO.getIsLocked());
				objectVersiondependentTransactionEO.setEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));				
			}else if(count==consolidateMap.size()) {
				// The parent start time is set just before the last entry's check-in. The overall
				// start time was already set by the caller.
				objectVersionTransactionEO.setStartTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				isSaved=checkInObjectAndReleaseLock(session, parameterMap, consolidateMap, portationExportVO, versionerContract, objectDataVersionInfoId,portationLogger,userProfileVO);
				// A non-zero count makes formVersionTransactionEO set the object data GUID. A
				// false isInitial leaves the source GUID and source version untouched. The object
				// id it copies is what allows the caller to save the parent row.
				formVersionTransactionEO(portationExportVO,objectVersionTransactionEO, userProfileVO.getUserId(),"Check-In",versioningConnectionId,sprintName,count,portationLogger,false);
			}
			
		}
		catch(BusinessException exception) {
			isSaved=false;
			throw exception;
		}
		catch(AppException exception) {
			isSaved=false;
			throw exception;
		} catch(Exception exception) {
			isSaved=false;
			throw new AppException("Versioner", "checkInAndformTransaction", exception.getMessage(),exception);
		}
		finally {
			try {
				// Runs only when the dependent branch formed an EO, even if its check-in threw, so
				// the row records "Error" in that case. The GUID is set only on success. An
				// exception raised while saving here replaces the one being propagated.
				if(count!=consolidateMap.size() && objectVersiondependentTransactionEO!=null) {
					if(isSaved) {
						objectVersiondependentTransactionEO.setObjectDataGUID(portationExportVO.getObjectDataGUID());
						objectVersiondependentTransactionEO.setStatus("Completed");
					}else {
						objectVersiondependentTransactionEO.setStatus("Error");
					}

					writeDeepLog(portationLogger,"Saving Dependent Object : "+objectVersiondependentTransactionEO.getObjectDataName());
					// The dependent row is stored with the entry's version number as it stands
					// after the check-in. Rows with an object id of zero are skipped.
					if(objectVersiondependentTransactionEO.getObjectId()>0){
						saveDependentTransactionEO(objectVersiondependentTransactionEO,portationExportVO.getVersionNo(),userProfileVO.getOrgId());
					}
				
					writeLogger(portationLogger, portationExportVO, "Completed",isSaved);
							
				}
			}catch(Exception exception) {
				throw new AppException("Versioner", "checkInAndformTransaction", exception.getMessage(),exception);
			}
		}
		
		return isSaved;
	}
	/**
	 * Serializes objectMap with the organisation's license code and gives the bytes to the
	 * versioner contract. It then marks the returned VO unlocked and releases the object data
	 * lock. The returned value is the result of that release, not of the check-in. checkOut reads
	 * the bytes back with the same license code lookup.
	 */
	private boolean checkInObjectAndReleaseLock(Session session,Map<String, Object> parameterMap,LinkedHashMap<PortationExportVO, Object> objectMap,PortationExportVO portationExportVO,VersionerContract versionerContract,int objectDataVersionInfoId,AppLogger portationLogger,UserProfileVO userProfileVO) throws AppException, BusinessException {
		boolean isSaved = false;
		byte [] serContent = null;
		ObjectUtils objectUtils = null;
		Serializable serializableObj = null;
		ObjectDataLocking objectDataLocking= null;
		String licenseCode = "";
		VersioningDAO versioningDAO=null;
		
		try {
			objectUtils = new ObjectUtils();	
			objectDataLocking = new ObjectDataLocking();
			versioningDAO = new VersioningDAO();

			// The LinkedHashMap itself is serialized, so for the last entry every key and its
			// current value, including the nulls set for dependents, go into the stored content.
			serializableObj = objectMap;
			
			licenseCode = versioningDAO.getLicenseCode(userProfileVO.getOrgId());
			
			writeLogger(portationLogger,portationExportVO.getObjectDataDisplayName()+" : Deserializing Object to Array...");	
			serContent = objectUtils.serializedObjectToArray(serializableObj, licenseCode);
		
			portationExportVO.setLockedByUsername(userProfileVO.getDisplayName());
			
			// parameterMap is shared across every entry of a run, so this key is replaced on each
			// call, while the "Connection" or "appConnectionVO" entry stays in place.
			parameterMap.put("PortationExportVO", portationExportVO);
			
			// The instanceof test only chooses the log message; both contract types receive the
			// same call.
			if (versionerContract instanceof SVNVersioner) {
				writeLogger(portationLogger,portationExportVO.getObjectDataDisplayName()+" : Inserting Array into SVN Versioner...");	
			} else {
				writeLogger(portationLogger,portationExportVO.getObjectDataDisplayName()+" : Inserting Array into RDBMS Versioner...");	
			}
			
			// The VO returned by the contract, not the one passed in, is what gets unlocked and
			// released below.
			portationExportVO=versionerContract.checkIn(parameterMap, serContent);
			portationExportVO.setIsLocked("N");
			
			writeLogger(portationLogger,portationExportVO.getObjectDataDisplayName()+" : Releasing Object Data Lock...");	
			portationExportVO.setUpdatableSourceVersionInfo(false);
			
			isSaved=objectDataLocking.releaseObjectDataLock(session, portationExportVO, objectDataVersionInfoId,portationLogger);
		
		}catch(BusinessException exception) {
			throw exception;
		}catch(AppException exception) {			
			throw exception;
		}catch(Exception exception) {
			throw new AppException("Versioner", "checkInObjectAndReleaseLock", exception.getMessage(),exception);
		}
		
		return isSaved;

	}
	
	
	/**
	 * Builds an unsaved dependent-transaction EO tied to the parent through the origin transaction
	 * id; saveDependentTransactionEO stores it later. When isInitial is true, the source version
	 * number is also recorded. The log line passes 0 as the connection id.
	 */
	public ObjectVersiondependentTransactionEO formVersionDependentTransactionEO(PortationExportVO portationExportVO, int loggedUserId,String operations,String sprintName,int originPortationTransactionId,AppLogger portationLogger,boolean isInitial) throws AppException  {
		 ObjectVersiondependentTransactionEO objectVersiondependentTransactionEO = null;
		 try {
			writeLogger(portationLogger,"Inside formVersionDependentTransactionEO() method in Versioner class");
			objectVersiondependentTransactionEO = new ObjectVersiondependentTransactionEO();
			objectVersiondependentTransactionEO.setObjVersionTrxId(originPortationTransactionId);
			objectVersiondependentTransactionEO.setObjectId(portationExportVO.getObjectId());
			objectVersiondependentTransactionEO.setComments(portationExportVO.getComments());
			objectVersiondependentTransactionEO.setCreatedBy(loggedUserId);
			objectVersiondependentTransactionEO.setIsLocked(portationExportVO.getIsLocked());
			objectVersiondependentTransactionEO.setStartTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			objectVersiondependentTransactionEO.setOperation(operations);
			objectVersiondependentTransactionEO.setObjectDataName(portationExportVO.getObjectDataName());
			objectVersiondependentTransactionEO.setSprintName(sprintName);
			if(isInitial) {
				objectVersiondependentTransactionEO.setSourceVersionNumber(portationExportVO.getVersionNo());
			}
			writeLogger(portationLogger,portationExportVO.toString(0, loggedUserId, operations));
						 
		 }catch(Exception exception) {
			 throw new AppException("Versioner", "formVersionDependentTransactionEO",exception.getMessage(),exception);
		 }		 
		  
		 return objectVersiondependentTransactionEO;
	}

	
	/**
	 * Fills the parent EO in place from the VO and stamps its end time. A counter of 0, as passed
	 * by saveParentTransactionEO, leaves the object data GUID unset. isInitial adds the source
	 * GUID and version number. The logger may be null, because writeLogger skips a null logger.
	 */
	public void formVersionTransactionEO(PortationExportVO portationExportVO,ObjectVersionTransactionEO objectVersionTransactionEO, int loggedUserId,String operations,int versioningConnectionId,String sprintName,int counter,AppLogger portationLogger,boolean isInitial) throws AppException  {

		try {
			writeLogger(portationLogger,"Inside formVersionTransactionEO() method in Versioner class");
			objectVersionTransactionEO.setObjectId(portationExportVO.getObjectId());
			if(counter != 0) {
				objectVersionTransactionEO.setObjectDataGUID(portationExportVO.getObjectDataGUID());
			}
			objectVersionTransactionEO.setComments(portationExportVO.getComments());
			objectVersionTransactionEO.setCreatedBy(loggedUserId);
			objectVersionTransactionEO.setIsLocked(portationExportVO.getIsLocked());
			objectVersionTransactionEO.setEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			objectVersionTransactionEO.setVersionNo(portationExportVO.getVersionNo());
			objectVersionTransactionEO.setOperation(operations);
			objectVersionTransactionEO.setVersionConnectionId(versioningConnectionId);
			objectVersionTransactionEO.setSprintName(sprintName);
			objectVersionTransactionEO.setObjectDataName(portationExportVO.getObjectDataName());
			if(isInitial) {
				objectVersionTransactionEO.setSourceObjectDataGUID(portationExportVO.getSourceObjectDataGUID());
				objectVersionTransactionEO.setSourceVersionNumber(portationExportVO.getVersionNo());
			}
			
			writeLogger(portationLogger,portationExportVO.toString(versioningConnectionId, loggedUserId, operations));
		 }catch(Exception exception) {
			 throw new AppException("Versioner", "formVersionTransactionEO",exception.getMessage(),exception);
		 }
	}
	
	/**
	 * Runs doImportObject with the portation type fixed to "Check-Out", so a versioning connection
	 * is opened and the log is tagged "checkout".
	 */
	public String doImportObject(VersioningVO versioningVO, LinkedHashMap<PortationExportVO, Object> consolidateMap, Map<PortationExportVO, PortationImportVO> newParameterMap,
		Map<String, PortableObjectVO> portableObjectMap, UserProfileVO userProfileVO,Map<String, Object> parameterMap) throws AppException, BusinessException {	
		        String jsonString = null;
		        String portationType = "Check-Out";
			try {
				
				jsonString = doImportObject(versioningVO, consolidateMap, newParameterMap, portableObjectMap, userProfileVO, portationType, parameterMap);
						      
			} catch (BusinessException exception) {				
				exception.printStackTrace();
				throw exception;
			} catch (AppException exception) {
				exception.printStackTrace();
				throw exception;
			} catch (Exception exception) {  
				exception.printStackTrace();
				throw new AppException("Versioner", "doImportObject", exception.getMessage(), exception);
			}
			return jsonString;
		}
		
		/**
		 * Starts an import or check-out run and returns its ids as JSON. The run saves an
		 * "In-Progress" parent row, sets the portation lock from cached validation data, and then
		 * hands the rest of the work to one of three paths. PortableEngine takes a run marked both
		 * threaded and parallel in PARALLEL mode. VersionerThread on the platform pool takes a run
		 * marked only threaded. VersionerHelper takes any other run serially on the calling
		 * thread. Any portation type other than "Import" (case-insensitive) is treated as a
		 * check-out.
		 */
		public String doImportObject(VersioningVO versioningVO, LinkedHashMap<PortationExportVO, Object> consolidateMap, Map<PortationExportVO, PortationImportVO> newParameterMap,
		Map<String, PortableObjectVO> portableObjectMap, UserProfileVO userProfileVO,String portationType,Map<String, Object> methodparameterMap) throws AppException, BusinessException {
		
		int versioningConnectionId =  0;
		String sprintName = "";
		String logFileName = "";
		String exceptionMessage=null;
		boolean isSuccess = true;
		boolean isPortationTypeImport = false ;
		ParameterVO parameterVO = null;		
		ObjectUtils objectUtils= null;
		Session session=null;
		Transaction transaction = null;
		AppConnectionContract appConnectionContract = null;
		VersioningValidation versioningValidation= null;
		Connection oracleConnection=null;
		AppConnectionVO appConnectionVO = null;	
		ObjectVersionTransactionEO objectVersionTransactionEO=null;
		PortationExportVO portationExportVO = null;
		PortationImportVO importVO = null;
		PortableObjectVO portableObjectVO=null;
		AppLogger portationLogger = null;
		AppLogTreeVO appLogTreeVO  = null;
		Map<String, Object> parameterMap = null;
		Map<String, Object> portationParamMap = null;
		Map<ParameterVO, ParameterVO> paramMap = null;
		Map<String, Object> appLogTreeMapVO = null;
		Map<String, String> portableObjectsMap = null;		
		Map<String, List<String>> objectDataGuidForPortationObjectValidationMap = null;
		List<List<String>> lockForPortationList = null;
		
		byte[] serializedObj = null;
		
		Cache importParameterCache=null;
		PfmNodeInfoVO nodeInfo=null;

		JSONObject structuredObject = null;
		boolean refreshFlag = false;
		boolean enableDeepLog = false;
		boolean threadEnabled = false;
		boolean isSerialProcessStarted = false;
		String logFolderName = "";
		
		PortationLockAndValidation portationLockAndValidation = null;
		
		
		try {
			
			objectUtils=new ObjectUtils();
			parameterMap= new  HashMap<String, Object>();
			portationLockAndValidation = new PortationLockAndValidation();
			
			String appShortCode = null;
			
			String checkOutMode = null;
			
			structuredObject = new JSONObject();
			
			// The node type of the current node is passed to the helper VO as the app short code.
			nodeInfo= new PfmNodeInfoHandler().getNodeInfo(BaseConstants.NODE_ID);	
			
			appShortCode = nodeInfo.getNodeType();
						
			importParameterCache = CacheUtils.getBaseCache(userProfileVO.getOrgId());	
			// Cache keys combine organisation and user, for example "PORTATION_12_5" for
			// organisation 12 and user 5. The cached bytes are deserialized without a license
			// code, unlike the versioned content.
			serializedObj = (byte[]) importParameterCache.retrieve("PORTATION_"+userProfileVO.getOrgId()+"_"+userProfileVO.getUserId());
			objectDataGuidForPortationObjectValidationMap =  (Map<String, List<String>>)objectUtils.deserializeObjectFromArray(serializedObj);
			
			importParameterCache = CacheUtils.getBaseCache(userProfileVO.getOrgId());	
			// Same pattern with a different prefix, for example "PORTATION_TABLE_LOCK_12_5",
			// holding the table lock list used by the lock call below.
			serializedObj = (byte[]) importParameterCache.retrieve("PORTATION_TABLE_LOCK_"+userProfileVO.getOrgId()+"_"+userProfileVO.getUserId());
			lockForPortationList =  (List<List<String>>)objectUtils.deserializeObjectFromArray(serializedObj);

			checkOutMode = (String) methodparameterMap.get("checkOutMode");
			
			objectVersionTransactionEO = new ObjectVersionTransactionEO();
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction = session.beginTransaction();
			// The cast assumes the transaction begun on this session is a DatabaseTransaction; its
			// id goes into the instance field and the helper VO.
			transactionId = ((DatabaseTransaction)transaction).getTransactionId();	
			
			objectVersionTransactionEO.setOverAllStartTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			objectVersionTransactionEO.setNodeId(BaseConstants.NODE_ID);
			objectVersionTransactionEO.setCheckOutMode(checkOutMode);
			
			isPortationTypeImport = "Import".equalsIgnoreCase(portationType);
			
			if(!isPortationTypeImport) {
				//Initiating Version Connection
				appConnectionVO = VersioningFactory.getVersioningConnectionVO(userProfileVO);
				
				if(appConnectionVO.getEndpointName()!=null && (appConnectionVO.getEndpointName().equals("ORACLE")|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
					// This path instantiates the implementer class named in the connection VO by
					// reflection, whereas the check-in and check-out paths use
					// AppConnectionFactory.
					Class portationclassObject=Class.forName(appConnectionVO.getImplementerClassForBusiness());
					appConnectionContract = (AppConnectionContract) portationclassObject
							.newInstance();
					oracleConnection=(Connection) appConnectionContract.establishConnection(appConnectionVO);
					oracleConnection.setAutoCommit(false);
					parameterMap.put("Connection", oracleConnection);
				}
				else {
				parameterMap.put("appConnectionVO", appConnectionVO);
				}
				versioningConnectionId = appConnectionVO.getAppConnectionId();
			}	
			else {
				// Imports use no versioning connection, so parameterMap stays empty and the parent
				// row records connection id 0.
				versioningConnectionId = 0;
			}
			versioningValidation=new VersioningValidation();

			// portationLogger is still null here; it is created only once the parent transaction
			// id is known.
			portableObjectsMap=versioningValidation.getPortableObjectsTableMap(session, portationLogger);
			
			// The run is described by the last entry of the map, which is also the key used to
			// find its import parameters.
			portationExportVO = getPortationExportVOFromMap(consolidateMap);
			
			portableObjectVO= portableObjectMap.get(portationExportVO.getObjectName());
			
			importVO = newParameterMap.get(portationExportVO);
			paramMap = importVO.getParameterMap();

			parameterVO = new ParameterVO();
			parameterVO.setParameterName("sprintName");
			// The lookup uses a probe ParameterVO that carries only the name "sprintName", so a
			// match depends on how ParameterVO defines equality. With no match, the sprint name
			// stays empty.
			parameterVO = paramMap.get(parameterVO);		
			if (parameterVO != null) {
				sprintName = parameterVO.getParameterValueLabel();				
			}
			
			portationExportVO.setObjectId(portableObjectMap.get(portationExportVO.getObjectName()).getObjectId());
			// The parent row is saved at this point with status "In-Progress". The returned EO
			// carries the generated transaction id that names the log file and the JSON result.
			objectVersionTransactionEO = saveParentTransactionEO(objectVersionTransactionEO,portationExportVO, userProfileVO, portationType, sprintName, versioningConnectionId);
			objectVersionTransactionEO.setSourceObjectDataGUID(portationExportVO.getObjectDataGUID());
			objectVersionTransactionEO.setSourceVersionNumber(portationExportVO.getVersionNo());
			
			portationTransactionId = objectVersionTransactionEO.getObjVersionTrxId(); // ** This should be the Id value, not the GUID
			this.objectDataId = portationExportVO.getObjectDataId(); // ** This should be the Id value, not the GUID
			this.objectDataGUID = portationExportVO.getObjectDataGUID(); // ** This should be the GUID value
			
			// Setting Log File Name
			logFileName= userProfileVO.getOrgId() + "_" + "PRTN_DEV_LOG_" + portationTransactionId + "_" + portationType;			
			portationLogger = getLogger(refreshFlag, enableDeepLog, logFileName, logFolderName, userProfileVO);			

			// Initiating Log Tree
			appLogTreeVO = frameAppLogTreeVOForLog(userProfileVO.getOrgId(), userProfileVO.getLoggedUserId(), portationTransactionId+"", logFileName);
			// logTreeInitiateCall returns the map it used, and that same map, with the user
			// profile added, is later given to the helper for status updates.
			appLogTreeMapVO = logTreeInitiateCall(appLogTreeVO);
			appLogTreeMapVO.put("userProfileVO", userProfileVO);
			
			// The transaction id is kept as a string here and is also used as this log tree
			// entry's own caller id.
			portationParamMap = framePortationParamMap(portationTransactionId+"");
			portationParamMap.put("userProfileVO", userProfileVO);
			
			if (!isPortationTypeImport) {
				portationParamMap.put("portationType", "checkout");
			} else {
				portationParamMap.put("portationType", "import");
			}

			writeLogger(portationLogger,"Process Initiated... TransactionId : "+objectVersionTransactionEO.getObjVersionTrxId()); 
			writeLogger(portationLogger, portationExportVO, "Initiated",true);
			 
			writeLogger(portationLogger,"Object Portation Lock process initiated...");
			// This lock call uses the cached validation map and lock list rather than
			// consolidateMap, which the check-in path passes instead.
			portationLockAndValidation.updateLockedForPortation(portationTransactionId, userProfileVO, portableObjectMap, objectDataGuidForPortationObjectValidationMap,lockForPortationList, "Y", portationLogger);
			writeLogger(portationLogger,"Object Portation Lock process completed");
			
			writeLogger(portationLogger, objectDataGuidForPortationObjectValidationMap.toString());
			
			// The result always has these three keys. portationStartAsThread is added only for
			// threaded runs.
			structuredObject.put("objVersionTrxId", portationTransactionId);
			structuredObject.put("objectDataGUID", objectDataGUID);
			structuredObject.put("objectDataId",objectDataId);
			
			VersionerHelperVO versionerHelperVO = new VersionerHelperVO();
			versionerHelperVO.setAppConnectionVO(appConnectionVO);
			versionerHelperVO.setConsolidateMap(consolidateMap);
			versionerHelperVO.setLogTreeParamMap(appLogTreeMapVO);
			versionerHelperVO.setNewParameterMap(newParameterMap);
			versionerHelperVO.setOracleConnection(oracleConnection);
			versionerHelperVO.setParameterMap(parameterMap);
			versionerHelperVO.setPortableObjectMap(portableObjectMap);
			versionerHelperVO.setPortableObjectsTableMap(portableObjectsMap);
			versionerHelperVO.setPortationExportVO1(portationExportVO);
			versionerHelperVO.setPortationLogger(portationLogger);
			versionerHelperVO.setPortationParamMap(portationParamMap);
			versionerHelperVO.setPortationType(portationType);
			versionerHelperVO.setPortationTypeImport(isPortationTypeImport);
			versionerHelperVO.setSession(session);
			versionerHelperVO.setTransactionId(transactionId);
			versionerHelperVO.setUserProfileVO(userProfileVO);
			versionerHelperVO.setVersioningVO(versioningVO);
			versionerHelperVO.setPortationTransactionId(portationTransactionId);
			versionerHelperVO.setVersioningConnectionId(versioningConnectionId);
			versionerHelperVO.setAppShortCode(appShortCode);
			versionerHelperVO.setObjectDataGuidForPortationObjectValidationMap(objectDataGuidForPortationObjectValidationMap);
						
			//Thread Enable Concept Handling
			versionerHelperVO.setThreadProcessEnabled(false);
			versionerHelperVO.setParallelProcessEnabled(false);
			
			if("Y".equals(portableObjectVO.getIsThreadProcessEnabled())) {
				
				if("Y".equals(portableObjectVO.getIsParallelProcessEnabled()) && "PARALLEL".equals(checkOutMode)) {
					threadEnabled = true;
					versionerHelperVO.setThreadProcessEnabled(true);
					versionerHelperVO.setParallelProcessEnabled(true);
					// The parallel engine gets a helper without session, transaction id, log tree
					// map or logger, though the logger and log tree map still reach it as separate
					// arguments. Because threadEnabled is true, the finally block commits and
					// closes the caller's session.
					versionerHelperVO.setSession(null);
					versionerHelperVO.setTransactionId(null);
					versionerHelperVO.setLogTreeParamMap(null);
					versionerHelperVO.setPortationLogger(null);
					
					PortableEngine portableEngine = new PortableEngine();
					portableEngine.doParallelProcess(versionerHelperVO, portationTransactionId, consolidateMap, objectVersionTransactionEO, portationLogger, appLogTreeMapVO);
				}
				else {
					// threadEnabled stays false on this path, so the finally block leaves the
					// session open. The session, transaction id and parent EO travel to the
					// VersionerThread through the helper VO. The thread name has the form
					// "PORTATION_CHECKOUT_12_345".
					versionerHelperVO.setThreadProcessEnabled(true);
					VersionerThread versionerThread=new VersionerThread("PORTATION_CHECKOUT_"+userProfileVO.getOrgId()+"_"+portationTransactionId,userProfileVO.getOrgId());
					versionerThread.setVersionerHelperVO(versionerHelperVO);
					versionerThread.setParentCheckInTransaction(objectVersionTransactionEO);	
					PlatformThreadPool.submit(versionerThread, userProfileVO.getOrgId());
				}
				
				
				structuredObject.put("portationStartAsThread", "Y");
				
			}
			else {
				// The flag is set before doSerialProcess, so if that call throws, the finally
				// block leaves the session that VersionerHelper received alone.
				isSerialProcessStarted = true;
				VersionerHelper versionerHelper =  new VersionerHelper(versionerHelperVO, objectVersionTransactionEO);
				versionerHelper.doSerialProcess();
			}
			
		} catch (BusinessException exception) {
			exceptionMessage=ExceptionUtils.getStackTrace(exception);	
			exception.printStackTrace();
			isSuccess = false;
			throw exception;
		} catch (AppException exception) {
			isSuccess = false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);	
			exception.printStackTrace();		
			throw exception;
		} catch (Exception exception) {  
			isSuccess = false;
			exceptionMessage=ExceptionUtils.getStackTrace(exception);		
			exception.printStackTrace();			
			throw new AppException("Versioner", "doImportObject", exception.getMessage(), exception);
		} finally {
			try {
				if (exceptionMessage != null) {
					writeLogger(portationLogger, "<font color='red'>"+exceptionMessage+"</font>");
				}

				// The session is finished here only for parallel runs or for failures before the serial process started
				if (threadEnabled || (!isSuccess && !isSerialProcessStarted)) {
					
					// Within this branch isSuccess is true only for parallel runs, so a commit
					// happens only there. Failures roll back when a transaction was begun.
					if(isSuccess) {
						transaction.commit();
					}
					else if(transaction != null) {
						transaction.rollback();
					}
					
					if(session!=null) {
						session.flush();
						session.close();
					}
				}				
			} catch (Exception exception) {
				throw new AppException("Versioner", "doImportObject", exception.getMessage(), exception);
			}
		}

		return structuredObject.toString();
	}
	
	/**
	 * Sets the VO under "appLogTreeVO" to Completed, with status Success or Error taken from
	 * isSuccess, puts it back into the same map and passes the map to
	 * AppLogTreeFactory.updateStatus.
	 */
	public void updateLogStatus(AppLogger portationLogger,Map<String, Object> parameterMap,boolean isSuccess) throws AppException {
		String status = "";
		AppLogTreeVO appLogTreeVO = null;
		
		try {
			appLogTreeVO = (AppLogTreeVO) parameterMap.get("appLogTreeVO");
			appLogTreeVO.setProgressionStatus(ProgressionStatus.Completed.toString());
			if (!isSuccess) {
				status = Status.Error.toString();
			}
			else {
				status = Status.Success.toString();
			}
			appLogTreeVO.setStatus(status);
			parameterMap.put("appLogTreeVO", appLogTreeVO);
			writeDeepLog(portationLogger,"Updating Log Tree Status for Process ID : "+appLogTreeVO.getProcessId()+"... Progression Status : "+ProgressionStatus.Completed.toString()+" Status : "+status);
			// This relies on "appLogTreeVO" being present. A missing entry fails at the
			// setProgressionStatus call above.
			AppLogTreeFactory.updateStatus(parameterMap);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("Versioner", "updateLogStatus", exception.getMessage(), exception);
		}
	}

	/**
	 * Fetches one stored version and returns it as the consolidate map written at check-in time.
	 * The VO given to the contract carries the name, directory path, version number, object name
	 * and lock flag from versioningVO. The session is used only for factory lookups, and the JDBC
	 * connection keeps its default autocommit because nothing is written. Both are closed in
	 * finally, and a failure to close the connection is thrown as an AppException.
	 */
	public LinkedHashMap<PortationExportVO, Object> checkOut(VersioningVO versioningVO, int loggedUserId,int organizationId) throws AppException {
		byte[] objectByteArray=null;
		Session session=null;
		ObjectUtils objectUtils = null;
		Connection oracleConnection=null;
		AppConnectionVO appConnectionVO = null;	
		PortationExportVO portationExportVO = null;
		VersionerContract versionerContract = null;
		AppConnectionContract appConnectionContract = null;
		Map<String, Object> parameterMap=new HashMap<String, Object>();
		LinkedHashMap<PortationExportVO, Object> consolidateMap = null;
		String licenseCode = "";
		VersioningDAO versioningDAO = null;
		
		try {
			portationExportVO=new PortationExportVO();
			objectUtils=new ObjectUtils();
			versioningDAO=new VersioningDAO();
			session=HibernateUtils.getHibernateSession(organizationId);

			// The version number to fetch is set on the VO passed to the versioner. Here it is set
			// twice; the second assignment, just before the VO is put into parameterMap, uses the
			// same source value.
			portationExportVO.setVersionNo(versioningVO.getVersionNo());

			versionerContract = VersioningFactory.getVersionerContract(session, organizationId);			
			appConnectionVO = VersioningFactory.getVersioningConnectionVO(session, organizationId);
			
			if(appConnectionVO.getEndpointName()!=null && (appConnectionVO.getEndpointName().equals("ORACLE")|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
				appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getAppConnectionId(),organizationId);
				oracleConnection=(Connection)appConnectionContract.establishConnection(appConnectionVO);
				parameterMap.put("Connection", oracleConnection);
			}
			else {
			parameterMap.put("appConnectionVO", appConnectionVO);
			}
			
			portationExportVO.setObjectDataName(versioningVO.getObjectDataName());
			portationExportVO.setVersionedDirPath(versioningVO.getVersionedDirPath());
			portationExportVO.setVersionNo(versioningVO.getVersionNo());
			portationExportVO.setObjectName(versioningVO.getObjectName());
			portationExportVO.setIsLocked(versioningVO.getIsLocked());
			parameterMap.put("PortationExportVO", portationExportVO);
			
			objectByteArray=versionerContract.checkOut(parameterMap);
			
			// The same organisation license code lookup is used when checkInObjectAndReleaseLock
			// serializes the map, which lets the bytes be read back here.
			licenseCode = versioningDAO.getLicenseCode(organizationId);
			consolidateMap = (LinkedHashMap<PortationExportVO, Object>) objectUtils.deserializeObjectFromArray(objectByteArray, licenseCode);
		}catch(AppException exception) {
			throw exception;
		}catch(Exception exception) {
			throw new AppException("Versioner", "checkOutObject", exception.getMessage(), exception);
		}finally {
			if(session!=null) {
				session.close();
			}
			if(oracleConnection!=null) {
				try {
					oracleConnection.close();
				}catch(Exception exception) {
					throw new AppException("Versioner", "checkOutObject", exception.getMessage(),exception);
				}
			}	
		}	
		
		return consolidateMap;
		
	}


	/**
	 * Lists stored versions of one object, first making the requested data name end with the
	 * portable object's file extension. For example, "Invoice" with ".xml" becomes "Invoice.xml",
	 * while "Invoice.xml" is left as is. The caller's versioningVO is changed in place. When no
	 * portable object matches, the name and extension are left untouched.
	 */
	public List<VersioningVO> getObjectVersionsList(VersioningVO versioningVO,int organizationId) throws AppException, BusinessException{
		Session session=null;
		Connection oracleConnection=null;
		
		PortableObject portableObject = null;
		AppConnectionVO appConnectionVO = null;	
		PortableObjectVO portableObjectVO = null;
		VersionerContract versionerContract = null;
		AppConnectionContract appConnectionContract = null;
		Map<String, Object> parameterMap=null;
		Map<String, PortableObjectVO> portableObjectMap = null;
		List<VersioningVO> objectVersionsList = null;
		
		try {
			session=HibernateUtils.getHibernateSession(organizationId);
			
			portableObject = new PortableObject();
			parameterMap=new HashMap<String, Object>();
			portableObjectMap = portableObject.getPortableObjectMap(session, versioningVO.getObjectName());
			portableObjectVO = portableObjectMap.get(versioningVO.getObjectName());
			if(portableObjectVO != null && !versioningVO.getObjectDataName().endsWith(portableObjectVO.getFileExtension())) {
				versioningVO.setObjectDataName(versioningVO.getObjectDataName()+portableObjectVO.getFileExtension());
			}
			if(portableObjectVO != null){
				versioningVO.setFileExtension(portableObjectVO.getFileExtension());
			}
		
			versionerContract = VersioningFactory.getVersionerContract(session,organizationId);			
			appConnectionVO = VersioningFactory.getVersioningConnectionVO(session,organizationId);
			
			if(appConnectionVO.getEndpointName()!=null && (appConnectionVO.getEndpointName().equals("ORACLE")|| appConnectionVO.getEndpointName().equals("POSTGRESQL"))) {
				appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getAppConnectionId(),organizationId);
				oracleConnection=(Connection)appConnectionContract.establishConnection(appConnectionVO);
				parameterMap.put("Connection", oracleConnection);
			} else {
				parameterMap.put("appConnectionVO", appConnectionVO);
			}

			parameterMap.put("VersioningVO", versioningVO);

			objectVersionsList = versionerContract.getObjectVersionsList(parameterMap);
			
		} catch(BusinessException exception) {				
			throw exception;
		} catch(AppException exception) {		
			throw exception;
		} catch(Exception exception) {
			throw new AppException("Versioner", "getObjectVersionsList", exception.getMessage(),exception);
		} finally {
			if(session!=null) {
				session.close();
			}
			if(oracleConnection!=null) {
				try {
					oracleConnection.close();
				} catch(Exception exception) {
					throw new AppException("Versioner", "getObjectVersionsList", exception.getMessage(),exception);
				}
			}	
		}	
		return objectVersionsList;
	}
	
	/**
	 * Returns the key of the last entry in iteration order, which the check-in and import paths
	 * treat as the object describing the whole run. For a map of three entries the array index is
	 * 2. An empty map gives index -1, and the resulting error is wrapped in an AppException.
	 */
	public PortationExportVO getPortationExportVOFromMap(Map<PortationExportVO, Object> consolidateMap) throws AppException{
		int maplength = 0;
		PortationExportVO portationExportVO = null;
		Set<Map.Entry<PortationExportVO, Object>> mapValues = null;
		Map.Entry[] consolidateEntryMap = null;
		
		try {
			mapValues=consolidateMap.entrySet();
			maplength = mapValues.size();
			consolidateEntryMap = new Map.Entry[maplength];
			mapValues.toArray(consolidateEntryMap);
			portationExportVO=(PortationExportVO) consolidateEntryMap[maplength-1].getKey();
		} catch(Exception exception) {
			throw new AppException("Versioner", "getPortationExportVOFromMap", exception.getMessage(), exception);
		}
		return portationExportVO;
	}
	
	public AppLogger getLogger(boolean refreshFlag,boolean enableDeepLog, String logFileName,String logFolderName,UserProfileVO userProfileVO)throws  AppException{	
		 AppLogger portationLogger=null;
		 try {		
			 // The fourth argument is passed as null; the other values come from the caller and
			 // the user profile.
			 portationLogger=AppLoggerFactory.getLogger(userProfileVO.getOrgId(), userProfileVO.getLoggedUserId(), logFileName, null, refreshFlag,enableDeepLog, logFolderName);
		 }catch (Exception exception) {
			 throw new AppException("Versioner", "getLogger", exception.getMessage(), exception);
		}
		return portationLogger;
	}
	
	/**
	 * Builds one status line per object. "Initiated" lines get a dashed prefix, and failures are
	 * wrapped in red with " with errors ". For "Completed", display name "Report", data name
	 * "Sales" and isSuccess false, the line is "<font color='red'>Completed Report : Sales with
	 * errors </font>". The VO is read before the null-logger check, so a null VO fails even
	 * without a logger.
	 */
	public void writeLogger(AppLogger portationLogger,PortationExportVO portationExportVO, String objectStatus, boolean isSuccess) throws AppException {
		String logContent = "";
		try {
			if(objectStatus.equalsIgnoreCase("Initiated")) {
				logContent = "-----------------------\t\t";
			}
			logContent = logContent +objectStatus+" "+portationExportVO.getObjectDisplayName()+" : "+portationExportVO.getObjectDataName();
			if(isSuccess == false) {
				logContent="<font color='red'>"+logContent+" with errors </font>";
			}
			if(portationLogger != null) {
				portationLogger.writeLine(logContent);
			}
			
		} catch (Exception exception) {
			throw new AppException("Versioner", "writeLogger", exception.getMessage(),exception);
		} 
	}
	
	/**
	 * Writes nothing when the logger is null, which lets callers log before a logger exists.
	 */
	public void writeLogger(AppLogger portationLogger,String logContent) throws AppException {	
		try {
			if(portationLogger != null) {
				portationLogger.writeLine(logContent);
			}	
		} catch (Exception exception) {
			throw new AppException("Versioner", "writeLogger", exception.getMessage(),exception);
		} 
	}

	/**
	 * Stamps the start time, fills the EO as an initial record (counter 0, isInitial true, no
	 * logger), sets status "In-Progress" and stores it. The EO returned by the DAO replaces the
	 * local reference and carries the generated transaction id. The logged user id is recorded as
	 * creator.
	 */
	public ObjectVersionTransactionEO saveParentTransactionEO(ObjectVersionTransactionEO objectVersionTransactionEO, PortationExportVO portationExportVO,UserProfileVO userProfileVO,String operations,String sprintName,int versioningConnectionId) throws AppException {

		VersioningDAO versioningDAO=null;
		try {
			versioningDAO=new VersioningDAO();
			objectVersionTransactionEO.setStartTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			formVersionTransactionEO(portationExportVO,objectVersionTransactionEO, userProfileVO.getLoggedUserId(),operations,versioningConnectionId,sprintName,0,null,true);
			objectVersionTransactionEO.setStatus("In-Progress");
			objectVersionTransactionEO=(ObjectVersionTransactionEO)versioningDAO.saveInitialObjectVersionTransaction(objectVersionTransactionEO, userProfileVO.getOrgId());
		}catch(AppException exception) {	
			throw exception;
		}catch(Exception exception) {
			throw new AppException("Versioner", "saveParentTransactionEO", exception.getMessage(),exception);
		}
		return objectVersionTransactionEO;
		
	}

	/**
	 * Stamps the version number and end time on the dependent EO and stores it with the same DAO
	 * method that stores initial parent rows. No Hibernate session is passed in.
	 */
	public void saveDependentTransactionEO(ObjectVersiondependentTransactionEO objectVersiondependentTransactionEO,String versionNo,int orgId) throws AppException {
		VersioningDAO versioningDAO=null;
		try {
			versioningDAO=new VersioningDAO();
			objectVersiondependentTransactionEO.setVersionNo(versionNo);
			objectVersiondependentTransactionEO.setEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		 	versioningDAO.saveInitialObjectVersionTransaction(objectVersiondependentTransactionEO, orgId);
		}
		catch(AppException exception) {	
			throw exception;
		}
		catch(Exception exception) {
			throw new AppException("Versioner", "saveDependentTransactionEO", exception.getMessage(),exception);
		}
		
	}
	
	/**
	 * Stamps the overall end time and stores the parent row. A failed run is written as "Error"
	 * through the initial-save DAO method, which takes no session. A successful run is written as
	 * "Completed" through the caller's session, so it is part of the transaction the wrapper
	 * commits. Reassigning the parameter does not change the caller's reference.
	 */
	public void saveObjectVersionTransaction(Session session,ObjectVersionTransactionEO objectVersionTransactionEO,boolean isSuccess,int orgId) throws AppException {
		VersioningDAO versioningDAO=null;
		try {
			versioningDAO=new VersioningDAO();
			objectVersionTransactionEO.setOverAllEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			if(!isSuccess) {
				objectVersionTransactionEO.setStatus("Error");
				versioningDAO.saveInitialObjectVersionTransaction(objectVersionTransactionEO, orgId);		
			}
			else {
				objectVersionTransactionEO.setStatus("Completed");	
				objectVersionTransactionEO = versioningDAO.saveObjectVersionTransaction(session, objectVersionTransactionEO);
			}
			
		}catch(AppException exception) {	
			throw exception;
		}
		catch(Exception exception) {
			throw new AppException("Versioner", "saveObjectVersionTransaction", exception.getMessage(),exception);
		}
		
	}
	
	/**
	 * Builds the top-level "Summary" entry for a portation run. It has empty caller fields,
	 * progression status WIP, and the given log file name, organisation and user.
	 */
	public AppLogTreeVO frameAppLogTreeVOForLog(int orgId, int userId, String processId, String loggerFileName) throws AppException {
		AppLogTreeVO appLogTreeVO = null;
		try {
			appLogTreeVO = new AppLogTreeVO();
			appLogTreeVO.setProcessId(processId);
			appLogTreeVO.setProcessType("Portation");			
			appLogTreeVO.setLastCallerProcessId("");
			appLogTreeVO.setLastCallerProcessType("");
			appLogTreeVO.setCallerProcessId("");
			appLogTreeVO.setCallerProcessType("");
			appLogTreeVO.setLogTitle("Summary");
			appLogTreeVO.setLogDescription("");
			appLogTreeVO.setLogFilePath("");
			appLogTreeVO.setLogFileName(loggerFileName);
			appLogTreeVO.setProgressionStatus(ProgressionStatus.WIP.toString());
			appLogTreeVO.setOrgId(orgId);
			appLogTreeVO.setLoggedUserId(userId);
		} catch (Exception exception) {
			throw new AppException("Versioner", "frameAppLogTreeVOForLog", exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}
	
	/**
	 * Builds a "Consolidated Error Log" entry of type "Portation Error Log". Its caller and last
	 * caller are the "Portation" process with the same id, which places it under the run's summary
	 * entry.
	 */
	public AppLogTreeVO frameAppLogTreeVOForErrorLog(int orgId, int userId, String processId, String loggerFileName) throws AppException {
		AppLogTreeVO appLogTreeVO = null;
		try {
			appLogTreeVO = new AppLogTreeVO();
			appLogTreeVO.setProcessId(processId);
			appLogTreeVO.setProcessType("Portation Error Log");			
			appLogTreeVO.setLastCallerProcessId(processId);
			appLogTreeVO.setLastCallerProcessType("Portation");
			appLogTreeVO.setCallerProcessId(processId);
			appLogTreeVO.setCallerProcessType("Portation");
			appLogTreeVO.setLogTitle("Consolidated Error Log");
			appLogTreeVO.setLogDescription("");
			appLogTreeVO.setLogFilePath("");
			appLogTreeVO.setLogFileName(loggerFileName);
			appLogTreeVO.setProgressionStatus(ProgressionStatus.WIP.toString());
			appLogTreeVO.setOrgId(orgId);
			appLogTreeVO.setLoggedUserId(userId);
		} catch (Exception exception) {
			throw new AppException("Versioner", "frameAppLogTreeVOForErrorLog", exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}
	
	/**
	 * Builds a minimal entry whose process, caller and last caller are all the same "Portation"
	 * id. It sets no title, file name or organisation.
	 */
	public AppLogTreeVO frameAppLogTreeVOForMap(String portationTransactionId) throws AppException {
		AppLogTreeVO appLogTreeVO = null;
		try {
			appLogTreeVO = new AppLogTreeVO();
			appLogTreeVO.setProcessId(portationTransactionId);
			appLogTreeVO.setProcessType("Portation");			
			appLogTreeVO.setLastCallerProcessId(portationTransactionId);
			appLogTreeVO.setLastCallerProcessType("Portation");
			appLogTreeVO.setCallerProcessId(portationTransactionId);
			appLogTreeVO.setCallerProcessType("Portation");
		} catch (Exception exception) {
			throw new AppException("Versioner", "frameAppLogTreeVOForMap", exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}
	
	/**
	 * The LinkedHashMap keeps "originPortationTransactionId" ahead of "appLogTreeVO" in iteration
	 * order; the id stays a string.
	 */
	public Map<String, Object> framePortationParamMap(String portationTransactionId) throws AppException {
		Map<String, Object> paramMap = null;
		AppLogTreeVO appLogTreeVO = null;
		try {
			paramMap = new LinkedHashMap<String, Object>();
			appLogTreeVO = frameAppLogTreeVOForMap(portationTransactionId);
			paramMap.put("originPortationTransactionId", portationTransactionId);
			paramMap.put("appLogTreeVO", appLogTreeVO);
		} catch (Exception exception) {
			throw new AppException("Versioner", "framePortationParamMap", exception.getMessage(), exception);
		}
		return paramMap;
	}
	
	/**
	 * Registers the entry with AppLogTreeFactory and returns the map it used, so callers can add
	 * more entries and reuse it for later status updates.
	 */
	public Map<String, Object> logTreeInitiateCall(AppLogTreeVO appLogTreeVO) throws AppException {
		Map<String, Object> logTreeParamMap = null;
		try {
			logTreeParamMap = new HashMap<String, Object>();
			logTreeParamMap.put("appLogTreeVO", appLogTreeVO);
			AppLogTreeFactory.initiate(logTreeParamMap);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("Versioner", "logTreeInitiateCall", exception.getMessage(), exception);
		}
		return logTreeParamMap;
	}
	
	/**
	 * Logs parameter values before and after editing. The keys of the import VO's parameter map
	 * hold the existing values, and the mapped values hold the modified ones. A key "Sprint : S1"
	 * mapped to "Sprint : S2" gives "Sprint : S1" under the existing heading and "Sprint : S2"
	 * under the modified heading.
	 */
	public void writeParameterMapToLog(PortationExportVO portationExportVO, PortationImportVO importVO, AppLogger portationLogger) throws AppException {
		String appendOldParamValues = "";
		String appendNewParamValues = "";
		StringJoiner oldParamMapStr = null;
		StringJoiner newParamMapStr = null;
		
		try {
			if (importVO != null) {
				oldParamMapStr = new StringJoiner(", ");
				newParamMapStr = new StringJoiner(", ");
				for (ParameterVO param : importVO.getParameterMap().keySet()) {
					appendOldParamValues = "";
					appendOldParamValues = appendOldParamValues + param.getParameterDisplayName() + " : " + param.getParameterValueLabel();
					oldParamMapStr.add(appendOldParamValues);
				}
				
				for (ParameterVO param : importVO.getParameterMap().values()) {
					appendNewParamValues = "";
					appendNewParamValues = appendNewParamValues + param.getParameterDisplayName() + " : " + param.getParameterValueLabel();
					newParamMapStr.add(appendNewParamValues);
				}
				writeLogger(portationLogger, "Import VO has been determined");
			} else {
				writeLogger(portationLogger, "Import VO is null");
			}
			
			writeLogger(portationLogger, "Existing Values of " + portationExportVO.getObjectDataName() + " : ");
			writeLogger(portationLogger, oldParamMapStr.toString());

			writeLogger(portationLogger, "Modified Values of " + portationExportVO.getObjectDataName() + " : ");
			writeLogger(portationLogger, newParamMapStr.toString());
			
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("Versioner", "writeParameterMapToLog", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Skips a null logger. A failure from the logger itself is wrapped in an AppException.
	 */
	public void writeDeepLog(AppLogger portationLogger,String logContent) throws AppException {
		if(portationLogger != null) {
			try {
				portationLogger.writeDeepLog(logContent);
			}catch(Exception exception) {
				throw new AppException("Versioner", "writeDeepLog", exception.getMessage(), exception);
			}
		}
	}
	
	/**
	 * Same entry as the four-argument overload, but the process id is built from an int and no
	 * logged user id is set.
	 */
	public AppLogTreeVO frameAppLogTreeVOForLog(int orgId, int portationTransactionId, String loggerFileName) throws AppException {
		AppLogTreeVO appLogTreeVO = null;
		try {
			appLogTreeVO = new AppLogTreeVO();
			appLogTreeVO.setProcessId(portationTransactionId+"");
			appLogTreeVO.setProcessType("Portation");			
			appLogTreeVO.setLastCallerProcessId("");
			appLogTreeVO.setLastCallerProcessType("");
			appLogTreeVO.setCallerProcessId("");
			appLogTreeVO.setCallerProcessType("");
			appLogTreeVO.setLogTitle("Summary");
			appLogTreeVO.setLogDescription("");
			appLogTreeVO.setLogFilePath("");
			appLogTreeVO.setLogFileName(loggerFileName);
			appLogTreeVO.setProgressionStatus(ProgressionStatus.WIP.toString());
			appLogTreeVO.setOrgId(orgId);
		} catch (Exception exception) {
			throw new AppException("Versioner", "frameAppLogTreeVOForLog", exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}

	/**
	 * Builds a per-object entry of type "Portation Object Log" under the origin portation
	 * transaction. Its title is the object name followed by " Summary", and its description is the
	 * object data name.
	 */
	public AppLogTreeVO frameAppLogTreeVOForObjectLog(int orgId, int userId, String processId, String orginTransactionId,
			String loggerFileName, String objectName, String objectDataName) throws AppException {
		AppLogTreeVO appLogTreeVO = null;
		try {
			appLogTreeVO = new AppLogTreeVO();
			appLogTreeVO.setProcessId(processId);
			appLogTreeVO.setProcessType("Portation Object Log");			
			appLogTreeVO.setLastCallerProcessId(orginTransactionId);
			appLogTreeVO.setLastCallerProcessType("Portation");
			appLogTreeVO.setCallerProcessId(orginTransactionId);
			appLogTreeVO.setCallerProcessType("Portation");
			appLogTreeVO.setLogTitle(objectName+" Summary");
			appLogTreeVO.setLogDescription(objectDataName);
			appLogTreeVO.setLogFilePath("");
			appLogTreeVO.setLogFileName(loggerFileName);
			appLogTreeVO.setProgressionStatus(ProgressionStatus.WIP.toString());
			appLogTreeVO.setOrgId(orgId);
			appLogTreeVO.setLoggedUserId(userId);
		} catch (Exception exception) {
			throw new AppException("Versioner", "frameAppLogTreeVOForObjectLog", exception.getMessage(), exception);
		}
		return appLogTreeVO;
	}
}
