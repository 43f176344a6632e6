/*
 * Records and updates a per-process tree of log entries, stored as a JSON array in a log tree
 * file, and reads log tree and logger content back. initiate and updateStatus build keys of the
 * form orgId_type_id. They name the file after the caller's key, or after the process's own key
 * when there is no caller, and then read, modify and write it under a lock on the interned file
 * name. getAppLogTree picks the storage: an SFTP or SMB file server in mode "D", otherwise a local
 * DataLogTree. The public read and write helpers close the tree in finally and print failures
 * rather than rethrow them.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.contract.AppLogTree;
import com.evravan.core.vo.AppLogTreeVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppLogTreeFactory {

	/**
	 * Appends one entry for the process to the tree named by the caller key, so every process
	 * started under the same caller lands in one file; the last caller key becomes the entry's
	 * parent. Any exception, including a missing appLogTreeVO in the map, is printed to standard
	 * output and not rethrown.
	 */
	public static void initiate(Map<String, Object> logTreeParamMap) throws AppException {

		int orgId = 0;
		int userId = 0;
		boolean hasParent = false;

		String jsonKey = "";
		String parentJsonKey = "";
		String cacheKey = "";
		JSONObject logJson = null;
		AppLogTreeVO appLogTreeVO = null;

		try {

			appLogTreeVO = (AppLogTreeVO) logTreeParamMap.get("appLogTreeVO");
			orgId = appLogTreeVO.getOrgId();
			userId = appLogTreeVO.getLoggedUserId();

			jsonKey = frameJsonKey(orgId, appLogTreeVO.getProcessId(), appLogTreeVO.getProcessType());
			parentJsonKey = frameJsonKey(orgId, appLogTreeVO.getLastCallerProcessId(),
					appLogTreeVO.getLastCallerProcessType());
			cacheKey = frameJsonKey(orgId, appLogTreeVO.getCallerProcessId(), appLogTreeVO.getCallerProcessType());

			// frameJsonKey returns "" when the caller id or type is absent, so the process becomes
			// its own root and names the file; e.g. orgId 5, type "JOB", id "12" gives "5_JOB_12".
			if (cacheKey == null || cacheKey.equals("")) {
				cacheKey = cacheKey + jsonKey;
			}

			// The keys must be on the VO before frameLogJson runs, since it copies them from
			// there.
			appLogTreeVO.setJsonKey(jsonKey);
			appLogTreeVO.setParentJsonKey(parentJsonKey);

			logJson = frameLogJson(appLogTreeVO);

			appLogTreeVO.setJsonValue(logJson.toString());

			// With a last caller the entry is appended to the existing tree; without one a new
			// one-entry array replaces the file's content.
			if (!"".equals(parentJsonKey)) {
				hasParent = true;
			}

			initiateLogTree(hasParent, orgId, userId, cacheKey, logJson.toString());

		} catch (Exception exception) {
			System.out.println("Class : AppLogTreeFactory, Method : initiate, Object jsonKey : " + jsonKey
					+ ", Exception : " + exception.getMessage() + ", Cause : " + exception.getCause());
		}
	}

	/**
	 * Builds the keys as initiate does, but takes the org id from userProfileVO, so both VOs must
	 * be in the map.
	 */
	public static void updateStatus(Map<String, Object> logTreeParamMap) throws AppException {

		String jsonKey = "";
		String parentJsonKey = "";
		String cacheKey = "";
		AppLogTreeVO appLogTreeVO = null;
		UserProfileVO userProfileVO = null;

		try {

			appLogTreeVO = (AppLogTreeVO) logTreeParamMap.get("appLogTreeVO");
			userProfileVO = (UserProfileVO) logTreeParamMap.get("userProfileVO");

			jsonKey = frameJsonKey(userProfileVO.getOrgId(), appLogTreeVO.getProcessId(),
					appLogTreeVO.getProcessType());
			parentJsonKey = frameJsonKey(userProfileVO.getOrgId(), appLogTreeVO.getLastCallerProcessId(),
					appLogTreeVO.getLastCallerProcessType());
			cacheKey = frameJsonKey(userProfileVO.getOrgId(), appLogTreeVO.getCallerProcessId(),
					appLogTreeVO.getCallerProcessType());

			if (cacheKey == null || cacheKey.equals("")) {
				cacheKey = cacheKey + jsonKey;
			}

			updateLogTree(cacheKey, jsonKey, parentJsonKey, appLogTreeVO, userProfileVO);

		} catch (Exception exception) {
			System.out.println("Class : AppLogTreeFactory, Method : updateStatus, Object jsonKey : " + jsonKey
					+ ", Exception : " + exception.getMessage() + ", Cause : " + exception.getCause());
		}
	}

	/**
	 * Locking on the interned copy gives every thread in this JVM that uses the same file name one
	 * shared monitor, so a read, append and write on one file never interleave;
	 * AppLogTreeServiceImpl locks on the same interned names.
	 */
	private static void initiateLogTree(boolean hasParent, int orgId, int userId, String fileName, String logJson) throws Exception {
		JSONArray jsonArray = null;
		String copyOfFileName = new String(fileName);
		String internedFileName = copyOfFileName.intern();
		synchronized (internedFileName) {
			if (hasParent) {
				jsonArray = new JSONArray(readLogTree(orgId, userId, fileName));
			} else {
				jsonArray = new JSONArray();
			}
			jsonArray.put(new JSONObject(logJson));
			writeLogTree(fileName, userId, orgId, jsonArray.toString());
		}
	}

	/**
	 * Updates the first entry whose jsonKey equals objectJsonKey and whose parent matches, or the
	 * first key match when parentObjectJsonKey is empty. An empty objectJsonKey changes nothing,
	 * and the array is written back even when no entry matches.
	 */
	private static void updateLogTree(String fileName, String objectJsonKey, String parentObjectJsonKey,
			AppLogTreeVO appLogTreeVO, UserProfileVO userProfileVO) throws Exception {
		int orgId = userProfileVO.getOrgId();
		int userId = userProfileVO.getLoggedUserId();
		String copyOfFileName = new String(fileName);
		String internedFileName = copyOfFileName.intern();
		synchronized (internedFileName) {
			String logTreeJson = readLogTree(orgId, userId, fileName);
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
							// break stops at the first match, so a later duplicate entry keeps its
							// old status.
							break;
						}
					}
				}
			}
			writeLogTree(fileName, userId, orgId, logJsonArray.toString());
		}
	}

	/**
	 * Unlike the public overload (fileName, userId, orgId), this one takes orgId first and lets
	 * failures propagate to initiate or updateStatus, whose catch prints them.
	 */
	private static String readLogTree(int orgId, int userId, String fileName) throws AppException {
		String logJson = "";
		AppLogTree appLogTree = null;
		try {
			appLogTree = getAppLogTree(fileName, userId, orgId, false);
			logJson = appLogTree.read();
		} finally {
			if (appLogTree != null) {
				appLogTree.close();
			}
		}
		return logJson;
	}

	// constructs json key of log object based on its type and id
	// JSON key should have organization id, type of process and process id as delimiter separated values.
	private static String frameJsonKey(int orgId, String id, String type) throws AppException {

		// Returns "" unless id is non-empty and not "0" and type is non-empty; e.g. id "0" yields
		// no key, so no parent is recorded.
		String jsonKey = "";

		try {
			if (id != null && !id.equals("") && !id.equals("0")) {

				if (type != null && !type.equals("")) {
					jsonKey = orgId + "_" + type + "_" + id;
				}
			}
		} catch (Exception exception) {
			throw new AppException("AppLogTreeFactory", "frameJsonKey", exception.getMessage(), exception);
		}
		return jsonKey;
	}

	/**
	 * status starts empty and is set by updateStatus; processNodeIdentifier records this node so
	 * AppLogTreeImpl can read the primary log from where it was written.
	 */
	private static JSONObject frameLogJson(AppLogTreeVO appLogTreeVO) throws AppException {
		JSONObject logJson = null;

		try {
			logJson = new JSONObject();
			logJson.put("jsonKey", appLogTreeVO.getJsonKey());
			logJson.put("processId", appLogTreeVO.getProcessId());
			logJson.put("parentJsonKey", appLogTreeVO.getParentJsonKey());
			logJson.put("logTitle", appLogTreeVO.getLogTitle());
			logJson.put("logDescription", appLogTreeVO.getLogDescription());
			logJson.put("logFilePath", appLogTreeVO.getLogFilePath());
			logJson.put("logFileName", appLogTreeVO.getLogFileName());
			logJson.put("progressionStatus", appLogTreeVO.getProgressionStatus());
			logJson.put("status", "");
			logJson.put("processNodeIdentifier", BaseConstants.NODE_ID);

		} catch (Exception exception) {
			throw new AppException("AppLogTreeFactory", "frameLogJson", exception.getMessage(), exception);
		}
		return logJson;
	}
	
	/**
	 * Returns null after printing the error when the storage cannot be built, so callers must
	 * check. Writes pass refreshFlag true, reads false.
	 */
	public static AppLogTree getAppLogTree(String logTreeFileName, int userId, int organizationId, boolean refreshFlag) throws AppException {
		AppLogTree appLogTree = null;
		try {
			if ("D".equals(BaseConstants.MODE)) {
				PfmNodeInfoVO nodeInfo = NodeContext.getFileServerNodeInfoVO(organizationId, userId);
				// The file server node for the org and user decides the protocol: SMB when
				// entity13 is "WINDOWS" in any letter case, SFTP otherwise.
				if (!"WINDOWS".equalsIgnoreCase(nodeInfo.getEntity13())) {
					appLogTree = new RemoteDataSFTPLogTree(organizationId, userId, logTreeFileName, refreshFlag);
				} else {
					appLogTree = new RemoteDataSMBLogTree(organizationId, userId, logTreeFileName, refreshFlag);
				}
			} else {
				appLogTree = new DataLogTree(logTreeFileName, refreshFlag);
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return appLogTree;
	}
	/**
	 * writes the log tree json
	 * 
	 * @param logTreeFileName
	 * @param userId
	 * @param organizationId
	 * @param logTreeJson
	 */
	public static void writeLogTree(String logTreeFileName, int userId, int organizationId, String logTreeJson) throws AppException {
		// Write failures are printed and swallowed, so callers cannot tell whether the tree was
		// stored.
		AppLogTree appLogTree = null;
		try {
			appLogTree = getAppLogTree(logTreeFileName, userId, organizationId, true);
			if (appLogTree != null) {
				appLogTree.write(logTreeJson);
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (appLogTree != null) {
				appLogTree.close();
			}
		}
	}

	/**
	 * returns logTreeContent
	 * 
	 * @param logTreeFileName
	 * @param userId
	 * @param organizationId
	 * @return
	 * @throws AppException
	 */
	public static String readLogTree(String logTreeFileName, int userId, int organizationId) throws AppException {
		String logJson = "";
		AppLogTree appLogTree = null;
		try {
			appLogTree = getAppLogTree(logTreeFileName, userId, organizationId, false);
			if (appLogTree != null) {
				logJson = appLogTree.read();
			}
		} catch (AppException exception) {
			exception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (appLogTree != null) {
				appLogTree.close();
			}
		}
		return logJson;
	}
	
	/**
	 * Returns "" when no logger is found or reading fails.
	 */
	public static String readLogger(String loggerFileName, String loggerFilePath, int userId, int organizationId) throws IOException {
		String logContent = "";
		AppLogger appLogger = null;
		try {
			appLogger = AppLoggerFactory.getLogger(organizationId, userId, loggerFileName, null, false, false, loggerFilePath);
			if (appLogger != null) {
				logContent = appLogger.read();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (appLogger != null) {
				appLogger.close();
			}
		}
		return logContent;
	}
}
