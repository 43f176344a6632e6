/*
 * Reads organisation-wide name/value settings from the COR_GLOBAL_FIELDS table, either one value
 * by field name or every row as a map. The overloads taking an orgId open a Hibernate session for
 * that organisation, delegate to the matching Session overload, and clear and close that session
 * in a finally block. The Session overloads leave the session open for the caller to manage. Any
 * exception reaches the caller as an AppException.
 */
package com.evravan.core.util;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public final class CoreGlobalFieldUtil {
	
	public Object getUserDefinedValues(String fieldName, int orgId) throws AppException{
		
		Session session = null;
		Object fieldValue = "";
		
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			fieldValue = getUserDefinedValues(session, fieldName);
		}catch (AppException appEx) {
			throw appEx;
		}catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "getUserDefinedValues", ex.getMessage(), ex);
		}finally {
			if(session != null) {
				session.clear();
				session.close();
			}
		}
		return fieldValue;
	}
	
	public Object getUserDefinedValues(Session session, String fieldName) throws AppException{
		
		int index = 0;
		Object fieldValue = "";
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" FIELD_VALUE AS \"FIELD_VALUE\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_GLOBAL_FIELDS ");
			selectQuery.append(" WHERE ");
			selectQuery.append(" FIELD_NAME = ? ");
			
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			sqlQuery.setParameter(index++, fieldName);
			// uniqueResult returns null when no row has this name, so the "" default is
			// overwritten and the caller gets null. If more than one row matches, Hibernate
			// throws, and the catch below wraps that error.
			fieldValue = sqlQuery.uniqueResult();
		}catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "getUserDefinedValues", ex.getMessage(), ex);
		}
		return fieldValue;
	}
	
	public Map<String, Object> getUserDefinedValues(int orgId) throws AppException {
		
		Session session = null;
		Map<String, Object> globalFieldsMap = null;
		
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			globalFieldsMap = getUserDefinedValues(session);
		}catch (AppException appEx) {
			throw appEx;
		}catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "getUserDefinedValues", ex.getMessage(), ex);
		}finally {
			if(session != null) {
				
				session.clear();
				session.close();
			}
		}
		return globalFieldsMap;
	}

	public Map<String, Object> getUserDefinedValues(Session session) throws AppException {
		
		StringBuffer selectQuery = null;
		SQLQuery sqlQuery = null;
		Object[] objectArr = null;
		List<Object[]> objectArrList = null;
		Map<String, Object> globalFieldsMap = null;
		
		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" FIELD_NAME AS \"FIELD_NAME\", FIELD_VALUE AS \"FIELD_VALUE\" ");
			selectQuery.append(" FROM ");
			selectQuery.append(" COR_GLOBAL_FIELDS ");
			
			// The map is created before the query runs, so an empty table yields an empty map
			// rather than null.
			globalFieldsMap = new HashMap<String, Object>();
			
			sqlQuery = session.createSQLQuery(selectQuery.toString());
			objectArrList = sqlQuery.list();
			if(objectArrList != null) {
				for(int i = 0; i < objectArrList.size(); i++) {
					objectArr = objectArrList.get(i);
					// Column 0 is FIELD_NAME and column 1 is FIELD_VALUE. A repeated name keeps
					// the value from the later row, and a null name fails on toString and surfaces
					// as AppException.
					globalFieldsMap.put(objectArr[0].toString(), objectArr[1]);
				}
			}
		}catch (Exception ex) {
			throw new AppException(this.getClass().getName(), "getUserDefinedValues", ex.getMessage(), ex);
		}
		return globalFieldsMap;
	}
}
