/*
 * Holds the login URL, credentials and linked resource ids of a form playback connection as a
 * subclass of AppConnectionEO. It is stored in COR_PLAYBACK_CONNECTIONS and joined to the parent
 * entity's row through the shared APP_CONNECTION_ID key. Four display names are not stored
 * columns; SQL subqueries fill them at load time by looking up ids held in this row. Field
 * annotations mean Hibernate sets values directly rather than through the accessors.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "COR_PLAYBACK_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class FormPlaybackConnectionEO extends AppConnectionEO {

	@Column(name = "LOGIN_URL")
	private String loginUrl;
	
	@Column(name = "USERNAME")
	private String username;
	
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * The login and logout playback ids are plain numbers with no mapped relation, so Hibernate
	 * never checks that those playbacks exist. An id of 0, or any id with no match, makes the
	 * matching name formula below return null.
	 */
	@Column(name = "LOGIN_PLAYBACK_ID")
	private int loginPlaybackId;
	
	@Column(name = "LOGOUT_PLAYBACK_ID")
	private int logoutPlaybackId;
	@Column(name = "USER_AUTHENTICATION_TYPE")
	private String userAuthenticationType;
	
	@Column(name = "IS_NON_HTML_MODE_ENABLED")
	private String isNonHtmlModeEnabled;
	
	@Column(name = "FTP_CONNECTION_ID")
	private int ftpConnectionId;
	
	@Column(name = "LOGIN_ADDITIONAL_PARAMS")
	private String loginAdditionalParams;
	
	/**
	 * Evaluated as a correlated subquery in every select of this entity, taking LOGIN_PLAYBACK_ID
	 * from the current row. At most one ATST_PLAYBACKS row may match, or the query fails. Formula
	 * properties are never inserted or updated.
	 */
	@Formula("( SELECT PLYBK.DISPLAY_NAME FROM ATST_PLAYBACKS PLYBK WHERE PLYBK.PLAYBACK_ID = LOGIN_PLAYBACK_ID)")
	private String loginPlaybackName;
	
	@Formula("( SELECT PLYBK.DISPLAY_NAME FROM ATST_PLAYBACKS PLYBK WHERE PLYBK.PLAYBACK_ID = LOGOUT_PLAYBACK_ID)")
	private String logoutPlaybackName;
	
	/**
	 * Resolves the FTP connection's display name from COR_APP_CONNECTIONS by FTP_CONNECTION_ID,
	 * the same way the playback names are resolved; an unmatched id gives null.
	 */
	@Formula("( SELECT APPC.DISPLAY_NAME FROM COR_APP_CONNECTIONS APPC WHERE APPC.APP_CONNECTION_ID = FTP_CONNECTION_ID)")
	private String ftpConnectionName;
	
	@Column(name = "EBS_CONNECTION_ID")
	private int ebsConnectionId;
	
	/**
	 * Built like ftpConnectionName, but keyed on EBS_CONNECTION_ID.
	 */
	@Formula("( SELECT APPC.DISPLAY_NAME FROM COR_APP_CONNECTIONS APPC WHERE APPC.APP_CONNECTION_ID = EBS_CONNECTION_ID)")
	private String ebsConnectionName;
	
	@Column(name = "APPLICATION")
	private String application;
	
	@Column(name = "ENABLE_FTP")
	private String enableFTP;
	

	
	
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

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public int getLoginPlaybackId() {
		return loginPlaybackId;
	}

	public void setLoginPlaybackId(int loginPlaybackId) {
		this.loginPlaybackId = loginPlaybackId;
	}

	public int getLogoutPlaybackId() {
		return logoutPlaybackId;
	}

	public void setLogoutPlaybackId(int logoutPlaybackId) {
		this.logoutPlaybackId = logoutPlaybackId;
	}

	public String getUserAuthenticationType() {
		return userAuthenticationType;
	}

	public void setUserAuthenticationType(String userAuthenticationType) {
		this.userAuthenticationType = userAuthenticationType;
	}

	public String getIsNonHtmlModeEnabled() {
		return isNonHtmlModeEnabled;
	}

	public void setIsNonHtmlModeEnabled(String isNonHtmlModeEnabled) {
		this.isNonHtmlModeEnabled = isNonHtmlModeEnabled;
	}

	public int getFtpConnectionId() {
		return ftpConnectionId;
	}

	public void setFtpConnectionId(int ftpConnectionId) {
		this.ftpConnectionId = ftpConnectionId;
	}

	public String getLoginAdditionalParams() {
		return loginAdditionalParams;
	}

	public void setLoginAdditionalParams(String loginAdditionalParams) {
		this.loginAdditionalParams = loginAdditionalParams;
	}

	public String getLoginPlaybackName() {
		return loginPlaybackName;
	}

	/**
	 * Changes only the loaded object; the value is never written, and the next load recomputes it
	 * from the subquery.
	 */
	public void setLoginPlaybackName(String loginPlaybackName) {
		this.loginPlaybackName = loginPlaybackName;
	}

	public String getLogoutPlaybackName() {
		return logoutPlaybackName;
	}

	public void setLogoutPlaybackName(String logoutPlaybackName) {
		this.logoutPlaybackName = logoutPlaybackName;
	}

	public String getFtpConnectionName() {
		return ftpConnectionName;
	}

	public void setFtpConnectionName(String ftpConnectionName) {
		this.ftpConnectionName = ftpConnectionName;
	}

	public int getEbsConnectionId() {
		return ebsConnectionId;
	}

	public void setEbsConnectionId(int ebsConnectionId) {
		this.ebsConnectionId = ebsConnectionId;
	}

	public String getEbsConnectionName() {
		return ebsConnectionName;
	}

	public void setEbsConnectionName(String ebsConnectionName) {
		this.ebsConnectionName = ebsConnectionName;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getEnableFTP() {
		return enableFTP;
	}

	public void setEnableFTP(String enableFTP) {
		this.enableFTP = enableFTP;
	}

	
	
}
