/*
 * Checks that QRCode encodes the login details of the node serving an organization into a PNG QR
 * code. The code is either returned as a base64 data URI in JSON or mailed to the user as an
 * attachment through a local GreenMail SMTP server. setUp registers the organization's mail
 * sender, an 'ABLD' node and that node's link to organization 8801. The tests decode the image
 * with ZXing and read the qrCodeRead.loginInfo object from its JSON text. tearDown stops the mail
 * server and deletes the PNG file that the mailing test leaves in the node install path.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.test.TestDatabase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.icegreen.greenmail.util.GreenMail;

public class QRCodeTest {

	private static final int ORG_ID = 8801;

	private static GreenMail greenMail;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		greenMail = NotificationTestSupport.startSmtp();
		NotificationTestSupport.registerSmtp(greenMail, ORG_ID, "qr-sender@localhost");
		// HOST_NAME and ENTITY1 are the values the decoded payload carries as ipAddress and port,
		// as the first test asserts.
		TestDatabase.update("INSERT INTO PFM_NODE_INFO (NODE_ID, GUID, NODE_TYPE, HOST_NAME, PORT_NUMBER, ENTITY1,"
				+ " ENTITY7) VALUES (8801, 'qr-node', 'ABLD', 'localhost', 8080, '8080', 'http://localhost:8080/app')");
		TestDatabase.update("INSERT INTO PFM_NODE_ORG_APPS_A (NODE_ID_P, ORGANIZATION_ID_S) VALUES (8801, ?)",
				ORG_ID);
	}

	@AfterClass
	public static void tearDown() {
		greenMail.stop();
		// The file name follows the organization id and the third argument given to
		// establishQRCode, here 8801 and 12.
		new File(BaseConstants.NODE_INSTALL_PATH, "QRCode_" + ORG_ID + "_12.png").delete();
	}

	/**
	 * Decodes the PNG with ZXing's hybrid binarizer, which throws if no barcode is found, and
	 * returns only the nested loginInfo object of the decoded JSON.
	 */
	private static JSONObject loginInfo(InputStream png) throws Exception {
		BufferedImage image = ImageIO.read(png);
		String text = new MultiFormatReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
		return new JSONObject(text).getJSONObject("qrCodeRead").getJSONObject("loginInfo");
	}

	@Test
	public void returnsTheLoginQRCodeAsABase64Png() throws Exception {
		String json = new QRCode().createQRCodeImage("qr.user", "qr.user@localhost", 11, ORG_ID);

		String dataUri = new JSONObject(json).getString("qrcode");
		assertTrue(dataUri.startsWith("data:image/png;base64,"));
		// Strips the fixed data-URI prefix before base64-decoding, because the decoder rejects the
		// prefix characters.
		JSONObject loginInfo = loginInfo(new ByteArrayInputStream(
				Base64.getDecoder().decode(dataUri.substring("data:image/png;base64,".length()))));
		assertEquals("localhost", loginInfo.getString("ipAddress"));
		assertEquals("8080", loginInfo.getString("port"));
		assertEquals(false, loginInfo.getBoolean("ssl"));
		assertEquals("qr.user", loginInfo.getString("userName"));
		assertEquals("SCM", loginInfo.getString("instanceName"));
	}

	@Test
	public void mailsTheLoginQRCodeAsAnAttachment() throws Exception {
		assertTrue(new QRCode().establishQRCode("qr.mailed", "qr.mailed@localhost", 12, ORG_ID));

		MimeMessage message = NotificationTestSupport.received(greenMail, 1)[0];
		assertEquals("QRCode", message.getSubject());
		assertEquals("qr.mailed@localhost", message.getAllRecipients()[0].toString());
		assertEquals("qr-sender@localhost", message.getFrom()[0].toString());
		// The image is the second body part of the multipart mail, and it must be marked as an
		// attachment.
		Part attachment = ((Multipart) message.getContent()).getBodyPart(1);
		assertEquals(Part.ATTACHMENT, attachment.getDisposition());
		assertEquals("qr.mailed", loginInfo(attachment.getInputStream()).getString("userName"));
	}

	@Test
	public void failsForAnOrganizationWithoutAnAppBuilderNode() throws Exception {
		try {
			// Organization 8802 has no node link row, so no node URL can be found, and the call
			// must throw AppException instead of returning JSON.
			new QRCode().createQRCodeImage("qr.user", "qr.user@localhost", 11, ORG_ID + 1);
			fail("a QR code was made without a node URL");
		} catch (AppException appException) {
			// expected: no 'ABLD' node serves the organization
		}
	}
}
