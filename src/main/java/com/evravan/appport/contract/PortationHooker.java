package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.Map;

/**
 * @name PortationHooker
 * @description Hook a node exposes (bean "portationHooker") so that a portation running on another
 *              node can work on this node's object data locks, inside the session registered under
 *              the portation's transaction id, and keep the list of running portations.
 */
public interface PortationHooker {

	/**
	 * Releases the lock of one object data version info row after its import or check-in.
	 */
	boolean releaseObjectDataLock(int objectDataVersionInfoId, String transactionId,
			PortationExportVO portationExportVO, UserProfileVO userProfileVO, Map<String, Object> portationParamMap)
			throws AppException;

	/**
	 * Reads the version info of an object data row through the transaction's session.
	 */
	ObjectDataVersionInfoVO getObjectDataVersionInfoVO(int orgId, String transactionId, String objectName,
			String objectDataGuid) throws AppException;

	/**
	 * Records on this node that the portation with the given key is running.
	 */
	void addKeyForPortation(String portationTransactionKeyInNode) throws AppException;

	/**
	 * Removes the running-portation key from this node.
	 */
	void removeKeyForPortation(String portationTransactionKeyInNode) throws AppException;

	/**
	 * Tells whether this node still holds the running-portation key.
	 */
	boolean isPortationKeyAvailableInNodes(String portationTransactionKeyInNode) throws AppException;
}
