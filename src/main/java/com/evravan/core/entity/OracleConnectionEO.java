/*
 * JPA subclass of AppConnectionEO that holds the settings of one database connection. Its own
 * columns live in COR_ORACLE_CONNECTIONS, and @PrimaryKeyJoinColumn ties each row to its parent
 * row through APP_CONNECTION_ID, so reading one entity combines both tables. The fields are plain
 * accessor-backed columns, except ftpConnectionName, which Hibernate fills on load with a subquery
 * that uses ftpConnectionId to find that connection's display name. Port and ftpConnectionId are
 * primitive ints, so they are saved as 0 when never set.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "COR_ORACLE_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class OracleConnectionEO extends AppConnectionEO {
	
	@Column(name = "IS_RAC ")
	private String isRac;
	
	@Column(name = "DATABASE_VERSION")
	private String databaseVersion;
	
	@Column(name = "HOST")
	private String host;
	
	/**
	 * A primitive int, so an unset port is persisted as 0.
	 */
	@Column(name = "PORT")
	private int port;
	
	@Column(name = "USERNAME")
	private String username;
	
	@Column(name = "PASSWORD")
	private String password;
	
	/**
	 * The way to connect and the name used for it are two separate string columns, stored as
	 * given.
	 */
	@Column(name = "CONNECT_DATA_BY")
	private String connectDataBy;
	
	@Column(name = "CONNECT_DATA_NAME")
	private String connectDataName;
	
	@Column(name = "ORACLE_DIRECTORY")
	private String oracleDirectory;
	
	@Column(name = "STAGING_MODE")
	private String stagingMode;
	
	@Column(name = "DATA_FILE_LOCATION")
	private String dataFileLocation;
	
	/**
	 * Stored as an int with no mapped relation. It feeds the ftpConnectionName formula below, and
	 * a value matching no connection row makes that name null.
	 */
	@Column(name = "FTP_CONNECTION_ID")
	private int ftpConnectionId;
	
	/**
	 * Hibernate evaluates this subquery when the entity is read, looking up DISPLAY_NAME in
	 * COR_APP_CONNECTIONS for the row whose id equals this row's FTP_CONNECTION_ID. A formula
	 * property is never written back, so the setter below changes only the in-memory value. The
	 * field has package access, unlike the others.
	 */
	@Formula("(SELECT APPC.DISPLAY_NAME FROM COR_APP_CONNECTIONS APPC WHERE APPC.APP_CONNECTION_ID = FTP_CONNECTION_ID)")
    String ftpConnectionName;
	
	@Column(name = "SHARED_MOUNT_POINT")
	private String sharedMountPoint;
	
	@Column(name = "ROLE")
	private String role;
	
	/**
	 * The TIME_ZONE column is exposed under the property name timeZoneId.
	 */
	@Column(name = "TIME_ZONE")
	private String timeZoneId;

	public String getIsRac() {
		return isRac;
	}

	public void setIsRac(String isRac) {
		this.isRac = isRac;
	}

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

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

	public String getConnectDataBy() {
		return connectDataBy;
	}

	public void setConnectDataBy(String connectDataBy) {
		this.connectDataBy = connectDataBy;
	}

	public String getConnectDataName() {
		return connectDataName;
	}

	public void setConnectDataName(String connectDataName) {
		this.connectDataName = connectDataName;
	}

	public String getOracleDirectory() {
		return oracleDirectory;
	}

	public void setOracleDirectory(String oracleDirectory) {
		this.oracleDirectory = oracleDirectory;
	}

	public String getStagingMode() {
		return stagingMode;
	}

	public void setStagingMode(String stagingMode) {
		this.stagingMode = stagingMode;
	}

	public String getDataFileLocation() {
		return dataFileLocation;
	}

	public void setDataFileLocation(String dataFileLocation) {
		this.dataFileLocation = dataFileLocation;
	}

	public int getFtpConnectionId() {
		return ftpConnectionId;
	}

	public void setFtpConnectionId(int ftpConnectionId) {
		this.ftpConnectionId = ftpConnectionId;
	}
	
	public String getFtpConnectionName() {
		return ftpConnectionName;
	}

	/**
	 * Because the field is formula-backed, the value set here is not saved and is replaced by the
	 * subquery result on the next load.
	 */
	public void setFtpConnectionName(String ftpConnectionName) {
		this.ftpConnectionName = ftpConnectionName;
	}

	public String getSharedMountPoint() {
		return sharedMountPoint;
	}

	public void setSharedMountPoint(String sharedMountPoint) {
		this.sharedMountPoint = sharedMountPoint;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
}
