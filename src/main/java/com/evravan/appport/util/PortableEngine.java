/*
 * Arranges the objects of one portation as a graph of observers and observables, then starts work
 * on a fixed thread pool. The pool size comes from the org's PORTATION_THREAD_COUNT value. An
 * error log and its log tree are set up first. The objects are then ordered: a lone root that has
 * dependents is placed after them. Every pair is compared, and when the inner object's
 * immediate-dependents map contains the outer object, the inner becomes a PortableObserver of the
 * outer's PortableObservable. Objects that never become observers are submitted as
 * PortableProcessThread tasks. All tasks share the executor, the two dependent lists, the errored
 * map, the skipped list and the error logger, and the method returns once those tasks are
 * submitted, without waiting for them.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.business.Versioner;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersionerHelperVO;
import com.evravan.core.util.CoreGlobalFieldUtil;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PortableEngine {
	public void doParallelProcess(VersionerHelperVO versionerHelperVO, int portationTransactionId,
			Map<PortationExportVO, Object> consolidatedMap, ObjectVersionTransactionEO parentCheckInTransaction,
			AppLogger portationLogger, Map<String, Object> logTreeParamMap) throws AppException {
		int loopCount = 0;
		boolean needToIncrementLoopCount = true;
		String observerFramedKey = null, observableFramedKey = null;
		PortationExportVO portationExportVO = null, innerPortationExportVO = null,
				rootPortationExportVO = null;
		PortableObserver portableObserver = null;
		PortableObservable portableObservable = null;
		ExecutorService portableExecutorService = null;
		UserProfileVO userProfileVO = null;

		List<PortationImportVO> dependentPortationImportVOList = null;
		List<PortationExportVO> dependentPortationExportVOList = null;

		String errorLogFileName = "";
		Map<String, Object> errorLogTreeParamMap = null;
		AppLogTreeVO errorAppLogTreeVO = null;
		Versioner versioner = null;
		AppLogger checkOutErrorLogger = null;
		// Read before the try block, so a null parentCheckInTransaction throws
		// NullPointerException unwrapped; the name only feeds the error log file name.
		String objectDataName = parentCheckInTransaction.getObjectDataName();

		int poolSize = 0;
		CoreGlobalFieldUtil coreGlobalFieldUtil = null;
		Map<PortationExportVO, Object> clonedConsolidatedMap = null;

		// The LinkedHashMaps keep insertion order, so tasks are submitted in the order of
		// clonedConsolidatedMap. The errored map and skipped list are shared with every pool task
		// and use concurrent or synchronized types.
		Map<String, Observer> observerMap = new LinkedHashMap<>();
		Map<String, Observable> observableMap = new LinkedHashMap<>();
		Map<String, PortationExportVO> nonDependentObjectMap = new LinkedHashMap<>();
		Map<String, String> erroredObjectMap = new ConcurrentHashMap<>();
		List<String> skippedObjectList = new Vector<>();

		try {
			dependentPortationImportVOList = new ArrayList<>();
			dependentPortationExportVOList = new ArrayList<>();
			clonedConsolidatedMap = new LinkedHashMap<>();
			userProfileVO = versionerHelperVO.getUserProfileVO();

			versioner = new Versioner();
			coreGlobalFieldUtil = new CoreGlobalFieldUtil();

			// A non-numeric setting throws NumberFormatException, which is wrapped below; a value
			// of zero or less makes newFixedThreadPool throw IllegalArgumentException.
			poolSize = Integer.parseInt(coreGlobalFieldUtil
					.getUserDefinedValues("PORTATION_THREAD_COUNT", userProfileVO.getOrgId())
					.toString());
			portableExecutorService = Executors.newFixedThreadPool(poolSize);
			portationLogger.writeLine(new StringBuilder("Portation Thread Pool Count:").append(poolSize).toString());
			// Initializing Error Logs
			errorLogFileName = new StringBuilder(String.valueOf(userProfileVO.getOrgId())).append("_")
					.append("PRTN_ERROR_LOG_").append(portationTransactionId)
					.append("_").append(objectDataName).toString();

			checkOutErrorLogger = versioner.getLogger(false, false, errorLogFileName, "", userProfileVO);

			errorAppLogTreeVO = versioner.frameAppLogTreeVOForErrorLog(userProfileVO.getOrgId(),
					userProfileVO.getLoggedUserId(), new StringBuilder().append(portationTransactionId).toString(),
					errorLogFileName);

			errorLogTreeParamMap = versioner.logTreeInitiateCall(errorAppLogTreeVO);

			errorLogTreeParamMap.put("userProfileVO", userProfileVO);

			/* Arranging the Check Out Object for Processing */

			if (consolidatedMap.size() == 1) {
				for (final Map.Entry<PortationExportVO, Object> consolidateMapEach : consolidatedMap.entrySet()) {
					rootPortationExportVO = consolidateMapEach.getKey();
				}
				if (rootPortationExportVO.getDependentObjectsMap() != null
						&& !rootPortationExportVO.getDependentObjectsMap().isEmpty()) {
					needToIncrementLoopCount = false;
					// Dependents go in first and the root last, so iteration reaches the root
					// after everything it depends on. Turning off needToIncrementLoopCount changes
					// how loopCount is counted below.
					clonedConsolidatedMap.putAll(rootPortationExportVO.getDependentObjectsMap());
					clonedConsolidatedMap.putAll(consolidatedMap);
				} else {
					clonedConsolidatedMap.putAll(consolidatedMap);
				}
			} else {
				clonedConsolidatedMap.putAll(consolidatedMap);
			}
			/* Processing Observer and Observable Map */

			for (final Map.Entry<PortationExportVO, Object> consolidateMapEach : clonedConsolidatedMap.entrySet()) {
				portationExportVO = consolidateMapEach.getKey();

				// Framing Observable Key with object name and object data name
				observableFramedKey = new StringBuilder(String.valueOf(portationExportVO.getObjectName()))
						.append(" $$ ").append(portationExportVO.getObjectDataName()).toString();

				if (!observerMap.containsKey(observableFramedKey)) {
					nonDependentObjectMap.put(observableFramedKey, portationExportVO);
				}

				// Normally loopCount ends up as the 1-based position of the inner object: with
				// entries A, B, C, inner C gives 3. In the single-root case it stays 0 until the
				// root is reached and is then 1. For example, with order D1, D2, R, inner D1 gives
				// 0 and R gives 1.
				loopCount = 0;
				for (final Map.Entry<PortationExportVO, Object> innerConsolidateMapEach : clonedConsolidatedMap
						.entrySet()) {
					innerPortationExportVO = innerConsolidateMapEach.getKey();

					// Framing Observer Key with object name and object data name
					observerFramedKey = new StringBuilder(String.valueOf(innerPortationExportVO.getObjectName()))
							.append(" $$ ").append(innerPortationExportVO.getObjectDataName())
							.toString();

					// End of Observer and Observable Key Framing
					if (needToIncrementLoopCount || rootPortationExportVO.equals(innerPortationExportVO)) {
						loopCount++;
					}
					// An inner object is only considered if its key is not already an observable
					// key and it is not the outer object itself.
					if (!observableMap.containsKey(observerFramedKey)
							&& !portationExportVO.equals(innerPortationExportVO)) {

						// Call the Observer only if the Outer Object is the
						// Immediate dependent
						if (innerPortationExportVO.getImmediateDependentObjectsMap() != null
								&& !innerPortationExportVO.getImmediateDependentObjectsMap().isEmpty()) {
							if (innerPortationExportVO.getImmediateDependentObjectsMap()
									.containsKey(portationExportVO)) {
								if (!observerMap.containsKey(observerFramedKey)) {
									portableObserver = new PortableObserver();
									// Each observer gets its own clone of the helper VO, with the
									// shared error logger, errored map, skipped list and error-log
									// tree map set on it.
									final VersionerHelperVO observerVersionerHelperVO = versionerHelperVO
											.clone();
									observerVersionerHelperVO.setCheckOutErrorLogger(checkOutErrorLogger);
									observerVersionerHelperVO.setErroredObjectMap(erroredObjectMap);
									observerVersionerHelperVO.setSkippedObjectList(skippedObjectList);
									observerVersionerHelperVO.setErrorLogTreeParamMap(errorLogTreeParamMap);
									portableObserver.setObserverKey(observerFramedKey);
									portableObserver.addObservableKey(observableFramedKey);
									portableObserver.setVersionerHelperVO(observerVersionerHelperVO);
									portableObserver.setPortationExportVO(innerPortationExportVO);
									portableObserver.setLoopCount(loopCount);
									portableObserver.setDependentPortationImportVOList(dependentPortationImportVOList);
									portableObserver.setDependentPortationExportVOList(dependentPortationExportVOList);
									portableObserver.setParentCheckInTransaction(parentCheckInTransaction);
									portableObserver.setThreadPool(portableExecutorService);
									portableObserver.setPortationLogger(portationLogger);
									portableObserver.setLogTreeParamMap(logTreeParamMap);
									observerMap.put(observerFramedKey, portableObserver);

									// Remove the object , if it is added as
									// dependent
									// object(Non Dependent)

									nonDependentObjectMap.remove(observerFramedKey);

								} else {
									((PortableObserver) observerMap.get(observerFramedKey))
											.addObservableKey(observableFramedKey);
								}
								// One observable exists per outer key; every inner object that
								// depends on it is added as an observer of that same observable.
								if (!observableMap.containsKey(observableFramedKey)) {
									portableObservable = new PortableObservable(observableFramedKey);
									portableObservable.addObserver(observerMap.get(observerFramedKey));
									observableMap.put(observableFramedKey, portableObservable);
								} else {
									observableMap.get(observableFramedKey).addObserver(observerMap.get(observerFramedKey));
								}
								// If the outer object is itself an observer, it is given a
								// reference to its own observable, so the two roles stay linked.
								if (observerMap.containsKey(observableFramedKey)) {
									((PortableObserver) observerMap.get(observableFramedKey))
											.setObservable(observableMap.get(observableFramedKey));
								}
							}
						}
					}
				}
			}

			portationLogger.writeLine(new StringBuilder("Observer Map Size: ").append(observerMap.size()).toString());
			portationLogger
					.writeLine(new StringBuilder("Observable Map Size: ").append(observableMap.size()).toString());
			portationLogger.writeLine(new StringBuilder("Non Dependent Object Map Size: ")
					.append(nonDependentObjectMap.size()).toString());
			// Reset so that non-dependent tasks are numbered 1, 2, 3… in submission order, or all
			// stay 0 in the single-root case.
			loopCount = 0;
			/* Call Process Method for Non Dependent Objects */
			for (final Map.Entry<String, PortationExportVO> entry : nonDependentObjectMap.entrySet()) {
				if (needToIncrementLoopCount) {
					loopCount++;
				}
				final String observableKey = entry.getKey();
				final VersionerHelperVO observerVersionerHelperVO = versionerHelperVO.clone();
				observerVersionerHelperVO.setCheckOutErrorLogger(checkOutErrorLogger);
				observerVersionerHelperVO.setErroredObjectMap(erroredObjectMap);
				observerVersionerHelperVO.setSkippedObjectList(skippedObjectList);
				observerVersionerHelperVO.setErrorLogTreeParamMap(errorLogTreeParamMap);
				// The thread name joins the key, org and transaction; for example "Form $$
				// Invoice$$7$$42".
				final PortableProcessThread portableProcessThread = new PortableProcessThread(
						new StringBuilder(String.valueOf(observableKey)).append("$$").append(userProfileVO.getOrgId())
								.append("$$").append(portationTransactionId).toString(),
						userProfileVO.getOrgId());
				portableProcessThread.setDependentPortationExportVOList(dependentPortationExportVOList);
				portableProcessThread.setDependentPortationImportVOList(dependentPortationImportVOList);
				portableProcessThread.setLogTreeParamMap(logTreeParamMap);
				portableProcessThread.setLoopCount(loopCount);
				// This is null when no other object observes this one, because observableMap then
				// has no entry for the key.
				portableProcessThread.setObservable((PortableObservable) observableMap.get(observableKey));
				portableProcessThread.setPortableExecutorService(portableExecutorService);
				portableProcessThread.setPortationExportVO(entry.getValue());
				portableProcessThread.setPortationLogger(portationLogger);
				portableProcessThread.setParentCheckInTransaction(parentCheckInTransaction);
				portableProcessThread.setObservableKey(observableKey);
				portableProcessThread.setVersionerHelperVO(observerVersionerHelperVO);
				// The task runs asynchronously on the pool; the pool is not shut down here because
				// observers receive the same executor.
				portableExecutorService.submit(portableProcessThread);
			}

		} catch (Exception exception) {
			// The stack trace is printed and the exception is then wrapped, so callers receive an
			// AppException that names this class and method.
			exception.printStackTrace();
			throw new AppException("PortableEngine", "doParallelProcess", exception.getMessage(), exception);
		}
	}
}
