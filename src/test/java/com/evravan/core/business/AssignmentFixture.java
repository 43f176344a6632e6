package com.evravan.core.business;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.test.TestDatabase;

/**
 * Data the assignment tests share, laid once per test run: a user who may create and read
 * assignment objects (through a responsibility on COR_ASSIGNMENTS and a personal sharing group),
 * and two platform objects, employees and skills, with their tables, rows and String fields.
 */
final class AssignmentFixture {

	static final int ORG_ID = 1;
	static final int USER_ID = 96001;
	static final int EMPLOYEE_OBJECT_ID = 96101;
	static final int SKILL_OBJECT_ID = 96102;

	private static boolean laid;

	private AssignmentFixture() {
	}

	static synchronized void lay() throws Exception {
		TestDatabase.load();
		if (laid) {
			return;
		}
		execute("INSERT INTO COR_USERS (USER_ID, USERNAME, IS_ACTIVE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'i6.assigner', 'Y', 'i6-user-96001', 0, 0)",
				"INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'USER_ALONE', 'i6-user-96001', 'Y', 0, 0)",
				"INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE) VALUES (96001, 96001, 96001, 'Y')",
				"INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'I6 Assignment Admin', 'Y', 0, 0)",
				"INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 96001, 96001, 0, 0)",
				"INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, CAN_READ, CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE, CREATED_BY, LAST_MODIFIED_BY) "
						+ "SELECT 96001, GUID, 96001, 1, 1, 1, 1, 1, 0, 0, 0 FROM PFM_OBJECTS WHERE OBJECT_NAME = 'COR_ASSIGNMENTS'",
				"CREATE TABLE I6_EMPLOYEES (EMP_I6_ID NUMERIC PRIMARY KEY, NAME VARCHAR(100), IS_ACTIVE VARCHAR(1), GUID VARCHAR(64))",
				"CREATE TABLE I6_SKILLS (SKILL_I6_ID NUMERIC PRIMARY KEY, NAME VARCHAR(100), IS_ACTIVE VARCHAR(1), GUID VARCHAR(64))",
				"INSERT INTO I6_EMPLOYEES VALUES (1, 'Ada', 'Y', 'e1'), (2, 'Brian', 'Y', 'e2'), (3, 'Carl', 'N', 'e3')",
				"INSERT INTO I6_SKILLS VALUES (11, 'Java', 'Y', 's11'), (12, 'Kotlin', 'Y', 's12'), (13, 'SQL', 'Y', 's13')",
				"INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (96101, 'I6_EMPLOYEE', 'I6 Employee', 'ENTITY', 'i6-obj-emp', 0, 0), "
						+ "(96102, 'I6_SKILL', 'I6 Skill', 'ENTITY', 'i6-obj-skill', 0, 0)",
				"INSERT INTO PFM_ENTITIES (OBJECT_ID, TABLE_NAME, ID_FIELD_NAME) VALUES (96101, 'I6_EMPLOYEES', 'EMP_I6_ID'), (96102, 'I6_SKILLS', 'SKILL_I6_ID')",
				"CREATE TABLE I6_CALLBACK_LOG (PRIMARY_ID NUMERIC, NOTE VARCHAR(100))",
				"INSERT INTO PFM_FIELDS (FIELD_ID, OBJECT_ID, NAME, DATA_TYPE) VALUES (96201, 96101, 'NAME', 'String'), (96202, 96101, 'NICKNAME', 'String'), "
						+ "(96203, 96101, 'EMP_I6_ID', 'Integer'), (96204, 96102, 'NAME', 'String')");
		laid = true;
	}

	/** An assignment object linking employees (primary) to skills (secondary). */
	static AssignmentObjectVO assignment(String objectName, String displayName) {
		AssignmentObjectVO assignmentObjectVO = new AssignmentObjectVO();
		assignmentObjectVO.setShortCode("I6");
		assignmentObjectVO.setObjectName(objectName);
		assignmentObjectVO.setDisplayName(displayName);
		assignmentObjectVO.setDescription("test");
		assignmentObjectVO.setObjectType("CUSTOM");
		assignmentObjectVO.setPrimaryObjectName("I6_EMPLOYEE");
		assignmentObjectVO.setPrimaryObjectDisplayName("Employee");
		assignmentObjectVO.setPrimaryColumn1("NAME");
		assignmentObjectVO.setPrimaryTableName("I6_EMPLOYEES");
		assignmentObjectVO.setSecondaryObjectName("I6_SKILL");
		assignmentObjectVO.setSecondaryObjectDisplayName("Skill");
		assignmentObjectVO.setSecondaryColumn1("NAME");
		assignmentObjectVO.setSecondaryTableName("I6_SKILLS");
		assignmentObjectVO.setOrgId(ORG_ID);
		assignmentObjectVO.setLoggedUserId(USER_ID);
		return assignmentObjectVO;
	}

	static void execute(String... statements) throws Exception {
		try (Connection connection = DatabaseUtilities.getDBConnection(ORG_ID);
				Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	static int count(String sql, Object... parameters) throws Exception {
		try (Connection connection = DatabaseUtilities.getDBConnection(ORG_ID);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int index = 0; index < parameters.length; index++) {
				statement.setObject(index + 1, parameters[index]);
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				resultSet.next();
				return resultSet.getInt(1);
			}
		}
	}
}
