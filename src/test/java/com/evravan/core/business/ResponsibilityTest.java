/*
 * Checks that Responsibility saves, fetches and lists responsibilities of organization 1, keeps
 * the creator fields when a responsibility is updated, and rejects a name that differs only in
 * case. responsibility() starts each value object from setDefaultValues, then sets a name and the
 * logged user 7. The schema is loaded once for the class, so each test uses a name the other tests
 * do not use.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ResponsibilityVO;
import com.evravan.test.TestDatabase;

public class ResponsibilityTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	private static ResponsibilityVO responsibility(String name) throws Exception {
		ResponsibilityVO responsibilityVO = new Responsibility().setDefaultValues(new ResponsibilityVO());
		responsibilityVO.setResponsibilityName(name);
		responsibilityVO.setOrgId(1);
		responsibilityVO.setLoggedUserId(7);
		return responsibilityVO;
	}

	@Test
	public void savesFetchesAndListsResponsibilities() throws Exception {
		Responsibility responsibility = new Responsibility();
		// The name is saved with padding and read back as "Auditor", so save trims it. The
		// defaults give an active, non-seeded row.
		ResponsibilityVO saved = (ResponsibilityVO) responsibility.save(responsibility("  Auditor "));
		assertTrue(saved.getResponsibilityId() > 0);

		ResponsibilityVO fetched = (ResponsibilityVO) responsibility.fetch(saved.getResponsibilityId(), 1);
		assertEquals("Auditor", fetched.getResponsibilityName());
		assertEquals("Y", fetched.getIsActive());
		assertEquals("N", fetched.getIsSeeded());

		List<AppVO> all = responsibility.fetchAll(1);
		assertTrue(all.stream().map(vo -> ((ResponsibilityVO) vo).getResponsibilityName())
				.collect(Collectors.toList()).contains("Auditor"));
	}

	@Test
	public void keepsTheCreatorWhenAResponsibilityIsUpdated() throws Exception {
		Responsibility responsibility = new Responsibility();
		ResponsibilityVO saved = (ResponsibilityVO) responsibility.save(responsibility("Reviewer"));
		ResponsibilityVO created = (ResponsibilityVO) responsibility.fetch(saved.getResponsibilityId(), 1);
		// The row is fetched twice so that created keeps the original creation date while edited
		// is changed and saved.
		ResponsibilityVO edited = (ResponsibilityVO) responsibility.fetch(saved.getResponsibilityId(), 1);
		edited.setOrgId(1);
		edited.setLoggedUserId(9);
		edited.setIsActive("N");
		responsibility.save(edited);

		ResponsibilityVO updated = (ResponsibilityVO) responsibility.fetch(saved.getResponsibilityId(), 1);
		assertEquals("N", updated.getIsActive());
		// The update by user 9 keeps creator 7 and the creation date, and only the last-modified
		// user changes.
		assertEquals(7, updated.getCreatedBy());
		assertEquals(created.getCreatedOn(), updated.getCreatedOn());
		assertEquals(9, updated.getLastModifiedBy());
	}

	@Test
	public void rejectsADuplicateNameIgnoringCase() throws Exception {
		Responsibility responsibility = new Responsibility();
		responsibility.save(responsibility("Approver"));
		try {
			// "APPROVER" collides with the saved "Approver", so the duplicate check ignores case
			// and reports APP1_0008 as its first message.
			responsibility.save(responsibility("APPROVER"));
			fail("a second responsibility with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0008", businessException.getMessageVOList().get(0).getCode());
		}
	}
}
