/*
 * Tests the EmailTemplate business class and EmailTemplateUtils against the shared test database
 * and a GreenMail SMTP server. Setup registers that server as the organization's mail connection
 * with sender templates@localhost and creates two users, only one of them with rights on
 * COR_EMAIL_TEMPLATES; teardown stops the server and deletes the template files the tests wrote.
 * Templates are saved from a value object and a user profile, read back from the database and from
 * the .html file under the node's template folder, checked for unique names per sprint, and filled
 * with field values for a mail or for HTML content.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.util.EmailTemplateUtils;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

public class EmailTemplateTest {

	/**
	 * The organization and the user with template rights share the number 8802.
	 */
	private static final int ORG_ID = 8802;
	private static final int USER_ID = 8802;
	/**
	 * Created without COR_EMAIL_TEMPLATES, so saving a template as this user must fail.
	 */
	private static final int USER_WITHOUT_RIGHTS = 8803;

	/**
	 * Saving a template writes its content here as <name>.html.
	 */
	private static final File TEMPLATE_FOLDER = new File(BaseConstants.NODE_INSTALL_PATH, "core/email/template");

	private static GreenMail greenMail;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		greenMail = NotificationTestSupport.startSmtp();
		NotificationTestSupport.registerSmtp(greenMail, ORG_ID, "templates@localhost");
		NotificationTestSupport.user(USER_ID, "ntf.template", "ntf.template@localhost", ORG_ID, "COR_EMAIL_TEMPLATES");
		NotificationTestSupport.user(USER_WITHOUT_RIGHTS, "ntf.norights", "ntf.norights@localhost", ORG_ID);
	}

	@AfterClass
	public static void tearDown() {
		greenMail.stop();
		// Deletes the files of templates named with the ntf_ prefix that these tests use, plus any
		// file whose name holds _8802_8802; a folder that cannot be listed gives null and is
		// skipped.
		File[] written = TEMPLATE_FOLDER
				.listFiles((folder, name) -> name.startsWith("ntf_") || name.contains("_" + ORG_ID + "_" + USER_ID));
		for (File file : written == null ? new File[0] : written) {
			file.delete();
		}
	}

	/**
	 * The same id serves as the user and the logged user.
	 */
	private static UserProfileVO profile(int userId) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(ORG_ID);
		userProfileVO.setUserId(userId);
		userProfileVO.setLoggedUserId(userId);
		userProfileVO.setDisplayName("ntf user " + userId);
		return userProfileVO;
	}

	private static EmailTemplateVO template(String name, String displayName, String sprint, String content,
			int userId) {
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		emailTemplateVO.setEmailTemplateName(name);
		emailTemplateVO.setDisplayName(displayName);
		emailTemplateVO.setSprintName(sprint);
		emailTemplateVO.setIsActive("Y");
		emailTemplateVO.setEmailTemplateObjectAsString(content);
		emailTemplateVO.setOrgId(ORG_ID);
		emailTemplateVO.setLoggedUserId(userId);
		return emailTemplateVO;
	}

	private static List<String> names(List<AppVO> templates) {
		return templates.stream().map(vo -> ((EmailTemplateVO) vo).getEmailTemplateName()).collect(Collectors.toList());
	}

	/**
	 * Looks up a template's id by name among all of the organization's templates; get throws if
	 * none has that name.
	 */
	private static int idOf(String name) throws Exception {
		return new EmailTemplate().fetchAll(ORG_ID).stream().map(vo -> (EmailTemplateVO) vo)
				.filter(vo -> name.equals(vo.getEmailTemplateName())).findFirst().get().getEmailTemplateId();
	}

	@Test
	public void savesFetchesListsAndWritesTheTemplate() throws Exception {
		EmailTemplate emailTemplate = new EmailTemplate();
		EmailTemplateVO saved = (EmailTemplateVO) emailTemplate
				.save(template("ntf_welcome", "NTF Welcome", "S1", "<p>Hello $name</p>", USER_ID), profile(USER_ID));
		assertTrue(saved.getEmailTemplateId() > 0);

		EmailTemplateVO fetched = (EmailTemplateVO) emailTemplate.fetch(saved.getEmailTemplateId(), ORG_ID);
		assertEquals("NTF Welcome", fetched.getDisplayName());
		assertEquals("<p>Hello $name</p>", fetched.getEmailTemplateObjectAsString());
		// A template saved here is not seeded.
		assertEquals("N", fetched.getIsSeeded());
		assertEquals("<p>Hello $name</p>", new String(
				Files.readAllBytes(new File(TEMPLATE_FOLDER, "ntf_welcome.html").toPath()), StandardCharsets.UTF_8));

		assertTrue(names(emailTemplate.fetchAll(ORG_ID)).contains("ntf_welcome"));
		// Listing through a profile attaches record privileges; the creator may update the
		// template ("1").
		EmailTemplateVO shared = (EmailTemplateVO) emailTemplate.fetchAll(profile(USER_ID)).stream()
				.filter(vo -> "ntf_welcome".equals(((EmailTemplateVO) vo).getEmailTemplateName())).findFirst().get();
		assertEquals("1", shared.getRecordPrivilegeVO().getCanUpdate());
	}

	@Test
	public void rejectsADuplicateNameOrDisplayNameWithinASprint() throws Exception {
		EmailTemplate emailTemplate = new EmailTemplate();
		emailTemplate.save(template("ntf_reminder", "NTF Reminder", "S1", "<p>x</p>", USER_ID), profile(USER_ID));
		try {
			// A name differing only in case within the same sprint is rejected with APP1_0013.
			emailTemplate.save(template("NTF_REMINDER", "NTF Other", "S1", "<p>y</p>", USER_ID), profile(USER_ID));
			fail("a second template with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0013", businessException.getMessageVO().getCode());
		}
		try {
			// A display name differing only in case gets a different code, APP1_0003.
			emailTemplate.save(template("ntf_other", "ntf reminder", "S1", "<p>y</p>", USER_ID), profile(USER_ID));
			fail("a second template with the same display name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0003", businessException.getMessageVO().getCode());
		}
		EmailTemplateVO nextSprint = (EmailTemplateVO) emailTemplate
				.save(template("ntf_reminder", "NTF Reminder", "S2", "<p>z</p>", USER_ID), profile(USER_ID));
		assertTrue(nextSprint.getEmailTemplateId() > 0);
	}

	@Test
	public void keepsNothingWhenTheUserMayNotOwnTemplates() throws Exception {
		try {
			new EmailTemplate().save(template("ntf_orphan", "NTF Orphan", "S1", "<p>x</p>", USER_WITHOUT_RIGHTS),
					profile(USER_WITHOUT_RIGHTS));
			fail("a template was saved for a user without rights on templates");
		} catch (AppException appException) {
			// expected: no owner entry can be made
		}
		// After the failure no template of that name is stored.
		assertFalse(names(new EmailTemplate().fetchAll(ORG_ID)).contains("ntf_orphan"));
	}

	@Test
	public void readsASeededTemplateFromTheNode() throws Exception {
		// DEPLOYMENT_NOTIFICATION is a seeded template; its content includes the $deploymentStatus
		// field.
		EmailTemplateVO seeded = (EmailTemplateVO) new EmailTemplate().fetch(idOf("DEPLOYMENT_NOTIFICATION"), ORG_ID,
				USER_ID);
		assertEquals("Y", seeded.getIsSeeded());
		assertTrue(seeded.getEmailTemplateObjectAsString().contains("<b>$deploymentStatus</b>"));
	}

	@Test
	public void mailsATemplateWithItsFieldsFilled() throws Exception {
		// The mail value object comes from the stored template; the test then sets recipient,
		// subject and message.
		MailVO mailVO = new EmailTemplate().getMailVO("DEPLOYMENT_NOTIFICATION", "DEV", ORG_ID, USER_ID);
		mailVO.setToAddress(new String[] { "ntf.deployer@localhost" });
		mailVO.setSubject("Deployment Status of Welcome");
		mailVO.setMessage("Test");
		Map<String, Object> values = new HashMap<>();
		values.put("deploymentStatus", "SUCCESS");
		values.put("objectName", "Email Template");
		values.put("name", "Welcome");
		values.put("versioningName", "welcome");

		// Each $field in the HTML is replaced from the map: objectName, name, versioningName and
		// deploymentStatus produce the line checked below.
		assertTrue(new EmailTemplateUtils(ORG_ID, USER_ID).sendNotificationMail(mailVO, values,
				mailVO.getHtmlMessage()));

		// Takes the single message the server is expected to have received.
		MimeMessage message = NotificationTestSupport.received(greenMail, 1)[0];
		// The sender is the address registered for the organization in setup.
		assertEquals("templates@localhost", message.getFrom()[0].toString());
		assertEquals("Deployment Status of Welcome", message.getSubject());
		assertTrue(NotificationTestSupport.html(message)
				.contains("Deployment of Email Template Welcome (welcome): <b>SUCCESS</b>"));
	}

	@Test
	public void listsAndFillsTheFieldsOfAStoredTemplate() throws Exception {
		new EmailTemplate().save(template("ntf_letter", "NTF Letter", "S1", "<p>Dear $first\n$last,</p>\n<p>$city</p>",
				USER_ID), profile(USER_ID));
		EmailTemplateUtils emailTemplateUtils = new EmailTemplateUtils(ORG_ID, USER_ID, "S1", "ntf_letter");

		// Fields come back in the order they appear in the content, and a newline between two
		// fields does not join them.
		assertEquals(Arrays.asList("first", "last", "city"), emailTemplateUtils.getTemplateAttibutes());
		Map<String, String> values = new HashMap<>();
		values.put("first", "Ada");
		values.put("last", "Lovelace");
		values.put("city", "London");
		// Each field is replaced with its value, and the surrounding markup and newlines stay as
		// they were.
		assertEquals("<p>Dear Ada\nLovelace,</p>\n<p>London</p>", emailTemplateUtils.getHtmlContent(values));
	}
}
