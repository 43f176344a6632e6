package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name MongoDBConnectionEO
 * @description Joined subclass of AppConnectionEO for a MongoDB server. Its row in
 *              COR_MONGODB_CONNECTIONS shares the parent's key through APP_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_MONGODB_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class MongoDBConnectionEO extends AppConnectionEO {

	private static final long serialVersionUID = 1L;

	@Column(name = "HOST")
	private String host;

	/**
	 * The field is a primitive int, so an instance whose port was never set carries 0.
	 */
	@Column(name = "PORT")
	private int port;

	@Column(name = "DATABASE")
	private String database;

	/**
	 * Holds the encrypted password, as MongoDBConnection.save stores it.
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

	/**
	 * Returns the encrypted text, not the login password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
