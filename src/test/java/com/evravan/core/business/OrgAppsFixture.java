package com.evravan.core.business;

import static com.evravan.test.TestDatabase.update;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.vo.UserProfileVO;

/**
 * What the organization and application tests lay for themselves: users with their USER_ALONE
 * sharing group and a profile, rights on a platform object through a new responsibility, and the
 * owner entry of a record, as the business classes that make records write it.
 */
final class OrgAppsFixture {

	/**
	 * Static and atomic: names stay distinct across threads within one JVM.
	 */
	private static final AtomicInteger COUNTER = new AtomicInteger();

	private OrgAppsFixture() {
	}

	static String unique(String name) {
		return name + " org-" + COUNTER.incrementAndGet();
	}

	/** An active user of organization 1 with a profile; returns it as its session profile. */
	static UserProfileVO user(String name) throws Exception {
		String displayName = unique(name);
		// A random GUID, so users from repeated runs on one database never share one.
		String guid = UUID.randomUUID().toString();
		int userId = (int) number("SELECT nextval('user_id_seq')");
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, EMAIL_ID, IS_ACTIVE, ORGANIZATION_ID, GUID, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?, 'Y', 1, ?, 0, 0)", userId, displayName, displayName, userId + "@example.org", guid);
		update("INSERT INTO COR_USER_PROFILES (USER_PROFILE_ID, USER_ID, DISPLAY_NAME, PHOTO, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (nextval('user_profile_id_seq'), ?, ?, ?, 0, 0)", userId, displayName, ("photo-" + userId).getBytes());
		int groupId = (int) number("SELECT nextval('rcd_shr_group_id_seq')");
		// SOURCE_GROUP_GUID is the user's GUID, which ties the USER_ALONE group to this user.
		update("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, 'USER_ALONE', ?, 'Y', 0, 0)", groupId, guid);
		update("INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE) "
				+ "VALUES (nextval('rcd_shr_group_member_id_seq'), ?, ?, 'Y')", groupId, userId);
		// The profile is built in memory, not read back. Time zone and date format are fixed so
		// tests can rely on them.
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		userProfileVO.setUserId(userId);
		userProfileVO.setLoggedUserId(userId);
		userProfileVO.setUserGUID(guid);
		userProfileVO.setDisplayName(displayName);
		userProfileVO.setTimeZoneId("UTC");
		userProfileVO.setDateFormat("dd-MMM-yyyy");
		return userProfileVO;
	}

	/**
	 * Gives the user read, create, update, delete and share on the object, without read-all, and
	 * the packed private privilege value given (two digits per private privilege).
	 */
	static void grant(UserProfileVO user, String objectName, long privatePrivilege) throws Exception {
		// Each call makes a new responsibility, so granting twice gives the user two
		// responsibilities on the object.
		int responsibilityId = (int) number("SELECT nextval('responsibility_id_seq')");
		update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, IS_SEEDED, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, 'Y', 'N', 0, 0)", responsibilityId, unique("responsibility"));
		update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (nextval('user_resp_a_id_seq'), ?, ?, 0, 0)", user.getUserId(), responsibilityId);
		// CAN_READ_ALL is left out of the column list and takes its column default. A name
		// matching no PFM_OBJECTS row inserts nothing.
		update("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, "
				+ "IS_OWNER, CAN_READ, CAN_UPDATE, CAN_DELETE, CAN_SHARE, CAN_CREATE, PRIVATE_PRIVILEGE, CREATED_BY, "
				+ "LAST_MODIFIED_BY) SELECT nextval('object_responsibility_s_id_seq'), GUID, ?, 'Y', 1, 1, 1, 1, 1, ?, 0, 0 "
				+ "FROM PFM_OBJECTS "
				+ "WHERE OBJECT_NAME = ?", responsibilityId, privatePrivilege, objectName);
	}

	/** Makes the user the owner of the record, as the business class that saved it does. */
	static void own(String recordGuid, UserProfileVO owner, String objectName) throws Exception {
		// If saveOwnerEntry throws, the commit is skipped. The session is closed either way.
		Session session = HibernateUtils.getHibernateSession(1);
		try {
			Transaction transaction = session.beginTransaction();
			RecordSharingUtil.saveOwnerEntry(session, recordGuid, owner.getUserId(), objectName);
			transaction.commit();
		} finally {
			session.close();
		}
	}

	/** A BI view owned by the user, with the given id or, for 0, the next one; returns its id. */
	static int view(UserProfileVO owner, String displayName, int viewId) throws Exception {
		// A positive viewId is used as given; 0 or less takes the next sequence value.
		int id = viewId > 0 ? viewId : (int) number("SELECT nextval('view_id_seq')");
		String guid = UUID.randomUUID().toString();
		update("INSERT INTO BI_VIEWS (VIEW_ID, VIEW_TITLE, DISPLAY_NAME, CHART_TYPE, IS_DEPLOYED, DEPLOY_AT_STARTUP, GUID, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, 'bar', 'Y', 'N', ?, 0, 0)", id, displayName + " title", displayName, guid);
		own(guid, owner, "BI_VIEWS");
		return id;
	}

	/** A BI dashboard showing one view, owned by the user, with the given id or the next one. */
	static int dashboard(UserProfileVO owner, String displayName, int dashboardId) throws Exception {
		int id = dashboardId > 0 ? dashboardId : (int) number("SELECT nextval('dashboard_id_seq')");
		String guid = UUID.randomUUID().toString();
		update("INSERT INTO BI_DASHBOARDS (DASHBOARD_ID, NAME, DISPLAY_NAME, IS_DEPLOYED, DEPLOY_AT_STARTUP, GUID, "
				+ "CREATED_BY, LAST_MODIFIED_BY) VALUES (?, ?, ?, 'Y', 'N', ?, 0, 0)", id, displayName.toUpperCase(), displayName, guid);
		// VIEW_ID_P is fixed at 1, so every dashboard shows view 1 whatever views the test made.
		update("INSERT INTO BI_VIEW_DASHBOARD_A (VIEW_DASHBOARD_A_ID, VIEW_ID_P, DASHBOARD_ID_S, CREATED_BY, "
				+ "LAST_MODIFIED_BY) VALUES (nextval('view_dashboard_a_id_seq'), 1, ?, 0, 0)", id);
		own(guid, owner, "BI_DASHBOARDS");
		return id;
	}

	/** The first column of the first row as a number, or -1 when there is no row. */
	static long number(String sql, Object... parameters) throws Exception {
		// Always runs on organization 1's database. The -1 for "no row" cannot be confused with a
		// COUNT, which always returns a row. A NULL value reads as 0.
		try (Connection connection = DatabaseUtilities.getDBConnection(1);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int index = 0; index < parameters.length; index++) {
				// JDBC parameter indexes start at 1.
				statement.setObject(index + 1, parameters[index]);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.next() ? resultSet.getLong(1) : -1;
			}
		}
	}
}
