package com.evravan.appplatform.vo;

/**
 * @name PfmEntityVO
 * @description A platform object stored in a table (a PFM_ENTITIES row): its table, its sharing
 *              table, and its id and primary fields.
 */
public class PfmEntityVO extends PfmObjectVO {

	/**
	 * Extends PfmObjectVO, so an entity also carries the object's name, flags and field set.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Table holding the object's records; the sharing table holds its sharing rows.
	 */
	private String tableName;
	private String sharingTableName;
	/**
	 * Column names; primaryFieldLabel is the display label of the primary field.
	 */
	private String idFieldName;
	private String primaryFieldName;
	private String primaryFieldLabel;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSharingTableName() {
		return sharingTableName;
	}

	public void setSharingTableName(String sharingTableName) {
		this.sharingTableName = sharingTableName;
	}

	public String getIdFieldName() {
		return idFieldName;
	}

	public void setIdFieldName(String idFieldName) {
		this.idFieldName = idFieldName;
	}

	public String getPrimaryFieldName() {
		return primaryFieldName;
	}

	public void setPrimaryFieldName(String primaryFieldName) {
		this.primaryFieldName = primaryFieldName;
	}

	public String getPrimaryFieldLabel() {
		return primaryFieldLabel;
	}

	public void setPrimaryFieldLabel(String primaryFieldLabel) {
		this.primaryFieldLabel = primaryFieldLabel;
	}
}
