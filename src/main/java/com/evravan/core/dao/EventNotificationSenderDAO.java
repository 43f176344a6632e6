/*
 * Looks up notification recipients and settings through a Hibernate session supplied by the
 * caller. It finds e-mail addresses for a user, the user's direct manager, the user's
 * record-sharing superiors or named user groups, the mail connection of an organization, and the
 * notification rows for an object. The e-mail methods share one shape: bind the parameters, map
 * each row by column alias, and keep the non-empty EMAIL_ID values. The object-name lookups
 * produce an assignment table name, a suffixed ID column and an object ID, which are the kinds of
 * input that getNotificaitonObjectId and getNotificationEOList take. Every method wraps any
 * failure in AppException tagged with a class and method name, and none opens, commits or closes
 * the session.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.entity.NotificationEO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Has no fields, so every query runs only on the session passed in and transaction scope stays
 * with the caller.
 */
public final class EventNotificationSenderDAO {
    
    /**
     * Self-joins COR_USERS to follow MANAGER_USER_ID one level up. It returns null when no manager
     * row matches. It returns an empty list when the manager row exists but its EMAIL_ID is null
     * or empty.
     */
    public List<String> getImmediateSupervisorMailId(Session session,int userId) throws AppException {
        StringBuffer query = null;
        SQLQuery      sqlQuery = null;
        List<String>  mailIdList = null;
        List<Map<String,Object>> list = null;
        
        try {
            query = new StringBuffer();
            
            query.append(" SELECT MANAGER.EMAIL_ID AS \"EMAIL_ID\" ");
            query.append(" FROM COR_USERS USR, COR_USERS MANAGER ");
            query.append(" WHERE MANAGER.USER_ID = USR.MANAGER_USER_ID ");
            query.append(" and USR.USER_ID = ? ");

            sqlQuery = session.createSQLQuery(query.toString());
            // Positional parameters are zero-based here, so index 0 binds the single ? in the
            // WHERE clause.
            sqlQuery.setParameter(0,userId);
            // ALIAS_TO_ENTITY_MAP turns each row into a map keyed by column alias. The alias is
            // double-quoted so its case is kept and the lookup key is exactly EMAIL_ID.
            sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);

            list = sqlQuery.list();
            if(list != null && list.size() >0){
                mailIdList = new ArrayList<String>();
                for(Map<String,Object> map : list){
                    // Null and empty addresses are dropped, so the list can be shorter than the
                    // row count or even empty.
                    if(map.get("EMAIL_ID") != null && !map.get("EMAIL_ID").equals(""))
                        mailIdList.add((String)map.get("EMAIL_ID")); 
                }
                return mailIdList;
            }  
                
        } catch (Exception exception) {
            throw new AppException("EventNotificationSenderDAO","getImmediateSupervisorMailId",exception.getMessage(),exception);
        }
        return mailIdList;
    }
    
    /**
     * Takes the active USER_AND_SUPERIOR_USERS record-sharing group whose source is this user's
     * GUID and returns e-mails of its active members other than the user. The same user ID is
     * bound twice. Index 0 is the ? inside the join that excludes the user, and index 1 is the ?
     * in WHERE that picks the source user, following the order in which the marks appear in the
     * SQL text.
     */
    public List<String> getAllSupervisorMailId(Session session,int userId) throws AppException {
        StringBuffer query = null;
        SQLQuery sqlQuery = null;
        List<String> mailIdList = null;
        List<Map<String,Object>> list = null;
        
        try {
            query = new StringBuffer();
            
            query.append(" SELECT SUPUSR.EMAIL_ID AS \"EMAIL_ID\" FROM ");
            query.append(" COR_USERS USR JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ON (USR.GUID=RCDSHRGRP.SOURCE_GROUP_GUID) "); 
            query.append(" JOIN COR_RCD_SHR_GROUP_MEMBERS RECORDSHRGRPMBR ");
            query.append(" ON(RCDSHRGRP.RCD_SHR_GROUP_ID = RECORDSHRGRPMBR.RCD_SHR_GROUP_ID ");
            query.append(" AND RCDSHRGRP.GROUP_TYPE = 'USER_AND_SUPERIOR_USERS' AND RECORDSHRGRPMBR.USER_ID != ? ) ");
            query.append(" JOIN COR_USERS SUPUSR ON (SUPUSR.USER_ID = RECORDSHRGRPMBR.USER_ID) "); 
            query.append(" WHERE USR.USER_ID = ? "); 
            query.append(" AND RCDSHRGRP.IS_ACTIVE ='Y' ");
            query.append(" AND RECORDSHRGRPMBR.IS_ACTIVE='Y' ");
            
            sqlQuery = session.createSQLQuery(query.toString());
            sqlQuery.setParameter(0,userId);
            sqlQuery.setParameter(1,userId);
            sqlQuery.setResultTransformer((Criteria.ALIAS_TO_ENTITY_MAP));

            list = sqlQuery.list();
            if(list != null && list.size() >0){
                mailIdList = new ArrayList<String>();
                for(Map<String,Object> map : list){
                    if(map.get("EMAIL_ID") != null && !map.get("EMAIL_ID").equals(""))
                        mailIdList.add((String)map.get("EMAIL_ID")); 
                }
                return mailIdList;
            }  
        } catch (Exception exception) {
            throw new AppException("EventNotificationSenderDAO","getAllSupervisorMailId",exception.getMessage(),exception);
        }
        return mailIdList;
    }
    
    /**
     * Takes a comma-separated list of group names and returns null when none of them matches a
     * group. Because of the LEFT JOINs, a group with no assigned users still produces rows, but
     * their EMAIL_ID is null and the filter below discards them.
     */
    public List<String> getUserGroupsMailId(Session session,String userGroup) throws AppException {
        String[] userGroupArray = null;
        StringBuffer query  = null;
        SQLQuery sqlQuery     = null;
        List<String> mailIdList   = null;
        List<Map<String,Object>> list = null;
        
        try {
            query = new StringBuffer();
            
            query.append(" SELECT GRPUSR.EMAIL_ID AS \"EMAIL_ID\" ");
            query.append(" FROM COR_USER_GROUPS USRGRP ");
            query.append(" LEFT JOIN COR_USER_USER_GROUP_A ASSIGN ");
            query.append(" ON (USRGRP.USER_GROUP_ID = ASSIGN.USER_GROUP_ID_P ) ");
            query.append(" LEFT JOIN COR_USERS GRPUSR ON (GRPUSR.USER_ID = ASSIGN.USER_ID_S) ");
            query.append(" LEFT JOIN COR_RCD_SHR_GROUPS RCDSHRGRP ");
            query.append(" ON (USRGRP.GUID = RCDSHRGRP.SOURCE_GROUP_GUID) ");
            query.append(" LEFT JOIN COR_RCD_SHR_GROUP_MEMBERS RCDSHRGMEM ");
            query.append(" ON (RCDSHRGRP.RCD_SHR_GROUP_ID = RCDSHRGMEM.RCD_SHR_GROUP_ID ");
            query.append(" AND RCDSHRGMEM.USER_ID = ASSIGN.USER_ID_S) ");
            query.append(" WHERE USRGRP.USER_GROUP_NAME IN (:userGroupList) ");
            
            // Each name is bound on its own, trimmed, so "A, B" matches the groups A and B.
            userGroupArray = userGroup.split(",");
            for (int index = 0; index < userGroupArray.length; index++) {
                userGroupArray[index] = userGroupArray[index].trim();
            }
            
            sqlQuery = session.createSQLQuery(query.toString());
            // The named list parameter expands into one bind per element, so two names give two
            // values inside the IN clause.
            sqlQuery.setParameterList("userGroupList", userGroupArray);
            sqlQuery.setResultTransformer((Criteria.ALIAS_TO_ENTITY_MAP));
            list = sqlQuery.list();
            if(list != null && list.size() >0){
                mailIdList = new ArrayList<String>();
                for(Map<String,Object> map : list){
                    if(map.get("EMAIL_ID") != null && !map.get("EMAIL_ID").equals(""))
                        mailIdList.add((String)map.get("EMAIL_ID")); 
                }
                return mailIdList;
            }  
        } catch (Exception exception) {
            throw new AppException("EventNotificationSenderDAO", "getUserGroupsMailId",exception.getMessage(),exception);
        }
        return mailIdList;
    }

	/**
	 * Returns the user's own address as a one-element list. It returns null when the user ID has
	 * no row, and an empty list when the stored address is null or empty.
	 */
	public List<String> getExecutorMailId(Session session, int userId) throws AppException {
		StringBuffer query      = null;
		SQLQuery   sqlQuery 	= null;
		List<String> mailIdList = null;
		List<Map<String, Object>> list = null; 
		
		try {
			query = new StringBuffer();
			
			query.append(" SELECT EMAIL_ID AS \"EMAIL_ID\" ");
			query.append(" FROM COR_USERS USR "); 
			query.append(" WHERE USR.USER_ID = ? "); 
			
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0,userId);
			sqlQuery.setResultTransformer((Criteria.ALIAS_TO_ENTITY_MAP));
			list = sqlQuery.list();
			if(list != null && list.size() >0){
			    mailIdList = new ArrayList<String>();
			    for(Map<String,Object> map : list){
			        if(map.get("EMAIL_ID") != null && !map.get("EMAIL_ID").equals(""))
			            mailIdList.add((String)map.get("EMAIL_ID")); 
			    }
			    return mailIdList;
			}  
		} catch (Exception exception) {
		    throw new AppException("EventNotificationSenderDAO","getExecutorMailId",exception.getMessage(),exception);	
		}
		return mailIdList;
	}

	/**
	 * Reads the mail connection that the organization profile points to, using only the first row.
	 * When nothing matches, the result is an empty map rather than null, unlike the e-mail list
	 * methods.
	 */
	public Map<String, String> getEmailConnectionDetails(Session session, int orgId) throws AppException {
		StringBuffer query = null;
		SQLQuery      sqlQuery = null;
		List<Map<String,Object>> list = null;
		Map<String,Object> returnMap = null;
		Map<String, String> domainMap = null;
		
		try {
			query = new StringBuffer();
			domainMap = new LinkedHashMap<String, String>();

			query.append(" SELECT EMLCON.HOST AS \"HOST\", ");
			query.append(" EMLCON.PORT AS \"PORT\", ");
			query.append(" EMLCON.USERNAME AS  \"USERNAME\", ");
			query.append(" EMLCON.PASSWORD AS  \"PASSWORD\", ");
			query.append(" EMLCON.AUTHENTICATION AS \"AUTHENTICATION\", ");
			query.append(" EMLCON.COMMUNICATION_PROTOCOL AS \"COMMUNICATION_PROTOCOL\" ");
			query.append(" FROM COR_EMAIL_CONNECTIONS EMLCON ");
			query.append(" JOIN COR_ORGANIZATION_PROFILES ORGPROF ");
			query.append(" ON (EMLCON.APP_CONNECTION_ID = ORGPROF.EMAIL_CONNECTION_ID) ");
			query.append(" WHERE ORGPROF.ORGANIZATION_ID = ? ");
			
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, orgId);
			sqlQuery.setResultTransformer((Criteria.ALIAS_TO_ENTITY_MAP));
			list = sqlQuery.list();
			if(list != null && list.size() >0){
				returnMap = list.get(0);
				// Keys are the SELECT aliases such as HOST and PORT, and every value is turned
				// into text, so a numeric PORT of 25 becomes "25". The LinkedHashMap keeps the
				// iteration order of the row map.
				for(Map.Entry<String, Object> domainEntry : returnMap.entrySet()) {
					domainMap.put(domainEntry.getKey(), domainEntry.getValue().toString());
				}
				return domainMap;
			}
		} catch (Exception exception) {
			throw new AppException("EventNotificationSenderDAO", "getEmailConnectionDetails", exception.getMessage(), exception);
		}
		return domainMap;
	}

	/**
	 * Selects the notification with the given ID together with every notification flagged global
	 * for the object. Ascending order on isGlobal puts 'N' before 'Y', so non-global rows come
	 * ahead of global ones. DISTINCT_ROOT_ENTITY removes repeated root entities from the list in
	 * memory.
	 */
	public List<NotificationEO> getNotificationEOList(int objectId,int notificationObjectId,Session session) throws AppException {
		Criteria criteria = null;
		List<NotificationEO> notificationEOList = null;

		try {
			criteria = session.createCriteria(NotificationEO.class);
			criteria.add(Restrictions.or(
					Restrictions.eq("notificationID", notificationObjectId),
					Restrictions.and(
							Restrictions.eq("objectId", objectId),
							Restrictions.eq("isGlobal", "Y")
							)
					)
			)
			.addOrder(Order.asc("isGlobal"));
			criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			notificationEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException("EventNotificationSenderDAO", "getNotificationEOList", exception.getMessage(), exception);
		}
		return notificationEOList;
	}

	/**
	 * Returns the entity's ID field name with _S appended; for example, a stored USER_ID becomes
	 * USER_ID_S, the same form as the USER_ID_S column used in the user group assignment join. No
	 * row gives null, overwriting the empty-string default. More than one row makes uniqueResult
	 * throw, which surfaces as AppException.
	 */
	public String getIdFieldName(Session session,String objectName) throws AppException{
		String idFieldName = "";
		StringBuffer queryBuffer = null;
		SQLQuery sqlQuery = null;

		try {
			queryBuffer = new StringBuffer();

			queryBuffer.append(" SELECT PFMENT.ID_FIELD_NAME AS \"ID_FIELD_NAME\" ");
			queryBuffer.append(" FROM PFM_OBJECTS PFMOBJ ");
			queryBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ON ");
			queryBuffer.append(" ( ");
			queryBuffer.append(" PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ");
			queryBuffer.append(" ) ");
			queryBuffer.append(" WHERE PFMOBJ.OBJECT_NAME = ? ");

			sqlQuery = session.createSQLQuery(queryBuffer.toString());
			sqlQuery.setString(0,objectName);
			idFieldName = (String)sqlQuery.uniqueResult();
			idFieldName = idFieldName != null ? idFieldName+"_S" : idFieldName;
		}catch (Exception exception) {
			throw new AppException("EventNotificationSenderDAO", "getIdFieldName", exception.getMessage(), exception);
		}		
		return idFieldName;
	}

	/**
	 * Finds the assignment table that links two objects by name. Argument order matters, because
	 * the primary and secondary names are matched against separate columns. No matching pair gives
	 * null instead of the empty-string default.
	 */
	public String getAssignmentTableName(Session session,String primaryObjectName,String secondaryObjectName)throws AppException{
		String assignmentTableName = "";
		StringBuffer queryBuffer = null;
		SQLQuery sqlQuery = null;

		try {
			queryBuffer = new StringBuffer();
			queryBuffer.append(" SELECT ASSIGNMENT_TABLE_NAME AS \"ASSIGNMENT_TABLE_NAME\" ");
			queryBuffer.append(" FROM COR_ASSIGNMENTS ");
			queryBuffer.append(" WHERE PRIMARY_OBJECT_NAME = ? ");
			queryBuffer.append(" AND ");
			queryBuffer.append(" SECONDARY_OBJECT_NAME = ? ");

			sqlQuery = session.createSQLQuery(queryBuffer.toString());
			sqlQuery.setString(0,primaryObjectName);
			sqlQuery.setString(1,secondaryObjectName);

			assignmentTableName = (String)sqlQuery.uniqueResult();
		}
		catch (Exception exception) {
			throw new AppException("EventNotificationSenderDAO", "getAssignmentTableName", exception.getMessage(), exception);
		}
		return assignmentTableName;
	}

	/**
	 * Reads NOTIFICATION_ID_P from the given assignment table for one secondary ID. Table and
	 * column names cannot be bound as parameters, so they are joined into the SQL text and must be
	 * valid identifiers, like the values produced by getAssignmentTableName and getIdFieldName.
	 */
	public int getNotificaitonObjectId(Session session,int secondaryIdValue,String assignmentTableName,String secondaryIdFieldName) throws AppException{
		int notificationObjectId = 0;
		BigDecimal bigDecimal = null;
		StringBuffer queryBuffer = null;
		SQLQuery sqlQuery = null;

		try {
			queryBuffer = new StringBuffer();

			queryBuffer.append(" SELECT NOTIFICATION_ID_P AS \"NOTIFICATION_ID\" ");
			queryBuffer.append(" FROM "+assignmentTableName);
			queryBuffer.append(" WHERE "+secondaryIdFieldName);
			queryBuffer.append(" = ? ");

			sqlQuery = session.createSQLQuery(queryBuffer.toString());
			sqlQuery.setParameter(0,secondaryIdValue);

			// The numeric column is cast to BigDecimal. When no row matches, the result stays 0,
			// and several matching rows make uniqueResult throw.
			bigDecimal = (BigDecimal)sqlQuery.uniqueResult();
			if(bigDecimal != null){
				notificationObjectId = bigDecimal.intValue();
			}
		} catch (Exception exception) {
			throw new AppException("EventNotificationSenderDAO", "getNotificaitonObjectId", exception.getMessage(), exception);
		}
		return notificationObjectId;		
	}

	/**
	 * Looks up OBJECT_ID by exact object name. A name with no row makes intValue run on null
	 * inside the try, so the caller gets an AppException rather than 0.
	 */
	public int getObjectId(Session session,String pfmObjectName)throws AppException{
		int objectId = 0;
		String query = "";
		BigDecimal bigDecimal = null;
		SQLQuery sqlQuery = null;

		try {
			query = "SELECT OBJECT_ID FROM PFM_OBJECTS WHERE OBJECT_NAME = ?";
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, pfmObjectName);
			bigDecimal = (BigDecimal)sqlQuery.uniqueResult();
			objectId = bigDecimal.intValue();
		}catch (Exception exception) {
			throw new AppException("EventNotificationDAO", "getObjectId", exception.getMessage(), exception);
		}
		return objectId;
	}
}
