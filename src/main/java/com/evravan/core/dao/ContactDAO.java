/*
 * Reads and writes contacts scoped to one organization, through a Hibernate session opened for
 * that org and closed in finally. Every query filters on organizationId, but the UPDATE in
 * updatePrimaryContact does not. That method instead relies on fetch to confirm the contact
 * belongs to the org before it runs its SQL through SpringUtils. save runs in its own transaction
 * and rolls back on failure. All errors reach the caller as AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.db.SpringUtils;
import com.evravan.core.entity.ContactEO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ContactDAO {

	/**
	 * Finds contacts in the same org whose display name matches ignoring case, leaving out
	 * contactId when it is positive. A non-empty list means another contact already uses the name.
	 */
	@SuppressWarnings("unchecked")
	public List<ContactEO> fetch(String displayName, int contactId, int organizationId) throws AppException {

		List<ContactEO> displayNameList = null;
		Session session = null;
		Criteria criteria = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(ContactEO.class);

			criteria.add(Restrictions.eq("displayName", displayName).ignoreCase());
			criteria.add(Restrictions.eq("organizationId", organizationId));
			if (contactId > 0) {
				criteria.add(Restrictions.ne("contactId", contactId));
			}

			displayNameList = criteria.list();

		} catch (Exception exception) {
			throw new AppException(ContactDAO.class.getSimpleName(), "fetchDisplayName", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return displayNameList;
	}

	/**
	 * The session is chosen by the entity's own org id. merge returns the managed copy, which is
	 * what is returned. It is flushed and committed before the session closes, so the returned
	 * entity is detached.
	 */
	public AppEO save(AppEO contactEO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(contactEO.getOrgId());
			transaction = session.beginTransaction();
			contactEO = (AppEO) session.merge(contactEO);
			session.flush();
			transaction.commit();
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(ContactDAO.class.getSimpleName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return contactEO;
	}

	/**
	 * Both the id and the org must match, so a contact id from another org yields null.
	 */
	public AppEO fetch(int contactId, int organizationId) throws AppException {
		ContactEO contactEO = null;
		Session session = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(ContactEO.class);

			criteria.add(Restrictions.eq("contactId", contactId));
			criteria.add(Restrictions.eq("organizationId", organizationId));

			contactEO = (ContactEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(ContactDAO.class.getSimpleName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return contactEO;
	}

	/**
	 * uniqueResult gives null when the org has no contact flagged 'Y'. If more than one contact is
	 * flagged, it throws, and that error is wrapped as AppException.
	 */
	public AppEO fetchPrimaryContact(int organizationId) throws AppException {
		ContactEO contactEO = null;
		Session session = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(ContactEO.class);

			criteria.add(Restrictions.eq("organizationId", organizationId));
			criteria.add(Restrictions.eq("isPrimary", "Y"));

			contactEO = (ContactEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(ContactDAO.class.getSimpleName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return contactEO;
	}

	/**
	 * Sets IS_PRIMARY to 'N' for one contact and marks no other contact as primary. The result is
	 * true even when fetch finds no contact in this org and nothing is updated, so it only
	 * separates success from a thrown exception. contactId is an int, so only digits are
	 * concatenated into the SQL.
	 */
	public boolean updatePrimaryContact(int contactId, int organizationId) throws AppException {
		boolean isUpdated = false;
		StringBuffer updateQuery = null;
		SpringUtils springUtils = null;

		try {
			updateQuery = new StringBuffer();
			springUtils = new SpringUtils(organizationId);

			updateQuery.append(" UPDATE ");
			updateQuery.append(" COR_CONTACTS ");
			updateQuery.append(" SET ");
			updateQuery.append(" IS_PRIMARY='N' ");
			updateQuery.append(" WHERE CONTACT_ID = " + contactId);

			// fetch runs in its own session, separate from the update that follows.
			if (fetch(contactId, organizationId) != null) {
				springUtils.execute(updateQuery.toString());
			}
			isUpdated = true;

		} catch (Exception exception) {
			throw new AppException(ContactDAO.class.getSimpleName(), "updatePrimaryContact", exception.getMessage(),
					exception);
		}
		return isUpdated;

	}

	/**
	 * All contacts of the org are returned, with no ordering applied.
	 */
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<AppVO> contactEoList = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(ContactEO.class);
			criteria.add(Restrictions.eq("organizationId", organizationId));
			contactEoList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(ContactDAO.class.getSimpleName(), "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return contactEoList;
	}

}
