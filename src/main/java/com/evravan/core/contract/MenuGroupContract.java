/*
 * Declares menu group operations over the generic AppVO, with reads scoped by an int organization
 * id. updateUserProfile takes and returns a UserProfileVO and declares BusinessException as well
 * as AppException.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name MenuGroupContract
 * @description Calls on menu groups: save, fetch, validate and the user profile menu update.
 */
public interface MenuGroupContract {

	AppVO save(AppVO menuGroupVo) throws AppException, BusinessException;

	AppVO fetch(int menuGroupId, int organizationId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	boolean doesNameAlreadyExist(AppVO menuGroupVo) throws AppException, BusinessException;

	boolean validate(AppVO menuGroupVo) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	/**
	 * Returns a UserProfileVO; whether it is the same instance as the argument is left to the
	 * implementation.
	 */
	UserProfileVO updateUserProfile(UserProfileVO profileVO) throws AppException, BusinessException;
}
