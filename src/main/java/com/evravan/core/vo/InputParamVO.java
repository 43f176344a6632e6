package com.evravan.core.vo;

import java.util.List;
import java.util.Set;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name InputParamVO
 * @description The saved user input parameters of an executable object (COR_INPUT_PARAMS); the values are kept
 *              both as a set (copied to and from the entity) and as a list.
 */
public class InputParamVO extends AppVO {

	private static final long serialVersionUID = 1L;

	private int inputParamId;
	private String objectType;
	/**
	 * Plain int that reads 0 when never set. objectType carries the kind of object as text.
	 */
	private int objectTypeId;
	/**
	 * Holds InputParamValueVO elements, the same type as the list below.
	 */
	private Set<InputParamValueVO> inputParamValueEOSet;
	/**
	 * The set and the list are separate fields. Setting one leaves the other unchanged, so they
	 * can hold different values.
	 */
	private List<InputParamValueVO> inputParamValueVOList;

	public int getInputParamId() {
		return inputParamId;
	}

	public void setInputParamId(int inputParamId) {
		this.inputParamId = inputParamId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public int getObjectTypeId() {
		return objectTypeId;
	}

	public void setObjectTypeId(int objectTypeId) {
		this.objectTypeId = objectTypeId;
	}

	public Set<InputParamValueVO> getInputParamValueEOSet() {
		return inputParamValueEOSet;
	}

	public void setInputParamValueEOSet(Set<InputParamValueVO> inputParamValueEOSet) {
		this.inputParamValueEOSet = inputParamValueEOSet;
	}

	public List<InputParamValueVO> getInputParamValueVOList() {
		return inputParamValueVOList;
	}

	public void setInputParamValueVOList(List<InputParamValueVO> inputParamValueVOList) {
		this.inputParamValueVOList = inputParamValueVOList;
	}
}
