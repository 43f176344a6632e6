/*
 * Two separate sending paths share only the isEmpty helper. The static sendHTMLMail builds a
 * JavaMail session from the mail's domain map and assembles a mixed, alternative and related MIME
 * tree in buildContent, embedImages and toPart. It sends the tree and wraps any failure in one
 * AppException. sendPushNotification picks a credential by operating system and passes the message
 * to the gateway. Instead of throwing runtime errors, it writes the outcome into the given value
 * object and returns that same object.
 */
package com.evravan.appplatform.colloborate.notify;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.appplatform.vo.PushNotificationMessagePoolVO;
import com.evravan.base.security.StringEncrypter;
import com.evravan.stub.push.PushGatewayStandIn;

/**
 * @name NotificationSender
 * @description Sends notifications: e-mails through the organization's SMTP server, and push
 *              notifications to devices. The FCM and APNs gateways cannot be reached from this
 *              platform, so a push is handed to PushGatewayStandIn, which records it.
 */
public class NotificationSender {

	/**
	 * The gateway reply that counts as success and the response value written on any failure.
	 */
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILURE = "FAILURE";
	private static final String UTF_8 = "UTF-8";

	/** img tags whose source is a file name or relative path, to be sent as inline images. */
	private static final Pattern IMAGE_SOURCE = Pattern.compile("(<img\\b[^>]*?\\bsrc\\s*=\\s*)([\"'])([^\"']+)\\2",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Sends the mail as an HTML mail (with its plain message as the alternative text) through the SMTP
	 * server of the mail's domain map: HOST, PORT, USERNAME, PASSWORD (encrypted), AUTHENTICATION
	 * ("Y" to log in) and COMMUNICATION_PROTOCOL ("TLS", "SSL" or neither). Images the HTML names by
	 * a relative source are read from the mail's image folder and sent inline; the attachments are
	 * sent as files.
	 */
	public static void sendHTMLMail(MailVO mailVO, int userId, int orgId) throws AppException {
		Map<String, String> mailDomainMap = null;
		Properties properties = null;
		Session session = null;
		MimeMessage mimeMessage = null;
		try {
			mailDomainMap = mailVO.getMailDomainMap();
			// This is thrown inside the try block, so a missing map or a blank host reaches the
			// caller as an AppException.
			if (mailDomainMap == null || isEmpty(mailDomainMap.get("HOST"))) {
				throw new MessagingException("No SMTP server is set for the mail");
			}
			final String userName = mailDomainMap.get("USERNAME");
			// A blank password is used as an empty string and is not passed to decrypt.
			final String password = isEmpty(mailDomainMap.get("PASSWORD")) ? ""
					: StringEncrypter.decrypt(mailDomainMap.get("PASSWORD"));
			// Only an exact "Y" turns on login; "y" or "YES" do not.
			boolean authenticate = "Y".equals(mailDomainMap.get("AUTHENTICATION"));
			String protocol = mailDomainMap.get("COMMUNICATION_PROTOCOL");

			properties = new Properties();
			properties.put("mail.transport.protocol", "smtp");
			properties.put("mail.smtp.host", mailDomainMap.get("HOST"));
			if (!isEmpty(mailDomainMap.get("PORT"))) {
				// Without a PORT entry, JavaMail's own default SMTP port applies.
				properties.put("mail.smtp.port", mailDomainMap.get("PORT").trim());
			}
			properties.put("mail.smtp.auth", String.valueOf(authenticate));
			// The check is case-sensitive, so "tls" falls into the last branch, which turns off
			// both STARTTLS and SSL.
			if ("TLS".equals(protocol)) {
				properties.put("mail.smtp.starttls.enable", "true");
			} else if ("SSL".equals(protocol)) {
				properties.put("mail.smtp.ssl.enable", "true");
			} else {
				properties.put("mail.smtp.starttls.enable", "false");
				properties.put("mail.smtp.ssl.enable", "false");
			}
			// The authenticator is attached only when login is on. userName and password are final
			// so that the anonymous class can capture them.
			session = authenticate ? Session.getInstance(properties, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			}) : Session.getInstance(properties);

			mimeMessage = new MimeMessage(session);
			// With no From address, no From header is set here.
			if (!isEmpty(mailVO.getFromAddress())) {
				mimeMessage.setFrom(new InternetAddress(mailVO.getFromAddress()));
			}
			// InternetAddress.parse splits on commas, so one array entry may hold several
			// addresses.
			addRecipients(mimeMessage, Message.RecipientType.TO, mailVO.getToAddress());
			addRecipients(mimeMessage, Message.RecipientType.CC, mailVO.getCcAddress());
			addRecipients(mimeMessage, Message.RecipientType.BCC, mailVO.getBccAddress());
			// A null subject becomes an empty subject, encoded as UTF-8.
			mimeMessage.setSubject(mailVO.getSubject() == null ? "" : mailVO.getSubject(), UTF_8);
			mimeMessage.setSentDate(new Date());
			mimeMessage.setContent(buildContent(mailVO));
			mimeMessage.saveChanges();
			Transport.send(mimeMessage);
		} catch (Exception exception) {
			throw new AppException(NotificationSender.class.getName(), "sendHTMLMail",
					"Mail of user " + userId + " in organization " + orgId + " could not be sent: "
							+ exception.getMessage(),
					exception);
		}
	}

