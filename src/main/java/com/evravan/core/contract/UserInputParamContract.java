/*
 * Declares the operations of a user input-parameter service: build the input-parameter JSON of a
 * job, save parameters and their execution links, turn a map of ParameterVO into value sets or
 * select-box maps, and read all parameter values of an object. It also declares the save, validate
 * and fetch calls shared with the other contracts in this package.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.InputParamVO;
import com.evravan.core.vo.InputParamValueVO;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @name UserInputParamContract
 * @description Calls on user input parameters: save, fetch, value sets and the parameter maps of an
 *              execution.
 */
public interface UserInputParamContract {

	String getInputParamJSON(String jobDisplayName, int loggedUserId, int jobNameId, int callerExecutionId, String jobName, String callerObjectType, UserProfileVO userProfileVO) throws AppException;

	int inputParamsSave(InputParamVO inputParamVO, UserProfileVO userProfileVO) throws AppException;

	String getValueSetMap(Map<String, ParameterVO> inputParamMap, UserProfileVO userProfileVO) throws AppException;

	/**
	 * The result is keyed twice: each outer string key maps to its own string-to-string map, built
	 * from the same ParameterVO map that getValueSetMap takes.
	 */
	Map<String, Map<String, String>> getSelectBoxMap(Map<String, ParameterVO> inputParamMap, int orgId) throws AppException;

	/**
	 * The declared LinkedHashMap return type lets callers rely on the entries coming back in the
	 * order they were inserted.
	 */
	LinkedHashMap<String, InputParamValueVO> fetchAllParams(int objectTypeId, String objectType, int loggedUserId, int orgId) throws AppException;

	int inputParamExecutionSave(int inputParamId, int orgId) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	/**
	 * Groups ParameterVO entries into lists under string keys; the id parameters are plain ints.
	 */
	Map<String, List<ParameterVO>> getInputParamMap(Map<String, ParameterVO> paramMap, int userLoggeId, int objectIds) throws AppException;
}
