/*
 * Declares object privilege operations. The generic calls exchange AppVO, while setDefaultValues
 * and doesNameAlreadyExist take the concrete ObjectPrivilegeVO. Reads are scoped by an int
 * organization id.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ObjectPrivilegeVO;

import java.util.List;

/**
 * @name ObjectPrivilegeContract
 * @description Calls on object privileges: save, fetch, default values and name checks.
 */
public interface ObjectPrivilegeContract {

	/**
	 * Takes and returns an ObjectPrivilegeVO and declares AppException only, unlike save and
	 * validate.
	 */
	ObjectPrivilegeVO setDefaultValues(ObjectPrivilegeVO d_objectVO) throws AppException;

	AppVO save(AppVO d_AppVO) throws AppException, BusinessException;

	boolean validate(AppVO d_AppVO) throws AppException, BusinessException;

	boolean doesNameAlreadyExist(ObjectPrivilegeVO d_objectPrivilegeVO) throws AppException, BusinessException;

	AppVO fetch(int d_objectPrivilegeId, int organizationId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	/**
	 * The String third parameter sets this overload apart from the two-int fetch above.
	 */
	AppVO fetch(int d_objectId, int organizationId, String d_objectName) throws AppException;

	List<AppVO> fetch(AppVO d_objectPrivilegeVO) throws AppException;
}
