/*
 * Builds a JSON description of the input parameters an executable expects: the implementing class
 * is loaded by path, initialized for the caller, asked for its parameter map for the organization,
 * and that map is returned as a JSON string, or "{}" when the map is null.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.core.contract.Executable;
import com.evravan.core.contract.UserInputContract;
import com.evravan.core.vo.ParameterVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.json.JSONObject;

public class UserInputAgent implements UserInputContract {

	@Override
	public String getInputParamStructure(int userId, int executableId, int callerExecutionId, String callerObjectType,
			int orgId, String implementerClassPath, UserProfileVO userProfileVO) throws AppException {
		Executable executable = null;
		Map<String, ParameterVO> userInputparamMap = null;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// The named class needs an accessible no-argument constructor.
			executable = (Executable) Class.forName(implementerClassPath).newInstance();
			// Initialization must run before the parameter structure is requested.
			MethodUtils.invokeMethod(executable, "initialize", new Object [] {userId, executableId, callerExecutionId, callerObjectType, orgId, ""});
			userInputparamMap = new LinkedHashMap<>();
			// A returned value that is not a LinkedHashMap fails this cast and surfaces as an
			// AppException.
			userInputparamMap = (LinkedHashMap<String, ParameterVO>) MethodUtils.invokeMethod(executable, "getInputParamStructure", orgId);
			if(userInputparamMap != null){
				jsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(userInputparamMap));
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getInputParamStructure", exception.getMessage(),
					exception);
		}
		return jsonObject.toString();
	}

}
