/*
 * Adds host, port, credentials, database name and version to the AppConnectionVO fields as plain
 * mutable properties, with no validation or defaults in the accessors.
 */
package com.evravan.core.vo;

/**
 * @name PostgreSQLConnectionVO
 * @description A PostgreSQL database connection on top of the common connection fields.
 */
public class PostgreSQLConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * An int, so a port that was never set reads as 0 rather than null.
	 */
	private int port;
	private String username;
	/**
	 * password and encryptPassword are independent fields; neither accessor fills or clears the
	 * other.
	 */
	private String password;
	private String encryptPassword;
	private String database;
	/**
	 * The version is kept as free text and is never parsed or compared here.
	 */
	private String databaseVersion;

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

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}
}
