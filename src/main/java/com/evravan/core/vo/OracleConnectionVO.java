/*
 * Holds the Oracle-specific settings of a connection as plain mutable properties added to the
 * fields inherited from AppConnectionVO. Each accessor reads or writes its field directly, with no
 * validation, defaults or conversion, so any check on host, port, staging or FTP values has to
 * happen in the code that fills or reads the object.
 */
package com.evravan.core.vo;

/**
 * @name OracleConnectionVO
 * @description An Oracle database connection (COR_ORACLE_CONNECTIONS) on top of the common connection fields.
 */
public class OracleConnectionVO extends AppConnectionVO {

	/**
	 * Fixed at 1L, so Java serialization uses this value instead of computing one from the class
	 * shape; adding a field keeps older streams readable, while changing a field's type makes them
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Flag kept as a String, not a boolean; the class never interprets it, so writers and readers
	 * must agree on its values.
	 */
	private String isRac;
	private String databaseVersion;
	private String host;
	/**
	 * An int, so a port that was never set reads as 0 rather than null.
	 */
	private int port;
	private String username;
	/**
	 * password and encryptPassword are two independent fields; nothing here derives one from the
	 * other or keeps them in step.
	 */
	private String password;
	private String encryptPassword;
	private String connectDataBy;
	private String connectDataName;
	private String oracleDirectory;
	private String stagingMode;
	private String dataFileLocation;
	/**
	 * ftpConnectionId and ftpConnectionName are stored separately and never checked against each
	 * other; an unset id reads as 0.
	 */
	private int ftpConnectionId;
	private String ftpConnectionName;
	private String sharedMountPoint;
	private String role;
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

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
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
