/*
 * Holds one generic JDBC connection's settings as a mutable bean: url, credentials, driver details
 * and jar name, each passed through its accessor unchanged. It opens no connection and loads no
 * driver itself.
 */
package com.evravan.core.vo;

/**
 * @name JDBCConnectionVO
 * @description A generic JDBC connection (COR_JDBC_CONNECTIONS) that uses a driver jar from extlib/jdbc.
 */
public class JDBCConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	/**
	 * The full connection URL as one string. database is kept separately, and nothing here checks
	 * that the two agree.
	 */
	private String url;
	private String username;
	private String password;
	/**
	 * Driver name, version and id are three independent fields, so a caller that changes one must
	 * update the others.
	 */
	private String jdbcDatabaseDriverName;
	private String jdbcDatabaseVersion;
	private int jdbcDatabaseDriverId;
	private String database;
	/**
	 * Only a name is stored; this class never resolves it to a path or loads the file.
	 */
	private String jarName;
	private String encryptPassword;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getJdbcDatabaseDriverName() {
		return jdbcDatabaseDriverName;
	}

	public void setJdbcDatabaseDriverName(String jdbcDatabaseDriverName) {
		this.jdbcDatabaseDriverName = jdbcDatabaseDriverName;
	}

	public String getJdbcDatabaseVersion() {
		return jdbcDatabaseVersion;
	}

	public void setJdbcDatabaseVersion(String jdbcDatabaseVersion) {
		this.jdbcDatabaseVersion = jdbcDatabaseVersion;
	}

	public int getJdbcDatabaseDriverId() {
		return jdbcDatabaseDriverId;
	}

	public void setJdbcDatabaseDriverId(int jdbcDatabaseDriverId) {
		this.jdbcDatabaseDriverId = jdbcDatabaseDriverId;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getJarName() {
		return jarName;
	}

	public void setJarName(String jarName) {
		this.jarName = jarName;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}
}
