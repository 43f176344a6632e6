/*
 * Decides whether an object's checkout should be skipped because one of its dependent objects
 * failed or was itself skipped. Objects are matched by a key made of object name, "$$" and data
 * display name. A skipped object's own key is added to the shared skipped list, so anything that
 * depends on it is skipped in turn when it is checked later.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.vo.PortationExportVO;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VersioningConsolidationErrorProcess {

	/**
	 * @param portationExportVO
	 * @param erroredObjectMap
	 * @param skippedObjectList
	 * @param checkOutErrorLogger
	 * @return boolean
	 * @throws AppException
	 */
	public boolean checkWhetherIsSkipRequiredOrNot(PortationExportVO portationExportVO, Map<String,String> erroredObjectMap,List<String> skippedObjectList, AppLogger checkOutErrorLogger) throws AppException{

		boolean isSkipRequired = false;
		PortationExportVO depObjectVO = null;
		String key = "";


		try{

			if(portationExportVO.getDependentObjectsMap() != null && portationExportVO.getDependentObjectsMap().size() > 0){

				for(Iterator<PortationExportVO> iterator = portationExportVO.getDependentObjectsMap().keySet().iterator();iterator.hasNext();){
					depObjectVO = iterator.next();
					key = new StringBuilder(String.valueOf(depObjectVO.getObjectName())).append("$$").append(depObjectVO.getObjectDataDisplayName()).toString();

					// Only the first failing dependency is acted on: the break after it means the
					// current key is added and logged once per call.
					if(erroredObjectMap.containsKey(key) || skippedObjectList.contains(key)){
						skippedObjectList.add(new StringBuilder(String.valueOf(portationExportVO.getObjectName())).append("$$").append(portationExportVO.getObjectDataDisplayName()).toString());
						isSkipRequired = true;
						// Locking on the logger keeps this line whole against other callers that
						// lock the same logger.
						synchronized(checkOutErrorLogger){   
							checkOutErrorLogger.writeLine(new StringBuilder("We are skipping ").append(portationExportVO.getObjectDisplayName()).append(": ").append(portationExportVO.getObjectDataDisplayName()).append(" checkout process as ").append(depObjectVO.getObjectDisplayName()).append(": ").append(depObjectVO.getObjectDataDisplayName()).append(" got errored").toString());
						}
						break;
					}

				}

			}

		}catch(Exception e){
			throw new AppException("VersioningConsolidationErrorProcess", "checkWhetherIsSkipRequiredOrNot", e.getMessage(), e);
		}

		return isSkipRequired;

	}

}
