package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name AppConnectionSettingVO
 * @description The organization-wide auto-retry setting for opening connections (COR_APP_CONN_SETTINGS).
 */
public class AppConnectionSettingVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive fields default to 0, so a VO that has not been filled reads as zero attempts and a
	 * zero interval.
	 */
	private int appConnSettingId;
	private int retryAttempts;
	private int retryInterval;
	/**
	 * A text flag, not a boolean. It is null until set.
	 */
	private String isAutoRetryEnabled;

	public int getAppConnSettingId() {
		return appConnSettingId;
	}

	public void setAppConnSettingId(int appConnSettingId) {
		this.appConnSettingId = appConnSettingId;
	}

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
