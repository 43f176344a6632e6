/*
 * Sends deployment-status event mail for org 8805 through a GreenMail SMTP server started once for
 * the class. setUp builds the people a notification can reach: an executor whose manager is
 * another user, and two groups with one member each. It also writes two templates and an
 * NTF_ORDERS entity whose assignment table links notifications to orders. assign saves a
 * notification and links it to an order, and event resolves the event notification for that order
 * through getEventNotificationVO. The first test passes that result to sendNotification and
 * inspects the mail. The second shows an overridable event giving way to the global notification.
 * tearDown stops the server and deletes the template files written for this org and executor.
 */
package com.evravan.core.business;

import static com.evravan.core.business.NotificationTestSupport.AUDIT;
import static com.evravan.core.business.NotificationTestSupport.ZEROS;
import static com.evravan.core.business.EventNotificationTest.notification;
import static com.evravan.core.business.EventNotificationTest.objectId;
import static com.evravan.core.business.EventNotificationTest.profile;
import static com.evravan.core.business.EventNotificationTest.recipient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.constants.BaseConstants;
import com.evravan.core.vo.EventNotificationVO;
import com.evravan.core.vo.NotificationAttachmentVO;
import com.evravan.core.vo.NotificationRecipientVO;
import com.evravan.core.vo.NotificationVO;
import com.evravan.test.TestDatabase;
import com.icegreen.greenmail.util.GreenMail;

public class EventNotificationSenderTest {

	private static final int ORG_ID = 8805;
	/**
	 * Has the same value as ORG_ID; the group and assignment rows below also start at 8805.
	 */
	private static final int EXECUTOR = 8805;
	private static final int MANAGER = 8806;

	/**
	 * Shared by both tests: started in setUp and stopped in tearDown.
	 */
	private static GreenMail greenMail;
	private static int deploymentObjectId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		greenMail = NotificationTestSupport.startSmtp();
		// The org's sender address; the first test expects it as the From of the delivered mail.
		NotificationTestSupport.registerSmtp(greenMail, ORG_ID, "events@localhost");
		deploymentObjectId = objectId("DEPLOYMENT_NOTIFICATION");

		NotificationTestSupport.user(EXECUTOR, "ntf.executor", "ntf.executor@localhost", ORG_ID, "DEPLOYMENT_NOTIFICATION");
		NotificationTestSupport.user(MANAGER, "ntf.manager", "ntf.manager@localhost", ORG_ID);
		NotificationTestSupport.user(8807, "ntf.member.a", "ntf.member.a@localhost", ORG_ID);
		NotificationTestSupport.user(8808, "ntf.member.b", "ntf.member.b@localhost", ORG_ID);
		// Makes MANAGER the executor's manager, so the "Executor's Immediate Supervisor" recipient
		// resolves to ntf.manager@localhost, which the test finds in CC.
		TestDatabase.update("UPDATE COR_USERS SET MANAGER_USER_ID = ? WHERE USER_ID = ?", MANAGER, EXECUTOR);
		// Two passes: group 0 is "NTF Group A" with id 8805 and member 8807, and group 1 is "NTF
		// Group B" with id 8806 and member 8808.
		for (int group = 0; group < 2; group++) {
			String groupName = "NTF Group " + (char) ('A' + group);
			TestDatabase.update("INSERT INTO COR_USER_GROUPS (USER_GROUP_ID, USER_GROUP_NAME, DISPLAY_NAME,"
					+ " IS_ACTIVE, GUID" + AUDIT + ") VALUES (?, ?, ?, 'Y', ?" + ZEROS + ")", 8805 + group, groupName,
					groupName, "ntf-group-" + group);
			TestDatabase.update("INSERT INTO COR_USER_USER_GROUP_A (USER_USER_GROUP_A_ID, GUID, USER_GROUP_ID_P,"
					+ " USER_ID_S" + AUDIT + ") VALUES (?, ?, ?, ?" + ZEROS + ")", 8805 + group, "ntf-group-a-" + group,
					8805 + group, 8807 + group);
		}

		// The body uses the placeholders $objectName, $name and $status in that order; the first
		// test expects exactly that attribute list back.
		NotificationTestSupport.template("ntf_event_mail", "S1", "<p>$objectName $name\nis $status</p>");
		NotificationTestSupport.template("ntf_global_mail", "S1", "<p>Global: $name</p>");

