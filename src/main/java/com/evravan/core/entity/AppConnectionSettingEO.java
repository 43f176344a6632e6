package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * @name AppConnectionSettingEO
 * @description The organization-wide auto-retry settings for opening app connections, one row in
 *              COR_APP_CONN_SETTINGS. The DAOs also use it to carry a connection's own resolved
 *              retry values (attempts, interval, enabled flag).
 */
@Entity
@Table(name = "COR_APP_CONN_SETTINGS")
public class AppConnectionSettingEO extends AppEO {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is drawn from APP_CONN_SETTING_ID_SEQ when the row is persisted.
	 */
	@SequenceGenerator(name = "appConnSettingGenerator", sequenceName = "APP_CONN_SETTING_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "appConnSettingGenerator")
	@Column(name = "APP_CONN_SETTING_ID")
	private int appConnSettingId;

	@Column(name = "RETRY_ATTEMPTS")
	private int retryAttempts;

	/**
	 * Seconds to wait between two attempts.
	 */
	@Column(name = "RETRY_INTERVAL")
	private int retryInterval;

	@Column(name = "IS_AUTO_RETRY_ENABLED")
	private String isAutoRetryEnabled;

	public int getAppConnSettingId() {
		return appConnSettingId;
	}

	public void setAppConnSettingId(int appConnSettingId) {
		this.appConnSettingId = appConnSettingId;
	}

	/**
	 * Both fields are primitive int, so a new instance that was never set reports 0 attempts and a
	 * 0-second interval.
	 */
	public int getRetryAttempts() {
		return retryAttempts;
	}

	public void setRetryAttempts(int retryAttempts) {
		this.retryAttempts = retryAttempts;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	public String getIsAutoRetryEnabled() {
		return isAutoRetryEnabled;
	}

	public void setIsAutoRetryEnabled(String isAutoRetryEnabled) {
		this.isAutoRetryEnabled = isAutoRetryEnabled;
	}
}
