/*
 * Stores, reads and deletes log-tree records through Hibernate sessions opened per organization
 * id. Each method opens its own session, closes it in a finally block and wraps any failure in
 * AppException. The entity methods work on AppLogTreeEO, while the SQL methods work on
 * COR_LOG_TREES directly, linking rows either by LOG_TREE_GUID and ORIGIN_LOG_TREE_GUID or, in the
 * recursive dependent query whose text depends on the database type, by JSON_KEY and
 * PARENT_JSON_KEY.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.AppLogTreeEO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public final class AppLogTreeDAO {

	// Save AppLogTree
	public void saveAppLogTree(AppLogTreeEO appLogTreeEO, int orgId) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			
			session = HibernateUtils.getHibernateSession(orgId);
			// merge copies the given state onto a persistent instance; the merged copy is assigned
			// only to the local parameter, so the caller keeps its own object.
			transaction = session.beginTransaction();
			appLogTreeEO = (AppLogTreeEO) session.merge(appLogTreeEO);
			transaction.commit();
			
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "saveAppLogTree", exception.getMessage(), exception);
		} finally {
			// Runs on every exit and rolls back only when the commit did not complete, as after a
			// failed merge; it must come before close.
			if(transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}

	}

	public AppLogTreeEO fetchAppLogTree(String jsonKey, String parentJsonKey, int orgId) throws AppException {
		Session session = null;
		AppLogTreeEO appLogTree = null;
		List<AppLogTreeEO> logTreeList = null;
		try {			
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(AppLogTreeEO.class);
			// Newest first, so get(0) below picks the latest createdOn row for this key.
			criteria.add(Restrictions.eq("jsonKey", jsonKey)).addOrder(Order.desc("createdOn"));
			// The parent filter applies only to a non-null, non-empty value; with null or "" rows
			// with any parent match.
			if (parentJsonKey != null && !(parentJsonKey.equals(""))) {
				criteria.add(Restrictions.eq("parentJsonKey", parentJsonKey));
			}
			logTreeList = criteria.list();
			// An empty result makes get(0) throw, which the catch turns into AppException, so a
			// miss never returns null.
			appLogTree = logTreeList.get(0);
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "fetchAppLogTree", exception.getMessage(), exception);
		} finally {			
			if (session != null) {
				session.close();
			}
		}
		return appLogTree;
	}

	public List<String> getJsonValue(String logTreeGUID, int orgId) throws AppException {
		String query = "";
		Session session = null;
		SQLQuery sqlQuery = null;
		List<String> jsonValueList = null;
		try {
			jsonValueList = new ArrayList<String>();
			session = HibernateUtils.getHibernateSession(orgId);

			// Matches the row with this GUID plus every row naming it as ORIGIN_LOG_TREE_GUID,
			// oldest first; an unmatched GUID yields an empty list.
			query = "SELECT JSON_VALUE FROM COR_LOG_TREES WHERE (LOG_TREE_GUID = ?) OR (ORIGIN_LOG_TREE_GUID = ?) ORDER BY CREATED_ON ASC";

			sqlQuery = session.createSQLQuery(query);
			// Both placeholders take the same GUID; indexes are zero-based in this Hibernate API.
			sqlQuery.setString(0, logTreeGUID);
			sqlQuery.setString(1, logTreeGUID);
			jsonValueList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "getJsonValue", exception.getMessage(), exception);
		} finally {

			if (session != null) {
				session.close();
			}
		}

		return jsonValueList;

	}

	public void deleteLogTree(String logTreeGUID, int orgId) throws AppException {
		String query = "";
		Session session = null;
		Transaction transaction = null;
		SQLQuery sqlQuery = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			// Removes the same row set getJsonValue reads; the affected row count is not used.
			query = "DELETE FROM COR_LOG_TREES WHERE (LOG_TREE_GUID = ?) OR (ORIGIN_LOG_TREE_GUID = ?)";
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setString(0, logTreeGUID);
			sqlQuery.setString(1, logTreeGUID);
			sqlQuery.executeUpdate();
			transaction.commit();	
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "deleteLogTree", exception.getMessage(), exception);
		} finally {
			if(transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}

	}

	// Fetch Log Tree JSON Value
	public List<String> getDependentJsonValue(String jsonKey, int orgId) throws AppException {
		String query = "";
		String dbType = "";
		Session session = null;
		SQLQuery sqlQuery = null;
		List<String> jsonValueList = null;
		try {
			jsonValueList = new ArrayList<String>();
			session = HibernateUtils.getHibernateSession(orgId);
			
			// Only ORACLE and POSTGRES pick a query text; both texts have a single placeholder,
			// bound at index 0 below.
			dbType = DatabaseUtilities.getDBType();

			if (dbType.equals("ORACLE")) {
				// Both queries return the starting row and all its descendants by PARENT_JSON_KEY.
				// With row A (key a), row B (key b, parent a) and row C (parent b), jsonKey a
				// yields A, B and C, sorted together by CREATED_ON.
				query = frameOracleDependentValueQuery();
			} else if (dbType.equals("POSTGRES")) {
				query = framePostgresDependentValueQuery();
			}
			
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setString(0, jsonKey);
			jsonValueList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "getDependentJsonValue", exception.getMessage(), exception);
		} finally {

			if (session != null) {
				session.close();
			}
		}

		return jsonValueList;
	}
	
	private String frameOracleDependentValueQuery() throws AppException {
		StringBuffer queryBuffer = null;
		try {
			queryBuffer = new StringBuffer();
			// Each fragment starts and ends with a space so appended tokens never run together.
			queryBuffer.append(" SELECT JSON_VALUE ");
			queryBuffer.append(" FROM COR_LOG_TREES ");
			// START WITH selects the root rows; CONNECT BY PRIOR then adds each row whose
			// PARENT_JSON_KEY equals a selected row's JSON_KEY, level by level.
			queryBuffer.append(" START WITH ");
			queryBuffer.append(" JSON_KEY = ? ");
			queryBuffer.append(" CONNECT BY PRIOR ");
			queryBuffer.append(" JSON_KEY = PARENT_JSON_KEY ");
			queryBuffer.append(" ORDER BY CREATED_ON ASC ");
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "frameOracleDependentValueQuery", exception.getMessage(),
					exception);
		}
		return queryBuffer.toString();
	}

	private String framePostgresDependentValueQuery() throws AppException {
		StringBuffer queryBuffer = null;
		try {
			queryBuffer = new StringBuffer();
			queryBuffer.append(" WITH RECURSIVE DEP_LOG AS ");
			queryBuffer.append(" ( ");
			queryBuffer.append(" SELECT JSON_VALUE, JSON_KEY, PARENT_JSON_KEY, CREATED_ON ");
			queryBuffer.append(" FROM COR_LOG_TREES ");
			queryBuffer.append(" WHERE JSON_KEY = ? ");
			// The anchor part selects rows with the key; each recursive pass joins children whose
			// PARENT_JSON_KEY matches a row already in DEP_LOG, and recursion ends when a pass
			// adds none.
			queryBuffer.append(" UNION ALL ");
			queryBuffer.append(" SELECT CLT.JSON_VALUE, CLT.JSON_KEY, CLT.PARENT_JSON_KEY, CLT.CREATED_ON ");
			queryBuffer.append(" FROM COR_LOG_TREES CLT ");
			queryBuffer.append(" INNER JOIN DEP_LOG DEPLOG ON ");
			queryBuffer.append(" DEPLOG.JSON_KEY = CLT.PARENT_JSON_KEY ");
			queryBuffer.append(" ) ");
			queryBuffer.append(" SELECT JSON_VALUE FROM DEP_LOG ");
			queryBuffer.append(" ORDER BY CREATED_ON ASC ");
		} catch (Exception exception) {
			throw new AppException("AppLogTreeDAO", "framePostgresDependentValueQuery", exception.getMessage(),
					exception);
		}
		return queryBuffer.toString();
	}

}
