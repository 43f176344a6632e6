/*
 * Carries one row of an organization's key details between layers as a Serializable bean with
 * direct field accessors; it does not extend AppVO, so only the fields declared here are
 * serialized with it.
 */
package com.evravan.core.vo;

import java.io.Serializable;

/**
 * @name OrganizationCryptoDetailsVO
 * @description One data-encryption key of an organization (COR_ORG_CRYPTO_DETAILS). Like its entity it keeps its own
 *              audit fields, with createdOn as epoch milliseconds.
 */
public class OrganizationCryptoDetailsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int key, so a row that has not been saved yet reads as 0.
	 */
	private int organizationCryptoDetailId;
	private int organizationId;
	private String cryptoAlgorithm;
	private String secretKey;
	/**
	 * Integer rather than int, so an unset depth stays null; passing a null value into an int
	 * parameter, such as OrganizationProfileVO.setHashingDepth, throws NullPointerException on
	 * unboxing.
	 */
	private Integer hashingDepth;
	private int createdBy;
	private long createdOn;
	/**
	 * Active flag held as a String; the class does not check or normalize its value.
	 */
	private String isActive;

	public int getOrganizationCryptoDetailId() {
		return organizationCryptoDetailId;
	}

	public void setOrganizationCryptoDetailId(int organizationCryptoDetailId) {
		this.organizationCryptoDetailId = organizationCryptoDetailId;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getCryptoAlgorithm() {
		return cryptoAlgorithm;
	}

	public void setCryptoAlgorithm(String cryptoAlgorithm) {
		this.cryptoAlgorithm = cryptoAlgorithm;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public Integer getHashingDepth() {
		return hashingDepth;
	}

	public void setHashingDepth(Integer hashingDepth) {
		this.hashingDepth = hashingDepth;
	}

	public int getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(int createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
