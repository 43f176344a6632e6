/*
 * Declares the calls on assignment objects carried in AppVO and AssignmentObjectVO within an
 * organization. save has a Session overload, and fetch has four overloads told apart by argument
 * types: a UserProfileVO gives an AssignmentObjectVO list, an AppVO gives an AppVO list, an id
 * with an organization id gives one AppVO, and adding a type string gives one AppVO as well.
 * getPfmObjectList and getPfmFieldList take an untyped Object array and return lists of
 * String-keyed maps.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name AssignmentObjectContract
 * @description Calls on assignment objects: save, fetch, delete, validate and list the platform
 *              objects and fields.
 */
public interface AssignmentObjectContract {

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO save(Session appSession, AppVO appVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	/**
	 * Takes both an object name and a display name with the organization id.
	 */
	boolean doesNameAlreadyExists(String objectName, String displayName, int organizationId) throws AppException, BusinessException;

	boolean delete(AppVO appVO) throws AppException;

	List<AssignmentObjectVO> fetch(UserProfileVO userProfileVO) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	AppVO fetch(int assignmentId, int organizationId) throws AppException;

	/**
	 * The Object[] argument carries no types, so the order and kinds of its elements must match
	 * what the implementation reads.
	 */
	List<Map<String, Object>> getPfmObjectList(Object[] params) throws AppException;

	List<Map<String, Object>> getPfmFieldList(Object[] params) throws AppException;

	AssignmentObjectVO setDefaultValues(AssignmentObjectVO assginmentObjectVO, int orgId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;
}
