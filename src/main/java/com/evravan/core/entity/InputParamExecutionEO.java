/*
 * Links an input parameter id to an execution id as one row of COR_INPUT_PARAM_EXECUTIONS, under
 * its own key drawn from USER_INPUT_EXECUTION_ID_SEQ on persist.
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

@Entity
@Table(name = "COR_INPUT_PARAM_EXECUTIONS")
public class InputParamExecutionEO extends AppEO {
	
	@SequenceGenerator(name = "generator", sequenceName = "USER_INPUT_EXECUTION_ID_SEQ")
	@Id
	@Column(name = "USER_INPUT_EXECUTION_ID")
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "generator")
	private int userInputExecutionId;
	public int getUserInputExecutionId() {
		return userInputExecutionId;
	}

	public void setUserInputExecutionId(int userInputExecutionId) {
		this.userInputExecutionId = userInputExecutionId;
	}

	/**
	 * Neither id is a mapped relation, so Hibernate loads no parameter or execution and enforces
	 * no link between them; both ids are saved as 0 if never set.
	 */
	@Column(name= "INPUT_PARAM_ID")
	private int inputParamId;
	
	@Column(name= "EXECUTION_ID")
	private int executionId;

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
