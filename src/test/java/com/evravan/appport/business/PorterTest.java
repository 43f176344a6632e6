/*
 * Tests Porter.doImport on exported e-mail templates, using the fixture's users, with USER_A
 * acting in its own organization id. The tests cover a template copy under a new name, a dependent
 * template imported along with its main template into another sprint, and an import refused for a
 * duplicate display name. Each test then reads the template, version-info and transaction rows to
 * check what was saved and how the transaction ended.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;

public class PorterTest {

	private static final int ORG = 1106;

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
	}

	/**
	 * Also lists impClash, which the refused import never writes; deleteQuietly skips missing
	 * files.
	 */
	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("tplSource", "tplCopy", "impSource", "impTaken", "impClash", "impDependent", "impMain");
	}

	@Test
	public void importsATemplateObjectAsANewLockedTemplate() throws Exception {
		UserProfileVO userA = PortationFixture.profile(ORG, USER_A);
		EmailTemplateVO source = PortationFixture.template(userA, "tplSource", "TPL");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, source);

		// Operation "templateObject" with name and display name overridden creates tplCopy. There
		// is no sprintName override, so the copy keeps the source's sprint TPL.
		JSONObject result = new JSONObject(new Porter().doImport(consolidatedMap,
				PortationFixture.importParameters(consolidatedMap, "name", "tplCopy", "displayName", "tplCopy mail"),
				PortationFixture.portableObjects(ORG), "templateObject", userA, new HashMap<String, Object>()));

		assertEquals("tplCopy", result.getString("modifiedObjectDataName"));
		// A different GUID shows that a new row was made rather than the source being updated.
		assertNotEquals(source.getGUID(), result.getString("objectDataGUID"));
		Map<String, Object> copy = PortationFixture.row("SELECT TPL.SPRINT_NAME, TPL.EMAIL_TEMPLATE_OBJECT, INFO.IS_LOCKED, INFO.LOCKED_BY"
				+ " FROM COR_EMAIL_TEMPLATES TPL JOIN COR_OBJ_DATA_VERSION_INFO INFO ON (INFO.OBJECT_DATA_GUID = TPL.GUID)"
				+ " WHERE TPL.GUID = ?", result.getString("objectDataGUID"));
		assertEquals("TPL", copy.get("SPRINT_NAME"));
		// The body still names tplSource: the content is copied, and only the name and display
		// name change.
		assertEquals("<p>Hello $name from tplSource</p>", new String((byte[]) copy.get("EMAIL_TEMPLATE_OBJECT")));
		assertEquals("Y", copy.get("IS_LOCKED"));
		assertEquals(USER_A, ((Number) copy.get("LOCKED_BY")).intValue());
		Map<String, Object> transaction = PortationFixture.row("SELECT STATUS, OPERATION FROM COR_OBJ_VERSION_TRX WHERE"
				+ " OBJ_VERSION_TRX_ID = ?", result.getInt("objVersionTrxId"));
		assertEquals("Completed", transaction.get("STATUS"));
		// The transaction records the operation as "TemplateObject", capitalised unlike the
		// argument passed.
		assertEquals("TemplateObject", transaction.get("OPERATION"));
	}

	@Test
	public void importsADependentTemplateWithTheMainOne() throws Exception {
		UserProfileVO userA = PortationFixture.profile(ORG, USER_A);
		EmailTemplateVO dependent = PortationFixture.template(userA, "impDependent", "IMPDEP");
		EmailTemplateVO main = PortationFixture.template(userA, "impMain", "IMPDEP");
		// dependents come before the main object in an export
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, dependent);
		// putAll adds the main template's entries after the dependent's in the LinkedHashMap.
		consolidatedMap.putAll(PortationFixture.export(userA, main));
		// A single sprintName override moves every entry, dependent and main alike, to IMPDEP-QA.
		Map<PortationExportVO, com.evravan.appport.vo.PortationImportVO> newParameterMap = PortationFixture.importParameters(
				consolidatedMap, "sprintName", "IMPDEP-QA");
		// An empty message means the validation found nothing that needs confirming.
		assertEquals("", new VersioningValidation().checkOutValidation(newParameterMap, userA, "Import", 0));
		Map<String, Object> portationDetailsMap = new HashMap<>();
		// Serial check-out mode, passed under the same key the deploy tests use.
		portationDetailsMap.put("checkOutMode", "SERIAL");

		new Porter().doImport(consolidatedMap, newParameterMap, PortationFixture.portableObjects(ORG), "Import", userA,
				portationDetailsMap);

		// Looked up by name and the new sprint; row returns null if the dependent was not
		// imported.
		Map<String, Object> imported = PortationFixture.row("SELECT EMAIL_TEMPLATE_OBJECT FROM COR_EMAIL_TEMPLATES WHERE NAME = ?"
				+ " AND SPRINT_NAME = ?", "impDependent", "IMPDEP-QA");
		assertNotNull("the dependent template was not imported", imported);
		assertEquals("<p>Hello $name from impDependent</p>", new String((byte[]) imported.get("EMAIL_TEMPLATE_OBJECT")));
	}

	@Test
	public void aRefusedImportSavesNothingAndRecordsTheError() throws Exception {
		UserProfileVO userA = PortationFixture.profile(ORG, USER_A);
		// impTaken in sprint IMP already holds the display name "impTaken mail" that template()
		// gives it.
		PortationFixture.template(userA, "impTaken", "IMP");
		EmailTemplateVO source = PortationFixture.template(userA, "impSource", "IMPSRC");
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = PortationFixture.export(userA, source);
		// the display name is taken in the target sprint
		Map<PortationExportVO, com.evravan.appport.vo.PortationImportVO> newParameterMap = PortationFixture.importParameters(
				consolidatedMap, "sprintName", "IMP", "name", "impClash", "displayName", "impTaken mail");
		// The check-out validation passes, so only doImport itself finds the clash.
		assertEquals("", new VersioningValidation().checkOutValidation(newParameterMap, userA, "Import", 0));
		Map<String, Object> portationDetailsMap = new HashMap<>();
		portationDetailsMap.put("checkOutMode", "SERIAL");

		try {
			new Porter().doImport(consolidatedMap, newParameterMap, PortationFixture.portableObjects(ORG), "Import", userA,
					portationDetailsMap);
			fail("a template was imported under a display name the sprint already has");
		} catch (BusinessException businessException) {
			assertEquals("APP7_0009", businessException.getMessageVOList().get(0).getCode());
		}
		// Nothing was saved under the new name.
		assertTrue(PortationFixture.rows("SELECT 1 FROM COR_EMAIL_TEMPLATES WHERE NAME = 'impClash'").isEmpty());
		// Newest transaction of the source comes first, so row returns the one this import wrote.
		Map<String, Object> transaction = PortationFixture.row("SELECT STATUS, OPERATION FROM COR_OBJ_VERSION_TRX WHERE"
				+ " OBJECT_DATA_NAME = 'impSource' ORDER BY OBJ_VERSION_TRX_ID DESC");
		assertEquals("Error", transaction.get("STATUS"));
		assertEquals("Import", transaction.get("OPERATION"));
	}
}
