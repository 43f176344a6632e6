/*
 * Imports a set of exported objects into this node inside one Hibernate transaction, and writes
 * transaction records, logs and lock releases for each object. doImport picks the path. The
 * template path runs doTemplateImport, which walks the consolidated map in insertion order. It
 * treats every entry but the last as a dependent and the last as the parent, and calls
 * doImportObject to hand each object to its Portable implementation, which is either local or
 * reached through another node's context. Failures inside doImportObject are recorded in
 * erroredObjectMap instead of thrown, and after the loop any recorded failure becomes a
 * BusinessException. The methods share the transaction id, node code, collected node codes and
 * error state through instance fields.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.handler.PfmNodeInfoHandler;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appport.contract.Portable;
import com.evravan.appport.contract.PortationHooker;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.entity.ObjectVersiondependentTransactionEO;
import com.evravan.appport.util.PortUtil;
import com.evravan.appport.util.PortationBusinessExceptionUtil;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseTransaction;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The getters and setters expose the parent transaction id and the initial object's id and GUID,
 * which doTemplateImport assigns once the initial export VO is known.
 */
public final class Porter {

	/**
	 * App short codes of other nodes whose Portable took part in this run, filled without
	 * duplicates by doImportObject and passed to the distributed close.
	 */
	private List<String> nodeShortCodeList;
	/**
	 * Node type of the local node; an object whose app short code matches it is handled
	 * in-process, any other through that node's context.
	 */
	private String appShortCode;
	/**
	 * Id of the Hibernate transaction opened in doTemplateImport, passed to every
	 * Portable.doImport, to remote hookers and to the final close.
	 */
	private String transactionId;
	/**
	 * Id of the parent transaction record, also stored on every dependent record and used in the
	 * log file names.
	 */
	private int portationTransactionId;
	private String objectDataGUID;
	private int objectDataId;
	/**
	 * Maps objectName$$objectDataDisplayName to the error text of a failed import. This map and
	 * skippedObjectList are never cleared, so a reused Porter starts with the previous run's
	 * entries.
	 */
	private Map<String, String> erroredObjectMap = new HashMap<>();
	/**
	 * Handed to the skip check together with erroredObjectMap for each entry.
	 */
	private List<String> skippedObjectList = new ArrayList<>();
	/**
	 * Consolidated error logger, assigned in doTemplateImport and written by doImportObject for
	 * each failed object.
	 */
	private AppLogger checkOutErrorLogger = null;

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
	 * Returns the JSON produced by whichever import path runs. BusinessException and AppException
	 * pass through unchanged, and any other exception is wrapped in an AppException tagged Porter
	 * and doImport.
	 */
	public String doImport(LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<PortationExportVO, PortationImportVO> newParameterMap, Map<String, PortableObjectVO> portableObjectMap,
			String portationType, UserProfileVO userProfileVO, Map<String, Object> portationDetailsMap)
			throws AppException, BusinessException {
		String jsonString = null;
		try {
			// Only the "templateObject" type goes through the per-object template flow; every other
			// type, including null, is delegated to Versioner. Either way its JSON is returned.
			if ("templateObject".equals(portationType)) {
				jsonString = doTemplateImport(consolidatedMap, newParameterMap, portableObjectMap, portationType, userProfileVO,
						portationDetailsMap);
			} else {
				jsonString = new Versioner().doImportObject(null, consolidatedMap, newParameterMap, portableObjectMap,
						userProfileVO, "Import", portationDetailsMap);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Porter", "doImport", exception.getMessage(), exception);
		}
		return jsonString;
	}

	/**
	 * Runs the whole template import in one session and transaction for the user's org. It creates
	 * the parent record and loggers from the initial entry, imports each entry, releases its data
	 * lock and records a dependent or parent transaction. Its finally block then saves the parent
	 * record and closes the distributed transaction with the final isSuccess flag. It returns the
	 * JSON of the last entry's import VO, or null when consolidatedMap is null or empty.
	 */
	public String doTemplateImport(LinkedHashMap<PortationExportVO, Object> consolidatedMap,
			Map<PortationExportVO, PortationImportVO> newParameterMap, Map<String, PortableObjectVO> portableObjectMap,
			String portationType, UserProfileVO userProfileVO, Map<String, Object> portationDetailsMap)
			throws AppException, BusinessException {
		boolean isSuccess = false;
		int loopCount = 0;
		String sprintName = "", devLogFileName = "";
		String exceptionContent = null;
		Session session = null;
		Transaction transaction = null;
		Object versionedObject = null;
		ObjectDataLocking objectDataLocking = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		ParameterVO vo = null;
		Versioner versioner = null;
		PortationImportVO initialImportVO = null;
		VersioningDAO versioningDAO = null;
		ParameterVO newParameterVO = null;
		PortableObjectVO portableObjectVO = null;
		PortationImportVO portationImportVO = null;
		PortationExportVO initialExportVO = null;
		ObjectVersionTransactionEO parentImportTransaction = null;
		ObjectVersiondependentTransactionEO dependentImportTransaction = null;
		AppLogger portationLogger = null;
		AppLogTreeVO appLogTreeVO = null;
		List<PortationImportVO> dependentPortationImportVOList = null;
		List<PortationExportVO> dependentPortationExportVOList = null;
		Map<ParameterVO, ParameterVO> paramMap = null;
		Map<String, Object> portationParamMap = null;
		Map<String, Object> logTreeParamMap = null;
		// Reset on each call, unlike the error map and skip list, because the close at the end
		// must see only the nodes used by this run.
		nodeShortCodeList = new ArrayList<>();
		boolean refreshFlag = false;
		boolean enableDeepLog = false;
		String logFolderName = "";
		String jsonString = null;
		String framedPortationType = null;
		PortationHooker portationHooker = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		PortUtil portUtil = null;
		String errorLogFileName = "";
		boolean isSkipRequired = false;
		BusinessException businessException = null;
		Map<String, Object> errorLogTreeParamMap = null;
		AppLogTreeVO errorAppLogTreeVO = null;
		VersioningConsolidationErrorProcess versioningConsolidationErrorProcess = null;
		try {
			// The local lock lookups, the local lock releases and the final parent save all use
			// this session.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());

			versioningConsolidationErrorProcess = new VersioningConsolidationErrorProcess();
			transaction = session.beginTransaction();
			// Kept in a field because doImportObject and the remote hooker calls pass it on, and
			// the finally block closes the distributed transaction by it.
			transactionId = ((DatabaseTransaction) transaction).getTransactionId();
			PfmNodeInfoVO nodeInfo = new PfmNodeInfoHandler().getNodeInfo(BaseConstants.NODE_ID);

			// Comparing each object's app short code with this value decides whether its Portable
			// and lock record come from this node or from another node's context.
			appShortCode = nodeInfo.getNodeType();
			objectDataLocking = new ObjectDataLocking();
			dependentPortationImportVOList = new ArrayList<>();
			versioner = new Versioner();
			dependentImportTransaction = new ObjectVersiondependentTransactionEO();
			versioningDAO = new VersioningDAO();
			parentImportTransaction = new ObjectVersionTransactionEO();
			portUtil = new PortUtil();
			dependentPortationExportVOList = new ArrayList<>();
			parentImportTransaction.setOverAllStartTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// The initial export VO comes from Versioner. Its import VO's parameter map supplies
			// the sprint name stored on the parent transaction record.
			initialExportVO = versioner.getPortationExportVOFromMap(consolidatedMap);
			initialImportVO = newParameterMap.get(initialExportVO);
			paramMap = initialImportVO.getParameterMap();
			// The lookup uses a probe ParameterVO that carries only a name, so it relies on
			// ParameterVO equality as a map key. When no sprintName entry exists, the probe is
			// renamed to displayName and kept. The loop reuses this same probe, so each entry's
			// label then comes from its displayName parameter.
			vo = new ParameterVO();
			vo.setParameterName("sprintName");
			newParameterVO = paramMap.get(vo);

			if (newParameterVO != null) {
				sprintName = newParameterVO.getParameterValueLabel();
			} else if (newParameterVO == null) {
				vo.setParameterName("displayName");
				newParameterVO = paramMap.get(vo);
			}
			// Example: "templateObject" becomes "TemplateObject", and null or empty falls back to
			// "Import". The framed value is what the parent and dependent transaction records
			// receive.
			if (portationType != null && !"".equals(portationType)) {
				framedPortationType = StringUtils.capitalize(portationType);
			} else {
				framedPortationType = "Import";
			}
			if (initialExportVO != null) {
				// The object id comes from the portable object registered under this object's
				// name. An unregistered name makes the lookup return null and the call fail.
				initialExportVO
						.setObjectId(portableObjectMap.get(initialExportVO.getObjectName()).getObjectId());
				// Saving the parent record first yields the transaction id that names the log
				// files and is copied onto every dependent record.
				parentImportTransaction = versioner.saveParentTransactionEO(parentImportTransaction, initialExportVO,
						userProfileVO, framedPortationType, sprintName, 0);
				parentImportTransaction.setSourceObjectDataGUID(initialExportVO.getObjectDataGUID());
				parentImportTransaction.setSourceVersionNumber(initialExportVO.getVersionNo());
				portationTransactionId = parentImportTransaction.getObjVersionTrxId();
				objectDataId = initialExportVO.getObjectDataId();
				objectDataGUID = initialExportVO.getObjectDataGUID();
				// Example: org 12, transaction 345 and object data name Invoice give
				// 12_PRTN_DEV_LOG_345_Invoice. The error log below follows the same pattern with
				// PRTN_ERROR_LOG.
				devLogFileName = userProfileVO.getOrgId() + "_" + "PRTN_DEV_LOG_" + portationTransactionId + "_"
						+ parentImportTransaction.getObjectDataName();
				portationLogger = versioner.getLogger(refreshFlag, enableDeepLog, devLogFileName, logFolderName,
						userProfileVO);
				appLogTreeVO = versioner.frameAppLogTreeVOForLog(userProfileVO.getOrgId(),
						userProfileVO.getLoggedUserId(), portationTransactionId + "", devLogFileName);
				logTreeParamMap = versioner.logTreeInitiateCall(appLogTreeVO);
				logTreeParamMap.put("userProfileVO", userProfileVO);
				errorLogFileName = userProfileVO.getOrgId() + "_" + "PRTN_ERROR_LOG_" + portationTransactionId + "_"
						+ parentImportTransaction.getObjectDataName();
				// doImportObject and the finally block both write to checkOutErrorLogger, and this
				// branch is the only place that assigns it.
				checkOutErrorLogger = versioner.getLogger(false, false, errorLogFileName, "", userProfileVO);
				errorAppLogTreeVO = versioner.frameAppLogTreeVOForErrorLog(userProfileVO.getOrgId(),
						userProfileVO.getLoggedUserId(), portationTransactionId + "", errorLogFileName);
				errorLogTreeParamMap = versioner.logTreeInitiateCall(errorAppLogTreeVO);
				errorLogTreeParamMap.put("userProfileVO", userProfileVO);
				// This map travels to every Portable.doImport call, to remote lock releases and to
				// the post activity, carrying the user profile and the raw portation type.
				portationParamMap = versioner.framePortationParamMap(portationTransactionId + "");
				portationParamMap.put("userProfileVO", userProfileVO);
				portationParamMap.put("portationType", portationType);

				versioner.writeLogger(portationLogger,
						"Process Initiated " + parentImportTransaction.getObjVersionTrxId() + "...");

				versioner.writeLogger(portationLogger, initialExportVO, "Initiated", true);
				versioner.writeLogger(portationLogger, "PortationType: " + framedPortationType);
			}

			// Entries are visited in the LinkedHashMap's insertion order, and comparing loopCount
			// with the map size marks the last one as the parent. Example: with three entries,
			// loops 1 and 2 write dependent records and loop 3 completes the parent record.
			if (consolidatedMap != null && consolidatedMap.size() > 0) {
				versioner.writeDeepLog(portationLogger, "Iterationg Consolidated Map Keyset...");
				for (PortationExportVO portationExportVO : consolidatedMap.keySet()) {
					portationHooker = null;
					// Skip state is reset per entry. It is then decided from the errors and skips
					// collected so far in this instance.
					isSkipRequired = false;
					loopCount++;
					// portationImportVO is reassigned from newParameterMap for every entry,
					// skipped ones included, before doImportObject replaces it.
					portationImportVO = newParameterMap.get(portationExportVO);
					paramMap = portationImportVO.getParameterMap();
					newParameterVO = paramMap.get(vo);
					isSkipRequired = versioningConsolidationErrorProcess.checkWhetherIsSkipRequiredOrNot(
							portationExportVO, erroredObjectMap, skippedObjectList, checkOutErrorLogger);
					if (isSkipRequired == false) {
						if (newParameterVO != null) {
							sprintName = newParameterVO.getParameterValueLabel();
							versioner.writeDeepLog(portationLogger, "Extracted Sprint Name : " + sprintName + " for the Object : " + portationExportVO.getObjectDataName());
						}
						versionedObject = consolidatedMap.get(portationExportVO);
						portableObjectVO = portableObjectMap.get(portationExportVO.getObjectName());
						versioner.writeDeepLog(portationLogger, "Assiging Object ID : " + portableObjectVO.getObjectId() + " to Portation Export VO for the Object : " + portationExportVO.getObjectDisplayName() + " - " + portationExportVO.getObjectDataName());
						portationExportVO.setObjectId(portableObjectVO.getObjectId());
						// Dependents get an Initiated log line and a dependent transaction EO
						// here. The parent record already exists from before the loop, so for the
						// last entry only its parameters are logged.
						if (loopCount != consolidatedMap.size()) {
							versioner.writeLogger(portationLogger, portationExportVO, "Initiated", true);
							versioner.writeParameterMapToLog(portationExportVO, portationImportVO, portationLogger);
							dependentImportTransaction = versioner.formVersionDependentTransactionEO(
									portationExportVO, userProfileVO.getLoggedUserId(), framedPortationType, sprintName,
									parentImportTransaction.getObjVersionTrxId(), portationLogger, true);
						} else {
							if ("templateObject".equals(portationType)) {
								// Set only for the last entry, just before its doImport call, so
								// earlier dependents never see this key in the shared map.
								portationParamMap.put("isParentObjectFromPortation", true);
							}
							versioner.writeParameterMapToLog(portationExportVO, portationImportVO, portationLogger);
						}
						// doImportObject does not throw for a failed import. It records the
						// failure in erroredObjectMap, and the check below uses that record to
						// skip lock handling and transaction records for this entry.
						portationImportVO = doImportObject(versionedObject, portableObjectVO, portationExportVO,
								portationImportVO, portationLogger, dependentPortationImportVOList,
								dependentPortationExportVOList, portationParamMap, userProfileVO);
						// unlocking DO
						if (!erroredObjectMap.containsKey(
								portationExportVO.getObjectName() + "$$" + portationExportVO.getObjectDataDisplayName())) {
							// Locks of objects owned by this node are read through the session.
							// Other locks are fetched from the owning node's portationHooker and
							// copied into an EO, so the release below works on one shape either
							// way. This node comparison ignores case.
							if (portableObjectVO.getAppShortCode() != null
									&& portableObjectVO.getAppShortCode().equalsIgnoreCase(appShortCode)) {
								objectDataVersionInfoEO = objectDataLocking.getObjectDataVersionInfoEO(session,
										portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID());
							} else {
								portationHooker = (PortationHooker) NodeContext.getContext(userProfileVO.getOrgId(),
										portableObjectVO.getAppShortCode(), userProfileVO.getUserId(),
										"portationHooker");
								objectDataVersionInfoVO = portationHooker
										.getObjectDataVersionInfoVO(userProfileVO.getOrgId(), transactionId,
												portationExportVO.getObjectName(),
												portationExportVO.getObjectDataGUID());
								objectDataVersionInfoEO = (ObjectDataVersionInfoEO) new SpringBeanUtils()
										.populateVOToEO(objectDataVersionInfoVO, new ObjectDataVersionInfoEO());
							}
							if (objectDataVersionInfoEO != null) {
								versioner.writeLogger(portationLogger, "Object Data Version Info EO has been determined");
								versioner.writeDeepLog(portationLogger,
										"ObjectDataVersionInfoEO Values of Object Name - "
												+ portationExportVO.getObjectDisplayName() + " : Object ID : "
												+ objectDataVersionInfoEO.getObjectId() + " Object Data GUID : "
												+ objectDataVersionInfoEO.getObjectDataGUID() + " Locked Status : "
												+ objectDataVersionInfoEO.getIsLocked() + " Locked By : "
												+ objectDataVersionInfoEO.getLockedByUser()
												+ " Is Locked for Portation : "
												+ objectDataVersionInfoEO.getIsLockedForPortation()
												+ " Origin Portation Transaction ID :"
												+ objectDataVersionInfoEO.getOriginPortationTranscationId()
												+ " Object Data Version Info ID : "
												+ objectDataVersionInfoEO.getObjDataVersionInfoId());
							} else {
								versioner.writeLogger(portationLogger, "Object Data Version Info EO is being null");
							}
							versioner.writeLogger(portationLogger,
									portationExportVO.getObjectDisplayName() + " : Releasing Object Data Lock");
							// For template imports, the lock stays with the current user when the
							// import produced a different object data id, stays with the existing
							// holder when lockedBy is positive, and is otherwise marked unlocked.
							// Example: export id 10, import id 10 and lockedBy 0 give isLocked N.
							if ("templateObject".equals(portationType)) {
								if (portationImportVO.getObjectDataId() != portationExportVO.getObjectDataId()) {
									portationExportVO.setIsLocked("Y");
									portationExportVO.setLoggedUserId(userProfileVO.getUserId());
								} else if (objectDataVersionInfoEO.getLockedBy() > 0) {
									portationExportVO.setIsLocked("Y");
									portationExportVO.setLoggedUserId(objectDataVersionInfoEO.getLockedBy());
								} else {
									portationExportVO.setIsLocked("N");
								}
							} else {
								portationExportVO.setLoggedUserId(userProfileVO.getUserId());
							}
							portationExportVO.setUpdatableSourceVersionInfo(true);

							// isSuccess is set by the local or the remote release, so a
							// dependent's status reflects that value.
							if (portationHooker == null) {
								isSuccess = objectDataLocking.releaseObjectDataLock(session, portationExportVO,
										objectDataVersionInfoEO.getObjDataVersionInfoId(), portationLogger);
							} else {
								// The hooker is fetched again from NodeContext for the release
								// instead of reusing the one from the lookup above.
								portationHooker = (PortationHooker) NodeContext.getContext(userProfileVO.getOrgId(),
										portableObjectVO.getAppShortCode(), userProfileVO.getUserId(),
										"portationHooker");
								isSuccess = portationHooker.releaseObjectDataLock(objectDataVersionInfoEO.getObjDataVersionInfoId(),
										transactionId, portationExportVO, userProfileVO, portationParamMap);
							}
							// A dependent takes its status from this entry's release result and is
							// saved through the DAO with the parent's transaction id and the
							// source GUID set by doImportObject. The parent instead has its record
							// completed by formVersionTransactionEO.
							if (loopCount != consolidatedMap.size()) {
								if (!(isSuccess)) {
									dependentImportTransaction.setStatus("Error");
								} else
									dependentImportTransaction.setStatus("Completed");
								dependentImportTransaction
										.setObjVersionTrxId(parentImportTransaction.getObjVersionTrxId());
								dependentImportTransaction.setObjectDataGUID(portationExportVO.getObjectDataGUID());
								dependentImportTransaction.setVersionNo(portationExportVO.getVersionNo());
								dependentImportTransaction
										.setEndTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
								dependentImportTransaction.setSourceVersionNumber(portationExportVO.getVersionNo());
								dependentImportTransaction
										.setSourceObjectDataGUID(portationExportVO.getSourceObjectDataGUID());
								versioner.writeDeepLog(portationLogger,
										"Saving Dependent Object : " + portationExportVO.getObjectDisplayName() + " - "
												+ dependentImportTransaction.getObjectDataName());
								versioningDAO.saveInitialObjectVersionTransaction(dependentImportTransaction,
										userProfileVO.getOrgId());
								versioner.writeLogger(portationLogger, portationExportVO, "Completed", isSuccess);
							} else {
								versioner.formVersionTransactionEO(portationExportVO, parentImportTransaction,
										userProfileVO.getLoggedUserId(), framedPortationType, 0, sprintName, loopCount,
										portationLogger, true);
							} // else of loop count
						}
					}
				}
				// After the loop, portationImportVO holds the last entry's VO, normally the
				// parent's import result. It is stamped with the parent transaction id and
				// serialised as the returned JSON.
				portationImportVO.setObjVersionTrxId(portationTransactionId);
				jsonString = new JSONUtils(userProfileVO).objectToJson(portationImportVO);
			}
			// Any recorded per-object failure turns the whole run into a BusinessException with
			// code APP7_0009. The exception reaches one of the catches below, and both of them set
			// isSuccess to false.
			if(erroredObjectMap.size() > 0) {
				businessException = new PortationBusinessExceptionUtil().frameBusinessException("APP7_0009", null);
				throw businessException;
			}
		} catch (AppException appException) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(appException);
			throw appException;
		} catch (Exception exception) {
			isSuccess = false;
			if (exception instanceof AppException) {
				exceptionContent = ExceptionUtils.getStackTrace(exception);
				throw (AppException) exception;
			} else if (exception instanceof BusinessException) {
				exceptionContent = ExceptionUtils.getStackTrace(exception);
				throw (BusinessException) exception;
			}
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			throw new AppException("Porter", "doImport", exception.getMessage(), exception);
		} finally {
			try {
				if (exceptionContent != null && StringUtils.isNotEmpty(exceptionContent)) {
					versioner.writeLogger(portationLogger,
							"<font color='red'> <b>Error Trace</b><br>" + exceptionContent + "</font>");
				} else {
					checkOutErrorLogger.writeLine(
							"<font color='blue'> As Transaction is successful, No Consolidated error available</font>");
				}
				versioner.writeDeepLog(portationLogger,
						"Saving Transactions for Object : " + parentImportTransaction.getObjectDataName());
				try {
					saveImportTransaction(session, parentImportTransaction, isSuccess, userProfileVO);
				} catch (AppException saveException) {
					isSuccess = false;
					throw saveException;
				} finally {
					// Sits in a finally so it runs even when saving the parent record fails. It
					// receives this run's transaction id, isSuccess and the node codes collected
					// in doImportObject.
					portUtil.closeSessionAndDistributedTransacaction(transactionId, isSuccess, appShortCode,
							portationLogger, userProfileVO, nodeShortCodeList, null);
					// The post activity receives the import and export VOs that doImportObject
					// appended for each successful object.
					portUtil.callPortationPostActivity(isSuccess, dependentPortationImportVOList,
							dependentPortationExportVOList, consolidatedMap, portableObjectMap, portationParamMap,
							appShortCode, portationLogger);
					versioner.writeLogger(portationLogger, initialExportVO, "Completed", isSuccess);
					versioner.updateLogStatus(portationLogger, logTreeParamMap, isSuccess);
					if (portationLogger != null) {

						versioner.writeDeepLog(portationLogger, "Terminating Logger...");
						portationLogger.close();
					}
					if (checkOutErrorLogger != null) {
						versioner.updateLogStatus(checkOutErrorLogger, errorLogTreeParamMap, isSuccess);
						versioner.writeDeepLog(checkOutErrorLogger, "Terminating Consolidated Error Logger...");
						checkOutErrorLogger.close();
					}
				}
			} catch (Exception exception) {
				throw new AppException("Porter", "doImport", exception.getMessage(), exception);
			}
		}
		return jsonString;
	}

