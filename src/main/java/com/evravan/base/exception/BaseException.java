package com.evravan.base.exception;

/**
 * @name BaseException
 * @description Root of the platform's checked exceptions: it carries the method where the failure
 *              happened and the exception it wraps.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String methodName;

	public BaseException() {
		// Everything null: no message, cause or method.
		this(null, null, null, null);
	}

	public BaseException(String className, String methodName, String message, Throwable previous) {
		// A null message takes the cause's message: new BaseException(cause) reads as the cause
		// does.
		super(message == null && previous != null ? previous.getMessage() : message, previous);
		this.methodName = methodName;
	}

	public BaseException(Throwable previous) {
		this(null, null, null, previous);
	}

	public String getMethodName() {
		return methodName;
	}

	public Throwable getPrevious() {
		return getCause();
	}
}
