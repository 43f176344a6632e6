/*
 * Builds and runs the SQL and Hibernate calls that fill, read and update the push notification
 * pool table and the mobile session and login rows tied to it. Some methods use the instance
 * session, which the constructors set and which beginTransaction and closeSession bracket. Others
 * open and close their own session for an organisation id, and fetchTokenDetails uses a separate
 * metadata JDBC connection. insertPushNotificationDetails joins rows shaped like the output of
 * fetchPushNotificationDetails with the user-to-token map from fetchTokenDetails to write OPEN
 * pool rows. The immediate and scheduler lists read those rows back, and
 * updatePushNotificationPoolStatus records each send outcome.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.business.CommonAssignment;
import com.evravan.core.entity.PushNotificationMessageEO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Methods that take no organisation id need the instance session to be open. The caller owns its
 * commit and close through closeSession.
 */
public final class PushNotificationPoolDAO {

	/**
	 * Shared by every method that does not open its own session. A constructor sets it, and
	 * closeSession closes it.
	 */
	private Session session;
	/**
	 * Set only by beginTransaction or setTransaction. While it is null, closeSession closes the
	 * session without committing or rolling back.
	 */
	private Transaction transaction;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * Opens a session bound to the organisation's database. Any failure, including a checked one,
	 * is rethrown as AppException so callers handle a single exception type.
	 */
	public PushNotificationPoolDAO(int organisationId) throws AppException {
		try {
			session = HibernateUtils.getHibernateSession(organisationId);
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "PushNotificationPoolDAO",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Adopts a session the caller already holds. A later closeSession on this object will close
	 * that session too.
	 */
	public PushNotificationPoolDAO(Session session) {
		setSession(session);
	}

	/**
	 * @Description : Begin a transaction on the current session
	 */
	public void beginTransaction() {
		// With no session, the call does nothing and the transaction field keeps its old value, so
		// a later closeSession may act on a stale transaction or on none.
		if (this.session != null) {
			transaction = this.session.beginTransaction();
		}
	}

	/**
	 * @Description : Commit (or) rollback transaction and close the session
	 * @param isCommit
	 */
	public void closeSession(boolean isCommit) {
		// An inactive transaction, such as one already committed or rolled back, is skipped so
		// that commit or rollback is not called twice.
		if (transaction != null && transaction.isActive()) {
			if (isCommit) {
				transaction.commit();
			} else {
				transaction.rollback();
			}
		}
		// Closes the session after the commit or rollback above, flushing it first only on commit.
		// Any change made after a commit is flushed here without a commit.
		if (session != null && session.isOpen()) {
			try {
				if (isCommit) {
					session.flush();
				}
			} finally {
				session.close();
			}
		}
	}

	/**
	 * @Description :To fetch all the push notification pool details
	 */
	public List<Map<String, Object>> fetchPushNotificationPoolDetails(int organisationId) throws AppException {

		StringBuffer query = null;
		List<Map<String, Object>> pushNotificationPoolList = null;
		Session session = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			// Opens a fresh session for the given organisation and ignores the instance session,
			// so this read sees only committed data and never joins the caller's transaction.
			session = HibernateUtils.getHibernateSession(organisationId);
			query.append(" SELECT PUMS.OS_NAME AS \"OSNAME\",");
			query.append(" CPNP.MESSAGE AS \"MESSAGE\",");
			query.append(" PUMS.USER_MOBILE_SESSION_ID AS \"USERMOBILESESSIONID\",");
			query.append(" CPNP.PUSH_NOTIFICATION_POOL_ID AS \"PUSHNOTIFICATIONPOOLID\",");
			query.append(" PUMS.DEVICE_ID AS \"DEVICEID\",");
			query.append(" PUMS.PUSH_NOTIFICATION_TOKEN AS \"PUSHNOTIFICATIONTOKEN\" ");
			query.append(" FROM COR_PUSH_NOTIFICATION_POOLS CPNP");
			query.append(" JOIN PUB_USER_MOBILE_SESSIONS PUMS ON");
			// An inner join, so pool rows whose USER_MOBILE_SESSION_ID has no matching mobile
			// session are left out of the result.
			query.append(" (CPNP.USER_MOBILE_SESSION_ID = PUMS.USER_MOBILE_SESSION_ID)");

			sqlQuery = session.createSQLQuery(query.toString());
			// Turns each row into a map keyed by the quoted alias, for example "OSNAME" or
			// "PUSHNOTIFICATIONTOKEN", rather than into an Object array.
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			pushNotificationPoolList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "fetchPushNotificationPoolDetails",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// The session is opened inside this method, so its flush has nothing of the
				// caller's to write before it closes.
				session.flush();
				session.close();
			}
		}
		return pushNotificationPoolList;

	}

