/*
 * Keeps the BI_BUSINESS_REPORTS folder tree, where each row files a view ('view'), a dashboard
 * ('DSB') or a folder ('folder') under a PARENT_ID, and answers the lookups used when placing
 * items into folders. Each public method opens its own Hibernate session or JDBC connection for
 * the organisation taken from the ProfileVO or orgId, does one unit of work and closes it in
 * finally, so no connection or transaction state carries between calls. Listing methods build
 * native SQL, hand view or dashboard queries to RecordSharingUtil with the logged-in user and
 * organisation, run the query it returns and give back rows as alias-keyed maps. Caller-supplied
 * id lists pass through toIdList, and quoted name lists through QUOTED_NAME_LIST, before being
 * spliced into SQL text. A caught SQLException is rethrown as AppException tagged with the class
 * and method name.
 */
package com.evravan.core.dao;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.StringUtils;
import com.evravan.core.entity.BusinessReportEO;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * Holds no instance state besides the static pattern, so one instance can serve any number of
 * callers and organisations.
 */
public final class BusinessReportDAO {
	/**
	 * Accepts only one or more single-quoted literals separated by commas with optional
	 * whitespace, where a quote inside a literal must be doubled. For example 'Sales', 'Q1''s'
	 * matches, while 'a',b or 'a' x 'b' does not, because only commas and whitespace may sit
	 * between literals. Used by doesFolderNotAssignedAlready before the list is placed inside IN (
	 * ... ).
	 */
	private static final Pattern QUOTED_NAME_LIST = Pattern
			.compile("\\s*'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*\\s*");

	/**
	 * Rebuilds a comma-separated id list so that only parsed long values reach the SQL text.
	 * Example: " 12, 7 ,,03" splits to " 12", " 7 ", "", "03", trims, drops the empty piece,
	 * parses to 12, 7, 3 and joins to "12,7,3". Any piece that is not a long, such as "7a", ends
	 * the call with a SQLException, which the calling methods turn into AppException.
	 */
	private static String toIdList(String ids) throws SQLException {
		// A null list is passed through as null rather than treated as empty.
		if (ids == null) {
			return null;
		}
		try {
			return Stream.of(ids.split(",")).map(String::trim).filter(id -> !id.isEmpty()).map(Long::parseLong)
					.map(String::valueOf).collect(Collectors.joining(","));
		} catch (NumberFormatException exception) {
			// Wrapping as SQLException lets each caller's existing SQLException handler report the
			// bad list without a separate catch.
			throw new SQLException("Invalid id list", exception);
		}
	}

