/*
 * Serializable description of a value set, which gathers its columns, dependent parameters and
 * static values as three lists of the child value objects. Each child points back to its set
 * through valueSetId, matching valueSetId here. Accessors store and return values unchanged and
 * apply no defaults.
 */
package com.evravan.appdatacore.vo;

import java.io.Serializable;
import java.util.List;

/**
 * @name ValueSetVO
 * @description A value set (list of values offered for a parameter): static values, or a query on a
 *              connection, shown as a pop-up or a select box, with its columns and dependent
 *              parameters.
 */
public class ValueSetVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The int id the child value objects refer to through their own valueSetId.
	 */
	private int valueSetId;
	private String name;
	private String displayName;
	private String valueSetType;
	private String componentType;
	/**
	 * Primitive, so a value set with no connection reads 0.
	 */
	private int connectionId;
	private String dataObjectName;
	/**
	 * The query text is held as given; nothing here checks or binds it.
	 */
	private String query;
	private String sprintName;
	/**
	 * A flag held as a string, with no default.
	 */
	private String isActive;
	/**
	 * The three lists are null until set. The getters return the list itself, so adding to the
	 * returned list changes this value set.
	 */
	private List<ValueSetColumnVO> valueSetColumnVOList;
	private List<ValueSetDependentColumnVO> valueSetDependentColumnVOList;
	private List<ValueSetStaticValueVO> valueSetStaticValueVOList;

	public int getValueSetId() {
		return valueSetId;
	}

	public void setValueSetId(int valueSetId) {
		this.valueSetId = valueSetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getValueSetType() {
		return valueSetType;
	}

	public void setValueSetType(String valueSetType) {
		this.valueSetType = valueSetType;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public int getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(int connectionId) {
		this.connectionId = connectionId;
	}

	public String getDataObjectName() {
		return dataObjectName;
	}

	public void setDataObjectName(String dataObjectName) {
		this.dataObjectName = dataObjectName;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getSprintName() {
		return sprintName;
	}

	public void setSprintName(String sprintName) {
		this.sprintName = sprintName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public List<ValueSetColumnVO> getValueSetColumnVOList() {
		return valueSetColumnVOList;
	}

	public void setValueSetColumnVOList(List<ValueSetColumnVO> valueSetColumnVOList) {
		this.valueSetColumnVOList = valueSetColumnVOList;
	}

	public List<ValueSetDependentColumnVO> getValueSetDependentColumnVOList() {
		return valueSetDependentColumnVOList;
	}

	public void setValueSetDependentColumnVOList(List<ValueSetDependentColumnVO> valueSetDependentColumnVOList) {
		this.valueSetDependentColumnVOList = valueSetDependentColumnVOList;
	}

	public List<ValueSetStaticValueVO> getValueSetStaticValueVOList() {
		return valueSetStaticValueVOList;
	}

	public void setValueSetStaticValueVOList(List<ValueSetStaticValueVO> valueSetStaticValueVOList) {
		this.valueSetStaticValueVOList = valueSetStaticValueVOList;
	}
}
