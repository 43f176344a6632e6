package com.evravan.appport.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appport.business.Versioner;
import com.evravan.appport.entity.ObjectVersionTransactionEO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * This class contains the methods for getting the information about the
 * versions saved in the database
 * 
 */
public final class VersioningDAO {
	/**
	 * this method from dao saves the data for versioning transaction in the
	 * given session and flushes it.
	 *
	 * @param session             it is a parameter of type Session.
	 * @param parentTransactionEO the object version transaction entity to save.
	 *
	 * @return ObjectVersionTransactionEO it returns the merged transaction
	 *         information.
	 */
	public ObjectVersionTransactionEO saveObjectVersionTransaction(Session session, ObjectVersionTransactionEO parentTransactionEO)
			throws AppException {
		try {
			// merge returns the managed copy; the returned instance, not the argument, carries
			// generated ids and later changes in this session.
			parentTransactionEO = (ObjectVersionTransactionEO) session.merge(parentTransactionEO);
			// Flushing sends the SQL now, so constraint errors surface here as AppException rather
			// than at the caller's commit. Committing stays with the owner of the session.
			session.flush();
			return parentTransactionEO;
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "saveObjectVersionTransaction",
					exception.getMessage(), exception);
		}
	}
	/**
	 * This method from dao is used to save the initial object version transaction
	 * in its own session and transaction.
	 *
	 * @param portationTransactionEO the transaction entity object to save.
	 * @param orgId                  the organization id used to open the session.
	 *
	 * @return Object it returns the merged transaction entity object.
	 */
	public Object saveInitialObjectVersionTransaction(Object portationTransactionEO, int orgId) throws AppException {
		// This overload owns its session and transaction. It commits before returning, so the
		// saved row is visible to other sessions once it returns.
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
			portationTransactionEO = session.merge(portationTransactionEO);
			transaction.commit();
		}
		catch (Exception exception) {
			// The transaction is null if opening the session or beginning the transaction failed,
			// so rollback is attempted only after begin succeeded.
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("VersioningDAO",
					"saveInitialObjectVersionTransaction", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// Clearing before close detaches everything this session loaded. The merged object
				// returned below is therefore detached.
				session.clear();
				session.close();
			}
		}
		// On failure the exception propagates, so this returns only the merged entity from a
		// committed transaction.
		return portationTransactionEO;
	}

	/**
	 * This method from dao will get the portable object list,obtained from
	 * PFM_OBJECTS and COR_PORTABLE_OBJECTS
	 * 
	 * @param session    it is a parameter of the method getPortableObjectList() of
	 *                   type Session.
	 *
	 * @param objectName is a parameter of the method getPortableObjectList() of
	 *                   type String; when empty all objects are returned.
	 *
	 * @return List it returns the value of resultList.
	 */
	public List<Map<String, Object>> getPortableObjectList(Session session, String objectName) throws AppException {
		StringBuilder sqlQuery = null;
		SQLQuery query = null;
		List<Map<String, Object>> resultList = null;
		try {
			sqlQuery = new StringBuilder();
			sqlQuery.append(" SELECT ");
			sqlQuery.append(" PFMOBJ.OBJECT_NAME AS \"OBJECT_NAME\", PORTOBJ.IMPLEMENTER_CLASS AS \"IMPLEMENTER_CLASS\", ");
			sqlQuery.append(
					" PORTOBJ.VERSIONING_IMPL_BEAN_ID AS \"VERSIONING_IMPL_BEAN_ID\", PORTOBJ.PORTATION_IMPL_BEAN_ID AS \"PORTATION_IMPL_BEAN_ID\", ");
			sqlQuery.append(
					" PORTOBJ.APP_SHORT_CODE AS \"APP_SHORT_CODE\", PORTOBJ.FILE_EXTENSION AS \"FILE_EXTENSION\", PORTOBJ.DEFAULT_DIR_PATH AS \"DEFAULT_DIR_PATH\", ");
			sqlQuery.append(" PORTOBJ.IMPORT_BEAN_ID AS \"IMPORT_BEAN_ID\", ");
			sqlQuery.append(" PFMOBJ.OBJECT_ID AS \"OBJECT_ID\", ");
			sqlQuery.append(" PFMOBJ.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			sqlQuery.append(
					" PORTOBJ.BACK_MAPPING_URL AS \"BACK_MAPPING_URL\", PORTOBJ.TITLE_KEY AS \"TITLE_KEY\", ");
			sqlQuery.append(
					" PORTOBJ.BEFORE_TRX_BACK_MAPPING_URL AS \"BEFORE_TRX_BACK_MAPPING_URL\", PORTOBJ.AFTER_TRX_BACK_MAPPING_URL AS \"AFTER_TRX_BACK_MAPPING_URL\", ");
			sqlQuery.append(
					" PORTOBJ.PORTABLE_OBJECT_APPEND_QUERY AS \"PORTABLE_OBJECT_APPEND_QUERY\", PORTOBJ.IS_POST_PORTABLE_PROCESS_REQ AS \"IS_POST_PORTABLE_PROCESS_REQ\", ");
			sqlQuery.append(
					" PORTOBJ.VERSIONING_NAME_KEY AS \"VERSIONING_NAME_KEY\", PORTOBJ.DISPLAY_NAME_KEY AS \"DISPLAY_NAME_KEY\", ");
			sqlQuery.append(
					" PORTOBJ.VERSIONING_NAME_LENGTH AS \"VERSIONING_NAME_LENGTH\", PORTOBJ.DISPLAY_NAME_LENGTH AS \"DISPLAY_NAME_LENGTH\", ");
			sqlQuery.append(" PORTOBJ.IS_EXPORTABLE AS \"IS_EXPORTABLE\", ");
			sqlQuery.append(" PORTOBJ.IS_SPRINT_BASED AS \"IS_SPRINT_BASED\", ");
			sqlQuery.append(
					" PORTOBJ.IS_THREAD_PROCESS_ENABLED AS \"IS_THREAD_PROCESS_ENABLED\", PORTOBJ.IS_PARALLEL_PROCESS_ENABLED AS \"IS_PARALLEL_PROCESS_ENABLED\" ");
			sqlQuery.append(" FROM PFM_OBJECTS PFMOBJ, COR_PORTABLE_OBJECTS PORTOBJ ");
			sqlQuery.append(" WHERE PFMOBJ.OBJECT_ID = PORTOBJ.OBJECT_ID ");

			// Null and "" both mean no name filter, and every joined object is returned. The
			// placeholder is appended only when filtering, so parameter 0 is bound only in the
			// same case.
			boolean filterByName = objectName != null && !objectName.equals("");
			if (filterByName) {
				sqlQuery.append(" AND PFMOBJ.OBJECT_NAME = ? ");
			}

			query = session.createSQLQuery(sqlQuery.toString());
			if (filterByName) {
				query.setParameter(0, objectName);
			}
			// ALIAS_TO_ENTITY_MAP keys each row by the quoted column aliases, so callers look up
			// these exact upper-case names.
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			resultList = query.list();
			return resultList;
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getPortableObjectList",
					exception.getMessage(), exception);
		}
	}
	
	public String getLicenseCode(int orgId) throws AppException {
		StringBuffer sql = null;
		SQLQuery query = null;
		Session session = null;
		List<Map<String, Object>> resultList = null;
		String licenseCode = "";
		try {
			// This reads from the meta session rather than an organization session, and the
			// session is closed here.
			session = HibernateUtils.getMetaHibernateSession();
			sql = new StringBuffer();
			sql.append(" SELECT ");
			sql.append(" CODE AS \"CODE\"");
			sql.append(" FROM PFM_LICENSES WHERE ORGANIZATION_ID = ? ");
			query = session.createSQLQuery(sql.toString());
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			query.setParameter(0, orgId);
			resultList = query.list();
			// If several license rows match the organization, the last row's CODE wins. If none
			// match, the result is "" rather than null.
			if (resultList != null && resultList.size() > 0) {
				for (Map<String, Object> map : resultList) {
					licenseCode = (String) map.get("CODE");
				}
			}
		} catch (Exception e) {
			// The error is reported under the method name getPortableObjectList, not
			// getLicenseCode.
			throw new AppException("VersioningDAO", "getPortableObjectList",
					e.getMessage(), e);
		}finally {
			if (session != null) {
				session.close();
			}
		}
		return licenseCode;
	}

	/**
	 * This method from dao will get the versioning connection id obtained from
	 * COR_ORGANIZATION_PROFILES
	 * 
	 * @param session        it is a parameter of the method
	 *                       getVersioningConnectionId() of type Session.
	 *
	 * @param organizationId is a parameter of the method
	 *                       getVersioningConnectionId() of type int.
	 *
	 * @return versioningConnectionId it returns the value of versioningConnectionId.
	 */
	public int getVersioningConnectionId(Session session, int organizationId) throws AppException {
		int versioningConnectionId = 0;
		StringBuffer sql = new StringBuffer();
		SQLQuery query = null;
		List<Map<String, Object>> resultList = null;

		try {
			sql.append(" SELECT VERSION_CONNECTION_ID AS \"VERSION_CONNECTION_ID\" ");
			sql.append(" FROM COR_ORGANIZATION_PROFILES WHERE ORGANIZATION_ID = ? ");

			query = session.createSQLQuery(sql.toString());
			query.setParameter(0, organizationId);
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			resultList = query.list();
			// With no profile row the result is 0. With several rows the last one wins.
			if (resultList != null && resultList.size() > 0) {
				for (Map<String, Object> map : resultList) {

					// The cast assumes the driver returns numeric columns as BigDecimal, as Oracle
					// does. A null column or another numeric type throws and is wrapped in
					// AppException.
					versioningConnectionId = ((BigDecimal) map.get("VERSION_CONNECTION_ID")).intValue();
				}
			}
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getVersioningConnectionId",
					exception.getMessage(), exception);
		}

		return versioningConnectionId;
	}

	/**
	 * This method from dao will get the portable objects table map , obtained
	 * from PFM_OBJECTS,COR_PORTABLE_OBJECTS and PFM_ENTITIES
	 * 
	 * @param session         it is a parameter of the method getPortableObjectsTableMap()
	 *                        of type Session.
	 *
	 * @param portationLogger the logger.
	 *
	 * @return portableObjectsTableMap it returns the value of
	 *         portableObjectsTableMap.
	 */
	public Map<String, String> getPortableObjectsTableMap(Session session, AppLogger portationLogger)
			throws AppException {
		StringBuffer sql = null;
		String objectName = "";
		String tableName = "";
		String primaryFieldName = "";
		String idFieldName = "";
		String versioningNameKey = "";
		String portableObjectAppendQuery = "";
		SQLQuery query = null;
		Versioner versioner = null;
		Map<String, String> portableObjectsTableMap = null;
		List<Map<String, Object>> resultList = null;

		try {
			versioner = new Versioner();
			versioner.writeLogger(portationLogger, "Inside getPortableObjectsTableMap() method in VersioningDAO Class");
			sql = new StringBuffer();
			portableObjectsTableMap = new HashMap<String, String>();

			sql.append(" SELECT PFMOBJ.OBJECT_NAME AS \"OBJECT_NAME\", ");
			sql.append(
					" PFME.TABLE_NAME AS \"TABLE_NAME\", PFME.PRIMARY_FIELD_NAME AS \"PRIMARY_FIELD_NAME\", PFME.ID_FIELD_NAME AS \"ID_FIELD_NAME\", ");
			sql.append(
					" PORTER.VERSIONING_NAME_KEY AS \"VERSIONING_NAME_KEY\", PORTER.PORTABLE_OBJECT_APPEND_QUERY AS \"PORTABLE_OBJECT_APPEND_QUERY\" ");
			sql.append(" FROM PFM_OBJECTS PFMOBJ ");
			sql.append(" JOIN COR_PORTABLE_OBJECTS PORTER ON (PFMOBJ.OBJECT_ID = PORTER.OBJECT_ID) ");
			sql.append(
					" JOIN PFM_ENTITIES PFME ON (PFMOBJ.OBJECT_ID = PFME.OBJECT_ID AND PORTER.OBJECT_ID = PFME.OBJECT_ID) ");

			// The logged query has no separator after the fixed text, so the SQL follows it
			// directly.
			versioner.writeLogger(portationLogger, (new StringBuilder("SQL Query has been generated")
					.append(sql.toString())).toString());

			query = session.createSQLQuery(sql.toString());
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			resultList = query.list();
			if (resultList != null && resultList.size() > 0) {
				for (Map<String, Object> map : resultList) {
					objectName = (String) map.get("OBJECT_NAME");
					tableName = (String) map.get("TABLE_NAME");
					primaryFieldName = (String) map.get("PRIMARY_FIELD_NAME");
					idFieldName = (String) map.get("ID_FIELD_NAME");

					// A null column is stored as a null map value instead of carrying over the
					// previous row's value, because these variables live outside the loop.
					if (map.get("VERSIONING_NAME_KEY") != null) {
						versioningNameKey = (String) map.get("VERSIONING_NAME_KEY");
					} else {
						versioningNameKey = null;
					}

					if (map.get("PORTABLE_OBJECT_APPEND_QUERY") != null) {
						portableObjectAppendQuery = (String) map.get("PORTABLE_OBJECT_APPEND_QUERY");
					} else {
						portableObjectAppendQuery = null;
					}

					// Each object gets three keys: the bare object name maps to
					// "TABLE###PRIMARY_FIELD###ID_FIELD", for example "T1###NAME###ID", and two
					// suffixed "##" keys hold the versioning name key and the append query.
					// Readers split on "###" and look up with the same "##" suffixes.
					portableObjectsTableMap.put(objectName,
							tableName + "###" + primaryFieldName + "###" + idFieldName);

					portableObjectsTableMap.put(objectName + "##VERSIONING_NAME_KEY", versioningNameKey);
					portableObjectsTableMap.put(objectName + "##PORTABLE_OBJECT_APPEND_QUERY",
							portableObjectAppendQuery);

					versioner.writeLogger(portationLogger,
							(new StringBuilder("Object name from map of dbQuery List").append(objectName)).toString());
					versioner.writeLogger(portationLogger,
							(new StringBuilder("Table name from map of dbQuery List").append(tableName)).toString());
					versioner.writeLogger(portationLogger,
							(new StringBuilder("Primary field name from map of dbQuery List").append(primaryFieldName))
									.toString());
					versioner.writeLogger(portationLogger,
							(new StringBuilder("ID field name from map of dbQuery List").append(idFieldName)).toString());
					versioner.writeLogger(portationLogger,
							(new StringBuilder("Versioning Name Key from map of dbQuery List").append(versioningNameKey))
									.toString());

					versioner.writeLogger(portationLogger,
							(new StringBuilder(String.valueOf(objectName)).append(",").append(tableName).append(",")
									.append(primaryFieldName).append(",").append(idFieldName).append(",")
									.append(versioningNameKey).append(" has been added to Portable Objects TableMap"))
											.toString());
				}
			}
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getPortableObjectsTableMap",
					exception.getMessage(), exception);
		}

		return portableObjectsTableMap;
	}

	/**
	 * This method from DAO is used to execute the record sharing query and return
	 * the list of user data and user privileges
	 *
	 * 
	 * @param session              it is a parameter of the method
	 *                             getRecordSharingList() of type session.
	 *
	 * @param recordSharingQuery   is a parameter of the method
	 *                             getRecordSharingList() of type String.
	 *
	 * @param objectName           it is a parameter of the method
	 *                             getRecordSharingList() of type String.
	 *
	 * @param objectDataName       it is a parameter of the method
	 *                             getRecordSharingList() of type String.
	 *
	 * @return recordSharingList it returns the value of
	 *         recordSharingList.
	 */
	public List<Map<?, ?>> getRecordSharingList(Session session, String recordSharingQuery, String objectName,
			String objectDataName) throws AppException {
		List<Map<?, ?>> recordSharingList = null;
		SQLQuery sqlQuery = null;
		try {
			// The caller's SQL must have exactly two positional parameters, in the order object
			// name then object data name. The result map keys come from that query's own aliases.
			sqlQuery = session.createSQLQuery(recordSharingQuery);
			sqlQuery.setParameter(0, objectName);
			sqlQuery.setParameter(1, objectDataName);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			recordSharingList = sqlQuery.list();

		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getRecordSharingList",
					exception.getMessage(), exception);
		}
		return recordSharingList;
	}

	/**
	 * this method from dao executes the given query with the object name and
	 * object data name as parameters and returns the rows.
	 *
	 * 
	 * @param session        it is a parameter of the method getObjectDataList() of
	 *                       type Session.
	 *
	 * @param query          is a parameter of the method getObjectDataList() of
	 *                       type String.
	 *
	 * @param objectName     is a parameter of the method getObjectDataList() of
	 *                       type String.
	 *
	 * @param objectDataName it is a parameter of the method getObjectDataList() of
	 *                       type String.
	 *
	 * @return list it returns the value of list.
	 */
	public List<Map<String, Object>> getObjectDataList(Session session, String query, String objectName,
			String objectDataName) throws AppException {
		List<Map<String, Object>> list = null;
		SQLQuery sqlQuery = null;
		try {
			// The same two-parameter contract applies as for the record sharing query; this method
			// adds no filtering of its own.
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, objectName);
			sqlQuery.setParameter(1, objectDataName);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getObjectDataList",
					exception.getMessage(), exception);
		}
		return list;
	}

	/**
	 * This method from DAO returns the logged user's id when that user is a
	 * superior of the user who locked the object, otherwise 0.
	 *
	 * 
	 * @param session      it is a parameter of the method getSuperiorId() of
	 *                     type session.
	 *
	 * @param lockedBy     is a parameter of the method getSuperiorId() of type
	 *                     int.
	 *
	 * @param loggedUserId is a parameter of the method getSuperiorId() of type
	 *                     int.
	 *
	 * @return superiorUserId it returns the value of superiorUserId.
	 */
	public int getSuperiorId(Session session, int lockedBy, int loggedUserId) throws AppException {
		List<Map<String, Object>> list = null;
		int superiorUserId = 0;
		StringBuffer sql = null;
		SQLQuery sqlQuery = null;
		try {
			sql = new StringBuffer();
			sql.append(" SELECT RCDSM.USER_ID AS \"USER_ID\" FROM ");
			sql.append(" COR_RCD_SHR_GROUPS RCDSG, COR_RCD_SHR_GROUP_MEMBERS RCDSM, ");
			sql.append(" COR_USERS USR ");
			sql.append(" WHERE ");
			sql.append(" RCDSG.RCD_SHR_GROUP_ID = RCDSM.RCD_SHR_GROUP_ID ");
			sql.append(" AND RCDSG.SOURCE_GROUP_GUID = USR.GUID ");
			sql.append(" AND RCDSG.GROUP_TYPE = 'USER_AND_SUPERIOR_USERS' ");
			sql.append(" AND USR.USER_ID = ? ");
			sql.append(" AND RCDSM.USER_ID = ? ");

			sqlQuery = session.createSQLQuery(sql.toString());
			// Parameter 0 binds the user who owns the USER_AND_SUPERIOR_USERS group (the locker).
			// Parameter 1 binds the member, who is the logged user.
			sqlQuery.setParameter(0, lockedBy);
			sqlQuery.setParameter(1, loggedUserId);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			// Only the first row is read. Because the member is filtered to loggedUserId, a match
			// always returns loggedUserId, and no match returns 0.
			if (list != null && list.size() > 0) {
				for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
					Map<String, Object> maps = iterator.next();
					superiorUserId = ((BigDecimal) maps.get("USER_ID")).intValue();
					break;
				}
			}
		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getSuperiorId",
					exception.getMessage(), exception);
		}
		return superiorUserId;
	}

	/**
	 * This method from DAO is used to check whether the object is locked by a
	 * direct or indirect subordinate of the logged user
	 *
	 * 
	 * @param session      it is a parameter of the method
	 *                     checkIsObjectLockedByLoggedUserSubordinates() of type
	 *                     Session.
	 *
	 * @param lockedBy     is a parameter of the method
	 *                     checkIsObjectLockedByLoggedUserSubordinates() of type
	 *                     int.
	 *
	 * @param loggedUserId is a parameter of the method
	 *                     checkIsObjectLockedByLoggedUserSubordinates() of type
	 *                     int.
	 *
	 * @param orgId        it is a parameter of the method
	 *                     checkIsObjectLockedByLoggedUserSubordinates() of type
	 *                     int.
	 *
	 * @return isLockedByLoggedUserSubordinates whether the user who locked the
	 *         object is a subordinate or not.
	 */
	public boolean checkIsObjectLockedByLoggedUserSubordinates(Session session, int lockedBy, int loggedUserId, int orgId)
			throws AppException {

		boolean isLockedByLoggedUserSubordinates = false;
		// dbType is read before the try block, so a failure here is not wrapped in AppException.
		String dbType = DatabaseUtilities.getDBType(orgId);
		StringBuffer sql = null;
		SQLQuery sqlQuery = null;
		List<Map<String, Object>> list = null;

		try {

			sql = new StringBuffer();

			if (dbType.equalsIgnoreCase("Oracle")) {
				sql.append(" WITH ");
			} else if (dbType.equalsIgnoreCase("Postgres")) {
				sql.append(" WITH RECURSIVE ");
			}

			// Oracle's WITH accepts a recursive CTE that lists its columns, and Postgres needs
			// WITH RECURSIVE; for any other dbType no keyword is prepended, so the statement
			// starts with a bare CTE name.
			sql.append(" USR(USER_ID,MANAGER_USER_ID) AS ( SELECT USR1.USER_ID, USR1.MANAGER_USER_ID "
					+ "FROM COR_USERS USR1 WHERE USR1.MANAGER_USER_ID = CAST( ? AS INTEGER) "
					+ "UNION ALL" + " SELECT USR2.USER_ID,USR2.MANAGER_USER_ID FROM COR_USERS USR2"
					+ " INNER JOIN USR USR3 " + " ON (USR3.USER_ID = USR2.MANAGER_USER_ID) ) "
					+ " SELECT * FROM USR WHERE USR.USER_ID = ? ");

			sqlQuery = session.createSQLQuery(sql.toString());
			// Parameter 0 is the manager (the logged user) in the anchor; parameter 1 is the
			// locker, filtered on the outer SELECT. Swapping them would test the opposite
			// direction of the hierarchy.
			sqlQuery.setParameter(0, loggedUserId);
			sqlQuery.setParameter(1, lockedBy);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();

			// Any matching row means true; an empty result, including when the two users are the
			// same, leaves false.
			if (list != null && list.size() > 0) {
				isLockedByLoggedUserSubordinates = true;
			}

		} catch (Exception exception) {
			throw new AppException("VersioningDAO",
					"checkIsObjectLockedByLoggedUserSubordinates", exception.getMessage(), exception);
		}

		return isLockedByLoggedUserSubordinates;
	}
	
	/**
	 * This method gets the details of ObjectVersionTransactionEO
	 * @param portationTransactionId
	 * @param organizationId
	 * @return objectVersionTransactionEO
	 * @throws AppException
	 */
	public ObjectVersionTransactionEO getObjectVerionTransactionDetails(int portationTransactionId, int organizationId) throws AppException {
		Session session = null;
		ObjectVersionTransactionEO objectVersionTransactionEO =null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			objectVersionTransactionEO = getObjectVerionTransactionDetails(session, portationTransactionId);
		
		}catch(AppException appException) {
			throw appException;
		}
		catch(Exception exception) {
			throw new AppException("VersionerDAO", "getObjectVerionTransactionDetails",exception.getMessage(),exception);
		}
		finally {
			if(session!=null) {
				session.close();
			}
		}
		return objectVersionTransactionEO;
	}
	
	/**
	 * This method gets the details of ObjectVersionTransactionEO
	 * @param session
	 * @param portationTransactionId
	 * @return objectVersionTransactionEO
	 * @throws AppException
	 */
	public ObjectVersionTransactionEO getObjectVerionTransactionDetails(Session session,int portationTransactionId) throws AppException {
		ObjectVersionTransactionEO objectVersionTransactionEO = null;
		Criteria criteria  =null;
		try {
			// uniqueResult returns null when no row has this id and throws if more than one
			// matches.
			criteria = session.createCriteria(ObjectVersionTransactionEO.class);
			criteria.add(Restrictions.eq("objVersionTrxId", portationTransactionId));
			 objectVersionTransactionEO  = (ObjectVersionTransactionEO) criteria.uniqueResult();
		}catch(Exception exception) {
			throw new AppException("VersionerDAO", "getObjectVerionTransactionDetails",exception.getMessage(),exception);
		}
		return objectVersionTransactionEO;
	}
	
	/**
	 * This opens and closes its own organization session around the session-based overload. An
	 * AppException from that overload is wrapped again here.
	 */
	public int getVersioningConnectionId(int organizationId) throws AppException{
		int versioningConnectionId=0;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			versioningConnectionId = getVersioningConnectionId(session, organizationId);
		}catch(Exception exception) {
			throw new AppException("VersioningDAO", "getVersioningConnectionId",exception.getMessage(),exception);
		}finally {
			if(session!=null) {
				session.close();
			}
		}
		return versioningConnectionId;	
	}
	
	public Map<String, Object> getVersioningConnectionEndpointName(Session session, int organizationId) throws AppException {
		StringBuilder sqlQry = new StringBuilder();
		SQLQuery query = null;
		List<Map<String, Object>> resultList = null;

		try {
			sqlQry.append(" SELECT VERSION_CONNECTION_ID AS \"VERSION_CONNECTION_ID\", ");
			sqlQry.append(" ENPT.ENDPOINT_NAME AS \"ENDPOINT_NAME\" ");
			sqlQry.append(" FROM COR_ORGANIZATION_PROFILES ORG_PRF ");
			sqlQry.append(" INNER JOIN COR_APP_CONNECTIONS APPC ");
			sqlQry.append(" ON (APPC.APP_CONNECTION_ID = ORG_PRF.VERSION_CONNECTION_ID) ");
			sqlQry.append(" INNER JOIN COR_ENDPOINTS ENPT ");
			sqlQry.append(" ON (ENPT.ENDPOINT_ID = APPC.ENDPOINT_ID) ");
			sqlQry.append(" WHERE ORG_PRF.ORGANIZATION_ID = ? ");

			query = session.createSQLQuery(sqlQry.toString());
			query.setParameter(0, organizationId);
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			resultList = query.list();
			// A missing profile, app connection or endpoint drops the row under the inner joins,
			// so null means the chain is incomplete.
			if (resultList == null || resultList.isEmpty()) {
				return null;
			}
			// Only the first row is returned, with keys VERSION_CONNECTION_ID and ENDPOINT_NAME.
			return resultList.get(0);

		} catch (Exception exception) {
			throw new AppException("VersioningDAO", "getVersioningConnectionEndpointName", exception.getMessage(), exception);
		}

	}
	
	public String getNodeIdFromPortation(int organizationId, int portationTransactionId) throws AppException{
		Session session = null;
		String nodeId = null;
		StringBuilder sqlQuery = null;
		SQLQuery query=null;
		try {
			sqlQuery = new StringBuilder();
			sqlQuery.append(" SELECT ");
			sqlQuery.append(" NODE_ID FROM ");
			sqlQuery.append(" COR_OBJ_VERSION_TRX  ");
			// NODE_ID has no alias or transformer, so uniqueResult yields the raw scalar. The
			// result is null when no transaction row exists, and the call throws when more than
			// one matches.
			sqlQuery.append(" WHERE OBJ_VERSION_TRX_ID = ? ");
			session = HibernateUtils.getHibernateSession(organizationId);
			query = session.createSQLQuery(sqlQuery.toString());
			query.setParameter(0, portationTransactionId);
			// The cast to String assumes NODE_ID is a character column; a numeric type fails the
			// cast and surfaces as AppException.
			nodeId = (String) query.uniqueResult();
		}catch(Exception exception) {
			throw new AppException("VersioningDAO", "getNodeIdFromPortation", exception.getMessage(),exception);
		}finally {
			if (session != null) {
				session.close();
			}
		}
		
		return nodeId;
	}

}
