/*
 * Checks that PushNotification.sendPushNotification records every recipient of a message, pools
 * one row per signed-in phone session, and passes each pooled row to the push gateway, whose
 * received messages the tests read back. setUp seeds one application, its mobile app and server
 * key, a sender and three recipients in different sign-in states, and all tests share these rows.
 * Each test clears the gateway's message list first, because that list keeps entries across calls.
 * The database is not reset between tests, so each test filters rows by its own message text.
 */
package com.evravan.core.business;

import static com.evravan.core.business.NotificationTestSupport.AUDIT;
import static com.evravan.core.business.NotificationTestSupport.ZEROS;
import static com.evravan.test.TestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.core.entity.PushNotificationUserDetailEO;
import com.evravan.core.vo.PushNotificationMessageVO;
import com.evravan.stub.push.PushGatewayStandIn;
import com.evravan.test.TestDatabase;

public class PushNotificationTest {

	/**
	 * The organization id and the sender id share the value 8809, and the same number also keys
	 * the application and mobile-app rows inserted in setUp.
	 */
	private static final int ORG_ID = 8809;
	private static final int SENDER = 8809;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		// The application name must match the MOBILE_APP_NAME that device() writes on each
		// session. The messages name the app in lower case.
		TestDatabase.update("INSERT INTO COR_APPLICATIONS (APPLICATION_ID, APPLICATION_NAME, DISPLAY_NAME, IS_ACTIVE"
				+ AUDIT + ") VALUES (8809, 'NTF Field App', 'NTF Field App', 'Y'" + ZEROS + ")");
		// The value stored here reaches the gateway as the message credential, as the first test
		// asserts.
		TestDatabase.update("INSERT INTO COR_MOBILE_APPS (MOBILE_APP_ID, APPLICATION_ID, TESTING_GCMKEY)"
				+ " VALUES (8809, 8809, 'ntf-fcm-server-key')");
		NotificationTestSupport.user(SENDER, "ntf.dispatcher", "ntf.dispatcher@localhost", ORG_ID);
		// 8810 is signed in on a phone, 8811 signed out of it, 8812 signed in from a browser only
		device(8810, "Android", "ntf-token-8810", null);
		device(8811, "Android", "ntf-token-8811", "LOGGED OUT");
		device(8812, "Browser", "ntf-token-8812", null);
	}

	/**
	 * Gives each recipient a login-detail row and a mobile session, both keyed by the user id. A
	 * null LOGGED_OUT_MODE leaves the login open, and OS_NAME tells a phone from a browser.
	 */
	private static void device(int userId, String osName, String token, String loggedOutMode) throws Exception {
		NotificationTestSupport.user(userId, "ntf.field." + userId, "ntf.field." + userId + "@localhost", ORG_ID);
		TestDatabase.update("INSERT INTO COR_LOGIN_DETAILS (LOGIN_DETAIL_ID, USER_ID, LOGGED_OUT_MODE)"
				+ " VALUES (?, ?, ?)", userId, userId, loggedOutMode);
		TestDatabase.update("INSERT INTO PUB_USER_MOBILE_SESSIONS (USER_MOBILE_SESSION_ID, OS_NAME,"
				+ " PUSH_NOTIFICATION_TOKEN, USER_ID, LOGIN_DETAIL_ID, MOBILE_APP_NAME, ORGID" + AUDIT + ")"
				+ " VALUES (?, ?, ?, ?, ?, 'NTF Field App', ?" + ZEROS + ")", userId, osName, token, userId, userId, ORG_ID);
	}

	/**
	 * Builds one message from SENDER, with one user-detail entry for each recipient id in the
	 * order given. An empty recipients array gives a message with an empty recipient set.
	 */
	private static PushNotificationMessageVO message(String text, int... recipients) {
		PushNotificationMessageVO messageVO = new PushNotificationMessageVO();
		messageVO.setOrgId(ORG_ID);
		messageVO.setFrom_User_Id(SENDER);
		messageVO.setApp_Name("ntf field app");
		messageVO.setMessage(text);
		messageVO.setMessage_Sending_Flag("0");
		messageVO.setPushNotificationType("ALERT");
		messageVO.setPushNotificationUserDetailSet(new HashSet<>());
		for (int recipient : recipients) {
			PushNotificationUserDetailEO userDetailEO = new PushNotificationUserDetailEO();
			userDetailEO.setToUserId(recipient);
			messageVO.getPushNotificationUserDetailSet().add(userDetailEO);
		}
		return messageVO;
	}

	@Test
	public void poolsTheMessagePerSignedInDeviceAndHandsItToTheGateway() throws Exception {
		PushGatewayStandIn.clear();

		// All three recipients get a detail row, but only 8810 is signed in on an Android session.
		// So the pool holds a single row, and the gateway receives exactly one push to token
		// ntf-token-8810.
		assertTrue(new PushNotification()
				.sendPushNotification(Collections.singletonList(message("Order 42 approved", 8810, 8811, 8812))));

		assertEquals(List.of("8810", "8811", "8812"), rows("SELECT TO_USER_ID FROM COR_MSG_SEND_USER_DETAILS D"
				+ " JOIN COR_PUSH_NOTIFICATION_MSGS M ON (M.PUSH_NOTIFICATION_MESSAGE_ID = D.PUSH_NOTIFICATION_MESSAGE_ID)"
				+ " WHERE M.MESSAGE = 'Order 42 approved' ORDER BY TO_USER_ID"));
		// The row's status and response are DELIVERED and SUCCESS after the gateway call, so the
		// pool row is updated with the outcome within the same call.
		assertEquals(List.of("8810|ntf-token-8810|Android|DELIVERED|SUCCESS"),
				rows("SELECT TO_USER_ID || '|' || PUSH_NOTIFICATION_TOKEN || '|' || OS_NAME || '|' || STATUS || '|'"
						+ " || RESPONSE FROM COR_PUSH_NOTIFICATION_POOLS WHERE MESSAGE = 'Order 42 approved'"));
		List<PushGatewayStandIn.Message> pushed = PushGatewayStandIn.getMessages();
		assertEquals(1, pushed.size());
		assertEquals("ntf-token-8810", pushed.get(0).getDeviceToken());
		assertEquals("ntf-fcm-server-key", pushed.get(0).getCredential());
		assertEquals("Order 42 approved", pushed.get(0).getText());
		assertEquals("ALERT", pushed.get(0).getNotificationType());
	}

	@Test
	public void poolsEveryMessageOfOneCall() throws Exception {
		PushGatewayStandIn.clear();

		// Two messages to the same recipient in one call each get their own pool row and their own
		// gateway push, giving two pushes in total.
		assertTrue(new PushNotification().sendPushNotification(
				List.of(message("Order 43 shipped", 8810), message("Order 44 shipped", 8810))));

		assertEquals(List.of("Order 43 shipped|DELIVERED", "Order 44 shipped|DELIVERED"),
				rows("SELECT MESSAGE || '|' || STATUS FROM COR_PUSH_NOTIFICATION_POOLS"
						+ " WHERE MESSAGE IN ('Order 43 shipped', 'Order 44 shipped') ORDER BY MESSAGE"));
		assertEquals(2, PushGatewayStandIn.getMessages().size());
	}

	@Test
	public void sendsNothingForAnEmptyList() throws Exception {
		PushGatewayStandIn.clear();
		// An empty list is reported as false, not as a trivial success, and the gateway receives
		// nothing.
		assertFalse(new PushNotification().sendPushNotification(new ArrayList<>()));
		assertTrue(PushGatewayStandIn.getMessages().isEmpty());
	}
}
