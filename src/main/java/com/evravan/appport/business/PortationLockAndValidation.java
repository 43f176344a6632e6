/*
 * Locks or unlocks the records that take part in a portation transaction. The first overload
 * groups the export entries' GUIDs by object name and hands the grouped map to the second
 * overload. The second opens one JDBC connection for the user's org. It can record deploy/replace
 * GUIDs in COR_DEPLOYING_OBJECTS, then runs one lock update per object name with its GUIDs as a
 * quoted list, and afterwards deletes the transaction's COR_DEPLOYING_OBJECTS rows. Its finally
 * block closes the connection, adds or removes the node registry key for the transaction according
 * to deployingCriteria, and writes any stack trace to the portation log.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.dao.ObjectDataLockingDAO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class PortationLockAndValidation {
	
	// Groups the object data GUIDs by object name before locking
	public Map<String, List<String>> updateLockedForPortation(int portationTransactionId, UserProfileVO userProfileVO,
			Map<String, PortableObjectVO> objectNameVsPortableObjectVOMap,
			LinkedHashMap<PortationExportVO, Object> objectDatavsIdMap, String deployingCriteria,
			AppLogger portationLogger) throws AppException, SQLException {
		String objectName = "";
		String objectDataGuid = "";
		List<String> objectDataGuidList = null;
		Map<String, List<String>> objectDataGuidsToBeLockedMap = null;
		
		try {
			objectDataGuidsToBeLockedMap = new HashMap<>();
			// Only the keys of the export map are read. For example, keys (Item, g1), (Item, g2)
			// and (Form, g3) give {Item=[g1, g2], Form=[g3]}; a repeated GUID under one name stays
			// in its list twice.
			for (PortationExportVO vo : objectDatavsIdMap.keySet()) {
				objectName = vo.getObjectName();
				objectDataGuid  = vo.getObjectDataGUID();
				if (objectDataGuidsToBeLockedMap.containsKey(objectName)) {
					objectDataGuidsToBeLockedMap.get(objectName).add(objectDataGuid);
				} else {
					objectDataGuidList = new ArrayList<>();
					objectDataGuidList.add(objectDataGuid);
					objectDataGuidsToBeLockedMap.put(objectName, objectDataGuidList);
				}
			}
			
			// Passes null for the deploy/replace list, so this path never inserts into or deletes
			// from COR_DEPLOYING_OBJECTS. The grouped map built above is what gets returned.
			updateLockedForPortation(portationTransactionId, userProfileVO,
					objectNameVsPortableObjectVOMap, objectDataGuidsToBeLockedMap, null, deployingCriteria, portationLogger);
		} catch (AppException appException) {
			throw appException;
		} catch (SQLException sqlException) {
			throw sqlException;
		} catch (Exception exception) {
			throw new AppException("PortationLockAndValidation", "updateLockedForPortation", exception.getMessage(),
					exception);
		}
		return objectDataGuidsToBeLockedMap;
        
    }

	/**
	 * Returns the validation map it was given. deployingCriteria is passed on to each lock update.
	 * With Y the node key is added, with N it is removed, and any other value only runs the lock
	 * updates.
	 */
	@SuppressWarnings("resource")
	public Map<String, List<String>> updateLockedForPortation(int portationTransactionId, UserProfileVO userProfileVO,
			Map<String, PortableObjectVO> objectNameVsPortableObjectVOMap,
			Map<String, List<String>> objectDataGuidForPortationObjectValidationMap,
			List<List<String>> objectDataGuidForDeployReplace, String deployingCriteria, AppLogger portationLogger)
			throws AppException, SQLException {
		boolean isPortationTableLockNeeded = false;
		String exceptionStacktrace = null;
		String objectName = "";
		PortableObjectVO portableObjectVO = null;
		Connection connection = null;
		String objectDataGuidListInString = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		PortationHookerImpl portationHooker = null;

		try {
			// One connection serves the insert, every lock update and the delete, and it is closed
			// in the finally block.
			connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
			objectDataLockingDAO = new ObjectDataLockingDAO();
			portationHooker = new PortationHookerImpl();

			// Needs exactly "Y" and a non-empty deploy/replace list. The insert and the matching
			// delete both depend on this one flag, so on the success path every inserted batch is
			// deleted again.
			isPortationTableLockNeeded = "Y".equals(deployingCriteria) && objectDataGuidForDeployReplace != null
					&& !objectDataGuidForDeployReplace.isEmpty();
			// Insert Deploying Objects
			if (isPortationTableLockNeeded) {
				portationLogger.writeLine("Insertion for COR_DEPLOYING_OBJECTS initiated");
				objectDataLockingDAO.insertIntoDeployingObjects(connection, objectDataGuidForDeployReplace,
						portationTransactionId, userProfileVO);
				portationLogger.writeLine("Insert for COR_DEPLOYING_OBJECTS completed");
			}

			// Lock or Unlock the portation objects
			portationLogger.writeLine("Update for portation lock initiated");
			for (Map.Entry<String, List<String>> entry : objectDataGuidForPortationObjectValidationMap.entrySet()) {
				objectName = entry.getKey();
				// An object name that is missing from the portable object map gives null here.
				// getObjectId then throws, and the generic catch wraps that in AppException.
				portableObjectVO = objectNameVsPortableObjectVOMap.get(objectName);
				// Each GUID has its single quotes doubled before the GUIDs are joined into one
				// quoted list. For example, [a1, b'2] becomes 'a1','b''2', and an empty list
				// becomes ''.
				objectDataGuidListInString = entry.getValue().stream().map(PortationLockAndValidation::quoteLiteral)
						.collect(Collectors.joining("','", "'", "'"));
				objectDataLockingDAO.updatePortationObjectLock(connection, portableObjectVO.getObjectId(),
						portationTransactionId, objectDataGuidListInString, deployingCriteria);
			}
			portationLogger.writeLine("Update for portation lock completed");

			// Delete from COR_DEPLOYING_OBJECTS
			if (isPortationTableLockNeeded) {
				portationLogger.writeLine("Deletion for COR_DEPLOYING_OBJECTS initiated");
				objectDataLockingDAO.deleteFromDeployingObjects(connection, portationTransactionId);
				portationLogger.writeLine("Insert for COR_DEPLOYING_OBJECTS completed");
			}
			return objectDataGuidForPortationObjectValidationMap;
		} catch (AppException ape) {
			// The stack trace is kept so the finally block can write it to the portation log after
			// the node key work.
			exceptionStacktrace = ExceptionUtils.getStackTrace(ape);
			ape.printStackTrace();
			throw ape;
		} catch (Exception exception) {
			exceptionStacktrace = ExceptionUtils.getStackTrace(exception);
			exception.printStackTrace();
			throw new AppException("PortationLockAndValidation", "updateLockedForPortation", exception.getMessage(),
					exception);
		} finally {
			// The connection is closed before the node key calls, which go through
			// PfmNodeInfoHandler and NodeContext instead of this connection.
			DatabaseUtilities.close(connection, null, null);
			try {
				// Runs after success and failure alike, so a failed Y run still registers the key
				// and a failed N run still removes it.
				if ("Y".equalsIgnoreCase(deployingCriteria)) {
					portationHooker.addKeyForPortation(portationTransactionId, userProfileVO, "portationHooker",
							BaseConstants.NODE_ID);
					portationLogger.writeLine("Add Portation Key in node, Node Id: " + BaseConstants.NODE_ID
							+ ", Portation Transaction Id: " + portationTransactionId);
				} else if ("N".equalsIgnoreCase(deployingCriteria)) {
					portationHooker.removeKeyForPortation(portationTransactionId, userProfileVO, "portationHooker",
							BaseConstants.NODE_ID);
					portationLogger.writeLine("Remove Portation Key in node, Node Id: " + BaseConstants.NODE_ID
							+ ", Portation Transaction Id: " + portationTransactionId);
				}
				if (exceptionStacktrace != null) {
					// The trace is wrapped in a red font tag for display in the log.
					portationLogger.writeLine("<font color='red'>" + exceptionStacktrace + "</font>");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Doubles every single quote so the value can sit inside a single-quoted SQL literal; null
	 * stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
