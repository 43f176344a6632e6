package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

/**
 * @name SSOContract
 * @description Single sign-on look-ups: the user details of a login and the application id.
 */
public interface SSOContract {

	/**
	 * Takes UPN and returns the details as one String.
	 */
	String ToGetUserdetails(String UPN) throws AppException;

	int fetchAppId(String applicationName, int orgId) throws AppException;
}
