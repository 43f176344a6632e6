/*
 * Declares the operations an implementation must give for application connections, addressed
 * either by connection id and organization id or by AppVO and AppConnectionVO objects. Several
 * methods have overloads that take a Hibernate Session from the caller, so that work can share the
 * caller's session, beside overloads that take only ids or value objects. establishConnection
 * returns a plain Object, so a caller that needs a concrete connection type has to cast it. Every
 * method declares AppException, and BusinessException is also declared on the save, validate,
 * name-check and connect calls and on the session-based fetch.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name AppConnectionContract
 * @description Calls on an application connection (database, e-mail, version control, search and
 *              other endpoints): save, fetch, validate and open a connection.
 */
public interface AppConnectionContract {

	AppVO fetch(int appConnectionId, int orgId, String endpointName) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	boolean doesNameAlreadyExist(AppConnectionVO appConnectionVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean isValidConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException;

	AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException;

	Object establishConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException;

	int fetchDataMart(int appConnectionId, int organizationId) throws AppException;

	/**
	 * The establishConnection overloads differ in how the connection is given: by id with a user
	 * profile, by value object with or without a user profile, with an explicit connection
	 * setting, or by id with an organization id further below.
	 */
	Object establishConnection(int appConnectionId, UserProfileVO userProfileVO) throws AppException, BusinessException;

	Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO) throws AppException, BusinessException;

	Object establishConnection(AppConnectionVO appConnectionVO, AppConnectionSettingVO appConnectionSettingVO, UserProfileVO userProfileVO) throws AppException, BusinessException;

	/**
	 * Unlike the other fetch overloads, this one takes an app component id and a caller session
	 * and returns a String-keyed map.
	 */
	Map<String, Object> fetch(Session session, int appComponentId, UserProfileVO userProfileVO) throws AppException, BusinessException;

	AppVO fetch(int appConnectionId, int orgId) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	Object establishConnection(int appConnectionId, int orgId) throws AppException, BusinessException;

	boolean validate(AppConnectionVO appConnectionVO, Session session) throws AppException, BusinessException;

	/**
	 * Reads through the caller's session and returns a map of strings, where doesNameAlreadyExist
	 * returns a boolean.
	 */
	Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session) throws AppException;

	AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException;

	AppConnectionVO save(AppConnectionVO appConnectionVO, Session session) throws AppException, BusinessException;
}
