/*
 * Wraps an Executable whose concrete class is named only at run time by implementerClassPath. The
 * six-argument initialize without a Session loads that class by name, keeps the new instance in
 * the executable field and calls its initialize through reflection. executeAsAsync and
 * getInputParamStructure then forward to that stored instance, so the class path must be set and
 * that initialize called (or setExecutable used) before them. Every reflective failure is rethrown
 * as an AppException tagged "InputParam" plus the method name. The other overrides return false or
 * null without delegating.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.contract.Executable;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;

import java.util.LinkedHashMap;

import org.apache.commons.beanutils.MethodUtils;
import org.hibernate.Session;

public class ExecutableImplementer implements Executable {

	/**
	 * Delegate built by initialize or injected by setExecutable; all forwarding methods call into
	 * this instance.
	 */
	private Executable executable;
	/**
	 * Fully qualified class name loaded by initialize; the class needs a public no-argument
	 * constructor and must implement Executable, or the cast fails.
	 */
	private String implementerClassPath;

	@Override
	public boolean initialize(Session session, int userId, int executableId, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {
		return false;
	}

	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId,
			String sprintName) throws AppException {
		boolean status = false;
		try {
			// Instantiate the configured implementer and delegate initialization to it reflectively
			executable = (Executable) Class.forName(implementerClassPath).newInstance();
			// All six arguments are forwarded to the target's initialize of the same form.
			status = (Boolean) MethodUtils.invokeMethod(executable, "initialize", new Object[] { userId, executableId, callerExecutionId,
					callerObjectType, orgId, sprintName });
		} catch (Exception e) {
			// Covers a missing class, failed construction, a failed cast or an error inside the
			// delegate; if construction succeeded first, the executable field still holds the new
			// instance.
			throw new AppException("InputParam", "initialize", e.getMessage(), e);
		}
		// Returns the delegate's result; failure to delegate is reported by the exception.
		return status;
	}

	@Override
	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) throws AppException {
		return false;
	}

	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) throws AppException {
		return false;
	}

	@Override
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) throws AppException {
		int jobExecutionId = 0;
		try {
			// The Integer result is unboxed, so a null return from the delegate fails inside the
			// try and is rethrown as an AppException.
			jobExecutionId = (Integer) MethodUtils.invokeMethod(executable, "executeAsAsync", inputParameterMap);
		} catch (Exception e) {
			throw new AppException("InputParam", "executeAsAsync", e.getMessage(), e);
		}
		return jobExecutionId;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParamMap,
			int orgId) throws AppException {

		return null;
	}

	@Override
	public JobExecutionStatusVO getStatus(int executionId) throws AppException {
		return null;
	}

	@Override
	public JobExecutionStatusVO getStatus(String executableName) throws AppException {
		return null;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) throws AppException {
		LinkedHashMap<String, ParameterVO> inputParamMap = null;
		try {
			inputParamMap = new LinkedHashMap<>();
			// orgId is boxed for the reflective call, and the delegate's map is returned as it
			// comes, replacing the empty map made just above.
			inputParamMap = (LinkedHashMap<String, ParameterVO>) MethodUtils.invokeMethod(executable,"getInputParamStructure", orgId);
		} catch (Exception e) {
			throw new AppException("InputParam", "getInputParamStructure", e.getMessage(), e);
		}
		return inputParamMap;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() throws AppException {
		return null;
	}

	public Executable getExecutable() {
		return executable;
	}

	public void setExecutable(Executable executable) {
		this.executable = executable;
	}

	public String getImplementerClassPath() {
		return implementerClassPath;
	}

	/**
	 * Must be called before initialize, which reads this value to pick the class to load.
	 */
	public void setImplementerClassPath(String implementerClassPath) {
		this.implementerClassPath = implementerClassPath;
	}
}
