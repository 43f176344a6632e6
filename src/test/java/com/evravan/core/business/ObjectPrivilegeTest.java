/*
 * Exercises ObjectPrivilege against the test database, which is loaded once per class. One test
 * saves a privilege, fetches it, renames it under its own id and finds it in the organization's
 * list. The other checks which message codes a save raises when it reuses a name or a display
 * name. Names come from unique(), so tests that share one database don't collide.
 */
package com.evravan.core.business;

import static com.evravan.core.business.SharingFixture.ORG_ID;
import static com.evravan.core.business.SharingFixture.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.vo.ObjectPrivilegeVO;
import com.evravan.test.TestDatabase;

public class ObjectPrivilegeTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	/**
	 * Starts from the values setDefaultValues fills in, so the saved row carries the class's own
	 * defaults; the fetch test expects them to read back as mode Private and active Y.
	 */
	private static ObjectPrivilegeVO privilege(String privilegeName, String displayName) throws Exception {
		ObjectPrivilegeVO objectPrivilegeVO = new ObjectPrivilege().setDefaultValues(new ObjectPrivilegeVO());
		objectPrivilegeVO.setPrivilegeName(privilegeName);
		objectPrivilegeVO.setDisplayName(displayName);
		objectPrivilegeVO.setOrgId(ORG_ID);
		objectPrivilegeVO.setLoggedUserId(7);
		return objectPrivilegeVO;
	}

	/**
	 * Expects the save to fail and returns the code of every message in the exception, in the
	 * order the exception lists them; fail() throws, so the return null is never reached but gives
	 * the method a return path.
	 */
	private static List<String> codesOfSaving(ObjectPrivilegeVO objectPrivilegeVO) throws Exception {
		try {
			new ObjectPrivilege().save(objectPrivilegeVO);
			fail("a privilege with a name in use was saved");
			return null;
		} catch (BusinessException businessException) {
			return businessException.getMessageVOList().stream().map(MessageVO::getCode).collect(Collectors.toList());
		}
	}

	@Test
	public void savesFetchesUpdatesAndListsPrivileges() throws Exception {
		ObjectPrivilege objectPrivilege = new ObjectPrivilege();
		String name = unique("EXPORT");
		ObjectPrivilegeVO saved = (ObjectPrivilegeVO) objectPrivilege.save(privilege(name, name + " display"));
		assertTrue(saved.getObjectPrivilegeId() > 0);

		ObjectPrivilegeVO fetched = (ObjectPrivilegeVO) objectPrivilege.fetch(saved.getObjectPrivilegeId(), ORG_ID);
		assertEquals(name, fetched.getPrivilegeName());
		assertEquals("Private", fetched.getPrivilegeMode());
		assertEquals("Y", fetched.getIsActive());

		// saving it again under its own id is no clash with itself
		fetched.setDisplayName(name + " renamed");
		// The fetched VO gets its organization set again before it goes back to save, as every VO
		// passed to save in this class does.
		fetched.setOrgId(ORG_ID);
		objectPrivilege.save(fetched);
		assertEquals(name + " renamed",
				((ObjectPrivilegeVO) objectPrivilege.fetch(saved.getObjectPrivilegeId(), ORG_ID)).getDisplayName());
		assertTrue(objectPrivilege.fetchAll(ORG_ID).stream()
				.anyMatch(vo -> ((ObjectPrivilegeVO) vo).getObjectPrivilegeId() == saved.getObjectPrivilegeId()));
	}

	@Test
	public void rejectsANameOrDisplayNameInUse() throws Exception {
		String name = unique("PRINT");
		new ObjectPrivilege().save(privilege(name, name + " display"));

		// The lowercased name still clashes, so the name check ignores case; the next line shows
		// the same for display names, where name + " DISPLAY" clashes with name + " display".
		assertEquals(List.of("APP1_0010"), codesOfSaving(privilege(name.toLowerCase(), unique("other"))));
		assertEquals(List.of("APP1_0011"), codesOfSaving(privilege(unique("other"), name + " DISPLAY")));
		// When both clash, one exception carries the name code first and the display-name code
		// second, while doesNameAlreadyExist surfaces APP1_0011 through getMessageVO.
		assertEquals(List.of("APP1_0010", "APP1_0011"), codesOfSaving(privilege(name, name + " display")));
		try {
			new ObjectPrivilege().doesNameAlreadyExist(privilege(name, name + " display"));
			fail("a name in use was reported free");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0011", businessException.getMessageVO().getCode());
		}
	}
}
