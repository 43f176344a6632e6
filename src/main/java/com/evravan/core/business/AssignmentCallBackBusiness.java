/*
 * Dispatches an assignment callback by reflection. The variable arguments are sorted by exact
 * runtime class into a user profile, a CommonAssignmentVO and an input map. The class named by the
 * map's "CALLBACK_CLASS" is then instantiated, and its "CALLBACK_METHOD" method is called with the
 * three values packed into one Object[] argument. Its String result is returned.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.contract.AssignmentCallBackContract;
import com.evravan.core.vo.CommonAssignmentVO;
import com.evravan.core.vo.UserProfileVO;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.reflect.MethodUtils;

public class AssignmentCallBackBusiness implements AssignmentCallBackContract {

	@Override
	public String execute(Object... assignmentInputObject) throws AppException, BusinessException {
		String callBackResponse = "";
		Class callBackClass = null;
		Object callBackInstance = null;
		UserProfileVO profileVO = new UserProfileVO();
		Map<String, Object> assignmentInputMap = new HashMap<>();
		CommonAssignmentVO commonAssignmentVO = null;
		try {
			commonAssignmentVO = new CommonAssignmentVO();
			// Matching compares exact class names, so subclasses or other Map types such as
			// LinkedHashMap are skipped. A later argument of the same type overwrites an earlier
			// one, and a missing type keeps its default: a new UserProfileVO, a new
			// CommonAssignmentVO or an empty map.
			for (Object object : assignmentInputObject) {
				if (object.getClass().toString().equals("class com.evravan.core.vo.UserProfileVO")) {
					profileVO = (UserProfileVO) object;
				} else if (object.getClass().toString().equals("class com.evravan.core.vo.CommonAssignmentVO")) {
					commonAssignmentVO = (CommonAssignmentVO) object;
				} else if (object.getClass().toString().equals("class java.util.HashMap")) {
					assignmentInputMap = (Map<String, Object>) object;
				}
			}
			// Without a "CALLBACK_CLASS" entry, toString on null throws, and the generic catch
			// wraps that as an AppException; newInstance needs an accessible no-argument
			// constructor.
			callBackClass = Class.forName(assignmentInputMap.get("CALLBACK_CLASS").toString());
			callBackInstance = callBackClass.newInstance();
			// the callback method takes varargs, so the inputs are passed as a single array argument
			callBackResponse = (String) MethodUtils.invokeMethod(callBackInstance,
					assignmentInputMap.get("CALLBACK_METHOD").toString(),
					new Object[] { new Object[] { profileVO, commonAssignmentVO, assignmentInputMap } });
		} catch (InvocationTargetException invocationTargetException) {
			// BusinessException and AppException raised inside the callback are rethrown
			// unwrapped; any other cause is wrapped as an AppException.
			if (invocationTargetException.getTargetException() instanceof BusinessException) {
				BusinessException businessException = (BusinessException) invocationTargetException.getTargetException();
				throw businessException;
			} else if (invocationTargetException.getTargetException() instanceof AppException) {
				AppException appException = (AppException) invocationTargetException.getTargetException();
				throw appException;
			} else {
				Throwable targetException = invocationTargetException.getTargetException();
				throw new AppException(this.getClass().getName(), "execute", targetException.getMessage(),
						targetException);
			}
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "execute", exception.getMessage(), exception);
		}
		// The callback's result is cast to String, so any other return type fails the cast, and
		// that failure is wrapped as an AppException.
		return callBackResponse;
	}
}
