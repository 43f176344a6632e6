/*
 * Reads and writes email template records through Hibernate, and also looks up the email
 * connection details for a user's organization. Methods that take an organization id get their own
 * session from HibernateUtils and close it in a finally block, so the entities they return are
 * detached. Methods that take a Session run inside the caller's session and leave opening, closing
 * and transactions to the caller. Most lookups use Criteria on EmailTemplateEO, while the
 * shared-records listing and the connection-details lookup run native SQL and return rows as
 * alias-keyed maps.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.EmailTemplateEO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class EmailTemplateDAO {

	/**
	 * Loads every EmailTemplateEO row, unfiltered and in no set order, in a fresh session that is
	 * cleared and closed before the list is returned.
	 */
	public List<EmailTemplateEO> fetchAll(int organizationId) throws AppException {
		Session session =null;
		Criteria criteria = null;
		List<EmailTemplateEO> emailTemplateEOlist = null;
		try {
			
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(EmailTemplateEO.class);
			
			emailTemplateEOlist = criteria.list();
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplateDAO", "fetchAll", exception.getMessage(), exception);
        } finally {

            if (session != null) {
                session.clear();
                session.close();
            }
        }

		return emailTemplateEOlist;
		
	}

	
	/**
	 * Looks up one template by primary key; uniqueResult gives null when no row matches, and
	 * throws if more than one does, which surfaces as AppException.
	 */
	public EmailTemplateEO fetch(int emailTemplateId,int organizationId) throws AppException{
		
		Session session = null;
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try{
			
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateId",emailTemplateId));
			emailTemplateEO = (EmailTemplateEO)criteria.uniqueResult();
        } catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
        } finally {

            if (session != null) {
                session.clear();
                session.close();
            }
        }
		return emailTemplateEO; 
		
	}
	
	/**
	 * Matches on emailTemplateName alone across all sprints, so the same name stored under two
	 * sprint names makes uniqueResult throw; the name-plus-sprint overloads also filter on
	 * sprintName.
	 */
	public EmailTemplateEO fetch(String emailTemplateName,int organizationId) throws AppException{
		
		Session session = null;
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try{
			
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateName",emailTemplateName));
			emailTemplateEO = (EmailTemplateEO) criteria.uniqueResult();
        } catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
        } finally {

            if (session != null) {
                session.clear();
                session.close();
            }
        }
		return emailTemplateEO; 
		
	}

  /**
   * Merges into the caller's session and returns the managed copy that merge produces rather than
   * the passed object; nothing here flushes or commits, so the caller's transaction decides when
   * the row is written.
   */
  public EmailTemplateEO save(Session session, EmailTemplateEO emailTemplateEO) throws AppException {
		try {
			emailTemplateEO = (EmailTemplateEO) session.merge(emailTemplateEO);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplateDAO", "save", exception.getMessage(), exception);
        }
		return emailTemplateEO;
		
	}
	
	/**
	 * Tells whether another template in the same sprint already uses this template name; both the
	 * sprint name and the template name are compared ignoring case.
	 */
	public boolean doesEmailTemplateNameAlreadyExists(EmailTemplateEO emailTemplateEO,int orgId) throws AppException {
		
		Session session = null;
		Criteria criteria = null;
		boolean doesNameAlreadyExists = false;
		try {
			
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(EmailTemplateEO.class);

			criteria.add(Restrictions.and(Restrictions.eq("sprintName", emailTemplateEO.getSprintName()).ignoreCase(),
					Restrictions.eq("emailTemplateName", emailTemplateEO.getEmailTemplateName()).ignoreCase()));

			// Excluding the template's own id lets an update keep its name; for example, template
			// 7 renamed from "Welcome" to "WELCOME" matches only its own row, which is excluded,
			// so the result is false.
			criteria.add(Restrictions.ne("emailTemplateId", emailTemplateEO.getEmailTemplateId()));
			// Any matching row makes the result true; with no match it stays false.
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesNameAlreadyExists = true;
			}
			return doesNameAlreadyExists;
		} catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "doesEmailTemplateNameAlreadyExists", exception.getMessage(),
					exception);
		} finally {

			if (session != null) {
				session.close();
			}
		}
	}
	/**
	 * Same duplicate check as the template-name check, but on displayName within the sprint, again
	 * ignoring case and the template's own id.
	 */
	public boolean doesDisplayNameAlreadyExists(EmailTemplateEO emailTemplateEO,int orgId) throws AppException {
		
		Session session = null;
		Criteria criteria = null;
		boolean doesNameAlreadyExists = false;
		try {
			
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(EmailTemplateEO.class);

			criteria.add(Restrictions.and(Restrictions.eq("sprintName", emailTemplateEO.getSprintName()).ignoreCase(),
					Restrictions.eq("displayName", emailTemplateEO.getDisplayName()).ignoreCase()));

			criteria.add(Restrictions.ne("emailTemplateId", emailTemplateEO.getEmailTemplateId()));
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesNameAlreadyExists = true;
			}
			return doesNameAlreadyExists;
		} catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "doesDisplayNameAlreadyExists", exception.getMessage(),
					exception);
		} finally {

			if (session != null) {
				session.close();
			}
		}
	}


	/**
	 * Session-scoped lookup by id; the entity stays attached to the caller's session, so changes
	 * made to it can be flushed by that session.
	 */
	public EmailTemplateEO fetch(Session session, int emailTemplateId) throws AppException {
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try{
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateId",emailTemplateId));
			emailTemplateEO = (EmailTemplateEO)criteria.uniqueResult();
        } catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
		} 
        return emailTemplateEO;
		
	}
	/**
	 * Finds a template by exact name and sprint name in the caller's session; unlike the duplicate
	 * checks, this comparison does not ignore case, and null comes back when no row matches.
	 */
	public EmailTemplateEO fetch(Session	session, String emailTemplateName,String sprintName) throws AppException{
		
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try{
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateName", emailTemplateName));
			criteria.add(Restrictions.eq("sprintName", sprintName));
			emailTemplateEO = (EmailTemplateEO) criteria.uniqueResult();
        } catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
        } 
		return emailTemplateEO;
		
	}

	/**
	 * Lists the templates shared with the logged user. The base native SQL selects summary columns
	 * ordered by display name, and the string returned by RecordSharingUtil.mergeSharingQuery,
	 * which receives the table name and the alias EMTL, is what actually runs.
	 */
	public List<Map<?, ?>> fetchAll(int loggedUserId,int organizationId) throws AppException {
		Session session =  null;
		StringBuffer fetchEmailTemplateQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> emailTemplateWithPrivilegeList = null;
		try {
			fetchEmailTemplateQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			
			fetchEmailTemplateQuery.append(" SELECT ");
			// Each alias is quoted so that it keeps its upper-case spelling, and
			// ALIAS_TO_ENTITY_MAP keys each row map by these exact names.
			fetchEmailTemplateQuery.append(" EMTL.NAME  AS \"NAME\", ");
			fetchEmailTemplateQuery.append(" EMTL.EMAIL_TEMPLATE_ID  AS \"EMAIL_TEMPLATE_ID\", ");
			fetchEmailTemplateQuery.append(" EMTL.DESCRIPTION  AS \"DESCRIPTION\", ");
			fetchEmailTemplateQuery.append(" EMTL.IS_ACTIVE  AS \"IS_ACTIVE\", ");
			fetchEmailTemplateQuery.append(" EMTL.SPRINT_NAME  AS \"SPRINT_NAME\", ");
			fetchEmailTemplateQuery.append(" EMTL.DISPLAY_NAME  AS \"DISPLAY_NAME\" ");

			fetchEmailTemplateQuery.append(" FROM COR_EMAIL_TEMPLATES EMTL ORDER BY EMTL.DISPLAY_NAME ASC");

			// restrict the result to the records shared with the logged user
			String sharing=RecordSharingUtil.mergeSharingQuery(fetchEmailTemplateQuery.toString(),
					"COR_EMAIL_TEMPLATES", "EMTL", loggedUserId, organizationId);
			sqlQuery = session.createSQLQuery(sharing);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			emailTemplateWithPrivilegeList=sqlQuery.list();
		}catch(Exception exception){
			throw new AppException("EmailTemplateDAO","fetch",exception.getMessage(),exception);
		}finally {

            if (session != null) {
                session.clear();
                session.close();
            }
        }
		return emailTemplateWithPrivilegeList;
	}
	
	/**
	 * Name-only lookup in the caller's session; as with the organization-id variant, the same name
	 * under several sprints makes uniqueResult throw.
	 */
	public EmailTemplateEO fetch(Session	session, String emailTemplateName) throws AppException{
		
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try{
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateName",emailTemplateName));
			
			emailTemplateEO = (EmailTemplateEO) criteria.uniqueResult();
        } catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
        } 
		return emailTemplateEO;
		
	}
	
	/**
	 * Same name-and-sprint lookup as the session variant, but in its own session, so the returned
	 * entity is detached.
	 */
	public EmailTemplateEO fetch(String emailTemplateName, String sprintName, int orgId) throws AppException {

		Session session = null;
		EmailTemplateEO emailTemplateEO = null;
		Criteria criteria = null;
		try {

			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(EmailTemplateEO.class);
			criteria.add(Restrictions.eq("emailTemplateName", emailTemplateName));
			criteria.add(Restrictions.eq("sprintName", sprintName));
			emailTemplateEO = (EmailTemplateEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("EmailTemplateDAO", "fetch", exception.getMessage(), exception);
		} finally {

			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return emailTemplateEO;

	}
	/**
	 * Fetches the email connection details (host, port, credentials, protocol)
	 * of the organization the given user belongs to.
	 * Returns an empty map when nothing is found or an error occurs.
	 */
	public Map<String, String> getDomainDetails(int userId, int orgId) {
		StringBuffer query = new StringBuffer();
		List<Map<String,Object>> list = null;
		Map<String, Object> returnMap = null;
		Map<String,String> domainMap = null;
		SQLQuery sqlQuery = null;
		Session session=null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			// The map is created before the query runs, so both the no-row path and the catch
			// return an empty map; if getting the session throws, domainMap is still null at that
			// point and null is returned.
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
			query.append(" JOIN COR_USERS USR ");
			// The joins go from the user to the organization profile and then to the connection
			// the profile points at, so the user id alone selects the organization's connection.
			query.append(" ON ( USR.ORGANIZATION_ID = ORGPROF.ORGANIZATION_ID ) ");
			query.append(" WHERE USR.USER_ID = " + userId);
			sqlQuery = session.createSQLQuery(query.toString());

			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			// Only the first row is used; with no rows the empty map is returned.
			if (list != null && list.size() > 0) {
				returnMap = list.get(0);
				for (Map.Entry<String, Object> domainEntry : returnMap.entrySet()) {
					// Every non-null value is turned into its string form, so a numeric PORT such as 587
					// comes back as the string "587".
					domainMap.put(domainEntry.getKey(), domainEntry.getValue() == null ? null : domainEntry.getValue().toString());
				}
				return domainMap;
			} else {
				return domainMap;
			}
		} catch (Exception exception) {
			// The exception is printed and not rethrown, so from the result alone a caller cannot
			// tell a failure from an organization with no connection row.
			exception.printStackTrace();
			return domainMap;
		}finally {
			if(session!=null){
				session.close();
			}
		}
	}
}
