/*
 * Routes log tree and logger reads and writes to the node that holds them. The routing methods use
 * the local AppLogTreeFactory path in any of three cases: LOG_MODE is "FILE_SERVER", no caller
 * node is given, or the caller node is this node. Otherwise they look up the caller's node info
 * and invoke the same operation on that node's "appLogTreeService" bean. The overriding methods
 * are the operations such a remote call runs, and they repeat the factory's read-modify-write
 * under a lock on the interned file name. Failures are printed, not rethrown.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.node.NodeManager;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.util.StringUtils;
import com.evravan.core.contract.AppLogTreeServiceContract;
import com.evravan.core.vo.AppLogTreeVO;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogTreeServiceImpl implements AppLogTreeServiceContract {
	
	/**
	 * Appends logJson to the tree file on the node chosen by the routing rule.
	 */
	public void initiateLogTreeContent(AppLogTreeVO appLogTreeVO, boolean hasParent, String logTreeFileName,
			String logJson, int userId, int organizationId) throws AppException {
		String callerNodeIdentifier = "";
		AppLogTreeServiceContract appLogTreeService = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		try {
			if ("FILE_SERVER".equals(BaseConstants.LOG_MODE)
					|| StringUtils.isNullOrEmpty(callerNodeIdentifier)) {
				initiateLogTree(hasParent, logTreeFileName, logJson, userId, organizationId);
			} else {
				pfmNodeInfoVO = NodeManager.getNodeInfoVO(callerNodeIdentifier);
				if (BaseConstants.NODE_ID.equals(callerNodeIdentifier)) {
					initiateLogTree(hasParent, logTreeFileName, logJson, userId, organizationId);
				} else {
					// The remote service is resolved on each call from the caller node's info and
					// node type.
					appLogTreeService = (AppLogTreeServiceContract) NodeContext.getContext(pfmNodeInfoVO,
							organizationId, pfmNodeInfoVO.getNodeType(), "appLogTreeService");
					appLogTreeService.initiateLogTree(hasParent, logTreeFileName, logJson, userId, organizationId);

				}
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	/**
	 * writes the log json into the log tree
	 * 
	 * @param hasParent
	 * @param logTreeFileName
	 * @param logJson
	 * @param userId
	 * @param organizationId
	 */
	@Override
	public void initiateLogTree(boolean hasParent, String logTreeFileName, String logJson, int userId,
			int organizationId) throws AppException {
		JSONArray jsonArray = null;
		// The interned name is the same monitor that AppLogTreeFactory's private initiateLogTree
		// and updateLogTree use, so both paths serialize on one file within this JVM.
		String copyOfFileName = new String(logTreeFileName);
		String internedFileName = copyOfFileName.intern();
		try {
			synchronized (internedFileName) {
				// With a parent the stored array is read and extended. A failed read returns "",
				// which JSONArray rejects, so the exception is printed and nothing is written.
				if (hasParent) {
					jsonArray = new JSONArray(AppLogTreeFactory.readLogTree(logTreeFileName, userId, organizationId));
				} else {
					jsonArray = new JSONArray();
				}
				jsonArray.put(new JSONObject(logJson));
				AppLogTreeFactory.writeLogTree(logTreeFileName, userId, organizationId, jsonArray.toString());
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Routes a status update the same way initiateLogTreeContent routes an append.
	 */
	public void updateLogTreeContent(String objectJsonKey, String parentObjectJsonKey, AppLogTreeVO appLogTreeVO,
			String logTreeFileName, int userId, int organizationId) throws AppException {
		String callerNodeIdentifier = "";
		AppLogTreeServiceContract appLogTreeService = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		try {
			if ("FILE_SERVER".equals(BaseConstants.LOG_MODE)
					|| StringUtils.isNullOrEmpty(callerNodeIdentifier)) {
				updateLogTree(logTreeFileName, objectJsonKey, parentObjectJsonKey, appLogTreeVO, userId, organizationId);
			} else {
				pfmNodeInfoVO = NodeManager.getNodeInfoVO(callerNodeIdentifier);
				if (BaseConstants.NODE_ID.equals(callerNodeIdentifier)) {
					updateLogTree(logTreeFileName, objectJsonKey, parentObjectJsonKey, appLogTreeVO, userId, organizationId);
				} else {
					appLogTreeService = (AppLogTreeServiceContract) NodeContext.getContext(pfmNodeInfoVO,
							organizationId,
							pfmNodeInfoVO.getNodeType(), "appLogTreeService");
					appLogTreeService.updateLogTree(logTreeFileName, objectJsonKey, parentObjectJsonKey,
							appLogTreeVO, userId, organizationId);

				}
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
}
	/**
	 * updates the status of the matching entry in the log tree
	 * 
	 * @param fileName
	 * @param objectJsonKey
	 * @param parentObjectJsonKey
	 * @param appLogTreeVO
	 * @param userId
	 * @param organizationId
	 */
	@Override
	public void updateLogTree(String fileName, String objectJsonKey, String parentObjectJsonKey,
			AppLogTreeVO appLogTreeVO, int userId, int organizationId) throws AppException {
		// Matches like AppLogTreeFactory.updateLogTree: the first entry with the object key and,
		// unless parentObjectJsonKey is empty, the same parent. The whole array is written back
		// even without a match.
		String copyOfFileName = new String(fileName);
		String internedFileName = copyOfFileName.intern();
		try {
			synchronized (internedFileName) {
				String logTreeJson = AppLogTreeFactory.readLogTree(fileName, userId, organizationId);
				JSONArray logJsonArray = new JSONArray(logTreeJson);
				JSONObject logJson;
				for (int i = 0; i < logJsonArray.length(); i++) {
					logJson = logJsonArray.getJSONObject(i);
					String jsonKey = logJson.getString("jsonKey");
					String parentJsonKey = logJson.getString("parentJsonKey");

					if (!"".equals(objectJsonKey)) {
						if (objectJsonKey.equals(jsonKey)) {

							if ("".equals(parentObjectJsonKey) || parentObjectJsonKey.equals(parentJsonKey)) {
								logJson.put("progressionStatus",
										appLogTreeVO.getProgressionStatus());
								logJson.put("status", appLogTreeVO.getStatus());
								break;
							}
						}
					}
				}
				AppLogTreeFactory.writeLogTree(fileName, userId, organizationId, logJsonArray.toString());
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Returns the tree JSON from this node or the caller node, or "" when reading fails.
	 */
	public String readLogTreeContent(String logTreeFileName, int userId, int organizationId, boolean refreshFlag, String callerNodeIdentifier) throws AppException {
		String logContent = "";
		PfmNodeInfoVO pfmNodeInfoVO = null;
		AppLogTreeServiceContract appLogTreeService = null;
		try {
			if ("FILE_SERVER".equals(BaseConstants.LOG_MODE) || StringUtils.isNullOrEmpty(callerNodeIdentifier)) {
				logContent = AppLogTreeFactory.readLogTree(logTreeFileName, userId, organizationId);
			} else {
				pfmNodeInfoVO = NodeManager.getNodeInfoVO(callerNodeIdentifier);
				if (BaseConstants.NODE_ID.equals(callerNodeIdentifier)) {
					logContent = AppLogTreeFactory.readLogTree(logTreeFileName, userId, organizationId);
				} else {
					appLogTreeService = (AppLogTreeServiceContract) NodeContext.getContext(pfmNodeInfoVO, organizationId, pfmNodeInfoVO.getNodeType(), "appLogTreeService");
					logContent = appLogTreeService.readLogTree(logTreeFileName, userId, organizationId);
				}
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return logContent;
	}
	/**
	 * returns the log tree json
	 * 
	 * @param logTreeFileName
	 * @param userId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	@Override
	public String readLogTree(String logTreeFileName, int userId, int organizationId) throws AppException {
		String logJson = "";
		try {
			// The factory overload already prints its own failures and returns "" for them.
			logJson = AppLogTreeFactory.readLogTree(logTreeFileName, userId, organizationId);
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return logJson;
	}
	/**
	 * returns log content of the logger file, read on the caller node when needed
	 * 
	 * @param loggerFileName
	 * @param loggerFilePath
	 * @param userId
	 * @param organizationId
	 * @param callerNodeIdentifier
	 * @return logContent
	 * @throws AppException 
	 * @throws IOException 
	 */
	public static String readLoggerContent(String loggerFileName, String loggerFilePath, int userId, int organizationId,
			String callerNodeIdentifier) throws AppException, IOException {
		// Starts as null, so unlike the other readers this returns null when an exception is
		// thrown before a value is assigned.
		String logContent = null;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		AppLogTreeServiceContract appLogTreeService = null;
		try {
			if ("FILE_SERVER".equals(BaseConstants.LOG_MODE)
					|| StringUtils.isNullOrEmpty(callerNodeIdentifier)) {
				logContent = AppLogTreeFactory.readLogger(loggerFileName, loggerFilePath, userId, organizationId);
			} else {
				pfmNodeInfoVO = NodeManager.getNodeInfoVO(callerNodeIdentifier);
				if (BaseConstants.NODE_ID.equals(callerNodeIdentifier)) {
					logContent = AppLogTreeFactory.readLogger(loggerFileName, loggerFilePath, userId, organizationId);
				} else {
					appLogTreeService = (AppLogTreeServiceContract) NodeContext.getContext(pfmNodeInfoVO,
							organizationId,
							pfmNodeInfoVO.getNodeType(), "appLogTreeService");
					logContent = appLogTreeService.readLogger(loggerFileName, loggerFilePath, userId, organizationId);
				}
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return logContent;
}
	/**
	 * returns log content of the logger file
	 * 
	 * @param loggerFileName
	 * @param loggerFilePath
	 * @param userId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	@Override
	public String readLogger(String loggerFileName, String loggerFilePath, int userId, int organizationId)
			throws AppException, IOException {
		// This is the call readLoggerContent makes on the caller node. It returns "" on failure.
		String logContent = "";
		try {
			logContent = AppLogTreeFactory.readLogger(loggerFileName, loggerFilePath, userId, organizationId);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return logContent;
	}
        
}
