/*
 * Renders stored email templates into HTML with Velocity and sends the result as mail. Template
 * bytes are fetched by template name, sprint, org and user, and written to a file under the node
 * install path. That file is then either scanned for `$` variable names or merged with a caller's
 * map by a file-based Velocity engine. getHTMLTemplateContent renders a file under the application
 * real path with the same engine setup. sendNotificationMail merges a template held in a string,
 * with no file, before passing the MailVO to NotificationSender.
 */
package com.evravan.core.util;

import com.evravan.appplatform.colloborate.notify.NotificationSender;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.base.constants.AppConstants;
import com.evravan.base.constants.BaseConstants;
import com.evravan.core.business.EmailTemplate;
import com.evravan.core.entity.EmailTemplateEO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.RuntimeSingleton;

public final class EmailTemplateUtils {

	/**
	 * Key passed to EmailTemplate.fetch and used to build the cached file name; orgId and userId
	 * also go to NotificationSender.
	 */
	private int orgId;
	private int userId;
	private String sprintName;
	private String emailTemplateName;

	public EmailTemplateUtils(final int orgId, final int userId, final String sprintName,
			final String emailTemplateName) {
		this.orgId = orgId;
		this.userId = userId;
		this.sprintName = sprintName;
		this.emailTemplateName = emailTemplateName;
	}

	/**
	 * Leaves sprintName and emailTemplateName null, so a fetch-based call would look up with nulls
	 * and use a file name such as null_null_3_7.html; getHTMLTemplateContent and
	 * sendNotificationMail need no more than these two ids.
	 */
	public EmailTemplateUtils(final int orgId, final int userId) {
		this.orgId = orgId;
		this.userId = userId;
	}

