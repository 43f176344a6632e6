/*
 * Tests CommonAssignment on assignment objects between the fixture's employees and skills. Each
 * test saves its own object through AssignmentObject, reads it back with getAssignmentDetails,
 * saves selections for one primary record, then checks the rows, panels and searches that follow.
 * Callbacks are inserted directly into COR_ASSIGNMENT_CALLBACKS and answered by
 * AssignmentCallBackStub, whose log table shows whether its write was kept. USER is one profile
 * shared by all tests and filled once in layData.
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
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.CommonAssignmentVO;
import com.evravan.core.vo.UserProfileVO;

public class CommonAssignmentTest {

	/**
	 * Stays empty until layData runs, so it is fit for use only inside tests.
	 */
	private static final UserProfileVO USER = new UserProfileVO();

	@BeforeClass
	public static void layData() throws Exception {
		AssignmentFixture.lay();
		USER.setOrgId(AssignmentFixture.ORG_ID);
		USER.setUserId(AssignmentFixture.USER_ID);
		USER.setLoggedUserId(AssignmentFixture.USER_ID);
	}

	/** Saves a new assignment object and reads it back as the screen does, by display name. */
	private static AssignmentObjectVO assignmentObject(String objectName) throws Exception {
		// getAssignmentDetails finds the object by its display name alone, with org 1, and the
		// value object read back is then given org id 1.
		new AssignmentObject().save(AssignmentFixture.assignment(objectName, "ASG " + objectName));
		AssignmentObjectVO assignmentObjectVO = new CommonAssignment().getAssignmentDetails("ASG " + objectName, 1);
		assignmentObjectVO.setOrgId(1);
		return assignmentObjectVO;
	}

	/**
	 * The assigned string lists secondary ids separated by commas, and each id may carry a #
	 * suffix. The exchanged test checks that "2#Y" is stored with IS_SEEDED = 'Y'. Exchange N
	 * keeps employees on the primary side.
	 */
	private static CommonAssignmentVO selection(int primaryId, String assigned, String deleted) {
		CommonAssignmentVO commonAssignmentVO = new CommonAssignmentVO();
		commonAssignmentVO.setPrimaryFieldId(primaryId);
		commonAssignmentVO.setSecondaryObjectAssignedValue(assigned);
		commonAssignmentVO.setAssignmentIdArray("");
		commonAssignmentVO.setHaveToDeleteIds(deleted);
		commonAssignmentVO.setExchangeFlag("N");
		commonAssignmentVO.setLoggedUserId(AssignmentFixture.USER_ID);
		return commonAssignmentVO;
	}

	/**
	 * customFieldValue1 carries the displayed NAME value, for example Java for skill 11.
	 */
	private static List<String> names(List<CommonAssignmentVO> list) {
		return list.stream().map(CommonAssignmentVO::getCustomFieldValue1).collect(Collectors.toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void assignsAndUnassignsSkillsOfAnEmployee() throws Exception {
		CommonAssignment commonAssignment = new CommonAssignment();
		AssignmentObjectVO assignmentObjectVO = assignmentObject("EMPSKILL");
		assertEquals("ASG_EMPSKILL_A", assignmentObjectVO.getAssignmentTableName());

		// Employee 1 first gets 11 and 12. The next save lists 11 again, adds 13 and marks 12 for
		// deletion. That leaves 11 and 13, and Ada's count of 2 shows that no second row was made
		// for 11.
		assertTrue(commonAssignment.save(selection(1, "11#N,12", ""), assignmentObjectVO, USER, "null"));
		// the rows already assigned are kept, the one taken away is deleted
		assertTrue(commonAssignment.save(selection(1, "11,13", "12"), assignmentObjectVO, USER, "null"));

		List<CommonAssignmentVO> assigned = commonAssignment.getAssignedObjects(selection(1, "", ""),
				assignmentObjectVO, 1);
		assertEquals(List.of(11, 13),
				assigned.stream().map(CommonAssignmentVO::getSecondaryFieldId).sorted().collect(Collectors.toList()));
		// Every skill from getSecondaryObjectValues is split by the assigned list: Java and SQL
		// are assigned, Kotlin is not. Assigned rows carry the saving user's name from COR_USERS.
		Map<String, Object> rightPanel = commonAssignment.getSecondaryAssignedAndUnAssignedObjects(
				selection(1, "", ""), assigned, commonAssignment.getSecondaryObjectValues(assignmentObjectVO, 1), 1);
		assertEquals(List.of("Java", "SQL"), names((List<CommonAssignmentVO>) rightPanel.get("secondaryObjectAssignedList")));
		assertEquals(List.of("Kotlin"), names((List<CommonAssignmentVO>) rightPanel.get("secondaryObjectUnAssignedList")));
		assertEquals("asg.assigner",
				((List<CommonAssignmentVO>) rightPanel.get("secondaryObjectAssignedList")).get(0).getUserName());

		// left panel: active employees only, with their assigned counts
		List<CommonAssignmentVO> employees = commonAssignment.getPrimaryObjectValues(assignmentObjectVO, 1);
		// Carl is inactive and left out; Ada has 2 skills and Brian none.
		assertEquals(List.of("Ada", "Brian"), names(employees));
		assertEquals(List.of(2, 0),
				employees.stream().map(CommonAssignmentVO::getAssignedObjectCount).collect(Collectors.toList()));
	}

	@Test
	public void assignsEmployeesToASkillWithTheSidesExchanged() throws Exception {
		CommonAssignment commonAssignment = new CommonAssignment();
		AssignmentObjectVO assignmentObjectVO = assignmentObject("SKILLHOLDERS");
		// With the sides exchanged, 13 is a skill and 1 and 2 are employees. The row still stores
		// the skill in SKILL_ASG_ID_S and the employee in EMP_ASG_ID_P.
		CommonAssignmentVO bySkill = selection(13, "1,2#Y", "");
		bySkill.setExchangeFlag("Y");
		bySkill.setCount(1);
		assertTrue(commonAssignment.save(bySkill, assignmentObjectVO, USER, "null"));
		assertEquals(1, AssignmentFixture.count(
				"SELECT COUNT(*) FROM ASG_SKILLHOLDERS_A WHERE SKILL_ASG_ID_S = 13 AND EMP_ASG_ID_P = 2 AND IS_SEEDED = 'Y'"));

		// Read with the same exchanged selection, the employees come back as secondary ids.
		List<CommonAssignmentVO> holders = commonAssignment.getAssignedObjects(bySkill, assignmentObjectVO, 1);
		assertEquals(List.of(1, 2),
				holders.stream().map(CommonAssignmentVO::getSecondaryFieldId).sorted().collect(Collectors.toList()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchesTheLeftAndRightPanels() throws Exception {
		CommonAssignment commonAssignment = new CommonAssignment();
		AssignmentObjectVO assignmentObjectVO = assignmentObject("SKILLSEARCH");
		// Brian, employee 2, gets Kotlin (12) for the right-panel checks below.
		commonAssignment.save(selection(2, "12", ""), assignmentObjectVO, USER, "null");

		assignmentObjectVO.setSearchString("bri");
		// The search text bri finds Brian regardless of case, while the secondary list keeps all
		// three skills.
		Map<String, Object> left = commonAssignment.getLeftPanelDetailsOnSearch(assignmentObjectVO, "", false, 1);
		assertEquals(List.of("Brian"), names((List<CommonAssignmentVO>) left.get("primaryObjectCommonVOList")));
		assertEquals(3, ((List<CommonAssignmentVO>) left.get("secondaryObjectCommonVOList")).size());

		assignmentObjectVO.setSearchString("");
		assertEquals(List.of("Kotlin"), names((List<CommonAssignmentVO>) commonAssignment
				.getAssignedObjectRightPanelOnSearch(assignmentObjectVO, 2, "", false, 0, 1).get("secondaryAssignedObjectList")));
		assertEquals(List.of("Java", "SQL"), names((List<CommonAssignmentVO>) commonAssignment
				.getUnAssignedObjectRightPanelOnSearch(assignmentObjectVO, 2, "", false, 0, 1).get("secondaryUnAssignedObjectList")));
		// The cap on records per search list is 50 for org 1.
		assertEquals(50, commonAssignment.getMaxRecordsPerListSearch(1));
	}

	@Test
	public void aCallBackOnAnotherNodeCommitsWithTheAssignment() throws Exception {
		AssignmentObjectVO assignmentObjectVO = assignmentObject("SKILLNOTIFY");
		// ASGT, with the callback class's name as bean id, routes the save through execute(). It
		// logs the method name in the session it is handed and accepts unless the method is
		// refuse.
		callBack(assignmentObjectVO, "ASGT", AssignmentCallBackStub.class.getName(), "accept");

		assertTrue(new CommonAssignment().save(selection(1, "11", ""), assignmentObjectVO, USER, "null"));
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM ASG_SKILLNOTIFY_A"));
		assertEquals(1, AssignmentFixture.count("SELECT COUNT(*) FROM ASG_CALLBACK_LOG WHERE NOTE = 'accept'"));
	}

	@Test
	public void aRefusingCallBackRollsBackEveryNode() throws Exception {
		AssignmentObjectVO assignmentObjectVO = assignmentObject("SKILLGATE");
		callBack(assignmentObjectVO, "ASGT", AssignmentCallBackStub.class.getName(), "refuse");
		try {
			new CommonAssignment().save(selection(2, "11,12", ""), assignmentObjectVO, USER, "null");
			fail("a refused assignment was saved");
		} catch (BusinessException businessException) {
			// The failure message from execute() becomes the first reason's argument. Afterwards
			// neither the assignment rows nor the logged row remain, so the callback's write was
			// rolled back along with the save.
			assertEquals("APP1_0051", businessException.getMessageVOList().get(0).getCode());
			assertEquals("skill not allowed", businessException.getMessageVOList().get(0).getArg1());
		}
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM ASG_SKILLGATE_A"));
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM ASG_CALLBACK_LOG WHERE NOTE = 'refuse'"));
	}

	@Test
	public void anInProcessCallBackCanRefuse() throws Exception {
		AssignmentObjectVO assignmentObjectVO = assignmentObject("SKILLLOCK");
		// COR with an empty bean id calls the class's own refuse method, whose message differs
		// from the one execute() returns.
		callBack(assignmentObjectVO, "COR", "", "refuse");
		try {
			new CommonAssignment().save(selection(1, "13", ""), assignmentObjectVO, USER, "null");
			fail("a refused assignment was saved");
		} catch (BusinessException businessException) {
			assertEquals("closed for changes", businessException.getMessageVOList().get(0).getArg1());
		}
		assertEquals(0, AssignmentFixture.count("SELECT COUNT(*) FROM ASG_SKILLLOCK_A"));
	}

	private static void callBack(AssignmentObjectVO assignmentObjectVO, String appShortCode, String beanId,
			String method) throws Exception {
		// The assignment id is reused as the callback row's id. CALLBACK_CLASS is always
		// AssignmentCallBackStub, and the values are concatenated into the SQL.
		AssignmentFixture.execute("INSERT INTO COR_ASSIGNMENT_CALLBACKS (ASSIGNMENT_CALLBACK_ID, ASSIGNMENT_ID, APPSHORT_CODE, BEAN_ID, CALLBACK_CLASS, CALLBACK_METHOD) VALUES ("
				+ assignmentObjectVO.getAssignmentId() + ", " + assignmentObjectVO.getAssignmentId() + ", '" + appShortCode + "', '"
				+ beanId + "', '" + AssignmentCallBackStub.class.getName() + "', '" + method + "')");
	}

}
