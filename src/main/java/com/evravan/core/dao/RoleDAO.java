package com.evravan.core.dao;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.SpringUtils;
import com.evravan.core.entity.RoleEO;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * <p>
 * The class RoleDAO to access the database for getting, adding, modifing and
 * deleteing the role table. the class contains method for
 * per forming the various database I/O operations such as add,delete,modify and
 * fetch the details of the role module
 * </p>
 * 
 */
public class RoleDAO {
	/**
	 * <p>
	 * This method is used for retrieving roles with the given name from the
	 * database.
	 * </p>
	 * 
	 * @param roleName
	 *            people actual role name
	 * @param roleId
	 *            an ID for role to be excluded when greater than zero
	 * @param orgnationId
	 *            specifying which organization's were zone to be accessed
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 *             
	 * @return the list of matching roles
	 */

	public List<RoleEO> fetch(final String roleName, final int roleId, final int orgnationId)
			throws AppException {

		Session session = null;
		List<RoleEO> roleNameList = null;
		Criteria criteria = null;

		try {
			session = HibernateUtils.getHibernateSession(orgnationId);
			criteria = session.createCriteria(RoleEO.class);
			// Role names compare case-insensitively, so "Admin" and "admin" count as the same
			// name.
			criteria.add(Restrictions.eq("roleName", roleName).ignoreCase());
			// A positive roleId leaves that role out, so an edited role is not reported as a
			// duplicate of itself. Zero or below means a new role, and every role is checked.
			if (roleId > 0) {
				criteria.add(Restrictions.ne("roleId", roleId));
			}
			roleNameList = criteria.list();

		} catch (Exception exception) {
			throw new AppException("RoleDAO", "fetch", exception.getMessage(), exception);
		} finally {
			// The session is closed before returning, so the returned entities are detached and
			// lazy associations cannot load afterwards.
			if (session != null) {
				session.close();
			}
		}
		return roleNameList;
	}

