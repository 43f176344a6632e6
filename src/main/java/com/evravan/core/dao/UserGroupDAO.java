/*
 * Reads and writes user groups and the record-sharing groups linked to them by GUID, through
 * Hibernate sessions and plain JDBC. Some methods run on a session the caller supplies and leave
 * it open. Others open their own session or connection for one organization and close it before
 * returning. The two native user queries start from the group row in COR_USER_GROUPS and reach the
 * sharing group's members by matching the group's GUID to SOURCE_GROUP_GUID. Every failure is
 * rethrown as an AppException that wraps the original exception.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.RecordSharingGroupsEO;
import com.evravan.core.entity.UserGroupEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class UserGroupDAO {

	/**
	 * Merges into the caller's session and flushes at once, so the SQL runs here and constraint
	 * errors surface as an AppException. The managed copy returned by merge is what comes back,
	 * not the object passed in. The caller still owns the session and must close it.
	 */
	public AppEO save(Session session, AppEO userGroupEO, int organizationId) throws AppException {
		try {
			userGroupEO = (AppEO) session.merge(userGroupEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException("UserGroupDAO", "save", exception.getMessage(),exception);
		}
		return userGroupEO;
	}

	/**
	 * Returns true when another group already has this name, ignoring case. For example, an
	 * existing group 5 named "Sales" makes a new group (id 0) named "SALES" a duplicate. Saving
	 * group 5 itself as "sales" is not a duplicate, because its own id is excluded.
	 */
	public boolean findNameAlreadyExist(UserGroupEO userGroupEO, int organizationId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		boolean nameAlreadyExist = false;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(UserGroupEO.class);
			criteria.add(Restrictions.eq("userGroupName",userGroupEO.getUserGroupName()).ignoreCase());
			// An id of 0 marks a group not yet saved, so it has no row of its own to exclude.
			if (userGroupEO.getUserGroupId() != 0) {
				criteria.add(Restrictions.ne("userGroupId", userGroupEO.getUserGroupId()));
			}
			if (criteria.list().size() > 0) {
				nameAlreadyExist = true;
			}
		} catch (Exception exception) {
			throw new AppException("UserGroupDAO", "findNameAlreadyExist", exception.getMessage(),exception);
		} finally {
			if (session != null) {
				// Detaches any entities loaded by the query before the session it opened is
				// closed.
				session.clear();
				session.close();
			}
		}
		return nameAlreadyExist;
	}

	/**
	 * Returns null when no group has this id. uniqueResult throws if more than one row matches,
	 * which ends up as an AppException. The result is detached once the session closes.
	 */
	public AppEO fetch(int userGroupId, int organizationId) throws AppException {
		UserGroupEO userGroupEO = null;
		Session session = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(UserGroupEO.class);
			criteria.add(Restrictions.eq("userGroupId", userGroupId));
			userGroupEO = (UserGroupEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("UserGroupDAO","fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return userGroupEO;
	}

	@SuppressWarnings("unchecked")
	public List<UserGroupEO> fetchAll(int organizationId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<UserGroupEO> listUserGroupEO = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(UserGroupEO.class);
			criteria.addOrder(Order.asc("userGroupName"));
			listUserGroupEO = criteria.list();
		} catch (Exception exception) {
			throw new AppException("UserGroupDAO","fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return listUserGroupEO;
	}

	/**
	 * Uses the caller's session and returns null when no sharing group has this source GUID.
	 */
	public RecordSharingGroupsEO fetchRecordSharingGroupsDetails(Session session, String guid) throws AppException {
		RecordSharingGroupsEO recordSharingGroupsEO = null;
		Criteria criteria = null;
		try {
			criteria = session.createCriteria(RecordSharingGroupsEO.class);
			criteria.add(Restrictions.eq("sourceGroupGuid", guid));
			recordSharingGroupsEO = (RecordSharingGroupsEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchRecordSharingGroupsDetails", exception.getMessage(), exception);
		}
		return recordSharingGroupsEO;
	}

	//this sql will get users with userMembersId assigned to Group.
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> fetchAssignedUser(Session session, int userGroupId) throws AppException {
		// Each result row is a map keyed by the quoted aliases, so the keys keep their upper case.
		// The left joins mean a group with no assigned users still yields one row whose values are
		// null. RCD_SHR_GROUP_MEMBER_ID is null for an assigned user with no member row in the
		// linked sharing group. Example: group 7 has users 10 and 11, and only 10 has member row
		// 40, giving rows {10, 40} and {11, null}.
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> objectValueMapList = null;
		SQLQuery sqlQuery = null;
		int index = 0;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ASSIGN.USER_ID_S AS \"USER_ID_S\", ");
			queryStringBuffer.append(" RCDSHRGMEM.RCD_SHR_GROUP_MEMBER_ID AS \"RCD_SHR_GROUP_MEMBER_ID\" ");
			queryStringBuffer.append(" FROM COR_USER_GROUPS USRGRP ");
			queryStringBuffer.append(" LEFT JOIN COR_USER_USER_GROUP_A ASSIGN");
			queryStringBuffer.append(" ON (USRGRP.USER_GROUP_ID = ASSIGN.USER_GROUP_ID_P ) ");
			queryStringBuffer.append(" LEFT JOIN COR_RCD_SHR_GROUPS RCDSHRGRP");
			queryStringBuffer.append(" ON (USRGRP.GUID = RCDSHRGRP.SOURCE_GROUP_GUID)");
			queryStringBuffer.append(" LEFT JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGMEM");
			queryStringBuffer.append(" ON (RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGMEM.RCD_SHR_GROUP_ID");
			queryStringBuffer.append(" AND RCDSHRGMEM.USER_ID = ASSIGN.USER_ID_S)");
			queryStringBuffer.append(" WHERE USRGRP.USER_GROUP_ID = ?");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// Hibernate numbers these positional parameters from 0, unlike JDBC.
			sqlQuery.setParameter(index, userGroupId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			objectValueMapList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getPrimaryObjectAssignedValues", exception.getMessage(),exception);
		}
		return objectValueMapList;
	}

	/**
	 * Returns 0 when no sharing group has this source GUID, and uses only the first row if several
	 * match.
	 */
	public int fetchRecordSharingGroupId(String guid, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		int recordSharingGroupId = 0;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			connection = DatabaseUtilities.getDBConnection(organizationId);
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT ");
			queryStringBuffer.append(" RCD_SHR_GROUP_ID ");
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_RCD_SHR_GROUPS");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" SOURCE_GROUP_GUID = ?");
			preparedStatement = connection.prepareStatement(queryStringBuffer.toString());
			// JDBC parameters are numbered from 1.
			preparedStatement.setString(1, guid);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				recordSharingGroupId = resultSet.getInt("RCD_SHR_GROUP_ID");
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getPrimaryObjectAssignedValues", exception.getMessage(),exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException(getClass().getName(), "fetchRecordSharingGroupId", e.getMessage(), e);
			}
		}
		return recordSharingGroupId;
	}

	//this sql will get users with userMembersId unassigned to Group.
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> fetchUnassignedUsers(Session session, int userGroupId) throws AppException {
		// Lists members of the group's sharing group that are not assigned to the group. The
		// anti-join keeps a member only when the left join to COR_USER_USER_GROUP_A finds no row.
		// The inner join returns nothing if the group has no sharing group. A sharing group with
		// no members yields one row of nulls. Example: members 10 (row 40) and 12 (row 41), with
		// only user 10 assigned, give {12, 41}.
		StringBuffer queryStringBuffer = null;
		List<Map<String, Object>> objectValueMapList = null;
		SQLQuery sqlQuery = null;
		int index = 0;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" SELECT RCDSHRGMEM.USER_ID AS \"USER_ID\",  ");
			queryStringBuffer.append(" RCDSHRGMEM.RCD_SHR_GROUP_MEMBER_ID AS \"RCD_SHR_GROUP_MEMBER_ID\" ");
			queryStringBuffer.append(" FROM COR_USER_GROUPS USRGRP ");
			queryStringBuffer.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP");
			queryStringBuffer.append(" ON ( USRGRP.GUID = RCDSHRGRP.SOURCE_GROUP_GUID) ");
			queryStringBuffer.append(" LEFT JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGMEM");
			queryStringBuffer.append(" ON(RCDSHRGMEM.RCD_SHR_GROUP_ID = RCDSHRGRP.RCD_SHR_GROUP_ID)");
			queryStringBuffer.append(" LEFT JOIN COR_USER_USER_GROUP_A ASSIGN");
			queryStringBuffer.append(" ON (RCDSHRGMEM.USER_ID     = ASSIGN.USER_ID_S");
			queryStringBuffer.append(" AND ASSIGN.USER_GROUP_ID_P = ?)");
			queryStringBuffer.append(" WHERE ASSIGN.USER_ID_S  IS NULL");
			queryStringBuffer.append(" AND USRGRP.USER_GROUP_ID = ? ");
			sqlQuery = session.createSQLQuery(queryStringBuffer.toString());
			// The same group id fills both placeholders: first the assignment join, then the WHERE
			// clause.
			sqlQuery.setParameter(index, userGroupId);
					index++;
			sqlQuery.setParameter(index, userGroupId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			objectValueMapList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(),"getPrimaryObjectAssignedValues", exception.getMessage(), exception);
		}
		return objectValueMapList;
	}

	/**
	 * Deletes a member row only when both the user id and the member id match the same row. A
	 * mismatched pair deletes nothing and raises no error. The method uses its own connection for
	 * the organization.
	 */
	public void deleteFromMembers(int userId, int recordSharingMemberid, int organizationId) throws AppException {
		StringBuffer queryStringBuffer = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		int index = 0;
		try {
			queryStringBuffer = new StringBuffer();
			queryStringBuffer.append(" DELETE ");
			queryStringBuffer.append("FROM ");
			queryStringBuffer.append(" COR_RCD_SHR_GROUP_MEMBERS ");
			queryStringBuffer.append("WHERE ");
			queryStringBuffer.append(" USER_ID = ? ");
			queryStringBuffer.append("AND ");
			queryStringBuffer.append(" RCD_SHR_GROUP_MEMBER_ID = ?");
			connection = DatabaseUtilities.getDBConnection(organizationId);
			preparedStatement = connection.prepareStatement(queryStringBuffer.toString());
			// The pre-increment makes these parameters 1 and 2, as JDBC requires.
			preparedStatement.setInt(++index, userId);
			preparedStatement.setInt(++index, recordSharingMemberid);
			preparedStatement.execute();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getPrimaryObjectAssignedValues", exception.getMessage(),exception);
		} finally {
			if (connection != null) {
				try {
					DatabaseUtilities.close(connection, null, null);
					preparedStatement.close();
				} catch (Exception exception) {
					throw new AppException(getClass().getName(), "getPrimaryObjectAssignedValues", exception.getMessage(), exception);
				}
			}
		}
	}
}