		// Orders, an object of another module: a notification is assigned to an order through the
		// assignment table its assignment object made.
		TestDatabase.update("INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, GUID"
				+ AUDIT + ") VALUES (nextval('pfm_object_id_seq'), 'NTF_ORDERS', 'NTF Orders', 'ENTITY', 'ntf-orders'"
				+ ZEROS + ")");
		TestDatabase.update("INSERT INTO PFM_ENTITIES (OBJECT_ID, TABLE_NAME, ID_FIELD_NAME) SELECT OBJECT_ID,"
				+ " 'NTF_ORDERS', 'ORDER_ID' FROM PFM_OBJECTS WHERE OBJECT_NAME = 'NTF_ORDERS'");
		// The assignment table itself; assign writes a notification id and an order id into it.
		TestDatabase.update("CREATE TABLE NTF_NTFY_ORDER_A (NOTIFICATION_ID_P NUMERIC, ORDER_ID_S NUMERIC)");
		// Registers the table as an assignment with COR_NOTIFICATIONS as primary and NTF_ORDERS as
		// secondary, so an order's notifications can be found from an NTF_ORDERS event.
		TestDatabase.update("INSERT INTO COR_ASSIGNMENTS (ASSIGNMENT_ID, OBJECT_NAME, ASSIGNMENT_TABLE_NAME,"
				+ " PRIMARY_OBJECT_NAME, SECONDARY_OBJECT_NAME, APPLICATION_ID" + AUDIT + ") VALUES (8805, 'NTF_NTFY_ORDER_A',"
				+ " 'NTF_NTFY_ORDER_A', 'COR_NOTIFICATIONS', 'NTF_ORDERS', 0" + ZEROS + ")");
	}

	@AfterClass
	public static void tearDown() {
		greenMail.stop();
		// Template files for this org and executor carry "_8805_8805" in their names; listFiles
		// returns null when the folder doesn't exist, which the loop below guards against.
		File[] written = new File(BaseConstants.NODE_INSTALL_PATH, "core/email/template")
				.listFiles((folder, name) -> name.contains("_" + ORG_ID + "_" + EXECUTOR));
		for (File file : written == null ? new File[0] : written) {
			file.delete();
		}
	}

	/** Saves the notification and assigns it to the order. */
	private static void assign(NotificationVO notificationVO, int orderId) throws Exception {
		NotificationVO saved = new EventNotification().saveNotification(notificationVO, profile(ORG_ID, EXECUTOR));
		// This row is what lets event(orderId) find the notification for that order.
		TestDatabase.update("INSERT INTO NTF_NTFY_ORDER_A (NOTIFICATION_ID_P, ORDER_ID_S) VALUES (?, ?)",
				saved.getNotificationID(), orderId);
	}

	/**
	 * Builds the event the executor raises on one NTF_ORDERS record and returns
	 * getEventNotificationVO's map, from which the tests read eventNotificationVO and
	 * emailTemplateAttributeList.
	 */
	private static Map<String, Object> event(int orderId) throws Exception {
		Map<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("userProfileVO", profile(ORG_ID, EXECUTOR));
		parameterMap.put("eventIdentifier", "Deployment Status");
		parameterMap.put("objectDataId", orderId);
		parameterMap.put("objectName", "NTF_ORDERS");
		parameterMap.put("notificationObjectName", "DEPLOYMENT_NOTIFICATION");
		return new EventNotificationSender().getEventNotificationVO(parameterMap);
	}

	@Test
	public void mailsTheEventToItsResolvedRecipients() throws Exception {
		// The three flags are TO, CC and BCC in that order: the executor and both groups go to TO,
		// the supervisor to CC and the external persons to BCC.
		NotificationRecipientVO groups = recipient("User Group", "Y", "N", "N");
		groups.setListOfUserGroups("NTF Group A, NTF Group B");
		NotificationRecipientVO externals = recipient("External Persons", "N", "N", "Y");
		externals.setListOfExternalPersons("ext.one@localhost, ext.two@localhost");
		NotificationVO notificationVO = notification("NTF Order Mail", "ntf_order_mail", "DEPLOYMENT_NOTIFICATION",
				deploymentObjectId, "N", "Deployment Status", "ntf_event_mail", recipient("Executor", "Y", "N", "N"),
				recipient("Executor's Immediate Supervisor", "N", "Y", "N"), groups, externals);
		NotificationAttachmentVO fileType = new NotificationAttachmentVO();
		fileType.setIdentifier("File Type");
		fileType.setFieldValue("csv");
		// Gives the notification's single event a "File Type" of csv; the csv report passed below
		// then arrives as the mail's second body part.
		notificationVO.getEventNotificationSet().iterator().next()
				.setNotificationAttachmentSet(new HashSet<>(Collections.singleton(fileType)));
		assign(notificationVO, 42);

		Map<String, Object> found = event(42);
		assertEquals(Arrays.asList("objectName", "name", "status"), found.get("emailTemplateAttributeList"));

		File report = File.createTempFile("ntf-order-", ".csv");
		report.deleteOnExit();
		Files.write(report.toPath(), "order,status\n42,SUCCESS\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> values = new HashMap<>();
		values.put("objectName", "Order");
		values.put("name", "Order 42");
		values.put("status", "SUCCESS");
		Map<String, Object> parameterMap = new HashMap<>();
		parameterMap.put("userProfileVO", profile(ORG_ID, EXECUTOR));
		parameterMap.put("eventNotificationVO", found.get("eventNotificationVO"));
		parameterMap.put("emailTemplateAttributeMap", values);
		parameterMap.put("objectDataDisplayName", "Order 42");
		parameterMap.put("attachmentFileNameList", Collections.singletonList(report.getPath()));
		assertTrue(new EventNotificationSender().sendNotification(parameterMap));

		// Six copies, one per address: three in TO, one in CC and two external BCC addresses.
		MimeMessage[] delivered = NotificationTestSupport.received(greenMail, 6);
		assertEquals(6, delivered.length);
		MimeMessage message = delivered[0];
		assertEquals("Order 42 - Deployment Status", message.getSubject());
		assertEquals("events@localhost", message.getFrom()[0].toString());
		assertEquals(new HashSet<>(Arrays.asList("ntf.executor@localhost", "ntf.member.a@localhost",
				"ntf.member.b@localhost")), addresses(message.getRecipients(Message.RecipientType.TO)));
		assertEquals(Collections.singleton("ntf.manager@localhost"),
				addresses(message.getRecipients(Message.RecipientType.CC)));
		// BCC addresses appear in no header, so delivery to the second external person is checked
		// through GreenMail's user list.
		assertNotNull(greenMail.getUserManager().getUserByEmail("ext.two@localhost"));
		// The template "<p>$objectName $name\nis $status</p>" filled with Order, Order 42 and
		// SUCCESS gives "<p>Order Order 42\nis SUCCESS</p>"; \s+ tolerates however the line break
		// was sent.
		assertTrue(NotificationTestSupport.html(message).matches("(?s)<p>Order Order 42\\s+is SUCCESS</p>\\s*"));
		// Part 0 is the HTML body and part 1 the attached report; CRLF line endings are normalised
		// before comparing with the written file.
		Multipart parts = (Multipart) message.getContent();
		assertEquals("order,status\n42,SUCCESS", new String(parts.getBodyPart(1).getInputStream().readAllBytes(),
				StandardCharsets.UTF_8).replace("\r\n", "\n").trim());
	}

	@Test
	public void anOverridableEventGivesWayToTheActiveGlobalNotification() throws Exception {
		// A global ("Y") notification for the same object and event; it is saved but assigned to
		// no order.
		NotificationVO global = notification("NTF Global Mail", "ntf_global_mail", "DEPLOYMENT_NOTIFICATION",
				deploymentObjectId, "Y", "Deployment Status", "ntf_global_mail", recipient("Executor", "Y", "N", "N"));
		new EventNotification().saveNotification(global, profile(ORG_ID, EXECUTOR));
		NotificationVO overridable = notification("NTF Overridable Mail", "ntf_overridable_mail",
				"DEPLOYMENT_NOTIFICATION", deploymentObjectId, "N", "Deployment Status", "ntf_event_mail",
				recipient("Executor", "Y", "N", "N"));
		EventNotificationVO eventVO = overridable.getEventNotificationSet().iterator().next();
		// Only this event may be overridden: order 43 gets the global template, while the fixed
		// notification on order 44 keeps ntf_event_mail.
		eventVO.setCanOverride("Y");
		assign(overridable, 43);
		NotificationVO fixed = notification("NTF Fixed Mail", "ntf_fixed_mail", "DEPLOYMENT_NOTIFICATION",
				deploymentObjectId, "N", "Deployment Status", "ntf_event_mail", recipient("Executor", "Y", "N", "N"));
		assign(fixed, 44);

		assertEquals("ntf_global_mail",
				((EventNotificationVO) event(43).get("eventNotificationVO")).getEmailTemplateName());
		assertEquals("ntf_event_mail",
				((EventNotificationVO) event(44).get("eventNotificationVO")).getEmailTemplateName());
	}

	/**
	 * Collected into a set so the comparison ignores recipient order.
	 */
	private static Set<String> addresses(Address[] addresses) {
		Set<String> set = new HashSet<>();
		for (Address address : addresses) {
			set.add(address.toString());
		}
		return set;
	}
}
