/*
 * Maps COR_EMAIL_TEMPLATES rows to an email template entity. A row holds the template's name,
 * description, display name, active and seeded flags, a file path and the template content as raw
 * bytes. The key comes from EMAIL_TEMPLATE_ID_SEQ on persist, and the other accessors pass values
 * straight through.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.util.NonObfuscator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_EMAIL_TEMPLATES")
public class EmailTemplateEO extends AppEO implements NonObfuscator {

	/**
	 * The generator has a name of its own tied to EMAIL_TEMPLATE_ID_SEQ, and the id reads 0 until
	 * the entity is persisted.
	 */
	@SequenceGenerator(name = "emailTemplateGenerator", sequenceName = "EMAIL_TEMPLATE_ID_SEQ")
	@Id
	@Column(name = "EMAIL_TEMPLATE_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "emailTemplateGenerator")
	private int emailTemplateId;

	/**
	 * The field name differs from its column, so JPQL queries must use emailTemplateName while
	 * native SQL must use NAME.
	 */
	@Column(name = "NAME")
	private String emailTemplateName;

	@Column(name = "DESCRIPTION")
	private String description;

	@Column(name = "SPRINT_NAME")
	private String sprintName;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	/**
	 * isActive and isSeeded are text flags rather than booleans, so callers compare string values.
	 */
	@Column(name = "IS_ACTIVE")
	private String isActive;

	/**
	 * This field maps to a binary column. The getter and setter hand over the array itself, not a
	 * copy, so a caller that edits the returned array changes this entity's content.
	 */
	@Column(name = "EMAIL_TEMPLATE_OBJECT")
	private byte[] emailTemplateObject;

	@Column(name = "IS_SEEDED")
	private String isSeeded;

	/**
	 * The path is stored independently of emailTemplateObject, and nothing in this class keeps the
	 * two consistent.
	 */
	@Column(name = "FILE_PATH")
	private String filePath;

	public int getEmailTemplateId() {
		return emailTemplateId;
	}

	public void setEmailTemplateId(int emailTemplateId) {
		this.emailTemplateId = emailTemplateId;
	}

	public String getEmailTemplateName() {
		return emailTemplateName;
	}

	public void setEmailTemplateName(String emailTemplateName) {
		this.emailTemplateName = emailTemplateName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public byte[] getEmailTemplateObject() {
		return emailTemplateObject;
	}

	public void setEmailTemplateObject(byte[] emailTemplateObject) {
		this.emailTemplateObject = emailTemplateObject;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
