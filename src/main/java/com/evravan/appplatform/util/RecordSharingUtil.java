/*
 * Builds SQL that adds record sharing and responsibility-based object privileges to a caller's
 * SELECT, and reads and writes the related privilege data. mergeSharingQuery looks up the object's
 * primary and sharing table names through PfmObjectBusiness. It then builds sharing fragments with
 * getSharingQueryParts, splits the caller's query with parseQuery, and splices both into one
 * statement. The private-privilege variant also adds one 0/1 column per private privilege, in
 * Oracle or PostgreSQL syntax. Private privileges are packed into one decimal number with two
 * digits per privilege, so several helpers pad and split that number. The remaining methods save
 * an owner sharing row, turn result rows into RecordPrivilegeVO, and compute a user's object-level
 * privileges.
 */
package com.evravan.appplatform.util;

import com.evravan.appplatform.business.PfmObjectBusiness;
import com.evravan.appplatform.contract.PfmObjectContract;
import com.evravan.appplatform.entity.RecordSharingEO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.NonObfuscator;
import com.evravan.core.dao.RecordSharingUtilDAO_deprecated;
import com.evravan.core.enumeration.EndpointEnum;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Holds only static members, so callers use the class name and never create an instance.
 */
public abstract class RecordSharingUtil implements NonObfuscator {

	/**
	 * Passing null permissions means the query gets only the read columns and the read
	 * restriction.
	 */
	public static String mergeSharingQuery(String query, String objectName, String alias, int userId, int orgId)
			throws AppException {
		return mergeSharingQuery(query, objectName, alias, null, userId, orgId);
	}

	/**
	 * Each true slot in permissions adds a condition: 0 is update or update-all, 1 create, 2
	 * update, 3 delete, 4 share, 5 private privilege. Any slot past 5 is ignored. The statement is
	 * laid out as SELECT caller columns plus sharing columns, FROM the sharing joins followed by
	 * the caller's remaining joins and the POBJ_S derived table, WHERE the sharing restrictions
	 * AND the caller's condition, then GROUP BY and ORDER BY.
	 */
	public static String mergeSharingQuery(String query, String objectName, String alias, boolean[] permissions,
			int userId, int orgId) throws AppException {
		JsonObject pfmJsonObject = null;
		PfmObjectContract pfmObjectContract = null;
		PfmEntityVO pfmEntityVO = null;
		StringBuffer popupQuery = null;
		String primaryTableName = null;
		String sharingTableName = null;
		try {
			pfmJsonObject = new JsonObject();
			pfmEntityVO = new PfmEntityVO();
			pfmObjectContract = new PfmObjectBusiness();
			pfmJsonObject.addProperty("userId", userId);
			pfmJsonObject.addProperty("objectName", objectName);
			pfmJsonObject.addProperty("orgId", orgId);
			// The primary and sharing table names come from the object metadata fetched for this
			// user, object and organization.
			pfmEntityVO = pfmObjectContract.fetchObject(pfmJsonObject);
			if (pfmEntityVO != null) {
				primaryTableName = pfmEntityVO.getTableName();
				sharingTableName = pfmEntityVO.getSharingTableName();
			}
			Map sharingQueryParts = getSharingQueryParts(primaryTableName, sharingTableName, alias, permissions, userId,
					objectName);
			Map popupQueryParts = parseQuery(query, primaryTableName, alias);
			popupQuery = new StringBuffer();
			popupQuery.append("SELECT\n");
			popupQuery.append(popupQueryParts.get("PROJECTIONS"));
			popupQuery.append(" FROM\n");
			// The sharing criteria already start with the primary table and alias, and parseQuery
			// has removed both from the caller's criteria. The caller's own joins therefore
			// continue directly after the sharing joins.
			popupQuery.append(" " + sharingQueryParts.get("CRITERIA"));
			popupQuery.append(" " + popupQueryParts.get("CRITERIA"));
			// The comma joins the POBJ_S aggregate, which has one row per matching object id, onto
			// every row. Its columns can then be tested in WHERE and read in the projections.
			popupQuery.append(",\n " + sharingQueryParts.get("COR_OBJECT_CRITERION"));
			popupQuery.append(" WHERE\n");
			popupQuery.append(" " + sharingQueryParts.get("RESTRICTIONS"));
			// The caller's condition is wrapped in parentheses so that an OR inside it cannot
			// bypass the sharing conditions joined by AND.
			if (popupQueryParts.get("RESTRICTIONS") != null) {
				popupQuery.append(" AND (" + popupQueryParts.get("RESTRICTIONS") + ")");
			}
			// GROUPBY is stored only when parseQuery has grouping columns, and the SUM aggregates
			// in the merged projections need it.
			if (popupQueryParts.get("GROUPBY") != null
					&& !(popupQueryParts.get("GROUPBY").equals(""))) {
				popupQuery.append(" GROUP BY\n");
				popupQuery.append(" " + popupQueryParts.get("GROUPBY"));
			}
			// parseQuery always stores ORDERBY, as an empty string when the caller had no ORDER
			// BY.
			if (!(popupQueryParts.get("ORDERBY").equals(""))) {
				popupQuery.append("\n ORDER BY\n ");
				popupQuery.append(" " + popupQueryParts.get("ORDERBY"));
			}
		} catch (BaseException | SQLException baseAndSQLException) {
			throw new AppException("RecordSharingUtil", "mergeSharingQuery", baseAndSQLException.getMessage(),
					baseAndSQLException);
		}
		return popupQuery.toString();
	}

	public static String mergeSharingQueryWithPrivatePrivilege(String query, String objectName, String alias,
			int userId, int orgId) throws AppException {
		return mergeSharingQueryWithPrivatePrivilege(query, objectName, alias, null, userId, orgId);
	}

