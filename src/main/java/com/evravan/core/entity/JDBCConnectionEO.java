/*
 * Maps a JDBC connection as a subtype of AppConnectionEO, keeping its URL, username, password and
 * driver id in COR_JDBC_CONNECTIONS while the inherited fields are mapped by the parent entity.
 * The driver name, driver version, jar name and database name are not stored here. Each is
 * computed by a subselect on the driver id when the entity is loaded.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

/**
 * The subclass row is joined to its parent row by APP_CONNECTION_ID, so both rows share one
 * primary key value.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "COR_JDBC_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class JDBCConnectionEO extends AppConnectionEO{
	
	@Column(name = "URL")
	private String url;
	
	@Column(name = "USERNAME")
	private String username;
	
	@Column(name = "PASSWORD")
	private String password;
	
	/**
	 * The only stored link to the driver; all four Formula fields below key off this column.
	 */
	@Column(name = "JDBC_DATABASE_DRIVER_ID")
	private int jdbcDatabaseDriverId;
	
	/**
	 * Formula properties are read-only. Hibernate runs the subselect at load time, qualifies the
	 * bare JDBC_DATABASE_DRIVER_ID with this entity's table, and leaves the property out of
	 * inserts and updates. After jdbcDatabaseDriverId changes, these values catch up only when the
	 * entity is reloaded, and an id that matches no driver row yields null.
	 */
	@Formula("(SELECT JDBCDBD.DRIVER_NAME FROM COR_JDBC_DATABASE_DRIVERS JDBCDBD" + " WHERE JDBCDBD.JDBC_DATABASE_DRIVER_ID = JDBC_DATABASE_DRIVER_ID)")
	private String jdbcDatabaseDriverName;
	
	@Formula("(SELECT JDBCDBD.JDBC_DATABASE_VERSION FROM COR_JDBC_DATABASE_DRIVERS JDBCDBD" + " WHERE JDBCDBD.JDBC_DATABASE_DRIVER_ID = JDBC_DATABASE_DRIVER_ID)")
	private String jdbcDatabaseVersion;
	
	@Formula("(SELECT JDBCDBD.JAR_NAME FROM COR_JDBC_DATABASE_DRIVERS JDBCDBD" + " WHERE JDBCDBD.JDBC_DATABASE_DRIVER_ID = JDBC_DATABASE_DRIVER_ID)")
	private String jarName;
	
	/**
	 * Walks from the driver row to its database through JDBC_DATABASE_ID to get the database name
	 * for this connection's driver.
	 */
	@Formula("(SELECT JDBCDB.name FROM COR_JDBC_DATABASES JDBCDB INNER JOIN COR_JDBC_DATABASE_DRIVERS JDBCDBD ON (JDBCDBD.JDBC_DATABASE_ID = JDBCDB.JDBC_DATABASE_ID) WHERE JDBCDBD.JDBC_DATABASE_DRIVER_ID = JDBC_DATABASE_DRIVER_ID)")
	private String database;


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

	/**
	 * Changes only the in-memory value; the property is computed, so nothing set here reaches the
	 * database.
	 */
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
}
