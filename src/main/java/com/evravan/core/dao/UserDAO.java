/*
 * Reads and writes user rows, and tracks failed logins and account locks, using Hibernate criteria
 * and native SQL. save, fetch and updateUnlock work in a session the caller passes in, leaving
 * flushing, commit and closing to the caller. Every other method opens its own session, either per
 * organization through getHibernateSession(orgId) or the shared meta session, and clears and
 * closes it in finally. The self-managed writes commit inside try and roll back in finally when
 * commit was not reached. Failures are rethrown as AppException, except in getLoginURL, which
 * prints them and returns whatever it has built so far.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.UserEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class UserDAO {
	/**
	 * merge returns a managed copy rather than attaching the argument, so callers must keep the
	 * returned instance; nothing is written until the caller's transaction flushes.
	 */
	public UserEO save(Session session, UserEO userEO) throws AppException {
		try {
			userEO = (UserEO) session.merge(userEO);
		} catch (Exception e) {
			throw new AppException("UsersDAO", "save", e.getMessage(), e);

		}
		return userEO;
	}

	/**
	 * uniqueResult gives null when no row has this id and throws, wrapped here as AppException, if
	 * more than one does.
	 */
	public UserEO fetch(int userId, Session session) throws AppException {
		Criteria criteria = null;
		UserEO usersEO = null;
		try {
			criteria = session.createCriteria(UserEO.class);
			criteria.add(Restrictions.eq("userId", userId));
			usersEO = (UserEO) criteria.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "fetch", e.getMessage(), e);
		}
		return usersEO;

	}

	/**
	 * The name match ignores case. A non-zero userId excludes that user's own row, so editing a
	 * user without renaming is not a clash; a userId of 0 is checked against every user.
	 */
	public boolean doesNameAlreadyExist(UserEO userEO) throws AppException {
		Session session = null;
		Criteria criteria = null;
		boolean doesNameExist = false;
		try {
			session = HibernateUtils.getHibernateSession(userEO.getOrgId());
			criteria = session.createCriteria(UserEO.class);
			criteria.add(Restrictions.eq("userName", userEO.getUserName()).ignoreCase());
			if (userEO.getUserId() != 0) {
				criteria.add(Restrictions.ne("userId", userEO.getUserId()));
			}

			// A single matching row is enough to report the name as taken.
			if (criteria.list().size() > 0) {
				doesNameExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "doesNameAlreadyExist", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return doesNameExist;
	}

	/**
	 * Returns every user in the organization's database with no filter; the entities are detached
	 * once the session closes in finally.
	 */
	public List<UserEO> fetchAll(int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<UserEO> userEOlist = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(UserEO.class);
			userEOlist = criteria.list();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "fetchAll", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return userEOlist;
	}

	/**
	 * Adds one to the failure count and sets IS_LOCKED from the count read before the increment.
	 * Example: a count of 3 becomes 4 and stays unlocked; the next failure turns 4 into 5 and
	 * locks the row. Rows already locked are skipped by the outer WHERE, so their count stops
	 * rising.
	 */
	public void updateFailureLoginCount(String userName) throws AppException {
		Session session = null;
		Transaction transaction = null;
		StringBuffer buffer = new StringBuffer();
		SQLQuery sqlQuery = null;
		try {
			
				// The account gets locked when the count before this failure was already 4
				if (DatabaseUtilities.getDBType().equals("ORACLE")) {
					// Oracle form, using DECODE and NVL so a null IS_LOCKED counts as unlocked.
					buffer.append(" UPDATE COR_USERS SET ");
					buffer.append(" INVALID_LOGIN_COUNT = INVALID_LOGIN_COUNT+1, ");
					buffer.append(
							" IS_LOCKED =(SELECT DECODE(INVALID_LOGIN_COUNT,4,'Y','N') FROM COR_USERS");
					buffer.append(" WHERE USERNAME =  ?");
					buffer.append(" AND NVL(IS_LOCKED,'N') <>  'Y' )");
					buffer.append(" WHERE USERNAME =  ?");
					buffer.append(" AND NVL(IS_LOCKED,'N') <>  'Y' ");
				} else {
					// Same update written with CASE and COALESCE for every other database type.
					buffer.append(" UPDATE COR_USERS SET ");
					buffer.append(" INVALID_LOGIN_COUNT = INVALID_LOGIN_COUNT+1, ");
					buffer.append(
							" IS_LOCKED =(SELECT (CASE INVALID_LOGIN_COUNT WHEN 4 THEN 'Y' ELSE 'N' END) ");
					buffer.append(" WHERE USERNAME =  ?");
					buffer.append(" AND COALESCE(IS_LOCKED,'N') <> 'Y' )");
					buffer.append(" WHERE USERNAME =  ?");
					buffer.append(" AND COALESCE(IS_LOCKED,'N') <> 'Y' ");
				}
			session = HibernateUtils.getMetaHibernateSession();
			sqlQuery = session.createSQLQuery(buffer.toString());
			// Both placeholders take the username: the first filters the subquery, the second the
			// outer UPDATE.
			sqlQuery.setString(0, userName);
			sqlQuery.setString(1, userName);
			transaction = session.beginTransaction();
			sqlQuery.executeUpdate();
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "updateFailureLoginCount", e.getMessage(), e);
		} finally {
			// Reached with an uncommitted transaction only when an exception skipped the commit.
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.clear();
				session.close();
			}
		}

	}

	/**
	 * Sets the count to 0 and unlocks the row for this username in the meta database, whatever its
	 * current state.
	 */
	public void resetLoginCount(String userName) throws AppException {
		Session session = null;
		Transaction transaction = null;
		StringBuffer buffer = new StringBuffer();
		SQLQuery sqlQuery = null;
		try {
			
			buffer.append(" UPDATE COR_USERS SET ");
			buffer.append(" INVALID_LOGIN_COUNT = 0, ");
			buffer.append(" IS_LOCKED = 'N' ");
			buffer.append(" WHERE USERNAME =  ?");

			session = HibernateUtils.getMetaHibernateSession();
			sqlQuery = session.createSQLQuery(buffer.toString());
			sqlQuery.setString(0, userName);
			transaction = session.beginTransaction();
			sqlQuery.executeUpdate();
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "updateFailureLoginCount", e.getMessage(), e);
		} finally {
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.clear();
				session.close();
			}
		}

	}

	/**
	 * Returns true when any meta-database row has exactly this userName, compared
	 * case-sensitively, and IS_LOCKED equal to 'Y'; a null IS_LOCKED reads as unlocked.
	 */
	public boolean isUserLocked(String userName, int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<UserEO> userEOlist = null;
		boolean isLocked = false;
		try {
			session = HibernateUtils.getMetaHibernateSession();
			criteria = session.createCriteria(UserEO.class);
			criteria.add(Restrictions.eq("userName", userName));
			criteria.add(Restrictions.eq("isLocked", "Y"));
			userEOlist = criteria.list();
			if (userEOlist != null && userEOlist.size() > 0) {
				isLocked = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "fetchAll", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return isLocked;
	}

	/**
	 * Returns the reset flag of the first user found with this id, or an empty string when there
	 * is none.
	 */
	public String isFirstLogin(int userId, int orgId) throws AppException {
		Session session = null;
		String passwordResetFlag = "";
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(UserEO.class);
			criteria.add(Restrictions.eq("userId", userId));
			List<UserEO> usersEoList = criteria.list();
			if (usersEoList != null && usersEoList.size() > 0) {
				passwordResetFlag = usersEoList.get(0).getPasswordResetFlag();
			}
		} catch (Exception e) {
			throw new AppException("UsersDAO", "isFirstLogin", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return passwordResetFlag;
	}

	/**
	 * Profile rows are deleted before the user row, and both statements share one transaction, so
	 * a failure in either leaves both tables unchanged.
	 */
	public boolean deleteUser(int userId) throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		boolean isDeleted = false;

		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getMetaHibernateSession();

			query = new StringBuffer();
			
				query.append(" DELETE FROM COR_USER_PROFILES WHERE USER_ID= ?  ");
				sqlQuery = session.createSQLQuery(query.toString());
				sqlQuery.setParameter(0, userId);
				transaction = session.beginTransaction();
				sqlQuery.executeUpdate();
				// Passing the same session puts the second delete inside the transaction that is
				// still open.
				isDeleted = deleteUserData(session,userId);
				transaction.commit();

			
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "deleteUser", e.getMessage(), e);
		} finally {
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}
		return isDeleted;
	}

	/**
	 * Reports true once the statement runs, even when no row had this id; errors go back to
	 * deleteUser, which rolls back.
	 */
	private boolean deleteUserData(Session session, int userId) throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		boolean isDeleted = false;
		
		try {

			query = new StringBuffer();
			query.append(" DELETE FROM COR_USERS WHERE USER_ID= ?  ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			sqlQuery.executeUpdate();
			isDeleted = true;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "deleteUserProfile", e.getMessage(), e);
		}
		return isDeleted;
	}

	/**
	 * Clears the lock and the failure count for one user inside the caller's session, which must
	 * hold an open transaction and commit it. Returns true even if no row matched.
	 */
	public boolean updateUnlock(Session session, int userId) throws AppException {
		StringBuffer query = null;
		Query sqlQuery = null;
		boolean isUpdated = false;
		try {

			query = new StringBuffer();
			query.append(" UPDATE COR_USERS SET IS_LOCKED = 'N',INVALID_LOGIN_COUNT = 0 WHERE USER_ID= ?  ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			sqlQuery.executeUpdate();
			isUpdated = true;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "updateUnlock", e.getMessage(), e);
		}
		return isUpdated;
	}

	/**
	 * The array holds IS_ACTIVE, IS_LOCKED, INVALID_LOGIN_COUNT and PASSWORD_RESET_FLAG in that
	 * order, or is null when no row has this id.
	 */
	public Object[] fetchMetaUserDetails(int userId) throws AppException {
		Session session = null;
		StringBuffer query = null;
		Query sqlQuery = null;
		Object[] objectArray = null;
		try {
			session = HibernateUtils.getMetaHibernateSession();
			query = new StringBuffer();
			query.append(
					" SELECT IS_ACTIVE,IS_LOCKED,INVALID_LOGIN_COUNT,PASSWORD_RESET_FLAG FROM COR_USERS WHERE USER_ID= ?  ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			objectArray = (Object[]) sqlQuery.uniqueResult();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("UsersDAO", "fetch", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return objectArray;

	}
	
	public String getLoginURL(StringBuffer query, int orgId) {
		
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String loginURL ="";
		int portNumber =0;
		String node_type="";
		try {
			
				
				connection = DatabaseUtilities.getDBConnection(orgId);
				preparedStatement = connection.prepareStatement(query.toString());
				resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {
					
						node_type =resultSet.getString("NODE_TYPE");	
						if(node_type.equals("WEB")) {
							portNumber=resultSet.getInt("PORT_NUMBER");
						}
						else {loginURL=resultSet.getString("ENTITY7");}
									
				}
				// A port of 0, or no WEB row at all, leaves the URL without a port suffix.
				if(portNumber !=0) {
			loginURL=loginURL+":"+portNumber;
				}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginURL;
	}
}
