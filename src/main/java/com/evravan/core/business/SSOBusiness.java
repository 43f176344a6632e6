/*
 * Thin business wrappers over SSODAO: one fetches user details for a UPN and the other fetches an
 * application id by name within an organization. Each method wraps any exception thrown inside its
 * try block in an AppException naming this class and the method.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.contract.SSOContract;
import com.evravan.core.dao.SSODAO;

public final class SSOBusiness implements SSOContract{

	@Override
	public String ToGetUserdetails(String UPN) throws AppException {
		String outputVal = "";
		SSODAO ssodao = new SSODAO();
		try {
			outputVal = ssodao.ToGetUserdetails(UPN);
		}catch(Exception e) {
			throw new AppException("SSOBusiness","ToGetUserdetails",e.getMessage(),e);
		}
		return outputVal;
	}

	@Override
	public int fetchAppId(String applicationName, int orgId) throws AppException {
		int appId = 0;
		SSODAO ssodao = null;
		try {
			ssodao = new SSODAO();
			appId = ssodao.fetchAppId(applicationName, orgId);			
		}catch(Exception exception) {
			throw new AppException("SSOBusiness","fetchAppId",exception.getMessage(),exception);
		}
		return appId;
	}
	
	

	
}
