package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;

/**
 * @name EmailTemplateVO
 * @description An e-mail template (COR_EMAIL_TEMPLATES). versionName is raised when the template name comes
 *              from a versioning import.
 */
public class EmailTemplateVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int emailTemplateId;
	private String emailTemplateName;
	private String description;
	private String isActive;
	private byte[] emailTemplateObject;
	private String emailTemplateObjectAsString;
	private String sprintName;
	private String displayName;
	private String isSeeded;
	private String filePath;
	/**
	 * Plain boolean, so it reads false when never set.
	 */
	private boolean versionName;
	private RecordPrivilegeVO recordPrivilegeVO;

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

	/**
	 * Falls back on the text form when only that was set, turning it into bytes with the platform
	 * default charset. The text and the bytes match only for content in that charset.
	 */
	public byte[] getEmailTemplateObject() {
		if (emailTemplateObject == null && emailTemplateObjectAsString != null) {
			return emailTemplateObjectAsString.getBytes();
		}
		return emailTemplateObject;
	}

	/**
	 * Also replaces the text copy so both fields hold the same content. A null clears both.
	 */
	public void setEmailTemplateObject(byte[] emailTemplateObject) {
		this.emailTemplateObject = emailTemplateObject;
		this.emailTemplateObjectAsString = emailTemplateObject == null ? null : new String(emailTemplateObject);
	}

	/**
	 * The template content as text. It is the same content as emailTemplateObject, the bytes the
	 * entity stores: setting either one sets the other, and each getter falls back on the other
	 * field when its own is empty (for example when a JSON reader filled only one of them).
	 */
	public String getEmailTemplateObjectAsString() {
		if (emailTemplateObjectAsString == null && emailTemplateObject != null) {
			return new String(emailTemplateObject);
		}
		return emailTemplateObjectAsString;
	}

	/**
	 * Mirror of setEmailTemplateObject: replaces both fields, decoding and encoding with the
	 * platform default charset, and a null clears both.
	 */
	public void setEmailTemplateObjectAsString(String emailTemplateObjectAsString) {
		this.emailTemplateObjectAsString = emailTemplateObjectAsString;
		this.emailTemplateObject = emailTemplateObjectAsString == null ? null : emailTemplateObjectAsString.getBytes();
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

	public boolean isVersionName() {
		return versionName;
	}

	public void setVersionName(boolean versionName) {
		this.versionName = versionName;
	}

	public RecordPrivilegeVO getRecordPrivilegeVO() {
		return recordPrivilegeVO;
	}

	public void setRecordPrivilegeVO(RecordPrivilegeVO recordPrivilegeVO) {
		this.recordPrivilegeVO = recordPrivilegeVO;
	}
}
