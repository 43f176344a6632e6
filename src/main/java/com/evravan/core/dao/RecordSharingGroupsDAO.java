package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.RecordSharingGroupMembersEO;
import com.evravan.core.entity.RecordSharingGroupsEO;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Shared persistence for record sharing groups. Role hierarchy lookups and deletes are left to
 * subclasses.
 */
public abstract class RecordSharingGroupsDAO {

	/**
	 * To save or update record sharing groups
	 * 
	 * @param session
	 * @param recordSharingGroupsEO
	 * @return
	 * @throws AppException
	 * @throws BusinessException
	 */
	public RecordSharingGroupsEO save(Session session,
			RecordSharingGroupsEO recordSharingGroupsEO) throws AppException,
			BusinessException {
		BusinessException businessException = new BusinessException();
		try {
			// merge returns the managed copy. The caller must use the returned instance, not the
			// argument, and flush pushes the SQL now so that failures surface here.
			recordSharingGroupsEO = (RecordSharingGroupsEO) session
					.merge(recordSharingGroupsEO);
			session.flush();
		} catch (Exception exception) {
			exception.printStackTrace();
			MessageVO messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0040");
			// getCause() may be null for some exceptions, so the exception itself is used then,
			// and its description stands in when there is no message.
			Throwable cause = exception.getCause() != null ? exception.getCause() : exception;
			messageVO.setArg1(cause.getMessage() != null ? cause.getMessage() : cause.toString());
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return recordSharingGroupsEO;
	}

	/**
	 * To save or update record sharing groups members
	 * 
	 * @param session
	 * @param recordSharingGroupMembersEO
	 * @return
	 * @throws AppException
	 */
	public RecordSharingGroupMembersEO saveRecordSharingGroupMember(
			Session session,
			RecordSharingGroupMembersEO recordSharingGroupMembersEO)
			throws AppException {
		try {
			recordSharingGroupMembersEO = (RecordSharingGroupMembersEO) session
					.merge(recordSharingGroupMembersEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroupsDAO", "save",
					exception.getMessage(), exception);
		}
		return recordSharingGroupMembersEO;
	}

	/**
	 * To fetch records sharing group
	 * 
	 * @param recordSharingGroupsId
	 * @return
	 * @throws AppException
	 */
	public RecordSharingGroupsEO fetch(int recordSharingGroupsId)
			throws AppException {
		RecordSharingGroupsEO recordSharingGroupsEO = null;
		Session session = null;
		try {
			// Always uses the session for organization 1, whatever the caller's organization is.
			session = HibernateUtils.getHibernateSession(1);
			Criteria criteria = session
					.createCriteria(RecordSharingGroupsEO.class);
			criteria.add(Restrictions.eq("recordSharingGroupsId",
					recordSharingGroupsId));
			// get(0) throws when no group has this id, and that is reported as an AppException
			// rather than returned as null.
			recordSharingGroupsEO = (RecordSharingGroupsEO) criteria.list().get(0);
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroupsDAO", "fetch",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return recordSharingGroupsEO;
	}

	/**
	 * Return user guId from user_id
	 * 
	 * @param managerId
	 * @param session
	 * @return manager guId
	 * @throws AppException
	 */
	public String getUserGuId(int managerId, Session session)
			throws AppException {
		StringBuffer query = null;
		String managerGuId = "";
		Query sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT GUID FROM ");
			query.append(" COR_USERS WHERE USER_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, managerId);
			// When the user id is unknown, an empty string is returned instead of null, so
			// dependent queries simply match no groups.
			managerGuId = (String) sqlQuery.uniqueResult();
			if (managerGuId == null) {
				managerGuId = "";
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getManagerGuId",
					exception.getMessage(), exception);
		}
		return managerGuId;
	}

	/**
	 * To get the user and superior user group members
	 * 
	 * @param managerId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getUserAndSuperiorList(int managerId,
			Session session) throws AppException {
		StringBuffer query = null;
		List<Map<String, Object>> superiorManagersList = null;
		String managerGuId = "";
		Query sqlQuery = null;
		try {
			managerGuId = getUserGuId(managerId, session);
			query = new StringBuffer();
			query.append(" SELECT RECORDSHRGRPMBR.USER_ID AS \"USER_ID\" FROM ");
			query.append(" COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" JOIN COR_RCD_SHR_GROUP_MEMBERS RECORDSHRGRPMBR ");
			query.append(" ON(RCDSHRGRP.RCD_SHR_GROUP_ID = RECORDSHRGRPMBR.RCD_SHR_GROUP_ID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" WHERE RCDSHRGRP.SOURCE_GROUP_GUID = ? ");
			query.append(" AND RCDSHRGRP.IS_ACTIVE ='Y' ");
			query.append(" AND RECORDSHRGRPMBR.IS_ACTIVE='Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, managerGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			superiorManagersList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getUserAndSuperiorList", exception.getMessage(),
					exception);
		}
		return superiorManagersList;
	}

	/**
	 * To fetch user and subordinate list
	 * 
	 * @param managerId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getUserAndSubordinateList(int managerId,
			Session session) throws AppException {
		StringBuffer query = null;
		List<Map<String, Object>> subRecordShareGrpId = null;
		String managerGuId = "";
		Query sqlQuery = null;
		try {
			managerGuId = getUserGuId(managerId, session);
			query = new StringBuffer();
			query.append(" SELECT RCDSHRGRP_USRSUB.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\"  ");
			query.append(" FROM COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGRPMBR ");
			query.append(" ON(RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGRPMBR.RCD_SHR_GROUP_ID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" JOIN COR_USERS USR ");
			query.append(" ON(RCDSHRGRPMBR.USER_ID = USR.USER_ID) ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP_USRSUB ");
			query.append(" ON(RCDSHRGRP_USRSUB.SOURCE_GROUP_GUID = USR.GUID AND ");
			query.append(" RCDSHRGRP_USRSUB.GROUP_TYPE = 'USER_AND_SUBORDINATE_USERS') ");
			query.append(" WHERE RCDSHRGRP.SOURCE_GROUP_GUID = ? ");
			query.append(" AND RCDSHRGRP.IS_ACTIVE ='Y' ");
			query.append(" AND RCDSHRGRPMBR.IS_ACTIVE='Y' ");
			query.append(" AND RCDSHRGRP_USRSUB.IS_ACTIVE='Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, managerGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			subRecordShareGrpId = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getUserAndSubordinateList", exception.getMessage(),
					exception);
		}
		return subRecordShareGrpId;
	}

	/**
	 * To get role sharing group id for role alone
	 * 
	 * @param roleId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public int getRoleAlone(int roleId, Session session) throws AppException {
		StringBuffer query = null;
		int recordShareGrpId = 0;
		Query sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT ");
			query.append(" RCDSHRGRP.RCD_SHR_GROUP_ID ");
			query.append(" FROM COR_ROLES ROL, COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" WHERE ");
			query.append(" ROL.GUID  = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE='ROLE_ALONE' ");
			query.append(" AND ROL.ROLE_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, roleId);
			// Throws when there is no ROLE_ALONE group for the role, because uniqueResult is null,
			// and also when there are several; either case is surfaced as an AppException.
			recordShareGrpId = Integer.parseInt(sqlQuery.uniqueResult()
					.toString());
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getRoleAlone",
					exception.getMessage(), exception);
		}
		return recordShareGrpId;
	}

	/**
	 * To get role and superior list
	 * 
	 * @param roleId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public abstract List<Map<String, Object>> getRoleAndSuperiorList(int roleId,
			Session session) throws AppException;

	/**
	 * To fetch role and subordinate list
	 * 
	 * @param roleId
	 * @param session
	 * @return
	 * @throws AppException
	 */
	public abstract List<Map<String, Object>> getRoleAndSubordinateList(
			int roleId, Session session) throws AppException;

	/**
	 * To fetch the sharing group type
	 * 
	 * @param session
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getRecordSharingGroupType(Session session,String guid) throws AppException {
		List<Map<String, Object>> sharingGroupTypeList = null;
		StringBuffer query = null;
		Query sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\", GROUP_TYPE AS \"GROUP_TYPE\" FROM COR_RCD_SHR_GROUPS  ");
			query.append(" WHERE source_group_guid = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, guid);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			sharingGroupTypeList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),
					"getRecordSharingGroupType", exception.getMessage(),
					exception);
		}
		return sharingGroupTypeList;
	}

	/**
	 * To delete the previous role group and superior user list
	 * 
	 * @param previousRoleId
	 * @param userId
	 * @param session
	 * @throws AppException
	 */
	public abstract void deletePreviousRoleAndSuperiorList(int previousRoleId,
			int userId, Session session) throws AppException;

	/**
	 * To delete the previous role group and subordinate list
	 * 
	 * @param previousRoleId
	 * @param userId
	 * @param session
	 * @throws AppException
	 */
	public abstract void deletePreviousRoleAndSubordinateList(int previousRoleId,
			int userId, Session session) throws AppException;
}
