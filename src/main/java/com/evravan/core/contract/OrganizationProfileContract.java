/*
 * Declares the organization profile operations and the option lists used with them. Besides save,
 * fetch and validate, five methods take no arguments and return lists of ListOptionsVO.
 * getOpenCacheKeys returns a String for a given UserProfileVO.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.ListOptionsVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name OrganizationProfileContract
 * @description Calls on the organization profile: save, fetch, validate and the lists of countries,
 *              currencies, locales, months and time zones.
 */
public interface OrganizationProfileContract {

	/**
	 * Returns a boolean, whereas OrganizationContract.save returns an AppVO.
	 */
	boolean save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int organizationId, int orgId) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	boolean doesNameAlreadyExist(AppVO appVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<ListOptionsVO> getMonths() throws AppException;

	List<ListOptionsVO> getLocales() throws AppException;

	List<ListOptionsVO> getCurrencies() throws AppException;

	List<ListOptionsVO> getTimeZones() throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	/**
	 * Unlike the two-int fetch, this one takes no organization id, only an int id and a String
	 * type.
	 */
	AppVO fetch(int id, String type) throws AppException;

	List<ListOptionsVO> getCountries() throws AppException;

	String getOpenCacheKeys(UserProfileVO userProfileVO) throws AppException;
}
