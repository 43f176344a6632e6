/*
 * Runs one object's portation step on a pool thread and reports the outcome to the next stage.
 * doImport first asks whether the object must be skipped; if not, it runs the parallel versioning
 * step and, on success, appends the export and resulting import objects to the dependent lists
 * shared with other tasks. Whatever happens, the finally block either notifies the observable, so
 * observers waiting on it can launch their own tasks, or, when no observable was set, finishes the
 * whole run by saving the parent transaction, closing loggers and connections and shutting down
 * the pool.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.business.Versioner;
import com.evravan.appport.business.VersionerHelper;
import com.evravan.appport.business.VersioningConsolidationErrorProcess;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.entity.ObjectVersiondependentTransactionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersionerHelperVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.thread.PlatformThread;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class PortableProcessThread extends PlatformThread {

	private PortableObservable observable = null;

	private String observableKey;

	private ExecutorService portableExecutorService;

	private PortationExportVO portationExportVO;

	private PortationImportVO portationImportVO;

	private VersionerHelperVO versionerHelperVO;

	private int loopCount;

	private List<PortationExportVO> dependentPortationExportVOList;

	private List<PortationImportVO> dependentPortationImportVOList;

	private int organizationId;

	private ObjectVersionTransactionEO parentCheckInTransaction = null;

	private Map<String, Object> logTreeParamMap = null;

	private AppLogger portationLogger = null;

	/**
	 * organizationId is kept both for the platform thread and for opening the Hibernate session
	 * and saving the parent transaction later.
	 */
	public PortableProcessThread(String threadName, int organizationId) {
		super(threadName, organizationId);
		this.organizationId = organizationId;
	}

	public void doRun() {

		System.out.println(observableKey + " ---- > CheckOut Process Initiated... ");

		// doImport catches its own exceptions inside its try block, so these handlers only see
		// failures thrown from its finally block.
		try {
			doImport();
		} catch (AppException appException) {
			appException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	private void doImport() throws AppException, IOException {

		Boolean isSuccess = false;

		Map<String, Object> notifyMap = null;
		VersioningConsolidationErrorProcess versioningConsolidationErrorProcess = null;
		boolean isSkipRequired = false;
		VersionerHelper versionerHelper = null;
		ObjectVersiondependentTransactionEO versiondependentTransactionEO = null;
		Versioner versioner = null;
		try {

			// Starts as an empty map so the skip path and the finally block still have a map to
			// send; the non-skip path replaces it with the map returned by doParallelProcess.
			notifyMap = new HashMap<>();

			versioner = new Versioner();
			versionerHelper = new VersionerHelper(versionerHelperVO, parentCheckInTransaction);
			versioningConsolidationErrorProcess = new VersioningConsolidationErrorProcess();
			// A true result skips all versioning for this object, and isSuccess then stays false.
			isSkipRequired = versioningConsolidationErrorProcess.checkWhetherIsSkipRequiredOrNot(portationExportVO,
					versionerHelperVO.getErroredObjectMap(), versionerHelperVO.getSkippedObjectList(),
					versionerHelperVO.getCheckOutErrorLogger());

			if (!isSkipRequired) {
				notifyMap = versionerHelper.doParallelProcess(portationExportVO, portationImportVO, loopCount,
						dependentPortationImportVOList, dependentPortationExportVOList);

				// The returned map must carry a Boolean isSuccess and, when it is true, the
				// resulting PortationImportVO.
				isSuccess = ((Boolean) notifyMap.get("isSuccess"));

				if (isSuccess) {

					portationImportVO = (PortationImportVO) notifyMap.get("portationImportVO");

					addPortationList();
				}

				else {
					versionerHelper.updatePortationFailure(portationExportVO.getObjectDataGUID());
				}
			} else {
				// A skipped dependent object gets its own dependent transaction row marked
				// Skipped, while skipping the parent's own source object marks the parent
				// transaction instead.
				if (!portationExportVO.getObjectDataGUID().equals(parentCheckInTransaction.getSourceObjectDataGUID())) {
					versiondependentTransactionEO = versioner.formVersionDependentTransactionEO(portationExportVO,
							versionerHelperVO.getUserProfileVO().getLoggedUserId(),
							versionerHelperVO.getPortationType(), parentCheckInTransaction.getSprintName(),
							parentCheckInTransaction.getObjVersionTrxId(), null, true);
					versiondependentTransactionEO.setStatus("Skipped");
					versioner.saveDependentTransactionEO(versiondependentTransactionEO,
							portationExportVO.getVersionNo(), organizationId);
				} else {
					parentCheckInTransaction.setDeploymentStatus("Skipped");
				}

				// Both skip branches then record a portation failure for the object, as a failed
				// import does.
				versionerHelper.updatePortationFailure(portationExportVO.getObjectDataGUID());
			}

			// Only reached when no exception occurred; observers read this key from the map they
			// receive.
			notifyMap.put("observableKey", observableKey);

		} catch (AppException apppException) {
			apppException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// java.util.Observable only delivers notifyObservers to its observers after
			// setChanged, so these two calls must stay in this order.
			if (observable != null) {
				observable.setChanged();
				observable.notifyObservers(notifyMap);
			} else {
				saveTransactionAndUpdateStatus(isSuccess, versionerHelper);
			}
		}

	}

	/**
	 * Closes out the whole portation: removes the lock, saves and commits the parent transaction
	 * in its own Hibernate session with the final success flag, then updates and closes both
	 * loggers.
	 */
	private void saveTransactionAndUpdateStatus(boolean isSuccess, VersionerHelper versionerHelper) {

		AppLogger checkOutErrorLogger = versionerHelperVO.getCheckOutErrorLogger();

		Versioner versioner = null;

		Session session = null;

		Transaction transaction = null;

		try {

			versioner = new Versioner();

			versionerHelper.removePortationLock(portationLogger);

			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			versioner.saveObjectVersionTransaction(session, parentCheckInTransaction, isSuccess, organizationId);
			// Committed before log status is written, so a failure in the log steps below does not
			// undo the saved transaction.
			transaction.commit();

			// update log status
			if (isSuccess) {
				checkOutErrorLogger
						.writeLine("<font color='blue'>As Transaction is successful, No Consolidated error available</font>");
			}

			versioner.updateLogStatus(checkOutErrorLogger, versionerHelperVO.getErrorLogTreeParamMap(), isSuccess);
			versioner.updateLogStatus(portationLogger, logTreeParamMap, isSuccess);

			// closing the streams
			checkOutErrorLogger.close();
			portationLogger.close();

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {

			// Cleanup runs even when saving failed: the Oracle connection and Hibernate session
			// are closed, and shutdown stops the pool from accepting tasks while letting already
			// submitted ones finish.
			if (versionerHelperVO.getOracleConnection() != null) {
				try {
					versionerHelperVO.getOracleConnection().close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if (session != null) {
				session.clear();
				session.close();
			}
			portableExecutorService.shutdown();

			System.out.println(" No observable available for " + observableKey);
		}

	}

	/**
	 * The lists are shared by every task of the run, so each add locks on the list object itself;
	 * any other code touching these lists must lock the same object.
	 */
	private void addPortationList() {

		synchronized (dependentPortationExportVOList) {
			dependentPortationExportVOList.add(portationExportVO);
		}

		synchronized (dependentPortationImportVOList) {
			dependentPortationImportVOList.add(portationImportVO);
		}

	}

	public ObjectVersionTransactionEO getParentCheckInTransaction() {
		return parentCheckInTransaction;
	}

	public void setParentCheckInTransaction(ObjectVersionTransactionEO parentCheckInTransaction) {
		this.parentCheckInTransaction = parentCheckInTransaction;
	}

	public void setLogTreeParamMap(Map<String, Object> logTreeParamMap) {
		this.logTreeParamMap = logTreeParamMap;
	}

	public void setPortationLogger(AppLogger portationLogger) {
		this.portationLogger = portationLogger;
	}

	public void setObservable(PortableObservable observable) {
		this.observable = observable;
	}

	public void setObservableKey(String observableKey) {
		this.observableKey = observableKey;
	}

	public void setPortableExecutorService(ExecutorService portableExecutorService) {
		this.portableExecutorService = portableExecutorService;
	}

	public void setPortationExportVO(PortationExportVO portationExportVO) {
		this.portationExportVO = portationExportVO;
	}

	public void setPortationImportVO(PortationImportVO portationImportVO) {
		this.portationImportVO = portationImportVO;
	}

	public void setVersionerHelperVO(VersionerHelperVO versionerHelperVO) {
		this.versionerHelperVO = versionerHelperVO;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	public void setDependentPortationExportVOList(List<PortationExportVO> dependentPortationExportVOList) {
		this.dependentPortationExportVOList = dependentPortationExportVOList;
	}

	public void setDependentPortationImportVOList(List<PortationImportVO> dependentPortationImportVOList) {
		this.dependentPortationImportVOList = dependentPortationImportVOList;
	}

}
