/*
 * Seeds, once per JVM, the rows the portation tests share: two responsibilities with rights on
 * e-mail templates, three users of the SVN organization, a versioning connection and profile for
 * each of two organizations, and a temporary SVN repository. After load, tests build data through
 * the helpers: profile gives a user's session, template and save store templates through
 * EmailTemplate, export and importParameters produce the maps Porter and Versioner take, and row
 * and rows read results back. mailServer, run after load, routes the SVN organization's mail to a
 * test SMTP port. cleanFiles removes what saves, exports and loggers wrote under the install path.
 */
package com.evravan.appport.business;

import static com.evravan.test.TestDatabase.update;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

import com.evravan.appport.util.PortUtil;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.business.EmailTemplate;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

/**
 * Test data of the portation tests: users with a responsibility on e-mail templates, e-mail
 * templates saved (and so locked) through EmailTemplate, and the versioning connection an
 * organization's profile names.
 */
public final class PortationFixture {

	/**
	 * The object whose PFM_OBJECTS row the responsibility rights are granted on, and whose
	 * portable objects and exports the helpers look up.
	 */
	public static final String OBJECT_NAME = "COR_EMAIL_TEMPLATES";
	/** Saves, locks and checks in the templates. */
	public static final int USER_A = 91101;
	/** A subordinate of C with the rights of A. */
	public static final int USER_B = 91102;
	/** May read and create e-mail templates but not update them; B's manager. */
	public static final int USER_C = 91103;
	/** Its versioning connection is an SVN repository (a local file:// one). */
	public static final int SVN_ORG = 1101;
	/** Its versioning connection is a PostgreSQL one on the platform's own database. */
	public static final int RDBMS_ORG = 1102;

	/**
	 * Set by load from the repository it creates; null until the first load has run.
	 */
	private static String svnRepositoryUrl;

	/**
	 * Guards the inserts, so a second load in the same JVM from another test class does not insert
	 * the same ids again; it is set only after every insert has succeeded.
	 */
	private static boolean loaded;

	private PortationFixture() {
	}

	/**
	 * Calls TestDatabase.load on every call, then inserts the rows only on the first call;
	 * synchronized, so two callers cannot both pass the flag check.
	 */
	public static synchronized void load() throws Exception {
		TestDatabase.load();
		if (loaded) {
			return;
		}
		try (Connection connection = DatabaseUtilities.getDBConnection(0); Statement statement = connection.createStatement()) {
			// Responsibility 91101 carries the full rights and 91102 the reader's rights; user()
			// links each user to one of them.
			statement.execute("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, GUID) VALUES "
					+ "(91101, 'Porter', 'Y', 'resp-91101'), (91102, 'Template reader', 'Y', 'resp-91102')");
			// Each SELECT inserts a row only if PFM_OBJECTS has the named object, and none
			// otherwise. The flags run read, create, update, delete, share, read all, update all,
			// private: 91101 gets everything but private on the templates, and 91102 gets read,
			// create and read all. The third row also gives 91101 read and read all on
			// COR_APP_CONNECTIONS.
			statement.execute("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID,"
					+ " CAN_READ, CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, CAN_READ_ALL, CAN_UPDATE_ALL, PRIVATE_PRIVILEGE)"
					+ " SELECT 91101, GUID, 91101, 1, 1, 1, 1, 1, 1, 1, 0 FROM PFM_OBJECTS WHERE OBJECT_NAME = '" + OBJECT_NAME + "'"
					+ " UNION ALL SELECT 91102, GUID, 91102, 1, 1, 0, 0, 0, 1, 0, 0 FROM PFM_OBJECTS WHERE OBJECT_NAME = '"
					+ OBJECT_NAME + "'"
					+ " UNION ALL SELECT 91103, GUID, 91101, 1, 0, 0, 0, 0, 1, 0, 0 FROM PFM_OBJECTS WHERE OBJECT_NAME ="
					+ " 'COR_APP_CONNECTIONS'");
			// A and B hold responsibility 91101 and C holds 91102; B's manager id is C's, and the
			// other two get 0.
			user(statement, USER_A, "porter.a", "Porter A", 0, 91101);
			user(statement, USER_B, "porter.b", "Porter B", USER_C, 91101);
			user(statement, USER_C, "porter.c", "Porter C", 0, 91102);
			// A temporary directory for a new SVN repository; deleteOnExit asks the JVM to remove
			// it when it exits.
			File repository = Files.createTempDirectory("evravan-svn").toFile();
			repository.deleteOnExit();
			// SVNKit creates the repository and returns its URL. The SVN connection row stores the
			// string form of that URL as its repository path, and svnRepositoryUrl() hands the
			// same string out.
			svnRepositoryUrl = SVNRepositoryFactory.createLocalRepository(repository, true, false).toString();
			// Connection 91101, not meta, becomes the SVN organization's versioning connection.
			// Its credentials row follows, with the password stored encrypted.
			connection(statement, SVN_ORG, 91101, "SVN", "N");
			statement.execute("INSERT INTO COR_SVN_CONNECTIONS (APP_CONNECTION_ID, USERNAME, PASSWORD, REPOSITORY_PATH) VALUES (91101,"
					+ " 'svn.porter', '" + StringEncrypter.encrypt("secret") + "', '" + svnRepositoryUrl + "')");
			// Connection 91102 is the RDBMS organization's meta PostgreSQL connection; a
			// PostgreSQL row is also written for 91104, which is inserted just below.
			connection(statement, RDBMS_ORG, 91102, "POSTGRESQL", "Y");
			statement.execute("INSERT INTO COR_POSTGRESQL_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, DATABASE, USERNAME) VALUES"
					+ " (91102, 'localhost', 5432, 'evravan', 'evravan'), (91104, 'localhost', 5432, 'evravan', 'evravan')");
			// a source connection whose data mart is the versioning database
			statement.execute("INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_ID, APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID,"
					+ " IS_ACTIVE, SPRINT_NAME, DATA_MART_ID, IS_META, IS_SEEDED, GUID) SELECT 91104, 'POPUP_SOURCE', 'Popup source',"
					+ " ENDPOINT_ID, 'Y', 'DEV', 91102, 'N', 'N', 'conn-91104' FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = 'POSTGRESQL'");
		}
		// Reached only when every insert has succeeded; after an exception the flag stays false.
		loaded = true;
	}

