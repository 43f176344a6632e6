/*
 * Maps COR_OBJECT_VERSION_BINARIES, storing the content bytes of one object version under its own
 * GUID, with OBJECT_VERSION_GUID naming the version. It extends AppEO but overrides the GUID
 * accessors to use the @Id field declared here, and the AttributeOverride maps the GUID attribute
 * as neither insertable nor updatable.
 */
package com.evravan.appport.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Table(name = "COR_OBJECT_VERSION_BINARIES")
@AttributeOverride(name = "GUID", column = @Column(name = "GUID", insertable = false, updatable = false))
@Inheritance(strategy = InheritanceType.JOINED)
public final class ObjectVersionBinaryEO extends AppEO {

	@Id
	@Column(name = "GUID")
	private String GUID;
	@Column(name = "OBJECT_VERSION_GUID")
	private String objectVersionGUID;
	@Column(name = "OBJECT_CONTENT")
	private byte[] objectContent;
	
	@Override
	public String getGUID() {
		return GUID;
	}

	@Override
	public void setGUID(String gUID) {
		GUID = gUID;

	}
	
	public String getObjectVersionGUID() {
		return objectVersionGUID;
	}
	public void setObjectVersionGUID(String objectVersionGUID) {
		this.objectVersionGUID = objectVersionGUID;
	}
	/**
	 * Returns the stored array itself, not a copy, so changes to it alter this entity's content.
	 */
	public byte[] getObjectContent() {
		return objectContent;
	}
	public void setObjectContent( byte[] objectContent) {
		this.objectContent = objectContent;
	}
	
	
}
