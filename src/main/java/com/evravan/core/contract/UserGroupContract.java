/*
 * Declares the operations of a user-group service: save and validate, fetch by example, by id and
 * organization, or by id, organization and a type string, fetch all of an organization, check
 * whether a name is taken, fill in default values, and sync the members of a group.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.UserGroupVO;

import java.util.List;

/**
 * @name UserGroupContract
 * @description Calls on user groups: save, fetch, default values, name checks and the sync of their
 *              members.
 */
public interface UserGroupContract {

	/**
	 * Save, validate and syncUser are the only operations that may also raise BusinessException.
	 */
	AppVO save(AppVO appVO) throws AppException, BusinessException;

	boolean doesNameAlreadyExists(AppVO appVO) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	UserGroupVO setDefaultValues(UserGroupVO userGroupVO) throws AppException;

	AppVO fetch(int id, int orgId, String type) throws AppException;

	void syncUser(UserGroupVO userGroupVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId) throws AppException;
}
