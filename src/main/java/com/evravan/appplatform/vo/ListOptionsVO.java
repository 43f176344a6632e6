package com.evravan.appplatform.vo;

import java.io.Serializable;

/**
 * @name ListOptionsVO
 * @description One option of a drop-down list: its label, its value and its position in the list.
 */
public class ListOptionsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String value;
	/**
	 * Reads 0 until set, so options never given an index all sit at position 0.
	 */
	private int listIndexId;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getListIndexId() {
		return listIndexId;
	}

	public void setListIndexId(int listIndexId) {
		this.listIndexId = listIndexId;
	}
}
