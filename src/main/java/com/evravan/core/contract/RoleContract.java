/*
 * Declares role operations. The generic calls take AppVO and int ids. delete, checkRoleAgainstUser
 * and fetchRoleVO instead take a String role GUID with the organization id. formRoleTree returns a
 * single RoleVO for the logged user.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.RoleVO;

import java.util.List;

/**
 * @name RoleContract
 * @description Calls on roles: save, fetch, delete, the role tree and name checks.
 */
public interface RoleContract {

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	boolean doesNameAlreadyExists(RoleVO roleVO) throws AppException, BusinessException;

	boolean delete(String roleGUID, int orgId) throws AppException, BusinessException;

	/**
	 * Returns void, so its outcome reaches the caller through the declared AppException or
	 * BusinessException rather than through a return value.
	 */
	void checkRoleAgainstUser(String roleGUID, int orgId) throws AppException, BusinessException;

	RoleVO formRoleTree(int loggedUserId, int orgId) throws AppException;

	RoleVO fetchRoleVO(String roleGUID, int orgId) throws AppException;
}
