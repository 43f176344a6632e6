package com.evravan.base.exception;

/**
 * @name BaseException
 * @description Root of the platform's checked exceptions: it carries the class and method where the
 *              failure happened and the exception it wraps.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String className;
	private final String methodName;
	private final Throwable previous;

	public BaseException() {
		this(null, null, null, null);
	}

	public BaseException(String className, String methodName, String message, Throwable previous) {
		super(message == null && previous != null ? previous.getMessage() : message, previous);
		this.className = className;
		this.methodName = methodName;
		this.previous = previous;
	}

	public BaseException(Throwable previous) {
		this(null, null, null, previous);
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public Throwable getPrevious() {
		return previous;
	}
}
