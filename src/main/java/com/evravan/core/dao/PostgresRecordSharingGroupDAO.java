/*
 * Runs native PostgreSQL queries through a Hibernate session to find record sharing groups tied to
 * the role hierarchy in COR_ROLES, and to remove one user's memberships in those groups. Each
 * method builds a recursive CTE from a starting role and joins the roles it reaches to
 * COR_RCD_SHR_GROUPS by GUID and a fixed GROUP_TYPE. It then either returns the group rows or
 * deletes the matching COR_RCD_SHR_GROUP_MEMBERS rows. Each lookup shares its CTE shape with one
 * delete, so a change to one hierarchy walk should be mirrored in its counterpart.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class PostgresRecordSharingGroupDAO extends RecordSharingGroupsDAO {
	/**
	 * This method is used to get role and its superior id.
	 * 
	 * @param roleId  (int).
	 * @param session (Session).
	 * @return Role and Superior Group List (List<Map<String, Object>>).
	 * @throws AppException
	 */
	@Override
	public List<Map<String, Object>> getRoleAndSuperiorList(int roleId, Session session) throws AppException {
		// list() returns a raw List, so the unchecked assignment is suppressed here.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> sharingGroupIdList = null;
		StringBuffer query = null;
		Query sqlQuery = null;

		try {
			query = new StringBuffer();
			// Starting from the given role, each recursive step adds roles whose SUPERIOR_ROLE_ID
			// is a role already found, so the walk goes down the hierarchy. Role 5 with child 7
			// and grandchild 9 yields {5, 7, 9}, and recursion ends when a step finds no new
			// child.
			query.append(" WITH RECURSIVE IM_MAN AS ");
			query.append(" (SELECT ROLE_ID,ROLE_NAME,GUID FROM COR_ROLES WHERE role_id= ? ");
			query.append(" UNION ALL ");
			query.append(" SELECT ROL.ROLE_ID, ROL.ROLE_NAME,ROL.GUID  FROM COR_ROLES ROL ");
			query.append(" INNER JOIN IM_MAN st ON(st.ROLE_ID =rol.SUPERIOR_ROLE_ID ) )");
			// The aliases are double-quoted so PostgreSQL keeps them upper case.
			// ALIAS_TO_ENTITY_MAP then keys each row map by "RCD_SHR_GROUP_ID" and "ROLE_ID".
			query.append(
					" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\",ROL.ROLE_ID AS \"ROLE_ID\" FROM IM_MAN ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE   = 'ROLE_AND_SUPERIOR_ROLES') ");

			sqlQuery = session.createSQLQuery(query.toString());
			// Positional parameters here are zero-based, so index 0 binds the single ? in the CTE
			// anchor.
			sqlQuery.setParameter(0, Integer.valueOf(roleId));
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			sharingGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getRoleAndSuperiorList", exception.getMessage(),
					exception);
		}
		return sharingGroupIdList;
	}

	/**
	 * This method is used to get role and its subordinate id.
	 * 
	 * @param roleId  (int).
	 * @param session (Session).
	 * @return Role and Subordinate Group List (List<Map<String, Object>>).
	 * @throws AppException.
	 */
	@Override
	public List<Map<String, Object>> getRoleAndSubordinateList(int roleId, Session session) throws AppException {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> sharingGroupIdList = null;
		StringBuffer query = null;
		Query sqlQuery = null;

		try {
			query = new StringBuffer();
			// Here the walk goes up: each step adds the role whose ROLE_ID is the SUPERIOR_ROLE_ID
			// of a role already found. Starting at 9, whose superior is 7, whose superior is 5, it
			// yields {9, 7, 5} and stops when the superior id matches no row.
			query.append(" WITH RECURSIVE IM_MAN AS ");
			query.append(
					" (SELECT ROLE_ID,SUPERIOR_ROLE_ID,ROLE_NAME,GUID FROM COR_ROLES WHERE ROLE_ID= ? ");
			query.append(" UNION ALL ");
			query.append(" SELECT ROL.ROLE_ID,ROL.SUPERIOR_ROLE_ID, ROL.ROLE_NAME,ROL.GUID  FROM COR_ROLES ROL ");
			query.append(" INNER JOIN IM_MAN st ON  (st.SUPERIOR_ROLE_ID =  ROL.ROLE_ID)  ) ");
			// Only the group id is selected, so each row map has the single key
			// "RCD_SHR_GROUP_ID".
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\" FROM IM_MAN ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE   = 'ROLE_AND_SUBORDINATE_ROLES') ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, Integer.valueOf(roleId));
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			sharingGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getRoleAndSubordinateList", exception.getMessage(),
					exception);
		}
		return sharingGroupIdList;
	}

	/**
	 * This method is used to delete previous role and its superior details from
	 * the user.
	 * 
	 * @param previousRoleId (int).
	 * @param userId         (int).
	 * @param session        (Session).
	 * @throws AppException
	 */
	@Override
	public void deletePreviousRoleAndSuperiorList(int previousRoleId, int userId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			// Deletes the user's membership rows in every ROLE_AND_SUPERIOR_ROLES group sourced
			// from the previous role or any role below it. It uses the same downward walk as
			// getRoleAndSuperiorList, as an IN subquery.
			query.append(" DELETE FROM COR_RCD_SHR_GROUP_MEMBERS rcdshrgrpmbr");
			query.append(" WHERE rcdshrgrpmbr.RCD_SHR_GROUP_ID IN ");
			query.append(" ( WITH RECURSIVE IM_MAN AS ");
			query.append(" (SELECT ROLE_ID,ROLE_NAME,GUID FROM COR_ROLES WHERE role_id= ? ");
			query.append(" UNION ALL ");
			query.append(" SELECT ROL.ROLE_ID, ROL.ROLE_NAME,ROL.GUID  FROM COR_ROLES ROL ");
			query.append(" INNER JOIN IM_MAN st ON(st.ROLE_ID =rol.SUPERIOR_ROLE_ID ) )");
			query.append(
					" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\" FROM IM_MAN ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE   = 'ROLE_AND_SUPERIOR_ROLES') ) ");
			// The user filter follows the subquery, so the role id binds first and the user id
			// second, matching indices 0 and 1 below.
			query.append(" " + " AND rcdshrgrpmbr.USER_ID = ? ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, Integer.valueOf(previousRoleId));
			sqlQuery.setParameter(1, Integer.valueOf(userId));
			// The affected row count is discarded, and zero matching rows is not an error.
			sqlQuery.executeUpdate();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deletePreviousRoleAndSuperiorList",
					exception.getMessage(), exception);
		}
	}

	/**
	 * This method is used to delete previous role and its subordinate details from
	 * the user.
	 * 
	 * @param previousRoleId (int).
	 * @param userId         (int).
	 * @param session        (Session).
	 * @throws AppException
	 */
	@Override
	public void deletePreviousRoleAndSubordinateList(int previousRoleId, int userId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			// This has the same shape as the delete above, but uses the upward walk of
			// getRoleAndSubordinateList and the ROLE_AND_SUBORDINATE_ROLES group type.
			query.append(" DELETE FROM COR_RCD_SHR_GROUP_MEMBERS rcdshrgrpmbr");
			query.append(" WHERE rcdshrgrpmbr.RCD_SHR_GROUP_ID IN ");
			query.append(
					" ( WITH RECURSIVE IM_MAN AS ");
			query.append(
					" (SELECT ROLE_ID,SUPERIOR_ROLE_ID,ROLE_NAME,GUID FROM COR_ROLES WHERE ROLE_ID= ? ");
			query.append(" UNION ALL ");
			query.append(" SELECT ROL.ROLE_ID,ROL.SUPERIOR_ROLE_ID, ROL.ROLE_NAME,ROL.GUID  FROM COR_ROLES ROL ");
			query.append(" INNER JOIN IM_MAN st ON  (st.SUPERIOR_ROLE_ID =  ROL.ROLE_ID)  ) ");
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\" FROM IM_MAN ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE   = 'ROLE_AND_SUBORDINATE_ROLES') ) ");
			query.append(" " + " AND rcdshrgrpmbr.USER_ID = ? ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, Integer.valueOf(previousRoleId));
			sqlQuery.setParameter(1, Integer.valueOf(userId));
			sqlQuery.executeUpdate();

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deletePreviousRoleAndSubordinateList",
					exception.getMessage(), exception);
		}
	}
}
