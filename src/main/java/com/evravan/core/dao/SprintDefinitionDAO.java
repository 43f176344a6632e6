/*
 * Reads, checks and writes sprint definitions, and seeds the default value sets that belong to a
 * sprint. The read and name-check methods each open their own Hibernate session for the
 * organization and clear or close it in finally. save and the value-set inserts instead run on a
 * session the caller passes in, so the caller owns that transaction. insertIntoValueSet chains six
 * seeding helpers: each value set gets an id drawn from a database sequence over a separate JDBC
 * connection, one COR_VALUE_SETS header row, then two COR_VS_STATIC_VALUES option rows linked to
 * it by that id. Failures are printed in some methods and surface to callers as AppException.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.StringUtils;
import com.evravan.core.entity.SprintDefinitionEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public final class SprintDefinitionDAO {

	// fetch
	public SprintDefinitionEO fetch(int sprintDefinitionId, int organizationId) throws AppException {
		Session session = null;
		SprintDefinitionEO sprintDefinitionEO = null;
		Criteria criteria = null;
		try {
			// A fresh session is opened per call and cleared and closed in finally, so the
			// returned entity is detached from any session; organizationId is used only to obtain
			// that session, not as a filter column.
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(SprintDefinitionEO.class);
			criteria.add(Restrictions.eq("sprintDefinitionId", sprintDefinitionId));
			// uniqueResult returns null when no row has this id and throws when more than one
			// does; that exception is wrapped into an AppException below.
			sprintDefinitionEO = (SprintDefinitionEO) criteria.uniqueResult();
		} catch (Exception exception) {
			throw new AppException("SprintDefinitionDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return sprintDefinitionEO;
	}

	// Save
	public SprintDefinitionEO save(Session session, SprintDefinitionEO sprintDefinitionEO) throws AppException {
		try {
			// merge copies the state onto a managed instance and returns it, so callers must use
			// the returned object rather than the argument; nothing is flushed or committed here,
			// which is left to whoever owns the session.
			sprintDefinitionEO = (SprintDefinitionEO) session.merge(sprintDefinitionEO);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "save", exception.getMessage(), exception);
		}
		return sprintDefinitionEO;
	}

	public boolean findNameAlreadyExist(SprintDefinitionEO sprintDefinitionEO, int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		boolean doesNameExist = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(SprintDefinitionEO.class);
			// The match ignores case, so "Sprint A" collides with an existing "SPRINT a".
			criteria.add(Restrictions.eq("sprintName", sprintDefinitionEO.getSprintName()).ignoreCase());
			// An id of 0 marks an unsaved definition, so every row counts; an existing definition
			// excludes its own row, letting an edit keep its current name. Example: saving id 7
			// under a name only id 7 already holds returns false.
			if (sprintDefinitionEO.getSprintDefinitionId() != 0) {
				criteria.add(Restrictions.ne("sprintDefinitionId", sprintDefinitionEO.getSprintDefinitionId()));
			}
			if (criteria.list().size() > 0) {
				doesNameExist = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "findNameAlreadyExist", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return doesNameExist;
	}

	// doesDisplayNameAlreadyExists - for checking the same name is already exists
	// or not
	// while changing
	public boolean doesDisplayNameAlreadyExists(SprintDefinitionEO sprintDefinitionEO, int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		boolean doesNameAlreadyExists = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(SprintDefinitionEO.class);
			// The single-argument and() wraps only the case-insensitive display name match and
			// adds no further condition.
			criteria.add(Restrictions.and(
					Restrictions.eq("displayName", sprintDefinitionEO.getDisplayName()).ignoreCase()));
			// Unlike findNameAlreadyExist, the id exclusion is added unconditionally, also when
			// the id is 0.
			criteria.add(Restrictions.ne("sprintDefinitionId", sprintDefinitionEO.getSprintDefinitionId()));

			// Each list() call runs the query against the database; any matching row makes the
			// result true.
			if (criteria.list() != null && criteria.list().size() > 0) {
				doesNameAlreadyExists = true;
			}
		} catch (Exception exception) {
			throw new AppException("SprintDefinitionDAO", "doesDisplayNameAlreadyExists", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return doesNameAlreadyExists;
	}

	public List<SprintDefinitionEO> findDisplayNameAlreadyExists(SprintDefinitionEO sprintDefinitionEO,
			int organizationId) throws AppException {

		Session session = null;
		Criteria criteria = null;
		List<SprintDefinitionEO> sprintDefinitionEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			criteria = session.createCriteria(SprintDefinitionEO.class);
			// Returns the conflicting rows themselves instead of a flag, so an empty list means
			// the display name is free.
			criteria.add(Restrictions.eq("displayName", sprintDefinitionEO.getDisplayName()).ignoreCase());

			// The exclusion applies only to positive ids; an id of 0 or below compares against
			// every row.
			if (sprintDefinitionEO.getSprintDefinitionId() > 0) {
				criteria.add(Restrictions.ne("sprintDefinitionId", sprintDefinitionEO.getSprintDefinitionId()));
			}

			sprintDefinitionEOList = criteria.list();

		} catch (Exception exception) {
			throw new AppException("SprintDefinitionDAO", "findNameAlreadyExists", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return sprintDefinitionEOList;
	}

	// fetch all
	public List<Map<?, ?>> fetchAll(int loggedUserId, int organizationId) throws AppException {
		String sharing = null;
		Session session = null;
		StringBuffer fetchSprintNameQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> sprintDefinitionWithPrivilegeList = null;
		try {
			fetchSprintNameQuery = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationId);
			fetchSprintNameQuery.append(" SELECT ");
			// The aliases are quoted, so Oracle and PostgreSQL keep them in exact upper case.
			fetchSprintNameQuery.append(" SPN.NAME  AS \"NAME\", ");
			fetchSprintNameQuery.append(" SPN.SPRINT_ID  AS \"SPRINT_ID\", ");
			fetchSprintNameQuery.append(" SPN.IS_ACTIVE  AS \"IS_ACTIVE\" ");
			fetchSprintNameQuery.append(" FROM COR_SPRINTS SPN ORDER BY SPN.NAME ASC");
			// The table name and the alias SPN passed here are the ones used in the query text
			// above, together with the user and organization; the string returned is the SQL
			// actually executed.
			sharing = RecordSharingUtil.mergeSharingQuery(fetchSprintNameQuery.toString(), "COR_SPRINTS", "SPN",
					loggedUserId, organizationId);

			sqlQuery = session.createSQLQuery(sharing);
			// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by the column aliases, so
			// callers read rows by the keys NAME, SPRINT_ID and IS_ACTIVE.
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			sprintDefinitionWithPrivilegeList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("SprintDefinitionDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return sprintDefinitionWithPrivilegeList;
	}

	public boolean insertIntoValueSet(Session session, String sprintName, int orgId, int userId) throws AppException {
		boolean isSaved = false;
		try {
			// The six seeders run in a fixed order on the caller's session, and each later one
			// runs only while every earlier one returned true, so a false stops the chain with
			// earlier rows already written to the session. When all six succeed, eight value sets
			// and sixteen static values are inserted.
			isSaved = insertIteratorOutputRequired(session, sprintName, orgId, userId);
			if (isSaved) {
				isSaved = insertDataRefreshMode(session, sprintName, orgId, userId);
			}
			if (isSaved) {
				isSaved = insertDataSyncMode(session, sprintName, orgId, userId);
			}
			if (isSaved) {
				isSaved = insertSynchOption(session, sprintName, orgId, userId);
			}
			if (isSaved) {
				isSaved = insertOIDefaultValueSets(session, sprintName, orgId, userId);
			}
			if (isSaved) {
				isSaved = insertComparatorDefaultValueSets(session, sprintName, orgId, userId);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertIntoValueSet", exception.getMessage(), exception);
		}
		return isSaved;
	}

	public boolean insertIteratorOutputRequired(Session session, String sprintName, int orgId, int userId)
			throws AppException {
		boolean isSaved = false;
		String corValueSetGUId = "";
		int valueSetId = 0;
		String vsStaticValueId = "";
		// The name is the fixed key, while the display name gets the sprint appended: for sprint
		// "S1" it becomes "Iterator Output Required_S1(Y/N)".
		String name = "ITERATOR_OUTPUT_REQUIRED";
		String displayname = "Iterator Output Required_";
		try {
			valueSetId = generateValueSetId(orgId);
			corValueSetGUId = StringUtils.generateUUID();
			isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, name,
					displayname + sprintName + "(Y/N)", sprintName, orgId, userId);
			// A valueSetId of 0 means the sequence query returned no row, and then no static
			// values are inserted for this set.
			if (isSaved && valueSetId != 0) {
				vsStaticValueId = StringUtils.generateUUID();
				// Label comes before value in the argument list, so label "NO" is stored with
				// value "N".
				isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "NO", "N", orgId, userId);
				if (isSaved) {
					vsStaticValueId = StringUtils.generateUUID();
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "YES", "Y", orgId, userId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertIteratorOutputRequired", exception.getMessage(),
					exception);
		}
		return isSaved;
	}

	public boolean insertDataRefreshMode(Session session, String sprintName, int orgId, int userId)
			throws AppException {
		boolean isSaved = false;
		String corValueSetGUId = "";
		int valueSetId = 0;
		String vsStaticValueId = "";
		String datarefresh = "DATA_REFRESH_MODE";
		String displayname = "Data Refresh Mode for";
		try {
			corValueSetGUId = StringUtils.generateUUID();
			valueSetId = generateValueSetId(orgId);
			// The sprint name is appended directly, so sprint "S1" gives the display name "Data
			// Refresh Mode forS1".
			isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, datarefresh, displayname + sprintName,
					sprintName, orgId, userId);
			if (isSaved && valueSetId != 0) {
				vsStaticValueId = StringUtils.generateUUID();
				// The two options are "Full Refresh" and "Incremental" as labels, with their
				// upper-case forms as the stored values; DATA_SYNC_MODE below offers the same
				// pair.
				isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Full Refresh", "FULL REFRESH",
						orgId, userId);
				if (isSaved) {
					vsStaticValueId = StringUtils.generateUUID();
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Incremental", "INCREMENTAL",
							orgId, userId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertDataRefreshMode", exception.getMessage(), exception);
		}
		return isSaved;
	}

	public boolean insertDataSyncMode(Session session, String sprintName, int orgId, int userId) throws AppException {
		boolean isSaved = false;
		String corValueSetGUId = "";
		int valueSetId = 0;
		String vsStaticValueId = "";
		String datasync = "DATA_SYNC_MODE";
		String displayname = "Data Sync Mode for";
		try {
			corValueSetGUId = StringUtils.generateUUID();
			valueSetId = generateValueSetId(orgId);
			// Same layout as insertDataRefreshMode, differing only in the value set name and
			// display prefix.
			isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, datasync, displayname + sprintName,
					sprintName, orgId, userId);
			if (isSaved && valueSetId != 0) {
				vsStaticValueId = StringUtils.generateUUID();
				isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Full Refresh", "FULL REFRESH",
						orgId, userId);
				if (isSaved) {
					vsStaticValueId = StringUtils.generateUUID();
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Incremental", "INCREMENTAL",
							orgId, userId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertDataSyncMode", exception.getMessage(), exception);
		}
		return isSaved;
	}

	public boolean insertSynchOption(Session session, String sprintName, int orgId, int userId) throws AppException {
		boolean isSaved = false;
		String corValueSetGUId = "";
		int valueSetId = 0;
		String vsStaticValueId = "";
		String syncoption = "SYNC_OPTION";
		String displayname = "Sync Now for";
		try {
			corValueSetGUId = StringUtils.generateUUID();
			valueSetId = generateValueSetId(orgId);
			isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, syncoption, displayname + sprintName,
					sprintName, orgId, userId);
			if (isSaved && valueSetId != 0) {
				vsStaticValueId = StringUtils.generateUUID();
				// Options are inserted YES before NO here, the opposite order to
				// insertIteratorOutputRequired; the insert sets no ordering column.
				isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "YES", "Y", orgId, userId);
				if (isSaved) {
					vsStaticValueId = StringUtils.generateUUID();
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "NO", "N", orgId, userId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertSynchOption", exception.getMessage(), exception);
		}
		return isSaved;
	}

	private boolean insertCorValueSets(Session session, String corValueSetgUid, int valueSetId, String name,
			String displayName, String sprintName, int orgId, int userId) throws AppException, SQLException {
		StringBuffer insertQueryStringBuffer = null;
		SQLQuery sqlQuery = null;
		int parameterIndex = 0;
		boolean isSaved = false;
		try {
			insertQueryStringBuffer = new StringBuffer();
			// Nine columns are bound as parameters; the rest are fixed literals: type 'static',
			// connection 0, empty query and data object name, component 'selectBox', and flags
			// IS_ACTIVE 'Y', IS_SEEDED_SCRIPTS 'Y', IS_MD_CONNECTION 'N'.
			insertQueryStringBuffer.append(
					" INSERT INTO COR_VALUE_SETS ( GUID,VALUE_SET_ID,NAME,DISPLAY_NAME,VALUE_SET_TYPE,CONNECTION_ID,");
			insertQueryStringBuffer.append(
					" QUERY,COMPONENT_TYPE,DATA_OBJECT_NAME,CREATED_BY,CREATED_ON,LAST_MODIFIED_BY,LAST_MODIFIED_ON,");
			insertQueryStringBuffer.append(
					" SPRINT_NAME,IS_ACTIVE,IS_SEEDED_SCRIPTS,IS_MD_CONNECTION)VALUES(?,?,?,?,");
			insertQueryStringBuffer.append(" 'static',0,'','selectBox','',");
			insertQueryStringBuffer.append(" ?,?,?,?,?,'Y','Y','N') ");
			sqlQuery = session.createSQLQuery(insertQueryStringBuffer.toString());
			// Hibernate positional parameters start at 0, so parameterIndex runs from 0 to 8 in
			// placeholder order: GUID, VALUE_SET_ID, NAME, DISPLAY_NAME, CREATED_BY, CREATED_ON,
			// LAST_MODIFIED_BY, LAST_MODIFIED_ON, SPRINT_NAME.
			sqlQuery.setString(parameterIndex, corValueSetgUid);
			parameterIndex++;
			sqlQuery.setInteger(parameterIndex, valueSetId);
			parameterIndex++;
			sqlQuery.setString(parameterIndex, name);
			parameterIndex++;
			sqlQuery.setString(parameterIndex, displayName);
			parameterIndex++;
			// userId fills both CREATED_BY here and LAST_MODIFIED_BY two parameters later.
			sqlQuery.setInteger(parameterIndex, userId);
			parameterIndex++;
			// Each timestamp comes from its own call, so CREATED_ON and LAST_MODIFIED_ON can
			// differ slightly.
			sqlQuery.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			parameterIndex++;
			sqlQuery.setInteger(parameterIndex, userId);
			parameterIndex++;
			sqlQuery.setLong(parameterIndex, DateUtilities.getCurrentTimeAsUTC());
			parameterIndex++;
			sqlQuery.setString(parameterIndex, sprintName);
			// executeUpdate returns the affected row count; a successful single-row insert returns
			// 1, which sets isSaved to true.
			if (sqlQuery.executeUpdate() > 0) {
				isSaved = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertCorValueSets", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * Adds one option row whose VALUE_SET_ID links it to the header row created by
	 * insertCorValueSets, so that header's id must be passed here.
	 */
	private boolean insertcorStaticValues(Session session, String vsStaticValueId, int valueSetId, String label,
			String value, int orgId, int userId) throws AppException, SQLException {
		StringBuffer insertQueryStringBuffer = null;
		SQLQuery sqlQuery = null;
		boolean isSaved = false;
		int parameterIndex = 0;
		try {
			insertQueryStringBuffer = new StringBuffer();
			insertQueryStringBuffer = new StringBuffer();
			insertQueryStringBuffer = new StringBuffer();
			insertQueryStringBuffer.append(" INSERT ");
			insertQueryStringBuffer.append(" INTO ");
			insertQueryStringBuffer.append(" COR_VS_STATIC_VALUES ");
			insertQueryStringBuffer.append(" ( ");
			insertQueryStringBuffer.append("  VS_STATIC_VALUE_ID , VALUE_SET_ID ,LABEL ,VALUE ");
			insertQueryStringBuffer.append(" ) VALUES (");
			// The four placeholders are bound at positions 0 to 3: row GUID, parent value set id,
			// display label, stored value.
			insertQueryStringBuffer.append(" ? ,? , ? ,? )");
			sqlQuery = session.createSQLQuery(insertQueryStringBuffer.toString());
			sqlQuery.setString(parameterIndex, vsStaticValueId);
			parameterIndex++;
			sqlQuery.setInteger(parameterIndex, valueSetId);
			parameterIndex++;
			sqlQuery.setString(parameterIndex, label);
			parameterIndex++;
			sqlQuery.setString(parameterIndex, value);

			if (sqlQuery.executeUpdate() > 0) {
				isSaved = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "InsertCorValueSets", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * Draws the next VALUE_SET_ID_SEQ value on a separate JDBC connection for the organization,
	 * not on the caller's session, and closes that connection before returning. It throws an
	 * AppException when the query raises an SQLException, returns 0 when it yields no row, and
	 * callers treat 0 as having no id.
	 */
	private int generateValueSetId(int orgId) throws AppException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer query = null;
		int valueSetId = 0;
		String dbtype = "";
		query = new StringBuffer();
		try {
			// The SQL is chosen by database type: nextval() on PostgreSQL, NEXTVAL from DUAL on
			// Oracle; both name the result VALUE_SET_ID, which the getInt below reads.
			dbtype = DatabaseUtilities.getDBType();
			connection = DatabaseUtilities.getDBConnection(orgId);
			if (dbtype.equals("POSTGRES")) {
				query.append(" SELECT nextval('VALUE_SET_ID_SEQ') AS VALUE_SET_ID   ");
			}else if (dbtype.equals("ORACLE")) {
				query.append(" select VALUE_SET_ID_SEQ.NEXTVAL AS VALUE_SET_ID FROM DUAL  ");
			}
			preparedStatement = connection.prepareStatement(query.toString());
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				valueSetId = resultSet.getInt("VALUE_SET_ID");
			}
		} catch (SQLException exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "generateValueSetId", exception.getMessage(), exception);
		} finally {
			try {
				// This runs on success and on failure, so the separate connection is closed before
				// returning; an error while closing raises an AppException of its own.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException(getClass().getName(), "getDataObjectMap", exception.getMessage(), exception);
			}
		}
		return valueSetId;
	}

	// insert OI default value sets
	public boolean insertOIDefaultValueSets(Session session, String sprintName, int orgId, int userId)
			throws AppException {
		boolean isSaved = false;
		String corValueSetGUId = "";
		int valueSetId = 0;
		String vsStaticValueId = "";
		String name = "CONCURRENT REQUIRED";
		String displayname = "Concurrent Required";
		try {
			// Three passes each create a Yes/No value set: pass 0 keeps the initial CONCURRENT
			// REQUIRED names, pass 1 switches to INTERFACE TABLE DELETE REQUIRED and pass 2 to
			// EXECUTE_PREVALIDATIONS. With sprint "S1", pass 1 gives the display name "Interface
			// Table Delete Required_S1".
			for (int i = 0; i < 3; i++) {
				if (i == 1) {
					name = "INTERFACE TABLE DELETE REQUIRED";
					displayname = "Interface Table Delete Required";
				} else if (i == 2) {
					name = "EXECUTE_PREVALIDATIONS";
					displayname = "EXECUTE_PREVALIDATIONS";
				}
				corValueSetGUId = StringUtils.generateUUID();
				// Each pass draws its own sequence value and GUID, so the three sets get distinct
				// ids.
				valueSetId = generateValueSetId(orgId);
				isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, name, displayname + "_" + sprintName,
						sprintName, orgId, userId);

				if (isSaved && valueSetId != 0) {
					vsStaticValueId = StringUtils.generateUUID();
					// Labels here are mixed case, "Yes" and "No", with the stored values "Y" and
					// "N".
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Yes", "Y", orgId, userId);
					if (isSaved) {
						vsStaticValueId = StringUtils.generateUUID();
						isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "No", "N", orgId, userId);
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "insertOIDefaultValueSets", exception.getMessage(),
					exception);
		}
		return isSaved;
	}

	private boolean insertComparatorDefaultValueSets(Session session, String sprintName, int orgId, int userId)
			throws AppException {
		boolean isSaved = false;
		// The GUID is generated at declaration, before the try block, so an exception from it is
		// not wrapped by the catches below.
		String corValueSetGUId = StringUtils.generateUUID();
		int valueSetId = 0;
		String vsStaticValueId = "";
		String name = "COMPARATOR_ACTION";
		String displayname = "COMPARATOR_ACTION";
		try {
			valueSetId = generateValueSetId(orgId);
			// Sprint "S1" gives the display name "COMPARATOR_ACTION_S1".
			isSaved = insertCorValueSets(session, corValueSetGUId, valueSetId, name, displayname + "_" + sprintName,
					sprintName, orgId, userId);
			if (isSaved && valueSetId != 0) {
				vsStaticValueId = StringUtils.generateUUID();
				// The two options are stored as COMPAREVIEW and COMPARELOAD, with the labels
				// "Compare and View" and "Compare and Load".
				isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Compare and View", "COMPAREVIEW",
						orgId, userId);
				if (isSaved) {
					vsStaticValueId = StringUtils.generateUUID();
					isSaved = insertcorStaticValues(session, vsStaticValueId, valueSetId, "Compare and Load",
							"COMPARELOAD", orgId, userId);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinitionDAO", "insertComparatorDefaultValueSets", exception.getMessage(),
					exception);
		}
		return isSaved;
	}

}
