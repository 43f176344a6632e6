package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name EmailConnectionEO
 * @description Joined subclass of AppConnectionEO for an SMTP server. Its row in
 *              COR_EMAIL_CONNECTIONS shares the parent's key through APP_CONNECTION_ID; the
 *              organization profile points at it through EMAIL_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_EMAIL_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class EmailConnectionEO extends AppConnectionEO {

	private static final long serialVersionUID = 1L;

	@Column(name = "HOST")
	private String host;

	/**
	 * The field is a primitive int, so an instance whose port was never set carries 0.
	 */
	@Column(name = "PORT")
	private int port;

	/**
	 * The SMTP login, also used as the sender address of the mails.
	 */
	@Column(name = "USERNAME")
	private String userName;

	/**
	 * Holds the encrypted password; it is decrypted just before the SMTP login.
	 */
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * "Y" turns SMTP authentication on; any other value turns it off.
	 */
	@Column(name = "AUTHENTICATION")
	private String authentication;

	/**
	 * "TLS", "SSL" or anything else for a plain connection.
	 */
	@Column(name = "COMMUNICATION_PROTOCOL")
	private String communicationProtocol;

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

	/**
	 * Returns the encrypted text, not the login password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Only the exact string "Y" enables authentication; "y" and null both leave it off.
	 */
	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	/**
	 * Null counts as a plain connection, like any value other than "TLS" or "SSL".
	 */
	public String getCommunicationProtocol() {
		return communicationProtocol;
	}

	public void setCommunicationProtocol(String communicationProtocol) {
		this.communicationProtocol = communicationProtocol;
	}
}
