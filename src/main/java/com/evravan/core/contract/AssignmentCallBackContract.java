package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;

/**
 * @name AssignmentCallBackContract
 * @description Runs the callback configured for an assignment object.
 */
public interface AssignmentCallBackContract {

	/**
	 * The arguments are Object varargs, so their count, order and types are checked only at run
	 * time.
	 */
	String execute(Object... assignmentInputObject) throws AppException, BusinessException;
}
