/*
 * Carries one queued mail as a Serializable bean that implements Serializable directly instead of
 * extending AppVO; each accessor stores or returns its value unchanged. The numeric fields read 0
 * until set.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name EmailPoolVO
 * @description One queued mail (PFM_EMAIL_QUEUE row) on its way to a mail pool table.
 */
public class EmailPoolVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int emailQueueId;
	private int sourceId;
	/**
	 * Each address field is one String; this class does no splitting, format check or
	 * de-duplication of the addresses.
	 */
	private String toAddress;
	private String ccAddress;
	private String bccAddress;
	private String bodyContent;
	/**
	 * The setter keeps the caller's array and the getter returns that same array, so writing into
	 * either one changes the content held here.
	 */
	private byte[] attachment;
	/**
	 * submittedOn and sendOn are longs that read 0 until set; this class does no conversion
	 * between them or comparison of them.
	 */
	private long submittedOn;
	private long sendOn;

	public int getEmailQueueId() {
		return emailQueueId;
	}

	public void setEmailQueueId(int emailQueueId) {
		this.emailQueueId = emailQueueId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getBccAddress() {
		return bccAddress;
	}

	public void setBccAddress(String bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getBodyContent() {
		return bodyContent;
	}

	public void setBodyContent(String bodyContent) {
		this.bodyContent = bodyContent;
	}

	public byte[] getAttachment() {
		return attachment;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}

	public long getSubmittedOn() {
		return submittedOn;
	}

	public void setSubmittedOn(long submittedOn) {
		this.submittedOn = submittedOn;
	}

	public long getSendOn() {
		return sendOn;
	}

	public void setSendOn(long sendOn) {
		this.sendOn = sendOn;
	}
}
