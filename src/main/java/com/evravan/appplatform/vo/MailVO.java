/*
 * Carries one e-mail between the code that composes it and the code that sends it. It holds only
 * references, so the arrays, attachment list, image folder and settings map are shared with
 * whoever passed them in, not copied.
 */
package com.evravan.appplatform.vo;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import com.evravan.appplatform.colloborate.notify.EmailAttachment;

/**
 * @name MailVO
 * @description An e-mail to send: sender, recipients, subject, plain and HTML bodies, attachments, the
 *              folder or file inline images are read from, and the SMTP settings (mailDomainMap keys HOST,
 *              PORT, USERNAME, PASSWORD (encrypted), AUTHENTICATION, COMMUNICATION_PROTOCOL).
 */
public class MailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromAddress;
	/**
	 * Recipient arrays are stored and returned as given: changing an element after setting it
	 * changes the message too, and null stays null rather than becoming an empty array.
	 */
	private String[] toAddress;
	private String[] ccAddress;
	private String[] bccAddress;
	private String subject;
	private String message;
	private String htmlMessage;
	private List<EmailAttachment> attachments;
	/**
	 * May name either a folder or a single file; nothing here checks which, or that it exists.
	 */
	private File imageDir;
	/**
	 * Every value, the port included, is held as text, so the reader must parse numbers; the map
	 * is held by reference, not copied.
	 */
	private Map<String, String> mailDomainMap;

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String[] getToAddress() {
		return toAddress;
	}

	public void setToAddress(String[] toAddress) {
		this.toAddress = toAddress;
	}

	public String[] getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String[] ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String[] getBccAddress() {
		return bccAddress;
	}

	public void setBccAddress(String[] bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getHtmlMessage() {
		return htmlMessage;
	}

	public void setHtmlMessage(String htmlMessage) {
		this.htmlMessage = htmlMessage;
	}

	public List<EmailAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<EmailAttachment> attachments) {
		this.attachments = attachments;
	}

	public File getImageDir() {
		return imageDir;
	}

	public void setImageDir(File imageDir) {
		this.imageDir = imageDir;
	}

	public Map<String, String> getMailDomainMap() {
		return mailDomainMap;
	}

	public void setMailDomainMap(Map<String, String> mailDomainMap) {
		this.mailDomainMap = mailDomainMap;
	}
}
