/*
 * Reads the organization's user hierarchy, plus each user's responsibility and group names, with
 * plain JDBC on connections from DatabaseUtilities. Ids are appended into the SQL text, and the
 * statements are prepared without parameters. fetchGroupsAndResponsibility opens one connection
 * and passes it to toFetchGroupDetails. That method closes only its own statement and result set,
 * so the caller must close the connection.
 */
package com.evravan.core.dao;

import com.evravan.appdesigner.vo.UserHierarchyVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class UserHierarchyDAO {

	/**
	 * Builds one VO per row of a UNION of two queries. The first gives each user whose
	 * manager_user_id matches a user row, with the manager's username and email. The second adds
	 * Administrator-role users with manager_user_id 0, giving them an empty superior, an empty
	 * manager email and manager id 0. Both parts need a role row and a profile row for the user,
	 * and UNION drops duplicate rows. ORDER BY 4 sorts by the fourth column, userid. The list is
	 * empty when no row matches.
	 */
	public List<UserHierarchyVO> toFetchUserHierarchy(int orgId) throws AppException, SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection con = null;
		StringBuffer query = new StringBuffer();
		UserHierarchyVO userHierarchyVO = null;
		List<UserHierarchyVO> userHierarchyVOList = null;
		try {
			query.append(" SELECT musr.username AS superioruser, usr.username AS username, rol.role_name AS rolename, ");
			query.append("   usr.user_id AS userid,rol.role_name AS userroll, ");
			query.append("   usr.manager_user_id AS manageruserid, ");
			query.append("  usr.email_id AS emailid,usr.first_name AS firstname, ");
			query.append("  usr.last_name AS lastname,musr.email_id AS memailid,usr.upn AS userprinciplename, ");
			query.append("  usr.is_active AS isactive,usr.title AS title, usrprof.photo AS photo ");
			query.append(" FROM cor_users usr,cor_users musr,cor_roles rol,cor_user_profiles usrprof ");
			query.append(" WHERE usr.role_id = rol.role_id ");
			query.append(" AND usr.manager_user_id = musr.user_id ");
			query.append(" AND usr.user_id = usrprof.user_id ");
			query.append(" AND usr.user_id = usrprof.user_id ");
			query.append(" AND usr.organization_id = " + orgId);
			query.append(" UNION ");
			query.append(" SELECT '' AS superioruser,usr.username AS username,rol.role_name AS rolename, ");
			query.append("  usr.user_id AS userid,rol.role_name AS userroll, ");
			query.append("   0 AS manageruserid,usr.email_id AS emailid, ");
			query.append("  usr.first_name AS firstname,usr.last_name AS lastname,'' AS memailid, ");
			query.append("   usr.upn AS userprinciplename,usr.is_active AS isactive, ");
			query.append("  usr.title AS title,usrprof.photo AS photo ");
			query.append(" FROM cor_users usr,cor_roles rol,cor_user_profiles usrprof ");
			query.append(" WHERE  usr.role_id = rol.role_id ");
			query.append(" AND usr.user_id = usrprof.user_id ");
			query.append(" AND usr.user_id = usrprof.user_id ");
			query.append(" AND usr.organization_id =").append(orgId).append(" AND rol.role_name = 'Administrator' ");
			query.append(" AND usr.manager_user_id = 0 ORDER BY 4; ");
			con = DatabaseUtilities.getDBConnection(orgId);
			ps = con.prepareStatement(query.toString());
			rs = ps.executeQuery();
			userHierarchyVOList = new LinkedList<UserHierarchyVO>();
			while (rs.next()) {
				userHierarchyVO = new UserHierarchyVO();
				userHierarchyVO.setSuperiorUser(rs.getString("superioruser"));
				userHierarchyVO.setUserName(rs.getString("username"));
				userHierarchyVO.setRoleName(rs.getString("rolename"));
				// JDBC matches column labels without regard to case, so "userId" finds the alias
				// userid.
				userHierarchyVO.setUserId(rs.getInt("userId"));
				userHierarchyVO.setUserRoll(rs.getString("userroll"));
				userHierarchyVO.setManagerUserId(rs.getInt("managerUserId"));
				userHierarchyVO.setEmailId(rs.getString("emailid"));
				userHierarchyVO.setFirstName(rs.getString("firstname"));
				userHierarchyVO.setLastName(rs.getString("lastname"));
				userHierarchyVO.setMemberMailId(rs.getString("memailid"));
				// The photo bytes are decoded into a String with the platform default charset; a
				// null photo leaves the image unset.
				if (rs.getBytes("photo") != null) {
					userHierarchyVO.setImage(new String(rs.getBytes("photo")));
				}
				userHierarchyVO.setUserPrincipleName(rs.getString("userPrincipleName"));
				userHierarchyVO.setTitle(rs.getString("title"));
				userHierarchyVO.setIsActive(rs.getString("isActive"));
				userHierarchyVOList.add(userHierarchyVO);
			}
		} catch (Exception e) {
			throw new AppException("UserHierarchyDao", "toFetchUserHierarchy", e.getMessage(), e);
		} finally {
			DatabaseUtilities.close(con, ps, rs);
		}
		return userHierarchyVOList;

	}

	/**
	 * Returns a map with key "Responsibility" holding the user's responsibility names and key
	 * "User_groups" holding the user's group names. Each list is empty when nothing matches, and
	 * neither query sets an order. The group query runs on the same connection before it is closed
	 * in the finally block.
	 */
	public HashMap<String, Object> fetchGroupsAndResponsibility(int userId, int orgId) throws AppException, SQLException {
		Connection connection = null;
		List<Object> ResponsibilityList = new LinkedList<Object>();
		HashMap<String, Object> groupsAndResponsibilityMap = null;
		StringBuffer query = new StringBuffer();
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		List<Object> fetchGroupDetails = null;
		try {
			query.append(" SELECT ");
			query.append(" resp.responsibility_name AS responsibility_name");
			query.append(" FROM  cor_users usr, cor_user_resp_a respa,  cor_responsibilities resp ");
			query.append("  WHERE ");
			query.append("  usr.user_id=respa.user_id_p AND respa.responsibility_id_s=resp.responsibility_id ");
			query.append("  AND usr.user_id =").append(userId);
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(query.toString());
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				ResponsibilityList.add(resultSet.getString("responsibility_name"));
			}
			fetchGroupDetails = toFetchGroupDetails(userId, orgId, connection);
			groupsAndResponsibilityMap = new HashMap<String, Object>();
			groupsAndResponsibilityMap.put("Responsibility", ResponsibilityList);
			groupsAndResponsibilityMap.put("User_groups", fetchGroupDetails);
		} catch (Exception e) {
			throw new AppException("UserHierarchyDao", "fetchGroupsAndResponsibility", e.getMessage(), e);
		} finally {
			DatabaseUtilities.close(connection, preparedStatement, resultSet);
		}
		return groupsAndResponsibilityMap;
	}

	/**
	 * Uses the caller's connection and closes only the statement and result set, so the connection
	 * stays open. The names come from the user's rows in the user-to-group assignment table, and
	 * an empty list means no assignment.
	 */
	public List<Object> toFetchGroupDetails(int userId, int orgId, Connection connection) throws AppException, SQLException {
		List<Object> GroupDetailsList = null;
		StringBuffer query = new StringBuffer();
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		try {
			query.append(" SELECT");
			query.append("  corusrgrp.user_group_name as user_group_name");
			query.append("  FROM");
			query.append("  cor_users usr,cor_user_user_group_a usrcora, cor_user_groups corusrgrp");
			query.append(" WHERE");
			query.append("  usr.user_id=usrcora.user_id_s AND usrcora.user_group_id_p=corusrgrp.user_group_id");
			query.append("  AND  usr.user_id = ").append(userId);
			preparedStatement = connection.prepareStatement(query.toString());
			resultSet = preparedStatement.executeQuery();
			GroupDetailsList = new LinkedList<Object>();
			while (resultSet.next()) {
				GroupDetailsList.add(resultSet.getString("user_group_name"));
			}
		} catch (Exception e) {
			throw new AppException("UserHierarchyDao", "toFetchGroupDetails", e.getMessage(), e);
		} finally {
			DatabaseUtilities.close(null, preparedStatement, resultSet);
		}
		return GroupDetailsList;
	}

}