	/** A versioning connection of the endpoint, named in the organization's profile. */
	private static void connection(Statement statement, int orgId, int connectionId, String endpointName, String isMeta)
			throws Exception {
		// This is an INSERT ... SELECT, so if COR_ENDPOINTS has no endpoint of that name, nothing
		// is inserted and no error is raised, while the profile row below is still written. The
		// name, display name and GUID all derive from the id: 91101 gives VERSIONING_91101,
		// "Versioning 91101" and conn-91101.
		statement.execute("INSERT INTO COR_APP_CONNECTIONS (APP_CONNECTION_ID, APP_CONNECTION_NAME, DISPLAY_NAME, ENDPOINT_ID,"
				+ " IS_ACTIVE, SPRINT_NAME, DATA_MART_ID, IS_META, IS_SEEDED, GUID) SELECT " + connectionId + ", 'VERSIONING_"
				+ connectionId + "', 'Versioning " + connectionId + "', ENDPOINT_ID, 'Y', 'DEV', 0, '" + isMeta + "', 'N', 'conn-"
				+ connectionId + "' FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = '" + endpointName + "'");
		// The profile reuses the connection id as its own id and names that connection as the
		// organization's VERSION_CONNECTION_ID.
		statement.execute("INSERT INTO COR_ORGANIZATION_PROFILES (ORGANIZATION_PROFILE_ID, ORGANIZATION_ID, DATE_FORMAT,"
				+ " VERSION_CONNECTION_ID, GUID) VALUES (" + connectionId + ", " + orgId + ", 'dd-MMM-yyyy', " + connectionId
				+ ", 'org-profile-" + orgId + "')");
	}

	/** Mails of the SVN organization go to the SMTP server on localhost at the port. */
	public static void mailServer(int port) throws Exception {
		// Deleting first lets each test class call this with its own port without a duplicate key
		// on connection 91103.
		update("DELETE FROM COR_EMAIL_CONNECTIONS WHERE APP_CONNECTION_ID = 91103");
		update("INSERT INTO COR_EMAIL_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, USERNAME, PASSWORD, AUTHENTICATION,"
				+ " COMMUNICATION_PROTOCOL) VALUES (91103, 'localhost', ?, 'deployer@localhost', ?, 'N', 'NONE')", port,
				StringEncrypter.encrypt("secret"));
		// Only the SVN organization's profile is pointed at this mail connection.
		update("UPDATE COR_ORGANIZATION_PROFILES SET EMAIL_CONNECTION_ID = 91103 WHERE ORGANIZATION_ID = ?", SVN_ORG);
	}

	public static String svnRepositoryUrl() {
		return svnRepositoryUrl;
	}