	/**
	 * <p>
	 * This method is used for Insert Role Details.
	 * </p>
	 * 
	 * @param session
	 *            hibernate session contains the current settings of the
	 *            organization
	 * @param roleEO
	 *            role entity containing role information
	 * @return return the role entity
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 */
	public AppEO save(final Session session, AppEO roleEO) throws AppException {

		try {
			// merge returns a managed copy and leaves the argument untouched, so callers must use
			// the returned entity.
			roleEO = (AppEO) session.merge(roleEO);
			// Flushing sends the SQL now, so constraint errors are wrapped in AppException here
			// rather than at commit. The session is not closed because the caller owns it and its
			// transaction.
			session.flush();
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "save", exception.getMessage(), exception);
		}
		return roleEO;
	}

	/**
	 * <p>
	 * This method is used for retrieving all role Details.
	 * </p>
	 * 
	 * @param orgnationId
	 *            specifying which organization's were zone to be accessed
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 * @return maplist of role details
	 */
	public List<Map<String, Object>> fetchAll(final int orgnationId) throws AppException {

		Session session = null;
		SQLQuery sqlQuery = null;
		StringBuffer query = null;
		List<Map<String, Object>> roleList = null;

		try {
			session = HibernateUtils.getHibernateSession(orgnationId);
			query = new StringBuffer();
			// The users join gives one row per attached user, and DISTINCT collapses these to one
			// row per role and flag value. IS_ATTACHED is 'N' when no user row joins, or when its
			// USER_ID is 0. SUPERIOR_GUID is null when the role has no superior.
			query.append(
					" SELECT DISTINCT ROL.GUID AS \"GUID\", ROL.ROLE_ID AS \"ROLE_ID\", ROL.ROLE_NAME AS \"ROLE_NAME\", ")
					.append(" ROL.DESCRIPTION AS \"DESCRIPTION\", ROL.SUPERIOR_ROLE_ID AS \"SUPERIOR_ROLE_ID\",")
					.append("ROLS.GUID AS \"SUPERIOR_GUID\", ").append(
							" ROL.DISPLAY_NAME  AS \"DISPLAY_NAME\",ROL.ROLE_ORDER AS \"ROLE_ORDER\", ROL.IS_SEEDED AS \"IS_SEEDED\", ")
					.append(" CASE  ").append(" WHEN USR.USER_ID IS NULL OR USR.USER_ID = 0 THEN 'N'  ")
					.append(" ELSE 'Y' ").append(" END AS \"IS_ATTACHED\" ")
					.append(" FROM COR_ROLES ROL LEFT JOIN COR_USERS USR ON(ROL.ROLE_ID = USR.ROLE_ID) ")
					.append(" LEFT JOIN COR_ROLES ROLS ON ( ROLS.ROLE_ID = ROL.SUPERIOR_ROLE_ID ) ");
			sqlQuery = session.createSQLQuery(query.toString());
			// Each row becomes a map keyed by the quoted aliases, so callers read keys such as
			// "ROLE_NAME" in upper case.
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			roleList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return roleList;
	}

	/**
	 * <p>
	 * This method is used for delete the Role by role GUID
	 * </p>
	 * 
	 * @param roleGUID
	 *            GUID of the role
	 * @param orgId
	 *            specifying which organization's were zone to be accessed
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 *             @return always false
	 */

	public boolean delete(final String roleGUID, final int orgId) throws AppException {
		boolean isDeleted = false;
		StringBuffer deleteQuery = null;
		SpringUtils springUtils = null;
		try {
			deleteQuery = new StringBuffer();
			// The delete runs through SpringUtils for the organization, not a Hibernate session.
			springUtils = new SpringUtils(orgId);
			// quotes are doubled so the GUID stays inside the SQL literal
			deleteQuery.append(" DELETE ").append(" FROM ").append(" COR_ROLES ")
					.append(" WHERE GUID = '" + String.valueOf(roleGUID).replace("'", "''") + "' ");
			// A null roleGUID becomes the text "null", so only rows whose GUID is that text would
			// match.
			springUtils.execute(deleteQuery.toString());
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "delete", exception.getMessage(), exception);
		}
		return isDeleted;
	}

	/**
	 * <p>
	 * This method is used for check role based on the user is association of
	 * the user
	 * </p>
	 * 
	 * @param roleGUID
	 *            GUID of the role
	 * @param orgId
	 *            specifying which organization's were zone to be accessed
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 * @return is available tells whether any user has the role
	 */
	public boolean checkRoleAgainstUser(final String roleGUID, final int orgId) throws AppException {

		boolean isAvailable = false;
		List<Object[]> userList = null;
		SQLQuery query = null;
		Session session = null;
		String selectQuery = null;

		try {
			selectQuery = "SELECT USERNAME FROM COR_USERS USR JOIN COR_ROLES ROL ON ( USR.ROLE_ID = ROL.ROLE_ID) WHERE ROL.GUID = :roleGUID ";
			session = HibernateUtils.getHibernateSession(orgId);
			query = session.createSQLQuery(selectQuery);
			query.setParameter("roleGUID", roleGUID);
			userList = query.list();
			// Any joined row means at least one user holds the role. An unknown GUID gives no rows
			// and false.
			if (userList.size() > 0) {
				isAvailable = true;
			}
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "checkRoleAgainstUser", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return isAvailable;
	}

	/**
	 * <p>
	 * This method is used for retrieving detials from roles by role GUID
	 * </p>
	 * 
	 * @param roleGUID
	 *            GUID of the role
	 * @param orgId
	 *            specifying which organization's were zone to be accessed
	 * @throws AppException
	 *             theoreticaly thrown and handled
	 * @return the matching role entity, or null when none exists
	 */
	public RoleEO fetchRoleEO(final String roleGUID, final int orgId) throws AppException {
		RoleEO roleEO = null;
		Criteria criteria = null;
		Session session = null;

		try {
			roleEO = new RoleEO();
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(RoleEO.class);
			// With a null GUID there is no filter. uniqueResult then fails whenever more than one
			// role exists, and the failure surfaces as AppException.
			if (roleGUID != null) {
				criteria.add(Restrictions.eq("GUID", roleGUID));
			}
			// uniqueResult gives null when nothing matches, which replaces the empty RoleEO made
			// above.
			roleEO = (RoleEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "fetchRoleVO", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return roleEO;
	}

	/**
	 * This method is used for updating the Parent Role Id
	 * 
	 * @param session
	 *            class that holds configuration information about this session
	 * @param roleGUID
	 *            value matched against the role id column
	 * @param parentRoleId
	 *            parent or superior role id
	 * @throws AppException
	 *             theoretically thrown and handled
	 * 
	 */
	public void updateRole(final Session session, final String roleGUID, final int parentRoleId)
			throws AppException {
		Query query = null;
		try {
			// The statement runs in the caller's session and is neither flushed nor committed
			// here. The caller's transaction decides when it takes effect.
			query = session.createSQLQuery(
					"UPDATE COR_ROLES SET SUPERIOR_ROLE_ID = :parentRoleId WHERE ROLE_ID = :roleGUID");
			query.setParameter("parentRoleId", parentRoleId);
			query.setParameter("roleGUID", roleGUID);
			query.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("RoleDAO", "updateRole", exception.getMessage(), exception);
		}
	}
}
