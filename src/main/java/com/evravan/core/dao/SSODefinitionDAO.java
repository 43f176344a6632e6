package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.entity.SSODefinitionBinariesEO;
import com.evravan.core.entity.SSODefinitionEO;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * This class has methods for CRUD operation of SSODefinition screen
 * 
 */
public final class SSODefinitionDAO {

	/**
	 * fetch all the SSO definitions from the database
	 * 
	 * @param organizationId
	 *            in which all organizations details are to be fetched
	 * @param isActiveFlag
	 *            flag to choose all or active list
	 * @return List of ssoDefinitionEO
	 * @throws AppException
	 *             thrown if there is any error happens while creating session
	 */
	public List<SSODefinitionEO> fetchAll(final int organizationId, final boolean isActiveFlag)
			throws AppException {
		Session session = null;
		List<SSODefinitionEO> ssoDefinitionEOlist = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(SSODefinitionEO.class);
			if (isActiveFlag) {
				// Active definitions are stored with the flag "Y". Any other value is left out
				// when only active ones are requested.
				criteria.add(Restrictions.eq("isActive", "Y"));
			}
			ssoDefinitionEOlist = criteria.list();

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SSODefinitionDAO", "fetchAll",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return ssoDefinitionEOlist;
	}

	/**
	 * To save the SSODEfinition
	 * 
	 * @param session
	 *            class that holds configuration information about this session
	 * @param ssoDefinitionEo
	 *            entity class containing details
	 * @return the entity of saved details
	 * @throws AppException
	 *             theoretically thrown and handled
	 */
	public SSODefinitionEO save(final Session session, SSODefinitionEO ssoDefinitionEo)
			throws AppException {

		try {
			// merge returns a managed copy, and nothing is flushed here. The SQL, and any
			// constraint error, comes at the caller's flush or commit, outside this catch.
			ssoDefinitionEo = (SSODefinitionEO) session.merge(ssoDefinitionEo);
		} catch (Exception exception) {
			throw new AppException("SSODefinitionDAO", "save",
					exception.getMessage(), exception);
		}
		return ssoDefinitionEo;
	}

	/**
	 * fetch the SSODefinitionEo
	 * 
	 * @param organizationId
	 *            it specifies the organization's zone to be accessed
	 * @param ssoSetUpId
	 *            it specifies the SSO_SETUP_ID to be accessed
	 * @return the entity of those details
	 * @throws AppException
	 *             theoretically thrown and handled
	 */
	public SSODefinitionEO fetch(final int ssoSetUpId, final int organizationId)
			throws AppException {
		Session session = null;
		SSODefinitionEO ssoDefinitionEO = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(SSODefinitionEO.class);
			criteria.add(Restrictions.eq("ssoSetUpId", ssoSetUpId));
			// The result is null when no definition has this setup id. More than one match makes
			// uniqueResult fail, and the failure surfaces as AppException.
			ssoDefinitionEO = (SSODefinitionEO) criteria.uniqueResult();
		} catch (Exception e) {
			throw new AppException("SSODefinitionDAO", "fetch", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return ssoDefinitionEO;

	}

	/**
	 * Checks whether another SSO definition already uses the same display
	 * name, ignoring case.
	 */
	public boolean doesNameAlreadyExist(final SSODefinitionEO ssoDefinitionEO,
			final int organizationId) throws AppException {
		boolean doesNameAlreadyExist = false;
		Session session = null;
		Criteria criteria = null;
		List<SSODefinitionEO> ssoDefinitionEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(SSODefinitionEO.class);
			// Display names compare case-insensitively.
			criteria.add(Restrictions.eq("idpDisplayName", ssoDefinitionEO.getIdpDisplayName())
					.ignoreCase());
			// A positive setup id means an existing definition is being edited, so its own row is
			// left out. Zero means a new definition, and every row is checked.
			if (ssoDefinitionEO.getSsoSetUpId() > 0) {
				criteria.add(Restrictions.ne("ssoSetUpId", ssoDefinitionEO.getSsoSetUpId()));
			}
			ssoDefinitionEOList = criteria.list();
			if ((ssoDefinitionEOList != null) && (ssoDefinitionEOList.size() > 0)) {
				doesNameAlreadyExist = true;
			}

		} catch (Exception exception) {
			throw new AppException("SSODefinitionDAO", "doesNameAlreadyExist",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesNameAlreadyExist;
	}

	/**
	 * To fetch the details of the SSO definition binaries file
	 * 
	 * @param session
	 *            classes that holds configuration information about this
	 *            session
	 * @param ssoSetUpId
	 *            ID for SSO setup
	 * @return the entity of ssoSetUp binaries factors
	 * @throws AppException
	 *             theoretically thrown and handled
	 */
	public SSODefinitionBinariesEO getFileContent(final Session session, final int ssoSetUpId)
			throws AppException {
		SSODefinitionBinariesEO ssoDefinitionBinaries = null;
		Criteria criteria = null;
		try {
			// This uses the caller's session and leaves it open. The result is null when no
			// binaries row exists for the setup id.
			criteria = session.createCriteria(SSODefinitionBinariesEO.class);
			criteria.add(Restrictions.eq("ssoSetUpId", ssoSetUpId));
			ssoDefinitionBinaries = (SSODefinitionBinariesEO) criteria.uniqueResult();

		} catch (Exception exception) {
			throw new AppException("SSODefinitionDAO", "getFileContent", exception.getMessage(),
					exception);
		}
		return ssoDefinitionBinaries;
	}

	/**
	 * fetch SSOContent from the database
	 * 
	 * @param organizationId
	 *            in which all organizations details are to be fetched
	 * @return String
	 * @throws AppException
	 *             thrown if there is any error happens while creating session
	 */
	public String getSSOContent(final int organizationId) throws AppException {
		// The result stays empty when the organization has no profile row. It is null when the
		// SSO_CONTEXT column is null.
		String ssoContent = "";
		Session session = null;
		StringBuffer query = null;
		SQLQuery dbQuery = null;
		List<Map<String, Object>> list = null;

		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			query = new StringBuffer();
			query.append(
					" SELECT SSO_CONTEXT AS \"SSO_CONTEXT\" FROM COR_ORGANIZATION_PROFILES WHERE ORGANIZATION_ID = ")
					.append(organizationId);
			dbQuery = session.createSQLQuery(query.toString());
			dbQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = dbQuery.list();
			if ((list != null) && (list.size() > 0)) {
				// If several profile rows match, the last row's value is the one returned.
				for (Map<String, Object> map : list) {
					ssoContent = (String) map.get("SSO_CONTEXT");
				}
			}

		} catch (Exception exception) {
			throw new AppException("SSODefinitionDAO", "getSSOContent", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return ssoContent;
	}
}