	private static void user(Statement statement, int userId, String userName, String displayName, int managerId,
			int responsibilityId) throws Exception {
		// Every user uses one id across the user, profile, sharing group, member and
		// responsibility rows, and gets an e-mail id built from the user name. All three users
		// belong to SVN_ORG.
		statement.execute("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, EMAIL_ID, IS_ACTIVE, IS_LOCKED, MANAGER_USER_ID,"
				+ " ORGANIZATION_ID, GUID) VALUES (" + userId + ", '" + userName + "', '" + displayName + "', '" + userName
				+ "@localhost', 'Y', 'N', " + managerId + ", " + SVN_ORG + ", 'user-" + userId + "')");
		statement.execute("INSERT INTO COR_USER_PROFILES (USER_PROFILE_ID, USER_ID, DISPLAY_NAME, LOCALE, TIME_ZONE, DATE_FORMAT, GUID)"
				+ " VALUES (" + userId + ", " + userId + ", '" + displayName + "', 'en$US', 'UTC', 'dd-MMM-yyyy', 'profile-" + userId + "')");
		// A USER_ALONE sharing group whose source is the user's GUID; the member row below makes
		// the user its only member.
		statement.execute("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, GUID) VALUES ("
				+ userId + ", 'USER_ALONE', 'user-" + userId + "', 'Y', 'group-" + userId + "')");
		statement.execute("INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE, GUID)"
				+ " VALUES (" + userId + ", " + userId + ", " + userId + ", 'Y', 'member-" + userId + "')");
		statement.execute("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, GUID, USER_ID_P, RESPONSIBILITY_ID_S) VALUES (" + userId
				+ ", 'user-resp-" + userId + "', " + userId + ", " + responsibilityId + ")");
	}

