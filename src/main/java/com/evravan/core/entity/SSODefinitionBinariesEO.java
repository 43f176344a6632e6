/*
 * Maps one binary row of COR_SSO_SETUP_BINARIES, storing raw bytes against the SSO setup id they
 * belong to. SSODefinitionEO loads and cascades these rows through SSO_SETUP_ID.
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
@Table(name = "COR_SSO_SETUP_BINARIES")
public final class SSODefinitionBinariesEO {
	
	@SequenceGenerator(name = "ssoSetupBinaryIdGenerator", sequenceName = "SSO_SETUP_BINARY_ID_SEQ")
	@Id
	@Column(name = "SSO_SETUP_BINARY_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "ssoSetupBinaryIdGenerator")
	private int ssoSetUpBinaryId;
	
	@Column(name ="SSO_SETUP_ID")
	private  int ssoSetUpId;
	
	@Column(name = "OBJECT_CONTENT") 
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
	 * Returns the stored array itself, so writing into it changes this entity's content.
	 */
	public byte[] getObjectContent() {
		return objectContent;
	}
	
	public void setObjectContent(byte[] objectContent) {
		this.objectContent = objectContent;
	}


}
