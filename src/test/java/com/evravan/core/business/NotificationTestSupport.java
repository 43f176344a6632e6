package com.evravan.core.business;

import static com.evravan.test.TestDatabase.update;

import java.nio.charset.StandardCharsets;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * For the notification tests: an in-process SMTP server, registered as an organization's e-mail
 * connection (plain SQL for the rows the tests need comes from TestDatabase).
 */
public final class NotificationTestSupport {

	private NotificationTestSupport() {
	}

	/** Starts an SMTP server on a free port of localhost. */
	public static GreenMail startSmtp() {
		// Port 0 with dynamicPort() lets GreenMail pick a free port, so runs don't clash on a
		// fixed one. Read the real port back from getSmtp().getPort(), as registerSmtp does.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		return greenMail;
	}

	/** Starts an SMTP server on the given port of 127.0.0.1. */
	public static GreenMail startSmtp(int port) {
		GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		return greenMail;
	}

	/** The audit columns of an entity's table, and their values in rows the tests write. */
	public static final String AUDIT = ", CREATED_BY, CREATED_ON, LAST_MODIFIED_BY, LAST_MODIFIED_ON";
	/**
	 * ZEROS holds one value per column in AUDIT: four columns, four zeros. Both are appended at
	 * the same place in each statement so that column and value positions stay aligned.
	 */
	public static final String ZEROS = ", 0, 0, 0, 0";

	/**
	 * Makes the SMTP server the e-mail connection of the organization's profile (no login, no
	 * TLS), sending as the given address. Ids are the organization id.
	 */
	public static void registerSmtp(GreenMail greenMail, int orgId, String fromAddress) throws Exception {
		// The connection row uses the organization id as its APP_CONNECTION_ID, and the profile
		// row below points EMAIL_CONNECTION_ID at it. HOST is always 'localhost' whichever
		// overload started the server; only the port comes from it.
		update("INSERT INTO COR_EMAIL_CONNECTIONS (APP_CONNECTION_ID, HOST, PORT, USERNAME, PASSWORD, AUTHENTICATION,"
				+ " COMMUNICATION_PROTOCOL) VALUES (?, 'localhost', ?, ?, '', 'N', 'NONE')", orgId,
				greenMail.getSmtp().getPort(), fromAddress);
		update("INSERT INTO COR_ORGANIZATION_PROFILES (ORGANIZATION_PROFILE_ID, ORGANIZATION_ID, EMAIL_CONNECTION_ID,"
				+ " VERSION_CONNECTION_ID, PASSWORD_EXPIRY_DAYS" + AUDIT + ") VALUES (?, ?, ?, 0, 0" + ZEROS + ")", orgId,
				orgId, orgId);
	}

	/**
	 * An active user of the organization with its own sharing group (GUID "ntf-user-&lt;id&gt;") and,
	 * when objects are named, a responsibility (id = user id) granting every right on them.
	 */
	public static void user(int userId, String userName, String email, int orgId, String... objectNames)
			throws Exception {
		// The group, member and responsibility rows all take their ids and GUIDs from userId (for
		// example "ntf-user-5-alone"), so each userId can be used once per database.
		String guid = "ntf-user-" + userId;
		update("INSERT INTO COR_USERS (USER_ID, USERNAME, DISPLAY_NAME, EMAIL_ID, IS_ACTIVE, IS_LOCKED, INVALID_LOGIN_COUNT,"
				+ " MANAGER_USER_ID, ROLE_ID, ORGANIZATION_ID, GUID" + AUDIT + ")"
				+ " VALUES (?, ?, ?, ?, 'Y', 'N', 0, 0, 0, ?, ?" + ZEROS + ")", userId, userName, userName, email, orgId,
				guid);
		update("INSERT INTO COR_RCD_SHR_GROUPS (RCD_SHR_GROUP_ID, GROUP_TYPE, SOURCE_GROUP_GUID, IS_ACTIVE, GUID" + AUDIT
				+ ") VALUES (?, 'USER_ALONE', ?, 'Y', ?" + ZEROS + ")", userId, guid, guid + "-alone");
		update("INSERT INTO COR_RCD_SHR_GROUP_MEMBERS (RCD_SHR_GROUP_MEMBER_ID, RCD_SHR_GROUP_ID, USER_ID, IS_ACTIVE,"
				+ " GUID) VALUES (?, ?, ?, 'Y', ?)", userId, userId, userId, guid + "-member");
		// With no object names no responsibility is written, and the user holds no right on any
		// object.
		if (objectNames.length > 0) {
			update("INSERT INTO COR_RESPONSIBILITIES (RESPONSIBILITY_ID, RESPONSIBILITY_NAME, IS_ACTIVE, IS_SEEDED, GUID"
					+ AUDIT + ") VALUES (?, ?, 'Y', 'N', ?" + ZEROS + ")", userId, "NTF Notifications " + userId,
					guid + "-resp");
			update("INSERT INTO COR_USER_RESP_A (USER_RESP_A_ID, GUID, USER_ID_P, RESPONSIBILITY_ID_S" + AUDIT
					+ ") VALUES (?, ?, ?, ?" + ZEROS + ")", userId, guid + "-resp-a", userId, userId);
			for (String objectName : objectNames) {
				// INSERT ... SELECT writes one row per matching PFM_OBJECTS row. A name that
				// matches no object inserts nothing and raises no error.
				update("INSERT INTO COR_OBJECT_RESPONSIBILITY_S (OBJECT_RESPONSIBILITY_S_ID, OBJECT_GUID, RESPONSIBILITY_ID,"
						+ " IS_OWNER, CAN_READ, CAN_CREATE, CAN_UPDATE, CAN_DELETE, CAN_SHARE, CAN_READ_ALL,"
						+ " CAN_UPDATE_ALL, CAN_MANAGE_ALL, PRIVATE_PRIVILEGE" + AUDIT + ")"
						+ " SELECT nextval('object_responsibility_s_id_seq'), GUID, ?, 'N', 1, 1, 1, 1, 1, 1, 1, 1, 0"
						+ ZEROS + " FROM PFM_OBJECTS WHERE OBJECT_NAME = ?", userId, objectName);
			}
		}
	}

	/** An active e-mail template of the given content. */
	public static void template(String name, String sprint, String content) throws Exception {
		update("INSERT INTO COR_EMAIL_TEMPLATES (EMAIL_TEMPLATE_ID, NAME, SPRINT_NAME, DISPLAY_NAME, IS_ACTIVE, IS_SEEDED,"
				+ " EMAIL_TEMPLATE_OBJECT, GUID" + AUDIT + ")"
				+ " VALUES (nextval('email_template_id_seq'), ?, ?, ?, 'Y', 'N', ?, ?" + ZEROS + ")", name, sprint, name,
				content.getBytes(StandardCharsets.UTF_8), "ntf-template-" + name);
	}

	/** Waits for the given number of messages and returns all received so far. */
	public static MimeMessage[] received(GreenMail greenMail, int count) {
		// Waits at most 5 seconds and does not check the result. On a timeout fewer than count
		// messages may come back, so callers must check the array length.
		greenMail.waitForIncomingEmail(5000, count);
		return greenMail.getReceivedMessages();
	}

	/** The text of the message's first HTML part. */
	public static String html(Part part) throws Exception {
		// Searches nested multiparts depth-first and returns the first text/html part found.
		// Returns null when no part is HTML.
		if (part.isMimeType("text/html")) {
			return (String) part.getContent();
		}
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				String html = html(multipart.getBodyPart(i));
				if (html != null) {
					return html;
				}
			}
		}
		return null;
	}
}
