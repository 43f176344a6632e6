/*
 * Declares save, fetch and validate for endpoint definitions held in AppVO, plus save and fetch
 * for an organization's AppConnectionSettingVO. fetch has four overloads, told apart only by
 * argument types: a search AppVO gives a list, an id with an organization id gives one AppVO, and
 * adding a type string gives one AppVO as well.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name AppContract
 * @description Calls on endpoint definitions and their connection settings: save, fetch and
 *              validate.
 */
public interface AppContract {

	List<AppVO> fetchAll(int orgId) throws AppException;

	List<AppVO> fetch(AppVO searchVo) throws AppException;

	AppVO fetch(int endpointId, int orgId) throws AppException;

	AppVO save(AppVO appVo) throws AppException, BusinessException;

	AppConnectionSettingVO save(AppConnectionSettingVO appConnectionSettingVO, UserProfileVO userProfileVO) throws AppException;

	/**
	 * A single int picks this overload and yields the connection setting, so it is easy to confuse
	 * with fetchAll(int), which yields endpoint AppVOs.
	 */
	AppConnectionSettingVO fetch(int orgId) throws AppException;

	AppVO fetch(int id, int orgId, String type) throws AppException;

	boolean validate(AppVO appVo) throws AppException, BusinessException;
}
