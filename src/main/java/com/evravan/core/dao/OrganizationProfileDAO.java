package com.evravan.core.dao;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.entity.OrganizationCryptoDetailsEO;
import com.evravan.core.entity.OrganizationProfileEO;
import com.evravan.core.util.ScriptParser;
import com.evravan.core.vo.AppConnectionVO;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * @name OrganizationProfileDAO
 * @description Persistence of organization profiles (COR_ORGANIZATION_PROFILES) and of their
 *              data-encryption keys (COR_ORG_CRYPTO_DETAILS), the implementer classes of the
 *              versioning connection's endpoint, and the versioning scripts run on that connection.
 *              Methods taking a Session leave the transaction to the caller.
 */
public final class OrganizationProfileDAO {

	/**
	 * Inserts or updates the profile through merge in the caller's session and returns the managed
	 * copy, which carries the generated id of a new profile.
	 */
	public OrganizationProfileEO save(Session session, OrganizationProfileEO organizationProfileEO)
			throws AppException {
		try {
			// merge returns a managed copy and leaves the argument detached, so callers must use
			// the returned object.
			organizationProfileEO = (OrganizationProfileEO) session.merge(organizationProfileEO);
			// Flushing runs the SQL now, so a constraint failure is wrapped here instead of at
			// commit.
			session.flush();
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "save", exception.getMessage(), exception);
		}
		return organizationProfileEO;
	}

	/**
	 * Marks every data-encryption key of the organization of the given crypto details as inactive
	 * (IS_ACTIVE = 'N'), in the caller's session, so that the key saved next is the only active
	 * one.
	 */
	public void updateIsActive(Session session, OrganizationCryptoDetailsEO organizationCryptoDetailsEO)
			throws AppException {
		Query query = null;
		try {
			// A bulk HQL update bypasses the session cache, so crypto details already loaded in
			// this session keep their old isActive.
			query = session.createQuery("update OrganizationCryptoDetailsEO set isActive = :isActive "
					+ "where organizationId = :organizationId");
			query.setParameter("isActive", "N");
			query.setParameter("organizationId", organizationCryptoDetailsEO.getOrganizationId());
			query.executeUpdate();
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "updateIsActive", exception.getMessage(), exception);
		}
	}

	/**
	 * Saves the data-encryption key through merge in the caller's session and returns the managed
	 * copy, which carries the generated ORG_CRYPTO_DETAIL_ID.
	 */
	public OrganizationCryptoDetailsEO saveDataEncryption(Session session,
			OrganizationCryptoDetailsEO organizationCryptoDetailsEO) throws AppException {
		try {
			organizationCryptoDetailsEO = (OrganizationCryptoDetailsEO) session.merge(organizationCryptoDetailsEO);
			session.flush();
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "saveDataEncryption", exception.getMessage(),
					exception);
		}
		return organizationCryptoDetailsEO;
	}

	/**
	 * Returns the profile of the organization organizationId, read through the session of orgId,
	 * or null when the organization has no profile.
	 */
	public OrganizationProfileEO fetch(int organizationId, int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<?> organizationProfileEOList = null;
		OrganizationProfileEO organizationProfileEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(OrganizationProfileEO.class);
			criteria.add(Restrictions.eq("organizationId", organizationId));
			// Ordering by profile id makes get(0) the lowest id when more than one profile exists.
			criteria.addOrder(Order.asc("organizationProfileId"));
			organizationProfileEOList = criteria.list();
			if (organizationProfileEOList != null && !organizationProfileEOList.isEmpty()) {
				organizationProfileEO = (OrganizationProfileEO) organizationProfileEOList.get(0);
			}
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null && session.isOpen()) {
				// After close the returned entity is detached, so lazy associations can no longer
				// load.
				session.clear();
				session.close();
			}
		}
		return organizationProfileEO;
	}

	/**
	 * Returns every profile stored in the database of orgId, ordered by organization id.
	 */
	public List<OrganizationProfileEO> fetchAll(int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<OrganizationProfileEO> organizationProfileEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(OrganizationProfileEO.class);
			criteria.addOrder(Order.asc("organizationId"));
			organizationProfileEOList = criteria.list();
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null && session.isOpen()) {
				session.clear();
				session.close();
			}
		}
		return organizationProfileEOList;
	}

	/**
	 * An organization has one profile: returns true when another profile (another
	 * ORGANIZATION_PROFILE_ID) already exists for the organization of the given profile.
	 */
	public boolean doesNameAlreadyExist(OrganizationProfileEO organizationProfileEO, int orgId)
			throws AppException {
		Session session = null;
		Criteria criteria = null;
		List<?> organizationProfileEOList = null;
		boolean doesNameAlreadyExist = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(OrganizationProfileEO.class);
			criteria.add(Restrictions.eq("organizationId", organizationProfileEO.getOrganizationId()));
			// An id of 0 or less means a new profile, so any profile of the organization counts.
			// Otherwise the profile itself is left out so that saving it again is not refused.
			if (organizationProfileEO.getOrganizationProfileId() > 0) {
				criteria.add(Restrictions.ne("organizationProfileId", organizationProfileEO.getOrganizationProfileId()));
			}
			organizationProfileEOList = criteria.list();
			if (organizationProfileEOList != null && !organizationProfileEOList.isEmpty()) {
				doesNameAlreadyExist = true;
			}
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "doesNameAlreadyExist", exception.getMessage(),
					exception);
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Returns a new, empty VO of the class registered for the endpoint (COR_APP_CONN_IMPLEMENTERS,
	 * IMPLEMENTER_CLASS_FOR_VO).
	 */
	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		// A registered class that is not an AppConnectionVO raises ClassCastException here,
		// outside the wrapped call.
		return (AppConnectionVO) newImplementer(endpointName, orgId, "VO", "getAppConnectionVO");
	}

	/**
	 * Returns a new instance of the business class registered for the endpoint
	 * (COR_APP_CONN_IMPLEMENTERS, IMPLEMENTER_CLASS_FOR_BUSINESS).
	 */
	public AppConnectionContract getAppConnectionContract(String endpointName, int orgId) throws AppException {
		return (AppConnectionContract) newImplementer(endpointName, orgId, "BUSINESS", "getAppConnectionContract");
	}

	private Object newImplementer(String endpointName, int orgId, String classType, String methodName)
			throws AppException {
		String classPath = null;
		try {
			classPath = new AppConnectionDAO().getClassPath(orgId, endpointName, classType);
			// Needs a no-argument constructor. A missing class or constructor is wrapped in
			// AppException under the caller's method name.
			return Class.forName(classPath).getDeclaredConstructor().newInstance();
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", methodName, exception.getMessage(), exception);
		}
	}

	/**
	 * Creates the versioning table on the versioning connection: when the table tableName does not
	 * exist there, runs the statements of the XML script file at filePath, in order. A missing
	 * script file is refused with APP1_0042 (the resources folder and the file name as arguments).
	 * The connection was opened for this call only, so it is closed here.
	 */
	public void executeVersioningScripts(Connection connection, String filePath, String tableName,
			String connectionType) throws AppException, BusinessException {
		ScriptParser scriptParser = null;
		List<?> queryList = null;
		PreparedStatement preparedStatement = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		String query = null;
		try {
			// The file is checked before the table lookup, so a missing script is refused even
			// when the table already exists.
			if (!new File(filePath).exists()) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0042");
				messageVO.setArg1(BaseConstants.NODE_INSTALL_PATH + "/" + "resources");
				messageVO.setArg2(tableName + ".xml");
				messageVO.setMessage("key.message.Failed");
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			// If the table exists nothing runs, which makes repeat calls no-ops; the finally block
			// still closes the connection.
			if (doesTableExist(connection, tableName, connectionType)) {
				return;
			}
			scriptParser = new ScriptParser();
			scriptParser.parseFile(filePath);
			queryList = scriptParser.getQueryList();
			if (queryList != null) {
				// ScriptParser adds a text on every closing tag, so the last entry is the root
				// element's (a copy of the last statement's text) and is not run.
				for (int index = 0; index < queryList.size() - 1; index++) {
					// Example: a script with three statements gives four entries, and indices 0 to
					// 2 run.
					query = String.valueOf(queryList.get(index)).trim();
					// The terminator is dropped because JDBC sends one statement without it, e.g.
					// "DROP TABLE A;" is sent as "DROP TABLE A".
					if (query.endsWith(";")) {
						query = query.substring(0, query.length() - 1).trim();
					}
					// Skips blank entries, such as a lone ";" or whitespace.
					if (query.isEmpty()) {
						continue;
					}
					preparedStatement = connection.prepareStatement(query);
					preparedStatement.execute();
					// The statement is closed and nulled after each run, so the finally block only
					// closes the one still open when a statement fails.
					preparedStatement.close();
					preparedStatement = null;
				}
			}
		} catch (BusinessException exception) {
			// BusinessException is caught before Exception so that APP1_0042 reaches the caller
			// unwrapped.
			throw exception;
		} catch (Exception exception) {
			throw new AppException("OrganizationProfileDAO", "executeVersioningScripts", exception.getMessage(),
					exception);
		} finally {
			try {
				// Closes the connection on every path, including the early return when the table
				// exists.
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (Exception exception) {
				throw new AppException("OrganizationProfileDAO", "executeVersioningScripts", exception.getMessage(),
						exception);
			}
		}
	}

	/**
	 * Looks the table up in the connection's metadata: Oracle stores unquoted names in upper case,
	 * PostgreSQL in lower case.
	 */
	private boolean doesTableExist(Connection connection, String tableName, String connectionType)
			throws Exception {
		DatabaseMetaData databaseMetaData = null;
		ResultSet resultSet = null;
		// Any connectionType other than ORACLE (ignoring case) uses lower case, e.g. "Ab_Cd"
		// becomes "AB_CD" or "ab_cd".
		String storedName = "ORACLE".equalsIgnoreCase(connectionType) ? tableName.toUpperCase()
				: tableName.toLowerCase();
		try {
			databaseMetaData = connection.getMetaData();
			// With a null catalog and schema, a table of that name in any schema counts. The name
			// is a pattern, so "_" matches any one character.
			resultSet = databaseMetaData.getTables(null, null, storedName, new String[] { "TABLE" });
			return resultSet.next();
		} finally {
			// Only the result set is closed; the connection stays open for the caller.
			DatabaseUtilities.close(null, null, resultSet);
		}
	}
}
