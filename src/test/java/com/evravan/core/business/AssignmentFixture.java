/*
 * Lays, once per JVM, the shared rows the assignment tests need, and gives them small JDBC
 * helpers. lay() first loads the test database, then runs one batch of statements through
 * execute() and sets a static flag so that later calls from other test classes skip the batch.
 * assignment() builds a value object that points at the laid employee and skill tables, and
 * count() reads one number back for assertions.
 */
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

	/**
	 * ORG_ID picks the connection in execute() and count() and is set on every value object that
	 * assignment() builds.
	 */
	static final int ORG_ID = 1;
	/**
	 * USER_ID and the two object ids repeat literals written into the SQL in lay(), so changing
	 * one means changing the other.
	 */
	static final int USER_ID = 96001;
	static final int EMPLOYEE_OBJECT_ID = 96101;
	static final int SKILL_OBJECT_ID = 96102;

	/**
	 * Read and set only inside the synchronized lay(), so two callers cannot run the batch at the
	 * same time.
	 */
	private static boolean laid;

	private AssignmentFixture() {
	}

	static synchronized void lay() throws Exception {
		// Runs before the flag check, so every caller runs TestDatabase.load() even when the rows
		// are already laid.
		TestDatabase.load();
		if (laid) {
			return;
		}
		// The ids are fixed, so running this batch a second time would collide with existing rows
		// and tables. The INSERT ... SELECT adds the object responsibility only if a PFM_OBJECTS
		// row named COR_ASSIGNMENTS exists. Carl is inactive, and the employee object has a second
		// String field (NICKNAME) and an Integer one; the panel and pop-up tests rely on both.
		execute("INSERT INTO COR_USERS (USER_ID, USERNAME, IS_ACTIVE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'asg.assigner', 'Y', 'asg-user-96001', 0, 0)",
				"INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'USER_ALONE', 'asg-user-96001', 'Y', 0, 0)",
				"INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE) VALUES (96001, 96001, 96001, 'Y')",
				"INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 'ASG Assignment Admin', 'Y', 0, 0)",
				"INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, USER_ID_P, RESPONSIBILITY_ID_S, CREATED_BY, LAST_MODIFIED_BY) VALUES (96001, 96001, 96001, 0, 0)",
				"INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID, CAN_READ, CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, PRIVATE_PRIVILEGE, CREATED_BY, LAST_MODIFIED_BY) "
						+ "SELECT 96001, GUID, 96001, 1, 1, 1, 1, 1, 0, 0, 0 FROM PFM_OBJECTS WHERE OBJECT_NAME = 'COR_ASSIGNMENTS'",
				"CREATE TABLE ASG_EMPLOYEES (EMP_ASG_ID NUMERIC PRIMARY KEY, NAME VARCHAR(100), IS_ACTIVE VARCHAR(1), GUID VARCHAR(64))",
				"CREATE TABLE ASG_SKILLS (SKILL_ASG_ID NUMERIC PRIMARY KEY, NAME VARCHAR(100), IS_ACTIVE VARCHAR(1), GUID VARCHAR(64))",
				"INSERT INTO ASG_EMPLOYEES VALUES (1, 'Ada', 'Y', 'e1'), (2, 'Brian', 'Y', 'e2'), (3, 'Carl', 'N', 'e3')",
				"INSERT INTO ASG_SKILLS VALUES (11, 'Java', 'Y', 's11'), (12, 'Kotlin', 'Y', 's12'), (13, 'SQL', 'Y', 's13')",
				"INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, GUID, CREATED_BY, LAST_MODIFIED_BY) VALUES (96101, 'ASG_EMPLOYEE', 'ASG Employee', 'ENTITY', 'asg-obj-emp', 0, 0), "
						+ "(96102, 'ASG_SKILL', 'ASG Skill', 'ENTITY', 'asg-obj-skill', 0, 0)",
				"INSERT INTO PFM_ENTITIES (OBJECT_ID, TABLE_NAME, ID_FIELD_NAME) VALUES (96101, 'ASG_EMPLOYEES', 'EMP_ASG_ID'), (96102, 'ASG_SKILLS', 'SKILL_ASG_ID')",
				"CREATE TABLE ASG_CALLBACK_LOG (PRIMARY_ID NUMERIC, NOTE VARCHAR(100))",
				"INSERT INTO PFM_FIELDS (FIELD_ID, OBJECT_ID, NAME, DATA_TYPE) VALUES (96201, 96101, 'NAME', 'String'), (96202, 96101, 'NICKNAME', 'String'), "
						+ "(96203, 96101, 'EMP_ASG_ID', 'Integer'), (96204, 96102, 'NAME', 'String')");
		// Set only after every statement has run, so a batch that throws leaves the flag false.
		laid = true;
	}

	/** An assignment object linking employees (primary) to skills (secondary). */
	static AssignmentObjectVO assignment(String objectName, String displayName) {
		// Employees are the primary side and skills the secondary, and both sides display NAME.
		// The tests expect the short code to prefix the table, so SKILLSET becomes ASG_SKILLSET_A.
		AssignmentObjectVO assignmentObjectVO = new AssignmentObjectVO();
		assignmentObjectVO.setShortCode("ASG");
		assignmentObjectVO.setObjectName(objectName);
		assignmentObjectVO.setDisplayName(displayName);
		assignmentObjectVO.setDescription("test");
		assignmentObjectVO.setObjectType("CUSTOM");
		assignmentObjectVO.setPrimaryObjectName("ASG_EMPLOYEE");
		assignmentObjectVO.setPrimaryObjectDisplayName("Employee");
		assignmentObjectVO.setPrimaryColumn1("NAME");
		assignmentObjectVO.setPrimaryTableName("ASG_EMPLOYEES");
		assignmentObjectVO.setSecondaryObjectName("ASG_SKILL");
		assignmentObjectVO.setSecondaryObjectDisplayName("Skill");
		assignmentObjectVO.setSecondaryColumn1("NAME");
		assignmentObjectVO.setSecondaryTableName("ASG_SKILLS");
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

	/**
	 * Binds the parameters from index 1 in order and returns the first column of the first row.
	 * The tests therefore also use it to read a single OBJECT_ID. The result of next() is not
	 * checked, so a query that returns no row makes getInt throw.
	 */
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
