package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.OrganizationEO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/*
 * This class is used to perform data persistence for 'Organization' within their datasource
 */

/**
 * This DAO is used to persist Organization Details into the platform
 * 
 */
public final class OrganizationDAO {

	/**
	 * Inserts or updates through merge and returns the managed copy, which callers should use in
	 * place of the argument.
	 */
	public OrganizationEO save(OrganizationEO organizationEo, int organizationId) throws AppException {
		Transaction transaction = null;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);// Session Object
			transaction = session.beginTransaction(); // Transaction object
			organizationEo = (OrganizationEO) session.merge(organizationEo);// Merging the EO
			// Flush sends the changes before commit, and clear detaches the returned entity from
			// the session before it closes.
			session.flush();
			session.clear();
			transaction.commit();
		} catch (Exception exception) {
			// If getting the session or starting the transaction fails, transaction is still null
			// here and there is nothing to roll back.
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("OrganizationDAO", "save", exception.getMessage(), exception);
		} finally {
			if(session != null){
				session.close();
			}
		}
		return organizationEo;
	}

	/*Fetching an Organization Information from respective Organization Id*/
	public OrganizationEO fetch(int organizationId, int orgId) throws AppException {
		OrganizationEO organizationEO = null;
		Session session = null;
		try {
			// The session is opened from orgId; organizationId is only the value searched for.
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(OrganizationEO.class);
			criteria.add(Restrictions.eq("organizationId", organizationId));
			// An id with no match makes get(0) throw, which surfaces as an AppException and never
			// as a null return.
			organizationEO = (OrganizationEO) criteria.list().get(0);
		} catch (Exception exception) {
			throw new AppException("OrganizationDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if(session != null){
				session.close();
			}
		}
		return organizationEO;
	}

	/* Getting all Organization information ordered by organization name*/
	public List<OrganizationEO> fetchAll(int organizationId) throws AppException {
		List<OrganizationEO> organizationEoList = null;
		Session session = null;
		try {
			// The argument only selects the session; the result holds all organizations, not just
			// this one.
			session = HibernateUtils.getHibernateSession(organizationId); // Getting hibernate session
			Criteria criteria = session.createCriteria(OrganizationEO.class);
			criteria.addOrder(Order.asc("organizationName"));
			organizationEoList = criteria.list();
		} catch (Exception exception) {
			throw new AppException("OrganizationDAO", "fetchAll", exception.getMessage(), exception);
		} finally {
			if(session != null){
				session.close();
			}
		}
		return organizationEoList;
	}

	/**
	 * doesNameAlreadyExist method is used to find whether the given organization is
	 * already exists in database
	 * 
	 * @param organizationEo
	 * @param organizationId
	 * @return true if another organization already uses the name
	 * @throws AppException
	 */
	public boolean doesNameAlreadyExist(OrganizationEO organizationEo, int organizationId) throws AppException {
		boolean doesNameAlreadyExist = false;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(OrganizationEO.class);
			// Names are compared case-insensitively, so "Acme" and "ACME" count as the same.
			criteria.add(Restrictions.eq("organizationName", organizationEo.getOrganizationName()).ignoreCase()); // Adding the
																										// condition with
																										// restriction
			if (organizationEo.getOrganizationId() > 0) {
				criteria.add(Restrictions.ne("organizationId", organizationEo.getOrganizationId()));
			}
			List<OrganizationEO> organizationEoList = criteria.list();
			if (organizationEoList != null && organizationEoList.size() > 0) {
				doesNameAlreadyExist = true;
			}
		} catch (Exception exception) {
			throw new AppException("OrganizationDAO", "doesNameAlreadyExist", exception.getMessage(), exception);
		}finally {
			if(session != null){
				session.close();
			}
		}
		return doesNameAlreadyExist;

	}

}
