package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name PostgreSQLConnectionEO
 * @description Joined subclass of AppConnectionEO for a PostgreSQL database or data mart. Its row
 *              in COR_POSTGRESQL_CONNECTIONS shares the parent's key through APP_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_POSTGRESQL_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class PostgreSQLConnectionEO extends AppConnectionEO {

	/**
	 * Kept at 1L. Changing it makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "HOST")
	private String host;

	/**
	 * This is a primitive int, so a connection saved without a port carries 0, not null.
	 */
	@Column(name = "PORT")
	private int port;

	@Column(name = "DATABASE")
	private String database;

	@Column(name = "DATABASE_VERSION")
	private String databaseVersion;

	@Column(name = "USERNAME")
	private String username;

	/**
	 * Holds the encrypted password; PostgreSQLConnectionDAO decrypts it when connecting.
	 */
	@Column(name = "PASSWORD")
	private String password;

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

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the stored encrypted text as it is. A driver needs the value PostgreSQLConnectionDAO
	 * decrypts.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