	/**
	 * Works like mergeSharingQuery, and also appends one 0/1 column per private privilege of the
	 * object. Each column is named after the privilege's display name.
	 */
	public static String mergeSharingQueryWithPrivatePrivilege(String query, String objectName, String alias,
			boolean[] permissions, int userId, int orgId) throws AppException {
		JsonObject pfmJsonObject = null;
		PfmObjectContract pfmObjectContract = null;
		PfmEntityVO pfmEntityVO = null;
		// The database type is read once and picks the SQL dialect for the private-privilege
		// columns.
		String metaDataBaseType = DatabaseUtilities.getDBType();
		StringBuffer popupQuery = null;
		StringBuffer appendablePrivatePrivilegeQuery = null;
		String primaryTableName = null;
		String sharingTableName = null;
		List<String> privatePrivilegeNameList = null;
		RecordSharingUtilDAO_deprecated recordSharingUtilDAO = null;
		try {
			pfmJsonObject = new JsonObject();
			pfmEntityVO = new PfmEntityVO();
			pfmObjectContract = new PfmObjectBusiness();
			recordSharingUtilDAO = new RecordSharingUtilDAO_deprecated();
			pfmJsonObject.addProperty("userId", userId);
			pfmJsonObject.addProperty("objectName", objectName);
			pfmJsonObject.addProperty("orgId", orgId);
			pfmEntityVO = pfmObjectContract.fetchObject(pfmJsonObject);
			if (pfmEntityVO != null) {
				primaryTableName = pfmEntityVO.getTableName();
				sharingTableName = pfmEntityVO.getSharingTableName();
			}
			// The order of this list sets which two-digit slot of the packed private-privilege
			// value each column reads.
			privatePrivilegeNameList = recordSharingUtilDAO.fetchPrivatePrivilegeObjectDisplayNameList(objectName,
					orgId);
			Map sharingQueryParts = getSharingQueryParts(primaryTableName, sharingTableName, alias, permissions, userId,
					objectName);
			Map popupQueryParts = parseQuery(query, primaryTableName, alias);
			popupQuery = new StringBuffer();
			popupQuery.append("SELECT\n");
			popupQuery.append(popupQueryParts.get("PROJECTIONS"));
			// Only an exact match with the ORACLE endpoint name selects Oracle syntax; every other
			// type gets the PostgreSQL form.
			if (EndpointEnum.ORACLE.toString().equals(metaDataBaseType)) {
				appendablePrivatePrivilegeQuery = getOraclePrivatePrivilegeQuery(alias, privatePrivilegeNameList);
			} else {
				appendablePrivatePrivilegeQuery = getPostgreSQLPrivatePrivilegeQuery(alias, privatePrivilegeNameList);
			}
			// These columns go directly after the caller's projections. Each one starts with ", ",
			// so the caller's list must not end in a comma.
			popupQuery.append(appendablePrivatePrivilegeQuery.toString());
			popupQuery.append(" FROM\n");
			popupQuery.append(" " + sharingQueryParts.get("CRITERIA"));
			popupQuery.append(" " + popupQueryParts.get("CRITERIA"));
			popupQuery.append(",\n " + sharingQueryParts.get("COR_OBJECT_CRITERION"));
			popupQuery.append(" WHERE\n");
			popupQuery.append(" " + sharingQueryParts.get("RESTRICTIONS"));
			if (popupQueryParts.get("RESTRICTIONS") != null) {
				popupQuery.append(" AND (" + popupQueryParts.get("RESTRICTIONS") + ")");
			}
			if (popupQueryParts.get("GROUPBY") != null
					&& !(popupQueryParts.get("GROUPBY").equals(""))) {
				popupQuery.append(" GROUP BY\n");
				popupQuery.append(" " + popupQueryParts.get("GROUPBY"));
			}
			if (!(popupQueryParts.get("ORDERBY").equals(""))) {
				popupQuery.append("\n ORDER BY\n ");
				popupQuery.append(" " + popupQueryParts.get("ORDERBY"));
			}
		} catch (BaseException | SQLException baseAndSQLException) {
			throw new AppException("RecordSharingUtil", "mergeSharingQuery", baseAndSQLException.getMessage(),
					baseAndSQLException);
		}
		return popupQuery.toString();
	}

	/**
	 * For n privileges, the packed values are left-padded to 2n digits, and privilege i reads the
	 * two digits at position 2i+1. Example: with 3 privileges and an object-level value of 10001,
	 * LPAD gives 010001, so the slices are 01, 00 and 01. Only the first and third privileges pass
	 * the object check, and each one also needs a non-zero slice in the summed record-level value
	 * to yield 1.
	 */
	private static StringBuffer getPostgreSQLPrivatePrivilegeQuery(String objectAlias,
			List<String> privatePrivilegeNameList) {
		int diviser = 2;
		int padableSize = 0;
		int indexOfNextPartition = 1;
		int numberOfPrivatePrivileges = 0;
		StringBuffer appendablePrivatePrivilegeQuery = null;
		appendablePrivatePrivilegeQuery = new StringBuffer();
		numberOfPrivatePrivileges = privatePrivilegeNameList.size();
		padableSize = (numberOfPrivatePrivileges * 2);
		for (int i = 0; i < numberOfPrivatePrivileges; i++) {
			// These are the PostgreSQL TEXT and NUMERIC casts, written with backslash-escaped
			// colons. LPAD and SUBSTR need text, and the comparison with 0 needs a number.
			appendablePrivatePrivilegeQuery.append(", CASE WHEN SUBSTR(LPAD(\"POBJ_S_PRIVATE_PRIVILEGE\"\\:\\:TEXT, "
					+ padableSize + ",'0') , " + indexOfNextPartition + ", " + diviser + ")\\:\\:NUMERIC > 0 ");
			appendablePrivatePrivilegeQuery.append(" THEN ");
			appendablePrivatePrivilegeQuery.append(" CASE WHEN SUBSTR(LPAD(SUM(" + objectAlias
					+ "_S.PRIVATE_PRIVILEGE)\\:\\:TEXT, " + padableSize + ",'0') , " + indexOfNextPartition + ", "
					+ diviser + ")\\:\\:NUMERIC > 0 ");
			appendablePrivatePrivilegeQuery.append(" THEN 1 ");
			appendablePrivatePrivilegeQuery.append(" ELSE 0 ");
			appendablePrivatePrivilegeQuery.append(" END ");
			appendablePrivatePrivilegeQuery.append(" ELSE 0 ");
			appendablePrivatePrivilegeQuery
					.append(" END \"" + privatePrivilegeNameList.get(i) + "\" ");
			// The position advances by two because each privilege owns two digits. diviser is the
			// slice length.
			indexOfNextPartition = indexOfNextPartition + 2;
		}
		return appendablePrivatePrivilegeQuery;

	}

	/**
	 * Same slicing as the PostgreSQL version, but without casts, because Oracle converts between
	 * numbers and text implicitly for LPAD, SUBSTR and the comparison.
	 */
	private static StringBuffer getOraclePrivatePrivilegeQuery(String objectAlias, List<String> privatePrivilegeNameList) {
		int diviser = 2;
		int padableSize = 0;
		int indexOfNextPartition = 1;
		int numberOfPrivatePrivileges = 0;
		StringBuffer appendablePrivatePrivilegeQuery = null;
		appendablePrivatePrivilegeQuery = new StringBuffer();
		numberOfPrivatePrivileges = privatePrivilegeNameList.size();
		padableSize = (numberOfPrivatePrivileges * 2);
		for (int i = 0; i < numberOfPrivatePrivileges; i++) {
			appendablePrivatePrivilegeQuery
					.append(", CASE WHEN SUBSTR(LPAD(\"POBJ_S_PRIVATE_PRIVILEGE\", " + padableSize + ",'0'), "
							+ indexOfNextPartition + ", " + diviser + ") > 0 ");
			appendablePrivatePrivilegeQuery.append(" THEN ");
			appendablePrivatePrivilegeQuery.append(" CASE WHEN SUBSTR(LPAD(SUM(" + objectAlias + "_S.PRIVATE_PRIVILEGE), "
					+ padableSize + ",'0'), " + indexOfNextPartition + ", " + diviser + ") > 0 ");
			appendablePrivatePrivilegeQuery.append(" THEN 1 ");
			appendablePrivatePrivilegeQuery.append(" ELSE 0 ");
			appendablePrivatePrivilegeQuery.append(" END ");
			appendablePrivatePrivilegeQuery.append(" ELSE 0 ");
			appendablePrivatePrivilegeQuery
					.append(" END \"" + privatePrivilegeNameList.get(i) + "\" ");
			indexOfNextPartition = indexOfNextPartition + 2;
		}
		return appendablePrivatePrivilegeQuery;

	}

