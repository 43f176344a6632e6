/*
 * Runs Oracle hierarchical queries over the COR_ROLES tree to find record sharing groups tied to a
 * role and the roles linked to it, and to delete one user's memberships in such groups. Each
 * method builds native SQL, binds values by 0-based position on the given Hibernate session and
 * wraps any failure in an AppException. The two delete methods repeat the walks of the two read
 * methods, starting from the previous role and restricted to one user.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class OracleRecordSharingGroupDAO extends RecordSharingGroupsDAO {

	@Override
	public List<Map<String, Object>> getRoleAndSuperiorList(int roleId, Session session) throws AppException {
		List<Map<String, Object>> sharingGroupIdList = null;		
		StringBuffer query = null;
		Query sqlQuery = null;

		try {
			query = new StringBuffer();
			// Oracle joins COR_ROLES to the groups of type ROLE_AND_SUPERIOR_ROLES first. It then
			// walks from the given role to rows whose SUPERIOR_ROLE_ID is the prior ROLE_ID, that
			// is, downward. A role without such a group is absent from the joined rows and ends
			// its branch. With role 5 and its child role 7, the groups of both are returned.
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\", ROL.ROLE_NAME AS \"ROLE_NAME\",ROL.ROLE_ID AS \"ROLE_ID\"");
			query.append(" FROM COR_ROLES ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID=RCDSHRGRP.SOURCE_GROUP_GUID AND ");
			query.append(" RCDSHRGRP.GROUP_TYPE='ROLE_AND_SUPERIOR_ROLES') ");
			query.append(" START WITH ROLE_ID= ? ");
			query.append(" CONNECT BY PRIOR ROLE_ID = SUPERIOR_ROLE_ID ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, roleId);
			// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by the quoted aliases, such as
			// RCD_SHR_GROUP_ID, so callers read upper-case keys.
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			
			sharingGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getRoleAndSuperiorList", exception.getMessage(), exception);
		}
		return sharingGroupIdList;
	}

	@Override
	public List<Map<String, Object>> getRoleAndSubordinateList(int roleId, Session session) throws AppException {
		List<Map<String, Object>> sharingGroupIdList = null;		
		StringBuffer query = null;
		Query sqlQuery = null;
		
		try {
			query = new StringBuffer();
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\", ROL.ROLE_NAME AS \"ROLE_NAME\"");
			query.append(" FROM COR_ROLES ROL ");
			query.append(" JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" ON(ROL.GUID=RCDSHRGRP.SOURCE_GROUP_GUID AND ");
			query.append(" RCDSHRGRP.GROUP_TYPE='ROLE_AND_SUBORDINATE_ROLES') ");
			query.append(" START WITH ROLE_ID= ? ");
			// Here the walk goes upward: each next row's ROLE_ID is the prior row's
			// SUPERIOR_ROLE_ID. Starting at role 7, whose superior is 5, the query yields the
			// groups of 7 and then of 5, of type ROLE_AND_SUBORDINATE_ROLES.
			query.append(" CONNECT BY PRIOR SUPERIOR_ROLE_ID=ROLE_ID ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, roleId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			
			sharingGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getRoleAndSubordinateList", exception.getMessage(), exception);
		}
		return sharingGroupIdList;
	}

	@Override
	public void deletePreviousRoleAndSuperiorList(int previousRoleId, int userId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM COR_RCD_SHR_GROUP_MEMBERS rcdshrgrpmbr");
			query.append(" WHERE EXISTS ");
			query.append(" (SELECT rcdshrgrp.rcd_shr_group_id,");
			query.append(" rol.role_name ");
			query.append(" FROM cor_roles rol ");
			query.append(" JOIN cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON (rol.guid = rcdshrgrp.source_group_guid ");
			query.append(" AND rcdshrgrp.group_type = 'ROLE_AND_SUPERIOR_ROLES') ");
			// The member correlation is a WHERE condition, which Oracle applies after building the
			// hierarchy, so each member's group id is matched against the same downward walk that
			// getRoleAndSuperiorList uses.
			query.append(" WHERE rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id ");
			query.append(" START WITH role_id = ? ");
			query.append(" CONNECT BY PRIOR ROLE_ID = SUPERIOR_ROLE_ID) ");
			query.append("  AND rcdshrgrpmbr.USER_ID = ? ");
			
			sqlQuery = session.createSQLQuery(query.toString());
			// The role id binds position 0 and the user id position 1, following their order in
			// the SQL. Only that user's membership rows are deleted.
			sqlQuery.setParameter(0, previousRoleId);
			sqlQuery.setParameter(1, userId);
			
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deletePreviousRoleAndSuperiorList", exception.getMessage(), exception);
		}
	}

	@Override
	public void deletePreviousRoleAndSubordinateList(int previousRoleId, int userId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		
		try {
			query = new StringBuffer();
			
			query.append(" DELETE FROM COR_RCD_SHR_GROUP_MEMBERS rcdshrgrpmbr");
			query.append(" WHERE EXISTS ");
			query.append(" (SELECT rcdshrgrp.rcd_shr_group_id,");
			query.append(" rol.role_name ");
			query.append(" FROM cor_roles rol ");
			query.append(" JOIN cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON (rol.guid = rcdshrgrp.source_group_guid ");
			query.append(" AND rcdshrgrp.group_type = 'ROLE_AND_SUBORDINATE_ROLES') ");
			query.append(" WHERE rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id ");
			query.append(" START WITH role_id = ? ");
			// This is the upward walk of getRoleAndSubordinateList over ROLE_AND_SUBORDINATE_ROLES
			// groups, starting at the previous role.
			query.append(" CONNECT BY PRIOR superior_role_id = role_id) ");
			query.append("  AND rcdshrgrpmbr.USER_ID = ? ");
			
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, previousRoleId);
			sqlQuery.setParameter(1, userId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deletePreviousRoleAndSubordinateList", exception.getMessage(), exception);
		}
	}

}