	/**
	 * @Description :This method is used to update the push notification details
	 * @param pushNotificationId
	 * @param status
	 * @param organisationId
	 * @param date
	 * @throws AppException
	 */
	public boolean updatePushNotificationPoolStatus(int pushNotificationId, String status,
			int organisationId, String date, String response, int errorCode, String errorMessage)
			throws AppException {
		boolean returnStatus = false;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			// Uses the instance session, so the update only becomes permanent after
			// beginTransaction and then closeSession(true).
			query.append(" UPDATE COR_PUSH_NOTIFICATION_POOLS SET STATUS = ?,SUBMISSION_DATE = ?,RESPONSE = ?, ");
			query.append(" ERROR_CODE='" + errorCode + "',ERROR_MESSAGE=?" );
			query.append(" WHERE PUSH_NOTIFICATION_POOL_ID = " + pushNotificationId);

			sqlQuery = session.createSQLQuery(query.toString());
			// Positional parameters 0 to 3 fill the four question marks in order: status, date,
			// response, errorMessage. Because String.valueOf(Object) turns null into the text
			// "null", a null argument is stored as that four-letter string rather than as SQL
			// NULL.
			sqlQuery.setString(0, String.valueOf(status));
			sqlQuery.setString(1, String.valueOf(date));
			sqlQuery.setString(2, String.valueOf(response));
			sqlQuery.setString(3, String.valueOf(errorMessage));
			// The row count is not checked, so an id that matches no row still returns true. The
			// method never returns false; failures are thrown instead.
			sqlQuery.executeUpdate();
			returnStatus = true;
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "updatePushNotificationPoolStatus",
					exception.getMessage(), exception);
		}
		return returnStatus;
	}

	public List<Map<String, Object>> getPushNotificationPoolStatusDetails(int organisationId)
			throws AppException {

		List<Map<String, Object>> pushNotificationPoolStatusList = null;
		Session session = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organisationId);
			query.append(" SELECT PUMS.STATUS AS \"STATUS\",");
			query.append(" PUMS.PUSH_NOTIFICATION_POOL_ID AS \"PUSHNOTIFICATIONPOOLID\" ");
			// Only OPEN rows are returned. The result maps are keyed "STATUS" and
			// "PUSHNOTIFICATIONPOOLID".
			query.append(" FROM PUB_USER_MOBILE_SESSIONS PUMS WHERE PUMS.STATUS = 'OPEN'");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			pushNotificationPoolStatusList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "getPushNotificationPoolStatusDetails",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.flush();
				session.close();
			}
		}
		return pushNotificationPoolStatusList;
	}

	public List<String> getMobileApp(int organizationid) throws AppException {

		List<String> pushNotificationMobileAppList = null;
		Session session = null;
		StringBuffer query = null;
		SQLQuery sqlQuery = null;

		try {
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organizationid);
			query.append(" SELECT CMA.MOBILE_APP_NAME  ");
			query.append(" FROM COR_MOBILE_APPS CMA");

			sqlQuery = session.createSQLQuery(query.toString());
			// With a single selected column and no result transformer, each list element is the
			// bare column value instead of a one-element array.
			pushNotificationMobileAppList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "getMobileApp", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				// The session is closed without a flush, unlike the other self-opened reads in
				// this class.
				session.close();
			}
		}
		return pushNotificationMobileAppList;
	}

	public PushNotificationMessageEO save(PushNotificationMessageEO pushNotificationMessageEO)
			throws AppException {
		try {
			// merge copies the argument's state onto a managed instance and returns that instance.
			// The argument itself stays detached, which is why the return value replaces the local
			// reference.
			pushNotificationMessageEO = (PushNotificationMessageEO) session
					.merge(pushNotificationMessageEO);
			// The flush sends the insert or update to the database now, inside whatever
			// transaction is open, so constraint errors surface here as AppException. Committing
			// is still left to closeSession(true).
			session.flush();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "save", exception.getMessage(),
					exception);
		}
		return pushNotificationMessageEO;
	}

	/**
	 * @Description :To fetch all the push notification details
	 */
	public List<Map<String, Object>> fetchPushNotificationDetails(int pushMessageId)
			throws AppException {
		StringBuffer query = null;
		SQLQuery sqlQuery = null;
		List<Map<String, Object>> userNotificationList = null;
		try {
			query = new StringBuffer();

			query.append("   SELECT ");
			// The lowercase quoted aliases become the map keys that insertPushNotificationDetails
			// reads, for example "to_user_id" and "testing_gcmkey". Renaming an alias here breaks
			// that method.
			query.append(" CPM.FROM_USER_ID AS \"from_userid\",CMSUD.TO_USER_ID AS \"to_user_id\",  ");
			query.append("   CPM.MESSAGE AS \"message\",CA.APPLICATION_NAME AS \"app_name\",CMA.TESTING_CERTIFICATE_PATH AS \"apns_certificate_path\",  ");
			query.append("    CMA.TESTING_APNS_PASSWORD AS \"apns_password\", CMA.TESTING_GCMKEY AS \"testing_gcmkey\",  ");
			query.append("  CPM.ORG_ID AS \"org_id\",  ");
			query.append("   CPM.MESSAGE_SENDING_OPTIONS  AS \"message_sending_options\",CPM.CREATED_BY AS \"created_by\",  ");
			query.append("   CPM.CREATED_ON AS \"created_on\", CPM.LAST_MODIFIED_BY AS \"last_modified_by\",CPM.LAST_MODIFIED_ON AS \"last_modified_on\",CPM.GUID AS \"guid\",CPM.PUSH_NOTIFICATION_TYPE AS \"push_notification_type\",CPM.PUSH_NOTIFICATION_MESSAGE_ID AS \"push_notification_message_id\"");
			query.append("  FROM COR_PUSH_NOTIFICATION_MSGS CPM JOIN    ");
			query.append("  COR_MSG_SEND_USER_DETAILS CMSUD ON (CMSUD.PUSH_NOTIFICATION_MESSAGE_ID = CPM.PUSH_NOTIFICATION_MESSAGE_ID)  ");
			// Application names are matched without regard to case. A message whose APP_NAME has
			// no matching application, or whose application has no mobile app row, yields an empty
			// list.
			query.append("   JOIN COR_APPLICATIONS CA  ON (UPPER(CPM.APP_NAME) = UPPER(CA.APPLICATION_NAME))    ");
			query.append("   JOIN COR_MOBILE_APPS CMA ON (CA.APPLICATION_ID = CMA.APPLICATION_ID)  ");
			// Returns one row per recipient in COR_MSG_SEND_USER_DETAILS for the given message id.
			// The id is bound in the next step, not concatenated into the SQL.
			query.append("  WHERE  CPM.PUSH_NOTIFICATION_MESSAGE_ID=? ");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, pushMessageId);
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			userNotificationList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "insertPushNotificationPoolDetails",
					exception.getMessage(), exception);
		}
		return userNotificationList;

	}

	public boolean truncatePushNotificaionMessages(int organisationId) throws AppException {

		boolean returnFlag = false;
		Session session = null;
		SQLQuery sqlQuery = null;
		Transaction transaction = null;
		StringBuffer query = null;
		try {
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organisationId);
			// Runs in its own session and transaction so the truncate commits on its own, without
			// touching the instance session's transaction.
			transaction = session.beginTransaction();
			query.append(" TRUNCATE COR_PUSH_NOTIFICATION_MESSAGES");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.executeUpdate();
			transaction.commit();
			returnFlag = true;
		} catch (Exception exception) {
			if (transaction != null) {
				// The transaction is null only if opening the session or beginning the transaction
				// failed, in which case there is nothing to roll back.
				transaction.rollback();
			}
			throw new AppException("PushNotificationPoolDAO", "truncatePushNotificationMessages",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// Clearing before closing drops any cached entities so nothing is flushed on
				// close.
				session.clear();
				session.close();
			}
		}
		return returnFlag;
	}

	/**
	 * @Description :To get the open pool entries that are to be sent immediately
	 * @return list of pool rows
	 */
	public List<Object[]> fetchPushNotificationImmediateList() throws AppException {

		StringBuffer query = null;
		List<Object[]> pushNotificationImmediateList = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			// No transformer is set, so each row is an Object array in select order. Index 0 is OS
			// name, 1 is pool id, 2 is token, and so on through 12, the message id. Callers read
			// the rows by position, so the aliases have no effect on the result.
			query.append("  SELECT CPNP.OS_NAME AS \"OSNAME\",");
			query.append("  CPNP.PUSH_NOTIFICATION_POOL_ID AS \"PUSHNOTIFICATIONPOOLID\",");
			query.append("  CPNP.PUSH_NOTIFICATION_TOKEN AS \"TOKEN\",");
			query.append("  CPNP.GCM_KEY AS \"GCMKEY\",");
			query.append("  CPNP.CERTIFICATE_PATH AS \"CERTIFICATEPATH\",");
			query.append("  CPNP.PASSWORD AS \"PASSWORD\",");
			query.append("  CPNP.APP_NAME AS \"APPNAME\", ");
			query.append("  CPNP.ORG_ID AS \"ORGID\",");
			query.append("  CPNP.MESSAGE AS \"MESSAGE\" ,");
			query.append("  CPNP.MESSAGE_SENDING_OPTIONS AS \"MESSAGEFLAG\",");
			query.append("  CPNP.FROM_USER_ID AS \"FROMUSERID\", ");
			query.append("  CPNP.PUSH_NOTIFICATION_TYPE AS \"PUSHNOTIFICATIONTYPE\",");
			query.append("  CPNP.PUSH_NOTIFICATION_MESSAGE_ID AS \"PUSHNOTIFICATIONMESSAGEID\" ");
			query.append("  FROM COR_PUSH_NOTIFICATION_POOLS CPNP WHERE CPNP.STATUS = 'OPEN' ");
			// Sending option '0' is the value insertPushNotificationDetails writes, so newly
			// inserted pool rows show up here. Sorting by app name groups rows that share a
			// certificate or key.
			query.append("  AND CPNP.MESSAGE_SENDING_OPTIONS = '0' ORDER BY CPNP.APP_NAME");
			sqlQuery = session.createSQLQuery(query.toString());
			pushNotificationImmediateList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "fetchPushNotificationAndriodDetails",
					exception.getMessage(), exception);
		}
		return pushNotificationImmediateList;
	}

	/**
	 * @Description :To get the open pool entries that are to be sent by the scheduler
	 * @return list of pool rows
	 */
	public List<Object[]> fetchPushNotificationSchedularList() throws AppException {

		StringBuffer query = null;
		List<Object[]> pushNotificationSchedulerList = null;
		SQLQuery sqlQuery = null;
		try {
			query = new StringBuffer();
			// Each row is an Object array of 11 columns, indices 0 to 10, ending at FROM_USER_ID.
			// Unlike the immediate list, it carries no notification type or message id.
			query.append("  SELECT CPNP.OS_NAME AS \"OSNAME\",");
			query.append("  CPNP.PUSH_NOTIFICATION_POOL_ID AS \"PUSHNOTIFICATIONPOOLID\",");
			query.append("  CPNP.PUSH_NOTIFICATION_TOKEN AS \"TOKEN\",");
			query.append("  CPNP.GCM_KEY AS \"GCMKEY\",");
			query.append("  CPNP.CERTIFICATE_PATH AS \"CERTIFICATEPATH\",");
			query.append("  CPNP.PASSWORD AS \"PASSWORD\",");
			query.append("  CPNP.APP_NAME AS \"APPNAME\", ");
			query.append("  CPNP.ORG_ID AS \"ORGID\",");
			query.append("  CPNP.MESSAGE AS \"MESSAGE\" ,");
			query.append("   CPNP.MESSAGE_SENDING_OPTIONS AS \"MESSAGEFLAG\",");
			query.append("   CPNP.FROM_USER_ID AS \"FROMUSERID\" ");
			query.append("  FROM COR_PUSH_NOTIFICATION_POOLS CPNP WHERE CPNP.STATUS = 'OPEN' ");
			// Only OPEN rows with sending option '1' are returned; rows inserted by this class
			// with option '0' never appear here.
			query.append("  AND CPNP.MESSAGE_SENDING_OPTIONS = '1' ORDER BY CPNP.APP_NAME");
			sqlQuery = session.createSQLQuery(query.toString());
			pushNotificationSchedulerList = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationPoolDAO", "fetchPushNotificationAndriodDetails",
					exception.getMessage(), exception);
		}
		return pushNotificationSchedulerList;
	}

	public boolean toKillFailedSession(int organisationId) throws AppException {

		boolean returnFlag = false;
		Session session = null;
		SQLQuery sqlQuery = null;
		Transaction transaction = null;
		StringBuffer query = null;
		try {
			query = new StringBuffer();
			session = HibernateUtils.getHibernateSession(organisationId);
			// Runs in its own session and transaction, commits on success, and rolls back before
			// rethrowing on failure.
			transaction = session.beginTransaction();
			query.append(" UPDATE COR_LOGIN_DETAILS SET LOGGED_OUT_MODE = 'INVALID SESSION' WHERE LOGIN_DETAIL_ID IN ");
			query.append(" (SELECT DISTINCT PUMS.LOGIN_DETAIL_ID FROM PUB_USER_MOBILE_SESSIONS PUMS JOIN ");
			query.append(" COR_LOGIN_DETAILS CLD ON(CLD.LOGIN_DETAIL_ID = PUMS.LOGIN_DETAIL_ID) AND ");
			query.append(" (CLD.LOGGED_OUT_MODE IS NULL OR CLD.LOGGED_OUT_MODE = '' ) ");
			query.append(" JOIN COR_PUSH_NOTIFICATION_POOLS CPNS ON (PUMS.PUSH_NOTIFICATION_TOKEN = CPNS.PUSH_NOTIFICATION_TOKEN) "); 
			// The ORs belong to the subquery's WHERE, so any one failure sign on a pool row that
			// shares a token with the session is enough. Only logins whose LOGGED_OUT_MODE is null
			// or empty are affected. Once marked 'INVALID SESSION', they fail the login filter in
			// fetchTokenDetails and get no further tokens.
			query.append(" WHERE CPNS.STATUS = 'DELIVERED-FAILED' OR CPNS.ERROR_CODE = 1 OR CPNS.ERROR_MESSAGE = 'InvalidRegistration' OR CPNS.ERROR_MESSAGE = 'NotRegistered' )");

			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.executeUpdate();
			transaction.commit();
			returnFlag = true;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("PushNotificationPoolDAO", "toKillFailedSession",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return returnFlag;
	}

	/**
	 * @Description : To fetch all the push notification messages
	 * @return List<PushNotificationMessageEO>
	 */
	@SuppressWarnings("unchecked")
	public List<PushNotificationMessageEO> fetchAllPushNotificationMessages() throws AppException {
		List<PushNotificationMessageEO> pushNotificationMessageEOlist = null;
		try {
			// A Criteria with no restrictions loads every row of the entity table, with no paging,
			// into memory.
			Criteria criteria = session.createCriteria(PushNotificationMessageEO.class);
			pushNotificationMessageEOlist = criteria.list();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("PushNotificationMessageDAO", "fetchAll", e.getMessage(), e);
		}
		return pushNotificationMessageEOlist;
	}

	public List<Map<String, Object>> pushNotificationToUserDetails() throws AppException {

		StringBuffer query = new StringBuffer();
		List<Map<String, Object>> list = null;
		SQLQuery sqlQuery = null;
		try {
			query.append(" SELECT  CMA.MOBILE_APP_NAME,PUMS.PUSH_NOTIFICATION_TOKEN ,CMSU.PUSH_NOTIFICATION_MESSAGE_ID,CMSU.TO_USER_ID,");
			query.append(" CPNM.FROM_USER_ID,CPNM.MESSAGE,CMA.TESTING_CERTIFICATE_FILE_NAME , CMA.TESTING_APNS_PASSWORD,CMA.TESTING_GCMKEY, ");
			query.append(" PUMS.OS_NAME FROM  COR_MESSAGE_SEND_USER_DETAILS CMSU JOIN");
			query.append(" COR_PUSH_NOTIFICATION_MESSAGES CPNM ON (CPNM.PUSH_NOTIFICATION_MESSAGE_ID =  CMSU.PUSH_NOTIFICATION_MESSAGE_ID)");
			query.append(" JOIN COR_MOBILE_APPS CMA ON (UPPER(CPNM.APP_NAME) = UPPER(CMA.MOBILE_APP_NAME))");
			// Sessions are matched by app name, ignoring case, and by recipient user, so a user
			// with several mobile sessions for the app produces one row per session.
			query.append(" JOIN PUB_USER_MOBILE_SESSIONS PUMS ON (UPPER(PUMS.MOBILE_APP_NAME) = UPPER(CMA.MOBILE_APP_NAME)) ");
			query.append(" AND (PUMS.USER_ID = CMSU.TO_USER_ID) ");
			query.append(" JOIN COR_USERS CU ON (CU.USER_ID = CMSU.TO_USER_ID) AND IS_ACTIVE = 'Y' ");
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
		} catch (Exception exception) {
			throw new AppException("PushNotificationMessageDAO", "pushNotificationToUserDetails",
					exception.getMessage(), exception);
		}
		return list;
	}

	/* Fetch the token Details of user id */
	public HashMap<Integer, Object> fetchTokenDetails(String userID) throws AppException {

		StringBuffer query = new StringBuffer();
		HashMap<Integer, Object> tokenMap = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			tokenMap = new HashMap<Integer, Object>();
			List<Integer> userIds = new ArrayList<Integer>();
			if (userID != null) {
				// Parses a comma-separated id list, skipping blank entries. For example, "12,
				// 7,,3" gives [12, 7, 3]. A non-numeric entry throws NumberFormatException, which
				// is wrapped in AppException below.
				for (String id : userID.split(",")) {
					if (!id.trim().isEmpty()) {
						userIds.add(Integer.valueOf(id.trim()));
					}
				}
			}
			StringBuilder placeholders = new StringBuilder();
			for (int index = 0; index < userIds.size(); index++) {
				// Builds one placeholder per id. For three ids it produces "?,?,?", and these are
				// bound by position in the loop after prepareStatement.
				placeholders.append(index == 0 ? "?" : ",?");
			}
			if (userIds.isEmpty()) {
				// With no ids the clause becomes IN(NULL), which matches no row, so the method
				// returns an empty map instead of sending invalid SQL.
				placeholders.append("NULL");
			}
			connection = DatabaseUtilities.getMetadataConnection();
			query.append(" select distinct PUMS.USER_ID AS \"userid\", PUSH_NOTIFICATION_TOKEN AS \"token\" from PUB_USER_MOBILE_SESSIONS PUMS");
			query.append(" JOIN COR_USERS CU  ON (CU.USER_ID = PUMS.USER_ID) ");
			query.append(" AND CU.IS_ACTIVE = 'Y'  JOIN COR_LOGIN_DETAILS CLD ON (PUMS.LOGIN_DETAIL_ID = CLD.LOGIN_DETAIL_ID)");
			// The login join keeps only sessions whose login is still open (LOGGED_OUT_MODE null
			// or empty) and whose user is active. Browser sessions are excluded.
			query.append(" AND (CLD.LOGGED_OUT_MODE IS NULL OR CLD.LOGGED_OUT_MODE = '') where  PUMS.USER_ID in("
					+ placeholders + ")  AND  os_name not in('Browser') ");
			statement = connection.prepareStatement(query.toString());
			for (int index = 0; index < userIds.size(); index++) {
				statement.setInt(index + 1, userIds.get(index));
			}
			rs = statement.executeQuery();
			while (rs.next()) {
				// JDBC matches column labels without regard to case, so "TOKEN" finds the alias
				// "token". Null, empty and "?" tokens are skipped.
				if (rs.getString("TOKEN") != null && !rs.getString("TOKEN").equals("")
						&& !rs.getString("TOKEN").equals("?")) {
					// The map holds one token per user. When a user has several distinct tokens,
					// the last one read overwrites the earlier ones, and the row order is not
					// defined by the query.
					tokenMap.put(rs.getInt("USERID"), rs.getString("TOKEN"));
				}
			}
		} catch (Exception exception) {
			throw new AppException("PushNotificationMessageDAO", "fetchTokenDetails",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, rs);
			} catch (Exception exception) {
				exception.printStackTrace();
				throw new AppException(this.getClass().getName(), "fetchTokenDetails", exception.getMessage(),
						exception);
			}
		}

		return tokenMap;
	}

	/**
	 * For users with a token, inserts the notification into COR_PUSH_NOTIFICATION_POOLS
	 * 
	 * @param tokenMap
	 * @param userNotificationList
	 * @return true if a batch was inserted
	 * @throws AppException
	 */
	public boolean insertPushNotificationDetails(HashMap<Integer, Object> tokenMap,
			List<Map<String, Object>> userNotificationList) throws AppException {

		StringBuffer query = new StringBuffer();
		Connection connection = null;
		PreparedStatement statement = null;
		CommonAssignment common = null;
		boolean sendReturn = false;
		try {
			query = new StringBuffer();
			common = new CommonAssignment();
			// The JDBC connection comes from the instance session through CommonAssignment and is
			// not closed here. The finally block closes only the statement, so the session stays
			// usable afterwards.
			connection = common.getConnectionFromSession(session);
			query.append("   INSERT INTO COR_PUSH_NOTIFICATION_POOLS(PUSH_NOTIFICATION_POOL_ID,FROM_USER_ID,TO_USER_ID,MESSAGE ,  ");
			query.append("   APP_NAME,PUSH_NOTIFICATION_TOKEN,GCM_KEY,STATUS,ORG_ID, ");
			query.append("   ERROR_MESSAGE,MESSAGE_SENDING_OPTIONS,CREATED_BY,CREATED_ON,LAST_MODIFIED_BY,LAST_MODIFIED_ON,GUID, ");
			query.append("   PUSH_NOTIFICATION_TYPE,PUSH_NOTIFICATION_MESSAGE_ID,OS_NAME) ");
			query.append("  VALUES(");

			// Oracle reads the sequence as a NEXTVAL pseudo-column. Any other database type gets
			// the function-call form with the sequence name as a string.
			if ("ORACLE".equals(DatabaseUtilities.getDBType())) {
				query.append("PUSH_NOTIFICATION_POOL_ID_SEQ.NEXTVAL,");
			} else {
				query.append("NEXTVAL('PUSH_NOTIFICATION_POOL_ID_SEQ'),");
			}

			// Eighteen placeholders, matching the eighteen columns after
			// PUSH_NOTIFICATION_POOL_ID; the last one is the token used to look up OS_NAME. Adding a
			// column means adding a placeholder here and renumbering every setter below.
			query.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,");
			query.append("(SELECT MAX(OS_NAME) FROM PUB_USER_MOBILE_SESSIONS WHERE PUSH_NOTIFICATION_TOKEN = ?))");
			statement = connection.prepareStatement(query.toString());
			
			int i = 0;
			for(Map<String, Object> userNotificationValues:userNotificationList)
			{	
				// A native query returns numeric columns as BigDecimal, so to_user_id is converted
				// to int to match the Integer keys of tokenMap. A recipient with no entry gives
				// null, which String.valueOf(Object) turns into "null", and that text is what the
				// next check rejects.
				String token = String.valueOf(tokenMap.get(userNotificationValues.get("to_user_id") != null ? ((BigDecimal) userNotificationValues.get("to_user_id")).intValue() : 0));
				if (token != null && !token.equals("null")) {
					// A null id is written as 0 rather than SQL NULL. The same applies to
					// to_user_id, org_id, created_by, last_modified_by and the message id.
					statement.setInt(1,userNotificationValues.get("from_userid") != null ? ((BigDecimal) userNotificationValues.get("from_userid")).intValue() : 0);
					statement.setInt(2,userNotificationValues.get("to_user_id") != null ? ((BigDecimal) userNotificationValues.get("to_user_id")).intValue() : 0);
					statement.setString(3,String.valueOf(userNotificationValues.get("message")));
					statement.setString(4,String.valueOf(userNotificationValues.get("app_name")));
					statement.setString(5,token);
					statement.setString(6,String.valueOf(userNotificationValues.get("testing_gcmkey")));
					statement.setString(7,"OPEN");
					statement.setInt(8,userNotificationValues.get("org_id") != null ? ((BigDecimal) userNotificationValues.get("org_id")).intValue() : 0);
					// Every new pool row starts OPEN, with an empty error message and sending
					// option "0", which is what fetchPushNotificationImmediateList selects.
					statement.setString(9, "");
					statement.setString(10,"0");
					statement.setInt(11,userNotificationValues.get("created_by") != null ? ((BigDecimal) userNotificationValues.get("created_by")).intValue() : 0);
					// created_on and last_modified_on have no null guard. A null value throws
					// before executeBatch, so no row of the batch is inserted and the error comes
					// back as AppException.
					statement.setLong(12, ((BigDecimal) userNotificationValues.get("created_on")).longValue());
					statement.setInt(13,userNotificationValues.get("last_modified_by") != null ? ((BigDecimal) userNotificationValues.get("last_modified_by")).intValue() : 0);
					statement.setLong(14, ((BigDecimal) userNotificationValues.get("last_modified_on")).longValue());
					statement.setString(15,String.valueOf(userNotificationValues.get("guid")));
					statement.setString(16,String.valueOf(userNotificationValues.get("push_notification_type")));
					statement.setInt(17,userNotificationValues.get("push_notification_message_id") != null ? ((BigDecimal) userNotificationValues.get("push_notification_message_id")).intValue() : 0);
					// OS_NAME is taken from the mobile session that holds this token.
					statement.setString(18,token);
					statement.addBatch();
					// Counts the rows added to the batch. For example, with three recipients where
					// one has no token, i ends at 2.
					i++;
				}
			}
			// If no recipient had a token, the empty batch is not executed and the method returns
			// false.
			if(i!=0)
			{
				statement.executeBatch();
				sendReturn = true;
				System.out.println("BATCH INSERTED");
			}
			
		} catch (Exception exception) {
			throw new AppException("PushNotificationMessageDAO", "insertPushNotificationDetails",
					exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(null, statement, null);
			} catch (Exception exception) {
				exception.printStackTrace();
				throw new AppException(this.getClass().getName(), "insertPushNotificationDetails",
						exception.getMessage(), exception);
			}
		}
		return sendReturn;
	}

}
