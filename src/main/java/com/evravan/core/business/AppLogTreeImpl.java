/*
 * Serves stored log trees to readers. Given a tree file and an object key, it returns that
 * object's subtree together with the content of the subtree's first entry's log file, as one JSON
 * object {logTreeJson, primaryLogContent}. Logger files are read through AppLogTreeServiceImpl,
 * which may fetch them from another node.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.contract.AppLogTreeContract;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppLogTreeImpl implements AppLogTreeContract {
	
	/**
	 * returns the log tree entries of the given object bound with the primary log content
	 */
	@Override
	public String getAppLogTree(int orgId, int userId, String logTreeFileName, String objectJsonKey)
			throws AppException {
		String logTreeJson = "";
		String jsonKey = "";
		String parentJsonKey = "";
		JSONObject logJson = null;
		JSONObject bindedJsonObject = null;
		JSONArray logJsonArray = null;
		JSONArray dependentObjectArray = null;
		Set<String> jsonSet = null;

		try {
			logJsonArray = new JSONArray();
			bindedJsonObject = new JSONObject();
			logTreeJson = AppLogTreeFactory.readLogTree(logTreeFileName, userId, orgId);
			// An empty or unreadable tree yields null rather than an empty object.
			if (logTreeJson == null || logTreeJson.length() == 0) {
				return null;
			}
			logJsonArray = new JSONArray(logTreeJson);
			if (logJsonArray != null) {
				dependentObjectArray = new JSONArray();
				jsonSet = new HashSet<>();
				logJson = logJsonArray.getJSONObject(0);
				// checks whether primary object json key matches with root object json key
				if (!objectJsonKey.equals(logJson.getString("jsonKey"))) {
					jsonSet.add(objectJsonKey);
					// Entries are appended in creation order, so a child always follows its parent
					// and one forward pass collects the subtree. For example, take [A, B(parent
					// A), C(parent B), D(parent A)] with object B. B matches by key and C by
					// parent, while D is skipped, giving [B, C].
					for (int i = 1; i < logJsonArray.length(); i++) {
						logJson = logJsonArray.getJSONObject(i);
						jsonKey = logJson.getString("jsonKey");
						parentJsonKey = logJson.getString("parentJsonKey");
						if (jsonSet.contains(parentJsonKey) || objectJsonKey.equals(jsonKey)) {
							jsonSet.add(jsonKey);
							dependentObjectArray.put(logJson);
						}
					}

				} else {
					dependentObjectArray = logJsonArray;
				}
				// When the object key is absent the array is empty and the result is "{}".
				bindedJsonObject = bindPrimaryContentAndLogTree(orgId, userId, dependentObjectArray);
			}
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("AppLogTreeImpl", "getAppLogTree", exception.getMessage(), exception);
		}
		return bindedJsonObject.toString();
	}
	/**
	 * returns log content of the passed file name and path
	 */
	@Override
	public String getLoggerContent(int organizationId, int userId, String logFilePath, String logFileName, String nodeIdentifier) throws AppException {
		String logContent = "";
		try {
			// Cuts from the last ".log" onward, so "run.log" becomes "run".
			if (logFileName.contains(".log")) {
				logFileName = logFileName.substring(0, logFileName.lastIndexOf(".log"));
			}
			logContent = AppLogTreeServiceImpl.readLoggerContent(logFileName, logFilePath, userId, organizationId, nodeIdentifier);
		} catch (Exception exception) {
			throw new AppException("AppLogTreeImpl", "getLoggerContent", exception.getMessage(), exception);
		}
		return logContent;
	}
	/**
	 * The first array element is the primary object. Its log file is read on the node in
	 * processNodeIdentifier, and entries without that field pass an empty identifier.
	 */
	private JSONObject bindPrimaryContentAndLogTree(int organizationId, int userId, JSONArray logJsonArray)
			throws AppException {
		String primaryLogContent = "";
		JSONObject primaryObject = null;
		JSONObject bindedJsonObject = null;
		try {
			bindedJsonObject = new JSONObject();
			if (logJsonArray != null && logJsonArray.length() > 0) {
				primaryObject = logJsonArray.getJSONObject(0);
				String processNodeIdentifier = "";
				if (primaryObject.has("processNodeIdentifier")) {
					processNodeIdentifier = primaryObject.getString("processNodeIdentifier");
				}
				primaryLogContent = AppLogTreeServiceImpl.readLoggerContent(
						primaryObject.getString("logFileName"),
						primaryObject.getString("logFilePath"), userId, organizationId, processNodeIdentifier);

				bindedJsonObject.put("logTreeJson", logJsonArray);
				bindedJsonObject.put("primaryLogContent", primaryLogContent);
			}
			return bindedJsonObject;
		} catch (Exception exception) {
			throw new AppException("AppLogTreeImpl", "bindPrimaryContentAndLogTree", exception.getMessage(), exception);
		}
	}
}
