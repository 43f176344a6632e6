/*
 * Records one link between a saved input parameter set and an execution as three int ids. Each id
 * reads 0 until its setter runs, so a 0 read back cannot be told from an id never set.
 */
package com.evravan.core.vo;

import com.evravan.appplatform.vo.AppVO;

/**
 * @name InputParamExecutionVO
 * @description Links a saved input parameter set to an execution (COR_INPUT_PARAM_EXECUTIONS).
 */
public class InputParamExecutionVO extends AppVO {

	/**
	 * Fixed at 1L; keep it when fields change, or instances serialized earlier stop loading.
	 */
	private static final long serialVersionUID = 1L;

	private int userInputExecutionId;
	private int inputParamId;
	private int executionId;

	public int getUserInputExecutionId() {
		return userInputExecutionId;
	}

	public void setUserInputExecutionId(int userInputExecutionId) {
		this.userInputExecutionId = userInputExecutionId;
	}

	public int getInputParamId() {
		return inputParamId;
	}

	public void setInputParamId(int inputParamId) {
		this.inputParamId = inputParamId;
	}

	public int getExecutionId() {
		return executionId;
	}

	public void setExecutionId(int executionId) {
		this.executionId = executionId;
	}
}
