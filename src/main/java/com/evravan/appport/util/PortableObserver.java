/*
 * Acts as a join point between parallel portation tasks. It waits until each observable key
 * registered through addObservableKey has reported in through update, then submits one
 * PortableProcessThread to the shared executor. The caller sets the fields through the setters and
 * registers the keys before any observable can notify, since update reads them to build the next
 * task. The launched task receives this observer's observable, so when it finishes it can in turn
 * notify the observers waiting on it.
 */
package com.evravan.appport.util;

import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersionerHelperVO;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class PortableObserver implements Observer {

	/**
	 * Maps each registered observable key to whether it has notified yet; addObservableKey stores
	 * false, update stores true, and update never sets an entry back to false.
	 */
	private final Map<String, Boolean> observableKeyMap = new ConcurrentHashMap<>();
	
	// used in the child thread name
	private String observerFramedKey = null;

	/**
	 * Passed to the launched task, which notifies it when done; a task given null saves the parent
	 * transaction and shuts the pool down instead.
	 */
	private Observable observable = null;

	private ExecutorService portableExecutorService;

	// objects for child threads
	private PortationExportVO portationExportVO = null;

	private VersionerHelperVO versionerHelperVO;

	private int loopCount;

	private ObjectVersionTransactionEO parentCheckInTransaction = null;

	private List<PortationImportVO> dependentPortationImportVOList = null;

	private List<PortationExportVO> dependentPortationExportVOList = null;
	
	private Map<String, Object> logTreeParamMap = null;

	private AppLogger portationLogger = null; 


	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable o, Object arg) {
		
		boolean isEveryThingNotified = true;

		String observableKey = null;
		
		// The lock makes marking a key and scanning the map one step, so two observables finishing
		// together each see the other's entry.
		synchronized (this) {
			
			// arg must be a Map holding an observableKey entry, or toString throws
			// NullPointerException.
			Map<String, Object> map =  (Map<String, Object>) (arg);

			observableKey = map.get("observableKey").toString();

			System.out.println(
					"Key from Observer: " + observerFramedKey + " ------- " + observableKey);

			// The key marked comes from the observable itself; the key read from arg is only
			// printed and passed to the new task. Example: with A and B registered, A's notice
			// leaves B false; B's notice makes both true and a task is submitted.
			observableKeyMap.put(((PortableObservable) o).getObservableKey(), true);

			// Once every entry is true, each further update also passes this scan.
			for (Map.Entry<String, Boolean> observableKeyMapEach : observableKeyMap.entrySet()) {
				if (!observableKeyMapEach.getValue()) {
					isEveryThingNotified = false;
					break;
				}
			}

			if (isEveryThingNotified) {
				// Thread name joins the observer key, organisation id and portation transaction id
				// with $$.
				PortableProcessThread portableProcessThread = new PortableProcessThread(
						observerFramedKey+"$$"+this.versionerHelperVO.getUserProfileVO().getOrgId()+"$$"+this.versionerHelperVO.getPortationTransactionId(),
						this.versionerHelperVO.getUserProfileVO().getOrgId());
				portableProcessThread.setDependentPortationExportVOList(dependentPortationExportVOList);
				portableProcessThread.setDependentPortationImportVOList(dependentPortationImportVOList);
				portableProcessThread.setLogTreeParamMap(this.logTreeParamMap);
				portableProcessThread.setLoopCount(loopCount);
				portableProcessThread.setObservable((PortableObservable) this.observable);
				portableProcessThread.setPortableExecutorService(portableExecutorService);
				portableProcessThread.setPortationExportVO(portationExportVO);
				portableProcessThread.setPortationLogger(portationLogger);
				portableProcessThread.setParentCheckInTransaction(parentCheckInTransaction);
				portableProcessThread.setObservableKey(observableKey);
				portableProcessThread.setVersionerHelperVO(versionerHelperVO);
				
				portableExecutorService.submit(portableProcessThread);

			}

		}	

	}

	public void setThreadPool(ExecutorService portableExecutorService) {
		this.portableExecutorService = portableExecutorService;		
	}

	/**
	 * Must be called for each expected observable before any can notify, or the scan may pass too
	 * early.
	 */
	public void addObservableKey(String observableFramedKey) {
		observableKeyMap.put(observableFramedKey, false);		
	}

	public void setObserverKey(String observerFramedKey) {
		this.observerFramedKey = observerFramedKey;	
	}

	public void setObservable(Observable observable) {
		this.observable = observable;		
	}

	public void setPortationExportVO(PortationExportVO portationExportVO) {
		this.portationExportVO = portationExportVO;		
	}

	public void setVersionerHelperVO(VersionerHelperVO versionerHelperVO) {
		this.versionerHelperVO = versionerHelperVO;		
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;		
	}

	public void setDependentPortationImportVOList(List<PortationImportVO> dependentPortationImportVOList) {
		this.dependentPortationImportVOList = dependentPortationImportVOList;		
	}

	public void setDependentPortationExportVOList(List<PortationExportVO> dependentPortationExportVOList) {
		this.dependentPortationExportVOList = dependentPortationExportVOList;		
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

}
