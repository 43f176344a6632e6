package com.evravan.appplatform.enumeration;

/**
 * @name MessageType
 * @description Severity of a message shown to the user.
 */
public enum MessageType {
	/**
	 * The order of the constants is their ordinal(). Moving one changes ordinal() and compareTo.
	 */
	ERROR, WARNING, INFO
}
