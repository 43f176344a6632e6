package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name UserInputContract
 * @description Returns the input parameter structure of an executable as JSON.
 */
public interface UserInputContract {

	/**
	 * userId and orgId are passed besides userProfileVO, and implementerClassPath is a String.
	 */
	String getInputParamStructure(int userId, int executableId, int callerExecutionId, String callerObjectType, int orgId, String implementerClassPath, UserProfileVO userProfileVO) throws AppException;
}
