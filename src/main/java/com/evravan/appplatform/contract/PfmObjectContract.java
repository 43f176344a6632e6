package com.evravan.appplatform.contract;

import java.sql.SQLException;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.google.gson.JsonObject;

/**
 * @name PfmObjectContract
 * @description Looks up the definition of a platform object.
 */
public interface PfmObjectContract {

	/**
	 * Returns the object named by the request's "objectName" in the organization "orgId" (for the
	 * user "userId"), with its table and sharing table, or null when no such object is stored.
	 */
	PfmEntityVO fetchObject(JsonObject request) throws AppException, SQLException;
}
