package com.evravan.base.logs;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * @name BaseLogger
 * @description The platform's logger for a class, writing through log4j 1.2. It may sit in a
 *              serializable object: only the logger name is kept when serialized.
 */
public final class BaseLogger implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * The log4j Logger is not serializable. After deserialization this is null and is looked up
	 * again from name on first use.
	 */
	private transient Logger logger;

	private BaseLogger(String name) {
		this.name = name;
	}

	public static BaseLogger getLogger(Class<?> type) {
		return new BaseLogger(type.getName());
	}

	public void info(Object message) {
		log().info(message);
	}

	/**
	 * Logs an error; a Throwable is logged with its stack trace.
	 */
	public void error(Object message) {
		if (message instanceof Throwable) {
			// The message is the throwable's toString; the stack trace goes with it.
			log().error(String.valueOf(message), (Throwable) message);
		} else {
			log().error(message);
		}
	}

	/**
	 * There is no locking. Two first calls may both look up the logger, and log4j gives the same
	 * instance for the same name.
	 */
	private Logger log() {
		if (logger == null) {
			logger = Logger.getLogger(name);
		}
		return logger;
	}
}
