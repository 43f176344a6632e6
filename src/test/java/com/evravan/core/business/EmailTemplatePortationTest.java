/*
 * Tests the round trip of an e-mail template from one organization to another. A template of the
 * source organization is exported by PortUtil into a file named after the exporting user, and that
 * file is read back and deserialized with the source organization's license code. Version
 * validation then runs on the import parameters, which set a new sprint and display name, and
 * Porter imports the template as the target organization's user. Finally the test checks the new
 * template row, its version info and the import transaction, and that the source template still
 * has its sprint.
 */
package com.evravan.core.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static com.evravan.appport.business.PortationFixture.USER_B;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appport.business.PortationFixture;
import com.evravan.appport.business.Porter;
import com.evravan.appport.business.VersioningValidation;
import com.evravan.appport.util.PortUtil;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.security.ObjectUtils;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

/**
 * An e-mail template exported by one organization to its export file and imported from it into
 * another organization.
 */
public class EmailTemplatePortationTest {

	/**
	 * Setup gives only this organization a license row; its code is the key used to read the
	 * export file back.
	 */
	private static final int SOURCE_ORG = 1103;
	private static final int TARGET_ORG = 1104;

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
		TestDatabase.update("INSERT INTO PFM_LICENSES (ORGANIZATION_ID, CODE) VALUES (?, 'LICENSE-1103')", SOURCE_ORG);
	}

	@AfterClass
	public static void cleanFiles() {
		// Removes the files written for the welcomeMail template once all tests have run.
		PortationFixture.cleanFiles("welcomeMail");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void portsATemplateFromOneOrganizationToAnother() throws Exception {
		UserProfileVO exporter = PortationFixture.profile(SOURCE_ORG, USER_A);
		EmailTemplateVO source = PortationFixture.template(exporter, "welcomeMail", "RELEASE1");
		// Exports the template; the test then reads the file under the node's portation folder
		// named after the exporting user id.
		new PortUtil().doTemplatePort(source.getEmailTemplateId(), null, OBJECT_NAME, "specificImport", null, exporter,
				PortationFixture.portableObjects(SOURCE_ORG));
		byte[] file = Files.readAllBytes(new File(BaseConstants.NODE_INSTALL_PATH + "/portation/" + USER_A).toPath());
		// The file holds the export entries keyed by PortationExportVO; it is read with the source
		// organization's license code "LICENSE-1103".
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = (LinkedHashMap<PortationExportVO, Object>) new ObjectUtils()
				.deserializeObjectFromArray(file, "LICENSE-1103");

		UserProfileVO importer = PortationFixture.profile(TARGET_ORG, USER_B);
		// The import sets the sprint to RELEASE2 and the display name to "Welcome mail", so the
		// imported row can be told apart from the RELEASE1 source.
		Map<PortationExportVO, PortationImportVO> newParameterMap = PortationFixture.importParameters(consolidatedMap,
				"sprintName", "RELEASE2", "displayName", "Welcome mail");
		// An empty string means the check found nothing to stop the import.
		assertEquals("", new VersioningValidation().checkOutValidation(newParameterMap, importer, "Import", 0));
		Map<String, Object> portationDetailsMap = new HashMap<>();
		portationDetailsMap.put("checkOutMode", "SERIAL");
		// The import returns a JSON string; its objVersionTrxId points to the transaction row
		// checked below.
		JSONObject result = new JSONObject(new Porter().doImport(consolidatedMap, newParameterMap,
				PortationFixture.portableObjects(TARGET_ORG), "Import", importer, portationDetailsMap));

		Map<String, Object> imported = PortationFixture.row("SELECT GUID, NAME, DISPLAY_NAME, EMAIL_TEMPLATE_OBJECT, CREATED_BY"
				+ " FROM COR_EMAIL_TEMPLATES WHERE NAME = 'welcomeMail' AND SPRINT_NAME = 'RELEASE2'");
		// The imported row gets a GUID of its own, and its creator is the importing user.
		assertNotEquals(source.getGUID(), imported.get("GUID"));
		assertEquals("Welcome mail", imported.get("DISPLAY_NAME"));
		assertEquals("<p>Hello $name from welcomeMail</p>", new String((byte[]) imported.get("EMAIL_TEMPLATE_OBJECT")));
		assertEquals(USER_B, ((Number) imported.get("CREATED_BY")).intValue());
		// The imported template's version info ends up unlocked.
		assertEquals("N", PortationFixture.row("SELECT IS_LOCKED FROM COR_OBJ_DATA_VERSION_INFO WHERE OBJECT_DATA_GUID = ?",
				imported.get("GUID")).get("IS_LOCKED"));
		// The transaction records the source template's GUID, the "Import" operation and the
		// "Completed" status.
		Map<String, Object> transaction = PortationFixture.row("SELECT STATUS, OPERATION, SOURCE_OBJECT_DATA_GUID FROM"
				+ " COR_OBJ_VERSION_TRX WHERE OBJ_VERSION_TRX_ID = ?", result.getInt("objVersionTrxId"));
		assertEquals("Completed", transaction.get("STATUS"));
		assertEquals("Import", transaction.get("OPERATION"));
		assertEquals(source.getGUID(), transaction.get("SOURCE_OBJECT_DATA_GUID"));
		// the exported template stays as it was
		assertEquals("RELEASE1", PortationFixture.row("SELECT SPRINT_NAME FROM COR_EMAIL_TEMPLATES WHERE GUID = ?", source.getGUID())
				.get("SPRINT_NAME"));
	}
}
