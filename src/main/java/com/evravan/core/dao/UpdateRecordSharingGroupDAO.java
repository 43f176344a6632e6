package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.factory.CoreDAOFactory;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Keeps record sharing membership in step with the user hierarchy. Each user has a
 * USER_AND_SUPERIOR_USERS and a USER_AND_SUBORDINATE_USERS group in cor_rcd_shr_groups, and the
 * members of those groups are in cor_rcd_shr_group_members. The "_x" tables hold a snapshot of the
 * old manager's superior group, so later deletes can still match the old superiors after the live
 * rows change. Every method runs on the caller's session and turns any failure into an
 * AppException, leaving commit and rollback to the caller.
 */
public class UpdateRecordSharingGroupDAO {
	
	/**
	 * This method deletes the old manager's superior group members from cor_rcd_shr_group_members_x table
	 * and then triggers deleteOldManagergroupList.
	 * @param oldManagerId, ID of the old manager
	 * @param session - An instance of the hibernate session object
	 * @return GUID of the old manager
	 * @throws AppException
	 */
	public String deleteOldManagerMemberAndGroupList(int oldManagerId, Session session) throws AppException {
		StringBuffer query = null;
		String oldManagerGuId = "";
		RecordSharingGroupsDAO sharingGroupsDAO = null;
		SQLQuery sqlQuery = null;
		try {
			sharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			oldManagerGuId = sharingGroupsDAO.getUserGuId(oldManagerId, session);
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_group_members_x mx ");
			query.append(" WHERE  EXISTS (SELECT 1 ");
			query.append(" FROM   cor_rcd_shr_groups_x gx ");
			query.append(" WHERE  gx.source_group_guid = ? ");
			query.append(" AND gx.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND mx.rcd_shr_group_id = gx.rcd_shr_group_id) ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, oldManagerGuId);
			sqlQuery.executeUpdate();
			// Snapshot members are removed before their groups because the member delete finds its
			// rows by joining to cor_rcd_shr_groups_x. With the order reversed, those member rows
			// would no longer match and would stay behind.
			deleteOldManagergroupList(oldManagerGuId, session);
			return oldManagerGuId;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteOldManagergroupList", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * This method delete row from cor_rcd_shr_groups_x table.
	 * @param oldManagerGuId, GUID of the old manager
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	private void deleteOldManagergroupList(String oldManagerGuId, Session session) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_groups_x gx ");
			query.append(" WHERE  gx.source_group_guid = ? ");
			query.append(" AND gx.group_type = 'USER_AND_SUPERIOR_USERS' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, oldManagerGuId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteOldManagergroupList", exception.getMessage(),
					exception);
		}
	}
	
	
	/**
	 * This method will Populate the Old manager's group row into cor_rcd_shr_groups_x table,
	 * then its members through populateOldManageMember.
	 * @param oldManagerGuId, GUID of the old manager
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	public void populateOldManageGroupAndMember(String oldManagerGuId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" INSERT INTO cor_rcd_shr_groups_x ");
			query.append(" (guid, rcd_shr_group_id, group_type, source_group_guid, is_active) ");
			query.append(" (SELECT rcdshrgrp.guid, rcdshrgrp.rcd_shr_group_id, rcdshrgrp.group_type, ");
			query.append(" rcdshrgrp.source_group_guid, rcdshrgrp.is_active ");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" WHERE  rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid = ? ");
			// Only an active group is copied, so an inactive superior group leaves the snapshot
			// empty. Every later match against the snapshot then removes nothing.
			query.append(" AND rcdshrgrp.is_active = 'Y') ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, oldManagerGuId);
			sqlQuery.executeUpdate();
			// The group row is copied first, then its members. The member insert reads only the
			// live tables, so it copies the same active rows whatever the snapshot group table
			// holds.
			populateOldManageMember(oldManagerGuId, session);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "populateOldManageGroupAndMember",
					exception.getMessage(), exception);
		}
	}
	
	/**
	 * This method will populate the Old manager's member set into cor_rcd_shr_group_members_x table.
	 * @param oldManagerGuId, GUID of the old manager
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	private void populateOldManageMember(String oldManagerGuId, Session session) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" INSERT INTO cor_rcd_shr_group_members_x ");
			query.append(" (guid, rcd_shr_group_member_id, rcd_shr_group_id, user_id, is_active)");
			query.append(" (SELECT rcdshrgrpmbr.guid, rcdshrgrpmbr.rcd_shr_group_member_id,");
			query.append(" rcdshrgrpmbr.rcd_shr_group_id, rcdshrgrpmbr.user_id,");
			query.append(" rcdshrgrpmbr.is_active");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp");
			query.append(" JOIN   cor_rcd_shr_group_members rcdshrgrpmbr");
			query.append(" ON(rcdshrgrp.rcd_shr_group_id = rcdshrgrpmbr.rcd_shr_group_id AND");
			query.append(" rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS')");
			query.append(" WHERE  rcdshrgrp.source_group_guid = ? ");
			query.append(" AND rcdshrgrp.is_active = 'Y'");
			query.append(" AND rcdshrgrpmbr.is_active = 'Y')");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, oldManagerGuId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "populateOldManageMember", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * This method will delete the User's Old Superior List from cor_rcd_shr_group_members table.
	 * @param oldManagerGuId, GUID of the old manager
	 * @param userGuId, GUID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	public void deleteUserOldSuperiorList(String oldManagerGuId, String userGuId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_group_members rcdshrgrpmbr");
			query.append(" WHERE  EXISTS");
			query.append(" (SELECT 1 FROM   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" WHERE  rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id ");
			query.append(" AND rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid = ? ) ");
			query.append(" AND EXISTS ");
			query.append(" (SELECT 1 FROM   cor_rcd_shr_groups_x gx ");
			query.append(" JOIN   cor_rcd_shr_group_members_x mx ");
			query.append(" ON 	(gx.rcd_shr_group_id = mx.rcd_shr_group_id AND ");
			query.append(" gx.group_type = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" WHERE  gx.source_group_guid = ? ");
			query.append(" AND rcdshrgrpmbr.user_id = mx.user_id) ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The first placeholder is the live group sourced from the user, and the second is the
			// snapshot of the old manager. The user's superior group loses every member who also
			// sits in the old manager's snapshot. That only works once
			// populateOldManageGroupAndMember has filled the snapshot.
			sqlQuery.setParameter(0, userGuId);
			sqlQuery.setParameter(1, oldManagerGuId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteUserOldSuperiorList", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * This method will delete the Subordinate's Old Superior List from cor_rcd_shr_group_members table.
	 * @param userId, Unique Id of User
	 * @param userGuId, GUID of the User
	 * @param oldManagerguId, GUID of the old manager
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	public void deleteSubordinateOldSuperiorList(int userId, String userGuId, String oldManagerguId,
			Session session) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" WHERE  EXISTS ");
			query.append(" (SELECT usr.guid ");
			query.append(" FROM cor_rcd_shr_groups rcdshrgrp_sub ");
			query.append(" JOIN cor_rcd_shr_group_members rcdshrgrpmbr_sub ");
			query.append(" ON(rcdshrgrp_sub.rcd_shr_group_id = rcdshrgrpmbr_sub.rcd_shr_group_id) ");
			query.append(" JOIN cor_users usr ");
			query.append(" ON (rcdshrgrpmbr_sub.user_id = usr.user_id) ");
			query.append(" JOIN cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON (rcdshrgrp.source_group_guid = usr.guid AND ");
			query.append(" rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" WHERE  rcdshrgrp_sub.group_type = 'USER_AND_SUBORDINATE_USERS' ");
			// The user is excluded, so only the other members of the user's subordinate group have
			// their superior groups trimmed.
			query.append(" AND rcdshrgrpmbr_sub.user_id != ? ");
			query.append(" AND rcdshrgrp_sub.source_group_guid = ? ");
			query.append(" AND rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id) ");
			query.append(" AND EXISTS ");
			query.append(" (SELECT 1 FROM cor_rcd_shr_groups_x gx ");
			query.append(" JOIN cor_rcd_shr_group_members_x mx ");
			query.append(" ON (gx.rcd_shr_group_id = mx.rcd_shr_group_id AND ");
			query.append(" gx.group_type = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" WHERE  gx.source_group_guid = ? ");
			query.append(" AND rcdshrgrpmbr.user_id = mx.user_id) ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The order matches the placeholders: user id for the exclusion, the user's GUID for
			// the subordinate group, and the old manager's GUID for the snapshot.
			sqlQuery.setParameter(0, userId);
			sqlQuery.setParameter(1, userGuId);
			sqlQuery.setParameter(2, oldManagerguId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteSubordinateOldSuperiorList",
					exception.getMessage(), exception);
		}
	}
	
	/**
	 * This method will get the manager's superior list, paired with the User's superior group,
	 * from cor_rcd_shr_group_members table.
	 * @param managerId, ID of the manager
	 * @param userGuId, GUID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	
	public List<Map<String, Object>> getUserSuperiorList(int managerId, String userGuId, Session session)
			throws AppException {
		StringBuffer query = null;
		String managerGuId = "";
		RecordSharingGroupsDAO sharingGroupsDAO = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;
		Query sqlQuery = null;
		try {
			query = new StringBuffer();
			sharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			managerGuId = sharingGroupsDAO.getUserGuId(managerId, session);

			// The derived table has no join condition to the outer group, so each active member of
			// the manager's superior group is paired with the user's active superior group. For
			// example, 3 such members and 1 group give 3 rows with the same RECORDSHARINGGROUPID.
			// If the manager has no active superior members, the list is empty.
			query.append(" SELECT rcdshrgrp.rcd_shr_group_id as \"RECORDSHARINGGROUPID\", new_manager_sup.user_id as \"USERID\",");
			query.append(" rcdshrgrp.is_active AS \"ISACTIVE\" ");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp,");
			query.append(" (SELECT rcdshrgrpmbr.user_id ");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" JOIN   cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" ON 	(rcdshrgrp.rcd_shr_group_id = rcdshrgrpmbr.rcd_shr_group_id) ");
			query.append(" WHERE  rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid = ? ");
			query.append(" AND rcdshrgrp.is_active = 'Y' ");
			query.append(" AND rcdshrgrpmbr.is_active = 'Y')  new_manager_sup ");
			query.append(" WHERE  rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid = ?");
			query.append(" AND rcdshrgrp.is_active = 'Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The first placeholder is in the derived table (the manager), and the second is in
			// the outer WHERE (the user).
			sqlQuery.setParameter(0, managerGuId);
			sqlQuery.setParameter(1, userGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			userIdAndRecordShareGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getUserSuperiorList", exception.getMessage(),
					exception);
		}
		return userIdAndRecordShareGroupIdList;
	}

	/**
	 * This method will get the manager's superior list, paired with the superior groups of the User's
	 * subordinates (other than the User), from cor_rcd_shr_group_members table.
	 * @param managerId, ID of the manager
	 * @param userId, Unique Id of User
	 * @param userGuId, GUID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	public List<Map<String, Object>> getUserSuperiorList(int managerId, int userId, String userGuId,
			Session session) throws AppException {
		StringBuffer query = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;
		RecordSharingGroupsDAO sharingGroupsDAO = null;
		String managerGuId = "";
		Query sqlQuery = null;
		try {
			query = new StringBuffer();
			sharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			managerGuId = sharingGroupsDAO.getUserGuId(managerId, session);
			query.append(" SELECT rcdshrgrp.rcd_shr_group_id as \"RECORDSHARINGGROUPID\", new_manager_sup.user_id as \"USERID\",");
			query.append(" rcdshrgrp.is_active AS \"ISACTIVE\" ");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp_sub ");
			query.append(" JOIN   cor_rcd_shr_group_members rcdshrgrpmbr_sub ");
			query.append(" ON 	(rcdshrgrp_sub.rcd_shr_group_id = rcdshrgrpmbr_sub.rcd_shr_group_id) ");
			query.append(" JOIN   cor_users usr ");
			query.append(" ON 	(rcdshrgrpmbr_sub.user_id = usr.user_id) ");
			query.append(" JOIN   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON 	(rcdshrgrp.source_group_guid = usr.guid AND ");
			query.append(" rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS') ");
			query.append(" JOIN   (SELECT rcdshrgrpmbr.user_id ");
			query.append(" FROM   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" JOIN   cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" ON 	(rcdshrgrp.rcd_shr_group_id = rcdshrgrpmbr.rcd_shr_group_id) ");
			query.append(" WHERE  rcdshrgrp.group_type = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid = ? ");
			query.append(" AND rcdshrgrp.is_active = 'Y' ");
			query.append(" AND rcdshrgrpmbr.is_active = 'Y') new_manager_sup ");
			// ON (1 = 1) makes this a cross join. Every superior group of the user's other
			// subordinates is paired with every active superior of the manager. For example, 2
			// subordinates and 3 superiors give 6 rows.
			query.append(" ON 	(1 = 1) ");
			query.append(" WHERE  rcdshrgrp_sub.group_type = 'USER_AND_SUBORDINATE_USERS'");
			query.append(" AND rcdshrgrpmbr_sub.user_id != ? ");
			query.append(" AND rcdshrgrp_sub.source_group_guid = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The order is the manager's GUID for the derived table, the user id to exclude, then
			// the user's GUID for the subordinate group.
			sqlQuery.setParameter(0, managerGuId);
			sqlQuery.setParameter(1, userId);
			sqlQuery.setParameter(2, userGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			userIdAndRecordShareGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getUserSuperiorList", exception.getMessage(),
					exception);
		}
		return userIdAndRecordShareGroupIdList;
	}
	
	/**
	 * This method will delete the User from the Previous role's ROLE_ALONE group in cor_rcd_shr_group_members table.
	 * @param previousRoleId, Role Id of the Previous Role.
	 * @param userId, Unique Id of User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	
	public void deletePreviousRoleAlone(int previousRoleId, int userId, Session session)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM COR_RCD_SHR_GROUP_MEMBERS WHERE ");
			// "=" requires the subquery to return at most one row. If the role has two ROLE_ALONE
			// groups, the database raises an error, which surfaces as AppException. If it has
			// none, nothing is deleted.
			query.append(" RCD_SHR_GROUP_ID = (SELECT  RCDSHRGRP.RCD_SHR_GROUP_ID ");
			query.append(" FROM COR_ROLES ROL, COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" WHERE  ROL.GUID  = RCDSHRGRP.SOURCE_GROUP_GUID ");
			query.append(" AND RCDSHRGRP.GROUP_TYPE='ROLE_ALONE' ");
			query.append(" AND ROL.ROLE_ID = ? ) ");
			query.append(" AND USER_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, previousRoleId);
			sqlQuery.setParameter(1, userId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deletePreviousRoleAlone", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * This method will delete the Current User Old Superior List from cor_rcd_shr_group_members table.
	 * @param oldManagerId, ID of the old manager
	 * @param userGuId, GUID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	
	public void deleteCurrentUserOldSuperiorList(int oldManagerId, String userGuId, Session session)
			throws AppException {
		StringBuffer query = null;
		RecordSharingGroupsDAO sharingGroupsDAO = null;
		String oldManagerGuId = "";
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			sharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			oldManagerGuId = sharingGroupsDAO.getUserGuId(oldManagerId, session);
			query.append(" DELETE FROM cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" WHERE EXISTS ");
			// For each superior in the old manager's snapshot, this finds that superior's
			// subordinate group. It then removes the members who are also in the user's live
			// subordinate group. For example, if old superiors A and B each list the user's
			// subordinates S1 and S2, four member rows are deleted.
			query.append(" (SELECT usr.guid FROM cor_rcd_shr_groups_x gx_sup ");
			query.append(" JOIN cor_rcd_shr_group_members_x mx_sup ");
			query.append(" ON (gx_sup.rcd_shr_group_id = mx_sup.rcd_shr_group_id) ");
			query.append(" JOIN cor_users usr ");
			query.append(" ON (mx_sup.user_id = usr.user_id) ");
			query.append(" JOIN cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON (rcdshrgrp.source_group_guid   = usr.guid ");
			query.append(" AND rcdshrgrp.group_type          = 'USER_AND_SUBORDINATE_USERS') ");
			query.append(" WHERE gx_sup.group_type           = 'USER_AND_SUPERIOR_USERS' ");
			query.append(" AND gx_sup.source_group_guid      = ? ");
			query.append(" AND rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id ) ");
			query.append(" AND EXISTS ");
			query.append(" (SELECT 1 FROM cor_rcd_shr_groups grp ");
			query.append(" JOIN cor_rcd_shr_group_members mbr ");
			query.append(" ON (grp.rcd_shr_group_id    = mbr.rcd_shr_group_id ");
			query.append(" AND grp.group_type          = 'USER_AND_SUBORDINATE_USERS') ");
			query.append(" WHERE grp.source_group_guid = ? ");
			query.append(" AND rcdshrgrpmbr.user_id    = mbr.user_id ) ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The snapshot is keyed by the old manager's GUID, and the live subordinate group by
			// the user's GUID. The snapshot must be populated before this runs.
			sqlQuery.setParameter(0, oldManagerGuId);
			sqlQuery.setParameter(1, userGuId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteCurrentUserOldSuperiorList",
					exception.getMessage(), exception);
		}
	}
	
	/**
	 * This method will get the Current User new Superior List from cor_rcd_shr_group_members table.
	 * @param userGuId, GUID of the Current User
	 * @param userId, Unique ID of the Current User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	
	public List<Map<String, Object>> getCurrentUserNewSuperiorList(String userGuId, int userId,
			Session session) throws AppException {
		StringBuffer query = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT rcdshrgrp.rcd_shr_group_id as \"RECORDSHARINGGROUPID\", ");
			query.append(" user_sub.user_id as \"USERID\", ");
			query.append(" rcdshrgrp.is_active AS \"ISACTIVE\" ");
			query.append(" FROM cor_rcd_shr_groups rcdshrgrp_sup ");
			query.append(" JOIN cor_rcd_shr_group_members rcdshrgrpmbr_sup ");
			query.append(" ON (rcdshrgrp_sup.rcd_shr_group_id = rcdshrgrpmbr_sup.rcd_shr_group_id) ");
			query.append(" JOIN cor_users usr ");
			query.append(" ON (rcdshrgrpmbr_sup.user_id = usr.user_id) ");
			query.append(" JOIN cor_rcd_shr_groups rcdshrgrp ");
			query.append(" ON (rcdshrgrp.source_group_guid = usr.guid ");
			query.append(" AND rcdshrgrp.group_type        = 'USER_AND_SUBORDINATE_USERS') ");
			query.append(" JOIN ");
			query.append(" (SELECT rcdshrgrpmbr.user_id ");
			query.append(" FROM cor_rcd_shr_groups rcdshrgrp ");
			query.append(" JOIN cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" ON (rcdshrgrp.rcd_shr_group_id    = rcdshrgrpmbr.rcd_shr_group_id) ");
			query.append(" WHERE rcdshrgrp.group_type        = 'USER_AND_SUBORDINATE_USERS' ");
			query.append(" AND rcdshrgrp.source_group_guid   = ? ");
			query.append(" AND rcdshrgrp.is_active           = 'Y' ");
			// ON (1 = 1) pairs each active member of the user's subordinate group with the
			// subordinate group of each of the user's superiors. For example, 2 subordinates and 2
			// superiors give 4 rows.
			query.append(" AND rcdshrgrpmbr.is_active        = 'Y') user_sub ON (1 = 1) ");
			query.append(" WHERE rcdshrgrp_sup.group_type      = 'USER_AND_SUPERIOR_USERS' ");
			// This excludes the user from the superior list, so the user's own subordinate group
			// is not paired with its own subordinates.
			query.append(" AND rcdshrgrpmbr_sup.user_id != ? ");
			query.append(" AND rcdshrgrp_sup.source_group_guid = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			// The user's GUID is bound twice: once for the subordinate derived table and once for
			// the superior group. The user id goes between them.
			sqlQuery.setParameter(0, userGuId);
			sqlQuery.setParameter(1, userId);
			sqlQuery.setParameter(2, userGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			userIdAndRecordShareGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "getCurrentUserNewSuperiorList",
					exception.getMessage(), exception);
		}
		return userIdAndRecordShareGroupIdList;
	}
	
	/**
	 * This method will delete the members of every group sourced from the given GUID, and then
	 * every membership of the User, from cor_rcd_shr_group_members table.
	 * @param session - An instance of the hibernate session object
	 * @param userId, Unique ID of the User
	 * @param guId, GUID of the group source
	 * @throws AppException
	 */
	
	public void deleteRecordSharingGroupMembersList(Session session, int userId, String guId)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_group_members rcdshrgrpmbr");
			query.append(" WHERE  EXISTS");
			query.append(" (SELECT 1 FROM   cor_rcd_shr_groups rcdshrgrp ");
			query.append(" WHERE  rcdshrgrpmbr.rcd_shr_group_id = rcdshrgrp.rcd_shr_group_id ");
			query.append(" AND rcdshrgrp.source_group_guid = ? ) ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, guId);
			sqlQuery.executeUpdate();
			// Members of groups sourced from guId go first. Then every membership of the user, in
			// any group, is removed, so afterwards the user belongs to no record sharing group.
			deleteRecordSharingGroupMembers(userId, session);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteRecordSharingGroupMembers", exception.getMessage(),
					exception);
		}
	}
	
	/**
	 * This method will delete every membership of the User from cor_rcd_shr_group_members table.
	 * @param userId, Unique ID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	private void deleteRecordSharingGroupMembers(int userId, Session session) throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			query.append(" DELETE FROM cor_rcd_shr_group_members rcdshrgrpmbr");
			query.append(" WHERE  rcdshrgrpmbr.user_id = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			sqlQuery.executeUpdate();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "deleteRecordSharingGroupMembers", exception.getMessage(),
					exception);
		}
	}
	/**
	 * Sets COR_USERS.IS_ACTIVE for one user. The method returns true whenever the update runs
	 * without error, even if no row matched. On failure it throws instead of returning false.
	 */
	public boolean updateUserActiveFlag(int userId,String activeFlag, String guId, Session session)throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		 boolean isUpdated = false;
		try {
			query = new StringBuffer();
			query.append(" UPDATE COR_USERS SET ");
			query.append(" IS_ACTIVE = ? WHERE USER_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, activeFlag);
			sqlQuery.setParameter(1, userId);
			sqlQuery.executeUpdate();
			isUpdated = true;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "updateUserActiveFlag", exception.getMessage(),
					exception);
		}
		return isUpdated;
	}
	/**
	 * This method will get the user names of the active Subordinates of the User from COR_USERS table.
	 * @param userId, Unique Id of User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> userInactiveValidation(int userId,Session session)
			throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		List<Map<String, Object>> SubordinateUserList = null;
		try {
			query = new StringBuffer();
			// Only active direct subordinates are listed. An empty list means no active user
			// reports to userId.
			query.append(" SELECT USERNAME AS \"USERNAME\" FROM COR_USERS WHERE MANAGER_USER_ID = ? AND IS_ACTIVE='Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			SubordinateUserList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "userInactiveValidation", exception.getMessage(),
					exception);
		}
		return SubordinateUserList;
	}
	/**
	 * This method will get the ids of the record sharing groups sourced from the User that have members.
	 * @param userGuId, GUID of the User
	 * @param session - An instance of the hibernate session object
	 * @throws AppException
	 */
	public List<Map<String, Object>> checkRecordSharingGroupExist(String userGuId, Session session)
			throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		List<Map<String, Object>> recordshareGroupIdList = null;
		try {
			query = new StringBuffer();
			query.append(" SELECT RCDSHRGRP.RCD_SHR_GROUP_ID AS \"RCD_SHR_GROUP_ID\" FROM ");
			query.append(" COR_RCD_SHR_GROUPS RCDSHRGRP ");
			query.append(" JOIN cor_rcd_shr_group_members rcdshrgrpmbr ");
			query.append(" ON(RCDSHRGRP.RCD_SHR_GROUP_ID = rcdshrgrpmbr.RCD_SHR_GROUP_ID) ");
			// The join to cor_users keeps only members whose user row exists. Each matching member
			// yields its own row, so the same group id can appear many times. An empty list means
			// no group sourced from the user has such members.
			query.append(" JOIN   cor_users usr ON (usr.user_id = rcdshrgrpmbr.user_id) ");
			query.append(" WHERE rcdshrgrp.source_group_guid = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userGuId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			recordshareGroupIdList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "userInactiveValidation", exception.getMessage(),
					exception);
		}
		return recordshareGroupIdList;
	}
	
	public String checkMangerIsActive(int managerId,Session session)
			throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		String userName = "";
		try {
			query = new StringBuffer();
			query.append(" SELECT USERNAME FROM COR_USERS WHERE USER_ID = ? AND IS_ACTIVE='Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, managerId);
			// uniqueResult returns null when the manager is missing or inactive, so callers get
			// null instead of the initial "". If more than one row matches, it throws, which
			// surfaces as AppException.
			userName = (String) sqlQuery.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "checkMangerIsActive", exception.getMessage(),
					exception);
		}
		return userName;
	}
	
}