	/**
	 * Hands the push notification to the gateway of the device's system (the APNs certificate for
	 * iOS, the FCM key otherwise) and fills in the reply: response SUCCESS or FAILURE, an error code
	 * (0 on success) and an error message.
	 */
	public PushNotificationMessagePoolVO sendPushNotification(PushNotificationMessagePoolVO messageVO,
			int fromUserId, int orgId) {
		String credential = null;
		String response = null;
		try {
			// The iOS test ignores case. Any other OS name, including null, uses the FCM key.
			credential = "IOS".equalsIgnoreCase(messageVO.getOsName()) ? messageVO.getApnsCertificatePath()
					: messageVO.getFcmKey();
			// The token is checked before the credential, so a message missing both reports the
			// missing token.
			if (isEmpty(messageVO.getPushNotificationToken())) {
				fail(messageVO, "No device token for push notification " + messageVO.getPushNotificationPoolId());
			} else if (isEmpty(credential)) {
				fail(messageVO, "No " + ("IOS".equalsIgnoreCase(messageVO.getOsName()) ? "APNs certificate" : "FCM key")
						+ " for app " + messageVO.getAppName());
			} else {
				response = PushGatewayStandIn.send(new PushGatewayStandIn.Message(messageVO.getOsName(),
						messageVO.getPushNotificationToken(), credential, messageVO.getAppName(),
						messageVO.getMessage(), messageVO.getPushNotificationType()));
				// Only the exact reply "SUCCESS" counts. Any other reply, null included, is
				// recorded as a failure that quotes the reply.
				if (SUCCESS.equals(response)) {
					messageVO.setResponse(SUCCESS);
					messageVO.setError_Code(0);
					messageVO.setError_message(null);
				} else {
					fail(messageVO, "The gateway answered " + response);
				}
			}
		} catch (RuntimeException exception) {
			fail(messageVO, String.valueOf(exception.getMessage()));
		}
		return messageVO;
	}

	/**
	 * Every failure gets error code 1, and only the message text tells them apart.
	 */
	private static void fail(PushNotificationMessagePoolVO messageVO, String errorMessage) {
		messageVO.setResponse(FAILURE);
		messageVO.setError_Code(1);
		messageVO.setError_message(errorMessage);
	}

	private static void addRecipients(MimeMessage mimeMessage, Message.RecipientType type, String[] addresses)
			throws MessagingException {
		// A null array sends nothing, and blank entries are skipped.
		if (addresses != null) {
			for (String address : addresses) {
				if (!isEmpty(address)) {
					mimeMessage.addRecipients(type, InternetAddress.parse(address.trim()));
				}
			}
		}
	}

	/**
	 * multipart/mixed: the bodies (plain text and HTML with its inline images) and the attachments.
	 */
	private static Multipart buildContent(MailVO mailVO) throws MessagingException {
		// The tree built is mixed, holding one alternative part and then the attachments. The
		// alternative part holds plain text and then HTML, or a related part that wraps the HTML
		// with its inline images.
		MimeMultipart mixed = new MimeMultipart("mixed");
		MimeMultipart alternative = new MimeMultipart("alternative");
		MimeBodyPart alternativePart = new MimeBodyPart();
		List<MimeBodyPart> inlineImages = new ArrayList<MimeBodyPart>();
		String html = mailVO.getHtmlMessage();

		// Plain text is added when there is a message or when there is no HTML. The alternative
		// part is never empty: if both are blank, it holds one empty plain part.
		if (!isEmpty(mailVO.getMessage()) || isEmpty(html)) {
			MimeBodyPart plainPart = new MimeBodyPart();
			plainPart.setText(mailVO.getMessage() == null ? "" : mailVO.getMessage(), UTF_8);
			alternative.addBodyPart(plainPart);
		}
		if (!isEmpty(html)) {
			// Fills inlineImages as a side effect and returns the HTML with the embedded sources
			// rewritten to cid: links.
			html = embedImages(html, mailVO.getImageDir(), inlineImages);
			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setText(html, UTF_8, "html");
			// A related part is built only when at least one image was embedded.
			if (inlineImages.isEmpty()) {
				alternative.addBodyPart(htmlPart);
			} else {
				MimeMultipart related = new MimeMultipart("related");
				related.addBodyPart(htmlPart);
				for (MimeBodyPart image : inlineImages) {
					related.addBodyPart(image);
				}
				MimeBodyPart relatedPart = new MimeBodyPart();
				relatedPart.setContent(related);
				alternative.addBodyPart(relatedPart);
			}
		}
		// A multipart can only be nested inside a body part, so the alternative tree is wrapped
		// before it is added to mixed.
		alternativePart.setContent(alternative);
		mixed.addBodyPart(alternativePart);

		// Attachments follow the body in list order.
		if (mailVO.getAttachments() != null) {
			for (EmailAttachment attachment : mailVO.getAttachments()) {
				mixed.addBodyPart(toPart(attachment));
			}
		}
		return mixed;
	}