	/**
	 * Aliases follow one rule: the sharing table is "alias_S", and its owner row is
	 * "OWNER_alias_S".
	 */
	private static Map<String, String> getSharingQueryParts(String primaryTableName, String sharingTableName,
			String objectAlias, boolean[] permissions, int userId, String objectName) {
		// A LinkedHashMap keeps the fragments in insertion order.
		Map sharingQueryParts = new LinkedHashMap();
		String sharingObjectAlias = objectAlias + "_S";
		sharingQueryParts.put("OBJECT_ALIAS", objectAlias);
		sharingQueryParts.put("SHARING_OBJECT_ALIAS", sharingObjectAlias);
		sharingQueryParts.put("CRITERIA",
				getCriteria(primaryTableName, sharingTableName, objectAlias, sharingObjectAlias, userId));
		sharingQueryParts.put("COR_OBJECT_CRITERION", getCorObjectCriterion(objectName, userId));
		sharingQueryParts.put("PROJECTIONS", getProjections(sharingObjectAlias, permissions));
		sharingQueryParts.put("RESTRICTIONS", getRestrictions(sharingObjectAlias, permissions, userId));
		sharingQueryParts.put("GROUPBY", getGroupBy(sharingObjectAlias, permissions));
		return sharingQueryParts;
	}

	/**
	 * Every join is a LEFT JOIN, so records that have no sharing rows still appear. Their sharing
	 * columns are then NULL and only pass the read check through read-all. The second copy of the
	 * sharing table is limited to the owner row and feeds OWNER_USR, which gives the owner name
	 * and id.
	 */
	private static String getCriteria(String primaryTableName, String sharingTableName, String objectAlias,
			String sharingObjectAlias, int userId) {
		StringBuffer criteria = new StringBuffer();
		String alias = " OWNER_" + sharingObjectAlias;
		criteria.append(primaryTableName + " " + objectAlias);
		criteria.append(" ");
		criteria.append(" LEFT JOIN ");
		criteria.append(sharingTableName + " " + sharingObjectAlias);
		criteria.append(" ");
		criteria.append(" ON ");
		criteria.append(" ");
		criteria.append(" (" + objectAlias + ".GUID=" + sharingObjectAlias + ".RECORD_GUID" + ")\n");
		criteria.append(" ");
		criteria.append(" LEFT JOIN");
		criteria.append(" COR_RCD_SHR_GROUPS ALLRSUG ON");
		criteria.append(" (" + sharingObjectAlias + ".RCD_SHR_GROUP_ID = ALLRSUG.RCD_SHR_GROUP_ID");
		criteria.append(" AND ALLRSUG.IS_ACTIVE = 'Y') \n");
		criteria.append(" ");
		criteria.append(" LEFT JOIN");
		criteria.append(" COR_RCD_SHR_GROUP_MEMBERS ALLRSUGM ON");
		criteria.append(" (ALLRSUG.RCD_SHR_GROUP_ID = ALLRSUGM.RCD_SHR_GROUP_ID ");
		// The user filter sits in the ON clause, not in WHERE. Sharing rows for groups the user is
		// not in therefore survive with a NULL ALLRSUGM.USER_ID, and getRestrictions tests that
		// column.
		criteria.append(" AND ALLRSUGM.IS_ACTIVE = 'Y' AND ALLRSUGM.USER_ID = " + userId + ") ");
		criteria.append(" LEFT JOIN COR_USERS SHR_USR ");
		criteria.append(" ON (SHR_USR.GUID = ALLRSUG.SOURCE_GROUP_GUID) ");
		criteria.append(" LEFT JOIN ");
		// alias starts with a space, so it attaches cleanly after the table name.
		criteria.append(sharingTableName + " " + alias);
		criteria.append(" ");
		criteria.append(" ON ");
		criteria.append(" ");
		criteria.append(" (" + alias + ".RECORD_GUID =" + sharingObjectAlias + ".RECORD_GUID");
		criteria.append(" AND " + alias + ".IS_OWNER = '1'" + ")\n");
		criteria.append(" LEFT JOIN ");
		criteria.append(" COR_RCD_SHR_GROUPS OWNER_ALLRSUG ");
		criteria.append(" ON (OWNER_ALLRSUG.RCD_SHR_GROUP_ID = " + alias + ".RCD_SHR_GROUP_ID)");
		criteria.append(" LEFT JOIN ");
		criteria.append(" COR_USERS OWNER_USR ");
		criteria.append(" ON (OWNER_USR.GUID = OWNER_ALLRSUG.SOURCE_GROUP_GUID)\n");
		return criteria.toString();
	}

	/**
	 * Builds the POBJ_S derived table. It sums each object-level flag over all active
	 * responsibilities the user holds for the object whose name matches case-insensitively. The
	 * quoted column aliases are the names that the projections, restrictions and GROUP BY use
	 * later.
	 */
	private static String getCorObjectCriterion(String objectName, int userId) {
		StringBuffer criterion = new StringBuffer();
		criterion.append(
				" (SELECT OBJECT_ID AS \"POBJ_S_OBJECT_ID\", OBJECT_NAME AS \"POBJ_S_OBJECT_NAME\", SUM(CAN_READ_ALL) AS \"POBJ_S_CAN_READ_ALL\",\n");
		criterion.append(
				" SUM(CAN_READ) AS \"POBJ_S_CAN_READ\",SUM(CAN_UPDATE_ALL) AS \"POBJ_S_CAN_UPDATE_ALL\",\n");
		criterion.append(
				" SUM(CAN_UPDATE) AS \"POBJ_S_CAN_UPDATE\",SUM(CAN_DELETE) AS \"POBJ_S_CAN_DELETE\", SUM(CAN_CREATE) AS \"POBJ_S_CAN_CREATE\",\n");
		criterion.append(
				" SUM(CAN_SHARE) AS \"POBJ_S_CAN_SHARE\",SUM(PRIVATE_PRIVILEGE) AS \"POBJ_S_PRIVATE_PRIVILEGE\"\n");
		criterion.append(" FROM   PFM_OBJECTS POBJ\n");
		criterion.append(" JOIN   COR_OBJECT_RESPONSIBILITY_S COBJ_S");
		criterion.append(" ON  (POBJ.GUID = COBJ_S.OBJECT_GUID)\n");
		criterion.append(" JOIN   COR_RESPONSIBILITIES RESP");
		criterion.append(" ON (RESP.RESPONSIBILITY_ID = COBJ_S.RESPONSIBILITY_ID AND");
		criterion.append(" RESP.IS_ACTIVE = 'Y')\n");
		criterion.append(" JOIN COR_USER_RESP_A USR_RESP");
		// The line ends with ")", but the AND that follows still belongs to this ON clause and
		// ties the user's responsibility to the object responsibility.
		criterion.append(" ON  (USR_RESP.USER_ID_P = " + userId + ")\n");
		criterion.append(" AND USR_RESP.RESPONSIBILITY_ID_S = COBJ_S.RESPONSIBILITY_ID ");
		// the object name is embedded in a string literal, so quotes are doubled
		criterion.append(" WHERE  UPPER(POBJ.OBJECT_NAME) = UPPER('" + StringUtils.replace(objectName, "'", "''")
				+ "')\n");
		criterion.append(" GROUP  BY OBJECT_ID, OBJECT_NAME) POBJ_S\n");
		return criterion.toString();
	}

