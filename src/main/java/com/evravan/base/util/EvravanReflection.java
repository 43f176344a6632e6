package com.evravan.base.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @name EvravanReflection
 * @description Reflection helpers.
 */
public class EvravanReflection {

	private EvravanReflection() {
	}

	/**
	 * Invokes the method on the target (null for a static method) with the arguments (null for
	 * none) and returns its result.
	 */
	public static Object executeMethod(Object target, Method method, Object[] arguments)
			throws IllegalAccessException, InvocationTargetException {
		// An exception thrown by the method itself arrives wrapped in InvocationTargetException,
		// with the original as its cause.
		return method.invoke(target, arguments);
	}
}
