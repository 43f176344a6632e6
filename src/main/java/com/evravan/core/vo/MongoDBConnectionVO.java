/*
 * Holds one MongoDB connection's host, port, database and password as a mutable bean with
 * pass-through accessors. It declares no username field of its own.
 */
package com.evravan.core.vo;

/**
 * @name MongoDBConnectionVO
 * @description A MongoDB connection (COR_MONGODB_CONNECTIONS).
 */
public class MongoDBConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * An int that reads 0 until set; no range check is made here.
	 */
	private int port;
	private String database;
	private String password;
	/**
	 * A String, not a boolean, with no link to password in this class.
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

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
