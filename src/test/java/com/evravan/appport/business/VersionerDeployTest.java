/*
 * Tests deploying SVN versions of e-mail templates into the SVN organization. Each test saves a
 * template, checks it in and checks the version out. It then hands the version to
 * Versioner.doImportObject with the thread and parallel flags set on the portable object. Because
 * threaded runs finish later, waitForTransaction polls the transaction row until it leaves
 * In-Progress. deployed then reads the resulting template and version info. A GreenMail SMTP
 * server, started once per class, receives the status mails of threaded runs.
 */
package com.evravan.appport.business;

import static com.evravan.appport.business.PortationFixture.OBJECT_NAME;
import static com.evravan.appport.business.PortationFixture.SVN_ORG;
import static com.evravan.appport.business.PortationFixture.USER_A;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.PortationImportVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.core.business.NotificationTestSupport;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Deploys checked-in versions into this instance: serially, as one background thread (which mails
 * the deployment status) and in parallel.
 */
public class VersionerDeployTest {

	/**
	 * Started once for the class on a free port; the fixture points the SVN organization's mail
	 * connection at it.
	 */
	private static GreenMail greenMail;

	@BeforeClass
	public static void loadSchema() throws Exception {
		PortationFixture.load();
		int port = TestDatabase.freePort();
		greenMail = NotificationTestSupport.startSmtp(port);
		// Must run after load, since it updates a profile row that load inserts.
		PortationFixture.mailServer(port);
	}

	@AfterClass
	public static void stop() {
		greenMail.stop();
		PortationFixture.cleanFiles("depSerial", "depThread", "depParallel", "depImport");
	}

	/** Checks the template in to SVN and checks the version out again. */
	private static LinkedHashMap<PortationExportVO, Object> checkedInVersion(UserProfileVO userA, EmailTemplateVO template,
			VersioningVO versioningVO) throws Exception {
		// The check-in's transaction holds the version number the check-out asks for; the same
		// "deploy" string is used below as the versioned directory path.
		int transactionId = VersionerTest.checkIn(userA, PortationFixture.export(userA, template), "to deploy", "deploy");
		// Fills the caller's versioningVO in place; deploy later reads its version number from it.
		versioningVO.setObjectName(OBJECT_NAME);
		// The versioned file is the template name plus .xml.
		versioningVO.setObjectDataName(template.getEmailTemplateName() + ".xml");
		versioningVO.setVersionedDirPath("deploy");
		versioningVO.setVersionNo((String) PortationFixture.row("SELECT VERSION_NO FROM COR_OBJ_VERSION_TRX WHERE"
				+ " OBJ_VERSION_TRX_ID = ?", transactionId).get("VERSION_NO"));
		versioningVO.setIsLocked("N");
		versioningVO.setContextPath("/evravan");
		// Checks the version out as USER_A in SVN_ORG, returning it as a consolidated map.
		return new Versioner().checkOut(versioningVO, USER_A, SVN_ORG);
	}

	private static String deploy(UserProfileVO userA, VersioningVO versioningVO, LinkedHashMap<PortationExportVO, Object> version,
			Map<PortationExportVO, PortationImportVO> newParameterMap, String threadEnabled, String parallelEnabled,
			String checkOutMode, String confirmation) throws Exception {
		// The version number is kept as a string and parsed here for the validation.
		String message = new VersioningValidation().checkOutValidation(newParameterMap, userA, "Versioning",
				Integer.parseInt(versioningVO.getVersionNo()));
		// With no confirmation, the validation must return nothing. Otherwise its message must
		// contain the expected warning, and the message argument shows it on failure.
		assertTrue(message, confirmation == null ? message.isEmpty() : message.contains(confirmation));
		Map<String, PortableObjectVO> portableObjectMap = PortationFixture.portableObjects(SVN_ORG);
		// The thread and parallel flags are set on the portable object passed to doImportObject,
		// which chooses how the deploy runs.
		portableObjectMap.get(OBJECT_NAME).setIsThreadProcessEnabled(threadEnabled);
		portableObjectMap.get(OBJECT_NAME).setIsParallelProcessEnabled(parallelEnabled);
		Map<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("checkOutMode", checkOutMode);
		return new Versioner().doImportObject(versioningVO, version, newParameterMap, portableObjectMap, userA, parameterMap);
	}

	private static Map<String, Object> waitForTransaction(int transactionId) throws Exception {
		Map<String, Object> transaction = null;
		// Polls up to 300 times at 100 ms, about 30 seconds, until the status leaves In-Progress.
		// If it never does, the last In-Progress row is returned and the caller's status assert
		// fails.
		for (int i = 0; i < 300; i++) {
			transaction = PortationFixture.row("SELECT STATUS, OPERATION, VERSION_NO FROM COR_OBJ_VERSION_TRX WHERE"
					+ " OBJ_VERSION_TRX_ID = ?", transactionId);
			if (!"In-Progress".equals(transaction.get("STATUS"))) {
				break;
			}
			Thread.sleep(100);
		}
		return transaction;
	}

	private static Map<String, Object> deployed(String name, String sprintName) throws Exception {
		// Joins the template with its version info by GUID, selected by name and sprint.
		return PortationFixture.row("SELECT TPL.EMAIL_TEMPLATE_OBJECT, INFO.IS_LOCKED, INFO.VERSION_NUMBER, INFO.IS_LOCKED_FOR_PORTATION"
				+ " FROM COR_EMAIL_TEMPLATES TPL JOIN COR_OBJ_DATA_VERSION_INFO INFO ON (INFO.OBJECT_DATA_GUID = TPL.GUID)"
				+ " WHERE TPL.NAME = ? AND TPL.SPRINT_NAME = ?", name, sprintName);
	}

