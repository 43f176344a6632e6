/*
 * Declares single sign-on definition operations. save exists both in a typed SSODefinitionVO form
 * and in a generic AppVO form. ssoPublisherDeployment takes a UserProfileVO and an
 * OrganizationProfileVO and returns a boolean.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.SSODefinitionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name SSODefinitionContract
 * @description Calls on single sign-on provider definitions: save, fetch, validate and deployment
 *              of the security context.
 */
public interface SSODefinitionContract {

	SSODefinitionVO save(SSODefinitionVO ssoDefinitionVo) throws AppException, BusinessException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int ssoSetupId, int organizationId) throws AppException;

	/**
	 * Takes organizationId first and ssoSetupId second, the reverse of the two-int fetch above, so
	 * check the argument order at each call.
	 */
	AppVO fetch(int organizationId, int ssoSetupId, String accessMethodInd) throws AppException;

	boolean doesNameAlreadyExist(AppVO ssoDefinitionVO) throws AppException, BusinessException;

	boolean validate(AppVO ssoDefinitionVO) throws AppException, BusinessException;

	boolean ssoPublisherDeployment(UserProfileVO userProfileVO, OrganizationProfileVO organizationProfileVO) throws AppException;
}
