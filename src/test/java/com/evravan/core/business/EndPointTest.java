/*
 * Checks the EndPoint business class against the schema that TestDatabase.load sets up once for
 * the class. fetchAll(1) lists the active endpoints with ORACLE first, and fetch(id, 1) returns
 * one active endpoint but throws AppException for an inactive one. fetch(1) and save round-trip
 * org 1's connection settings, and the finally block saves the original values back so the loaded
 * row is left as it was.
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
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.EndpointVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class EndPointTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	@Test
	public void listsAndFetchesActiveEndpoints() throws Exception {
		EndPoint endPoint = new EndPoint();
		List<String> names = endPoint.fetchAll(1).stream().map(vo -> ((EndpointVO) vo).getEndpointName())
				.collect(Collectors.toList());
		assertEquals("ORACLE", names.get(0));
		assertTrue(names.contains("POSTGRESQL"));
		assertFalse(names.contains("JAVA"));

		assertEquals("POSTGRESQL", ((EndpointVO) endPoint.fetch(2, 1)).getEndpointName());
		// The JAVA endpoint's id is looked up by name rather than written as a literal; that row
		// is the inactive one fetchAll leaves out.
		int inactive = AssignmentFixture.count("SELECT ENDPOINT_ID FROM COR_ENDPOINTS WHERE ENDPOINT_NAME = 'JAVA'");
		try {
			endPoint.fetch(inactive, 1);
			fail("an inactive endpoint was fetched");
		} catch (AppException appException) {
			// expected: only active endpoints are served
		}
	}

	@Test
	public void savesTheOrganizationsRetrySettings() throws Exception {
		EndPoint endPoint = new EndPoint();
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(1);
		AppConnectionSettingVO original = endPoint.fetch(1);
		// A second, separate fetch: the setters below change only settings, and original keeps the
		// loaded values for the restore in the finally block.
		AppConnectionSettingVO settings = endPoint.fetch(1);
		try {
			settings.setRetryAttempts(3);
			settings.setRetryInterval(15);
			settings.setIsAutoRetryEnabled("Y");
			settings.setLastModifiedBy(7);
			// The returned id must equal the fetched one, so save updates org 1's existing row
			// instead of inserting another.
			assertEquals(original.getAppConnSettingId(), endPoint.save(settings, userProfileVO).getAppConnSettingId());

			AppConnectionSettingVO saved = endPoint.fetch(1);
			assertEquals(3, saved.getRetryAttempts());
			assertEquals(15, saved.getRetryInterval());
			assertEquals("Y", saved.getIsAutoRetryEnabled());
		} finally {
			// Runs even when an assertion fails, so later tests see the loaded retry settings.
			endPoint.save(original, userProfileVO);
		}
	}
}
