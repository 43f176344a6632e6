/*
 * Checks that Organization can save, fetch and list organizations in organization 1, and that a
 * second save under a name already in use fails with APP1_0001.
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
import com.evravan.core.vo.OrganizationVO;
import com.evravan.test.TestDatabase;

public class OrganizationTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	private static OrganizationVO organization(String name) {
		OrganizationVO organizationVO = new OrganizationVO();
		organizationVO.setOrganizationName(name);
		organizationVO.setComments("test");
		organizationVO.setOrgId(1);
		// Logged user 7 is expected back as createdBy after the fetch.
		organizationVO.setLoggedUserId(7);
		return organizationVO;
	}

	@Test
	public void savesFetchesAndListsOrganizations() throws Exception {
		Organization organization = new Organization();
		// save returns the VO with the generated organization id filled in.
		OrganizationVO saved = (OrganizationVO) organization.save(organization("Acme Org"));
		assertTrue(saved.getOrganizationId() > 0);

		OrganizationVO fetched = (OrganizationVO) organization.fetch(saved.getOrganizationId(), 1);
		assertEquals("Acme Org", fetched.getOrganizationName());
		assertEquals(7, fetched.getCreatedBy());

		List<AppVO> all = organization.fetchAll(1);
		// fetchAll returns AppVO, so each entry is cast to reach its name.
		assertTrue(all.stream().map(vo -> ((OrganizationVO) vo).getOrganizationName()).collect(Collectors.toList())
				.contains("Acme Org"));
	}

	@Test
	public void rejectsADuplicateName() throws Exception {
		Organization organization = new Organization();
		// The first save must succeed for the second one to be the duplicate; the code is read
		// from getMessageVO, the exception's single message.
		organization.save(organization("Twin Org"));
		try {
			organization.save(organization("Twin Org"));
			fail("a second organization with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0001", businessException.getMessageVO().getCode());
		}
	}
}
