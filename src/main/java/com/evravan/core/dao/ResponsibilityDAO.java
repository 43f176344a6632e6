/*
 * Saves, loads and checks ResponsibilityEO records for a given organization through Hibernate.
 * Each method opens its own session from the organization ID, then clears and closes it in a
 * finally block, so entities are returned detached. Any failure is printed and then thrown again
 * as an AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.ResponsibilityEO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ResponsibilityDAO {

	public ResponsibilityEO save(ResponsibilityEO responsibilityEO,int organizationId) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
		session=HibernateUtils.getHibernateSession(organizationId);
		transaction = session.beginTransaction();
			// merge returns a managed copy, and that copy is what the method returns, so callers
			// should use the returned object, for example to read a newly assigned ID.
			responsibilityEO=(ResponsibilityEO)session.merge(responsibilityEO);
		transaction.commit();
		session.flush();
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),
					"save", exception.getMessage(), exception);
		} finally{
			if(session != null){
				session.clear();
				session.close();
			}
		}
		return responsibilityEO;
	}

	public ResponsibilityEO fetch(int responsibilityId,int orgId) throws AppException {
		Session session = null;
		ResponsibilityEO responsibilityEO=null;
		try {
		session=HibernateUtils.getHibernateSession(orgId);
		Criteria criteria = session.createCriteria(ResponsibilityEO.class);
		criteria.add(Restrictions.eq("responsibilityId",responsibilityId));
		// Returns null when no responsibility has this ID; Hibernate throws if more than one row
		// matches.
		responsibilityEO=(ResponsibilityEO)criteria.uniqueResult();
		
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),
					"fetch", exception.getMessage(), exception);
		} finally{
			if(session != null){
				session.clear();
				session.close();
			}
		}
		return responsibilityEO;
	}
	
	public boolean findNameAlreadyExist(ResponsibilityEO responsibilityEO,int orgId) throws AppException {
		Session session = null;
		boolean doesNameExist=false;
		try {
		session=HibernateUtils.getHibernateSession(orgId);
		Criteria criteria = session.createCriteria(ResponsibilityEO.class);
		// The name match ignores case, so "Admin" collides with "admin".
		criteria.add(Restrictions.eq("responsibilityName",responsibilityEO.getResponsibilityName()).ignoreCase());
		// An ID of 0 is taken to mean an unsaved record; otherwise the record's own row is
		// excluded, so editing ID 5 named "Admin" reports a clash only when another ID, such as 3,
		// already holds that name.
		if(responsibilityEO.getResponsibilityId()!=0){
			criteria.add(Restrictions.ne("responsibilityId",responsibilityEO.getResponsibilityId()));
		}
		if(criteria.list().size()>0){
			doesNameExist=true;
		}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),
					"findNameAlreadyExist", exception.getMessage(), exception);
		} finally{
			if(session != null){
				session.clear();
				session.close();
			}
		}
		return doesNameExist;
	}

	public List<ResponsibilityEO> fetchAll(int orgId) throws AppException {
		Session session = null;
		List<ResponsibilityEO> responsibilityEOlist=null;
		try {
		session=HibernateUtils.getHibernateSession(orgId);
		Criteria criteria = session.createCriteria(ResponsibilityEO.class);
		// Loads every responsibility for the organization, with no filter or ordering.
		responsibilityEOlist=criteria.list();
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(),
					"fetchAll", exception.getMessage(), exception);
		} finally{
			if(session!=null){
				session.clear();
				session.close();
			}
		}
		return responsibilityEOlist;
	}

}
