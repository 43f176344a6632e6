/*
 * Inserts two patch rows directly and checks that getPatchList returns them as maps keyed by
 * column name, with the row that has the higher id and APPLIED_ON first.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.test.TestDatabase;

public class PatchListTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		TestDatabase.load();
	}

	@Test
	public void listsTheAppliedPatchesNewestFirst() throws Exception {
		TestDatabase.update("INSERT INTO PFM_APPLIED_PATCHES (PATCH_ID, PATCH_NAME, PATCH_VERSION, DESCRIPTION, "
				+ "APPLIED_BY, APPLIED_ON) VALUES (4701, 'P-org-old', '1.0.1', 'first fix', 7, 1700000000000), "
				+ "(4702, 'P-org-new', '1.0.2', 'second fix', 8, 1800000000000)");

		List<Map<String, Object>> patches = new PatchList().getPatchList(1, 7);

		List<Object> names = patches.stream().map(patch -> patch.get("PATCH_NAME")).collect(Collectors.toList());
		// Other patches may be listed as well, so only names starting with P-org are compared,
		// keeping their order.
		assertEquals(List.of("P-org-new", "P-org-old"), names.stream().filter(name -> String.valueOf(name).startsWith("P-org"))
				.collect(Collectors.toList()));
		Map<String, Object> newest = patches.get(names.indexOf("P-org-new"));
		assertEquals("1.0.2", newest.get("PATCH_VERSION"));
		assertEquals("second fix", newest.get("DESCRIPTION"));
		// Numeric columns come back as some Number type, so they are compared through intValue and
		// longValue.
		assertEquals(8, ((Number) newest.get("APPLIED_BY")).intValue());
		assertEquals(1800000000000L, ((Number) newest.get("APPLIED_ON")).longValue());
	}
}
