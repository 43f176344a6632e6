/*
 * Reads and updates per-object-data version and lock rows in COR_OBJ_DATA_VERSION_INFO, and the
 * COR_DEPLOYING_OBJECTS list kept while a portation transaction runs. Some methods go through a
 * Hibernate Session (native SQL read as alias maps, Criteria, merge). Others use plain JDBC,
 * either on a caller's Connection that they leave open or on one they obtain per org from
 * DatabaseUtilities and close themselves. ORIGIN_PORTATION_TRX_ID ties rows to a portation: one
 * method sets the lock flag and that id, another marks a failure on one GUID, another clears the
 * lock flag for the transaction, and the lock reports join back through that id to the
 * transaction, its creator and its object. Every caught exception is rethrown as AppException
 * carrying the class name, a method label and the cause.
 */
package com.evravan.appport.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public final class ObjectDataLockingDAO {

	/**
	 * To get the lock code of an object data
	 * 
	 * @param session
	 * @param objectName
	 * @param objectDataGUID
	 * @return
	 * @throws AppException
	 */
	public List<Map<String, Object>> getLockCode(final Session session,
			final String objectName, final String objectDataGUID)
			throws AppException {
		// The GUID test sits inside the ON clause of a LEFT JOIN, so an existing object name still
		// returns its PFM_OBJECTS row when no version row matches the GUID. The COALESCE defaults
		// then apply: version id 0, empty lock code, 'N' lock flag and transaction 0. LOCKED_BY
		// has no default and may be null. An unknown object name gives an empty list.
		StringBuffer query = new StringBuffer();
		List<Map<String, Object>> list = null;
		Query dbQuery = null;
		try {
			query.append(" SELECT PFMOBJ.OBJECT_ID AS \"OBJECT_ID\", ");
			query.append(" COALESCE(OBJ_DATA_VERSION_INFO_ID, 0) AS \"OBJ_DATA_VERSION_INFO_ID\", ");
			query.append(" COALESCE(OBJDTVI.LOCK_CODE, '') AS \"LOCK_CODE\", ");
			query.append(" COALESCE(OBJDTVI.IS_LOCKED_FOR_PORTATION, 'N') AS \"IS_LOCKED_FOR_PORTATION\", ");
			query.append(" COALESCE(OBJDTVI.ORIGIN_PORTATION_TRX_ID, 0) AS \"ORIGIN_PORTATION_TRX_ID\", ");
			query.append(" COALESCE(OBJDTVI.SOURCE_VERSION_NUMBER, '') AS \"SOURCE_VERSION_NUMBER\", ");
			query.append(" COALESCE(OBJDTVI.SOURCE_VERSION_NAME, '') AS \"SOURCE_VERSION_NAME\", ");
			query.append(" LOCKED_BY"
					+ " AS \"LOCKED_BY\" FROM ");
			query.append(" PFM_OBJECTS PFMOBJ ");
			query.append(" LEFT JOIN COR_OBJ_DATA_VERSION_INFO OBJDTVI ");
			query.append(" ON (PFMOBJ.OBJECT_ID = OBJDTVI.OBJECT_ID ");
			query.append(" AND OBJDTVI.OBJECT_DATA_GUID = ?) ");
			query.append(" WHERE PFMOBJ.OBJECT_NAME = ? ");
			dbQuery = session.createSQLQuery(query.toString());
			// The GUID placeholder comes first in the SQL text (in the ON clause) and the object
			// name second (in WHERE), so the indexes here must keep that order.
			dbQuery.setParameter(0, objectDataGUID);
			dbQuery.setParameter(1, objectName);
			// Each row becomes a map keyed by the quoted aliases, so callers must read keys such
			// as "LOCK_CODE" in exactly that upper case.
			dbQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = dbQuery.list();
			return list;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO", "getLockCode",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Object Lock Information
	 * 
	 * @param session
	 * @param objectDataVersionInfoEO
	 * @return
	 * @throws AppException
	 */
	public boolean saveObjectDataLock(final Session session,
			final ObjectDataVersionInfoEO objectDataVersionInfoEO)
			throws AppException {
		boolean isSaved = false;
		try {
			// merge copies the entity's state onto a managed instance, inserting when no
			// persistent match exists, so the object passed in does not itself become managed. The
			// flush sends the SQL now, so database errors are raised inside this try and wrapped.
			session.merge(objectDataVersionInfoEO);
			session.flush();
			isSaved = true;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"insertObjectDataLock", exception.getMessage(), exception);
		}
		// The result is true or an exception is thrown, so a caller never sees false.
		return isSaved;
	}

	/**
	 * To get the version information of an object data
	 * 
	 * @param session
	 * @param objectDataGUID
	 * @return
	 * @throws AppException
	 */
	public ObjectDataVersionInfoEO getObjectVersionInfo(
			final Session session, final String objectDataGUID)
			throws AppException {
		List<ObjectDataVersionInfoEO> objectDataVersionInfoEOList = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		try {
			Criteria criteria = session
					.createCriteria(ObjectDataVersionInfoEO.class);
			// Several rows for one GUID are possible here; only the first in list order is
			// returned, and null when none match.
			criteria.add(Restrictions.eq("objectDataGUID", objectDataGUID));
			objectDataVersionInfoEOList = criteria.list();
			if (objectDataVersionInfoEOList != null
					&& objectDataVersionInfoEOList.size() > 0) {
				objectDataVersionInfoEO = objectDataVersionInfoEOList.get(0);
			}
			// The flush writes pending changes before clear detaches every entity in the session,
			// including the returned one. Later edits to it are therefore not tracked unless it is
			// merged again, for example through saveObjectDataLock.
			session.flush();
			session.clear();
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"getObjectVersionInfo", exception.getMessage(), exception);
		}
		return objectDataVersionInfoEO;
	}

	/**
	 * @param connection
	 * @param objectId
	 * @param originPortationTranscationId
	 * @param objectDataGUIDs
	 * @param portationObjectLockValue
	 * @return
	 * @throws AppException
	 */
	public boolean updatePortationObjectLock(final Connection connection,
			final int objectId, final int originPortationTranscationId,
			final String objectDataGUIDs, final String portationObjectLockValue)
			throws AppException {
		boolean updatedPortationObjectFlag = false;
		int updatedCount = 0;
		StringBuffer query = null;
		PreparedStatement preparedStatement = null;

		try {
			query = new StringBuffer();
			query.append(" UPDATE COR_OBJ_DATA_VERSION_INFO SET IS_LOCKED_FOR_PORTATION = ?,");
			query.append(" ORIGIN_PORTATION_TRX_ID = ?  ");
			// objectDataGUIDs is placed verbatim inside IN (...), so the caller must pass a ready
			// SQL list with quotes, such as 'g1','g2'. Only existing rows change; no row is
			// inserted for a GUID that has none.
			query.append(" WHERE OBJECT_ID = ? AND OBJECT_DATA_GUID IN ("
					+ objectDataGUIDs + ")");

			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setString(1, portationObjectLockValue);
			preparedStatement.setInt(2, originPortationTranscationId);
			preparedStatement.setInt(3, objectId);

			updatedCount = preparedStatement.executeUpdate();

			// True means at least one row changed. With three GUIDs of which one has a row, the
			// count is 1 and the result is true.
			if (updatedCount != 0) {
				updatedPortationObjectFlag = true;
			}
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"updatePortationObjectLock", exception.getMessage(),
					exception);
		} finally {
			try {
				// Only the statement is closed; the connection stays open and its commit and
				// closing are left to the caller.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (SQLException sqlException) {
				throw new AppException("ObjectDataLockingDAO",
						"updatePortationObjectLock",
						sqlException.getMessage(), sqlException);
			}
		}
		return updatedPortationObjectFlag;
	}

	/**
	 * Returns the object name, object data name, operation and user name of
	 * the portation holding the lock, joined by "###".
	 */
	public String getPortationLockedObjectName(final Session session,
			final int objectId, final int originPortationTranscationId,
			final String objectDataGUID) throws AppException {
		String portationLockedObjectName = "";
		StringBuffer query = null;
		Query dbQuery = null;
		List<Map<String, Object>> list = null;
		Map<String, Object> map = null;
		try {
			query = new StringBuffer();
			// These are inner joins in the WHERE clause, so a result needs the version row, its
			// transaction, the transaction creator in COR_USERS and the transaction's object all
			// to exist; otherwise the method returns "".
			query.append(" SELECT PFM_OBJ.OBJECT_NAME AS \"OBJECT_NAME\","
					+ "COR_TRX.OBJECT_DATA_NAME AS \"OBJECT_DATA_NAME\", "
					+ " CORUSER.USERNAME AS \"USERNAME\","
					+ "COR_TRX.OPERATION AS \"OPERATION\" FROM ");
			query.append(" COR_OBJ_VERSION_TRX COR_TRX, ");
			query.append(" PFM_OBJECTS PFM_OBJ," + "COR_USERS CORUSER,");
			query.append(" COR_OBJ_DATA_VERSION_INFO COROBJ WHERE "
					+ "CORUSER.USER_ID=COR_TRX.CREATED_BY");
			query.append(" AND COR_TRX.OBJECT_ID = PFM_OBJ.OBJECT_ID ");
			query.append(" AND COROBJ.ORIGIN_PORTATION_TRX_ID = COR_TRX.OBJ_VERSION_TRX_ID ");
			query.append(" AND COROBJ.OBJECT_ID = ? AND COROBJ.ORIGIN_PORTATION_TRX_ID = ? AND COROBJ.OBJECT_DATA_GUID = ?");
			dbQuery = session.createSQLQuery(query.toString());
			dbQuery.setParameter(0, objectId);
			dbQuery.setParameter(1, originPortationTranscationId);
			dbQuery.setParameter(2, objectDataGUID);
			dbQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = dbQuery.list();
			if (list != null && list.size() > 0) {
				// Only the first row is used, because the loop breaks after one pass. A null
				// column is concatenated as the text "null". Example: Customer, C-100, ADD and
				// admin give "Customer###C-100###ADD###admin".
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					map = (Map<String, Object>) iterator.next();
					portationLockedObjectName = (String) map.get("OBJECT_NAME")
							+ "###" + (String) map.get("OBJECT_DATA_NAME")
							+ "###" + (String) map.get("OPERATION") + "###"
							+ (String) map.get("USERNAME");
					break;
				}
			}
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"updatePortationObjectLock", exception.getMessage(),
					exception);
		}

		return portationLockedObjectName;
	}

	/**
	 * Same lookup as getObjectVersionInfo without the clear, so the returned entity stays managed
	 * and later changes to it are flushed with this session.
	 */
	public ObjectDataVersionInfoEO getObjectVersionInfoWithoutSessionClear(
			final Session session, final String objectDataGUID)
			throws AppException {
		List<ObjectDataVersionInfoEO> objectDataVersionInfoEOList = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		try {
			Criteria criteria = session
					.createCriteria(ObjectDataVersionInfoEO.class);
			criteria.add(Restrictions.eq("objectDataGUID", objectDataGUID));
			objectDataVersionInfoEOList = criteria.list();
			if (objectDataVersionInfoEOList != null
					&& objectDataVersionInfoEOList.size() > 0) {
				objectDataVersionInfoEO = objectDataVersionInfoEOList.get(0);
			}

			session.flush();

		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"getObjectVersionInfoWithoutSessionClear",
					exception.getMessage(), exception);
		}
		return objectDataVersionInfoEO;
	}

	/**
	 * @param userProfileVO
	 * @param originPortationTranscationId
	 * @return
	 */
	public boolean updatePortationObjectUnLock(
			final UserProfileVO userProfileVO,
			final int originPortationTranscationId) throws AppException {
		boolean updatedPortationObjectFlag = false;
		int updatedCount = 0;
		StringBuffer query = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			query = new StringBuffer();
			// This method opens its own connection for the user's org and closes it in finally,
			// separate from any connection the caller holds.
			connection = DatabaseUtilities.getDBConnection(userProfileVO
					.getOrgId());
			query.append(" UPDATE COR_OBJ_DATA_VERSION_INFO SET "
					+ "IS_LOCKED_FOR_PORTATION = 'N'");
			// Only rows still flagged 'Y' match, so false means nothing was locked under this
			// transaction. ORIGIN_PORTATION_TRX_ID is left as it was, so the rows stay linked to
			// the transaction.
			query.append(" WHERE ORIGIN_PORTATION_TRX_ID = ?  "
					+ "AND IS_LOCKED_FOR_PORTATION = 'Y'");

			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, originPortationTranscationId);

			updatedCount = preparedStatement.executeUpdate();

			if (updatedCount != 0) {
				updatedPortationObjectFlag = true;
			}
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"updatePortationObjectUnLock", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (SQLException sqlException) {
				throw new AppException("ObjectDataLockingDAO",
						"updatePortationObjectUnLock",
						sqlException.getMessage(), sqlException);
			}
		}
		return updatedPortationObjectFlag;
	}

	/**
	 * @param session
	 * @param objectName
	 * @param objectDataGUIDs
	 * @param objectDataId
	 * @param tableName
	 * @param objectDataIdColumnName
	 * @param isLockedForPortationNeeded
	 * @param isLockedByPortationFailureNeeded
	 * @return
	 * @throws AppException
	 */
	public List<String> getPortationLockAndFailure(final Session session,
			final String objectName, final String objectDataGUIDs,
			final int objectDataId, final String tableName,
			final String objectDataIdColumnName,
			final boolean isLockedForPortationNeeded,
			final boolean isLockedByPortationFailureNeeded)
			throws AppException {
		List<String> portationLockedObjectNameList = null;
		StringBuffer query = null;
		Query dbQuery = null;
		List<Map<String, Object>> list = null;
		String dbType = null;
		try {
			query = new StringBuffer();
			dbType = DatabaseUtilities.getDBType();
			portationLockedObjectNameList = new ArrayList<String>();
			// Every join is a LEFT JOIN, so the transaction, user and parent-object columns can be
			// null when a version row has no matching transaction. Those fields then appear as
			// "null" in the joined strings.
			query.append(" SELECT OBJDTVI.OBJECT_DATA_GUID AS \"OBJECT_DATA_GUID\", OBJDTVI.IS_LOCKED_FOR_PORTATION AS \"IS_LOCKED_FOR_PORTATION\", OBJDTVI.IS_LOCKED_BY_PORTATION_FAILURE AS \"IS_LOCKED_BY_PORTATION_FAILURE\", "
					+ "PARENT_OBJ.DISPLAY_NAME "
					+ "AS \"PARENT_PORTATION_OBJECT_NAME\","
					+ " COR_TRX.OBJECT_DATA_NAME AS "
					+ "\"OBJECT_DATA_NAME\", "
					+ " CORUSER.USERNAME AS "
					+ " \"USERNAME\","
					+ " COR_TRX.OPERATION AS "
					+ "\"OPERATION\" FROM ");
			query.append(" PFM_OBJECTS PFMOBJ ");
			query.append(" LEFT JOIN COR_OBJ_DATA_VERSION_INFO OBJDTVI ");
			query.append(" ON (PFMOBJ.OBJECT_ID = OBJDTVI.OBJECT_ID) ");
			query.append(" LEFT JOIN COR_OBJ_VERSION_TRX COR_TRX ");
			query.append(" ON (COR_TRX.OBJ_VERSION_TRX_ID = OBJDTVI.ORIGIN_PORTATION_TRX_ID) ");
			query.append(" LEFT JOIN COR_USERS CORUSER ");
			query.append(" ON(CORUSER.USER_ID=COR_TRX.CREATED_BY) ");
			query.append(" LEFT JOIN PFM_OBJECTS PARENT_OBJ ");
			query.append(" ON (PARENT_OBJ.OBJECT_ID = COR_TRX.OBJECT_ID) ");
			// OBJ_TAB exists only when tableName is given. Because the column filter below refers
			// to OBJ_TAB, objectDataIdColumnName needs tableName as well, or the SQL fails and is
			// wrapped. tableName and objectDataIdColumnName are inserted as text, not as bound
			// values.
			if (tableName != null) {
				query.append(" LEFT JOIN " + tableName + " OBJ_TAB ");
				query.append(" ON(OBJ_TAB.GUID = OBJDTVI.OBJECT_DATA_GUID ) ");
			}
			query.append(" WHERE PFMOBJ.OBJECT_NAME = ? ");

			// When both flags are false, no lock filter is added, so all version rows of the
			// object are returned. With no GUID filter either, an object without version rows
			// yields one row of nulls.
			if (isLockedForPortationNeeded
					&& isLockedByPortationFailureNeeded) {
				query.append(" AND (OBJDTVI.IS_LOCKED_FOR_PORTATION = 'Y' ");
				query.append(" OR OBJDTVI.IS_LOCKED_BY_PORTATION_FAILURE  = 'Y')");
			} else if (isLockedForPortationNeeded) {
				query.append(" AND OBJDTVI.IS_LOCKED_FOR_PORTATION = 'Y' ");
			} else if (isLockedByPortationFailureNeeded) {
				query.append(" AND OBJDTVI.IS_LOCKED_BY_PORTATION_FAILURE  = 'Y'");
			}
			if (objectDataGUIDs != null) {
				// Same preset quoted list format as in updatePortationObjectLock.
				query.append(" AND OBJDTVI.OBJECT_DATA_GUID IN ("
						+ objectDataGUIDs + ") ");
			}
			if (objectDataIdColumnName != null) {
				query.append(" AND OBJ_TAB." + objectDataIdColumnName
						+ " = ? ");
			}
			// Postgres locks by table alias, other databases by column
			if ("POSTGRES".equalsIgnoreCase(dbType)) {
				// FOR UPDATE row-locks the selected version rows until the surrounding transaction
				// ends, so another transaction running the same query on those rows waits.
				query.append(" FOR UPDATE OF OBJDTVI ");
			} else {
				query.append(" FOR UPDATE OF OBJDTVI.IS_LOCKED_FOR_PORTATION, OBJDTVI.IS_LOCKED_BY_PORTATION_FAILURE ");
			}
			dbQuery = session.createSQLQuery(query.toString());
			dbQuery.setParameter(0, objectName);
			// The name is always at index 0; the id takes index 1 only when its filter was
			// appended, keeping the indexes in step with the placeholders.
			if (objectDataIdColumnName != null) {
				dbQuery.setParameter(1, objectDataId);
			}
			dbQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = dbQuery.list();
			if (list != null && list.size() > 0) {
				for (Map<String, Object> map : list) {

					// Seven fields joined by "###" in a fixed order: parent object, data name,
					// operation, user, GUID, lock flag, failure flag. Example:
					// "Customer###C-100###ADD###admin###g1###Y###N". Callers split the string by
					// position.
					portationLockedObjectNameList.add((String) map
							.get("PARENT_PORTATION_OBJECT_NAME")
							+ "###"
							+ (String) map.get("OBJECT_DATA_NAME")
							+ "###"
							+ (String) map.get("OPERATION")
							+ "###"
							+ (String) map.get("USERNAME")
							+ "###"
							+ (String) map.get("OBJECT_DATA_GUID")
							+ "###"
							+ (String) map.get("IS_LOCKED_FOR_PORTATION")
							+ "###"
							+ (String) map
									.get("IS_LOCKED_BY_PORTATION_FAILURE"));
				}
			}
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"updatePortationObjectLock", exception.getMessage(),
					exception);
		}

		return portationLockedObjectNameList;
	}

	/**
	 * @param userProfileVO
	 * @param originPortationTranscationId
	 * @param objectDataGuid
	 * @return
	 * @throws AppException
	 */
	public boolean updatePortationLockFailure(
			final UserProfileVO userProfileVO,
			final int originPortationTranscationId,
			final String objectDataGuid) throws AppException {
		boolean updatedPortationObjectFlag = false;
		int updatedCount = 0;
		StringBuffer query = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			query = new StringBuffer();
			connection = DatabaseUtilities.getDBConnection(userProfileVO
					.getOrgId());
			query.append(" UPDATE COR_OBJ_DATA_VERSION_INFO SET "
					+ "IS_LOCKED_BY_PORTATION_FAILURE = 'Y'");
			// Only the row matching both the transaction and the GUID is flagged.
			// IS_LOCKED_FOR_PORTATION is not touched, so the lock and failure flags can both be
			// 'Y'.
			query.append(" WHERE ORIGIN_PORTATION_TRX_ID = ?  AND "
					+ "OBJECT_DATA_GUID = ? ");

			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, originPortationTranscationId);
			preparedStatement.setString(2, objectDataGuid);

			updatedCount = preparedStatement.executeUpdate();

			// False means no row matched this transaction and GUID pair.
			if (updatedCount != 0) {
				updatedPortationObjectFlag = true;
			}
		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"updatePortationLockFailure", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, preparedStatement, null);
			} catch (SQLException sqlException) {
				throw new AppException("ObjectDataLockingDAO",
						"updatePortationLockFailure",
						sqlException.getMessage(), sqlException);
			}
		}
		return updatedPortationObjectFlag;
	}

	/**
	 * @param connection
	 * @param lockForPortationList
	 * @param originPortationTransactionId
	 * @param userProfileVO
	 * @throws AppException
	 */
	public void insertIntoDeployingObjects(final Connection connection,
			final List<List<String>> lockForPortationList,
			final int originPortationTransactionId,
			final UserProfileVO userProfileVO) throws AppException {

		StringBuffer query = null;
		PreparedStatement preparedStatement = null;

		try {
			query = new StringBuffer();
			query.append(" INSERT INTO  COR_DEPLOYING_OBJECTS (OBJECT_NAME,OBJECT_DATA_NAME,"
					+ " SPRINT_NAME,ORIGIN_PORTATION_TRX_ID,CREATED_ON,CREATED_BY)");
			query.append("  VALUES (?,?,?,?,?,?)  ");
			preparedStatement = connection.prepareStatement(query.toString());
			// Each inner list must hold at least object name, object data name and sprint name at
			// indexes 0 to 2; later entries are ignored and a shorter list fails with a wrapped
			// exception. There is one executeUpdate per entry, so a failure part way leaves the
			// earlier inserts on the caller's connection. An empty list inserts nothing.
			for (List<String> lockForPortation : lockForPortationList) {
				preparedStatement.setString(1, lockForPortation.get(0));
				preparedStatement.setString(2, lockForPortation.get(1));
				preparedStatement.setString(3, lockForPortation.get(2));
				preparedStatement.setInt(4, originPortationTransactionId);
				// The time is read again for every row, so rows written in one call can carry
				// slightly different CREATED_ON values.
				preparedStatement.setLong(5, new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()).getTime());
				// CREATED_BY holds the user name string here, not a numeric user id.
				preparedStatement.setString(6, userProfileVO.getUserName());
				preparedStatement.executeUpdate();
			}

		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"insertIntoDeployingObjects", exception.getMessage(),
					exception);
		} finally {
			try {
				// As in updatePortationObjectLock, the caller's connection is left open.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (SQLException sqlException) {
				throw new AppException("ObjectDataLockingDAO",
						"updatePortationLockFailure",
						sqlException.getMessage(), sqlException);
			}
		}

	}

	/**
	 * @param connection
	 * @param originPortationTransactionId
	 * @throws AppException
	 */
	public void deleteFromDeployingObjects(final Connection connection,
			final int originPortationTransactionId) throws AppException {

		StringBuffer query = null;
		PreparedStatement preparedStatement = null;

		try {
			query = new StringBuffer();
			query.append(" DELETE FROM  COR_DEPLOYING_OBJECTS");
			// Deletes every row of the transaction; finding zero rows is not treated as an error.
			query.append(" WHERE ORIGIN_PORTATION_TRX_ID = ?");
			preparedStatement = connection.prepareStatement(query.toString());
			preparedStatement.setInt(1, originPortationTransactionId);
			preparedStatement.executeUpdate();

		} catch (Exception exception) {
			throw new AppException("ObjectDataLockingDAO",
					"deleteFromDeployingObjects", exception.getMessage(),
					exception);
		} finally {
			try {
				// Only the statement is closed; the connection remains the caller's.
				DatabaseUtilities.close(null, preparedStatement, null);
			} catch (SQLException sqlException) {
				throw new AppException("ObjectDataLockingDAO",
						"deleteFromDeployingObjects", sqlException.getMessage(),
						sqlException);
			}
		}

	}

}
