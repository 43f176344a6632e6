/*
 * Maps COR_OBJECT_VERSIONS: one checked-in version of an object with its number, object and data
 * names, comments, check-in time and user, and its binary content as an ObjectVersionBinaryEO.
 * Like the binary entity, it overrides AppEO's GUID accessors with its own @Id field. Saving,
 * merging or removing a version cascades to the linked binary, so both are written in one
 * operation.
 */
package com.evravan.appport.entity;

import com.evravan.appplatform.entity.AppEO;
import com.evravan.base.type.AppTimestamp;

import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "COR_OBJECT_VERSIONS")
@AttributeOverride(name = "GUID", column = @Column(name = "GUID", insertable = false, updatable = false))
@Inheritance(strategy = InheritanceType.JOINED)
public final class ObjectVersionEO extends AppEO {

	@Id
	@Column(name = "GUID")
	private String GUID;
	/**
	 * An int here, whereas ObjectDataVersionInfoEO and the transaction entities keep the version
	 * number as a String, so values must be converted between them.
	 */
	@Column(name = "VERSION_NUMBER")
	private int versionNumber;
	@Column(name = "OBJECT_NAME")
	private String objectName;
	@Column(name = "OBJECT_DATA_NAME")
	private String objectDataName;
	@Column(name = "COMMENTS")
	private String comments;
	@Type(type = "com.evravan.base.type.AppTimestampType")
	@Column(name = "CHECKED_IN_TIME")
	private AppTimestamp chekedInTime;
	/**
	 * A String, unlike the int user ids in the lock and transaction entities.
	 */
	@Column(name = "CHECKED_IN_BY")
	private String checkedInBy;
	/**
	 * The foreign key OBJECT_VERSION_ID lives in COR_OBJECT_VERSIONS and points at the binary's
	 * key, and with CascadeType.ALL the binary need not be saved separately.
	 */
	@OneToOne(cascade = CascadeType.ALL)
	@JoinColumn(name = "OBJECT_VERSION_ID")
	private ObjectVersionBinaryEO objectVersionBinaryEO;
	
	@Override
	public String getGUID() {
		return GUID;
	}

	@Override
	public void setGUID(String gUID) {
		GUID = gUID;
	}


	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectDataName() {
		return objectDataName;
	}

	public void setObjectDataName(String objectDataName) {
		this.objectDataName = objectDataName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public AppTimestamp getChekedInTime() {
		return chekedInTime;
	}

	public void setChekedInTime(AppTimestamp chekedInTime) {
		this.chekedInTime = chekedInTime;
	}

	public String getCheckedInBy() {
		return checkedInBy;
	}

	public void setCheckedInBy(String checkedInBy) {
		this.checkedInBy = checkedInBy;
	}

	public ObjectVersionBinaryEO getObjectVersionBinaryEO() {
		return objectVersionBinaryEO;
	}

	public void setObjectVersionBinaryEO(ObjectVersionBinaryEO objectVersionBinaryEO) {
		this.objectVersionBinaryEO = objectVersionBinaryEO;
	}
	
	
	
}
