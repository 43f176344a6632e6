/*
 * Stores and reads archive definitions and their executions for an org, through Hibernate sessions
 * or plain JDBC. save works inside a session the caller supplies and leaves its transaction and
 * closing to the caller. getAppConnection returns a datamart connection that the caller must
 * close. Every other method opens and closes its own session or connection. Failures are rethrown
 * as AppException, except errors while closing in fetchObjectDisplayName, which are only printed.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.business.AppConnectionFactory;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.entity.ArchiveEO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class ArchiveDAO {

	/**
	 * merge returns the managed copy, which is why the result is reassigned and returned instead
	 * of the argument. flush makes the SQL run now, so database errors surface here as
	 * AppException. clear then detaches every entity held in the caller's session, not only this
	 * one.
	 */
	public ArchiveEO save(ArchiveEO archiveEO, Session session) throws AppException {
		try {
			archiveEO = (ArchiveEO) session.merge(archiveEO);
			session.flush();
			session.clear();
		} catch (Exception exception) {
			throw new AppException("ArchiveDAO", "save", exception.getMessage(), exception);
		}
		return archiveEO;

	}

	/**
	 * The factory picks the contract for the datamart and org, and its connection object is cast
	 * to a JDBC Connection. An AppException from either call is rethrown unchanged, and any other
	 * failure is wrapped.
	 */
	public Connection getAppConnection(int datamartId, int orgId) throws AppException {
		AppConnectionContract appConnectionContract = null;
		Connection connection = null;

		try {

			appConnectionContract = AppConnectionFactory.getAppConnectionContract(datamartId, orgId);
			connection = (Connection) appConnectionContract.establishConnection(datamartId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("LoaderExecutionUtil", "getAppConnection",
					exception.getMessage(), exception);
		}
		return connection;
	}

	/**
	 * uniqueResult gives null when no archive has this id. The session is closed before returning,
	 * so the entity comes back detached.
	 */
	public ArchiveEO fetch(int archiveId, int orgId) throws AppException {
		Session session = null;
		Criteria criteria = null;
		ArchiveEO archiveEO = null;

		try {

			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(ArchiveEO.class);
			criteria.add(Restrictions.eq("archiveId", archiveId));
			archiveEO = (ArchiveEO) criteria.uniqueResult();
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(super.getClass().getName(), "fetch", exception.getMessage(), exception);
		}

		finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		return archiveEO;
	}

	/**
	 * Lists archives whose name equals archiveName ignoring case, leaving out archiveId when it is
	 * positive. For example, renaming archive 7 to "Daily" finds another archive named "daily",
	 * and a non-empty result means the name is in use. A null or empty name adds no name filter,
	 * so every archive other than archiveId is returned.
	 */
	public List<Object> fetchArchiveNameList(int archiveId, String archiveName, int orgId) throws AppException {

		Session session = null;
		boolean isArchiveNameAvailable = false;
		Criteria criteria = null;
		List<Object> archiveEOList = null;

		try {
			isArchiveNameAvailable = archiveName != null && !archiveName.equals("");

			session = HibernateUtils.getHibernateSession(orgId);
			criteria = session.createCriteria(ArchiveEO.class);

			if (isArchiveNameAvailable) {
				criteria.add(Restrictions.eq("name", archiveName).ignoreCase());
			}
			if (archiveId > 0) {
				criteria.add(Restrictions.ne("archiveId", archiveId));
			}

			archiveEOList = criteria.list();
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(super.getClass().getName(), "fetchArchiveNameList", exception.getMessage(),
					exception);
		}

		finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return archiveEOList;
	}

	/**
	 * Each row becomes a map keyed by the quoted aliases, so the keys are exactly the uppercase
	 * names written here, such as "ARCHIVE_ID". Rows are ordered by archive name.
	 */
	public List<Map<?, ?>> fetchAll(int loggedUserId, int orgId) throws AppException {
		Session session = null;
		StringBuffer fetchArchiveQuery = null;
		SQLQuery sqlQuery = null;
		List<Map<?, ?>> archiveObjectWithPrivilegeList = null;
		try {

			fetchArchiveQuery = new StringBuffer();

			session = HibernateUtils.getHibernateSession(orgId);

			fetchArchiveQuery.append(" SELECT CARC.ARCHIVE_ID AS \"ARCHIVE_ID\", ");
			fetchArchiveQuery.append(" CARC.NAME AS \"NAME\", CARC.OBJECT_NAME AS \"OBJECT_NAME\", ");
			fetchArchiveQuery.append(" CARC.ACTION AS \"ACTION\", CARC.ARCHIVE_AGE AS \"ARCHIVE_AGE\", ");
			fetchArchiveQuery
					.append(" CARC.PURGE_AGE AS \"PURGE_AGE\" , CARC.PURGE_ARCHIVED_AGE AS \"PURGE_ARCHIVED_AGE\", ");
			fetchArchiveQuery.append(" CARC.GUID AS \"GUID\" , CARC.LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\", ");
			fetchArchiveQuery.append(
					" CARC.IS_COMPRESSED_ARCHIVE  AS \"IS_COMPRESSED_ARCHIVE\" FROM COR_ARCHIVES CARC ORDER BY CARC.NAME ");

			sqlQuery = session.createSQLQuery(fetchArchiveQuery.toString());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			archiveObjectWithPrivilegeList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}

		finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return archiveObjectWithPrivilegeList;
	}

	/**
	 * One map per execution of this archive with status 'Inprogress', holding the executor's id
	 * and display name. An empty list means none is running. The inner join leaves out executions
	 * whose executor has no row in COR_USER_PROFILES.
	 */
	public List<Map<String, Object>> doesArchiveAlreadyRunning(int archiveId, int orgId) throws AppException {
		Connection connection = null;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		List<Map<String, Object>> archiveRunningList = null;
		Map<String, Object> archiveRunningMap = null;
		try {
			connection = DatabaseUtilities.getDBConnection(orgId);
			query = new StringBuffer();
			query.append(" SELECT CAE.STATUS AS \"STATUS\", ");
			query.append(" CAE.EXECUTED_BY AS  \"EXECUTED_BY\", USRPRF.DISPLAY_NAME AS \"USER_NAME\" ");
			query.append(
					" FROM COR_ARCHIVE_EXECUTIONS CAE JOIN COR_USER_PROFILES USRPRF ON CAE.EXECUTED_BY = USRPRF.USER_ID ");
			query.append(" WHERE CAE.STATUS = 'Inprogress' AND CAE.ARCHIVE_ID = ? ");
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, archiveId);
			resultSet = preparedStatement.executeQuery();
			archiveRunningList = new ArrayList<>();

			// STATUS is selected but not copied into the map.
			while (resultSet.next()) {
				archiveRunningMap = new LinkedHashMap<>();
				archiveRunningMap.put("EXECUTED_BY", resultSet.getString("EXECUTED_BY"));
				archiveRunningMap.put("USER_NAME", resultSet.getString("USER_NAME"));
				archiveRunningList.add(archiveRunningMap);
			}

		} catch (Exception exception) {
			throw new AppException("ArchiveDAO", "doesArchiveAlreadyRunning", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("ArchiveDAO", "doesArchiveAlreadyRunning", exception.getMessage(), exception);
			}
		}
		return archiveRunningList;
	}

	/**
	 * Resolves the display name of the object the archive points to by joining on OBJECT_NAME.
	 * With no matching row the result is "". With several rows the last one read is kept.
	 */
	public String fetchObjectDisplayName(int archiveId, int orgId) throws AppException {
		StringBuffer selectQuery = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		String objectDisplayName = "";

		try {
			selectQuery = new StringBuffer();
			selectQuery.append(" SELECT ");
			selectQuery.append(" PO.DISPLAY_NAME AS \"DISPLAY_NAME\" ");
			selectQuery.append(
					" FROM COR_ARCHIVES CAR JOIN PFM_OBJECTS PO ON CAR.OBJECT_NAME = PO.OBJECT_NAME WHERE CAR.ARCHIVE_ID = ? ");

			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(selectQuery.toString());
			preparedStatement.setInt(1, archiveId);
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				objectDisplayName = resultSet.getString("DISPLAY_NAME");
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchObjectDisplayName", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objectDisplayName;

	}

}
