/*
 * Declares how objects are shared with responsibilities. Besides the generic AppVO calls, it
 * fetches responsibility and object detail lists as ObjectResponsibilitySharingVO. Two methods
 * each take a pair of such lists with a privilege VO and return a new list of assigned and
 * unassigned entries. The list save takes raw Objects together with a PfmEntityVO and a String
 * isObjectOnLeft.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.core.vo.ObjectResponsibilitySharingVO;

import java.util.List;

/**
 * @name ObjectResponsibilitySharingContract
 * @description Calls on the sharing of objects with responsibilities: privilege lists, assigned and
 *              unassigned objects and save.
 */
public interface ObjectResponsibilitySharingContract {

	/**
	 * This save returns an AppVO, while the list overload further down returns a boolean.
	 */
	AppVO save(AppVO appVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	ObjectResponsibilitySharingVO defaultObjectPublicPrivilege(int userId) throws AppException;

	List<ObjectResponsibilitySharingVO> fetchResponsibilitiesDetails(ObjectResponsibilitySharingVO objectPublicPrivilege) throws AppException;

	List<ObjectResponsibilitySharingVO> fetchObjectDetailList(int organizationId) throws AppException;

	ObjectResponsibilitySharingVO fetchAllPrivilegeNameListForObject(int objectId, int userId, int organizationId) throws AppException;

	/**
	 * Keyed by a String objectGUID plus organization and responsibility ids, not by the int
	 * objectId used by fetchAllPrivilegeNameListForObject.
	 */
	List<ObjectResponsibilitySharingVO> fetchSelectedObjectAgainstResponsibilityList(String objectGUID, int organizationId, int responsibilityId) throws AppException;

	List<ObjectResponsibilitySharingVO> getAssignedUnassignedObjectResponsibilityList(List<ObjectResponsibilitySharingVO> selecctedObjectAgainstResponsibilityList, List<ObjectResponsibilitySharingVO> objectResponsibilityList, ObjectResponsibilitySharingVO objectPrivilegeVO) throws AppException;

	/**
	 * Takes a List<Object>, so the element types are not checked at compile time.
	 */
	boolean save(List<Object> objectResponsibilitySharingVOObjList, ObjectResponsibilitySharingVO objectResponsibilitySharingVO, PfmEntityVO pfmEntityVO, String isObjectOnLeft) throws AppException, BusinessException;

	List<ObjectResponsibilitySharingVO> fetchObjectListWithPrivatePrivilege(int organizationId) throws AppException;

	List<ObjectResponsibilitySharingVO> getAssignedUnassignedObjectListAgainstResponsibility(List<ObjectResponsibilitySharingVO> objectListAgainstResponsibility, List<ObjectResponsibilitySharingVO> objectList, ObjectResponsibilitySharingVO objectPrivilegeVO) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;
}
