/*
 * JPA entity for COR_ORG_CRYPTO_DETAILS that records, per organization id, an algorithm name, a
 * key string, an optional hashing depth and an active flag. It does not extend AppEO, so it maps
 * its own creator and creation columns. Each field has a plain getter and setter, and only the
 * primary key is filled by the provider.
 */
package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "COR_ORG_CRYPTO_DETAILS")
public class OrganizationCryptoDetailsEO { 
	
	/**
	 * Ids come from ORG_CRYPTO_DETAIL_ID_SEQ through the generator named here, and the field reads
	 * 0 until persist assigns one.
	 */
	@SequenceGenerator(name = "organizationGenerator", sequenceName = "ORG_CRYPTO_DETAIL_ID_SEQ")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "organizationGenerator")
	@Column(name = "ORG_CRYPTO_DETAIL_ID")
	private int organizationCryptoDetailId;
	
	/**
	 * The organization is held as a bare int id, not a relation, so nothing here checks that it
	 * exists.
	 */
	@Column(name = "ORGANIZATION_ID")
	private int organizationId;
	
	@Column(name = "CRYPTO_ALGORITHM")
	private String cryptoAlgorithm;
	
	@Column(name = "SECRET_KEY")
	private String secretKey;
	
	/**
	 * Integer, not int, so a missing depth stays null instead of becoming 0.
	 */
	@Column(name = "HASHING_DEPTH")
	private Integer hashingDepth;
	
	/**
	 * createdBy and createdOn are primitives, so unset values are stored as 0. This class does not
	 * fill either one.
	 */
	@Column(name = "CREATED_BY")
	private int createdBy;
	
	@Column(name = "CREATED_ON")
	private long createdOn;
	
	/**
	 * Active state is a string, so callers must match the exact stored text.
	 */
	@Column(name = "IS_ACTIVE")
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