	/**
	 * Imports one object through its Portable and links the result back to the export VO. A
	 * failure is not thrown. It is recorded in erroredObjectMap and written to both loggers, and
	 * the method returns whatever portationImportVO held at that moment. Only an error while
	 * recording the failure escapes, as an AppException.
	 */
	private PortationImportVO doImportObject(Object versionedObject, PortableObjectVO portableObjectVO,
			PortationExportVO portationExportVO, PortationImportVO portationImportVO, AppLogger portationLogger,
			List<PortationImportVO> dependentPortationImportVOList,
			List<PortationExportVO> dependentPortationExportVOList, Map<String, Object> portationParamMap,
			UserProfileVO userProfileVO) throws AppException {
		boolean isSuccess = false;
		String exceptionContent = null;
		Portable portable = null;
		Versioner versioner = null;
		PortationBusinessExceptionUtil portationBusinessExceptionUtil = null;
		try {
			versioner = new Versioner();
			portationBusinessExceptionUtil = new PortationBusinessExceptionUtil();
			versioner.writeDeepLog(portationLogger,
					"PortableObjectVO values... Object ID : " + portableObjectVO.getObjectId()
							+ " Implementer Class Name : " + portableObjectVO.getImplementerClass());
			// Objects owned by this node are created from the implementer class name, which needs
			// an accessible no-argument constructor. Other objects come from the owning node's
			// context under the import bean id, and that node's code is added once to
			// nodeShortCodeList. This comparison is case-sensitive.
			if (portableObjectVO.getAppShortCode() != null && portableObjectVO.getAppShortCode().equals(appShortCode)) {
				portable = (Portable) Class.forName(portableObjectVO.getImplementerClass()).newInstance();
			} else {
				if (!(nodeShortCodeList.contains(portableObjectVO.getAppShortCode()))) {
					nodeShortCodeList.add(portableObjectVO.getAppShortCode());
				}
				portable = (Portable) NodeContext.getContext(userProfileVO.getOrgId(),
						portableObjectVO.getAppShortCode(), userProfileVO.getUserId(),
						portableObjectVO.getImportBeanId());
			}
			// doImport is found by reflection on the Portable's runtime class with these seven
			// arguments in this order. An exception thrown inside it arrives wrapped in
			// InvocationTargetException.
			portationImportVO = (PortationImportVO) MethodUtils.invokeMethod(portable, "doImport",
					new Object[] { transactionId, versionedObject, portationImportVO, dependentPortationImportVOList,
							userProfileVO.getUserId(), userProfileVO, portationParamMap });
			if (portationImportVO != null) {
				versioner.writeLogger(portationLogger, "Portation Import VO has been obtained");
			} else {
				versioner.writeLogger(portationLogger, "Portation Import VO not been obtained");
			}
			// A null result from doImport fails here with a NullPointerException, which the
			// generic catch records as this object's error.
			versioner.writeLogger(portationLogger, portationImportVO.toString());
			versioner.writeDeepLog(portationLogger, "Assiging Object Data GUID : "
					+ portationImportVO.getObjectDataGUID() + " from PortationImportVO to PortationExportVO");
			// The export's own GUID is saved as the source GUID before it is replaced by the
			// imported GUID. This order keeps both values for the dependent record in
			// doTemplateImport.
			portationExportVO.setSourceObjectDataGUID(portationExportVO.getObjectDataGUID());
			// A null or empty modified name falls back to the object data name.
			if (portationImportVO.getModifiedObjectDataName() == null
					|| "".equals(portationImportVO.getModifiedObjectDataName())) {
				portationImportVO.setModifiedObjectDataName(portationImportVO.getObjectDataName());
			}
			portationExportVO.setObjectDataGUID(portationImportVO.getObjectDataGUID());
			versioner.writeDeepLog(portationLogger, "Added PortationImportVO of the Object : "
					+ portationImportVO.getObjectName() + " - " + portationImportVO.getObjectDataName()
					+ " to the dependentPortationImportVOList");
			// Both lists grow only on success and feed the post activity. The import list is also
			// handed to each later Portable.doImport.
			dependentPortationImportVOList.add(portationImportVO);
			dependentPortationExportVOList.add(portationExportVO);
			isSuccess = true;
		} catch (AppException appException) {
			isSuccess = false;
			exceptionContent = ExceptionUtils.getStackTrace(appException);
		} catch (InvocationTargetException invocationTargetException) {
			isSuccess = false;
			if (invocationTargetException.getTargetException() instanceof BusinessException) {
				BusinessException businessException = (BusinessException) invocationTargetException
						.getTargetException();
				exceptionContent = portationBusinessExceptionUtil.handleBusinessException(businessException);
			} else if (invocationTargetException.getTargetException() instanceof AppException) {
				AppException appException = (AppException) invocationTargetException.getTargetException();
				exceptionContent = ExceptionUtils.getStackTrace(appException);
			}
		} catch (Exception exception) {
			// Any other failure, including class loading, instantiation and reflection errors, is
			// recorded by the stack trace of the caught exception.
			isSuccess = false;
			if (exception instanceof BaseException) {
				BaseException be = (BaseException) exception;
				exceptionContent = ExceptionUtils.getStackTrace(be.getPrevious());
			}
			exceptionContent = ExceptionUtils.getStackTrace(exception);
		} finally {
			try {

				// The key matches the check in doTemplateImport, so a failed object skips its lock
				// release and transaction record there. Example key: Invoice$$INV-01.
				if (!(isSuccess)) {
					erroredObjectMap.put(
							portationExportVO.getObjectName() + "$$" + portationExportVO.getObjectDataDisplayName(),
							exceptionContent);
					checkOutErrorLogger
							.writeLine(" Check out process Errored for " + portationExportVO.getObjectDisplayName()
									+ ": " + "<font color='blue'>" + portationExportVO.getObjectDataDisplayName()
									+ "</font>" + "<br>" + "<font color='red'>" + exceptionContent + "</font>");
					versioner.writeLogger(portationLogger, "<font color='red'> <b>Error Message</b><br>"
							+ exceptionContent + "</font>");

				}
			} catch (Exception exception) {
				throw new AppException("Porter", "doImportObject", exception.getMessage(), exception);
			}
		}
		return portationImportVO;
	}
	
	/**
	 * Saves the parent transaction record through Versioner on the given session, with its final
	 * success flag and the user's org. Exceptions other than AppException are wrapped under
	 * saveImportTransaction.
	 */
	private void saveImportTransaction(Session session, ObjectVersionTransactionEO objectVersionTransactionEO,
			boolean isSuccess, UserProfileVO userProfileVO) throws AppException {
		Versioner versioner = null;
		try {
			versioner = new Versioner();
			versioner.saveObjectVersionTransaction(session, objectVersionTransactionEO, isSuccess,
					userProfileVO.getOrgId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Porter", "saveImportTransaction", exception.getMessage(), exception);
		}

	}

}
