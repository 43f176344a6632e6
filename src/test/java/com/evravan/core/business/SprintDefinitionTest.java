/*
 * Tests SprintDefinition with users and rights made by OrgAppsFixture. A sprint saved by a user
 * with a grant on COR_SPRINTS gets eight value sets with sixteen static values in all. It is
 * listed for its owner with the update right, and an update keeps its id and adds no value sets. A
 * second sprint whose name and display name differ only in case is refused with two messages. A
 * user without rights neither sees another user's sprint nor can save one. Names come from
 * OrgAppsFixture.unique so rows from other tests do not interfere.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.vo.SprintDefinitionVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class SprintDefinitionTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * setDefaultValues runs before the names are set, and its returned VO is the one used further.
	 * It fills the record privileges, whose create right is 1 for the granted owner and 0 for the
	 * stranger.
	 */
	private static SprintDefinitionVO sprint(UserProfileVO user, String name, String displayName) throws Exception {
		SprintDefinitionVO sprintDefinitionVO = new SprintDefinitionVO();
		sprintDefinitionVO.setOrgId(1);
		sprintDefinitionVO.setLoggedUserId(user.getUserId());
		sprintDefinitionVO = new SprintDefinition().setDefaultValues(sprintDefinitionVO);
		sprintDefinitionVO.setSprintName(name);
		sprintDefinitionVO.setDisplayName(displayName);
		sprintDefinitionVO.setIsActive("Y");
		return sprintDefinitionVO;
	}

	@Test
	public void savesASprintWithItsValueSetsAndListsItForItsOwner() throws Exception {
		UserProfileVO owner = OrgAppsFixture.user("Sprint Owner");
		OrgAppsFixture.grant(owner, "COR_SPRINTS", 0);
		SprintDefinition sprintDefinition = new SprintDefinition();
		String name = OrgAppsFixture.unique("S1");
		SprintDefinitionVO newSprint = sprint(owner, name, name + " display");
		// The grant already shows as the create right on the new, unsaved sprint.
		assertEquals("1", newSprint.getRecordPrivilegeVO().getCanCreate());

		SprintDefinitionVO saved = sprintDefinition.save(newSprint, 1);
		assertTrue(saved.getSprintDefinitionId() > 0);
		assertEquals(name, ((SprintDefinitionVO) sprintDefinition.fetch(saved.getSprintDefinitionId(), 1)).getSprintName());
		// The value sets are counted by sprint name: 8 sets, and 16 static values across them.
		assertEquals(8, OrgAppsFixture.number("SELECT COUNT(*) FROM COR_VALUE_SETS WHERE SPRINT_NAME = ?", name));
		assertEquals(16, OrgAppsFixture.number("SELECT COUNT(*) FROM COR_VS_STATIC_VALUES SV JOIN COR_VALUE_SETS VS "
				+ "ON (VS.VALUE_SET_ID = SV.VALUE_SET_ID) WHERE VS.SPRINT_NAME = ?", name));

		SprintDefinitionVO listed = (SprintDefinitionVO) sprintDefinition.fetchAll(owner).stream()
				.filter(vo -> name.equals(((SprintDefinitionVO) vo).getSprintName())).findFirst().get();
		assertEquals(saved.getSprintDefinitionId(), listed.getSprintDefinitionId());
		assertEquals("1", listed.getRecordPrivilegeVO().getCanUpdate());
		// The user who saved the sprint is its owner in the listing.
		assertEquals(owner.getUserId(), listed.getRecordPrivilegeVO().getOwnedBy());

		// An update keeps its id and adds no value sets.
		saved.setDisplayName(name + " renamed");
		// Saving a VO that already has an id updates that sprint.
		sprintDefinition.save(saved, 1);
		assertEquals(name + " renamed",
				((SprintDefinitionVO) sprintDefinition.fetch(saved.getSprintDefinitionId(), 1)).getDisplayName());
		assertEquals(8, OrgAppsFixture.number("SELECT COUNT(*) FROM COR_VALUE_SETS WHERE SPRINT_NAME = ?", name));
	}

	@Test
	public void rejectsATakenNameAndDisplayNameIgnoringCase() throws Exception {
		UserProfileVO owner = OrgAppsFixture.user("Sprint Twin");
		OrgAppsFixture.grant(owner, "COR_SPRINTS", 0);
		String name = OrgAppsFixture.unique("Twin");
		new SprintDefinition().save(sprint(owner, name, name + " shown"), 1);
		try {
			new SprintDefinition().save(sprint(owner, name.toUpperCase(), (name + " shown").toLowerCase()), 1);
			fail("a sprint with a taken name was saved");
		} catch (BusinessException businessException) {
			// Both the name and the display name clash, and both messages come back together in
			// this fixed order.
			assertEquals(List.of("APP1_0033", "APP1_0003"), businessException.getMessageVOList().stream()
					.map(MessageVO::getCode).collect(Collectors.toList()));
		}
	}

	@Test
	public void keepsASprintFromUsersWithoutRightsOnSprints() throws Exception {
		UserProfileVO owner = OrgAppsFixture.user("Sprint Keeper");
		OrgAppsFixture.grant(owner, "COR_SPRINTS", 0);
		UserProfileVO stranger = OrgAppsFixture.user("Sprint Stranger");
		String name = OrgAppsFixture.unique("Private");
		new SprintDefinition().save(sprint(owner, name, name), 1);
		assertFalse(new SprintDefinition().fetchAll(stranger).stream()
				.anyMatch(vo -> name.equals(((SprintDefinitionVO) vo).getSprintName())));
		// Null names are enough here, because only the default privileges are read.
		assertEquals("0", sprint(stranger, null, null).getRecordPrivilegeVO().getCanCreate());

		// A user without rights on sprints has no sharing row to own a new one: nothing is saved.
		String refused = OrgAppsFixture.unique("Refused");
		try {
			new SprintDefinition().save(sprint(stranger, refused, refused), 1);
			fail("a sprint was saved by a user without rights on sprints");
		} catch (AppException appException) {
			// The failed save leaves nothing behind: no sprint row and none of the value sets it
			// would have made.
			assertEquals(0, OrgAppsFixture.number("SELECT COUNT(*) FROM COR_SPRINTS WHERE NAME = ?", refused));
			assertEquals(0, OrgAppsFixture.number("SELECT COUNT(*) FROM COR_VALUE_SETS WHERE SPRINT_NAME = ?", refused));
		}
	}
}
