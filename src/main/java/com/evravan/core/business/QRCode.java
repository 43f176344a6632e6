package com.evravan.core.business;

import com.evravan.appplatform.colloborate.notify.EmailAttachment;
import com.evravan.appplatform.colloborate.notify.NotificationSender;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.dao.EventNotificationSenderDAO;
import com.evravan.core.dao.QRCodeDAO;
import com.evravan.core.vo.QRCodeVO;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.hibernate.Session;

/**
 * This class is used for getting details of needed thing to attach in the QRCode and returns QrCode the Attached String.
 */
public final class QRCode {

	/**
	 * Creates QRCode image and mails it to the user
	 * 
	 * @param userName
	 *            contains user name
	 * @param email
	 *            contains user mail id
	 * @param userId
	 *            contains user id
	 * @param orgId
	 *            Contains id of the organization
	 * 
	 * @exception AppException
	 */
	public boolean establishQRCode(String userName, String email, int userId, int orgId)
			throws AppException {
		
		boolean returnStatus = false;
		QRCodeVO qrCodeVO = null;
		try {
			qrCodeVO = new QRCodeVO();
			// Both the image writer and the mail attachment use this file, named per organization
			// and user, so calls for different users do not share an image.
			String filePath = BaseConstants.NODE_INSTALL_PATH + "/"
					+ "QRCode_" + orgId + "_" + userId + ".png";

			qrCodeVO = qrCodeFormation(userId, userName, email, orgId);
			// The height comes before the width here, so the image is 200 pixels wide and 300
			// pixels tall.
			returnStatus = createQRCode(qrCodeVO, filePath, 300, 200);

			// Mail the generated QRCode image to the user
			returnStatus = setQRCodeMailConnectionDetails(qrCodeVO);
		} catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(),
					"getQRCode", exception.getMessage(),
					exception);
		}
		return returnStatus;
	}
	
	/**
	 * Creates QRCode image and saves it to the given file.
	 * 
	 * @param qrCodeVO
	 *            details to be render
	 * @param filePath
	 * 			  file path which specifies where to save the created QRCode
	 * @param qrCodeheight
	 *            height of the QRCode image
	 * @param qrCodewidth      
	 *            width of the QRCode image
	 * 
	 * @exception AppException
	 * @return boolean
	 */
	private static boolean createQRCode(QRCodeVO qrCodeVO, String filePath, int qrCodeheight, int qrCodewidth)
			throws WriterException, IOException, AppException {
		
		boolean returnStatus = false;
		BitMatrix matrix = null;
		try {
			// The data is encoded as UTF-8 bytes and decoded again as UTF-8, so the writer gets
			// the same text.
			matrix = new MultiFormatWriter().encode(new String(qrCodeVO.getQrCodeData().getBytes("UTF-8"), "UTF-8"),
					BarcodeFormat.QR_CODE, qrCodewidth, qrCodeheight);
			// The image format comes from the file extension, so "QRCode_1_4.png" is written as png.
			MatrixToImageWriter.writeToFile(matrix, filePath.substring(filePath.lastIndexOf('.') + 1), new File(
					filePath));
			returnStatus = true;
		}catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(),
					"createQRCode", exception.getMessage(),
					exception);
		}
		return returnStatus;
	}

	/**
	 * This method is used contain user Id and UserName predefined constants and returns the QRCode String 
	 *  along with the predefined constants and header 
	 * 
	 * 
	 * @return QRCodeVO
	 * @throws AppException
	 */
	private static QRCodeVO qrCodeFormation(int userId, String userName, String email, int orgId) throws AppException {
		QRCodeVO qrCodeVO = null;
		QRCodeDAO qrCodeDAO = null;
		URL url = null;
		JsonObject jsonObject = new JsonObject();
		
		try{
		qrCodeVO = new QRCodeVO();
		qrCodeDAO = new QRCodeDAO();
		// entity7 holds the server URL that supplies the host and protocol, and entity1 holds the
		// port.
		jsonObject = qrCodeDAO.fetchPortDetails(orgId);
		if (!jsonObject.isJsonNull() && jsonObject.isJsonObject()) {
			url = new URL(jsonObject.get("entity7")
					.getAsString());
			qrCodeVO.setPort(jsonObject.get("entity1")
				.getAsString());
		}
		qrCodeVO.setiPAddress(url.getHost());
		qrCodeVO.setEmail(email);
		qrCodeVO.setUserId(userId);
		qrCodeVO.setInstanceName("SCM");
		qrCodeVO.setUserName(userName);
		qrCodeVO.setOrgId(orgId);
		qrCodeVO.setSSL(url.getProtocol());
		// An http URL gives SSL "0" and keeps the port. Any other protocol gives "1" and an empty
		// port, so the port of the default https URL is used.
		if (qrCodeVO.getSSL().equals("http")) {
			qrCodeVO.setSSL("0");
		} else {
			qrCodeVO.setSSL("1");
			qrCodeVO.setPort("");
		}
		// Builds the JSON that the app scans, for example
		// {"qrCodeRead":{"loginInfo":{"ipAddress":"host","port":"8080","instanceName":"SCM","ssl":false,"userName":"u","applicationType":"appM"}}}.
		// Null values become empty strings, and the values are not escaped.
		qrCodeVO.setQrCodeData("{\"qrCodeRead\":"+ "{" + "\"loginInfo\":"
			+ "{" + "\"ipAddress\":" + "\""+ (qrCodeVO.getiPAddress() == null ? "" : qrCodeVO.getiPAddress()) + "\""
			+ "," + "\"port\":" + "\""+ (qrCodeVO.getPort() == null ? "" : qrCodeVO.getPort()) + "\""
			+ "," + "\"instanceName\":" + "\"" + (qrCodeVO.getInstanceName() == null ? "" : qrCodeVO.getInstanceName()) + "\""
			+ "," + "\"ssl\":" + (qrCodeVO.getSSL() == "1")
			+ "," + "\"userName\":" + "\"" + (qrCodeVO.getUserName() == null ? "" : qrCodeVO.getUserName()) + "\"" + ","
			+ "\"applicationType\":\"appM\"}}}");
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(), "qrCodeFormation", exception.getMessage(),
					exception);
		}
		return qrCodeVO;
	}
	
	/**
	 * This method fetches the mail connection details and sends the QRCode mail
	 * 
	 * @param qrCodeVO
	 *            contains details to be attach in the QRCode and QRCode details
	 * 
	 * @exception AppException
	 */
	private static boolean setQRCodeMailConnectionDetails(QRCodeVO qrCodeVO) throws AppException {
		boolean returnStatus = false;
		MailVO mailVO = null;
		EventNotificationSenderDAO eventNotificationSenderDAO = null;
		Session session = null;
		Map<String, String> emailConnectionMap = null;
		Map<String, String> mailDomainMap = null;

		try {
			mailVO = new MailVO();
			eventNotificationSenderDAO = new EventNotificationSenderDAO();
			emailConnectionMap = new HashMap<String, String>();
			mailDomainMap = new HashMap<String, String>();

			// The session is opened only to read the mail settings and is closed in finally
			// whether or not the mail is sent.
			session = HibernateUtils.getHibernateSession(qrCodeVO.getOrgId());

			//Fetching the mail details from database 
			emailConnectionMap = eventNotificationSenderDAO.getEmailConnectionDetails(session, qrCodeVO.getOrgId());

			// Only these six connection keys are passed on to the mail. A key that is missing is
			// stored as null.
			mailDomainMap.put("HOST", emailConnectionMap.get("HOST"));
			mailDomainMap.put("PORT", emailConnectionMap.get("PORT"));
			mailDomainMap.put("USERNAME", emailConnectionMap.get("USERNAME"));
			mailDomainMap.put("PASSWORD", emailConnectionMap.get("PASSWORD"));
			mailDomainMap.put("AUTHENTICATION", emailConnectionMap.get("AUTHENTICATION"));
			mailDomainMap.put("COMMUNICATION_PROTOCOL", emailConnectionMap.get("COMMUNICATION_PROTOCOL"));

			mailVO = setQRCodeMailDetails(mailDomainMap, qrCodeVO);
			NotificationSender.sendHTMLMail(mailVO,
					qrCodeVO.getUserId(), qrCodeVO.getOrgId());
			returnStatus = true;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(), "setQRCodeVO",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return returnStatus;
	}

	/**
	 * This method builds the mail carrying the QRCode image as attachment
	 * 
	 * @param mailDomainMap
	 * 			contains mail connection details
	 * @param qrCodeVO
	 * 			contains the recipient and user details
	 * 
	 * @return MailVO
	 */
	private static MailVO setQRCodeMailDetails(
			Map<String, String> mailDomainMap, QRCodeVO qrCodeVO) throws AppException {

		MailVO mailVO = null;
		File imageDir = null;
		List<EmailAttachment> attachments = null;
		EmailAttachment attachment = null;
		
		try {
			attachments = new ArrayList<EmailAttachment>();
			attachment = new EmailAttachment();

			imageDir = new File(BaseConstants.NODE_INSTALL_PATH + "/"
					+ "QRCode_" + qrCodeVO.getOrgId() + "_" + qrCodeVO.getUserId() + ".png");
			mailVO = new MailVO();
			String[] to = { qrCodeVO.getEmail() };

			mailVO.setMailDomainMap(mailDomainMap);
			// The SMTP user name is also the sender address.
			mailVO.setFromAddress(mailDomainMap.get("USERNAME"));
			mailVO.setToAddress(to);
			mailVO.setMessage("QRCode Message");
			mailVO.setSubject("QRCode");
			mailVO.setHtmlMessage("<html><body><b>QRCode</b></body></html>");
			mailVO.setImageDir(imageDir);

			// Attaches the per-user image file written by createQRCode, named after the user.
			attachment.setPath(BaseConstants.NODE_INSTALL_PATH
					+ "/"
					+ "QRCode_" + qrCodeVO.getOrgId() + "_" + qrCodeVO.getUserId() + ".png");
			attachment.setDisposition("attachment");
			attachment.setDescription("QRCodeimageattachment");
			attachment.setName(qrCodeVO.getUserName());
			attachments.add(attachment);

			mailVO.setAttachments(attachments);
		} catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(), "setQRCodeMailDetails", exception.getMessage(),
					exception);
		}
		return mailVO;
	}

	/**
	 * Creates QRCode image and returns it as a base64 data URI inside a JSON string.
	 * 
	 * @param userName
	 *            contains user name
	 * @param email
	 *            contains user mail id
	 * @param userId
	 *            contains user id
	 * @param orgId
	 *            Contains id of the organization
	 * 
	 * @exception AppException
	 * @throws IOException
	 * @throws WriterException
	 * @return String
	 */
	public String createQRCodeImage(String userName, String email, int userId, int orgId) throws WriterException, IOException, AppException {
		BitMatrix matrix = null;
		JsonObject returnJson = new JsonObject();
		boolean returnStatus = false;
		QRCodeVO qrCodeVO = null;
		try {
			qrCodeVO = new QRCodeVO();
			qrCodeVO = qrCodeFormation(userId, userName, email, orgId);
			// Builds the image in memory, 150 wide and 200 tall, so no file is written and the
			// mail path is left alone.
			matrix = new MultiFormatWriter().encode(new String(qrCodeVO.getQrCodeData().getBytes("UTF-8"), "UTF-8"),
					BarcodeFormat.QR_CODE, 150, 200);
			BufferedImage bufferimage = MatrixToImageWriter.toBufferedImage(matrix);

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ImageIO.write( bufferimage, "png", output );

			byte[] imageInByte = output.toByteArray();
			// Returned as {"qrcode":"data:image/png;base64,..."} so it can be used directly as an
			// image source.
			returnJson.addProperty(
					"qrcode",
					"data:image/png;base64,"
					  + Base64.getEncoder().encodeToString(
					   imageInByte));
		} catch (Exception exception) {
			throw new AppException(QRCode.class.getSimpleName(),
					"createQRCode", exception.getMessage(),
					exception);
		}
		return returnJson.toString();
	}
}
