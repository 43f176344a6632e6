/*
 * Holds a responsibility's numeric id, its name and two text flags in a mutable bean; each getter
 * returns its field and each setter overwrites it, with no checks or defaults beyond Java's.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name ResponsibilityVO
 * @description A responsibility (COR_RESPONSIBILITIES).
 */
public class ResponsibilityVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so a bean that has not been filled reads 0 here rather than null.
	 */
	private int responsibilityId;
	private String responsibilityName;
	private String isActive;
	private String isSeeded;

	public int getResponsibilityId() {
		return responsibilityId;
	}

	public void setResponsibilityId(int responsibilityId) {
		this.responsibilityId = responsibilityId;
	}

	public String getResponsibilityName() {
		return responsibilityName;
	}

	public void setResponsibilityName(String responsibilityName) {
		this.responsibilityName = responsibilityName;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}
}
