/*
 * Reads login and user account data from the database and updates a user's stored credentials.
 * Most methods open their own Hibernate session, run one query and close the session in a finally
 * block. fetchUserApplications instead takes a JDBC connection chosen by organization id, and
 * updateUserCredentials runs on a session the caller passes in and leaves open. Username lookups
 * match case differently: fetch(String) ignores case, fetchUser compares upper-cased text,
 * fetchlogincount compares lower-cased text, and getUserDetails and fetchUserDetails need an exact
 * match. Errors are wrapped in AppException, except in fetchlogincount, which returns 0 on
 * failure.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.StringUtils;
import com.evravan.core.entity.UserEO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.UserApplicationVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UserVO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/* This class is used to fetch login Details 
 *
 */
public class LoginDAO {

	/**
	 * Finds one UserEO by username, ignoring case. DISTINCT_ROOT_ENTITY removes duplicate roots
	 * that joined rows could produce. uniqueResult returns null when nothing matches and throws
	 * when more than one distinct user matches; that error reaches the caller as an AppException.
	 */
	public UserEO fetch(final String userName) throws AppException {
		UserEO userEO = null;
		Session session = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getMetaHibernateSession();
			// The restriction names the entity property userName, not the USERNAME column, so it
			// follows whatever mapping UserEO declares.
			criteria = session.createCriteria(UserEO.class)
					.add(Restrictions.eq("userName", userName).ignoreCase())
					.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			userEO = (UserEO) criteria.uniqueResult();
		} catch (final Exception exception) {
			throw new AppException("LoginDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return userEO;
	}

	/**
	 * Returns a map holding only the Integer keys USER_ID and ORGANIZATION_ID. It looks the user
	 * up by exact username when one is given, and otherwise by the login session id joined through
	 * COR_LOGIN_DETAILS. When no row matches, the map is empty rather than null.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getUserDetails(final String userName, final String sessionId) throws AppException {
		List<Map<String, Object>> resultMapList = null;
		Map<String, Object> resultMap = null;
		Session session = null;
		Query query = null;
		StringBuffer queryString = null;
		try {
			resultMap = new HashMap<>();
			queryString = new StringBuffer();
			session = HibernateUtils.getMetaHibernateSession();
			// Both null and "" take the session path. For example, userName "" with sessionId
			// "abc" queries COR_LOGIN_DETAILS for LOGGED_SESSION_ID = 'abc'.
			if (userName != null && !userName.equals("")) {
				query = session.createSQLQuery("select USER_ID AS \"USER_ID\" ,ORGANIZATION_ID AS \"ORGANIZATION_ID\" from COR_USERS where USERNAME = ? ");
				query.setParameter(0, userName);
			} else {
				queryString.append(" SELECT CORUS.USER_ID AS \"USER_ID\" , CORUS.ORGANIZATION_ID AS \"ORGANIZATION_ID\",  ");
				queryString.append(" CORUS.USERNAME AS \"USERNAME\" FROM ");
				queryString.append(" COR_USERS CORUS , COR_LOGIN_DETAILS CORLD WHERE ");
				queryString.append(" CORUS.USER_ID = CORLD.USER_ID AND CORLD.LOGGED_SESSION_ID = ? ");
				query = session.createSQLQuery(queryString.toString());
				query.setParameter(0, sessionId);
			}
			// ALIAS_TO_ENTITY_MAP keys each row by its quoted upper-case alias, which is why the
			// lookups below use "USER_ID" and "ORGANIZATION_ID" exactly.
			query.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
			resultMapList = query.list();
			// When several rows come back, for example one user with several login-detail rows,
			// each row overwrites the same two keys, so the last row with a non-null USER_ID
			// decides the result.
			for (Map<String, Object> result : resultMapList) {
				if (result.get("USER_ID") != null) {
					// The BigDecimal casts assume the driver returns these numeric columns as
					// BigDecimal. Any other type throws ClassCastException, which becomes an
					// AppException.
					resultMap.put("USER_ID", ((BigDecimal) result.get("USER_ID")).intValue());
					resultMap.put("ORGANIZATION_ID", ((BigDecimal) result.get("ORGANIZATION_ID")).intValue());
				}
			}
			// Returning from inside try still runs the finally block, so the session is closed
			// before the caller receives the map.
			return resultMap;
		} catch (Exception exception) {
			throw new AppException("LoginDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Used to fetch the username details from COR_USERS table.
	 * 
	 * @param userName
	 * @return UserEO
	 * @throws AppException
	 */
	public UserEO fetchUser(final String userName) throws AppException {
		UserEO userEO = null;
		StringBuffer query = null;
		Query sqlQuery = null;
		Session session = null;
		List<Map<?, ?>> list = null;	
		
		// Builds a UserEO by hand from a native query over COR_USERS instead of the entity
		// mapping. Each column is copied only when it is non-null, so absent values keep the
		// UserEO defaults.
		try {
			query = new StringBuffer();
			query.append(" SELECT CREATED_BY AS \"CREATED_BY\",IS_LOCKED AS \"IS_LOCKED\", ");
			query.append(" LAST_MODIFIED_BY AS \"LAST_MODIFIED_BY\",INVALID_LOGIN_COUNT  AS \"INVALID_LOGIN_COUNT\", ");
			query.append(" GUID AS \"GUID\",USER_ID AS \"USER_ID\", ");
			query.append(" PASSWORD_EXPIRED_DATE AS \"PASSWORD_EXPIRED_DATE\",LAST_NAME AS \"LAST_NAME\", ");
			query.append(" MANAGER_USER_ID AS \"MANAGER_USER_ID\",IS_ACTIVE AS \"IS_ACTIVE\", ");
			query.append(" LAST_MODIFIED_ON AS \"LAST_MODIFIED_ON\",FIRST_NAME AS \"FIRST_NAME\", ");
			query.append(" DISPLAY_NAME AS \"DISPLAY_NAME\",ORGANIZATION_ID AS \"ORGANIZATION_ID\", ");
			query.append(" UPN AS \"UPN\",PASSWORD AS \"PASSWORD\",CREATED_ON AS \"CREATED_ON\", ");
			query.append(" USERNAME AS \"USERNAME\",ROLE_ID AS \"ROLE_ID\",EMAIL_ID AS \"EMAIL_ID\", ");
			query.append(" TITLE AS \"TITLE\" ");
			query.append(" FROM COR_USERS WHERE UPPER(USERNAME) = ?  ");			
			session = HibernateUtils.getMetaHibernateSession();
			sqlQuery = session.createSQLQuery(query.toString());
			// UPPER(USERNAME) on the column and toUpperCase on the argument make the match
			// case-insensitive, so "Jane" finds "JANE". A null userName throws
			// NullPointerException here, and it is wrapped as an AppException.
			sqlQuery.setParameter(0, userName.toUpperCase());
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = sqlQuery.list();
			
			// An empty result skips this block and the method returns null from its last line, so
			// callers must handle null for an unknown user.
			if (list != null && list.size() > 0) {
				userEO = new UserEO();
				
				// All matching rows feed one UserEO. If two usernames differ only by case, the
				// later row's non-null columns overwrite the earlier ones.
				for (Map<?, ?> map : list) {
					
					if (map.get("CREATED_BY") != null) {
						// Numbers go through toString and Integer.parseInt, so any numeric wrapper
						// type the driver returns works as long as its text is a plain whole
						// number. A value printed as "42.0" would throw NumberFormatException.
						userEO.setCreatedBy(Integer.parseInt(map.get("CREATED_BY").toString()));
					}
					
					if (map.get("IS_LOCKED") != null) {
						userEO.setIsLocked((String) map.get("IS_LOCKED"));
					}
					
					if (map.get("LAST_MODIFIED_BY") != null) {
						userEO.setLastModifiedBy(Integer.parseInt(map.get("LAST_MODIFIED_BY").toString()));
					}
					
					if (map.get("INVALID_LOGIN_COUNT") != null) {
						userEO.setInvalidLoginCount(Integer.parseInt(map.get("INVALID_LOGIN_COUNT").toString()));
					}
					
					if (map.get("GUID") != null) {
						userEO.setGUID((String) map.get("GUID"));
					}
					
					if (map.get("USER_ID") != null) {
						userEO.setUserId(Integer.parseInt(map.get("USER_ID").toString()));
					}
					
					if (map.get("PASSWORD_EXPIRED_DATE") != null) {
						// Long.parseLong needs the column's text form to be a plain integer, which
						// is then handed to AppDate. A date object whose toString is not numeric
						// throws and ends up as an AppException.
						userEO.setPassword_expired_date(new AppDate(Long.parseLong(map.get("PASSWORD_EXPIRED_DATE").toString())));
					}
					if (map.get("LAST_NAME") != null) {
						userEO.setLastName((String) map.get("LAST_NAME"));
					}
					
					if (map.get("MANAGER_USER_ID") != null) {
						userEO.setManagerId(Integer.parseInt(map.get("MANAGER_USER_ID").toString()));
					}
					
					if (map.get("IS_ACTIVE") != null) {
						userEO.setActive((String) map.get("IS_ACTIVE"));
					}
					
					if (map.get("LAST_MODIFIED_ON") != null) {
						// Uses the same integer-text rule as the expiry date, but wraps the value
						// in AppTimestamp. CREATED_ON below follows the same rule.
						userEO.setLastModifiedOn(new AppTimestamp(Long.parseLong(map.get("LAST_MODIFIED_ON").toString())));
					}
					
					if (map.get("FIRST_NAME") != null) {
						userEO.setFirstName((String) map.get("FIRST_NAME"));
					}
					
					if (map.get("DISPLAY_NAME") != null) {
						userEO.setDisplayName((String) map.get("DISPLAY_NAME"));
					}
					
					if (map.get("ORGANIZATION_ID") != null) {
						userEO.setOrganizationId(Integer.parseInt(map.get("ORGANIZATION_ID").toString()));
					}
					
					if (map.get("UPN") != null) {
						userEO.setUserPrincipalName((String) map.get("UPN"));
					}
					
					if (map.get("PASSWORD") != null) {
						userEO.setPassword((String) map.get("PASSWORD"));
					}
					
					if (map.get("CREATED_ON") != null) {
						userEO.setCreatedOn(new AppTimestamp(Long.parseLong(map.get("CREATED_ON").toString())));
					}
					
					if (map.get("USERNAME") != null) {
						userEO.setUserName((String) map.get("USERNAME"));
					}
					
					if (map.get("ROLE_ID") != null) {
						userEO.setRoleId(Integer.parseInt(map.get("ROLE_ID").toString()));
					}
					
					if (map.get("EMAIL_ID") != null) {
						userEO.setEmail((String) map.get("EMAIL_ID"));
					}
					
					if (map.get("TITLE") != null) {
						userEO.setTitle((String) map.get("TITLE"));
					}
				}
				return userEO;
			}
		} catch (final Exception exception) {
			// The wrapper takes the runtime class name rather than a fixed "LoginDAO" string, so a
			// subclass reports its own name.
			throw new AppException(getClass().getName(), "fetchUserName", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return userEO;
	}

	/**
	 * Used to fetch the user details from COR_USERS table.
	 * 
	 * @param userId
	 * @return UserEO
	 * @throws AppException
	 */
	public UserEO fetch(final int userId) throws AppException {
		UserEO userEO = null;
		Session session = null;
		Criteria criteria = null;
		try {
			session = HibernateUtils.getMetaHibernateSession();
			// Restricts on the entity property userId. As with the username lookup, no match
			// yields null, and more than one match throws inside uniqueResult.
			criteria = session.createCriteria(UserEO.class).add(Restrictions.eq("userId", userId))
					.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			userEO = (UserEO) criteria.uniqueResult();
		} catch (final Exception exception) {
			throw new AppException("LoginDAO", "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return userEO;
	}

	/**
	 * Lists the applications a user may open, built from three UNION ALL branches. The first gives
	 * STANDARD apps assigned to the user directly. The second gives CUSTOM apps assigned directly
	 * whose mobile-app record is published ('PUB') for a browser, kiosk or web device. The third
	 * gives published CUSTOM apps reached through the user's active groups. The query runs on the
	 * connection returned for orgId, not on the meta Hibernate session the other methods use.
	 */
	public List<UserApplicationVO> fetchUserApplications(final int userId, final int orgId) throws AppException {

		List<UserApplicationVO> userApplicationVOs = new ArrayList<>();
		UserApplicationVO userApplicationVO = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		StringBuffer buffer = new StringBuffer();
		HashMap<Integer, Integer> filter = null;
		try {
			buffer.append(" SELECT APP.APPLICATION_ID AS \"APPLICATION_ID\",APP.APPLICATION_NAME AS \"APPLICATION_NAME\",APP.SWITCH_APPLICATION_NAME AS \"SWITCH_APPLICATION_NAME\",");
			buffer.append(" APP.APPLICATION_TYPE AS \"APPLICATION_TYPE\",APL.LOGO AS \"LOGO\",APP.SHORT_CODE AS \"SHORT_CODE\",APP.ACCESSIBLE AS \"ACCESSIBLE\", APL.APPLICATION_SOURCE_LOGO_PATH AS \"APPLICATION_SOURCE_LOGO_PATH\",APP.DISPLAY_NAME AS \"DISPLAY_NAME\",APP.DESCRIPTION AS \"DESCRIPTION\" FROM");
			buffer.append(" COR_USER_APP_A ASS,COR_APPLICATIONS APP,COR_APPLICATION_LOGOS APL");
			buffer.append(" WHERE ASS.USER_ID_P =" + userId);
			buffer.append(" AND APP.APPLICATION_ID = ASS.APPLICATION_ID_S");
			buffer.append(" AND APP.APPLICATION_ID = APL.APPLICATION_ID");
			buffer.append(" AND APP.APPLICATION_TYPE = 'STANDARD'");
			buffer.append(" UNION ALL");
			buffer.append(" SELECT APP.APPLICATION_ID AS \"APPLICATION_ID\",APP.APPLICATION_NAME AS \"APPLICATION_NAME\",APP.SWITCH_APPLICATION_NAME AS \"SWITCH_APPLICATION_NAME\",");
			buffer.append(" APP.APPLICATION_TYPE AS \"APPLICATION_TYPE\",APL.LOGO AS \"LOGO\",APP.SHORT_CODE AS \"SHORT_CODE\",APP.ACCESSIBLE AS \"ACCESSIBLE\", APL.APPLICATION_SOURCE_LOGO_PATH AS \"APPLICATION_SOURCE_LOGO_PATH\",APP.DISPLAY_NAME AS \"DISPLAY_NAME\",APP.DESCRIPTION AS \"DESCRIPTION\" FROM");
			buffer.append(" COR_USER_APP_A ASS,COR_APPLICATIONS APP,COR_APPLICATION_LOGOS APL , COR_MOBILE_APPS MAPP");
			buffer.append(" WHERE ASS.USER_ID_P =" + userId);
			buffer.append(" AND APP.APPLICATION_ID = ASS.APPLICATION_ID_S");
			buffer.append(" AND APP.APPLICATION_ID = APL.APPLICATION_ID");
			buffer.append(" AND APP.APPLICATION_ID = MAPP.APPLICATION_ID");
			buffer.append(" AND APP.APPLICATION_TYPE = 'CUSTOM' AND  MAPP.STATUS = 'PUB' ");
			// LIKE with surrounding wildcards accepts any DEVICE_TYPE that contains BROWSER or
			// KIOSK, for example a combined value. WEB must match exactly.
			buffer.append(" AND (MAPP.DEVICE_TYPE LIKE ('%BROWSER%') OR MAPP.DEVICE_TYPE LIKE ('%KIOSK%') OR MAPP.DEVICE_TYPE = 'WEB')");

			buffer.append(" UNION ALL ");
			buffer.append(" SELECT APP.APPLICATION_ID AS \"APPLICATION_ID\", ");
			buffer.append(" APP.APPLICATION_NAME AS \"APPLICATION_NAME\",APP.SWITCH_APPLICATION_NAME AS \"SWITCH_APPLICATION_NAME\", ");
			buffer.append(" APP.APPLICATION_TYPE AS \"APPLICATION_TYPE\",APL.LOGO AS \"LOGO\",APP.SHORT_CODE AS \"SHORT_CODE\", ");
			buffer.append(" APP.ACCESSIBLE AS \"ACCESSIBLE\", APL.APPLICATION_SOURCE_LOGO_PATH AS \"APPLICATION_SOURCE_LOGO_PATH\", ");
			buffer.append(" APP.DISPLAY_NAME AS \"DISPLAY_NAME\",APP.DESCRIPTION AS \"DESCRIPTION\" ");
			buffer.append(" FROM COR_APP_USER_GROUP_A A, COR_USER_GROUPS G,COR_USER_USER_GROUP_A ASS,COR_APPLICATIONS APP,COR_APPLICATION_LOGOS APL ");
			buffer.append(", COR_MOBILE_APPS MAPP WHERE A.APPLICATION_ID_P = G.USER_GROUP_ID and G.USER_GROUP_ID=ASS.user_group_id_p ");
			buffer.append("and G.is_active='Y' and ASS.USER_ID_S=" + userId + " AND APP.APPLICATION_ID = A.USER_GROUP_ID_S ");
			buffer.append("AND APP.APPLICATION_ID = APL.APPLICATION_ID AND APP.APPLICATION_ID = MAPP.APPLICATION_ID AND APP.APPLICATION_TYPE = 'CUSTOM' ");
			buffer.append("AND  MAPP.STATUS = 'PUB'  AND (MAPP.DEVICE_TYPE LIKE ('%BROWSER%') ");
			// ORDER BY 4 sorts on the fourth select column, APPLICATION_TYPE. In descending order
			// 'STANDARD' comes before 'CUSTOM', so standard rows are read first.
			buffer.append("OR MAPP.DEVICE_TYPE LIKE ('%KIOSK%') OR MAPP.DEVICE_TYPE = 'WEB') ORDER BY 4 DESC ");
			connection = DatabaseUtilities.getDBConnection(orgId);
			preparedStatement = connection.prepareStatement(buffer.toString());
			resultSet = preparedStatement.executeQuery();
			// filter is used as a set of application ids already emitted. Only the first row for
			// each id becomes a VO, so an app that appears in two branches is listed once. Because
			// of the sort, a STANDARD row is the one kept.
			filter = new HashMap<>();
			while (resultSet.next()) {
				// JDBC column lookup by label ignores case, so these lower-case names still match
				// the upper-case aliases in the SQL.
				if (!filter.containsKey(resultSet.getInt("application_id"))) {
					filter.put(resultSet.getInt("application_id"), resultSet.getInt("application_id"));
					userApplicationVO = new UserApplicationVO();
					userApplicationVO.setApplicationId(resultSet.getInt("application_id"));
					userApplicationVO.setApplicationName(resultSet.getString("application_name"));
					userApplicationVO.setApplicationType(resultSet.getString("application_type"));
					userApplicationVO.setSwitchApplicationName(resultSet.getString("switch_application_name"));
					userApplicationVO.setAppShortCode(resultSet.getString("short_code"));
					userApplicationVO.setAccessible(resultSet.getString("accessible"));
					// getBytes returns null for a SQL NULL logo, which leaves appLogo unset.
					// Otherwise the bytes are turned into a String with the platform default
					// charset.
					if (resultSet.getBytes("logo") != null) {
						userApplicationVO.setAppLogo(new String(resultSet.getBytes("logo")));
					}
					userApplicationVO.setApplicationSourceLogoPath(resultSet.getString("application_source_logo_path"));
					userApplicationVO.setApplicationDisplayName(resultSet.getString("display_name"));
					userApplicationVO.setDescription(resultSet.getString("description"));
					userApplicationVOs.add(userApplicationVO);
				}
			}
		} catch (final Exception exception) {
			exception.printStackTrace();
			throw new AppException("LoginDAO", "fetchUserApplications", exception.getMessage(), exception);
		} finally {
			try {
				// A failure while closing is thrown from finally as its own AppException. It would
				// replace any exception already being thrown from the try block.
				DatabaseUtilities.close(connection, preparedStatement, resultSet);
			} catch (Exception exception) {
				throw new AppException("LoginDAO", "fetchUserApplicationsconnectionClose", exception.getMessage(),
						exception);
			}
		}
		return userApplicationVOs;
	}

	/**
	 * This method fetch the user details (user name) from COR_USERS Table.
	 * 
	 * @param userId
	 * @return String
	 */
	public String fetchUserName(final int userId) throws AppException {
		// Returns the username for one user id. uniqueResult overwrites the initial "" with null
		// when no row matches, so callers receive null, not an empty string, for an unknown id.
		StringBuffer query = null;
		Query sqlQuery = null;
		Session session = null;
		String userName = "";
		try {
			query = new StringBuffer();
			query.append(" SELECT USERNAME FROM COR_USERS WHERE USER_ID = ? ");
			session = HibernateUtils.getMetaHibernateSession();
			sqlQuery = session.createSQLQuery(query.toString());
			sqlQuery.setParameter(0, userId);
			userName = (String) sqlQuery.uniqueResult();
		} catch (final Exception exception) {
			throw new AppException(getClass().getName(), "fetchUserName", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return userName;
	}

	/**
	 * Reads the stored invalid-login counter, matching the username case-insensitively by
	 * lower-casing both sides. It returns 0 when no user matches, when the column is null, or when
	 * any exception occurs, because the catch only prints the stack trace. A null argument also
	 * ends in that catch and yields 0.
	 */
	public int fetchlogincount(String UserName) {
		Session session = null;
		String query = "";
		SQLQuery sqlQuery = null;
		BigDecimal loginCount = null;
		int invalidLoginCount = 0;
		try {
			query = "SELECT INVALID_LOGIN_COUNT FROM COR_USERS WHERE LOWER(USERNAME) = ?";
			session = HibernateUtils.getMetaHibernateSession();
			sqlQuery = session.createSQLQuery(query);
			sqlQuery.setParameter(0, UserName.toLowerCase());
			// The BigDecimal cast assumes the driver's numeric type. Any other type throws, is
			// caught below, and the method returns 0.
			loginCount = (BigDecimal) sqlQuery.uniqueResult();
			if (loginCount != null) {
				invalidLoginCount = loginCount.intValue();
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return invalidLoginCount;
	}

	/**
	 * Used to update user credentials.
	 * 
	 * @param session
	 * @param updatePassword
	 * @param userId
	 * @throws AppException 
	 */
	public void updateUserCredentials(final Session session, final String updatePassword, final int userId) throws AppException {
		// Runs on the caller's session. It neither closes that session nor commits, so the caller
		// owns the transaction, and the change is only kept if the caller commits it.
		StringBuffer buffer = null;
		Query query = null;		
		try  {
			buffer = new StringBuffer();
			// One statement writes the new password, sets PASSWORD_RESET_FLAG to 'RESET', unlocks
			// the account with 'N' and sets the invalid-login counter back to 0.
			buffer.append(" UPDATE COR_USERS SET PASSWORD = ?, ");
			buffer.append(" PASSWORD_RESET_FLAG = ?, IS_LOCKED = ?, ");
			buffer.append(" INVALID_LOGIN_COUNT = ? WHERE USER_ID = ?");
			query = session.createSQLQuery(buffer.toString());
			// Positional indexes 0 to 4 follow the order of the ? markers above, so reordering the
			// SQL text requires renumbering these calls.
			query.setString(0, updatePassword);
			query.setString(1, "RESET");
			query.setString(2, "N");
			query.setInteger(3, 0);
			query.setInteger(4, userId);
			// The row count is ignored. An unknown userId updates nothing and no error is raised.
			query.executeUpdate();
		} catch (final Exception exception) {
			throw new AppException("LoginDAO", "updateUserCredentials", exception.getMessage(), exception);
		}
	}

	/**
	 * Loads a user together with their profile and their organization's profile, and returns them
	 * under the keys USER_VO, USERPROFILE_VO and ORGANIZATION_PROFILE_VO. The inner joins mean a
	 * user with no profile row or no organization profile produces no rows, and the method then
	 * returns null, not an empty map.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> fetchUserDetails(final String username) throws AppException {
		Session session = null;
		SQLQuery sqlQuery = null;
		List<Map<String, Object>> resultList = null;
		UserVO userVO = null;
		UserProfileVO userProfileVO = null;
		HashMap<String, Object> userMap = null;
		StringBuffer stringBuffer = null;
		OrganizationProfileVO organizationProfileVO = null;
		try {
			stringBuffer = new StringBuffer();
			session = HibernateUtils.getMetaHibernateSession();
			stringBuffer.append(" select CU.guid as \"GUID\",CU.user_id as \"USER_ID\",cu.username as \"USERNAME\", ");
			stringBuffer.append(" CU.FIRST_NAME AS \"FIRST_NAME\", CU.LAST_NAME AS \"LAST_NAME\", ");
			stringBuffer.append(" CU.EMAIL_ID AS \"EMAIL_ID\", CU.TITLE AS \"TITLE\", ");
			stringBuffer.append(" CU.IS_ACTIVE AS \"IS_ACTIVE\", CU.PASSWORD_EXPIRED_DATE AS \"PASSWORD_EXPIRED_DATE\", ");
			stringBuffer.append(" CU.UPN AS \"UPN\",");
			stringBuffer.append(" CU.DISPLAY_NAME AS \"DISPLAY_NAME\", cu.password as \"PASSWORD\",CU.organization_id as \"ORGANIZATION_ID\", ");
			// ACTIVE_FLAG is computed in SQL. IS_ACTIVE 'Y' gives 'Yes', and any other value,
			// including null, gives 'No'.
			stringBuffer.append(" CASE WHEN CU.IS_ACTIVE='Y' ");
			stringBuffer.append(" THEN 'Yes' ELSE 'No' END AS \"ACTIVE_FLAG\", ");
			stringBuffer.append(" CU.PASSWORD_RESET_FLAG as \"PASSWORD_RESET_FLAG\", CU.IS_LOCKED as \"IS_LOCKED\", ");
			stringBuffer.append(" CU.INVALID_LOGIN_COUNT AS \"INVALID_LOGIN_COUNT\", ");
			stringBuffer.append(" CUP.USER_PROFILE_ID AS \"USER_PROFILE_ID\", CUP.APPLICATION_ID as \"APPLICATION_ID\", ");
			stringBuffer.append(" CUP.TIME_ZONE AS \"TIME_ZONE\", CUP.DISPLAY_NAME AS \"UP_DISPLAY_NAME\", CUP.LOCALE AS \"LOCALE\", ");
			stringBuffer.append(" CUP.DATE_FORMAT AS \"DATE_FORMAT\", CUP.PHOTO AS \"PHOTO\", ");
			stringBuffer.append(" CUP.CITY AS \"CITY\", CUP.STREET AS \"STREET\", CUP.STATE AS \"STATE\", CUP.ZIP_CODE AS \"ZIP_CODE\", ");
			stringBuffer.append(" CUP.COUNTRY AS \"COUNTRY\", CUP.MOBILE AS \"MOBILE\", CUP.WORK_PHONE AS \"WORK_PHONE\", ");
			stringBuffer.append(" CUP.EXTENSIOIN AS \"EXTENSIOIN\", CUP.MENU_VIEW_MODE AS \"MENU_VIEW_MODE\", ");
			stringBuffer.append(" COP.ORGANIZATION_PROFILE_ID AS \"ORGANIZATION_PROFILE_ID\", CORG.ORGANIZATION_NAME AS \"ORGANIZATION_NAME\", ");
			stringBuffer.append(" COP.DIVISION AS \"DIVISION\", COP.PHONE AS \"PHONE\", COP.FAX AS \"FAX\", ");
			stringBuffer.append(" COP.FISCAL_YEAR_STARTS_IN AS \"FISCAL_YEAR_STARTS_IN\", COP.STREET AS \"ORG_STREET\", ");
			stringBuffer.append(" COP.CITY AS \"ORG_CITY\", COP.STATE AS \"ORG_STATE\", COP.ZIP_CODE AS \"ORG_ZIP_CODE\", ");
			stringBuffer.append(" COP.COUNTRY AS \"ORG_COUNTRY\", COP.LOCALE AS \"ORG_LOCALE\", COP.TIME_ZONE AS \"ORG_TIME_ZONE\", ");
			stringBuffer.append(" COP.DATE_FORMAT AS \"ORG_DATE_FORMAT\", ");
			stringBuffer.append(" COP.PASSWORD_EXPIRY_DAYS AS \"PASSWORD_EXPIRY_DAYS\", COP.ENABLE_SSO AS \"ENABLE_SSO\", ");
			stringBuffer.append(" COP.SSO_CONTEXT AS \"SSO_CONTEXT\" ");
			stringBuffer.append(" FROM COR_USERS CU ");
			stringBuffer.append(" JOIN COR_USER_PROFILES CUP ON (CU.user_id = CUP.user_id) ");
			stringBuffer.append(" JOIN COR_ORGANIZATION_PROFILES COP ON (CU.ORGANIZATION_ID = COP.ORGANIZATION_ID) ");
			stringBuffer.append(" JOIN COR_ORGANIZATIONS CORG ON (CORG.ORGANIZATION_ID = COP.ORGANIZATION_ID) ");
			// Unlike fetchUser and fetch(String), this comparison is case-sensitive.
			stringBuffer.append(" where CU.username = ? ");
			sqlQuery = session.createSQLQuery(stringBuffer.toString());
			sqlQuery.setParameter(0, username);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			resultList = sqlQuery.list();
			if (resultList != null && !resultList.isEmpty()) {
				userMap = new HashMap<>();
				userVO = new UserVO();
				userProfileVO = new UserProfileVO();
				organizationProfileVO = new OrganizationProfileVO();
				// Several profile rows for one user produce several joined rows. The same three VO
				// objects are overwritten on each pass, so the last row's values stand.
				for (Map<String, Object> map : resultList) {
					userVO.setGUID((String) map.get("GUID"));
					userVO.setUserGUID((String) map.get("GUID"));
					// USER_ID, ORGANIZATION_ID, INVALID_LOGIN_COUNT, USER_PROFILE_ID and
					// ORGANIZATION_PROFILE_ID are read through toString without a null check. A
					// null in any of them throws NullPointerException, which is reported as an
					// AppException.
					userVO.setUserId(Integer.valueOf(map.get("USER_ID").toString()));
					userVO.setUserName((String) map.get("USERNAME"));
					userVO.setFirstName((String) map.get("FIRST_NAME"));
					userVO.setLastName((String) map.get("LAST_NAME"));
					userVO.setEmail((String) map.get("EMAIL_ID"));
					userVO.setTitle((String) map.get("TITLE"));
					userVO.setActive((String) map.get("IS_ACTIVE"));
					if(map.get("PASSWORD_EXPIRED_DATE") != null) {
						userVO.setPassword_expired_date(new AppDate(Long.valueOf(map.get("PASSWORD_EXPIRED_DATE").toString())));
					}
					userVO.setUserPrincipalName((String) map.get("UPN"));
					userVO.setDisplayName((String) map.get("DISPLAY_NAME"));
					userVO.setPassword((String) map.get("PASSWORD"));
					userVO.setOrganizationId(Integer.valueOf(map.get("ORGANIZATION_ID").toString()));
					// orgId is copied from organizationId so that both getters hold the same
					// value. The profile and organization VOs below read it back from here.
					userVO.setOrgId(userVO.getOrganizationId());
					userVO.setActiveFlag((String) map.get("ACTIVE_FLAG"));
					userVO.setPasswordResetFlag((String) map.get("PASSWORD_RESET_FLAG"));
					userVO.setIsLocked((String) map.get("IS_LOCKED"));
					userVO.setInvalidLoginCount(Integer.valueOf(map.get("INVALID_LOGIN_COUNT").toString()));
					if (map.get("APPLICATION_ID") != null) {
						userProfileVO.setApplicationId(Integer.valueOf(map.get("APPLICATION_ID").toString()));
					}
					userProfileVO.setUserProfileId(Integer.valueOf(map.get("USER_PROFILE_ID").toString()));
					userProfileVO.setUserName(userVO.getUserName());
					userProfileVO.setDisplayName((String) map.get("UP_DISPLAY_NAME"));
					// A fresh UUID is created on each pass, so only the one from the last row
					// remains on the profile.
					userProfileVO.setLoggedSessionGUID(StringUtils.generateUUID());
					userProfileVO.setOrgId(userVO.getOrganizationId());
					userProfileVO.setUserId(userVO.getUserId());
					userProfileVO.setUserGUID(userVO.getGUID());
					userProfileVO.setLoggedUserId(userVO.getUserId());
					userProfileVO.setTimeZoneId((String) map.get("TIME_ZONE"));
					userProfileVO.setDateFormat((String) map.get("DATE_FORMAT"));
					// LOCALE is null-checked like ORG_LOCALE below; the Locale constructor
					// throws on null, so a null column leaves the profile locale unset.
					if (map.get("LOCALE") != null) {
						userProfileVO.setUserProfileLocale(new Locale((String) map.get("LOCALE")));
					}
					if (map.get("PHOTO") != null) {
						userProfileVO.setPhoto(map.get("PHOTO").toString().getBytes());
					}
					userProfileVO.setCity((String) map.get("CITY"));
					userProfileVO.setStreet((String) map.get("STREET"));
					userProfileVO.setState((String) map.get("STATE"));
					userProfileVO.setZip((String) map.get("ZIP_CODE"));
					userProfileVO.setCountry((String) map.get("COUNTRY"));
					userProfileVO.setMobile((String) map.get("MOBILE"));
					userProfileVO.setWorkPhone((String) map.get("WORK_PHONE"));
					userProfileVO.setExtension((String) map.get("EXTENSIOIN"));
					userProfileVO.setMenuViewMode((String) map.get("MENU_VIEW_MODE"));
					organizationProfileVO.setOrganizationProfileId(Integer.valueOf(map.get("ORGANIZATION_PROFILE_ID").toString()));
					organizationProfileVO.setOrganizationId(userVO.getOrgId());
					organizationProfileVO.setOrganizationName((String) map.get("ORGANIZATION_NAME"));
					organizationProfileVO.setDivision((String) map.get("DIVISION"));
					organizationProfileVO.setPhone((String) map.get("PHONE"));
					organizationProfileVO.setFax((String) map.get("FAX"));
					organizationProfileVO.setFiscalYearStartsIn((String) map.get("FISCAL_YEAR_STARTS_IN"));
					organizationProfileVO.setStreet((String) map.get("ORG_STREET"));
					organizationProfileVO.setCity((String) map.get("ORG_CITY"));
					organizationProfileVO.setState((String) map.get("ORG_STATE"));
					organizationProfileVO.setZipCode((String) map.get("ORG_ZIP_CODE"));
					organizationProfileVO.setCountry((String) map.get("ORG_COUNTRY"));
					if (map.get("ORG_LOCALE") != null) {
						organizationProfileVO.setUserLocale(new Locale((String) map.get("ORG_LOCALE")));
					}
					organizationProfileVO.setTimeZoneId((String) map.get("ORG_TIME_ZONE"));
					organizationProfileVO.setDateformat((String) map.get("ORG_DATE_FORMAT"));
					if (map.get("PASSWORD_EXPIRY_DAYS") != null) {
						organizationProfileVO.setPasswordExpiryDays(Integer.valueOf(map.get("PASSWORD_EXPIRY_DAYS").toString()));
					}
					organizationProfileVO.setEnableSSO((String) map.get("ENABLE_SSO"));
					organizationProfileVO.setSsoContext((String) map.get("SSO_CONTEXT"));
					// The map is filled inside the loop, but the same objects are put under the
					// same keys each time, so it always ends with three entries.
					userMap.put("USER_VO", userVO);
					userMap.put("USERPROFILE_VO", userProfileVO);
					userMap.put("ORGANIZATION_PROFILE_VO", organizationProfileVO);
				}
			} 
		} catch (final Exception exception) {
			// The label passed here is "fetchUserVO", which is the name that appears in the
			// AppException.
			throw new AppException(getClass().getName(), "fetchUserVO", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// clear detaches every entity the session loaded before close, so nothing loaded
				// here stays tracked by that session.
				session.clear();
				session.close();
			}
		}
		return userMap;
	}

}