	/**
	 * Optional entries end with a comma, and the read columns are always appended last to close
	 * the list. Example: permissions {false, true} with alias A_S gives SUM(A_S.CAN_CREATE) AS
	 * "CAN_CREATE", SUM(A_S.CAN_READ) AS "CAN_READ","POBJ_S_CAN_READ_ALL"...
	 */
	private static String getProjections(String sharingObjectAlias, boolean[] permissions) {
		StringBuffer projections = new StringBuffer();
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i]) {
					switch (i) {
					case 0:
						projections.append("\"POBJ_S_CAN_UPDATE_ALL\" AS \"POBJ_S_CAN_UPDATE_ALL\",");
						break;
					case 1:
						projections.append("SUM(" + sharingObjectAlias + ".CAN_CREATE) AS \"CAN_CREATE\", ");
						break;
					case 2:
						projections.append("SUM(" + sharingObjectAlias + ".CAN_UPDATE) AS \"CAN_UPDATE\", ");
						break;
					case 3:
						projections.append("SUM(" + sharingObjectAlias + ".CAN_DELETE) AS \"CAN_DELETE\", ");
						break;
					case 4:
						projections.append("SUM(" + sharingObjectAlias + ".CAN_SHARE) AS \"CAN_SHARE\", ");
						break;
					case 5:
						projections.append(
								"SUM(" + sharingObjectAlias + ".PRIVATE_PRIVILEGE) AS \"PRIVATE_PRIVILEGE\", ");
						break;
					default:
						break;
					}
				}
			}
		}
		projections.append("SUM(" + sharingObjectAlias
				+ ".CAN_READ) AS \"CAN_READ\",\"POBJ_S_CAN_READ_ALL\" AS \"POBJ_S_CAN_READ_ALL\" \n");
		return projections.toString();
	}

	/**
	 * Each clause starts with "AND ", and the read clause is always appended last. With null
	 * permissions and user 7 the result is "POBJ_S_CAN_READ" > 0 AND ((A_S.CAN_READ > 0 AND
	 * ALLRSUGM.USER_ID = 7) OR "POBJ_S_CAN_READ_ALL" > 0). A row is kept when the user has object
	 * read and either read-all or a record share through an active group they belong to.
	 */
	private static String getRestrictions(String sharingObjectAlias, boolean[] permissions, int userId) {
		StringBuffer restrictions = new StringBuffer();
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i]) {
					switch (i) {
					case 0:
						// Slot 0 accepts update from any of three sources: object update, record
						// update, or object update-all.
						restrictions.append("AND (\"POBJ_S_CAN_UPDATE\" > 0 OR (" + sharingObjectAlias
								+ ".CAN_UPDATE > 0 OR \"POBJ_S_CAN_UPDATE_ALL\" > 0)) \n");
						break;
					case 1:
						restrictions.append(
								"AND (\"POBJ_S_CAN_CREATE\" > 0 OR " + sharingObjectAlias + ".CAN_CREATE>0) \n");
						break;
					case 2:
						restrictions.append(
								"AND (\"POBJ_S_CAN_UPDATE\" > 0 OR " + sharingObjectAlias + ".CAN_UPDATE>0) \n");
						break;
					case 3:
						restrictions.append(
								"AND (\"POBJ_S_CAN_DELETE\" > 0 OR " + sharingObjectAlias + ".CAN_DELETE>0) \n");
						break;
					case 4:
						restrictions
								.append("AND (\"POBJ_S_CAN_SHARE\" > 0 OR " + sharingObjectAlias + ".CAN_SHARE>0) \n");
						break;
					case 5:
						restrictions.append("AND (\"POBJ_S_PRIVATE_PRIVILEGE\" > 0 OR " + sharingObjectAlias
								+ ".PRIVATE_PRIVILEGE>0) \n");
						break;
					default:
						break;
					}
				}
			}
		}
		restrictions.append("AND \"POBJ_S_CAN_READ\" > 0 AND (" + "(" + sharingObjectAlias
				+ ".CAN_READ > 0 AND ALLRSUGM.USER_ID = " + userId + ") " + "OR \"POBJ_S_CAN_READ_ALL\" > 0)\n");
		// drop the leading "AND "
		return restrictions.toString().substring(4, restrictions.length());
	}

	/**
	 * Slot 0 is the only optional projection that is not aggregated, so it is the only one that
	 * needs a GROUP BY entry. Read-all is always projected and always grouped.
	 */
	private static String getGroupBy(String sharingObjectAlias, boolean[] permissions) {
		StringBuffer groupBy = new StringBuffer();
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i]) {
					switch (i) {
					case 0:
						groupBy.append("\"POBJ_S_CAN_UPDATE_ALL\" ,");
						break;
					default:
						break;
					}
				}
			}

		}

		groupBy.append("\"POBJ_S_CAN_READ_ALL\" ");
		return groupBy.toString();

	}

	/**
	 * Splits the caller's query by keyword positions in an uppercased copy and returns
	 * PROJECTIONS, CRITERIA, RESTRICTIONS, GROUPBY and ORDERBY. Example: SELECT A.NAME AS N,
	 * A.CODE FROM ITEMS A JOIN T B ON (...) WHERE A.X=1 ORDER BY A.NAME, with table ITEMS and
	 * alias A, gives the criteria " JOIN T B ON (...)", the restriction " A.X=1 ", the grouping
	 * A.NAME, A.CODE and the ordering " A.NAME".
	 */
	private static Map<String, String> parseQuery(String query, String primaryTableName, String objectAlias) {
		String sharingAliasName = (objectAlias + "_S");
		Map popupQueryParts = new HashMap();
		int whereClause = 0;
		String restrictions = null;
		// The +7 skips "SELECT" and one following character. The end point is the last " FROM", so
		// a subquery inside the projections stays in the column text.
		String projections = query.substring(query.toUpperCase().indexOf("SELECT") + 7,
				query.toUpperCase().lastIndexOf(" FROM"));
		String aliasLessProjections = "";
		String[] columnArr = projections.split(",");
		String criteria = null;
		// The check for "formula" is case-sensitive. With it, WHERE is taken only when there is
		// more than one WHERE and the text after the last FROM contains one; the last WHERE is
		// then used. Otherwise whereClause stays 0, and the query is treated as having no WHERE.
		if (!query.contains("formula")) {
			whereClause = query.toUpperCase().indexOf("WHERE");
		} else {
			int occurance = StringUtils.countMatches(query.toUpperCase(), "WHERE");
			if (occurance > 1) {
				String afterLastFrom = query.substring(query.toUpperCase().lastIndexOf("FROM") + 4, query.length());
				if (afterLastFrom.toUpperCase().lastIndexOf("WHERE") > 0) {
					whereClause = query.toUpperCase().lastIndexOf("WHERE");
				}
			}
		}
		if (whereClause > 0) {
			// Criteria start after the last "FROM ", which skips any FROM inside a projected
			// subquery.
			criteria = query.substring(query.toUpperCase().lastIndexOf("FROM ") + 4, whereClause);
		} else {
			int groupOrOrderByIndex = query.toUpperCase().indexOf("GROUP BY") != -1 ? query.toUpperCase().indexOf("GROUP BY")
					: query.toUpperCase().indexOf("ORDER BY");
			if (groupOrOrderByIndex > 0) {
				criteria = query.substring(query.toUpperCase().lastIndexOf("FROM") + 4, groupOrOrderByIndex);
			} else {
				criteria = query.substring(query.toUpperCase().lastIndexOf("FROM") + 4);
			}
		}
		int joinIdx = criteria.toUpperCase().indexOf("JOIN");
		int groupByIdx = query.toUpperCase().indexOf("GROUP BY");
		int orderByIdx = query.toUpperCase().indexOf("ORDER BY");
		// Restrictions end at GROUP BY, else at ORDER BY, else at the end of the query.
		int restrictionIdx = groupByIdx != -1 ? groupByIdx
				: groupByIdx == -1 && orderByIdx == -1 ? query.length() : orderByIdx;
		if (whereClause > 0) {
			restrictions = query.substring(whereClause + 5, restrictionIdx);
		}
		// The +8 skips "GROUP BY", whether or not ORDER BY follows.
		String groupBy = orderByIdx != -1 && groupByIdx != -1 ? query.substring(groupByIdx + 8, orderByIdx)
				: groupByIdx != -1 && orderByIdx == -1 ? query.substring(groupByIdx + 8) : "";
		String orderBy = orderByIdx == -1 ? "" : query.substring(orderByIdx + 8);
		// replaceFirst takes a regular expression and removes only the first match. The primary
		// table and its alias are dropped because getCriteria supplies them again.
		criteria = criteria.replaceFirst(primaryTableName, "");
		criteria = criteria.replaceFirst(objectAlias, "");
		criteria = !criteria.trim().equals("") ? criteria : joinIdx == -1 ? criteria : "";
		// Each column loses its " AS ..." suffix so it can serve as a grouping column. The split
		// is on every comma.
		for (String column : columnArr) {
			if (column.toUpperCase().indexOf(" AS ") != -1) {
				aliasLessProjections = aliasLessProjections
						+ column.substring(0, column.toUpperCase().indexOf(" AS ")) + ",";
			} else {
				aliasLessProjections += column + ",";
			}
		}
		aliasLessProjections = aliasLessProjections.substring(0, aliasLessProjections.length() - 1);
		// strip function calls (with optional alias) from the grouping columns
		Pattern matchPattern = Pattern.compile("(([a-z|A-Z])+\\([a-z|A-Z]*\\)(\\s*(as|AS)\\s*\\w*\\b)*)");
		Matcher matcher = matchPattern.matcher(aliasLessProjections);
		while (matcher.find()) {
			aliasLessProjections = aliasLessProjections.replace(matcher.group(1), "");
		}
		// A "*" anywhere clears the derived grouping. No GROUP BY is then produced unless the
		// caller wrote one.
		if (StringUtils.containsIgnoreCase(aliasLessProjections, "*")) {
			aliasLessProjections = "";
		}

		// An explicit GROUP BY from the caller takes precedence over the grouping derived from the
		// columns.
		groupBy = groupBy.equals("") ? aliasLessProjections : groupBy;
		if (projections != null) {
			// Appends the record GUID, 0/1 create, read, update, share and delete flags, the raw
			// object-level and record-level private privilege, and the owner's name and id. Read
			// and update are 1 through the matching all-records flag, or when both the object flag
			// and the summed record flag are non-zero. Share and delete always need both.
			// getRecordPrivilegeVO reads these aliases.
			projections = projections + " ," + sharingAliasName + ".RECORD_GUID AS \"RECORD_GUID\"," + "CASE WHEN SUM(\"POBJ_S_CAN_CREATE\") > 0 THEN 1 ELSE 0 END " + "\"POBJ_S_CAN_CREATE\"," + " CASE WHEN \"POBJ_S_CAN_READ_ALL\" > 0 THEN 1 ELSE "
					+ "CASE WHEN \"POBJ_S_CAN_READ\" > 0  THEN  "
					+ " CASE WHEN SUM(" + sharingAliasName + ".CAN_READ) > 0 THEN 1 ELSE 0 END  "
					+ " ELSE 0 END END " + "\"POBJ_S_CAN_READ\", " + " CASE WHEN \"POBJ_S_CAN_UPDATE_ALL\" > 0 THEN 1 ELSE"
					+ " CASE WHEN \"POBJ_S_CAN_UPDATE\" > 0 THEN" + " CASE WHEN SUM(" + sharingAliasName + ".CAN_UPDATE) > 0 THEN 1 ELSE 0 END "
					+ " ELSE 0 END END" + "\"POBJ_S_CAN_UPDATE\", "
					+ " CASE WHEN (\"POBJ_S_CAN_SHARE\")   > 0 AND SUM(" + sharingAliasName + ".CAN_SHARE) >0" + " THEN 1 ELSE 0 END "
					+ "\"POBJ_S_CAN_SHARE\" ," + " CASE WHEN (\"POBJ_S_CAN_DELETE\")   > 0 AND SUM(" + sharingAliasName + ".CAN_DELETE) >0 THEN 1"
					+ " ELSE 0 END \"POBJ_S_CAN_DELETE\" ,"
					+ " \"POBJ_S_PRIVATE_PRIVILEGE\" AS \"OBJLP_PRIVATE_PRIVILEGE\", " 
					+ " SUM(" + sharingAliasName + ".PRIVATE_PRIVILEGE) AS \"RECLP_PRIVATE_PRIVILEGE\", " 
					+ " OWNER_USR.DISPLAY_NAME AS \"OWNER_NAME\", OWNER_USR.USER_ID AS \"OWNED_BY\" ";
		}
		popupQueryParts.put("PROJECTIONS", projections);
		popupQueryParts.put("CRITERIA", criteria);
		if (restrictions != null) {
			popupQueryParts.put("RESTRICTIONS", restrictions);
		}
		if (!groupBy.equals("")) {
			// Every non-aggregated column added to the projections is added to the grouping too,
			// so that the SUM expressions are valid.
			groupBy = groupBy + " ," + sharingAliasName + ".RECORD_GUID,\"POBJ_S_CAN_CREATE\",\"POBJ_S_CAN_READ_ALL\",\"POBJ_S_CAN_READ\",\"POBJ_S_CAN_UPDATE_ALL\", "
					+ " \"POBJ_S_CAN_UPDATE\",\"POBJ_S_CAN_DELETE\",\"POBJ_S_CAN_SHARE\",\"POBJ_S_PRIVATE_PRIVILEGE\",OWNER_USR.DISPLAY_NAME,OWNER_USR.USER_ID ";
			popupQueryParts.put("GROUPBY", groupBy);
		}
		popupQueryParts.put("ORDERBY", orderBy);
		return popupQueryParts;
	}

	/**
	 * Returns the DAO's save result. A null object name skips all checks and returns false without
	 * throwing. A user id of 0 yields APP1_0014, and an unknown object name yields APP1_0015. Any
	 * such message is thrown as one BusinessException after the save step, and the save runs only
	 * for a positive user and a valid name. A negative user id with a valid name neither saves nor
	 * throws.
	 */
	public static boolean saveOwnerEntry(Session session, String recordGUID, int loggedUserId, String pfmObjectName)
			throws AppException, BusinessException {
		boolean isSaved = false;
		boolean isValid = false;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		RecordSharingEO recordSharingEO = null;
		RecordSharingUtilDAO_deprecated recordSharingUtilDAO = null;
		recordSharingUtilDAO = new RecordSharingUtilDAO_deprecated();
		messageVOList = new ArrayList<>();
		if (loggedUserId == 0) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0014");
			messageVOList.add(messageVO);
		}
		if (pfmObjectName != null) {
			isValid = recordSharingUtilDAO.isValidPfmObjectName(session, pfmObjectName);
			if (!isValid) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0015");
				messageVOList.add(messageVO);
			}
			if (loggedUserId > 0 && isValid) {
				recordSharingEO = formRecordSharingEntityForAPI(loggedUserId, recordGUID, pfmObjectName, "USER_ALONE",
						session);
				isSaved = recordSharingUtilDAO.save(recordSharingEO, session);
			}
			if (messageVOList != null && messageVOList.size() > 0) {
				BusinessException businessException = new BusinessException();
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		}
		return isSaved;
	}

	/**
	 * The DAO supplies the base sharing entity for the object and user. Its private privilege is
	 * then normalized slot by slot, and the entity is marked as the owner row for the record,
	 * created and modified by the same user.
	 */
	private static RecordSharingEO formRecordSharingEntityForAPI(int loggedUserId, String recordGUID,
			String pfmObjectName, String groupType, Session session) throws AppException {
		String privatePrivilegeValue = "";
		String privatePrivilege = "";
		List<String> privatePrivilegeNameList = null;
		RecordSharingUtilDAO_deprecated recordSharingUtilDAO = null;
		RecordSharingEO recordSharingEO = null;
		recordSharingUtilDAO = new RecordSharingUtilDAO_deprecated();
		recordSharingEO = new RecordSharingEO();
		recordSharingEO = recordSharingUtilDAO.formRecordSharingEntityForAPI(session, pfmObjectName, loggedUserId);
		privatePrivilegeNameList = recordSharingUtilDAO.fetchPrivatePrivilegeObjectNameList(session,
				recordSharingEO.getPfmObjectId());
		BigInteger bigInteger = recordSharingEO.getPrivatePrivilege();
		if (bigInteger != null) {
			privatePrivilegeValue = bigInteger.toString();
		}
		// Normalization runs only when the object has private privileges. Otherwise the value
		// stays as the DAO set it.
		if (privatePrivilegeNameList != null && privatePrivilegeNameList.size() > 0) {
			privatePrivilege = formPrivatePrivilegeValue(privatePrivilegeValue, privatePrivilegeNameList);
		}
		if (privatePrivilege != null && !privatePrivilege.equals("")) {
			// The BigInteger drops leading zeros, so "0101" is stored as 101. The queries restore
			// the slots with LPAD to 2n digits.
			recordSharingEO.setPrivatePrivilege(new BigInteger(privatePrivilege));
		}
		recordSharingEO.setGUID(recordGUID);
		recordSharingEO.setIsOwner(1);
		recordSharingEO.setLastModifiedBy(loggedUserId);
		recordSharingEO.setCreatedBy(loggedUserId);
		return recordSharingEO;
	}

	// Each private privilege takes two digits of the packed value; any non-zero pair becomes "01".
	private static String formPrivatePrivilegeValue(String privatePrivilegeValue,
			List<String> privatePrivilegeNameList) {
		int privatePrivilegeValueSize = 0;
		int paddedLength = 0;
		String privilegValue = null;
		String privatePrivilege = "";
		List<String> privatePrivilegeValueList = null;
		privatePrivilegeValueList = new ArrayList<>();
		// Padding happens only when the value is shorter than 2n digits. Example: 2 names and 503
		// give 0503, then the pairs 05 and 03, then 0101. A value longer than 2n is not padded,
		// and only its first n pairs are read.
		paddedLength = privatePrivilegeNameList.size() * 2;
		privatePrivilegeValueSize = privatePrivilegeValue.length();
		if (paddedLength > privatePrivilegeValueSize) {
			privatePrivilegeValue = StringUtils.leftPad(privatePrivilegeValue, paddedLength, "0");
		}
		privatePrivilegeValueList = Arrays.asList(privatePrivilegeValue.split("(?<=\\G.{2})"));
		for (int i = 0; i < privatePrivilegeNameList.size(); i++) {
			privilegValue = privatePrivilegeValueList.get(i);
			if ((Integer.parseInt(privilegValue)) > 0) {
				privilegValue = "01";
			}
			privatePrivilege = privatePrivilege + privilegValue;
		}
		return privatePrivilege;
	}

	/**
	 * Maps each private privilege name to "Y" when its two-digit slot in the object-level value is
	 * non-zero, and to "N" otherwise. A null value yields "N" for every name. For a repeated name,
	 * the first occurrence decides.
	 */
	private static Map<String, String> getObjectPrivatePrivilegeMap(String pfmObjectName, String objectLevelPrivatePriv,
			int organizationId) throws AppException {
		int privatePrivilegeNameListSize = 0;
		List<String> objectPrivatePrivilegeValueList = null;
		Map<String, String> privatePrivilegeSharingMap = null;
		List<String> privatePrivilegeNameList = null;
		BigInteger bigIntegerObjectLevelPrivatePriv = null;	
		if (objectLevelPrivatePriv != null) {
			bigIntegerObjectLevelPrivatePriv = new BigInteger(objectLevelPrivatePriv);
		}
		privatePrivilegeSharingMap = new HashMap<>();
		objectPrivatePrivilegeValueList = new ArrayList<>();	
		privatePrivilegeNameList = fetchPrivatePrivilegeNameList(pfmObjectName, organizationId);
		privatePrivilegeNameListSize = privatePrivilegeNameList.size();
			if (bigIntegerObjectLevelPrivatePriv != null) {
				objectPrivatePrivilegeValueList = getPrivatePrivilegeValueList(privatePrivilegeNameListSize * 2,
						bigIntegerObjectLevelPrivatePriv.toString());
			}	
		for (int i = 0; i < privatePrivilegeNameList.size(); i++) {
			String privatePrivilegeName = privatePrivilegeNameList.get(i);	
			String objectLevelPrivatePrivilegeValue = null;	
			if (objectPrivatePrivilegeValueList.size() > 0) {
				objectLevelPrivatePrivilegeValue = objectPrivatePrivilegeValueList.get(i);
			}	
			if (objectLevelPrivatePrivilegeValue != null) {
				if ((Integer.parseInt(objectLevelPrivatePrivilegeValue)) > 0) {
					objectLevelPrivatePrivilegeValue = "01";
				}
			}
			if (!privatePrivilegeSharingMap.containsKey(privatePrivilegeName)) {
				if ("01".equals(objectLevelPrivatePrivilegeValue)) {
					privatePrivilegeSharingMap.put(privatePrivilegeName, "Y");
				} else {
					privatePrivilegeSharingMap.put(privatePrivilegeName, "N");
				}
			}
		}
		return privatePrivilegeSharingMap;
	}

	/**
	 * A name gets "Y" only when both its object-level slot and its record-level slot are non-zero.
	 * If either value is null, every name gets "N".
	 */
	private static Map<String, String> getRecordPrivatePrivilegeMap(String pfmObjectName, String objectLevelPrivatePriv,
			String recordLevelPrivatePriv, int organizationId) throws AppException {
		int privatePrivilegeNameListSize = 0;
		List<String> objectPrivatePrivilegeValueList = null;
		List<String> recordPrivatePrivilegeValueList = null;
		Map<String, String> privatePrivilegeSharingMap = null;
		List<String> privatePrivilegeNameList = null;
		BigInteger bigIntegerObjectLevelPrivatePriv = null;
		BigInteger bigIntegerRecordLevelPrivatePriv = null;	
		if (objectLevelPrivatePriv != null) {
			bigIntegerObjectLevelPrivatePriv = new BigInteger(objectLevelPrivatePriv);
		}
		if (recordLevelPrivatePriv != null) {
			bigIntegerRecordLevelPrivatePriv = new BigInteger(recordLevelPrivatePriv);
		}
		privatePrivilegeSharingMap = new HashMap<>();
		objectPrivatePrivilegeValueList = new ArrayList<>();
		recordPrivatePrivilegeValueList = new ArrayList<>();	
		privatePrivilegeNameList = fetchPrivatePrivilegeNameList(pfmObjectName, organizationId);
		privatePrivilegeNameListSize = privatePrivilegeNameList.size();
			if (bigIntegerObjectLevelPrivatePriv != null) {
				objectPrivatePrivilegeValueList = getPrivatePrivilegeValueList(privatePrivilegeNameListSize * 2,
						bigIntegerObjectLevelPrivatePriv.toString());
			}	
			if (bigIntegerRecordLevelPrivatePriv != null) {
				recordPrivatePrivilegeValueList = getPrivatePrivilegeValueList(privatePrivilegeNameListSize * 2,
						bigIntegerRecordLevelPrivatePriv.toString());	
			}	
		for (int i = 0; i < privatePrivilegeNameList.size(); i++) {
			String privatePrivilegeName = privatePrivilegeNameList.get(i);	
			String recordLevelPrivatePrivilegeValue = null;
			String objectLevelPrivatePrivilegeValue = null;	
			if (objectPrivatePrivilegeValueList.size() > 0) {
				objectLevelPrivatePrivilegeValue = objectPrivatePrivilegeValueList.get(i);
			}
			if (recordPrivatePrivilegeValueList.size() > 0) {
				recordLevelPrivatePrivilegeValue = recordPrivatePrivilegeValueList.get(i);
			}	
			if (recordLevelPrivatePrivilegeValue != null) {
				if ((Integer.parseInt(recordLevelPrivatePrivilegeValue)) > 0) {
					recordLevelPrivatePrivilegeValue = "01";
				}
			}
			if (objectLevelPrivatePrivilegeValue != null) {
				if ((Integer.parseInt(objectLevelPrivatePrivilegeValue)) > 0) {
					objectLevelPrivatePrivilegeValue = "01";
				}
			}
			if (!privatePrivilegeSharingMap.containsKey(privatePrivilegeName)) {
				if ("01".equals(objectLevelPrivatePrivilegeValue)) {
					if ("01".equals(recordLevelPrivatePrivilegeValue)) {
						privatePrivilegeSharingMap.put(privatePrivilegeName, "Y");
					} else {
						privatePrivilegeSharingMap.put(privatePrivilegeName, "N");
					}
				} else {
					privatePrivilegeSharingMap.put(privatePrivilegeName, "N");
				}
			}
		}
		return privatePrivilegeSharingMap;
	}

	/**
	 * Left-pads to paddedLength with zeros, then splits into two-character chunks. The \G
	 * lookbehind splits after every second character from the start. Example: 4 and "503" give
	 * [05, 03]. A null value gives an empty list. The result of Arrays.asList is fixed-size.
	 */
	private static List<String> getPrivatePrivilegeValueList(int paddedLength,
			String privatePrivilegeValue) {
		int privatePrivilegeValueLength = 0;
		List<String> privatePrivilegeValueList = null;
		privatePrivilegeValueList = new ArrayList<>();
		if (privatePrivilegeValue != null) {
			privatePrivilegeValueLength = privatePrivilegeValue.length();
			if (paddedLength > privatePrivilegeValueLength) {
				privatePrivilegeValue = StringUtils.leftPad(privatePrivilegeValue,
						paddedLength, "0");
			}
			privatePrivilegeValueList = Arrays.asList(privatePrivilegeValue.split("(?<=\\G.{2})"));
		}
		return privatePrivilegeValueList;
	}

	/**
	 * Opens its own Hibernate session for the organization and closes it in finally, so the lookup
	 * runs outside any session the caller holds. The name match here is case-sensitive, unlike the
	 * UPPER comparison in getCorObjectCriterion.
	 */
	private static List<String> fetchPrivatePrivilegeNameList(String pfmObjectName, int organizationId)
			throws AppException {
		StringBuffer queryStringBuffer = null;
		SQLQuery query = null;
		List<String> privatePrivilegeNames = null;
		int parameterIndex = 0;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			queryStringBuffer = new StringBuffer();
			privatePrivilegeNames = new ArrayList<>();		
			queryStringBuffer.append(" SELECT  ");
			queryStringBuffer.append(" COP.PRIVILEGE_NAME ");	
			queryStringBuffer.append(" FROM ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGES COP ");			
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" COR_OBJECT_PRIVILEGE_A COPA ");			
			queryStringBuffer.append(" ON (COPA.OBJECT_PRIVILEGE_ID_S = COP.OBJECT_PRIVILEGE_ID) ");			
			queryStringBuffer.append(" INNER JOIN ");
			queryStringBuffer.append(" PFM_OBJECTS PFMOBJ ");
			queryStringBuffer.append(" ON(COPA.OBJECT_ID_P = PFMOBJ.OBJECT_ID) ");
			queryStringBuffer.append(" WHERE ");
			queryStringBuffer.append(" COP.PRIVILEGE_MODE ='Private' ");	
			queryStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = ? ");

			// The descending order sets which slot index each name gets in the maps built from the
			// packed values.
			queryStringBuffer.append(" ORDER BY COPA.OBJECT_PRIVILEGE_A_ID DESC");
			query = session.createSQLQuery(queryStringBuffer.toString());
			query.setParameter(parameterIndex++, pfmObjectName);
			privatePrivilegeNames = query.list();
		} catch (SQLException sqlException) {
			throw new AppException("RecordSharingUtil", "fetchPrivatePrivilegeNameList", sqlException.getMessage(),
					sqlException);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return privatePrivilegeNames;
	}

	/**
	 * The keys are the column aliases appended by parseQuery. The five flag values must be
	 * present, because each is converted with toString. Missing private-privilege values default
	 * to "0", a missing owner id to 0, and a missing owner name is left unset.
	 */
	public static RecordPrivilegeVO getRecordPrivilegeVO(Map<?, ?> recordPrivilegeMap) throws AppException {
		RecordPrivilegeVO recordPrivilegeVO = null;

		recordPrivilegeVO = new RecordPrivilegeVO();
		recordPrivilegeVO.setCanCreate((recordPrivilegeMap.get("POBJ_S_CAN_CREATE")).toString());
		recordPrivilegeVO.setCanRead((recordPrivilegeMap.get("POBJ_S_CAN_READ").toString()));
		recordPrivilegeVO.setCanUpdate((recordPrivilegeMap.get("POBJ_S_CAN_UPDATE").toString()));
		recordPrivilegeVO.setCanShare((recordPrivilegeMap.get("POBJ_S_CAN_SHARE").toString()));
		recordPrivilegeVO.setCanDelete((recordPrivilegeMap.get("POBJ_S_CAN_DELETE").toString()));
		if ((recordPrivilegeMap.get("OBJLP_PRIVATE_PRIVILEGE")) != null) {
			recordPrivilegeVO.setObjlpPrivatePrivilege(recordPrivilegeMap.get("OBJLP_PRIVATE_PRIVILEGE").toString());
		} else {
			recordPrivilegeVO.setObjlpPrivatePrivilege("0");
		}
		if ((recordPrivilegeMap.get("RECLP_PRIVATE_PRIVILEGE")) != null) {
			recordPrivilegeVO.setReclpPrivatePrivilege(recordPrivilegeMap.get("RECLP_PRIVATE_PRIVILEGE").toString());
		} else {
			recordPrivilegeVO.setReclpPrivatePrivilege("0");
		}
		if ((recordPrivilegeMap.get("OWNER_NAME")) != null) {
			recordPrivilegeVO.setOwnerName(recordPrivilegeMap.get("OWNER_NAME").toString());
		}
		if ((recordPrivilegeMap.get("OWNED_BY")) != null) {
			recordPrivilegeVO.setOwnedBy(Integer.parseInt(recordPrivilegeMap.get("OWNED_BY").toString()));
		} else {
			recordPrivilegeVO.setOwnedBy(0);
		}
		return recordPrivilegeVO;
	}

	/**
	 * Computes the user's object-level privileges across all their responsibilities without any
	 * record sharing. Only the first result row is used. If there is no row, every flag and the
	 * private privilege are "0". The session is opened per call and closed in finally.
	 */
	public static RecordPrivilegeVO fetchObjectSharingPrivilege(String pfmObjectName,
			int orgId, int loggedUserId) throws AppException {
		StringBuffer objectPrivilegeStringBuffer = null;
		SQLQuery query = null;
		List<Object[]> rows = null;
		Session session = null;
		RecordPrivilegeVO recordPrivilegeVO = null;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			objectPrivilegeStringBuffer = new StringBuffer();
			objectPrivilegeStringBuffer.append(" SELECT ");
			objectPrivilegeStringBuffer.append(" OBJRESP_S.OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_CREATE) > 0 THEN 1 ELSE 0 END CAN_CREATE, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_UPDATE) > 0 THEN 1 ELSE 0 END CAN_UPDATE, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_READ) > 0 THEN 1 ELSE 0 END CAN_READ, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_DELETE) > 0 THEN 1 ELSE 0 END CAN_DELETE, ");
			objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_SHARE) > 0 THEN 1 ELSE 0 END CAN_SHARE, ");
			objectPrivilegeStringBuffer
					.append(" SUM(OBJRESP_S.PRIVATE_PRIVILEGE) AS OBJLP_PRIVATE_PRIVILEGE, ");
					objectPrivilegeStringBuffer.append(" CASE WHEN SUM(OBJRESP_S.CAN_UPDATE_ALL) > 0 THEN 1 ELSE 0 END CAN_UPDATE_ALL, ");
			objectPrivilegeStringBuffer
					.append("  CASE WHEN SUM(OBJRESP_S.CAN_READ_ALL) > 0 THEN 1 ELSE 0 END CAN_READ_ALL ");
			objectPrivilegeStringBuffer.append(" FROM ");
			objectPrivilegeStringBuffer.append(" COR_USERS USR ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" COR_USER_RESP_A USRRESP_A ");
			objectPrivilegeStringBuffer.append(" ON(USR.USER_ID = USRRESP_A.USER_ID_P) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" COR_RESPONSIBILITIES RESP ");
			objectPrivilegeStringBuffer.append(" ON(USRRESP_A.RESPONSIBILITY_ID_S = RESP.RESPONSIBILITY_ID) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN  ");
			objectPrivilegeStringBuffer.append(" COR_OBJECT_RESPONSIBILITY_S OBJRESP_S ");
			objectPrivilegeStringBuffer
					.append(" ON(OBJRESP_S.RESPONSIBILITY_ID = USRRESP_A.RESPONSIBILITY_ID_S) ");
			objectPrivilegeStringBuffer.append(" INNER JOIN ");
			objectPrivilegeStringBuffer.append(" PFM_OBJECTS PFMOBJ ");
			objectPrivilegeStringBuffer.append(" ON(OBJRESP_S.OBJECT_GUID = PFMOBJ.GUID)  ");
			objectPrivilegeStringBuffer.append(" INNER JOIN PFM_ENTITIES PFMENT ");
			objectPrivilegeStringBuffer.append(" ON(PFMOBJ.OBJECT_ID = PFMENT.OBJECT_ID ) ");
			objectPrivilegeStringBuffer.append(" WHERE USR.USER_ID = :loggedUserId ");
			objectPrivilegeStringBuffer.append(" AND PFMOBJ.OBJECT_NAME = :pfmObjectName ");
			objectPrivilegeStringBuffer.append(" GROUP BY OBJECT_GUID, PFMOBJ.OBJECT_ID,PFMENT.SHARING_TABLE_NAME ");

			query = session.createSQLQuery(objectPrivilegeStringBuffer.toString());
			query.setParameter("loggedUserId", loggedUserId);
			query.setParameter("pfmObjectName", pfmObjectName);
			// Row positions follow the SELECT order: 3 create, 4 update, 5 read, 6 delete, 7
			// share, 8 private privilege, 9 update-all, 10 read-all.
			rows = query.list();
			if (rows != null && rows.size() > 0) {
				recordPrivilegeVO = new RecordPrivilegeVO();
				Object[] row = rows.get(0);
				if ((Integer.parseInt((row[3]).toString())) > 0) {
					recordPrivilegeVO.setCanCreate(row[3].toString());
				} else {
					recordPrivilegeVO.setCanCreate("0");
				}
				// Update is granted by either object update or update-all.
				if ((Integer.parseInt((row[4]).toString())) > 0) {
					recordPrivilegeVO.setCanUpdate("1");
				} else {
					if ((Integer.parseInt((row[9]).toString())) > 0
							|| (Integer.parseInt((row[4]).toString())) > 0) {
						recordPrivilegeVO.setCanUpdate("1");
					} else {
						recordPrivilegeVO.setCanUpdate("0");
					}
				}
				// Read is granted by either read-all or object read.
				if ((Integer.parseInt((row[10]).toString())) > 0
						|| (Integer.parseInt((row[5]).toString())) > 0) {
					recordPrivilegeVO.setCanRead("1");
				} else {
					recordPrivilegeVO.setCanRead("0");
				}
				if ((Integer.parseInt((row[6]).toString())) > 0) {
					recordPrivilegeVO.setCanDelete(row[6].toString());
				} else {
					recordPrivilegeVO.setCanDelete("0");
				}

				if ((Integer.parseInt((row[7]).toString())) > 0) {
					recordPrivilegeVO.setCanShare(row[7].toString());
				} else {
					recordPrivilegeVO.setCanShare("0");
				}
				if (new BigInteger(row[8].toString()).signum() > 0) {
					recordPrivilegeVO.setObjlpPrivatePrivilege(row[8].toString());
				} else {
					recordPrivilegeVO.setObjlpPrivatePrivilege("0");
				}
			} else {
				recordPrivilegeVO = new RecordPrivilegeVO();
				recordPrivilegeVO.setCanCreate("0");
				recordPrivilegeVO.setCanRead("0");
				recordPrivilegeVO.setCanUpdate("0");
				recordPrivilegeVO.setCanDelete("0");
				recordPrivilegeVO.setCanShare("0");
				recordPrivilegeVO.setObjlpPrivatePrivilege("0");
			}
		} catch (SQLException sqlException) {
			throw new AppException("RecordSharingUtil", "fetchObjectSharingPrivilege", sqlException.getMessage(),
					sqlException);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return recordPrivilegeVO;
	}

	/**
	 * Takes the text after the first underscore and appends "_ID". Example: COR_ORDERS_S gives
	 * ORDERS_S_ID. A name with no underscore keeps its full text, because indexOf returns -1 and
	 * substring then starts at 0. A null name fails inside the try and is rethrown as
	 * AppException.
	 */
	public static String getRecordSharingPrimaryIdColumnName(String recordSharingTableName) throws AppException {
		int index = 0;
		String primaryKeyColumnName = "";
		try {
			index = recordSharingTableName.indexOf("_");
			primaryKeyColumnName = recordSharingTableName.substring(index + 1);
			primaryKeyColumnName = primaryKeyColumnName + "_ID";
		} catch (Exception exception) {
			throw new AppException("RecordSharingUtil", "getRecordSharingPrimaryIdColumnName", exception.getMessage(),
					exception);
		}
		return primaryKeyColumnName;
	}
}
