/*
 * Pairs a byte payload with its own id and the id of the SSO setup that owns it, in a Serializable
 * bean with plain accessors.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name SSOBinaryVO
 * @description The metadata file of an SSO identity provider setup (COR_SSO_SETUP_BINARIES).
 */
public class SSOBinaryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ssoSetUpBinaryId;
	private int ssoSetUpId;
	private byte[] objectContent;

	public int getSsoSetUpBinaryId() {
		return ssoSetUpBinaryId;
	}

	public void setSsoSetUpBinaryId(int ssoSetUpBinaryId) {
		this.ssoSetUpBinaryId = ssoSetUpBinaryId;
	}

	public int getSsoSetUpId() {
		return ssoSetUpId;
	}

	public void setSsoSetUpId(int ssoSetUpId) {
		this.ssoSetUpId = ssoSetUpId;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes to it change this bean.
	 */
	public byte[] getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(byte[] objectContent) {
		this.objectContent = objectContent;
	}
}