	/**
	 * Returns every name written after a `$` in the template, in order of appearance and with
	 * duplicates kept. The stored bytes overwrite the file first; when no record is found, a file
	 * left by an earlier call is read instead, and a missing file surfaces as a wrapped
	 * AppException.
	 */
	public List<String> getTemplateAttibutes() throws AppException {
		EmailTemplateEO emailTemplateEO = null;
		String filePath = null;
		BufferedReader bufferedReader = null;
		String strLine = null;
		boolean start = false;
		String attribute = "";
		List<String> attributeList = new ArrayList<>();
		String fileName = null;
		EmailTemplate emailTemplate = null;
		try {
			emailTemplate = new EmailTemplate();
			emailTemplateEO = emailTemplate.fetch(emailTemplateName, sprintName, orgId, userId);
			filePath = BaseConstants.NODE_INSTALL_PATH + "/core/email/template";
			File file = new File(filePath);
			// For template welcome, sprint S1, org 3 and user 7 this is welcome_S1_3_7.html, the
			// same name getHtmlContent(Map) writes for that key.
			fileName = emailTemplateName + "_" + sprintName + "_" + orgId + "_" + userId + ".html";
			if (!file.exists()) {
				file.mkdirs();
			}
			if (emailTemplateEO != null) {
				FileUtils.writeByteArrayToFile(new File(filePath + "/" + fileName), emailTemplateEO.getEmailTemplateObject());
			}
			bufferedReader = new BufferedReader(new FileReader(filePath + "/" + fileName));
			// collect the variable names that follow each '$' in the template
			while ((strLine = bufferedReader.readLine()) != null) {
				// Lines without a `$` are skipped whole; start is reset at the end of every
				// scanned line, so it is false whenever a new line begins.
				if (strLine.trim().contains("$")) {
					for (int i = 0; i < strLine.length(); i++) {
						char character = strLine.charAt(i);
						// Trace for `Hi $name, bye`: the `$` sets start, n-a-m-e are appended, and
						// the comma ends the name, so name is added and start resets. A `$` seen
						// while collecting neither ends nor extends the name, so `$a$b` yields ab,
						// while `${x}` yields an empty string because `{` ends the name at once.
						if (start && (Character.isLetter(character) || Character.isDigit(character)
								|| Character.toString(character).equalsIgnoreCase("_"))) {
							attribute = attribute + Character.toString(character);
						}
						if (Character.toString(character).equalsIgnoreCase("$")) {
							start = true;
						}
						if (start) {
							if (!Character.isLetter(character) && !Character.isDigit(character)
									&& !Character.toString(character).equalsIgnoreCase("_")
									&& !Character.toString(character).equalsIgnoreCase("$")) {
								System.out.println("********EmailTemplate attribute*******" + attribute);
								attributeList.add(attribute);
								start = false;
								attribute = "";
							}
						}
					}
					// A name still open at the end of a line ends with the line.
					if (start) {
						attributeList.add(attribute);
						start = false;
						attribute = "";
					}
				}
			}
			System.out.println("********EmailTemplate attributeList*******" + attributeList);
		} catch (final AppException app) {
			throw app;
		} catch (final Exception e) {
			e.printStackTrace();
			throw new AppException("EmailTemplateUtil", "getEmailTemplateAttibutes", e.getMessage(), e);
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return attributeList;
	}

	/**
	 * Renders the stored template, putting each map entry into the Velocity context; references
	 * without an entry stay in the output as written. The file is refreshed from the fetched bytes
	 * first, and an older file of the same name is used when no record is found.
	 */
	public String getHtmlContent(final Map<String, String> map) throws AppException {
		EmailTemplateEO emailTemplateEO = null;
		String filePath = null;
		String content = null;
		String fileName = null;
		EmailTemplate emailTemplate = null;
		try {
			emailTemplate = new EmailTemplate();
			emailTemplateEO = emailTemplate.fetch(emailTemplateName, sprintName, orgId, userId);
			filePath = BaseConstants.NODE_INSTALL_PATH + "/core/email/template";
			fileName = emailTemplateName + "_" + sprintName + "_" + orgId + "_" + userId + ".html";
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (emailTemplateEO != null) {
				FileUtils.writeByteArrayToFile(new File(filePath + "/" + fileName), emailTemplateEO.getEmailTemplateObject());
			}
			content = processMessageTemplate(filePath, fileName, map);
		} catch (final AppException app) {
			throw app;
		} catch (final Exception e) {
			e.printStackTrace();
			throw new AppException("EmailTemplateUtil", "getEmailTemplateReplacedContent", e.getMessage(), e);
		}
		return content;
	}

	/**
	 * Builds a new Velocity engine on each call with its file loader rooted at filePath and
	 * caching off, so an overwritten template file is read fresh; fileName resolves relative to
	 * that root. A null or empty map gives an empty context, and any failure, including a missing
	 * template, becomes an AppException.
	 */
	private String processMessageTemplate(final String filePath, final String fileName,
			final Map<String, String> replaceMap) throws AppException {
		Properties properties = null;
		VelocityContext velocityContext = null;
		VelocityEngine velocityEngine = null;
		StringWriter writer = null;
		Template template = null;
		try {
			properties = new Properties();
			properties.put("resource.loader", "file");
			properties.put("file.resource.loader.description", "Velocity File Resource Loader");
			properties.put("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
			properties.put("file.resource.loader.path", filePath);
			properties.put("file.resource.loader.cache", "false");
			properties.put("file.resource.loader.modificationCheckInterval", "5");
			velocityContext = new VelocityContext();
			if (replaceMap != null && replaceMap.size() > 0) {
				for (final Map.Entry<String, String> replace : replaceMap.entrySet()) {
					velocityContext.put(replace.getKey(), replace.getValue());
				}
			}
			velocityEngine = new VelocityEngine(properties);
			velocityEngine.init();
			template = velocityEngine.getTemplate(fileName);
			writer = new StringWriter();
			template.merge(velocityContext, writer);
		} catch (final Exception e) {
			e.printStackTrace();
			throw new AppException("EmailTemplateUtil", "processMessageTemplate", e.getMessage(), e);
		}
		return writer.toString();
	}

	/**
	 * Returns the stored template as raw text, decoded with the platform default charset and not
	 * merged, or null when no record matches; no file is written.
	 */
	public String getHtmlContent() throws AppException {
		EmailTemplateEO emailTemplateEO = null;
		String content = null;
		EmailTemplate emailTemplate = null;
		try {
			emailTemplate = new EmailTemplate();
			emailTemplateEO = emailTemplate.fetch(emailTemplateName, sprintName, orgId, userId);
			if (emailTemplateEO != null) {
				content = new String(emailTemplateEO.getEmailTemplateObject());
			}
		} catch (final AppException app) {
			throw app;
		} catch (final Exception e) {
			e.printStackTrace();
			throw new AppException("EmailTemplateUtil", "getEmailTemplateContent", e.getMessage(), e);
		}
		return content;
	}

	/**
	 * Renders a file under AppConstants.REAL_PATH/core/html rather than a stored template;
	 * fileName is relative to that folder and the key fields play no part.
	 */
	public String getHTMLTemplateContent(final Map<String, String> map, final String fileName) throws AppException {
		String filePath = null;
		String content = null;
		try {
			filePath = AppConstants.REAL_PATH + "/core/html";
			content = processMessageTemplate(filePath, fileName, map);
		} catch (final AppException app) {
			throw app;
		} catch (final Exception e) {
			throw new AppException("EmailTemplateUtil", "getHTMLTemplateContent", e.getMessage(), e);
		}
		return content;
	}

	/**
	 * Merges templateContent with replaceMap, sends the result as HTML mail for userId and orgId,
	 * then puts the unmerged template back into mailVO. Returns true on success; every failure is
	 * rethrown as an AppException, so false is never returned.
	 */
	public boolean sendNotificationMail(final MailVO mailVO, final Map<String, Object> replaceMap,
			final String templateContent) throws AppException {
		boolean mailSendStatus = false;
		try {
			mailVO.setHtmlMessage(templateTransformationProcess(templateContent, replaceMap));
			NotificationSender.sendHTMLMail(mailVO, userId, orgId);
			// Skipped when sending throws, so after a failure mailVO still holds the merged HTML.
			mailVO.setHtmlMessage(templateContent);
			mailSendStatus = true;
		} catch (final AppException appexcepion) {
			mailSendStatus = false;
			appexcepion.printStackTrace();
			throw new AppException("EmailTemplateUtils", "sendNotificationMail", appexcepion.getMessage(), appexcepion);
		} catch (final Exception exception) {
			mailSendStatus = false;
			exception.printStackTrace();
			throw new AppException("EmailTemplateUtils", "sendNotificationMail", exception.getMessage(), exception);
		}
		return mailSendStatus;
	}

	/**
	 * Parses the template text with the shared Velocity runtime singleton, so no file or engine
	 * setup is needed; "Template Content" is the name the parser gives this template in its
	 * messages. Map values are Objects, so the template can reach their properties, not only
	 * strings.
	 */
	private String templateTransformationProcess(final String templateContent, final Map<String, Object> dataMap)
			throws AppException {
		VelocityContext vc = null;
		StringWriter writer = null;
		Template template = null;
		try {
			final RuntimeServices runtimeServices = RuntimeSingleton.getRuntimeServices();
			final StringReader reader = new StringReader(templateContent);
			template = new Template();
			template.setRuntimeServices(runtimeServices);
			template.setData(runtimeServices.parse(reader, "Template Content"));
			// Must follow setData so the parsed tree is initialised before merge.
			template.initDocument();
			vc = new VelocityContext();
			if (dataMap != null && dataMap.size() > 0) {
				for (final Map.Entry<String, Object> data : dataMap.entrySet()) {
					vc.put(data.getKey(), data.getValue());
				}
			}
			writer = new StringWriter();
			template.merge(vc, writer);
		} catch (final Exception e) {
			throw new AppException("MailUtils", "templateTransformationProcess", e.getMessage(), e);
		}
		return writer.toString();
	}
}
