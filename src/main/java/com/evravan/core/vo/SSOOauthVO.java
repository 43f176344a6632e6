package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name SSOOauthVO
 * @description The OAuth settings of an SSO identity provider setup (COR_SSO_SETUP_OAUTHS).
 */
public class SSOOauthVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Without its own equals or hashCode, instances compare by identity. Ids read 0 until set.
	 */
	private int ssoSetUpOauthId;
	private int ssoSetUpId;

	public int getSsoSetUpOauthId() {
		return ssoSetUpOauthId;
	}

	public void setSsoSetUpOauthId(int ssoSetUpOauthId) {
		this.ssoSetUpOauthId = ssoSetUpOauthId;
	}

	public int getSsoSetUpId() {
		return ssoSetUpId;
	}

	public void setSsoSetUpId(int ssoSetUpId) {
		this.ssoSetUpId = ssoSetUpId;
	}
}