	private static MimeBodyPart toPart(EmailAttachment attachment) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		File file = null;
		try {
			// Any failure here propagates to sendHTMLMail, so one bad attachment stops the whole
			// mail.
			if (isEmpty(attachment.getPath())) {
				throw new MessagingException("An attachment has no path");
			}
			file = new File(attachment.getPath());
			// isFile is false for a directory and for a missing path.
			if (!file.isFile()) {
				throw new MessagingException("Attachment " + attachment.getPath() + " is not a file");
			}
			part.attachFile(file);
		} catch (java.io.IOException exception) {
			throw new MessagingException("Attachment " + attachment.getPath() + " could not be read", exception);
		}
		// Without a name, the file's own name is used.
		part.setFileName(isEmpty(attachment.getName()) ? file.getName() : attachment.getName());
		// Only "inline", in any case, gives an inline part; null or any other value gives an
		// attachment.
		part.setDisposition("inline".equalsIgnoreCase(attachment.getDisposition()) ? Part.INLINE : Part.ATTACHMENT);
		if (!isEmpty(attachment.getDescription())) {
			part.setDescription(attachment.getDescription(), UTF_8);
		}
		return part;
	}

	/**
	 * Replaces each relative image source that names a file of the image folder (or the image file
	 * itself) with a content id, and adds that file as an inline part.
	 */
	private static String embedImages(String html, File imageDir, List<MimeBodyPart> inlineImages)
			throws MessagingException {
		StringBuffer embedded = new StringBuffer();
		Matcher matcher = IMAGE_SOURCE.matcher(html);
		while (matcher.find()) {
			// Group 3 is the source, group 1 runs from "<img" through "=", and group 2 is the
			// opening quote, which the pattern's back-reference makes the closing quote match.
			String source = matcher.group(3);
			// Sources that do not resolve to a local image file give null, and their tags are left
			// unchanged.
			File image = resolveImage(imageDir, source);
			String replacement = matcher.group(0);
			if (image != null) {
				// Numbered from the images already collected, plus a hex timestamp. With one image
				// already in the list, the next id is "image2@" followed by hex digits.
				String contentId = "image" + (inlineImages.size() + 1) + "@" + Long.toHexString(System.nanoTime());
				MimeBodyPart imagePart = new MimeBodyPart();
				try {
					imagePart.attachFile(image);
				} catch (java.io.IOException exception) {
					throw new MessagingException("Image " + image + " could not be read", exception);
				}
				// The Content-ID header takes angle brackets, while the HTML refers to the id
				// without them after "cid:".
				imagePart.setContentID("<" + contentId + ">");
				imagePart.setDisposition(Part.INLINE);
				imagePart.setFileName(image.getName());
				inlineImages.add(imagePart);
				// The original quote is kept, so src='a.png' becomes src='cid:image1@…', with
				// single quotes still.
				replacement = matcher.group(1) + matcher.group(2) + "cid:" + contentId + matcher.group(2);
			}
			// quoteReplacement stops "$" or "\" in the tag from being read as group references.
			matcher.appendReplacement(embedded, Matcher.quoteReplacement(replacement));
		}
		// Copies the HTML that follows the last match.
		matcher.appendTail(embedded);
		return embedded.toString();
	}

	private static File resolveImage(File imageDir, String source) {
		File image = null;
		String lowerSource = source.toLowerCase();
		// No folder, a source that is already a content id or inline data, or anything with "://"
		// is never embedded.
		if (imageDir == null || lowerSource.startsWith("cid:") || lowerSource.startsWith("data:")
				|| lowerSource.contains("://")) {
			return null;
		}
		// There are three cases. A directory: the source is resolved under it. A file with the
		// same name as the source's last segment: that file is used. Any other file: the source is
		// resolved against the file's parent.
		if (imageDir.isDirectory()) {
			image = new File(imageDir, source);
			// A source that climbs out of the folder with ".." is rejected.
			image = isInside(imageDir, image) ? image : null;
		} else if (imageDir.getName().equals(new File(source).getName())) {
			image = imageDir;
		} else if (imageDir.getParentFile() != null) {
			image = new File(imageDir.getParentFile(), source);
			image = isInside(imageDir.getParentFile(), image) ? image : null;
		}
		// Only an existing regular file is returned; a directory or missing path gives null.
		return image != null && image.isFile() ? image : null;
	}

	private static boolean isInside(File dir, File file) {
		try {
			// Canonical paths resolve ".." and links. The added separator keeps "/img2/x" from
			// counting as inside "/img", and the folder itself does not count as inside.
			return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
		} catch (java.io.IOException exception) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}

	/**
	 * Whitespace-only strings count as empty.
	 */
	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
