/*
 * Declares responsibility operations over the generic AppVO, scoped by an int organization id. Two
 * separate boolean checks, doesNameAlreadyExist and findNameAlreadyExist, take the same AppVO
 * type.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ResponsibilityVO;

import java.util.List;

/**
 * @name ResponsibilityContract
 * @description Calls on responsibilities: save, fetch, default values and name checks.
 */
public interface ResponsibilityContract {

	AppVO fetch(int responsibilityId, int orgId) throws AppException;

	/**
	 * The trailing String sets this overload apart from the two-int fetch.
	 */
	AppVO fetch(int id, int orgId, String type) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	boolean doesNameAlreadyExist(AppVO appVO) throws AppException, BusinessException;

	boolean findNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	/**
	 * Takes and returns a ResponsibilityVO and declares AppException only.
	 */
	ResponsibilityVO setDefaultValues(ResponsibilityVO responsibilityVO) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;
}
