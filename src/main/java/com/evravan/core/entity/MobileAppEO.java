/*
 * Maps the mobile settings of one application to COR_MOBILE_APPS, keyed by a sequence-generated id
 * and tied to its application by applicationId. Push settings come in two parallel sets, testing
 * and development. Each set has a GCM key, a certificate held as bytes, that certificate's file
 * name and an APNS password. Status, device type and a menu flag sit alongside them. The class
 * does not extend AppEO.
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
@Table(name = "COR_MOBILE_APPS")
public final class MobileAppEO {
	

	@SequenceGenerator(name = "generator", sequenceName = "MOBILE_APP_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "MOBILE_APP_ID")
	private int mobileappId;
	
	@Column(name = "APPLICATION_ID")
	private int applicationId;
		
	/**
	 * Maps DEVELOPMENT_GCMKEY, so despite the plain field name this is the development key; the
	 * testing key is testinggcmKey.
	 */
	@Column(name = "DEVELOPMENT_GCMKEY")
	private String gcmkey;
	
	/**
	 * Despite the Path in its name the column holds the certificate content as a byte array. The
	 * file name is kept separately in testingCertificateFileName, and the development pair works
	 * the same way.
	 */
	@Column(name = "TESTING_CERTIFICATE_PATH")
	private byte[] testingCertificatePath;
	
	@Column(name = "DEVELOPMENT_CERTIFICATE_PATH")
	private byte[] developmentCertificatePath;
	
	@Column(name = "TESTING_CERTIFICATE_FILE_NAME")
	private String testingCertificateFileName;
	
	/**
	 * The column is DEVELOPMENT_CERTIFICATE_NAME, without FILE, unlike its testing counterpart
	 * TESTING_CERTIFICATE_FILE_NAME.
	 */
	@Column(name = "DEVELOPMENT_CERTIFICATE_NAME")
	private String developmentCertificateFileName;
	
	@Column(name = "TESTING_APNS_PASSWORD")
	private String testingApnsPassword;

	@Column(name = "TESTING_GCMKEY")
	private String testinggcmKey;
	
	@Column(name = "DEVELOPMENT_APNS_PASSWORD")
	private String developmentApnsPassword;
	
	/**
	 * Status and device type are free strings; no value list is checked here.
	 */
	@Column(name = "STATUS")
	private String status;
	
	@Column(name = "DEVICE_TYPE")
	private String deviceType;
	
	@Column(name = "SPECIFIC_MENU_FLAG")
	private String specificMenuFlag;

	
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestinggcmKey() {
		return testinggcmKey;
	}

	public void setTestinggcmKey(String testinggcmKey) {
		this.testinggcmKey = testinggcmKey;
	}

	public String getTestingCertificateFileName() {
		return testingCertificateFileName;
	}

	public void setTestingCertificateFileName(String testingCertificateFileName) {
		this.testingCertificateFileName = testingCertificateFileName;
	}

	public String getDevelopmentCertificateFileName() {
		return developmentCertificateFileName;
	}

	public void setDevelopmentCertificateFileName(String developmentCertificateFileName) {
		this.developmentCertificateFileName = developmentCertificateFileName;
	}

	public String getTestingApnsPassword() {
		return testingApnsPassword;
	}

	public void setTestingApnsPassword(String testingApnsPassword) {
		this.testingApnsPassword = testingApnsPassword;
	}

	public String getDevelopmentApnsPassword() {
		return developmentApnsPassword;
	}

	public void setDevelopmentApnsPassword(String developmentApnsPassword) {
		this.developmentApnsPassword = developmentApnsPassword;
	}

	public int getMobileappId() {
		return mobileappId;
	}

	public void setMobileappId(int mobileappId) {
		this.mobileappId = mobileappId;
	}
	
	

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the entity's state.
	 * The setter likewise keeps the caller's array rather than a copy.
	 */
	public byte[] getTestingCertificatePath() {
		return testingCertificatePath;
	}

	public void setTestingCertificatePath(byte[] testingCertificatePath) {
		this.testingCertificatePath = testingCertificatePath;
	}

	public byte[] getDevelopmentCertificatePath() {
		return developmentCertificatePath;
	}

	public void setDevelopmentCertificatePath(byte[] developmentCertificatePath) {
		this.developmentCertificatePath = developmentCertificatePath;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getGcmkey() {
		return gcmkey;
	}

	public void setGcmkey(String gcmkey) {
		this.gcmkey = gcmkey;
	}

	public String getSpecificMenuFlag() {
		return specificMenuFlag;
	}

	public void setSpecificMenuFlag(String specificMenuFlag) {
		this.specificMenuFlag = specificMenuFlag;
	}


	
}
