package com.evravan.core.enumeration;

/**
 * This enumeration contains constants used to mark the status of the run i.e.,
 * certain message that can be sent to the user as a result of running a
 * service, by setting the message type and the constants of the enumeration.
 * 
 *
 */
public enum Status {
	/**
	 * Error here is this enum's constant, not java.lang.Error, within this package.
	 */
	Success, Warning, Error;
}
