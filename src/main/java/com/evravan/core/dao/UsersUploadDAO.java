package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.RoleEO;
import com.evravan.core.entity.UserEO;
import com.evravan.core.entity.UsersUploadStatusEO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Data access for the bulk user upload. Methods taking a Session leave its lifecycle to the
 * caller.
 */
public class UsersUploadDAO {

    /**
     * Saves the input users upload EO. Depending on the case, we may be saving the EO's changes onto the original EO object or a proxy object.
     * This is a matter of whether you used session to fetch the EO, and whether you then made any changes to the EO.
     * Please review Hibernate documentation, sections on EO persistence and proxies, to understand precisely what is happening to your EO.
     * If the session does not already have a persistent instance of the UsersUploadEO with the same identifier,
     * this code creates a new instance of the UsersUploadEO, copies all state to that EO and saves that proxy EO to the database.
     *
     * @param usersUploadStatusEO
     * @return usersUploadStatusEO
     * @throws AppException
     */
    public UsersUploadStatusEO save(final Session session, UsersUploadStatusEO usersUploadStatusEO) throws AppException {
        try {
            // Callers must keep the returned managed instance; the argument may stay detached.
            usersUploadStatusEO = (UsersUploadStatusEO )session.merge(usersUploadStatusEO);
            return usersUploadStatusEO;
        }
        catch (Exception exception) {
            throw new AppException("UsersUploadDAO", "threadSave", exception.getMessage(), exception);
        }
    }

    /**
     * @param roleName -roleName
     * @param orgId    -organizationId
     * @return roleId -roleId
     * @throws AppException
     */
    public int getRoleId(Session session,String roleName, int orgId) throws AppException {
        int roleId = 0;
        // fetch role Ids based on role name
        List<RoleEO> roleEOList = null;
        try {
            Criteria criteria = session.createCriteria(RoleEO.class);
            criteria.add(Restrictions.eq("roleName", roleName));
            roleEOList = criteria.list();
            if (roleEOList != null && roleEOList.size() > 0) {
                roleId = roleEOList.get(0).getRoleId();
                System.out.println("RoleId" + roleId);
            } else {
                roleId = 0;
            }
        } catch (Exception exception) {
            throw new AppException("UsersUploadDAO", "getRoleId", exception.getMessage(), exception);
        }
        return roleId;
    }

    /**
     * @param managerName - managerName
     * @param orgId       -organizationId
     * @param roleId      -roleId
     * @param userId      - userId
     * @return managerId -managerId
     * @throws AppException
     */
    public int getManagerId(Session session,String managerName, int orgId, int roleId, int userId) throws AppException {
        int managerId = 0;
        int defaultUserId = -1;
        String dbType = "";
        SQLQuery sqlQuery = null;
        StringBuffer query = null;
        try {
            query = new StringBuffer();
            dbType = DatabaseUtilities.getDBType();
            // For any database type other than ORACLE or POSTGRES the query stays empty, and the
            // failure surfaces as an AppException.
            if (dbType.equalsIgnoreCase("ORACLE")) {
                /* For Manager name mapping */
                query.append(" SELECT USER_ID  AS RESULT FROM COR_USERS ");
                query.append(" WHERE UPPER(USERNAME) = UPPER(?) and ROLE_ID IN");
                query.append(" (SELECT ROLE_ID  FROM COR_ROLES  CONNECT BY NOCYCLE PRIOR SUPERIOR_ROLE_ID = ROLE_ID ");
                // The role id fills three positions on Oracle but appears only twice in the
                // Postgres text, so the placeholder count differs between the two branches.
                query.append(" START WITH ROLE_ID  = ?  AND ROLE_ID  = ? AND ROLE_ID  = ? ) ");
                query.append(" AND USER_ID != ?  AND MANAGER_USER_ID != ? AND IS_ACTIVE='Y' ");
                query.append(" ORDER BY USERNAME");

            } else if (dbType.equalsIgnoreCase("POSTGRES")) {
                query.append(" SELECT USER_ID FROM COR_USERS ");
                query.append(" WHERE UPPER(USERNAME) = UPPER(?) and ROLE_ID IN ");
                query.append(" (SELECT ROLE_ID FROM COR_ROLES WHERE ROLE_ID NOT IN ");
                query.append(" (WITH RECURSIVE ROL1 AS ( SELECT ROLE_ID FROM COR_ROLES ");
                query.append(" WHERE SUPERIOR_ROLE_ID = ? UNION ALL SELECT ROL2.ROLE_ID FROM COR_ROLES ");
                query.append("  ROL2 INNER JOIN ROL1 ON ROL2.SUPERIOR_ROLE_ID = ROL1.ROLE_ID ");
                query.append(" WHERE ROL2.SUPERIOR_ROLE_ID != ?) SELECT * FROM ROL1) and ROLE_ID != ?) ");
                query.append(" AND USER_ID != ?  AND MANAGER_USER_ID != ? AND IS_ACTIVE='Y' ");
                query.append(" ORDER BY USERNAME ");

            }
            sqlQuery = session.createSQLQuery(query.toString());
            sqlQuery.setParameter(0, managerName);
            sqlQuery.setParameter(1, roleId);
            sqlQuery.setParameter(2, roleId);
            sqlQuery.setParameter(3, roleId);
            sqlQuery.setParameter(4, userId);
            sqlQuery.setParameter(5, defaultUserId);
            // uniqueResult runs the query again on each call and throws when more than one user
            // matches. The value is cast to BigDecimal, which is the numeric type Oracle returns.
            if (sqlQuery.uniqueResult() != null && !sqlQuery.uniqueResult().equals("")) {
                managerId = ((BigDecimal )sqlQuery.uniqueResult()).intValue();
            } else {
                managerId = 0;
            }
        }
        catch (Exception exception) {
            throw new AppException("UsersUploadDAO", "getManagerId", exception.getMessage(), exception);
        }
        return managerId;
    }

