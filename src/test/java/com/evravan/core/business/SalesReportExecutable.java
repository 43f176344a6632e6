/*
 * Implements Executable for tests. Only the int-id initialize, getInputParamStructure and
 * executeAsAsync do work; the other overloads return false or null. initialize has to run before
 * executeAsAsync, because the execution id is computed from the executable id it stores. What the
 * job was initialized and run with is kept in two static volatile fields, so a test can read them
 * after a run, even from another thread.
 */
package com.evravan.core.business;

import java.util.LinkedHashMap;

import org.hibernate.Session;

import com.evravan.core.contract.Executable;
import com.evravan.core.enumeration.DataTypeEnum;
import com.evravan.core.vo.JobExecutionStatusVO;
import com.evravan.core.vo.ParameterVO;

/**
 * An executable job as an application offers one: three parameters (a region picked from a value
 * set pop-up, a format from a select box, a row count), and a run that hands back an execution id.
 */
public class SalesReportExecutable implements Executable {

	/**
	 * The initialize arguments joined by slashes. For example, user 3, executable 5, caller 0,
	 * type JOB, organization 1 and sprint S give 3/5/0/JOB/1/S.
	 */
	static volatile String initializedWith;
	/**
	 * The very map passed to executeAsAsync, kept without copying.
	 */
	static volatile LinkedHashMap<String, ParameterVO> ranWith;

	private int executableId;

	@Override
	public boolean initialize(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId,
			String sprintName) {
		this.executableId = executableId;
		initializedWith = userId + "/" + executableId + "/" + callerExecutionId + "/" + callerObjectType + "/" + orgId
				+ "/" + sprintName;
		return true;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getInputParamStructure(int orgId) {
		// The LinkedHashMap keeps the three parameters in insertion order. The keys carry the
		// Report# prefix and the parameter names do not.
		LinkedHashMap<String, ParameterVO> structure = new LinkedHashMap<>();
		structure.put("Report#Region", parameter("Region", DataTypeEnum.String, "ASG_REGIONS"));
		structure.put("Report#Format", parameter("Format", DataTypeEnum.String, "ASG_FORMATS"));
		structure.put("Report#Rows", parameter("Rows", DataTypeEnum.Integer, null));
		return structure;
	}

	/**
	 * Every parameter is mandatory and uses its name as display name; a null value set name leaves
	 * it without a value set.
	 */
	private static ParameterVO parameter(String name, DataTypeEnum dataType, String valueSetName) {
		ParameterVO parameterVO = new ParameterVO();
		parameterVO.setParameterName(name);
		parameterVO.setParameterDisplayName(name);
		parameterVO.setDataType(dataType);
		parameterVO.setValueSetName(valueSetName);
		parameterVO.setIsMandatory("Y");
		return parameterVO;
	}

	@Override
	public int executeAsAsync(LinkedHashMap<String, ParameterVO> inputParameterMap) {
		ranWith = inputParameterMap;
		// The id packs the executable id and the parameter count: executable 5 run with 3
		// parameters gives 53.
		return executableId * 10 + inputParameterMap.size();
	}

	@Override
	public boolean initialize(Session session, int userId, int executableId, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) {
		return false;
	}

	@Override
	public boolean initialize(Session session, int userId, String executableName, int callerExecutionId,
			String callerObjectType, int orgId, String sprintName) {
		return false;
	}

	@Override
	public boolean initialize(int userId, String executableName, int callerExecutionId, String callerObjectType,
			int orgId, String sprintName) {
		return false;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> executeAsSync(LinkedHashMap<String, ParameterVO> inputParamMap,
			int orgId) {
		return null;
	}

	@Override
	public JobExecutionStatusVO getStatus(int executionId) {
		return null;
	}

	@Override
	public JobExecutionStatusVO getStatus(String executableName) {
		return null;
	}

	@Override
	public LinkedHashMap<String, ParameterVO> getOutputParamStructure() {
		return null;
	}
}
