package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppDate;
import com.evravan.core.entity.OrganizationProfileEO;
import com.evravan.core.entity.UserProfileEO;
import com.evravan.core.security.BaseSecurityUtils;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Data access for user profiles, organization profiles and password fields. Methods taking a
 * Session leave its lifecycle to the caller; the others open a per-organization session and always
 * clear and close it before returning.
 */
public class UserProfileDAO {

	 /**
     * Saves the input user EO. Depending on the case, we may be saving the EO's changes onto the original EO object or a proxy object.
     * This is a matter of whether you used session.get to fetch the EO, and whether you then made any changes to the EO.
     * Please review Hibernate documentation, sections on EO persistence and proxies, to understand precisely what is happening to your EO.
     * In our case, if the session does not already have a persistent instance of the UserProfileEO with the same identifier,
     * this code creates a new instance of the UserProfileEO, copies all state to that EO and saves that proxy EO to the database.
     * @param userProfileEO : User Profile EntityObject
     * @return the input UserProfileEO object or proxy EO
     * @throws AppException
     */
    public UserProfileEO save(final Session session, UserProfileEO userProfileEO, String newPassword,
        String userName, String passwordResetFlag) throws AppException {
        try {

            // The password is written only for a profile that already has an id and a non-empty
            // new password; on first save no user password is touched.
            if (userProfileEO.getUserProfileId() != 0 && newPassword != null && !newPassword.equals("")) {
                // The password update runs before the merge, so both writes go through the
                // caller's session and commit together when the caller commits.
                UpdateUserPassword(session, newPassword, userName, userProfileEO.getUserId(), passwordResetFlag);
            }

            // merge returns the managed instance, which may differ from the argument; callers must
            // use the returned object rather than the one they passed in.
            userProfileEO = (UserProfileEO) session.merge(userProfileEO);
            return userProfileEO;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            throw new AppException("UserProfileDAO", "save", exception.getMessage(), exception);
        }
    }

    /**
     * Runs two bulk HQL updates on UserEO for the same user id, first the stored credential and
     * then the reset flag. Bulk updates bypass entities already loaded in the session, so those
     * keep their old values.
     */
    public void UpdateUserPassword(Session session, String newPassword, String userName, int userId, String passwordResetFlag)
        throws AppException {
        try {
        	Query  query;
            query = session.createQuery("update UserEO set password = :newPassKey where userId = :userPrimaryKey");
            // The stored value is derived from both the user name and the plain password, so a
            // credential is tied to the name used here.
            query.setParameter("newPassKey", new BaseSecurityUtils().getCredentials(userName, newPassword));
            query.setParameter("userPrimaryKey", userId);
            query.executeUpdate();

            Query  resetFlagQuery;
            resetFlagQuery =session.createQuery("update UserEO set passwordResetFlag = :passwordResetFlag where userId = :userIdPk");
            resetFlagQuery.setParameter("passwordResetFlag", passwordResetFlag);
            resetFlagQuery.setParameter("userIdPk", userId);
            resetFlagQuery.executeUpdate();
        }
        catch (Exception e) {
            throw new AppException("UserProfileDAO", "UpdateUserPassword", e.getMessage(), e);
        	
        }
    }

    /**
     * Returns null when no organization row matches. uniqueResult throws if more than one row
     * matches, which surfaces as an AppException.
     */
    public OrganizationProfileEO fetchOrganization(int organizationId) throws AppException {
    	Session session = null;
    	 OrganizationProfileEO organizationProfileEO = null;
    	try {
    		// The session is selected by organization id, so the lookup runs against that
    		// organization's data.
    		session = HibernateUtils.getHibernateSession(organizationId);
    		Criteria criteria = session.createCriteria(OrganizationProfileEO.class);
    		criteria.add(Restrictions.eq("organizationId", organizationId));
			organizationProfileEO = (OrganizationProfileEO) criteria.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UserProfileDAO", "fetch", e.getMessage(), e);
		}finally{

			if (session != null) {

				session.clear();
				session.close();
			}
		}
        return organizationProfileEO;
    }

    /**
     * Returns the first profile for the user id, or null when none exists. orgId only selects the
     * session and is not part of the filter.
     */
    public UserProfileEO fetch(int userId, int orgId) throws AppException {
    	Session session = null;
    	UserProfileEO userProfileEO = null;
        try {
        	session = HibernateUtils.getHibernateSession(orgId);
    		Criteria criteria = session.createCriteria(UserProfileEO.class);
    		criteria.add(Restrictions.eq("userId", userId));
			// list() is called twice, so the query executes twice; with no ordering, "first"
			// follows database row order when several profiles share a user id.
			if (criteria.list().size() != 0) {
				userProfileEO = (UserProfileEO) criteria.list().get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UserProfileDAO", "fetchUser", e.getMessage(), e);
		}finally{

			if (session != null) {

				session.clear();
				session.close();
			}
		}
        return userProfileEO;
    }

    /**
     * dn must not overlap other dn's. In this case, e.g., "Support Rep" and "Support rep" would overlap.
     * Please note that the logic below performs a case-insensitive comparison.
     * @param userProfileEO
     * @return
     * @throws AppException
     */
    public boolean doesDisplayNameAlreadyExist(UserProfileEO userProfileEO) throws AppException {
    	Session session = null;
        boolean doesNameExist = false;
    	try {
    		session = HibernateUtils.getHibernateSession(userProfileEO.getOrgId());
    		Criteria criteria = session.createCriteria(UserProfileEO.class);
    		criteria.add(Restrictions.eq("displayName", userProfileEO.getDisplayName()).ignoreCase());

    		// A non-zero id means an existing profile, whose own row is excluded so that re-saving
    		// an unchanged name does not count as a clash.
    		if (userProfileEO.getUserProfileId() != 0) {
    			criteria.add(Restrictions.ne("userProfileId", userProfileEO.getUserProfileId()));

    		}
    		if (criteria.list().size() > 0) {
    			doesNameExist = true;
    		}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UserProfileDAO", "doesDisplayNameAlreadyExist", e.getMessage(), e);
		}finally{

			if (session != null) {

				session.clear();
				session.close();
			}
		}
        return doesNameExist;
    }

	/**
	 * @param session
	 *            -Hibernate session
	 * @param appDate
	 *            -Password expiry date
	 * @param userName
	 *            -User Name
	 * @param userid
	 *            -User Id
	 * @throws AppException
	 *             - when the update fails
	 */
	public void updatePasswordExpiryDate(Session session,  AppDate appDate,String userName, int userid) throws AppException {
		// Stores the expiry as epoch milliseconds from appDate.getTime(). A null appDate fails
		// there and is reported as an AppException.
		StringBuffer query = null;
		Query sqlQuery = null;
		long convertedDate = 0;		
		
		try {
			System.out.println("DAO updatePasswordExpiryDate: " + appDate);
			convertedDate = appDate.getTime();

			query = new StringBuffer();
			// Both values are inlined as quoted literals, so the database converts them to the
			// column types of PASSWORD_EXPIRED_DATE and USER_ID.
			query.append(" UPDATE COR_USERS SET PASSWORD_EXPIRED_DATE = '" + convertedDate + "' WHERE USER_ID = '" + userid + "'  ");
			  sqlQuery = session.createSQLQuery(query.toString());
			System.out.println("sqlQuery  :" + sqlQuery);
			sqlQuery.executeUpdate();

		} catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "updatePasswordExpiryDate", ex.getMessage(), ex);
		}
	}

}
