/*
 * Represents one assignment row as a bean and also supplies a shared comparator for sorting lists
 * of such rows. Field values are stored exactly as set, and the ints read 0 until set. The
 * comparator reads only customFieldValue1 and customFieldValue2 through their getters, so changing
 * those getters changes how every list sorted with it is ordered. The remaining fields ride along
 * with a row or a save request and have no behavior of their own here.
 */
package com.evravan.core.vo;

import java.util.Comparator;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name CommonAssignmentVO
 * @description One assignment row (or one candidate row on the assignment screen) between a primary and a
 *              secondary object value, with the screen state sent along with a save.
 */
public class CommonAssignmentVO extends AppVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Orders rows by their first display column (customFieldValue1), then by the second one,
	 * ignoring case; a missing value sorts first.
	 */
	public static final Comparator<CommonAssignmentVO> compareCustomFieldValue = Comparator
			.comparing(CommonAssignmentVO::getCustomFieldValue1, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER))
			.thenComparing(CommonAssignmentVO::getCustomFieldValue2, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

	private int commonAssignmentId;
	/**
	 * primaryFieldId, secondaryFieldId, tertiaryFieldId and fieldId are separate ints; none is
	 * derived from another, and each reads 0 until set.
	 */
	private int primaryFieldId;
	private int secondaryFieldId;
	/**
	 * An int, so a row without a tertiary value reports 0 rather than null.
	 */
	private int tertiaryFieldId;
	private int fieldId;
	/**
	 * isAssigned and isSeeded are free strings; the setters accept any value, null included.
	 */
	private String isAssigned;
	private String isSeeded;
	/**
	 * First sort key of compareCustomFieldValue. Example: rows ("Smith", "b") and ("smith", "a")
	 * tie on this key because case is ignored, so the second key puts the "a" row first; a row
	 * whose value here is null sorts before both.
	 */
	private String customFieldValue1;
	private String customFieldValue2;
	/**
	 * assignedObjectCount and count are separate counters; nothing here links either to the other
	 * or to the size of any list.
	 */
	private int assignedObjectCount;
	private int count;
	private String exchangeFlag;
	private String secondaryObjectAssignedValue;
	/**
	 * Held as a single String, not a list; this class does no splitting or parsing of it, and the
	 * same holds for haveToDeleteIds.
	 */
	private String assignmentIdArray;
	private String haveToDeleteIds;
	private String userName;

	public int getCommonAssignmentId() {
		return commonAssignmentId;
	}

	public void setCommonAssignmentId(int commonAssignmentId) {
		this.commonAssignmentId = commonAssignmentId;
	}

	public int getPrimaryFieldId() {
		return primaryFieldId;
	}

	public void setPrimaryFieldId(int primaryFieldId) {
		this.primaryFieldId = primaryFieldId;
	}

	public int getSecondaryFieldId() {
		return secondaryFieldId;
	}

	public void setSecondaryFieldId(int secondaryFieldId) {
		this.secondaryFieldId = secondaryFieldId;
	}

	public int getTertiaryFieldId() {
		return tertiaryFieldId;
	}

	public void setTertiaryFieldId(int tertiaryFieldId) {
		this.tertiaryFieldId = tertiaryFieldId;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public String getIsAssigned() {
		return isAssigned;
	}

	public void setIsAssigned(String isAssigned) {
		this.isAssigned = isAssigned;
	}

	public String getIsSeeded() {
		return isSeeded;
	}

	public void setIsSeeded(String isSeeded) {
		this.isSeeded = isSeeded;
	}

	public String getCustomFieldValue1() {
		return customFieldValue1;
	}

	public void setCustomFieldValue1(String customFieldValue1) {
		this.customFieldValue1 = customFieldValue1;
	}

	public String getCustomFieldValue2() {
		return customFieldValue2;
	}

	public void setCustomFieldValue2(String customFieldValue2) {
		this.customFieldValue2 = customFieldValue2;
	}

	public int getAssignedObjectCount() {
		return assignedObjectCount;
	}

	public void setAssignedObjectCount(int assignedObjectCount) {
		this.assignedObjectCount = assignedObjectCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getExchangeFlag() {
		return exchangeFlag;
	}

	public void setExchangeFlag(String exchangeFlag) {
		this.exchangeFlag = exchangeFlag;
	}

	public String getSecondaryObjectAssignedValue() {
		return secondaryObjectAssignedValue;
	}

	public void setSecondaryObjectAssignedValue(String secondaryObjectAssignedValue) {
		this.secondaryObjectAssignedValue = secondaryObjectAssignedValue;
	}

	public String getAssignmentIdArray() {
		return assignmentIdArray;
	}

	public void setAssignmentIdArray(String assignmentIdArray) {
		this.assignmentIdArray = assignmentIdArray;
	}

	public String getHaveToDeleteIds() {
		return haveToDeleteIds;
	}

	public void setHaveToDeleteIds(String haveToDeleteIds) {
		this.haveToDeleteIds = haveToDeleteIds;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
