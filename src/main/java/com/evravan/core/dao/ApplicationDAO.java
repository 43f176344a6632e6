/*
 * Persists and reads ApplicationEO records with Hibernate, choosing the session by organization
 * id. Methods that take ids or an entity open their own session and clear and close it in finally;
 * the two overloads taking a Session work inside a caller's session and transaction and leave
 * closing to the caller. save(ApplicationEO) routes through save(Session, ...) and fetch(int, int)
 * through fetch(Session, int). The three exists-checks share one shape: a case-insensitive match
 * on one field, excluding the entity's own id once it has one.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.ApplicationEO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public final class ApplicationDAO {

	// Save
	public ApplicationEO save(ApplicationEO applicationEO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		int orgId = 0;
		try {
			// The organization id comes from the entity, so it must be set before save; it selects
			// which database session is used.
			orgId = applicationEO.getOrgId();
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			applicationEO = save(session, applicationEO);
			// Flush sends pending SQL before commit, so a database error surfaces here and reaches
			// the generic catch.
			session.flush();
			transaction.commit();
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("ApplicationDAO", "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		// Returns the copy produced by merge, not the object passed in.
		return applicationEO;
	}
	
	// Fetch
	public ApplicationEO fetch(int applicationId, int orgId) throws AppException {
		Session session = null;
		ApplicationEO applicationEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			// Null when no application has this id.
			applicationEO = fetch(session, applicationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		return applicationEO;
	}

	// Fetch All
	public List<ApplicationEO> fetchAll(int orgId) throws AppException {
		Session session = null;
		List<ApplicationEO> applicationEoList = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(ApplicationEO.class);
			// Sorted by applicationName; DISTINCT_ROOT_ENTITY drops repeated root entities that
			// joined fetches can produce.
			criteria.addOrder(Order.asc("applicationName")).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			applicationEoList = criteria.list();
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return applicationEoList;
	}

	// Does Name Already Exist
	public boolean doesNameAlreadyExist(ApplicationEO applicationEO) throws AppException {
		Session session = null;
		boolean doesNameAlreadyExists = false;
		int orgId = 0;
		try {
			orgId = applicationEO.getOrgId();
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(ApplicationEO.class);
			// ignoreCase makes "Sales" and "sales" equal.
			criteria.add(Restrictions.eq("applicationName", applicationEO.getApplicationName()).ignoreCase());
			// An id of 0 is treated as a new record and checked against all rows; any other id
			// excludes itself. Example: row id 5 is named Sales; an edit of id 5 to sales returns
			// false, while a new entity (id 0) named sales returns true.
			if (applicationEO.getApplicationId() != 0) {
				criteria.add(Restrictions.ne("applicationId", applicationEO.getApplicationId()));
			}
			// True when at least one other row matches; each call to list() runs the query again.
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesNameAlreadyExists = true;
			}
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "doesNameAlreadyExist", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return doesNameAlreadyExists;
	}

	// Does Short Code Already Exist
	public boolean doesShortCodeAlreadyExist(ApplicationEO applicationEO) throws AppException {
		Session session = null;
		boolean doesShortCodeAlreadyExist = false;
		int orgId = 0;
		try {
			orgId = applicationEO.getOrgId();
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(ApplicationEO.class);
			// Same pattern as doesNameAlreadyExist, applied to shortCode.
			criteria.add(Restrictions.eq("shortCode", applicationEO.getShortCode()).ignoreCase());
			if (applicationEO.getApplicationId() != 0) {
				criteria.add(Restrictions.ne("applicationId", applicationEO.getApplicationId()));
			}
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesShortCodeAlreadyExist = true;
			}
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "doesShortCodeAlreadyExist", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return doesShortCodeAlreadyExist;
	}
	
	// Does Display Name Already Exist
	public boolean doesDisplayNameAlreadyExist(ApplicationEO applicationEO) throws AppException {
		Session session = null;
		boolean doesDisplayNameAlreadyExist = false;
		int orgId = 0;
		try {
			orgId = applicationEO.getOrgId();
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(ApplicationEO.class);
			// Same case-insensitive, self-excluding check on displayName.
			criteria.add(Restrictions.eq("displayName", applicationEO.getDisplayName()).ignoreCase());
			if (applicationEO.getApplicationId() != 0) {
				criteria.add(Restrictions.ne("applicationId", applicationEO.getApplicationId()));
			}
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesDisplayNameAlreadyExist = true;
			}
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "doesDisplayNameAlreadyExist", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return doesDisplayNameAlreadyExist;
	}

	// ------------------------------------------------Reusable
	// DB----------------------------------------------------------------

	// Save
	public ApplicationEO save(Session session, ApplicationEO applicationEO) throws AppException {
		try {
			// Runs inside the caller's session and transaction; it neither commits nor closes, so
			// the caller owns both.
			applicationEO = (ApplicationEO) session.merge(applicationEO);
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "save", exception.getMessage(), exception);
		}
		return applicationEO;
	}

	// Fetch
	public ApplicationEO fetch(Session session, int applicationId) throws AppException {
		ApplicationEO applicationEO = null;
		try {
			Criteria criteria = session.createCriteria(ApplicationEO.class);
			criteria.add(Restrictions.eq("applicationId", applicationId));
			// uniqueResult gives null when no row matches and throws when more than one does; that
			// failure is wrapped as AppException.
			applicationEO = (ApplicationEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("ApplicationDAO", "fetch", exception.getMessage(), exception);
		}
		return applicationEO;
	}

}
