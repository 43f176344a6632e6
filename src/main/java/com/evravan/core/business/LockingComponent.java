/*
 * Fetches locking details for one object record as a JSON string. It passes the record id, object
 * name, and the org and logged-in user from the profile to LockingComponentDAO.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.dao.LockingComponentDAO;
import com.evravan.core.vo.UserProfileVO;

public final class LockingComponent {

	public String fetchLockingComponentDetails(int objectDataId, String pfmObjectName, UserProfileVO userProfileVO)
			throws AppException {
		LockingComponentDAO lockingComponentDAO = null;
		String returnJson = "";
		try {
			lockingComponentDAO = new LockingComponentDAO();
			// A null profile fails here, and the resulting exception is wrapped as an
			// AppException.
			returnJson = lockingComponentDAO.fetchLockingComponentDetails(objectDataId, pfmObjectName,
					userProfileVO.getOrgId(), userProfileVO.getLoggedUserId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			throw new AppException("LockingComponent", "fetchLockingComponentDetails", e.getMessage(), e);
		}
		return returnJson;
	}

}
