package com.evravan.core.business;

import static com.evravan.test.TestDatabase.number;
import static com.evravan.test.TestDatabase.update;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.vo.AppConnectionVO;

/**
 * What the connection tests lay for themselves: a user who may create, read and update
 * connections (COR_APP_CONNECTIONS) through a responsibility of his own, unique names, the parts
 * of the test database's URL and the codes of a business exception (plain SQL and a free port come
 * from TestDatabase).
 */
final class ConnectionFixture {

	static final int ORG_ID = 1;

	/**
	 * Shared across every call in the JVM, so two names made in one run never match, even when
	 * their time parts happen to be equal.
	 */
	private static final AtomicInteger COUNTER = new AtomicInteger();

	/** The audit columns, filled as a save through the entities would fill them. */
	private static final String AUDIT = ", CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON";
	/**
	 * One zero for each of the four AUDIT columns, in the same order. A column added to one string
	 * needs a value added to the other.
	 */
	private static final String AUDIT_VALUES = ", 0, 0, 0, 0";

	private ConnectionFixture() {
	}

	static String unique(String name) {
		// For example, unique("user") gives "conn-user-3-41827". The counter separates names
		// within a run, and the time part (below 100000) separates runs that share a database.
		return "conn-" + name + "-" + COUNTER.incrementAndGet() + "-" + System.nanoTime() % 100000;
	}

	/**
	 * A new active user with a USER_ALONE sharing group and a responsibility reading, creating,
	 * updating, deleting and sharing connections, though not reading all of them.
	 */
	static int user() throws Exception {
		String userName = unique("user");
		String guid = UUID.randomUUID().toString();
		// The ids are drawn from the sequences first because later rows refer to them: the member
		// row uses the group and user, and the grant and flag rows use the responsibility.
		int userId = (int) number("SELECT nextval('user_id_seq')");
		int groupId = (int) number("SELECT nextval('rcd_shr_group_id_seq')");
		int responsibilityId = (int) number("SELECT nextval('responsibility_id_seq')");
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, IS_ACTIVE, IS_LOCKED, GUID" + AUDIT
				+ ") VALUES (?, ?, ?, 'Y', 'N', ?" + AUDIT_VALUES + ")", userId, userName, userName, guid);
		// SOURCE_GROUP_GUID is the user's GUID, which ties this USER_ALONE group to that one user.
		update("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, GUID" + AUDIT
				+ ") VALUES (?, 'USER_ALONE', ?, 'Y', ?" + AUDIT_VALUES + ")", groupId, guid, UUID.randomUUID().toString());
		update("INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE) "
				+ "VALUES (nextval('rcd_shr_group_member_id_seq'), ?, ?, 'Y')", groupId, userId);
		update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, IS_SEEDED, GUID" + AUDIT
				+ ") VALUES (?, ?, 'Y', 'N', ?" + AUDIT_VALUES + ")", responsibilityId, unique("connections"),
				UUID.randomUUID().toString());
		update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S, IS_SEEDED, GUID" + AUDIT
				+ ") VALUES (nextval('user_resp_a_id_seq'), ?, ?, 'N', ?" + AUDIT_VALUES + ")", userId, responsibilityId,
				UUID.randomUUID().toString());
		// Read, create, update, delete and share are 1; read-all, update-all and manage-all are 0.
		// The INSERT ... SELECT adds no row when PFM_OBJECTS has no COR_APP_CONNECTIONS object.
		update("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, "
				+ "CAN_READ, CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, CAN_READ_ALL, CAN_UPDATE_ALL, CAN_MANAGE_ALL, "
				+ "PRIVATE_PRIVILEGE, GUID" + AUDIT + ") SELECT nextval('object_responsibility_s_id_seq'), GUID, ?, "
				+ "1, 1, 1, 1, 1, 0, 0, 0, 0, ?" + AUDIT_VALUES + " FROM PFM_OBJECTS WHERE OBJECT_NAME = 'COR_APP_CONNECTIONS'",
				responsibilityId, UUID.randomUUID().toString());
		return userId;
	}

	/** The common fields a connection screen sends for a new connection of the endpoint. */
	static <T extends AppConnectionVO> T connection(T appConnectionVO, String endpointName, int userId) throws Exception {
		String name = unique(endpointName.toLowerCase());
		appConnectionVO.setEndpointName(endpointName);
		appConnectionVO.setEndpointId(
				(int) number("SELECT ENDPOINT_ID FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = ?", endpointName));
		appConnectionVO.setAppConnectionName(name);
		// The display name is the upper-cased unique name, so it is unique too.
		appConnectionVO.setDisplayName(name.toUpperCase());
		appConnectionVO.setIsActive("Y");
		appConnectionVO.setIsSource("Y");
		appConnectionVO.setIsDestination("N");
		appConnectionVO.setOrgId(ORG_ID);
		appConnectionVO.setLoggedUserId(userId);
		return appConnectionVO;
	}

	/** The host, port and database of the test database's JDBC URL. */
	static URI databaseUri() {
		return URI.create(BaseConstants.DB_URL.substring("jdbc:".length()));
	}

	static String databaseName() {
		// Drops the path's leading slash: "/evr" gives "evr".
		return databaseUri().getPath().substring(1);
	}

	/** The codes of the messages a business exception carries, its own and its list's. */
	static String codes(BusinessException businessException) {
		StringBuilder codes = new StringBuilder();
		// The exception's own code comes first; each listed code follows after a space. So an
		// exception carrying only a list yields a leading space, and a null code in the list is
		// appended as "null".
		if (businessException.getMessageVO() != null && businessException.getMessageVO().getCode() != null) {
			codes.append(businessException.getMessageVO().getCode());
		}
		if (businessException.getMessageVOList() != null) {
			for (MessageVO messageVO : businessException.getMessageVOList()) {
				codes.append(" ").append(messageVO.getCode());
			}
		}
		return codes.toString();
	}
}
