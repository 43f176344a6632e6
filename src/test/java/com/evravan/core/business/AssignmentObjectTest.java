/*
 * Exercises AssignmentObject save, fetch and delete, and the CorePopUp object and field lists,
 * against the employee and skill objects that AssignmentFixture lays. Each test saves its object
 * under its own name, because the fixture rows are shared and only the first test deletes what it
 * created. Assertions read the database directly through AssignmentFixture.count, including
 * PostgreSQL catalogs, which hold unquoted names in lower case.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.UserProfileVO;

public class AssignmentObjectTest {

	/**
	 * lay() returns at once if another test class has already laid the data.
	 */
	@BeforeClass
	public static void layData() throws Exception {
		AssignmentFixture.lay();
	}

	@Test
	public void savesAnAssignmentObjectWithItsTableAndListsAndDeletesIt() throws Exception {
		AssignmentObject assignmentObject = new AssignmentObject();
		AssignmentObjectVO saved = (AssignmentObjectVO) assignmentObject
				.save(AssignmentFixture.assignment("SKILLSET", "ASG Skill Set"));
		// The table name is the short code, then the object name, then _A: ASG with SKILLSET gives
		// ASG_SKILLSET_A.
		assertTrue(saved.getAssignmentId() > 0);
		assertEquals("ASG_SKILLSET_A", saved.getAssignmentTableName());
		// the table, its sequence, the platform object and the owner's sharing row
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM information_schema.columns WHERE table_name = 'asg_skillset_a' AND column_name = 'emp_asg_id_p'"));
		// The sequence drops the short code, so SKILLSET gives skillset_a_id_seq. The column
		// checked above is the primary id field EMP_ASG_ID with the suffix _P.
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM pg_class WHERE relname = 'skillset_a_id_seq'"));
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM PFM_OBJECTS O JOIN PFM_ENTITIES E ON (O.OBJECT_ID = E.OBJECT_ID) WHERE O.OBJECT_NAME = 'SKILLSET' AND O.OBJECT_TYPE = 'ASSIGNMENT' AND E.TABLE_NAME = 'ASG_SKILLSET_A'"));
		// 96001 is the USER_ALONE sharing group that the fixture made for the saving user; the
		// owner row is found through the saved object's GUID.
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM COR_ASSIGNMENTS_S WHERE RECORD_GUID = ? AND IS_OWNER = '1' AND RCD_SHR_GROUP_ID = 96001", saved.getGUID()));
		// its 17 String fields, which the field pop-up lists
		int objectId = AssignmentFixture.count("SELECT OBJECT_ID FROM PFM_OBJECTS WHERE OBJECT_NAME = 'SKILLSET'");
		assertEquals(17, AssignmentFixture.count("SELECT COUNT(*) FROM PFM_FIELDS WHERE OBJECT_ID = ? AND DATA_TYPE = 'String'", objectId));
		ProfileVO profileVO = new ProfileVO();
		profileVO.setOrgId(1);
		// In the criteria array, the second element is the object whose String fields are listed,
		// and 0 in the fourth excludes no field. Each row carries the field name under ANAME.
		List<String> fields = new CorePopUp().getPfmFieldList(new Object[] { "", objectId, "", 0, "", 0 }, profileVO)
				.stream().map(row -> (String) row.get("ANAME")).collect(Collectors.toList());
		assertEquals(17, fields.size());
		assertTrue(fields.contains("PRIMARY_COLUMN_1"));

		AssignmentObjectVO fetched = (AssignmentObjectVO) assignmentObject.fetch(saved.getAssignmentId(), 1);
		assertEquals("ASG Skill Set", fetched.getDisplayName());
		assertEquals("ASG_SKILL", fetched.getSecondaryObjectName());

		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		userProfileVO.setLoggedUserId(AssignmentFixture.USER_ID);
		// Listing by user profile finds the object only through the responsibility and sharing
		// rows that the fixture gave USER_ID.
		List<AssignmentObjectVO> visible = assignmentObject.fetch(userProfileVO);
		assertTrue(visible.stream().map(AssignmentObjectVO::getObjectName).collect(Collectors.toList()).contains("SKILLSET"));

		fetched.setOrgId(1);
		// The checks below expect delete to drop the table and sequence and to remove the
		// COR_ASSIGNMENTS row, the platform object and its fields.
		assertTrue(assignmentObject.delete(fetched));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM pg_class WHERE relname IN ('asg_skillset_a', 'skillset_a_id_seq')"));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM COR_ASSIGNMENTS WHERE ASSIGNMENT_ID = ?", saved.getAssignmentId()));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM PFM_OBJECTS WHERE OBJECT_NAME = 'SKILLSET'"));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM PFM_FIELDS WHERE OBJECT_ID = ?", objectId));
	}

	@Test
	public void rejectsAnObjectOrDisplayNameInUse() throws Exception {
		AssignmentObject assignmentObject = new AssignmentObject();
		// The second save repeats both names in another case, so the name checks ignore case and
		// report both conflicts, in the asserted order.
		assignmentObject.save(AssignmentFixture.assignment("MENTORS", "ASG Mentors"));
		try {
			assignmentObject.save(AssignmentFixture.assignment("mentors", "ASG MENTORS"));
			fail("an assignment object with names in use was saved");
		} catch (BusinessException businessException) {
			assertEquals(List.of("APP1_0009", "APP1_0003"), businessException.getMessageVOList().stream()
					.map(MessageVO::getCode).collect(Collectors.toList()));
		}
	}

	@Test
	public void anUpdateAddsTheTertiaryColumnOnce() throws Exception {
		AssignmentObject assignmentObject = new AssignmentObject();
		AssignmentObjectVO saved = (AssignmentObjectVO) assignmentObject
				.save(AssignmentFixture.assignment("COACHES", "ASG Coaches"));
		// Adding a tertiary side and saving twice must leave exactly one column, named from
		// SKILL_ASG_ID with the suffix _T.
		saved.setTertiaryObjectName("ASG_SKILL");
		saved.setTertiaryObjectDisplayName("Skill");
		saved.setTertiaryColumn1("NAME");
		assignmentObject.save(saved);
		assignmentObject.save(saved);
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM information_schema.columns WHERE table_name = 'asg_coaches_a' AND column_name = 'skill_asg_id_t'"));
		assertEquals("ASG_SKILL", ((AssignmentObjectVO) assignmentObject.fetch(saved.getAssignmentId(), 1)).getTertiaryObjectName());
	}

	@Test
	public void aFailedSaveLeavesNoAssignmentBehind() throws Exception {
		AssignmentObjectVO withoutUser = AssignmentFixture.assignment("ORPHANS", "ASG Orphans");
		// A logged user id of 0 makes save fail. The checks after the catch expect neither the
		// COR_ASSIGNMENTS row nor the ASG_ORPHANS_A table to remain.
		withoutUser.setLoggedUserId(0);
		try {
			new AssignmentObject().save(withoutUser);
			fail("an assignment object without a user was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0014", businessException.getMessageVOList().get(0).getCode());
		}
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM COR_ASSIGNMENTS WHERE OBJECT_NAME = 'ORPHANS'"));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM pg_class WHERE relname = 'asg_orphans_a'"));
	}

	@Test
	public void popUpsListOtherObjectsAndTheirStringFields() throws Exception {
		ProfileVO profileVO = new ProfileVO();
		profileVO.setOrgId(1);
		CorePopUp corePopUp = new CorePopUp();
		// The search text asg_ matches both fixture objects regardless of case. 96102, the skill
		// object, is left out, so only the employee object remains, returned as name$$id.
		List<Map<String, Object>> objects = corePopUp.getPfmObjectList(new Object[] { "asg_", 96102, "", 0, "", 0 },
				profileVO);
		assertEquals(List.of("ASG_EMPLOYEE$$96101"),
				objects.stream().map(row -> row.get("RESULT")).collect(Collectors.toList()));

		// For the employee object, 96202 (NICKNAME) is left out and EMP_ASG_ID is an Integer, so
		// only NAME$$96201 is listed.
		List<Map<String, Object>> fields = corePopUp.getPfmFieldList(new Object[] { "", 96101, "", 96202, "", 0 },
				profileVO);
		assertEquals(List.of("NAME$$96201"), fields.stream().map(row -> row.get("RESULT")).collect(Collectors.toList()));
	}
}
