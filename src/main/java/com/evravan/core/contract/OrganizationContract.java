/*
 * Declares organization operations over the generic AppVO. Reads take an int organization id, and
 * the two fetch overloads with int arguments differ by the trailing String.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;

import java.util.List;

/**
 * @name OrganizationContract
 * @description Calls on organizations: save, fetch and name checks.
 */
public interface OrganizationContract {

	AppVO save(AppVO organization) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	/**
	 * Takes two separate ints, organizationId and orgId, and the caller supplies both.
	 */
	AppVO fetch(int organizationId, int orgId) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	boolean doesNameAlreadyExist(AppVO organization) throws AppException, BusinessException;

	boolean validate(AppVO organization) throws AppException, BusinessException;
}
