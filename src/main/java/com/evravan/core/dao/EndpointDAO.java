/*
 * Reads active endpoints and app connection retry settings through Hibernate, and saves those
 * settings. Methods that open a session from HibernateUtils for an organization id clear and close
 * it before returning. Methods given a Session work in the caller's session and leave its
 * lifecycle to the caller. Settings come from COR_APP_CONN_SETTINGS by native SQL, from the mapped
 * AppConnectionSettingEO entity, from COR_APP_CONNECTIONS per connection, or from
 * AppConnectionDAO; native numeric columns are read as BigDecimal and narrowed to int.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.AppConnectionSettingEO;
import com.evravan.core.entity.EndpointEO;
import com.evravan.core.vo.AppConnectionVO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class EndpointDAO {
	
	/**
	 * Returns only endpoints whose isActive is "Y", sorted by displayOrder with endpointName
	 * breaking ties.
	 */
	public List<EndpointEO> fetchAll(int organizationId) throws AppException {
		Session session =  null;
		List<EndpointEO> endpointEOList = null;
		try {
			
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(EndpointEO.class);
			
			criteria.add(Restrictions.eq("isActive", "Y"));
			
			criteria.addOrder(Order.asc("displayOrder"));
			criteria.addOrder(Order.asc("endpointName"));

			endpointEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll", exception.getMessage(), exception);
       }finally {

           if (session != null) {
               session.clear();
               session.close();
           }
       }
		return endpointEOList;
		
	}


	/**
	 * Finds an endpoint by id only if it is active, so an inactive endpoint yields null just as a
	 * missing id does.
	 */
	public EndpointEO fetch(int endpointId,int organizationId) throws AppException {
		Session session =  null;
		EndpointEO endpointEO = null;
		try {
			
			session = HibernateUtils.getHibernateSession(organizationId);
			Criteria criteria = session.createCriteria(EndpointEO.class);
			
			criteria.add(Restrictions.eq("isActive", "Y"));
			criteria.add((Restrictions.eq("endpointId",endpointId)));
			
			endpointEO = (EndpointEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll", exception.getMessage(), exception);
       }finally {

           if (session != null) {
               session.clear();
               session.close();
           }
       }
		return endpointEO;
		
	}

	/**
	 * Merges the settings into the caller's session and returns the managed copy from merge;
	 * committing is left to the caller's transaction.
	 */
	public AppConnectionSettingEO save(Session session ,AppConnectionSettingEO appConnectionSettingEO) throws AppException {
		try {
			appConnectionSettingEO = (AppConnectionSettingEO) session.merge(appConnectionSettingEO);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		}
		return appConnectionSettingEO;
	}
	
	/**
	 * Builds the settings object from COR_APP_CONN_SETTINGS. With no rows, a new, empty
	 * AppConnectionSettingEO is returned. With several rows, each row overwrites the numeric
	 * fields it has non-null values for and always overwrites the auto-retry flag, so the last row
	 * decides.
	 */
	public AppConnectionSettingEO fetch(int organizationId) throws AppException {
		Session session = null;
		AppConnectionSettingEO appConnectionSettingEO = null;
		List<Map<String,Object>> list = null;
		SQLQuery sqlQuery = null;
		StringBuilder query = null;
		try {
			appConnectionSettingEO = new AppConnectionSettingEO(); 
			session = HibernateUtils.getHibernateSession(organizationId);
			query = new StringBuilder();
			query.append(" select RETRY_ATTEMPTS AS \"RETRY_ATTEMPTS\",RETRY_INTERVAL AS \"RETRY_INTERVAL\" ,");
			query.append("APP_CONN_SETTING_ID AS \"APP_CONN_SETTING_ID\",IS_AUTO_RETRY_ENABLED AS\"IS_AUTO_RETRY_ENABLED\"");
			query.append(" from COR_APP_CONN_SETTINGS");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			for (Map<String, Object> map : list) {

				if(map.get("APP_CONN_SETTING_ID") != null){
					// The cast expects the driver to return these numeric columns as BigDecimal,
					// and any other type fails here as AppException; intValue drops any fraction,
					// so 2.5 becomes 2.
					appConnectionSettingEO.setAppConnSettingId(((BigDecimal) map.get("APP_CONN_SETTING_ID")).intValue());
				}
				if (map.get("RETRY_ATTEMPTS") != null) {
					appConnectionSettingEO
							.setRetryAttempts(((BigDecimal) map.get("RETRY_ATTEMPTS")).intValue());
				}
				if (map.get("RETRY_INTERVAL") != null) {
					appConnectionSettingEO.setRetryInterval(((BigDecimal) map.get("RETRY_INTERVAL")).intValue());
				}
				appConnectionSettingEO.setIsAutoRetryEnabled((String)map.get("IS_AUTO_RETRY_ENABLED"));
				
			}
			return appConnectionSettingEO;
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
	}
	
	/**
	 * Delegates to AppConnectionDAO with the connection id taken from the VO. An AppException from
	 * there is rethrown unchanged rather than wrapped again, while other exceptions, such as one
	 * caused by a null VO, are wrapped.
	 */
	public AppConnectionSettingEO fetch(AppConnectionVO appConnectionVO,int organizationId) throws AppException {
		AppConnectionSettingEO appConnectionSettingEO = null;
		AppConnectionDAO appConnectionDAO =  null;
		try{
			appConnectionDAO =  new AppConnectionDAO();
			appConnectionSettingEO = appConnectionDAO.fetchAppConnectionSettingEO(appConnectionVO.getAppConnectionId() ,organizationId);
		}catch(AppException appException){
			throw appException;
		}catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return appConnectionSettingEO;
	}
	
	/**
	 * Reads the single mapped AppConnectionSettingEO row in the caller's session: null if the
	 * table is empty, and an AppException if it holds more than one row.
	 */
	public AppConnectionSettingEO fetch(Session session) throws AppException {
		AppConnectionSettingEO appConnectionSettingEO = null;
		try{
			Criteria criteria = session.createCriteria(AppConnectionSettingEO.class);
			appConnectionSettingEO = (AppConnectionSettingEO) criteria.uniqueResult();
		}catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return appConnectionSettingEO;
	}
	
	
	/**
	 * Opens a session for the organization and passes it to AppConnectionDAO's session-based
	 * lookup, then clears and closes that session, so the result is detached when returned.
	 */
	public AppConnectionSettingEO fetchAppConnectionSettingEO(int appConnectionId, int organizationId) throws AppException {
		AppConnectionSettingEO appConnectionSettingEO = null;
		AppConnectionDAO appConnectionDAO = null;
		Session session = null;
		try{
			appConnectionDAO =  new AppConnectionDAO();
			session = HibernateUtils.getHibernateSession(organizationId);
			appConnectionSettingEO = appConnectionDAO.fetchAppConnectionSettingEO(session,appConnectionId);
			
		}catch(AppException appException){
			throw appException;
		}catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAppConnectionSettingEO", exception.getMessage(), exception);
		}finally {
			 if (session != null) {
	               session.clear();
	               session.close();
	           }
		}
		return appConnectionSettingEO;
	}
	
	/**
	 * Reads one connection's auto-retry fields from COR_APP_CONNECTIONS and maps
	 * AUTO_RETRY_ATTEMPTS and AUTO_RETRY_INTERVAL onto the same retryAttempts and retryInterval
	 * fields used for the global settings. With no matching row an empty object is returned, and
	 * here the flag is set only when it is non-null.
	 */
	public AppConnectionSettingEO fetchAutoRetryDetails(Session session,int appConnectionId) throws AppException{
		AppConnectionSettingEO appConnectionSettingEO = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		List<Map<String, Object>> list = null;
		int parameterIndex = 0;
		try {
			appConnectionSettingEO = new AppConnectionSettingEO();
			query = new StringBuffer();
			query.append(" SELECT ");
			query.append(" AUTO_RETRY_ATTEMPTS AS \"AUTO_RETRY_ATTEMPTS\", ");
			query.append(" AUTO_RETRY_INTERVAL AS \"AUTO_RETRY_INTERVAL\" , ");
			query.append(" IS_AUTO_RETRY_ENABLED AS\"IS_AUTO_RETRY_ENABLED\" ");
			query.append(" FROM");
			query.append(" COR_APP_CONNECTIONS ");
			query.append(" WHERE ");
			query.append(" APP_CONNECTION_ID = ? ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			// The id is bound to the single ? placeholder at index 0 rather than written into the
			// SQL text.
			sqlQuery.setParameter(parameterIndex++, appConnectionId);
			list = sqlQuery.list();
			for (Map<String, Object> map : list) {

				if (map.get("AUTO_RETRY_ATTEMPTS") != null) {
					appConnectionSettingEO
							.setRetryAttempts(((BigDecimal) map.get("AUTO_RETRY_ATTEMPTS")).intValue());
				}
				if (map.get("AUTO_RETRY_INTERVAL") != null) {
					appConnectionSettingEO.setRetryInterval(((BigDecimal) map.get("AUTO_RETRY_INTERVAL")).intValue());
				}
				if (map.get("IS_AUTO_RETRY_ENABLED") != null) {
					appConnectionSettingEO.setIsAutoRetryEnabled((String) map.get("IS_AUTO_RETRY_ENABLED"));
				}
			}
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAutoRetryDetails", exception.getMessage(), exception);
		}
		return appConnectionSettingEO;
	}
}
