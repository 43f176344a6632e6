/*
 * JPA entity, extending AppEO, that describes one private privilege by its name. It carries a
 * display name and two string flags, one for the receiver and one for the giver.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class PrivatePrivilegeSharingEO extends AppEO {
	
	/**
	 * The privilege name itself is the key and is not generated, so two rows cannot share a name.
	 */
	@Id
	@Column(name = "privatePrivilegeName") 
	private String privatePrivilegeName;
	
	/**
	 * Both flags are strings and are passed through unchanged by the accessors.
	 */
	@Column(name = "receiverHasPrivilege")
	private String receiverHasPrivilege;
	
	@Column(name = "giverCanControlPrivilege")
	private String giverCanControlPrivilege;
	
	@Column(name = "privatePrivilegeDisplayName") 
	private String privatePrivilegeDisplayName;

	public String getPrivatePrivilegeName() {
		return privatePrivilegeName;
	}

	public void setPrivatePrivilegeName(final String privatePrivilegeName) {
		this.privatePrivilegeName = privatePrivilegeName;
	}

	public String getReceiverHasPrivilege() {
		return receiverHasPrivilege;
	}

	public void setReceiverHasPrivilege(final String receiverHasPrivilege) {
		this.receiverHasPrivilege = receiverHasPrivilege;
	}

	public String getGiverCanControlPrivilege() {
		return giverCanControlPrivilege;
	}

	public void setGiverCanControlPrivilege(final String giverCanControlPrivilege) {
		this.giverCanControlPrivilege = giverCanControlPrivilege;
	}

	public String getPrivatePrivilegeDisplayName() {
		return privatePrivilegeDisplayName;
	}

	public void setPrivatePrivilegeDisplayName(String privatePrivilegeDisplayName) {
		this.privatePrivilegeDisplayName = privatePrivilegeDisplayName;
	}
	
	
}
