/*
 * Declares sprint definition operations. Besides the generic AppVO save, fetch and validate, it
 * has a typed save that takes a SprintDefinitionVO with an org id. It also has three separate
 * boolean name checks and insertIntoValueSet, which runs on a Hibernate Session supplied by the
 * caller.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.SprintDefinitionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

import org.hibernate.Session;

/**
 * @name SprintDefinitionContract
 * @description Calls on sprint definitions: save, fetch, default values and name checks.
 */
public interface SprintDefinitionContract {

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int orgId, String name) throws AppException;

	SprintDefinitionVO setDefaultValues(SprintDefinitionVO sprintDefinitionVO) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int sprintDefinitionId, int orgId) throws AppException;

	boolean doesNameAlreadyExist(AppVO appVO) throws AppException, BusinessException;

	/**
	 * Returns a SprintDefinitionVO, whereas the AppVO overload returns an AppVO.
	 */
	SprintDefinitionVO save(SprintDefinitionVO sprintDefinitionVO, int orgId) throws AppException, BusinessException;

	boolean findNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	boolean findDisplayNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	List<AppVO> fetchAll(UserProfileVO userProfileVO) throws AppException;

	/**
	 * Takes a String sprint name plus org and user ids, returns a boolean and declares
	 * AppException only.
	 */
	boolean insertIntoValueSet(Session session, String sprintName, int orgId, int userId) throws AppException;
}