	/**
	 * Inserts or updates the folder entity in one transaction and returns the instance produced by
	 * merge, not the argument. Callers must use the returned object, since the one they passed is
	 * not the one Hibernate attached.
	 */
	public BusinessReportEO saveFolder(BusinessReportEO businessReportEO, ProfileVO profileVO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			transaction = session.beginTransaction();
			// merge copies the state onto a session-managed instance, creating the row when the
			// entity has no matching id yet.
			businessReportEO = (BusinessReportEO) session.merge(businessReportEO);
			transaction.commit();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "saveFolder", exception.getMessage(), exception);
		} finally {
			// Reaching here without a commit means the try block failed, so the open transaction
			// is rolled back before the session is closed.
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}
		return businessReportEO;
	}

	/**
	 * Loads one BusinessReportEO by id in a short-lived session; the entity is returned after its
	 * session has closed.
	 */
	public BusinessReportEO fetch(int businessReportId, int orgId) throws AppException {
		Session session = null;
		BusinessReportEO businessReportEO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			// DISTINCT_ROOT_ENTITY collapses duplicate root rows that joined associations could
			// produce, so uniqueResult sees at most one entity per id.
			Criteria criteria = session.createCriteria(BusinessReportEO.class)
					.add(Restrictions.eq("businessReportId", businessReportId))
					.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			// uniqueResult yields null when no row has this id, so callers receive null rather
			// than an exception.
			businessReportEO = (BusinessReportEO) criteria.uniqueResult();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return businessReportEO;
	}

	/**
	 * Method Description: This method will fetch all views upon parent id
	 *
	 * @param parentId
	 * @return List<Map<String, Object>> - Returns List of Views present in the given parent
	 *         Folder (or) Home Folder
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchAll(int parentId, ProfileVO profileVO) throws AppException {
		Session session = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = null;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			// Step 1 collects only the view rows of this folder; Step 2 joins the sharing-aware
			// result of that back onto every row of the folder.
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			/** Step 1. Prepare Query to Fetch View Sharing informations. */
			fetchQuery.append(" SELECT V.VIEW_ID ,V.CHART_TYPE,V.DISPLAY_NAME,V.IS_DEPLOYED,V.DEPLOY_AT_STARTUP ");
			fetchQuery.append(" FROM ");
			fetchQuery.append(" BI_VIEWS V,BI_BUSINESS_REPORTS BR ");
			fetchQuery.append(" WHERE ");
			fetchQuery.append(" V.VIEW_ID = BR.REFERENCE_ID ");
			fetchQuery.append(" AND ");
			fetchQuery.append(" BR.TYPE = 'view' ");
			fetchQuery.append(" AND ");
			fetchQuery.append(" BR.PARENT_ID = ");
			// parentId is an int, so concatenating it places only digits, or a leading minus, in
			// the SQL.
			fetchQuery.append(parentId);
			fetchQuery.append("  AND BR.TYPE='view' ");
			// The returned string becomes the derived table VI below, so it must still expose
			// VIEW_ID, DISPLAY_NAME and the other columns the outer select reads from VI.
			String sharingQuery = RecordSharingUtil.mergeSharingQueryWithPrivatePrivilege(fetchQuery.toString(),
					"BI_VIEWS", "V", profileVO.getLoggedUserId(), profileVO.getOrgId());
			/** Step 2. Prepare the main Query to Fetch all views inside given folder. */
			fetchQuery = new StringBuffer();
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" BR.BUSINESS_REPORT_ID AS \"BUSINESS_REPORT_ID\", ");
			fetchQuery.append(" BR.TYPE AS \"TYPE\", ");
			fetchQuery.append(" BR.NAME AS \"NAME\", ");
			fetchQuery.append(" BR.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			fetchQuery.append(" BR.REFERENCE_ID AS \"REFERENCE_ID\", ");
			fetchQuery.append(" BR.VIEW_GUID AS \"viewGUID\", ");
			fetchQuery.append(" BR.PARENT_ID AS \"PARENT_ID\", ");
			fetchQuery.append(" BR.CREATED_ON AS \"CREATED_ON\", ");
			fetchQuery.append(" VI.CHART_TYPE AS \"viewChartType\", ");
			fetchQuery.append(" VI.DISPLAY_NAME  AS \"viewDisplayName\", ");
			fetchQuery.append(" VI.IS_DEPLOYED  AS \"isDeployed\", ");
			fetchQuery.append(" VI.DEPLOY_AT_STARTUP  AS \"deployAtStartup\", ");
			// These privilege, owner and record columns are read from VI, so they come only from
			// what the sharing query adds to the Step 1 select.
			fetchQuery.append(" VI.\"POBJ_S_CAN_CREATE\" as \"POBJ_S_CAN_CREATE\", ");
			fetchQuery.append(" VI.\"POBJ_S_CAN_READ\" as \"POBJ_S_CAN_READ\", ");
			fetchQuery.append(" VI.\"POBJ_S_CAN_UPDATE\" as \"POBJ_S_CAN_UPDATE\", ");
			fetchQuery.append(" VI.\"POBJ_S_CAN_SHARE\" as \"POBJ_S_CAN_SHARE\", ");
			fetchQuery.append(" VI.\"POBJ_S_CAN_DELETE\" as \"POBJ_S_CAN_DELETE\", ");
			fetchQuery.append(" VI.\"OBJLP_PRIVATE_PRIVILEGE\" as \"OBJLP_PRIVATE_PRIVILEGE\", ");
			fetchQuery.append(" VI.\"RECLP_PRIVATE_PRIVILEGE\" as \"RECLP_PRIVATE_PRIVILEGE\", ");
			fetchQuery.append(" VI.\"OWNER_NAME\" as \"OWNER_NAME\", ");
			fetchQuery.append(" VI.\"OWNED_BY\" as \"OWNED_BY\", ");
			fetchQuery.append(" VI.\"RECORD_GUID\" as \"RECORD_GUID\", ");
			fetchQuery.append(" VI.\"IMPORT\", ");
			fetchQuery.append(" VI.\"Execute\", ");
			fetchQuery.append(" VI.\"EXPORT\" ");
			fetchQuery.append(" FROM  ");
			fetchQuery.append("  BI_BUSINESS_REPORTS BR  ");
			// LEFT JOIN keeps folder and dashboard rows of this parent, which have no VI match,
			// with null view and privilege columns; a view filtered out by the sharing query also
			// stays with nulls.
			fetchQuery.append(" LEFT JOIN ( ");
			fetchQuery.append(sharingQuery);
			fetchQuery.append(") VI ON VI.VIEW_ID = BR.REFERENCE_ID AND BR.TYPE ='view' ");
			fetchQuery.append(" WHERE BR.PARENT_ID = ");
			fetchQuery.append(parentId);
			// Sorting on TYPE first groups rows by type string, then by the row's own display name
			// and finally by the view's display name.
			fetchQuery.append(" ORDER BY BR.TYPE,BR.DISPLAY_NAME,VI.DISPLAY_NAME ");
			SQLQuery sqlQuery = session.createSQLQuery(fetchQuery.toString());
			// Each row becomes a map keyed by the quoted aliases above, so callers must use that
			// exact casing, e.g. "viewGUID" and "TYPE".
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			biViewEOListWithPrivilege = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return biViewEOListWithPrivilege;
	}

	/**
	 * Method Description: This method will save all selected views upon parent id
	 *
	 * @param viewDetailsArr
	 * @param dashboardDetailsArr
	 * @param profileVO
	 * @param parentId
	 * @throws AppException
	 */
	public void saveViews(JsonArray viewDetailsArr, JsonArray dashboardDetailsArr, String dashboardDetails,
			int parentId, ProfileVO profileVO) throws AppException {
		Connection connection = null;
		Statement statement = null;
		JsonElement viewJsonEle = null;
		JsonElement dashboardJsonEle = null;
		JsonObject viewObj = null;
		JsonObject dashboardObj = null;
		long milliseconds;
		try {
			// All inserts go through one plain Statement on a JDBC connection, not through
			// Hibernate, so the sequence expression is spelled per database.
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			String query = null;
			statement = connection.createStatement();
			String sequence;
			// Oracle reads a sequence as NAME.NEXTVAL; other databases here use the
			// NEXTVAL('NAME') function form. The expression is evaluated by the database for each
			// inserted row.
			if ("ORACLE".equals(DatabaseUtilities.getDBType())) {
				sequence = "BUSINESS_REPORT_ID_SEQ.NEXTVAL";
			} else {
				sequence = "NEXTVAL('BUSINESS_REPORT_ID_SEQ')";
			}
			for (Iterator<JsonElement> viewIterator = viewDetailsArr.iterator(); viewIterator.hasNext();) {
				viewJsonEle = viewIterator.next();
				viewObj = viewJsonEle.getAsJsonObject();
				// One timestamp per row is written to both CREATED_ON and LAST_MODIFIED_ON, so a
				// new row starts with equal values.
				milliseconds = System.currentTimeMillis();
				// A view row stores a fresh GUID, the sequence id, TYPE 'view', the numeric viewId
				// as REFERENCE_ID, and the view's guid in VIEW_GUID. getAsInt fails on a missing
				// or non-numeric viewId before anything runs.
				query = new StringBuilder(
						"INSERT INTO BI_BUSINESS_REPORTS (GUID,BUSINESS_REPORT_ID,TYPE,REFERENCE_ID,PARENT_ID,CREATED_BY,CREATED_ON,LAST_MODIFIED_BY,LAST_MODIFIED_ON,VIEW_GUID)  VALUES('")
								.append(StringUtils.generateUUID()).append("',").append(sequence).append(",")
								.append("'view',").append(viewObj.get("viewId").getAsInt()).append(",")
								.append(parentId).append(",").append(profileVO.getLoggedUserId()).append(",")
								.append(milliseconds).append(",").append(profileVO.getLoggedUserId()).append(",")
								.append(milliseconds).append(",'")
								// escape quotes so the guid stays inside its SQL literal
								.append(viewObj.get("guid").getAsString().replace("'", "''"))
								.append("')")
								.toString();
				statement.addBatch(query);
			}

			for (Iterator<JsonElement> dashboardIterator = dashboardDetailsArr.iterator(); dashboardIterator
					.hasNext();) {
				dashboardJsonEle = dashboardIterator.next();
				dashboardObj = dashboardJsonEle.getAsJsonObject();
				milliseconds = System.currentTimeMillis();
				// Dashboard rows use TYPE 'DSB' with dashboardId as REFERENCE_ID and leave
				// VIEW_GUID out of the column list.
				query = new StringBuilder(
						"INSERT INTO BI_BUSINESS_REPORTS (GUID,BUSINESS_REPORT_ID,TYPE,REFERENCE_ID,PARENT_ID,CREATED_BY,CREATED_ON,LAST_MODIFIED_BY,LAST_MODIFIED_ON)  VALUES('")
								.append(StringUtils.generateUUID()).append("',").append(sequence).append(",")
								.append("'DSB',").append(dashboardObj.get("dashboardId").getAsInt()).append(",")
								.append(parentId).append(",").append(profileVO.getLoggedUserId()).append(",")
								.append(milliseconds).append(",").append(profileVO.getLoggedUserId()).append(",")
								.append(milliseconds).append(")")
								.toString();
				statement.addBatch(query);
			}
			// Nothing reaches the database until this single batch call, so views and dashboards
			// go in one round trip; an error in building any row means no row is sent.
			statement.executeBatch();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "saveViews", exception.getMessage(), exception);
		} finally {
			try {
				// A close failure is also raised as AppException; if the try block already threw,
				// this new exception replaces the earlier one.
				DatabaseUtilities.close(connection, statement, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "saveViews", exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Removes the given report rows as entities. Ids must be a comma-separated list of ints
	 * without spaces, as fetch(String, int) requires. A normal return is always true, even when no
	 * id matched; failures surface as exceptions instead of false.
	 */
	public boolean delete(String businessReportIds, ProfileVO profileVO) throws AppException {
		Session session = null;
		Transaction transaction = null;
		boolean isDeleted = false;
		List<BusinessReportEO> businessReportEOList = null;
		try {
			// The entities are loaded in fetch's own session, which is closed before this one
			// opens, and are then deleted through this session's transaction.
			businessReportEOList = fetch(businessReportIds, profileVO.getOrgId());
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			transaction = session.beginTransaction();
			if (businessReportEOList != null) {
				for (BusinessReportEO businessReportEO : businessReportEOList) {
					session.delete(businessReportEO);
				}
			}
			transaction.commit();
			isDeleted = true;
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "delete", exception.getMessage(), exception);
		} finally {
			if (transaction != null && !transaction.wasCommitted()) {
				transaction.rollback();
			}
			if (session != null) {
				session.close();
			}
		}
		return isDeleted;
	}

	/**
	 * Method Description: This method will fetch all UnAssigned views
	 *
	 * @param assignedViewIds
	 * @param profileVO
	 * @return List<Map<String, Object>> - Returns List of All UnAssigned Views
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchAllUnAssignedViews(String assignedViewIds, ProfileVO profileVO)
			throws AppException {
		Session session = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = null;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" v.VIEW_ID AS \"viewId\", ");
			fetchQuery.append(" v.VIEW_TITLE AS \"viewTitle\", ");
			fetchQuery.append(" v.DISPLAY_NAME AS \"displayName\", ");
			fetchQuery.append(" v.CHART_TYPE AS \"chartType\", ");
			fetchQuery.append(" v.GUID AS \"viewGUID\" ");
			fetchQuery.append(" FROM BI_VIEWS v  ");
			// A null or blank list means no exclusion, so every view is a candidate; otherwise
			// toIdList normalises the ids, e.g. "4, 9" becomes NOT IN ( 4,9 ).
			if (assignedViewIds != null && assignedViewIds.trim().length() > 0) {
				fetchQuery.append(new StringBuilder(" WHERE v.VIEW_ID NOT IN ( ").append(toIdList(assignedViewIds))
						.append(" ) ").toString());
			}
			// RecordSharingUtil receives the table name and the alias v used in this query, so the
			// alias must stay v for them to match.
			String sharingQuery = RecordSharingUtil.mergeSharingQuery(fetchQuery.toString(), "BI_VIEWS", "v",
					profileVO.getLoggedUserId(), profileVO.getOrgId());
			// ORDER BY is appended after the merge so it ends up as the last clause of the final
			// statement.
			sharingQuery = new StringBuilder(String.valueOf(sharingQuery)).append(" ORDER BY v.DISPLAY_NAME ASC ")
					.toString();
			SQLQuery sqlQuery = session.createSQLQuery(sharingQuery);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			biViewEOListWithPrivilege = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchAllUnAssignedViews", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return biViewEOListWithPrivilege;
	}

	/**
	 * Method Description: This method will fetch all details of the Folders
	 *
	 * @param parentId
	 * @param profileVO
	 * @return List<?> - Returns List of all Folders in the given
	 *         parent directory (or) Home Directory
	 * @throws AppException
	 */
	public List<?> fetchAllFolderDetails(int parentId, ProfileVO profileVO) throws AppException {
		// Lists the direct child folders of parentId with display name, id and parent id; unlike
		// the view and dashboard lists, no sharing query is applied.
		Session session = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = null;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" DISPLAY_NAME AS \"displayName\", ");
			fetchQuery.append(" BUSINESS_REPORT_ID AS \"businessReportId\", ");
			fetchQuery.append(" PARENT_ID AS \"parentId\"");
			fetchQuery.append(" FROM  ");
			fetchQuery.append(" BI_BUSINESS_REPORTS ");
			fetchQuery.append(" WHERE TYPE = ? AND PARENT_ID = ? ");
			fetchQuery.append(" ORDER BY DISPLAY_NAME ");
			SQLQuery sqlQuery = session.createSQLQuery(fetchQuery.toString());
			// Hibernate's positional parameters here count from 0, so index 0 binds TYPE and index
			// 1 binds PARENT_ID.
			sqlQuery.setString(0, "folder");
			sqlQuery.setInteger(1, parentId);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			biViewEOListWithPrivilege = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchAllFolderDetails", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return biViewEOListWithPrivilege;
	}

	/**
	 * Method Description: This method will MOVE ALL Views/Folders to New Directory
	 *
	 * @param businessReportIds
	 * @param directoryId
	 * @param profileVO
	 * @return boolean
	 * @throws AppException
	 */
	public boolean moveToDirectory(String businessReportIds, int directoryId, ProfileVO profileVO) throws AppException {
		// Moves every listed row, views, dashboards or folders alike, under directoryId with one
		// UPDATE. Example: ids "5, 8" and directory 3 run SET PARENT_ID = 3 WHERE
		// BUSINESS_REPORT_ID IN ( 5,8).
		Connection connection = null;
		Statement statement = null;
		boolean isUpdated = false;
		String query = null;
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			statement = connection.createStatement();
			query = new StringBuilder("UPDATE BI_BUSINESS_REPORTS SET PARENT_ID = ").append(directoryId)
					.append(" WHERE BUSINESS_REPORT_ID IN ( ").append(toIdList(businessReportIds)).append(")").toString();
			// true when at least one row changed; ids that match nothing give false without an
			// error.
			if (statement.executeUpdate(query) > 0) {
				isUpdated = true;
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "moveToDirectory", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "moveToDirectory", exception.getMessage(), exception);
			}
		}
		return isUpdated;
	}

	/** Method Description: This method will fetch the names of views already assigned to the directory
	 * @param viewIds
	 * @param directoryId
	 * return String - comma separated view names */	
	public String doesViewNotAssignedAlready(String viewIds, JsonObject viewDetailsObject, int directoryId, ProfileVO profileVO)
			throws AppException {
		// Reports which of the given view ids already have a 'view' row directly under
		// directoryId, as names taken from viewDetailsObject. That object is keyed by the view id
		// as a string, and must hold a key for every id found, or getAsString fails on the missing
		// entry. An empty string means none are assigned.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		StringBuffer fetchQuery = new StringBuffer();
		String viewNames = "";
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" REFERENCE_ID AS \"REFERENCE_ID\" ");
			fetchQuery.append(" FROM BI_BUSINESS_REPORTS WHERE  PARENT_ID = ? AND TYPE = 'view'");
			fetchQuery.append(" AND REFERENCE_ID IN ( ");
			fetchQuery.append(toIdList(viewIds));
			fetchQuery.append(" )");			
			statement = connection.prepareStatement(fetchQuery.toString());
			statement.setInt(1, directoryId);
			result = statement.executeQuery();
			while (result.next()) {
				// Each hit adds a comma and then the name, so the result starts with a comma.
				// Example: ids "3,8" with both found and names Sales and Costs give
				// ",Sales,Costs", in the order the database returns them.
				viewNames = new StringBuilder(viewNames).append(",")
						.append(viewDetailsObject.get(result.getString("REFERENCE_ID")).getAsString()).toString();
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "doesViewNotAssignedAlready", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, result);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "doesViewNotAssignedAlready", exception.getMessage(),
						exception);
			}
		}
		return viewNames;
	}

	/**
	 * Method Description: This method will fetch the names of folders already assigned to the directory
	 *
	 * @param folderName
	 * @param directoryId
	 * @return String - comma separated folder names
	 */
	public String doesFolderNotAssignedAlready(String folderName, int directoryId, ProfileVO profileVO)
			throws AppException {
		// Returns the names among folderName that already exist directly under directoryId, each
		// preceded by a comma, or an empty string when none do. folderName must be SQL-quoted text
		// such as 'A','B'; NAME is matched for rows of any TYPE.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		StringBuffer fetchQuery = new StringBuffer();
		String folderNames = "";
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" NAME AS \"NAME\" ");
			fetchQuery.append(" FROM BI_BUSINESS_REPORTS WHERE  PARENT_ID = ?");
			fetchQuery.append(" AND  NAME IN ( ");
			// The list goes into the SQL text rather than a bound parameter, so it is checked
			// against QUOTED_NAME_LIST first; a mismatch aborts before the statement is prepared.
			if (folderName != null && !QUOTED_NAME_LIST.matcher(folderName).matches()) {
				throw new SQLException("Invalid name list");
			}
			fetchQuery.append(folderName);
			fetchQuery.append(" )");
			statement = connection.prepareStatement(fetchQuery.toString());
			statement.setInt(1, directoryId);
			result = statement.executeQuery();
			while (result.next()) {
				// Names come back exactly as stored, so a caller comparing them with its input
				// must allow for the leading comma.
				folderNames = new StringBuilder(folderNames).append(",").append(result.getString("NAME")).toString();
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "doesFolderNotAssignedAlready", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, result);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "doesFolderNotAssignedAlready",
						exception.getMessage(), exception);
			}
		}
		return folderNames;
	}

	/**
	 * Method Description: This method will check Folder Name Availability
	 *
	 * @param parentId
	 * @param profileVO
	 * @return int - businessReportId
	 */
	public int doesFolderNameAlreadyExists(int parentId, String folderName, ProfileVO profileVO) throws AppException {
		// Checks, ignoring case, whether any row directly under parentId already uses folderName
		// as NAME, of any TYPE. Returns the first matching BUSINESS_REPORT_ID, or 0 when there is
		// none; folderName must not be null.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		StringBuffer fetchQuery = new StringBuffer();
		int businessReportId = 0;
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" BUSINESS_REPORT_ID AS \"BUSINESS_REPORT_ID\"");
			fetchQuery.append(" FROM BI_BUSINESS_REPORTS WHERE  PARENT_ID = ?");
			// Lowering both the column and the bound value makes "Reports" and "REPORTS" count as
			// the same name.
			fetchQuery.append(" AND LOWER(NAME) = ? ");
			statement = connection.prepareStatement(fetchQuery.toString());
			statement.setInt(1, parentId);
			statement.setString(2, folderName.toLowerCase());
			result = statement.executeQuery();
			// Only the first row is read; which row comes first among several matches is left to
			// the database.
			if (result.next()) {
				businessReportId = result.getInt("BUSINESS_REPORT_ID");
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "doesFolderNameAlreadyExists", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, result);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "doesFolderNameAlreadyExists",
						exception.getMessage(), exception);
			}
		}
		return businessReportId;
	}

	/**
	 * Method Description: This method will update Folder details
	 *
	 * @param businessReportId
	 * @param profileVO
	 * @return boolean
	 */
	public boolean updateFolderDetails(int businessReportId, String folderName, String folderDisplayName,
			ProfileVO profileVO) throws AppException {
		// Renames one row by id, setting NAME and DISPLAY_NAME together; it does not check for
		// name clashes, which is the lookup doesFolderNameAlreadyExists performs. Returns false
		// when no row has that id.
		Connection connection = null;
		PreparedStatement statement = null;
		boolean isUpdated = false;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			fetchQuery.append(" UPDATE ");
			fetchQuery.append(" BI_BUSINESS_REPORTS ");
			fetchQuery.append(" SET ");
			fetchQuery.append(" NAME = ? ");
			fetchQuery.append(" ,DISPLAY_NAME = ? WHERE  BUSINESS_REPORT_ID = ?");
			statement = connection.prepareStatement(fetchQuery.toString());
			statement.setString(1, folderName);
			statement.setString(2, folderDisplayName);
			statement.setInt(3, businessReportId);
			if (statement.executeUpdate() > 0) {
				isUpdated = true;
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "updateFolderDetails", exception.getMessage(), exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, null);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "updateFolderDetails", exception.getMessage(),
						exception);
			}
		}
		return isUpdated;
	}

	/**
	 * Loads every BusinessReportEO whose id is in the list with one IN restriction. Each piece
	 * goes straight to Integer.parseInt without trimming, so "4,9" works while "4, 9" or a
	 * trailing comma throws NumberFormatException, which is not wrapped in AppException.
	 */
	public List<BusinessReportEO> fetch(String businessReportIds, int orgId) throws AppException {
		Session session = null;
		List<BusinessReportEO> businessReportEOList = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			Criteria criteria = session.createCriteria(BusinessReportEO.class).add(Restrictions.in("businessReportId",
					Stream.of(businessReportIds.split(",")).map(Integer::parseInt).collect(Collectors.toList())));
			businessReportEOList = criteria.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return businessReportEOList;
	}

	/**
	 * Method Description: This method will fetch all unassigned dashboards
	 *
	 * @param assignedDashboardIds
	 * @param profileVO
	 * @return List<Map<String, Object>> - Returns List of All UnAssigned Dashboards
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchAllUnAssignedDashboards(String assignedDashboardIds, ProfileVO profileVO)
			throws AppException {
		// Dashboard counterpart of fetchAllUnAssignedViews: every dashboard not in
		// assignedDashboardIds, passed through the sharing query for alias DSB and sorted by
		// display name. The GUID is returned under the key viewGUID.
		Session session = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = null;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" DSB.DASHBOARD_ID AS \"dashboardId\", ");
			fetchQuery.append(" DSB.DISPLAY_NAME AS \"displayName\", ");
			fetchQuery.append(" DSB.GUID AS \"viewGUID\" ");
			fetchQuery.append(" FROM BI_DASHBOARDS DSB  ");
			if (assignedDashboardIds != null && assignedDashboardIds.trim().length() > 0) {
				fetchQuery.append(new StringBuilder(" WHERE DSB.DASHBOARD_ID NOT IN ( ").append(toIdList(assignedDashboardIds))
						.append(" ) ").toString());
			}
			String sharingQuery = RecordSharingUtil.mergeSharingQuery(fetchQuery.toString(), "BI_DASHBOARDS", "DSB",
					profileVO.getLoggedUserId(), profileVO.getOrgId());
			sharingQuery = new StringBuilder(String.valueOf(sharingQuery)).append(" ORDER BY DSB.DISPLAY_NAME ASC ")
					.toString();
			SQLQuery sqlQuery = session.createSQLQuery(sharingQuery);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			biViewEOListWithPrivilege = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchAllUnAssignedDashboards", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return biViewEOListWithPrivilege;
	}

	/**
	 * Method Description: This method will fetch all dashboards upon parent id
	 *
	 * @param parentId
	 * @param profileVO
	 * @return List<Map<String, Object>> - Returns List of Dashboards present in the given parent
	 *         Folder (or) Home Folder
	 * @throws AppException
	 */
	public List<Map<String, Object>> fetchAllDashboards(int parentId, ProfileVO profileVO) throws AppException {
		// Lists the dashboards filed directly under parentId with their report-row details,
		// deployment flags and an assignedViews count. Callers must read the keys exactly as
		// aliased here, including dashboarDeployed and dashboarDeployStartUp.
		Session session = null;
		List<Map<String, Object>> biViewEOListWithPrivilege = null;
		StringBuffer fetchQuery = new StringBuffer();
		try {
			session = HibernateUtils.getHibernateSession(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" BR.BUSINESS_REPORT_ID AS \"BUSINESS_REPORT_ID\", ");
			fetchQuery.append(" BR.TYPE AS \"TYPE\", ");
			fetchQuery.append(" BR.NAME AS \"NAME\", ");
			fetchQuery.append(" BR.DISPLAY_NAME AS \"DISPLAY_NAME\", ");
			fetchQuery.append(" BR.REFERENCE_ID AS \"REFERENCE_ID\", ");
			fetchQuery.append(" BR.PARENT_ID AS \"PARENT_ID\", ");
			fetchQuery.append(" BR.CREATED_ON AS \"CREATED_ON\", ");
			fetchQuery.append(" DSB.DISPLAY_NAME  AS \"dashboardDisplayName\", ");
			fetchQuery.append(" DSB.IS_DEPLOYED AS \"dashboarDeployed\", ");
			fetchQuery.append(" DSB.DEPLOY_AT_STARTUP AS \"dashboarDeployStartUp\", ");
			fetchQuery.append(" COUNT(VDA.DASHBOARD_ID_S) AS \"assignedViews\" ");
			fetchQuery.append(" FROM ");
			fetchQuery.append(" BI_DASHBOARDS DSB,BI_BUSINESS_REPORTS BR,BI_VIEW_DASHBOARD_A VDA ");
			fetchQuery.append(" WHERE ");
			fetchQuery.append(" DSB.DASHBOARD_ID = BR.REFERENCE_ID ");
			fetchQuery.append(" AND  ");
			// This inner join keeps only dashboards that have at least one row in
			// BI_VIEW_DASHBOARD_A; a dashboard with none does not appear in the list.
			fetchQuery.append(" BR.REFERENCE_ID = VDA.DASHBOARD_ID_S ");
			fetchQuery.append(" AND  ");
			fetchQuery.append(" BR.TYPE = 'DSB' ");
			fetchQuery.append(" AND  ");
			fetchQuery.append(" BR.PARENT_ID = ");
			fetchQuery.append(parentId);
			String dashboardSharingQuery = RecordSharingUtil.mergeSharingQueryWithPrivatePrivilege(fetchQuery.toString(),
					"BI_DASHBOARDS", "DSB", profileVO.getLoggedUserId(), profileVO.getOrgId());
			// Removes the exact text "COUNT(VDA.DASHBOARD_ID_S) ," wherever the merged query
			// contains it; the match needs that spacing precisely, and other spellings are left as
			// they are.
			dashboardSharingQuery = dashboardSharingQuery
					.replace("COUNT(VDA.DASHBOARD_ID_S) ,", " ");
			dashboardSharingQuery = new StringBuilder(dashboardSharingQuery).append(" ORDER BY DSB.DISPLAY_NAME ")
					.toString();
			SQLQuery sqlQuery = session.createSQLQuery(dashboardSharingQuery);
			sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			biViewEOListWithPrivilege = sqlQuery.list();
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "fetchAllDashboards", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return biViewEOListWithPrivilege;
	}

	/**
	 * Method Description: This method will fetch the names of dashboards already assigned to the directory
	 *
	 * @param dashboardIds
	 * @param directoryId
	 * @return String - comma separated dashboard names
	 */
	public String doesDashboardNotAssignedAlready(String dashboardIds, JsonObject dashboardDetailsObject, int directoryId, ProfileVO profileVO)
			throws AppException {
		// Dashboard counterpart of doesViewNotAssignedAlready: finds which dashboard ids already
		// have a 'DSB' row under directoryId and returns their names from dashboardDetailsObject,
		// keyed by id string. Every id found must be a key there, or getAsString fails.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		StringBuffer fetchQuery = new StringBuffer();
		String dashboardNames = "";
		try {
			connection = DatabaseUtilities.getDBConnection(profileVO.getOrgId());
			fetchQuery.append(" SELECT ");
			fetchQuery.append(" REFERENCE_ID AS \"REFERENCE_ID\" ");
			fetchQuery.append(" FROM BI_BUSINESS_REPORTS WHERE  PARENT_ID = ? AND TYPE = 'DSB'");
			fetchQuery.append(" AND REFERENCE_ID IN ( ");
			fetchQuery.append(toIdList(dashboardIds));
			fetchQuery.append(" )");			
			statement = connection.prepareStatement(fetchQuery.toString());
			statement.setInt(1, directoryId);
			result = statement.executeQuery();
			while (result.next()) {
				// Each name is preceded by a comma, e.g. ",Ops" for one hit; no hits leave the
				// empty string.
				dashboardNames = new StringBuilder(dashboardNames).append(",")
						.append(dashboardDetailsObject.get(result.getString("REFERENCE_ID")).getAsString()).toString();
			}
		} catch (SQLException exception) {
			throw new AppException(this.getClass().getName(), "doesDashboardNotAssignedAlready", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, statement, result);
			} catch (SQLException exception) {
				throw new AppException(this.getClass().getName(), "doesDashboardNotAssignedAlready",
						exception.getMessage(), exception);
			}
		}
		return dashboardNames;
	}

}
