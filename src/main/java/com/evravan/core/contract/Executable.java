/*
 * Declares an executable unit with initialization, execution and status calls. The four initialize
 * overloads cover each mix of an optional Hibernate Session and either an int id or a String name
 * for the executable. Each overload also takes the user, the caller execution id, the caller
 * object type, the organization and a sprint name. Parameters travel in LinkedHashMap instances
 * keyed by String, which keep insertion order.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;

import java.util.LinkedHashMap;

import org.hibernate.Session;

/**
 * @name Executable
 * @description An executable object loaded by class name: initialize it, run it synchronously or
 *              asynchronously, read its status and its parameter structures.
 */
public interface Executable {

	boolean initialize(Session session, int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException;

	boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException;

	boolean initialize(Session session, int userId, String executableName, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException;

	boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType, int orgId, String sprintName) throws AppException;

	/**
	 * Returns an int instead of outputs, unlike executeAsSync, which returns a LinkedHashMap of
	 * ParameterVO.
	 */
	int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException;

	LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParamMap, int orgId) throws AppException;

	JobExecutionStatusVO getStatus(int executionId) throws AppException;

	JobExecutionStatusVO getStatus(String executableName) throws AppException;

	/**
	 * Takes an organization id, while the output structure call takes none.
	 */
	LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException;

	LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException;
}
