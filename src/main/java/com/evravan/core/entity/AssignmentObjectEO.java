/*
 * Maps COR_ASSIGNMENTS rows to an entity that describes an assignment object: its own name, type,
 * description and assignment table. It also describes up to three related objects, at primary,
 * secondary and tertiary level. Each level is given by an object name, a display name, two column
 * names and a table name. The key comes from ASSIGNMENT_ID_SEQ when the entity is persisted.
 * applicationName and shortCode are not stored in this table: Hibernate fills them on load from
 * COR_APPLICATIONS, using this row's APPLICATION_ID.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

@Entity
@Table(name = "COR_ASSIGNMENTS")
public class AssignmentObjectEO extends AppEO
{
	/**
	 * Generated from ASSIGNMENT_ID_SEQ on persist, so a new instance reads 0 until then.
	 */
	@Id
	@SequenceGenerator(name = "generator", sequenceName = "ASSIGNMENT_ID_SEQ")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	@Column(name = "ASSIGNMENT_ID")
	private int assignmentId;

	@Column(name = "OBJECT_NAME")
	private String objectName;

	@Column(name = "OBJECT_TYPE")
	private String objectType;

	@Column(name = "DISPLAY_NAME")
	private String displayName;

	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Names a table only as text, and nothing in this class ties the string to an existing table.
	 */
	@Column(name = "ASSIGNMENT_TABLE_NAME")
	private String assignmentTableName;

	@Column(name = "PRIMARY_OBJECT_NAME")
	private String primaryObjectName;

	@Column(name = "PRIMARY_OBJECT_DISPLAY_NAME")
	private String primaryObjectDisplayName;

	/**
	 * Each level has two column slots held as independent Strings, and nothing here requires the
	 * second slot to be filled when the first one is.
	 */
	@Column(name = "PRIMARY_COLUMN_1")
	private String primaryColumn1;

	@Column(name = "PRIMARY_COLUMN_2")
	private String primaryColumn2;

	@Column(name = "PRIMARY_TABLE_NAME")
	private String primaryTableName;

	@Column(name = "SECONDARY_OBJECT_NAME")
	private String secondaryObjectName;

	@Column(name = "SECONDARY_OBJECT_DISPLAY_NAME")
	private String secondaryObjectDisplayName;

	@Column(name = "SECONDARY_COLUMN_1")
	private String secondaryColumn1;

	@Column(name = "SECONDARY_COLUMN_2")
	private String secondaryColumn2;

	@Column(name = "SECONDARY_TABLE_NAME")
	private String secondaryTableName;

	/**
	 * The tertiary group has the same shape as the primary and secondary groups. The three groups
	 * are separate fields, so code that walks the levels must read each group by its own
	 * accessors.
	 */
	@Column(name = "TERTIARY_OBJECT_NAME")
	private String tertiaryObjectName;

	@Column(name = "TERTIARY_OBJECT_DISPLAY_NAME")
	private String tertiaryObjectDisplayName;

	@Column(name = "TERTIARY_COLUMN_1")
	private String tertiaryColumn1;

	@Column(name = "TERTIARY_COLUMN_2")
	private String tertiaryColumn2;

	@Column(name = "TERTIARY_TABLE_NAME")
	private String tertiaryTableName;

	/**
	 * This is a primitive int, so an unset application saves as 0 and a NULL column cannot be
	 * loaded. It is also the value that both formula fields below look up.
	 */
	@Column(name = "APPLICATION_ID")
	private int applicationId;

	/**
	 * A Hibernate formula runs as a subquery inside the SELECT that loads this entity. Hibernate
	 * qualifies the bare APPLICATION_ID with this entity's table alias, while APP.APPLICATION_ID
	 * stays on COR_APPLICATIONS, so the lookup matches this row's application. Because it is a
	 * scalar subquery, it yields null when no application matches, and the database rejects the
	 * load if more than one row matches.
	 */
	@Formula("(SELECT APP.APPLICATION_NAME FROM COR_APPLICATIONS APP WHERE APP.APPLICATION_ID = APPLICATION_ID)")
	private String applicationName;

	/**
	 * This is the same lookup as applicationName but returns SHORT_CODE. Each formula is its own
	 * subquery, so loading one entity runs two lookups against COR_APPLICATIONS.
	 */
	@Formula("(SELECT APP.SHORT_CODE FROM COR_APPLICATIONS APP WHERE APP.APPLICATION_ID = APPLICATION_ID)")
	private String shortCode;

	public int getAssignmentId()
	{
		return assignmentId;
	}

	public void setAssignmentId(int assignmentId)
	{
		this.assignmentId = assignmentId;
	}

	public String getObjectName()
	{
		return objectName;
	}

	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getAssignmentTableName()
	{
		return assignmentTableName;
	}

	public void setAssignmentTableName(String assignmentTableName)
	{
		this.assignmentTableName = assignmentTableName;
	}

	public String getPrimaryObjectName()
	{
		return primaryObjectName;
	}

	public void setPrimaryObjectName(String primaryObjectName)
	{
		this.primaryObjectName = primaryObjectName;
	}

	public String getPrimaryObjectDisplayName()
	{
		return primaryObjectDisplayName;
	}

	public void setPrimaryObjectDisplayName(String primaryObjectDisplayName)
	{
		this.primaryObjectDisplayName = primaryObjectDisplayName;
	}

	public String getPrimaryColumn1()
	{
		return primaryColumn1;
	}

	public void setPrimaryColumn1(String primaryColumn1)
	{
		this.primaryColumn1 = primaryColumn1;
	}

	public String getPrimaryColumn2()
	{
		return primaryColumn2;
	}

	public void setPrimaryColumn2(String primaryColumn2)
	{
		this.primaryColumn2 = primaryColumn2;
	}

	public String getPrimaryTableName()
	{
		return primaryTableName;
	}

	public void setPrimaryTableName(String primaryTableName)
	{
		this.primaryTableName = primaryTableName;
	}

	public String getSecondaryObjectName()
	{
		return secondaryObjectName;
	}

	public void setSecondaryObjectName(String secondaryObjectName)
	{
		this.secondaryObjectName = secondaryObjectName;
	}

	public String getSecondaryObjectDisplayName()
	{
		return secondaryObjectDisplayName;
	}

	public void setSecondaryObjectDisplayName(String secondaryObjectDisplayName)
	{
		this.secondaryObjectDisplayName = secondaryObjectDisplayName;
	}

	public String getSecondaryColumn1()
	{
		return secondaryColumn1;
	}

	public void setSecondaryColumn1(String secondaryColumn1)
	{
		this.secondaryColumn1 = secondaryColumn1;
	}

	public String getSecondaryColumn2()
	{
		return secondaryColumn2;
	}

	public void setSecondaryColumn2(String secondaryColumn2)
	{
		this.secondaryColumn2 = secondaryColumn2;
	}

	public String getSecondaryTableName()
	{
		return secondaryTableName;
	}

	public void setSecondaryTableName(String secondaryTableName)
	{
		this.secondaryTableName = secondaryTableName;
	}

	public String getTertiaryObjectName()
	{
		return tertiaryObjectName;
	}

	public void setTertiaryObjectName(String tertiaryObjectName)
	{
		this.tertiaryObjectName = tertiaryObjectName;
	}

	public String getTertiaryObjectDisplayName()
	{
		return tertiaryObjectDisplayName;
	}

	public void setTertiaryObjectDisplayName(String tertiaryObjectDisplayName)
	{
		this.tertiaryObjectDisplayName = tertiaryObjectDisplayName;
	}

	public String getTertiaryColumn1()
	{
		return tertiaryColumn1;
	}

	public void setTertiaryColumn1(String tertiaryColumn1)
	{
		this.tertiaryColumn1 = tertiaryColumn1;
	}

	public String getTertiaryColumn2()
	{
		return tertiaryColumn2;
	}

	public void setTertiaryColumn2(String tertiaryColumn2)
	{
		this.tertiaryColumn2 = tertiaryColumn2;
	}

	public String getTertiaryTableName()
	{
		return tertiaryTableName;
	}

	public void setTertiaryTableName(String tertiaryTableName)
	{
		this.tertiaryTableName = tertiaryTableName;
	}

	public int getApplicationId()
	{
		return applicationId;
	}

	/**
	 * Changing the id does not refresh applicationName or shortCode; they reflect the new
	 * application only after the entity is loaded again.
	 */
	public void setApplicationId(int applicationId)
	{
		this.applicationId = applicationId;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	/**
	 * Changes only the in-memory value, because Hibernate never writes formula fields. The change
	 * reaches neither table, and the next load replaces it with the looked-up name.
	 */
	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public String getShortCode()
	{
		return shortCode;
	}

	/**
	 * Like setApplicationName, this affects only the loaded instance, and the next load restores
	 * the value from COR_APPLICATIONS.
	 */
	public void setShortCode(String shortCode)
	{
		this.shortCode = shortCode;
	}

	public String getObjectType()
	{
		return objectType;
	}

	public void setObjectType(String objectType)
	{
		this.objectType = objectType;
	}

}
