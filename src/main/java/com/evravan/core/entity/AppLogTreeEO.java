/*
 * A JPA entity for COR_LOG_TREES, where each row is one key and value node of a log tree. It
 * points to its parent through PARENT_JSON_KEY and to an originating tree through
 * ORIGIN_LOG_TREE_GUID. Both are plain string columns, so the entity itself builds no tree.
 */
package com.evravan.core.entity;

import com.evravan.appplatform.entity.AppEO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "COR_LOG_TREES")
public final class AppLogTreeEO extends AppEO {
	/**
	 * There is no generator, so the GUID must be set before the entity is persisted.
	 */
	@Id
	@Column(name = "LOG_TREE_GUID")
	private String logTreeGUID;
	@Column(name = "PROCESS_TYPE")
	private String processType;
	@Column(name = "PROCESS_ID")
	private String processId;
	@Column(name = "ORIGIN_LOG_TREE_GUID")
	private String originLogTreeGUID;
	@Column(name = "JSON_KEY")
	private String jsonKey;
	/**
	 * Holds a plain string that matches another row's jsonKey, not a mapped relation.
	 */
	@Column(name = "PARENT_JSON_KEY")
	private String parentJsonKey;
	@Column(name = "JSON_VALUE")
	private String jsonValue;

	public String getLogTreeGUID() {
		return logTreeGUID;
	}

	public void setLogTreeGUID(String logTreeGUID) {
		this.logTreeGUID = logTreeGUID;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getOriginLogTreeGUID() {
		return originLogTreeGUID;
	}

	public void setOriginLogTreeGUID(String originLogTreeGUID) {
		this.originLogTreeGUID = originLogTreeGUID;
	}

	public String getJsonKey() {
		return jsonKey;
	}

	public void setJsonKey(String jsonKey) {
		this.jsonKey = jsonKey;
	}

	public String getParentJsonKey() {
		return parentJsonKey;
	}

	public void setParentJsonKey(String parentJsonKey) {
		this.parentJsonKey = parentJsonKey;
	}

	public String getJsonValue() {
		return jsonValue;
	}

	public void setJsonValue(String jsonValue) {
		this.jsonValue = jsonValue;
	}

}