	@Test
	public void deploysAVersionSerially() throws Exception {
		UserProfileVO userA = PortationFixture.profile(SVN_ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "depSerial", "DEP");
		VersioningVO versioningVO = new VersioningVO();
		LinkedHashMap<PortationExportVO, Object> version = checkedInVersion(userA, template, versioningVO);

		// Threads off and no confirmation expected; the sprintName override deploys into DEP-QA.
		JSONObject result = new JSONObject(deploy(userA, versioningVO, version,
				PortationFixture.importParameters(version, "sprintName", "DEP-QA"), "N", "N", null, null));
		// A serial run returns no portationStartAsThread key.
		assertFalse(result.has("portationStartAsThread"));
		Map<String, Object> transaction = waitForTransaction(result.getInt("objVersionTrxId"));
		assertEquals("Completed", transaction.get("STATUS"));
		assertEquals("Check-Out", transaction.get("OPERATION"));
		assertEquals(versioningVO.getVersionNo(), transaction.get("VERSION_NO"));
		Map<String, Object> deployed = deployed("depSerial", "DEP-QA");
		assertEquals("<p>Hello $name from depSerial</p>", new String((byte[]) deployed.get("EMAIL_TEMPLATE_OBJECT")));
		// The deployed copy is not locked, unlike a template saved through the designer.
		assertEquals("N", deployed.get("IS_LOCKED"));
		assertEquals(versioningVO.getVersionNo(), deployed.get("VERSION_NUMBER"));
	}

	@Test
	public void deploysOverTheTemplateInABackgroundThreadAndMailsTheStatus() throws Exception {
		UserProfileVO userA = PortationFixture.profile(SVN_ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "depThread", "DEP");
		VersioningVO versioningVO = new VersioningVO();
		LinkedHashMap<PortationExportVO, Object> version = checkedInVersion(userA, template, versioningVO);
		// Editing and saving after the check-in makes the validation warn that the template is
		// modified and not yet checked in.
		template.setEmailTemplateObjectAsString("<p>Edited after the check-in</p>");
		PortationFixture.save(userA, template);

		// No overrides, so the version goes back into sprint DEP over the edited template, with
		// thread on and parallel off.
		JSONObject result = new JSONObject(deploy(userA, versioningVO, version, PortationFixture.importParameters(version), "Y",
				"N", null, "modified and not yet checked in"));
		assertEquals("Y", result.getString("portationStartAsThread"));
		assertEquals("Completed", waitForTransaction(result.getInt("objVersionTrxId")).get("STATUS"));
		Map<String, Object> deployed = deployed("depThread", "DEP");
		// The checked-in body replaces the edit.
		assertEquals("<p>Hello $name from depThread</p>", new String((byte[]) deployed.get("EMAIL_TEMPLATE_OBJECT")));
		assertEquals("N", deployed.get("IS_LOCKED"));
		assertEquals("N", deployed.get("IS_LOCKED_FOR_PORTATION"));
		// No deploying-object rows remain for this transaction once it has completed.
		assertTrue(PortationFixture.rows("SELECT 1 FROM COR_DEPLOYING_OBJECTS WHERE ORIGIN_PORTATION_TRX_ID = ?",
				result.getInt("objVersionTrxId")).isEmpty());

		// Waits up to 20 seconds for the status mail. Its subject names the template's display
		// name, and it goes to the user's e-mail id.
		assertTrue(greenMail.waitForIncomingEmail(20000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("Deployment Status of depThread mail", mail.getSubject());
		assertEquals("porter.a@localhost", mail.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mail), GreenMailUtil.getBody(mail).contains("Completed"));

		// An import in thread mode hands on no versioning object and mails its status as well.
		int mails = greenMail.getReceivedMessages().length;
		LinkedHashMap<PortationExportVO, Object> exported = PortationFixture.export(userA,
				PortationFixture.template(userA, "depImport", "DEP"));
		Map<String, PortableObjectVO> portableObjectMap = PortationFixture.portableObjects(SVN_ORG);
		portableObjectMap.get(OBJECT_NAME).setIsThreadProcessEnabled("Y");
		new Porter().doImport(exported, PortationFixture.importParameters(exported, "sprintName", "DEP-IMP"),
				portableObjectMap, "Import", userA, new HashMap<String, Object>());
		assertTrue(greenMail.waitForIncomingEmail(20000, mails + 1));
		assertEquals("Deployment Status of depImport mail", greenMail.getReceivedMessages()[mails].getSubject());
	}

	@Test
	public void deploysAVersionInParallel() throws Exception {
		UserProfileVO userA = PortationFixture.profile(SVN_ORG, USER_A);
		EmailTemplateVO template = PortationFixture.template(userA, "depParallel", "DEP");
		VersioningVO versioningVO = new VersioningVO();
		LinkedHashMap<PortationExportVO, Object> version = checkedInVersion(userA, template, versioningVO);

		// Thread and parallel on, with PARALLEL mode; the result still reports a thread start.
		JSONObject result = new JSONObject(deploy(userA, versioningVO, version,
				PortationFixture.importParameters(version, "sprintName", "DEP-PAR"), "Y", "Y", "PARALLEL", null));
		assertEquals("Y", result.getString("portationStartAsThread"));
		assertEquals("Completed", waitForTransaction(result.getInt("objVersionTrxId")).get("STATUS"));
		Map<String, Object> deployed = deployed("depParallel", "DEP-PAR");
		assertEquals("<p>Hello $name from depParallel</p>", new String((byte[]) deployed.get("EMAIL_TEMPLATE_OBJECT")));
		assertEquals(versioningVO.getVersionNo(), deployed.get("VERSION_NUMBER"));
	}
}
