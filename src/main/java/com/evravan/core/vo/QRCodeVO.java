/*
 * Holds a user's identity and server address fields, plus the qrCodeData string, as a mutable bean
 * on AppVO; nothing here builds qrCodeData from the other fields or parses it back.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name QRCodeVO
 * @description The login details encoded in a user's mobile-login QR code.
 */
public class QRCodeVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String email;
	/**
	 * The accessors are named getiPAddress and getSSL, so bean introspection exposes the
	 * properties as iPAddress and SSL; renaming either accessor changes what mappers bind to.
	 */
	private String iPAddress;
	/**
	 * The port is a String here, unlike the int ports of the connection VOs.
	 */
	private String port;
	private String instanceName;
	private String SSL;
	private String qrCodeData;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getiPAddress() {
		return iPAddress;
	}

	public void setiPAddress(String iPAddress) {
		this.iPAddress = iPAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getSSL() {
		return SSL;
	}

	public void setSSL(String SSL) {
		this.SSL = SSL;
	}

	public String getQrCodeData() {
		return qrCodeData;
	}

	public void setQrCodeData(String qrCodeData) {
		this.qrCodeData = qrCodeData;
	}
}
