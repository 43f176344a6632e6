package com.evravan.appplatform.dao;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.evravan.appplatform.entity.PfmEntityEO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.StringUtils;

/**
 * @name PfmObjectDAO
 * @description Stores new platform object definitions in the organization's database, in a session
 *              and transaction of their own.
 */
public class PfmObjectDAO {

	/**
	 * Inserts the object's PFM_OBJECTS and PFM_ENTITIES rows for the entity's organization and
	 * returns the entity with its new object id. An entity without a GUID gets a new one.
	 */
	public PfmEntityEO save(PfmEntityEO pfmEntityEO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			// A GUID already set is kept; only a missing or empty one is replaced, so the inserted
			// row always carries a GUID.
			if (StringUtils.isNullOrEmpty(pfmEntityEO.getGUID())) {
				pfmEntityEO.setGUID(StringUtils.generateUUID());
			}
			// orgId is not a column (it is transient in AppEO); it only picks the organization's
			// database, so it must be set before saving.
			session = HibernateUtils.getHibernateSession(pfmEntityEO.getOrgId());
			transaction = session.beginTransaction();
			session.save(pfmEntityEO);
			transaction.commit();
		} catch (Exception exception) {
			// The transaction is null when opening the session failed, and is not active after a
			// failed commit, so rollback runs only when there is work to undo.
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		// session.save has filled objectId from the sequence by now.
		return pfmEntityEO;
	}
}
