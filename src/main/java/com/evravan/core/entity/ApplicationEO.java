/*
 * A JPA entity for COR_APPLICATIONS, holding an application's names, short code, type,
 * accessibility and active flag. It owns two child collections, mobile apps and logos, each linked
 * by an APPLICATION_ID column on the child table. Both collections are cascaded and fetched
 * together with the application row.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "COR_APPLICATIONS")
@Inheritance(strategy = InheritanceType.JOINED)
public final class ApplicationEO extends AppEO {
	/**
	 * The key is drawn from APPLICATION_ID_SEQ; ApplicationLogoEO declares a generator on that
	 * same sequence.
	 */
	@Id
	@SequenceGenerator(name = "generator", sequenceName = "APPLICATION_ID_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "APPLICATION_ID")
	private int applicationId;
	@Column(name = "DISPLAY_NAME")
	private String displayName;
	@Column(name = "APPLICATION_NAME")
	private String applicationName;
	@Column(name = "SHORT_CODE")
	private String shortCode;
	@Column(name = "DESCRIPTION")
	private String description;
	@Column(name = "APPLICATION_TYPE")
	private String applicationType;
	@Column(name = "ACCESSIBLE")
	private String accessible;
	/**
	 * A unidirectional one-to-many link: the foreign key column APPLICATION_ID lives on the child
	 * table, and cascade ALL carries every persist, merge and remove through to the children.
	 * FetchMode.JOIN loads them in the same outer-join query.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "APPLICATION_ID")
	@Fetch(FetchMode.JOIN)
	private Set<MobileAppEO> mobileAppSet;
	/**
	 * The child's own key column is also APPLICATION_ID, so each logo row is keyed by its
	 * application's id, and the table can hold at most one logo row per application. With both
	 * sets join-fetched, the joined rows multiply, but as Sets they keep no duplicate elements.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumn(name = "APPLICATION_ID")
	@Fetch(FetchMode.JOIN)
	private Set<ApplicationLogoEO> applicationLogoSet;
	@Column(name = "IS_ACTIVE")
	private String isActive;

	public Set<ApplicationLogoEO> getApplicationLogoSet() {
		return this.applicationLogoSet;
	}

	/**
	 * Replaces the collection reference itself; what is saved is whatever set the entity holds
	 * when it is flushed.
	 */
	public void setApplicationLogoSet(Set<ApplicationLogoEO> applicationLogoSet) {
		this.applicationLogoSet = applicationLogoSet;
	}

	public Set<MobileAppEO> getMobileAppSet() {
		return this.mobileAppSet;
	}

	public void setMobileAppSet(Set<MobileAppEO> mobileAppSet) {
		this.mobileAppSet = mobileAppSet;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAccessible() {
		return accessible;
	}

	public void setAccessible(String accessible) {
		this.accessible = accessible;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

}
