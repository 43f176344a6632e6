/*
 * Streams rows, each a map from name to value, one at a time over data that subclasses load in
 * pages. next() serves rows from the current page in dataList. When that page is used up it resets
 * currentIndex, increments listIndex and asks getNextList for the next page. The remaining fields
 * carry execution context and counters that are stored and exposed for subclasses and callers.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.ParameterVO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class AppIterator implements Serializable {
 private static final long serialVersionUID = 894442994885048876L;
 protected int loggedUserId;
 protected int organizationId;
 protected int executionId;
 protected int objectDataId;
 protected int count;
 /**
  * Position of the next row to return within dataList. Setting it, or setting listIndex,
  * repositions the cursor.
  */
 protected int currentIndex = 0;
 protected int listIndex;
 protected int maxListSize;
 protected int numberOfFiles;
 protected List<Map<String,Object>> dataList;
 
 /**
  * Receives the already incremented page index. Returning null or an empty list tells next() that
  * no more rows are available.
  */
 protected abstract List<Map<String, Object>> getNextList(int listIndex) throws AppException;
 
 public abstract Map<String, ParameterVO> getObjectStructure() throws AppException;
 
 /**
  * With listIndex 0 and no list loaded, the first call loads page 1. If that page holds two rows,
  * the first two calls return rows 0 and 1. The third call finds currentIndex 2 equal to the size
  * and loads page 2.
  */
 public Map<String, Object> next() throws AppException {
	 Map<String,Object> data=null;
	 try{
		 if (dataList != null && dataList.size() > 0 && currentIndex < dataList.size()) {
			data = dataList.get(currentIndex++);
	        } else {
	            currentIndex = 0;
	            // An empty page ends iteration even if later pages hold data. Each further call
	            // after the end still advances listIndex and requests another page.
	            dataList = getNextList(++listIndex);
	            if (dataList != null && dataList.size() > 0 && currentIndex < dataList.size()) {
	            	data = dataList.get(currentIndex++);
	            
	            } else {
	            	// A null result is the end-of-data signal for the caller.
	            	data=null;
	            }
	            
	        }
	 }catch (AppException appException) {
		 throw appException;
	 }  catch (Exception exception) {
		 exception.printStackTrace();
		 throw new AppException(this.getClass().getName(), "next", exception.getMessage(), exception);
	 }
	 return data;
 }
 public int getLoggedUserId() {
	 return loggedUserId;
 }
 public void setLoggedUserId(int loggedUserId) {
	 this.loggedUserId = loggedUserId;
 }
 public int getOrganizationId() {
	 return organizationId;
 }
 public void setOrganizationId(int organizationId) {
	 this.organizationId = organizationId;
 }
 public int getExecutionId() {
	 return executionId;
 }
 public void setExecutionId(int executionId) {
	 this.executionId = executionId;
 }
 public int getObjectDataId() {
	 return objectDataId;
 }
 public void setObjectDataId(int objectDataId) {
	 this.objectDataId = objectDataId;
 }
 public int getCount() {
	 return count;
 }
 public int getCurrentIndex() {
	 return currentIndex;
 }
 public int getListIndex() {
	 return listIndex;
 }
 public int getMaxListSize() {
	 return maxListSize;
 }
 public void setMaxListSize(int maxListSize) {
 	this.maxListSize = maxListSize;
 }
 public List<Map<String, Object>> getDataList() {
  return dataList;
 }
 public void setDataList(List<Map<String, Object>> dataList) {
  this.dataList = dataList;
 }
 public void setCount(int count) {
  this.count = count;
 }
 public void setCurrentIndex(int currentIndex) {
  this.currentIndex = currentIndex;
 }
 public void setListIndex(int listIndex) {
  this.listIndex = listIndex;
 }
 
 public int getNumberOfFiles() {
  return numberOfFiles;
 }
 public void setNumberOfFiles(int numberOfFiles) {
  this.numberOfFiles = numberOfFiles;
 }
}
