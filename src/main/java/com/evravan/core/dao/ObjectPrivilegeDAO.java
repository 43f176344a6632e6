/*
 * Reads and writes object privilege records in the database of a given organization using
 * Hibernate. Each method opens its own session for the organization id and clears and closes it in
 * a finally block, so returned entities are detached. save merges inside a transaction.
 * doesNameAlreadyExist builds a criteria query for a case-insensitive name clash. fetchAll and
 * fetch read records.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.ObjectPrivilegeEO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

public class ObjectPrivilegeDAO {

	/**
	 * to save or update object Privilege
	 * 
	 * @param objectPrivilegeEO,inputted by the user
	 * @param organizationId
	 * @return merged ObjectPrivilegeEO
	 */
	public ObjectPrivilegeEO save(ObjectPrivilegeEO objectPrivilegeEO, int organizationId) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			// merge returns the managed copy, and that copy, not the caller's object, is returned.
			objectPrivilegeEO = (ObjectPrivilegeEO) session.merge(objectPrivilegeEO);
			transaction.commit();
			session.flush();
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "save", e.getMessage(), e);
		} finally {
			try {
				if (session != null) {
					session.clear();
					session.close();
				}
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "save", e.getMessage(), e);
			}
		}
		return objectPrivilegeEO;
	}

	/**
	 * checks object Privilege name is unique or not
	 * 
	 * @param privilegeName,inputted by the user
	 * @param displayName,inputted by the user
	 * @param privilegeObjectId
	 * @param organizationId
	 * @return true if privilegeName already exists or false
	 */
	public boolean doesNameAlreadyExist(String privilegeName, String displayName, int privilegeObjectId,
			int organizationId) throws AppException {
		boolean isPrivilageNameAvailable = false;
		boolean isDisplayNameAvailable = false;
		Session session = null;
		boolean doesAlreadyNameExists = false;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(ObjectPrivilegeEO.class);
			// A null name and an empty name are both treated as not supplied.
			isPrivilageNameAvailable = privilegeName != null && !privilegeName.equals("");
			isDisplayNameAvailable = displayName != null && !displayName.equals("");
			Disjunction nameMatch = Restrictions.disjunction();
			if (isPrivilageNameAvailable) {
				nameMatch.add(Restrictions.eq("privilegeName", privilegeName).ignoreCase());
			}
			if (isDisplayNameAvailable) {
				// When both names are given they are combined with OR, so a row matching
				// either one counts as a duplicate.
				nameMatch.add(Restrictions.eq("displayName", displayName).ignoreCase());
			}
			// When neither name is supplied no name filter is added, so the check counts every
			// other privilege; for example, both names null with id 3 gives true if any row other
			// than id 3 exists.
			if (isPrivilageNameAvailable || isDisplayNameAvailable) {
				criteria.add(nameMatch);
			}
			// An id of 0 excludes nothing; any other id excludes that record so that it does not
			// clash with itself when it is updated.
			if (privilegeObjectId != 0) {
				criteria.add(Restrictions.ne("objectPrivilegeId", privilegeObjectId));
			}
			// Every matching entity is loaded just to test whether the result is non-empty.
			if (criteria.list().size() > 0) {
				doesAlreadyNameExists = true;
			}
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "doesNameAlreadyExists", e.getMessage(), e);
		} finally {
			try {
				if (session != null) {
					session.clear();
					session.close();
				}
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "doesNameAlreadyExists", e.getMessage(), e);
			}
		}
		return doesAlreadyNameExists;
	}

	/**
	 * to fetch all objectPrivileges
	 * 
	 * @param organizationId
	 * @return list of objectPrivileges
	 */
	public List<ObjectPrivilegeEO> fetchAll(int organizationId) throws AppException {
		Session session = null;
		List<ObjectPrivilegeEO> objectPrivilegesEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(ObjectPrivilegeEO.class);
			objectPrivilegesEOList = criteria.list();
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "fetchAll", e.getMessage(), e);
		} finally {
			try {
				if (session != null) {
					session.clear();
					session.close();
				}
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "fetchAll", e.getMessage(), e);
			}
		}
		return objectPrivilegesEOList;
	}

	/**
	 * to fetch an objectPrivilege by its id
	 * 
	 * @param objectPrivilegeId
	 * @param organizationId
	 * @return objectPrivilegeEO
	 */
	public ObjectPrivilegeEO fetch(int objectPrivilegeId, int organizationId) throws AppException {
		Session session = null;
		ObjectPrivilegeEO objectPrivilegeEO = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			session.beginTransaction();
			criteria = session.createCriteria(ObjectPrivilegeEO.class);
			criteria.add(Restrictions.eq("objectPrivilegeId", objectPrivilegeId));
			// uniqueResult returns null when no privilege has this id.
			objectPrivilegeEO = (ObjectPrivilegeEO) criteria.uniqueResult();
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "fetch", e.getMessage(), e);
		} finally {
			try {
				if (session != null) {
					session.clear();
					session.close();
				}
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "fetch", e.getMessage(), e);
			}
		}
		return objectPrivilegeEO;
	}

}
