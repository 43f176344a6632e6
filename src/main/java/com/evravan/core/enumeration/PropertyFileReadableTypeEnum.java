package com.evravan.core.enumeration;

/**
 * PropertyFileReadableTypeEnum is an enum type which contains the kinds of
 * property files that can be read.
 * 
 */
public enum PropertyFileReadableTypeEnum {

	ALL, MESSAGES, RESOURCES, ERRORS, OPTIONS;

	// Names of the property files covered by each type.
	public String toString() {
		// ALL lists every file name, and ERRORS covers both the "Errors" and "Error" file names.
		switch (this) {
			case ALL:
				return "Resources, Messages, Errors, Error, Options";
			case MESSAGES:
				return "Messages";
			case RESOURCES:
				return "Resources";
			case ERRORS:
				return "Errors, Error";
			case OPTIONS:
				return "Options";
		}
		// Unreachable for the current constants, but a new constant without a case here would
		// print as null.
		return null;
	}
}
