/*
 * Defines event notifications for org 8804 through EventNotification and reads them back. It
 * covers rules, attachments and recipients, name and versioning-file-name uniqueness, the
 * one-global-per-object check, and EventNotificationPopUp's lookups. setUp adds an
 * SCH_NOTIFICATIONS object backed by COR_NOTIFICATIONS, the user ntf.notifier with both
 * notification objects, and the group NTF Reviewers. The static helpers objectId, profile,
 * recipient and notification are package-visible and also statically imported by
 * EventNotificationSenderTest, so changing them affects both classes.
 */
package com.evravan.core.business;

import static com.evravan.core.business.NotificationTestSupport.AUDIT;
import static com.evravan.core.business.NotificationTestSupport.ZEROS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.core.vo.EventNotificationVO;
import com.evravan.core.vo.NotificationAttachmentVO;
import com.evravan.core.vo.NotificationRecipientVO;
import com.evravan.core.vo.NotificationRuleVO;
import com.evravan.core.vo.NotificationVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.test.TestDatabase;

public class EventNotificationTest {

	private static final int ORG_ID = 8804;
	private static final int USER_ID = 8804;

	/**
	 * Both ids are read in setUp, after the SCH_NOTIFICATIONS object has been inserted.
	 */
	private static int deploymentObjectId;
	private static int schedulerObjectId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		TestDatabase.update("INSERT INTO PFM_OBJECTS (OBJECT_ID, OBJECT_NAME, DISPLAY_NAME, OBJECT_TYPE, GUID"
				+ AUDIT + ")"
				+ " VALUES (nextval('pfm_object_id_seq'), 'SCH_NOTIFICATIONS', 'NTF Scheduler Notifications', 'ENTITY',"
				+ " 'ntf-sch-notifications'" + ZEROS + ")");
		// Ties the new object to the COR_NOTIFICATIONS table, with COR_NOTIFICATIONS_S as its
		// sharing table and NOTIFICATION_ID as its id field.
		TestDatabase.update("INSERT INTO PFM_ENTITIES (OBJECT_ID, TABLE_NAME, SHARING_TABLE_NAME, ID_FIELD_NAME)"
				+ " SELECT OBJECT_ID, 'COR_NOTIFICATIONS', 'COR_NOTIFICATIONS_S', 'NOTIFICATION_ID' FROM PFM_OBJECTS"
				+ " WHERE OBJECT_NAME = 'SCH_NOTIFICATIONS'");
		NotificationTestSupport.user(USER_ID, "ntf.notifier", "ntf.notifier@localhost", ORG_ID, "DEPLOYMENT_NOTIFICATION",
				"SCH_NOTIFICATIONS");
		TestDatabase.update("INSERT INTO COR_USER_GROUPS (USER_GROUP_ID, USER_GROUP_NAME, DISPLAY_NAME, IS_ACTIVE,"
				+ " GUID" + AUDIT + ") VALUES (8804, 'NTF Reviewers', 'NTF Reviewers', 'Y', 'ntf-reviewers'" + ZEROS
				+ ")");
		deploymentObjectId = objectId("DEPLOYMENT_NOTIFICATION");
		schedulerObjectId = objectId("SCH_NOTIFICATIONS");
	}

	/**
	 * Reads the first row only; a name with no row makes getInt fail on the empty result.
	 */
	static int objectId(String objectName) throws Exception {
		try (Connection connection = DatabaseUtilities.getDBConnection(0);
				PreparedStatement statement = connection
						.prepareStatement("SELECT OBJECT_ID FROM PFM_OBJECTS WHERE OBJECT_NAME = ?")) {
			statement.setString(1, objectName);
			try (ResultSet resultSet = statement.executeQuery()) {
				resultSet.next();
				return resultSet.getInt(1);
			}
		}
	}

	/**
	 * userId is set as both the user and the logged user; the display name "ntf user <id>" is what
	 * the first test expects back as the owner name.
	 */
	static UserProfileVO profile(int orgId, int userId) {
		UserProfileVO userProfileVO = new UserProfileVO();
		userProfileVO.setOrgId(orgId);
		userProfileVO.setUserId(userId);
		userProfileVO.setLoggedUserId(userId);
		userProfileVO.setDisplayName("ntf user " + userId);
		return userProfileVO;
	}

	/**
	 * Each flag is "Y" or "N" and says whether this recipient kind goes to TO, CC or BCC.
	 */
	static NotificationRecipientVO recipient(String identifier, String to, String cc, String bcc) {
		NotificationRecipientVO recipientVO = new NotificationRecipientVO();
		recipientVO.setIdentifier(identifier);
		recipientVO.setMailTO(to);
		recipientVO.setMailCC(cc);
		recipientVO.setMailBCC(bcc);
		return recipientVO;
	}

	/** A notification of the object with one active event mailing the given template. */
	static NotificationVO notification(String displayName, String identifier, String objectName, int objectId,
			String isGlobal, String eventIdentifier, String templateName, NotificationRecipientVO... recipients) {
		// One active event using template sprint S1, the sprint under which
		// EventNotificationSenderTest writes its templates; with no recipients passed, the set is
		// empty.
		EventNotificationVO eventVO = new EventNotificationVO();
		eventVO.setEventIdentifier(eventIdentifier);
		eventVO.setEmailTemplateName(templateName);
		eventVO.setTemplateSprintName("S1");
		eventVO.setIsActive("Y");
		eventVO.setNotificationRecipientSet(new HashSet<>(java.util.Arrays.asList(recipients)));
		NotificationVO notificationVO = new NotificationVO();
		notificationVO.setDisplayName(displayName);
		// The identifier is stored as the versioning file name, which must be unique just as the
		// display name must.
		notificationVO.setVersioningFileName(identifier);
		notificationVO.setObjectName(objectName);
		notificationVO.setObjectId(objectId);
		notificationVO.setIsGlobal(isGlobal);
		notificationVO.setIsActive("Y");
		notificationVO.setEventNotificationSet(new HashSet<>(Collections.singleton(eventVO)));
		return notificationVO;
	}

	@Test
	public void definesAndFetchesANotificationWithItsRulesRecipientsAndAttachments() throws Exception {
		NotificationVO notificationVO = notification("NTF Deploy Mail", "ntf_deploy_mail", "DEPLOYMENT_NOTIFICATION",
				deploymentObjectId, "N", "Deployment Status", "ntf_deploy_template",
				recipient("Executor", "Y", "N", "N"));
		EventNotificationVO eventVO = notificationVO.getEventNotificationSet().iterator().next();
		// The event gets one rule, Status = FAILED, and one attachment setting, File Type = csv;
		// all three child sets are checked after the fetch.
		NotificationRuleVO ruleVO = new NotificationRuleVO();
		ruleVO.setIdentifier("Status");
		ruleVO.setFieldValue("FAILED");
		eventVO.setNotificationRuleSet(new HashSet<>(Collections.singleton(ruleVO)));
		NotificationAttachmentVO attachmentVO = new NotificationAttachmentVO();
		attachmentVO.setIdentifier("File Type");
		attachmentVO.setFieldValue("csv");
		eventVO.setNotificationAttachmentSet(new HashSet<>(Collections.singleton(attachmentVO)));

		EventNotification eventNotification = new EventNotification();
		NotificationVO saved = eventNotification.saveNotification(notificationVO, profile(ORG_ID, USER_ID));
		assertTrue(saved.getNotificationID() > 0);
		// The owner name comes from the saving profile's display name.
		assertEquals("ntf user " + USER_ID, saved.getOwnerName());

		NotificationVO fetched = eventNotification.fetchNotification(saved.getNotificationID(), ORG_ID, USER_ID);
		assertEquals("NTF Deploy Mail", fetched.getDisplayName());
		EventNotificationVO fetchedEvent = fetched.getEventNotificationSet().iterator().next();
		assertEquals("Deployment Status", fetchedEvent.getEventIdentifier());
		// canOverride was never set, and a saved event reads back as "N".
		assertEquals("N", fetchedEvent.getCanOverride());
		assertEquals("FAILED", fetchedEvent.getNotificationRuleSet().iterator().next().getFieldValue());
		assertEquals("csv", fetchedEvent.getNotificationAttachmentSet().iterator().next().getFieldValue());
		assertEquals("Executor", fetchedEvent.getNotificationRecipientSet().iterator().next().getIdentifier());

		List<NotificationVO> listed = eventNotification.getNotificationVOList(deploymentObjectId,
				"Deployment Notification", "DEPLOYMENT_NOTIFICATION", profile(ORG_ID, USER_ID));
		assertTrue(listed.stream().anyMatch(vo -> vo.getNotificationID() == saved.getNotificationID()));

		JSONObject eventValues = new JSONObject(eventNotification.fetchEventValues(deploymentObjectId,
				"ntf_deploy_mail", "Deployment Status", profile(ORG_ID, USER_ID)));
		assertEquals("ntf_deploy_template", eventValues.getString("emailTemplateName"));
		// After a save, the lock reports the saving user, USER_ID, as its holder.
		assertEquals(USER_ID, eventNotification.getLockCode(saved.getGUID(), ORG_ID).getLockedBy());
	}

	@Test
	public void rejectsATakenNameOrVersioningFileName() throws Exception {
		EventNotification eventNotification = new EventNotification();
		eventNotification.saveNotification(notification("NTF Taken", "ntf_taken", "DEPLOYMENT_NOTIFICATION",
				deploymentObjectId, "N", "Deployment Status", "ntf_template"), profile(ORG_ID, USER_ID));
		// "ntf taken" differs from the saved "NTF Taken" only in case and is still reported taken,
		// so validateName returns false.
		assertFalse(eventNotification.validateName(ORG_ID, "ntf taken", "displayName"));
		assertTrue(eventNotification.validateName(ORG_ID, "ntf_free", "identifier"));
		try {
			// Same name in other case: the save throws BusinessException APP1_0056 naming
			// "Notification Name".
			eventNotification.saveNotification(notification("NTF TAKEN", "ntf_other", "DEPLOYMENT_NOTIFICATION",
					deploymentObjectId, "N", "Deployment Status", "ntf_template"), profile(ORG_ID, USER_ID));
			fail("a second notification with the same name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0056", businessException.getMessageVOList().get(0).getCode());
			assertEquals("Notification Name", businessException.getMessageVOList().get(0).getArg1());
		}
		try {
			// "NTF_TAKEN" clashes with the saved "ntf_taken" versioning file name in the same way.
			eventNotification.saveNotification(notification("NTF Other", "NTF_TAKEN", "DEPLOYMENT_NOTIFICATION",
					deploymentObjectId, "N", "Deployment Status", "ntf_template"), profile(ORG_ID, USER_ID));
			fail("a second notification with the same versioning file name was saved");
		} catch (BusinessException businessException) {
			assertEquals("Versioning File Name", businessException.getMessageVOList().get(0).getArg1());
		}
	}

	@Test
	public void allowsOneGlobalNotificationPerObject() throws Exception {
		EventNotification eventNotification = new EventNotification();
		// Passes while the scheduler object has no global notification; after the "Y" save below,
		// the same call throws APP1_0054.
		eventNotification.validateGlobal(schedulerObjectId, profile(ORG_ID, USER_ID));
		eventNotification.saveNotification(notification("NTF Scheduler Global", "ntf_scheduler_global",
				"SCH_NOTIFICATIONS", schedulerObjectId, "Y", "Completed", "ntf_template"), profile(ORG_ID, USER_ID));
		try {
			eventNotification.validateGlobal(schedulerObjectId, profile(ORG_ID, USER_ID));
			fail("a second global notification was allowed");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0054", businessException.getMessageVO().getCode());
		}
	}

	@Test
	public void listsNotifiableObjectsRecipientsAndNotificationObjects() throws Exception {
		JSONArray notifiable = new JSONArray(new EventNotification().fetchAllNotifiableObjects(profile(ORG_ID, USER_ID)));
		assertTrue(notifiable.toString().contains("\"objectName\":\"DEPLOYMENT_NOTIFICATION\""));

		EventNotificationPopUp popUp = new EventNotificationPopUp();
		// The second array element selects the lookup: "isOtherUsers" searches users by the term
		// in other case and returns MAIL_ID, while "isUserGroups" returns the group's display name
		// as RESULT.
		List<Map<String, Object>> users = popUp.getRecipientMailIdList(new Object[] { "NTF.NOTIF", "isOtherUsers" },
				profile(ORG_ID, USER_ID));
		assertEquals("ntf.notifier@localhost", users.get(0).get("MAIL_ID"));
		List<Map<String, Object>> groups = popUp.getRecipientMailIdList(new Object[] { "ntf review", "isUserGroups" },
				profile(ORG_ID, USER_ID));
		assertEquals("NTF Reviewers", groups.get(0).get("RESULT"));
		List<Map<String, Object>> objects = popUp.getNotificationObjectNames(new Object[] { "ntf scheduler" },
				profile(ORG_ID, USER_ID));
		// RESULT joins display name, object id and object name with "$$"; only the scheduler
		// object matches "ntf scheduler".
		assertEquals("NTF Scheduler Notifications$$" + schedulerObjectId + "$$SCH_NOTIFICATIONS",
				objects.get(0).get("RESULT"));
		assertEquals(1, objects.size());
	}
}
