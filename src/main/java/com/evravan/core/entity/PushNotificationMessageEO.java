/*
 * JPA entity for COR_PUSH_NOTIFICATION_MSGS that stores one push message with its sender, app
 * name, organization, sending options and type. It owns a set of PushNotificationUserDetailEO
 * rows, joined through a foreign key in the detail table. Cascading means saving or deleting a
 * message applies to its details too, and the join fetch loads them in the same query. The
 * message's own key comes from a sequence on persist.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COR_PUSH_NOTIFICATION_MSGS")
public class PushNotificationMessageEO extends AppEO{
	
	/**
	 * New ids come from PUSH_NOTIFICATION_MSG_ID_SEQ, and the primitive field holds 0 before the
	 * first persist.
	 */
	@SequenceGenerator(name = "generator", sequenceName = "PUSH_NOTIFICATION_MSG_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "PUSH_NOTIFICATION_MESSAGE_ID")
	private int pushNotificationMessageId;
	
	/**
	 * The sender is a bare int id with no relation, so an unset sender is saved as 0.
	 */
	@Column(name = "FROM_USER_ID")
	private int from_User_Id;
	
	@Column(name ="APP_NAME")
	private String app_Name;
	
	@Column(name = "MESSAGE")
	private String message; 
	
	@Column(name = "ORG_ID")
	private int orgId;
	
	/**
	 * The MESSAGE_SENDING_OPTIONS column is exposed under the property name message_Sending_Flag.
	 */
	@Column(name ="MESSAGE_SENDING_OPTIONS")
	private String message_Sending_Flag;
	
	@OneToMany(cascade = CascadeType.ALL) 
	@JoinColumn(name = "PUSH_NOTIFICATION_MESSAGE_ID")
	@Fetch(FetchMode.JOIN)
	private Set<PushNotificationUserDetailEO> pushNotificationUserDetailSet;
	
	@Column(name = "PUSH_NOTIFICATION_TYPE")
	private String pushNotificationType;
	
	public String getPushNotificationType() {
		return pushNotificationType;
	}

	public void setPushNotificationType(String pushNotificationType) {
		this.pushNotificationType = pushNotificationType;
	}

	public Set<PushNotificationUserDetailEO> getPushNotificationUserDetailSet() {
		return pushNotificationUserDetailSet;
	}

	public void setPushNotificationUserDetailSet(
			Set<PushNotificationUserDetailEO> pushNotificationUserDetailSet) {
		this.pushNotificationUserDetailSet = pushNotificationUserDetailSet;
	}

	public String getMessage_Sending_Flag() {
		return message_Sending_Flag;
	}

	public void setMessage_Sending_Flag(String message_Sending_Flag) {
		this.message_Sending_Flag = message_Sending_Flag;
	}

	/**
	 * These overrides of AppEO's accessors read and write this class's own orgId field, mapped to
	 * ORG_ID, and not whatever state AppEO keeps.
	 */
	@Override
	public int getOrgId() {
		return orgId;
	}

	@Override
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getPushNotificationMessageId() {
		return pushNotificationMessageId;
	}

	public int getFrom_User_Id() {
		return from_User_Id;
	}

	public void setFrom_User_Id(int from_User_Id) {
		this.from_User_Id = from_User_Id;
	}

	public void setPushNotificationMessageId(int pushNotificationMessageId) {
		this.pushNotificationMessageId = pushNotificationMessageId;
	}

	public String getApp_Name() {
		return app_Name;
	}

	public void setApp_Name(String app_Name) {
		this.app_Name = app_Name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
