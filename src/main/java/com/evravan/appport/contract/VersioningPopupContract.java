package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * @name VersioningPopupContract
 * @description Look-up lists shown by the versioning screens.
 */
public interface VersioningPopupContract {

	/**
	 * Returns the application connections matching the pop-up parameters (endpoint, sprint,
	 * connection name).
	 */
	List<Map<String, Object>> getAppConnectionPopUp(Object[] params, int loggedUserId, int organizationId)
			throws AppException;
}