    /**
     * This method is used to fetch all the List of Upload status Object and Used
     * for List view in user upload status page
     *
     * @param orgId  -organizationId
     * @param userId  -userId
     * @return userUploadStatusList -UserUploadStatusList
     * @throws AppException
     */
    public List<Map<String, Object>> fetch(int orgId, int userId) throws AppException {
        StringBuffer query = null;
        List<Map<String, Object>> userUploadStatusList = null;
        Session session = null;
        SQLQuery sqlQuery = null;
        try {
            query = new StringBuffer();
            // This session is opened here, so it is closed in the finally block.
            session = HibernateUtils.getHibernateSession(orgId);
            query.append(" SELECT USERS_UPLOAD_STATUS_ID AS \"USERS_UPLOAD_STATUS_ID\",");
            query.append(" FILENAME AS \"FILE_NAME\",");
            query.append(" SUCCESS_RECORDS AS \"SUCCESS_REC\",");
            query.append(" ERROR_RECORDS AS \"ERROR_REC\",");
            query.append(" LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\",");
            query.append(" STATUS AS \"STATUS\" ");
            query.append(" FROM COR_USERS_UPLOAD_STATUS ");
            query.append(" ORDER BY LAST_MODIFIED_ON DESC ");
            sqlQuery = session.createSQLQuery(query.toString());
            sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
            userUploadStatusList = sqlQuery.list();
        }
        catch (Exception exception) {
            throw new AppException("UsersUploadDAO", "fetchAll", exception.getMessage(), exception);
        }
        finally {

            if (session != null) {

                session.clear();
                session.close();
            }
        }
        return userUploadStatusList;
    }

    /**
     * Fetches the account details of the user with the given name (case-insensitive match)
     *
     * @param userName -userName
     * @param orgId -organizationId
     * @return userDetailsList -list of matching user detail maps
     * @throws AppException
     */
    public List<Map<String, Object>> getUserDetails(Session session,String userName, int orgId) throws AppException {
        StringBuffer query = null;
        List<Map<String, Object>> userDetailsList = null;
        SQLQuery sqlQuery = null;
        try {
            query = new StringBuffer();
            query.append(" SELECT USER_ID AS \"USER_ID\",");
            query.append(" IS_ACTIVE AS \"ACTIVE\",");
            query.append(" PASSWORD AS \"ENCRYPTED_PASSWORD\",");
            query.append(" IS_LOCKED AS \"IS_LOCKED\",");
            query.append(" PASSWORD_EXPIRED_DATE AS \"PWD_EXPIRTY_DATE\",");
            query.append(" PASSWORD_RESET_FLAG AS \"PWD_RESET_FLAG\",");
            query.append(" MANAGER_USER_ID AS \"MANAGER_ID\",");
            query.append(" ROLE_ID AS \"ROLE_ID\",");
            query.append(" GUID AS \"GUID\" ");
            query.append(" FROM COR_USERS WHERE UPPER(USERNAME) = ?");
            sqlQuery = session.createSQLQuery(query.toString());
            sqlQuery.setParameter(0, userName.toUpperCase());
            sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
            userDetailsList = sqlQuery.list();
        }
        catch (Exception exception) {
            throw new AppException("UsersUploadDAO", "getUserDetails", exception.getMessage(), exception);
        }
        return userDetailsList;
    }

    /**
     * The user name must not overlap other user names. In this
     * case, e.g., "Support Rep" and "Support rep" would overlap. Please note that the logic below performs a case-insensitive comparison
     *
     * @param userEO : User EntityObject
     * @return -boolean
     * @throws AppException
     */
    public boolean doesNameAlreadyExist(UserEO userEO) throws AppException {
    	Session session = null;
        boolean doesNameExist = false;
        try {
        	session = HibernateUtils.getHibernateSession(userEO.getOrgId());
    		Criteria criteria = session.createCriteria(UserEO.class);
    		criteria.add(Restrictions.eq("userName", userEO.getUserName()).ignoreCase());

    		// A non-zero id means an existing user, whose own row is excluded so that an unchanged
    		// name does not count as a duplicate.
    		if (userEO.getUserId() != 0) {
    			criteria.add(Restrictions.ne("userId", userEO.getUserId()));

    		}
    		if (criteria.list().size() > 0) {
    			doesNameExist = true;
    		}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersUploadDAO", "doesNameAlreadyExist", e.getMessage(), e);
		}finally{

			if (session != null) {

				session.clear();
				session.close();
			}
		}
        return doesNameExist;
    }
}
