/*
 * JPA entity for the FTP or SFTP part of an application connection; the shared connection fields
 * and key come from AppConnectionEO. Each field maps one column, and the getters and setters store
 * and return values unchanged. The same ten fields, with the same names and types, appear on
 * FTPConnectionVO.
 */
package com.evravan.appdatacore.connection.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import com.evravan.core.entity.AppConnectionEO;

/**
 * @name FTPConnectionEO
 * @description Joined subclass of AppConnectionEO for an FTP or SFTP server. Its row in
 *              COR_FTP_CONNECTIONS shares the parent's key through APP_CONNECTION_ID. The password
 *              is stored encrypted (StringEncrypter).
 */
@Entity
@Table(name = "COR_FTP_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class FTPConnectionEO extends AppConnectionEO {

	/**
	 * Changing this breaks the reading of instances serialized under the current value.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "HOST")
	private String host;

	/**
	 * A primitive, so a port that was never set reads as 0, not null.
	 */
	@Column(name = "PORT")
	private int port;

	@Column(name = "USERNAME")
	private String username;

	/**
	 * Held exactly as given; this class neither encrypts nor decrypts, so any encryption happens
	 * before setPassword is called.
	 */
	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "FILE_PROTOCOL")
	private String fileProtocol;

	@Column(name = "DEFAULT_DIRECTORY_PATH")
	private String defaultDirectoryPath;

	/**
	 * A primitive like port; an unset timeout is 0. The unit is not fixed here.
	 */
	@Column(name = "CONNECTION_TIME_OUT")
	private int connectionTimeOut;

	/**
	 * The key file, public key and pass phrase are whole byte arrays in their columns; the getters
	 * return the stored array itself, so a caller that changes its contents changes this entity.
	 */
	@Column(name = "PRIVATE_KEY_FILE_DATA")
	private byte[] privateKeyFileDataBytes;

	@Column(name = "PUBLIC_KEY_FILE_DATA")
	private byte[] publicKeyFileDataBytes;

	@Column(name = "PRIVATE_KEY_PASS_PHRASE")
	private byte[] privateKeyPassPhraseBytes;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFileProtocol() {
		return fileProtocol;
	}

	public void setFileProtocol(String fileProtocol) {
		this.fileProtocol = fileProtocol;
	}

	public String getDefaultDirectoryPath() {
		return defaultDirectoryPath;
	}

	public void setDefaultDirectoryPath(String defaultDirectoryPath) {
		this.defaultDirectoryPath = defaultDirectoryPath;
	}

	public int getConnectionTimeOut() {
		return connectionTimeOut;
	}

	public void setConnectionTimeOut(int connectionTimeOut) {
		this.connectionTimeOut = connectionTimeOut;
	}

	public byte[] getPrivateKeyFileDataBytes() {
		return privateKeyFileDataBytes;
	}

	public void setPrivateKeyFileDataBytes(byte[] privateKeyFileDataBytes) {
		this.privateKeyFileDataBytes = privateKeyFileDataBytes;
	}

	public byte[] getPublicKeyFileDataBytes() {
		return publicKeyFileDataBytes;
	}

	public void setPublicKeyFileDataBytes(byte[] publicKeyFileDataBytes) {
		this.publicKeyFileDataBytes = publicKeyFileDataBytes;
	}

	public byte[] getPrivateKeyPassPhraseBytes() {
		return privateKeyPassPhraseBytes;
	}

	public void setPrivateKeyPassPhraseBytes(byte[] privateKeyPassPhraseBytes) {
		this.privateKeyPassPhraseBytes = privateKeyPassPhraseBytes;
	}
}
