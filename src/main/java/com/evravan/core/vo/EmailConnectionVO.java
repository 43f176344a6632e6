/*
 * Extends the inherited connection data with SMTP host, port, user name, password and the
 * authentication and protocol settings, all stored as set with no validation.
 */
package com.evravan.core.vo;

/**
 * @name EmailConnectionVO
 * @description An SMTP connection (COR_EMAIL_CONNECTIONS). authentication is "Y" or "N"; communicationProtocol
 *              is "TLS", "SSL" or none.
 */
public class EmailConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * An int reading 0 until set; nothing here checks its range or pairs it with
	 * communicationProtocol.
	 */
	private int port;
	private String userName;
	private String password;
	/**
	 * Both authentication and communicationProtocol are free strings; the accessors accept any
	 * value, so only callers keep them within their allowed values.
	 */
	private String authentication;
	private String communicationProtocol;
	/**
	 * Independent of password: setting either one leaves the other unchanged.
	 */
	private String encryptPassword;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getCommunicationProtocol() {
		return communicationProtocol;
	}

	public void setCommunicationProtocol(String communicationProtocol) {
		this.communicationProtocol = communicationProtocol;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
