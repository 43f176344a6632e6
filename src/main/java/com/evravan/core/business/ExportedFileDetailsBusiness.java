/*
 * Starts file exports on a background thread and reports on or stops them by an export id. Both
 * exportFile overloads reject names longer than 230 characters and generate a UUID id. They give
 * the caller's connection, statement and result set to an ExportedFileDetailsThread on a new
 * single-thread executor, then return the id at once. That id is the key the other methods use:
 * status, location and listing go to ExportedFileDetailsDAO. terminateProcess marks a pending
 * export STOPPED, drops its cache entry and appends a line to the log named from fileName and
 * startTime, which downloadLogFile can read back by name.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.StringUtils;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.dao.ExportedFileDetailsDAO;
import com.evravan.core.enumeration.JobTypeEnum;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExportedFileDetailsBusiness {

	public String exportFile(Connection conn, PreparedStatement ps, ResultSet rs, ProfileVO profileVO,
			String fileName, String title, String fileParentDir, String sourceObjectGUID, int excelMaxRowCount, int executionId)
			throws BusinessException {
		ExecutorService executor = null;
		String excelExportDetailsId = StringUtils.generateUUID();
		try {
			// A null fileName throws here; a 231-character name fails this check before any
			// executor exists, so the finally block has nothing to shut down.
			if (fileName.length() > 230) {
				MessageVO messageVO = new MessageVO();
				List<MessageVO> messageList = new ArrayList<>();
				BusinessException businessexception = new BusinessException();
				messageVO.setArg1("230");
				messageVO.setCode("APP1_0052");
				messageVO.setType(MessageType.ERROR);
				messageList.add(messageVO);
				businessexception.setMessageVOList(messageList);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessexception.setMessageVO(messageVO);
				// The error carries two messages: the list entry with code APP1_0052 and the 230
				// limit as its argument, and a general failure message.
				throw businessexception;
			}

			// Each call makes its own executor, so every export runs on a separate thread.
			executor = Executors.newSingleThreadExecutor();

			executor.execute(new ExportedFileDetailsThread(conn, ps, rs, profileVO, fileName, title,
					fileParentDir, sourceObjectGUID, excelMaxRowCount, executionId, excelExportDetailsId));

		} finally {

			if (executor != null) {
				// shutdown lets the task already submitted run to the end, and the thread stops
				// after it, so the export is not cut short here.
				executor.shutdown();
			}
		}
		// The id is returned while the export may still be running; callers poll with it.
		return excelExportDetailsId;
	}
	
	public String exportFile(Connection conn, PreparedStatement ps, ResultSet rs, ProfileVO profileVO,
			String fileName, String title, String fileParentDir, String sourceObjectGUID, int excelMaxRowCount, int executionId,String fileType,String timeStampFormat,Map<String, String> displayNameMap)
			throws BusinessException {
		ExecutorService executor = null;
		String excelExportDetailsId = StringUtils.generateUUID();
		try {
			if (fileName.length() > 230) {
				MessageVO messageVO = new MessageVO();
				List<MessageVO> messageList = new ArrayList<>();
				BusinessException businessexception = new BusinessException();
				messageVO.setArg1("230");
				messageVO.setCode("APP1_0052");
				messageVO.setType(MessageType.ERROR);
				messageList.add(messageVO);
				businessexception.setMessageVOList(messageList);
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessexception.setMessageVO(messageVO);
				throw businessexception;
			}

			executor = Executors.newSingleThreadExecutor();

			// Same flow as the shorter overload, passing fileType, timeStampFormat and
			// displayNameMap through to the thread.
			executor.execute(new ExportedFileDetailsThread(conn, ps, rs, profileVO, fileName, title,
					fileParentDir, sourceObjectGUID, excelMaxRowCount, executionId, excelExportDetailsId,fileType,timeStampFormat,displayNameMap));

		} finally {

			if (executor != null) {
				executor.shutdown();
			}
		}
		return excelExportDetailsId;
	}

	public String listAllExportStatus(ProfileVO profileVO) throws AppException {
		return new ExportedFileDetailsDAO().listAllExportStatus(profileVO);
	}

	public String downloadLogFile(String logfileName, ProfileVO profileVO) throws AppException {

		AppLogger appLogger = null;
		String logDetails = null;
		// Obtained outside the try, so a failure in getLogger propagates as is and close is not
		// attempted.
		appLogger = AppLoggerFactory.getLogger(profileVO.getOrgId(), profileVO.getLoggedUserId(), logfileName, null,
				false, false, CoreConstants.EXCEL_EXPORT_LOG_DIR);
		try {
			logDetails = appLogger.read();
		} catch (IOException | SftpException e) {
			throw new AppException(this.getClass().getName(), "downloadLogFile", e.getMessage(), e);
		} finally {
			if (appLogger != null) {
				try {
					appLogger.close();
				} catch (IOException e) {
					// An exception thrown here replaces any exception already raised by read.
					throw new AppException(this.getClass().getName(), "downloadLogFile", e.getMessage(), e);
				}
			}
		}
		return logDetails;

	}

	public Map<String, String> terminateProcess(String excelExportDetailsId, String fileName, long startTime,
			ProfileVO profileVO) throws BaseException {
		Map<String, String> statusMap = new HashMap<>();
		AppLogger appLogger = null;
		ExportedFileDetailsDAO  exportdetailsDAO= new ExportedFileDetailsDAO();
		// For org 7 and id "abc" the key is "COR_FILE_EXPORT_STATUS_7_abc".
		String key = new StringBuilder("COR_FILE_EXPORT_STATUS_").append(profileVO.getOrgId()).append("_")
				.append(excelExportDetailsId).toString();
		
		// Only pending exports are stopped; for any other state the returned map is empty.
		if (exportdetailsDAO.doesExportStatusPending(excelExportDetailsId,profileVO)) {
			if (CacheUtils.getWebCache(profileVO.getOrgId()).containsKey(key)) {
				CacheUtils.getWebCache(profileVO.getOrgId()).delete(key);
			}
			// The same endTime is stored by the DAO and returned in the map, formatted as
			// dd-MMM-yyyy HH:mm:ss.
			long endTime=System.currentTimeMillis();
			exportdetailsDAO.updateStatus(excelExportDetailsId, JobTypeEnum.STOPPED.name(),profileVO,endTime);
			statusMap.put("status", JobTypeEnum.STOPPED.name());		
			statusMap.put("endTime",  new JSONUtils(profileVO,"dd-MMM-yyyy HH:mm:ss").getAppTimeStampValue(endTime));
		    try{
		  	 	// The log name is fileName + "_" + startTime, so it must match the name the export
		  	 	// used; a null fileName becomes "null".
		  	 	appLogger = AppLoggerFactory.getLogger(profileVO.getOrgId(), profileVO.getLoggedUserId(),
		  	 			new StringBuilder(String.valueOf(fileName)).append("_").append(startTime).toString() , null, false, false, CoreConstants.EXCEL_EXPORT_LOG_DIR);
		  	 		if (appLogger != null) {		       		     
		  				appLogger.writeLine("*********** Process has been Terminated **************");
		  			}
				   }catch (IOException ex) {
					    // By this point the status is already STOPPED and the cache entry is gone;
					    // a log write failure still discards the status map.
					    throw new AppException(ex);
					} finally {
					    if (appLogger != null) {
					        try {
					            appLogger.close();
					        } catch (IOException ex) {
					            throw new AppException(ex);
					        }
					    }
					}		
				}
		// Holds "status" and "endTime" only when a pending export was stopped.
		return statusMap;
	}
	
	public String fetchExportedFileStatus(String exportDetailsId,ProfileVO profileVO) throws AppException {
		return  new ExportedFileDetailsDAO().fetchExportedFileStatus(exportDetailsId,profileVO);
	}

	public String fechExportedFileLocation(String exportDetailsId,ProfileVO profileVO) throws AppException{
		return new ExportedFileDetailsDAO().fechExportedFileLocation(exportDetailsId,profileVO);
	}
}
