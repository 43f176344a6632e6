/*
 * Carries one FTP or SFTP connection between layers with the same ten fields, names and types as
 * FTPConnectionEO, so the two can be copied field by field. Accessors store and return values
 * unchanged, with no checks or defaults.
 */
package com.evravan.appdatacore.connection.vo;

import com.evravan.core.vo.AppConnectionVO;

/**
 * @name FTPConnectionVO
 * @description An FTP or SFTP application connection: host, port, credentials (the password is
 *              stored encrypted), key files for key authentication, the file protocol (FileProtocol
 *              name) and the default remote directory. The connection's name and display name come
 *              from AppConnectionVO.
 */
public class FTPConnectionVO extends AppConnectionVO {

	/**
	 * Changing this breaks the reading of serialized instances made under the current value.
	 */
	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * Primitive: an unset port is 0, never null.
	 */
	private int port;
	private String username;
	/**
	 * Kept in whatever form the caller sets; nothing here encrypts or decrypts it.
	 */
	private String password;
	private String fileProtocol;
	private String defaultDirectoryPath;
	/**
	 * Primitive like port, so an unset timeout is 0; the unit is not fixed by this class.
	 */
	private int connectionTimeOut;
	/**
	 * The getters return the arrays themselves, not copies, so changing their contents changes
	 * this value object.
	 */
	private byte[] privateKeyFileDataBytes;
	private byte[] publicKeyFileDataBytes;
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