	/**
	 * Any user id other than A or B gets C's names. The org id is set as given and is not checked
	 * against the user's ORGANIZATION_ID; tests pass orgs other than SVN_ORG with USER_A.
	 */
	public static UserProfileVO profile(int orgId, int userId) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(orgId);
		userProfileVO.setUserId(userId);
		userProfileVO.setLoggedUserId(userId);
		userProfileVO.setUserName(userId == USER_A ? "porter.a" : userId == USER_B ? "porter.b" : "porter.c");
		userProfileVO.setDisplayName(userId == USER_A ? "Porter A" : userId == USER_B ? "Porter B" : "Porter C");
		userProfileVO.setDateFormat("dd-MMM-yyyy");
		userProfileVO.setTimeZoneId("UTC");
		return userProfileVO;
	}

	/** Saves a template the way the designer does, which locks it for its user. */
	public static EmailTemplateVO template(UserProfileVO userProfileVO, String name, String sprintName) throws Exception {
		// The body names the template, for example "<p>Hello $name from depSerial</p>", so tests
		// can tell whose content reached a row. The display name is the name plus " mail", which
		// the mail subject and the display-name clash test rely on.
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		emailTemplateVO.setEmailTemplateName(name);
		emailTemplateVO.setDisplayName(name + " mail");
		emailTemplateVO.setSprintName(sprintName);
		emailTemplateVO.setIsActive("Y");
		emailTemplateVO.setEmailTemplateObjectAsString("<p>Hello $name from " + name + "</p>");
		return save(userProfileVO, emailTemplateVO);
	}

	/** Saves a new or an edited template, which locks it for the user. */
	public static EmailTemplateVO save(UserProfileVO userProfileVO, EmailTemplateVO emailTemplateVO) throws Exception {
		// The org and logged user come from the profile before EmailTemplate.save is called; the
		// object it returns is cast back to EmailTemplateVO.
		emailTemplateVO.setOrgId(userProfileVO.getOrgId());
		emailTemplateVO.setLoggedUserId(userProfileVO.getUserId());
		return (EmailTemplateVO) new EmailTemplate().save(emailTemplateVO, userProfileVO);
	}

	public static Map<String, PortableObjectVO> portableObjects(int orgId) throws Exception {
		// Looked up anew on each call, for OBJECT_NAME in the given organization.
		return new PortableObject().getPortableObjectMap(OBJECT_NAME, orgId);
	}

	/**
	 * Exports the template with its dependents, as the export screen does with the object data id
	 * its pop-up gives (the String form of doExport takes a template's name).
	 */
	public static LinkedHashMap<PortationExportVO, Object> export(UserProfileVO userProfileVO, EmailTemplateVO emailTemplateVO)
			throws Exception {
		// Passes the template's id, with nulls for the other lookups, and the portable objects of
		// the profile's organization.
		return new PortUtil().getConsolidatedMap(emailTemplateVO.getEmailTemplateId(), null, OBJECT_NAME, null, userProfileVO,
				portableObjects(userProfileVO.getOrgId()));
	}

	/**
	 * The import parameters of every exported object: each exported parameter mapped to itself,
	 * except those named in the overrides (parameter name, new label).
	 */
	public static Map<PortationExportVO, PortationImportVO> importParameters(Map<PortationExportVO, Object> consolidatedMap,
			String... overrides) {
		// A LinkedHashMap, so the import sees the entries in the consolidated map's order.
		Map<PortationExportVO, PortationImportVO> newParameterMap = new LinkedHashMap<>();
		for (PortationExportVO portationExportVO : consolidatedMap.keySet()) {
			PortationImportVO portationImportVO = new PortationImportVO();
			Map<ParameterVO, ParameterVO> parameterMap = new LinkedHashMap<>();
			for (ParameterVO oldParameterVO : portationExportVO.getParameterVOList()) {
				ParameterVO newParameterVO = new ParameterVO();
				newParameterVO.setParameterName(oldParameterVO.getParameterName());
				newParameterVO.setParameterDisplayName(oldParameterVO.getParameterDisplayName());
				newParameterVO.setParameterValue(oldParameterVO.getParameterValue());
				newParameterVO.setParameterValueLabel(oldParameterVO.getParameterValueLabel());
				// Overrides are read in pairs (name, value). A matching name sets both value and
				// label, so with "sprintName", "DEP-QA" the sprintName parameter becomes DEP-QA
				// and every other parameter keeps its exported value. A later pair for the same
				// name wins. An odd count throws ArrayIndexOutOfBoundsException once the unpaired
				// last name matches.
				for (int i = 0; i < overrides.length; i += 2) {
					if (overrides[i].equals(oldParameterVO.getParameterName())) {
						newParameterVO.setParameterValue(overrides[i + 1]);
						newParameterVO.setParameterValueLabel(overrides[i + 1]);
					}
				}
				// Keyed by the exported parameter itself, with the edited copy as the value.
				parameterMap.put(oldParameterVO, newParameterVO);
			}
			portationImportVO.setObjectName(portationExportVO.getObjectName());
			portationImportVO.setObjectDataName(portationExportVO.getObjectDataName());
			portationImportVO.setParameterMap(parameterMap);
			newParameterMap.put(portationExportVO, portationImportVO);
		}
		return newParameterMap;
	}

	/** One row of a query, as column name to value. */
	public static Map<String, Object> row(String sql, Object... parameters) throws Exception {
		List<Map<String, Object>> rows = rows(sql, parameters);
		// Null when the query returns nothing; any rows after the first are ignored.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static List<Map<String, Object>> rows(String sql, Object... parameters) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				// JDBC indexes start at 1, so the i-th argument binds the (i+1)-th placeholder.
				preparedStatement.setObject(i + 1, parameters[i]);
			}
			try (ResultSet resultSet = preparedStatement.executeQuery()) {
				while (resultSet.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int column = 1; column <= resultSet.getMetaData().getColumnCount(); column++) {
						// Labels honour column aliases and are upper-cased, so callers use keys
						// like "STATUS" whatever case the driver reports. Values stay as the
						// driver returns them; the tests read a template body as a byte array.
						row.put(resultSet.getMetaData().getColumnLabel(column).toUpperCase(), resultSet.getObject(column));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Removes the HTML files the template saves wrote and the users' export files. */
	public static void cleanFiles(String... templateNames) {
		for (String templateName : templateNames) {
			// deleteQuietly ignores a missing file, so a name that never produced a file can be
			// listed too.
			FileUtils.deleteQuietly(new File(BaseConstants.NODE_INSTALL_PATH + "/core/email/template/" + templateName + ".html"));
		}
		for (int userId : new int[] { USER_A, USER_B, USER_C }) {
			// Each user's export folder is removed together with its contents.
			FileUtils.deleteQuietly(new File(BaseConstants.NODE_INSTALL_PATH + "/portation/" + userId));
		}
		// File.delete removes the folder only when it is empty, and leaves it if anything else
		// remains.
		new File(BaseConstants.NODE_INSTALL_PATH + "/portation").delete();
		// listFiles gives null when the install path is not a readable directory, hence the
		// empty-array fallback. The filter matches log names built with _PRTN_, such as the search
		// test's logger.
		File[] logs = new File(BaseConstants.NODE_INSTALL_PATH).listFiles((folder, name) -> name.contains("_PRTN_"));
		for (File log : logs == null ? new File[0] : logs) {
			FileUtils.deleteQuietly(log);
		}
	}
}
