package com.evravan.appplatform.exception;

import com.evravan.base.exception.BaseException;

/**
 * @name AppException
 * @description Wraps a technical failure with the class and method where it happened.
 */
public class AppException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * previous may be null, as for an unregistered node in PfmNodeInfoHandler.
	 */
	public AppException(String className, String methodName, String message, Throwable previous) {
		super(className, methodName, message, previous);
	}

	/**
	 * Keeps only the cause, with no class or method name.
	 */
	public AppException(Throwable previous) {
		super(previous);
	}
}
