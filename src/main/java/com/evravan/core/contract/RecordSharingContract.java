/*
 * Declares record sharing operations. Lists of RecordSharingVO are fetched by object name, group
 * type or PfmEntityVO, each together with an int organization id. saveOwnerEntry runs on a
 * Hibernate Session supplied by the caller. fetchRecordSharingForOOR and fetchRecordSharingForOOL
 * share the same AppVO parameter and the same list result type.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.core.vo.RecordSharingVO;

import java.util.List;

import org.hibernate.Session;

/**
 * @name RecordSharingContract
 * @description Calls on record sharing: sharing lists, object privileges, owner entries and save.
 */
public interface RecordSharingContract {

	boolean saveOwnerEntry(Session session, String recordGUID, int loggedUserId, String pfmObjectName) throws AppException, BusinessException;

	RecordSharingVO fetchObjectPrivilegeList(String pfmObjectName, int loggedUserId, String groupType, int organizationId) throws AppException;

	List<RecordSharingVO> fetchRecordSharingList(PfmEntityVO pfmEntityVO, String defaultedSharingObjectGUID, RecordSharingVO objectLevelPrivilege, int organizationId) throws AppException;

	List<RecordSharingVO> fetchGroupTypeList(String groupType, int organizationId) throws AppException;

	/**
	 * Declares AppException only, whereas the AppVO save also declares BusinessException.
	 */
	boolean save(List<Object> recordSharingVOObjList, RecordSharingVO recordSharingVO, String isObjectOnLeft) throws AppException;

	List<RecordSharingVO> fetchRecordSharingForOOR(AppVO appVO) throws AppException;

	/**
	 * Receives a size as an int rather than a list, together with one String value, and returns a
	 * list of Strings.
	 */
	List<String> getPrivatePrivilegeValueList(int privatePrivilegeNameListSize, String privatePrivilegeValue) throws AppException;

	List<RecordSharingVO> fetchRecordSharingForOOL(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;
}
