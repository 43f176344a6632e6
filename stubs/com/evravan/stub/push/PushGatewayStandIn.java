package com.evravan.stub.push;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @name PushGatewayStandIn
 * @description STAND-IN for the push gateways (Firebase Cloud Messaging for Android, Apple Push
 *              Notification service for iOS), which cannot be reached from here. It delivers
 *              nothing: it records each message it is given, in order, and answers SUCCESS.
 */
public final class PushGatewayStandIn {

	public static final String SUCCESS = "SUCCESS";

	private static final List<Message> MESSAGES = Collections.synchronizedList(new ArrayList<Message>());

	private PushGatewayStandIn() {
	}

	/**
	 * Records the message and answers SUCCESS. The credential is the FCM server key for Android or
	 * the APNs certificate path for iOS.
	 */
	public static String send(Message message) {
		// Unlike FCM or APNs, nothing is delivered and every message, whatever its token or
		// credential, is answered SUCCESS.
		MESSAGES.add(message);
		return SUCCESS;
	}

	/** The messages given so far, oldest first. */
	public static List<Message> getMessages() {
		synchronized (MESSAGES) {
			return new ArrayList<Message>(MESSAGES);
		}
	}

	/** Forgets the messages given so far. */
	public static void clear() {
		MESSAGES.clear();
	}

	/**
	 * One push message as a gateway would receive it.
	 */
	public static final class Message {

		private final String osName;
		private final String deviceToken;
		private final String credential;
		private final String appName;
		private final String text;
		private final String notificationType;

		public Message(String osName, String deviceToken, String credential, String appName, String text,
				String notificationType) {
			this.osName = osName;
			this.deviceToken = deviceToken;
			this.credential = credential;
			this.appName = appName;
			this.text = text;
			this.notificationType = notificationType;
		}

		public String getOsName() {
			return osName;
		}

		public String getDeviceToken() {
			return deviceToken;
		}

		public String getCredential() {
			return credential;
		}

		public String getAppName() {
			return appName;
		}

		public String getText() {
			return text;
		}

		public String getNotificationType() {
			return notificationType;
		}
	}
}
