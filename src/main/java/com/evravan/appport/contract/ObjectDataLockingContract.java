package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;

import org.hibernate.Session;

/**
 * @name ObjectDataLockingContract
 * @description Edit lock of an object data row (COR_OBJ_DATA_VERSION_INFO): designers lock a row
 *              when they save it, and read its lock and version state back.
 */
public interface ObjectDataLockingContract {

	/**
	 * Locks the object data row with the given GUID for the user, inside the caller's session.
	 */
	boolean lock(Session session, String objectName, String objectDataGUID, int loggedUserId, int orgId)
			throws AppException, BusinessException;

	/**
	 * Decodes a lock code handed out for the object data row into its lock details.
	 */
	ObjectDataVersionInfoVO decryptLockCode(String objectName, String objectDataGUID, String lockCode)
			throws AppException;

	/**
	 * Returns the version and lock information of the object data row (an ObjectDataVersionInfoVO),
	 * or null when the row has none.
	 */
	AppVO getObjectVersionInfo(Session session, String objectDataGUID) throws AppException;
}
