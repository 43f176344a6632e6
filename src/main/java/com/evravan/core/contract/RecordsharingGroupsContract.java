/*
 * Declares record sharing group operations for users and roles. Most write steps take a Hibernate
 * Session from the caller and an AppVO, so several of them can share one session that the caller
 * manages. save appears both with and without a Session. Member VOs are built from an int user id
 * and a group id, and group ids are derived from a group type String and a list of maps.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.RecordSharingGroupMemberVO;
import com.evravan.core.vo.UserVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name RecordsharingGroupsContract
 * @description Builds and saves record sharing groups and their members for users and roles.
 */
public interface RecordsharingGroupsContract {

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	boolean createUserAndRole(Session session, AppVO appVO, String type) throws AppException, BusinessException;

	boolean createRoleSharingGroupAndMember(Session session, AppVO appVO) throws AppException, BusinessException;

	RecordSharingGroupMemberVO formRecordSharingGroupMemberVO(int userId, int groupId) throws AppException;

	List<AppVO> formUserAndSubordinateList(RecordSharingGroupMemberVO groupMemberVO, int managerId, int userId, Session session) throws AppException;

	boolean UpdateUserSharingMember(Session session, UserVO userVO) throws AppException, BusinessException;

	/**
	 * Given a group type String and a list of String-to-Object maps, returns an int.
	 */
	int getRecordSharingGroupId(String grouptype, List<Map<String, Object>> sharingGroupTypeList) throws AppException;

	void saveRecordSharingGroup(Session session, AppVO appVO) throws AppException, BusinessException;

	/**
	 * Saves a single member and returns an AppVO, while saveRecordSharingMemberList takes a list
	 * and returns nothing.
	 */
	AppVO saveRecordSharingGroupMember(Session session, AppVO appVO) throws AppException;

	void saveRecordSharingMemberList(Session session, List<AppVO> recordSharingGroupMemberList) throws AppException;

	boolean save(Session session, AppVO appVO) throws AppException, BusinessException;
}
