/*
 * Exports one e-mail template through PortUtil.doTemplatePort and checks both the JSON answer and
 * the file written for the user. A license row for organization 1105 is inserted before the tests.
 * The same license code is the key ObjectUtils is given to read that file back into the
 * consolidated map. The template is then ported again in "commonImport" mode. There the sprint
 * parameter appears in a common list and the per-object list has two entries instead of three.
 */
package com.evravan.appport.util;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appport.business.PortationFixture;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.security.ObjectUtils;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class PortUtilTest {

	/**
	 * Organization used by every call here; its license code LICENSE-1105 is inserted in
	 * loadSchema and reused to read the portation file.
	 */
	private static final int ORG = 1105;

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
		TestDatabase.update("INSERT INTO PFM_LICENSES (ORGANIZATION_ID, CODE) VALUES (?, 'LICENSE-1105')", ORG);
	}

	@AfterClass
	public static void cleanFiles() {
		PortationFixture.cleanFiles("exportWelcome");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void exportsATemplateToTheUsersPortationFile() throws Exception {
		UserProfileVO userA = PortationFixture.profile(ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "exportWelcome", "EXP1");
		PortUtil portUtil = new PortUtil();

		// In specificImport mode the JSON holds the portation type, an object count, a parallel
		// check-out flag "N", and ExportVO keyed by position from "1".
		JSONObject specific = new JSONObject(portUtil.doTemplatePort(template.getEmailTemplateId(), null, OBJECT_NAME,
				"specificImport", null, userA, PortationFixture.portableObjects(ORG)));
		assertEquals("templateObject", specific.getString("PortationType"));
		assertEquals(1, specific.getInt("dataObjectSize"));
		assertEquals("N", specific.getString("isEligibleForParallelCheckOut"));
		JSONObject exported = specific.getJSONObject("ExportVO").getJSONObject("1");
		assertEquals("exportWelcome", exported.getString("objectDataName"));
		assertEquals(template.getGUID(), exported.getString("objectDataGUID"));
		assertEquals(3, exported.getJSONArray("parameterVOList").length());

		// The file sits under the node install path at "portation/" plus the user name. Its bytes
		// deserialize with the organization's license code into a map from export VO to template
		// VO.
		byte[] file = Files.readAllBytes(new File(BaseConstants.NODE_INSTALL_PATH + "/portation/" + USER_A).toPath());
		LinkedHashMap<PortationExportVO, Object> consolidatedMap = (LinkedHashMap<PortationExportVO, Object>) new ObjectUtils()
				.deserializeObjectFromArray(file, "LICENSE-1105");
		PortationExportVO portationExportVO = consolidatedMap.keySet().iterator().next();
		assertEquals("exportWelcome mail", portationExportVO.getObjectDataDisplayName());
		// The exported entry is marked locked "Y" and carries the template body as a string.
		assertEquals("Y", portationExportVO.getIsLocked());
		assertEquals("<p>Hello $name from exportWelcome</p>",
				((EmailTemplateVO) consolidatedMap.get(portationExportVO)).getEmailTemplateObjectAsString());

		JSONObject common = new JSONObject(portUtil.doTemplatePort(template.getEmailTemplateId(), null, OBJECT_NAME,
				"commonImport", null, userA, PortationFixture.portableObjects(ORG)));
		// commonImport mode nests its lists under a "commonImport" object; the first common
		// parameter is sprintName with label EXP1.
		JSONObject commonImport = common.getJSONObject("commonImport");
		assertEquals("sprintName", commonImport.getJSONArray("commonParameterVOList").getJSONObject(0).getString("parameterName"));
		assertEquals("EXP1", commonImport.getJSONArray("commonParameterVOList").getJSONObject(0).getString("parameterValueLabel"));
		assertTrue(commonImport.getJSONArray("parameterVOList").length() == 2);
	}
}
