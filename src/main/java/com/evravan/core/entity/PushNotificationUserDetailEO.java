/*
 * Maps one row of COR_MSG_SEND_USER_DETAILS. Each row pairs a push notification message id with a
 * single recipient user id, so a message sent to several users is stored as several rows that
 * share the same message id.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_MSG_SEND_USER_DETAILS")
public class PushNotificationUserDetailEO {

	/**
	 * The key is drawn from MSG_SEND_USER_DETAIL_ID_SEQ when the row is persisted; until then the
	 * int field reads 0.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "MSG_SEND_USER_DETAIL_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "MESSAGE_SEND_USER_DETAIL_ID")
	private int pushNotificationUserDetailId;

	/**
	 * This is a plain int column, not a mapped relation, so no message entity is loaded or
	 * cascaded from here.
	 */
	@Column(name = "PUSH_NOTIFICATION_MESSAGE_ID")
	private int pushNotificationMessageId;

	@Column(name = "TO_USER_ID")
	private int toUserId;

	public int getPushNotificationUserDetailId() {
		return pushNotificationUserDetailId;
	}

	public void setPushNotificationUserDetailId(int pushNotificationUserDetailId) {
		this.pushNotificationUserDetailId = pushNotificationUserDetailId;
	}

	public int getPushNotificationMessageId() {
		return pushNotificationMessageId;
	}

	public void setPushNotificationMessageId(int pushNotificationMessageId) {
		this.pushNotificationMessageId = pushNotificationMessageId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

}
