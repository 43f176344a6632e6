package com.evravan.base.util;

import java.util.UUID;

/**
 * @name StringUtils
 * @description The platform's string helpers: new GUIDs and empty checks.
 */
public class StringUtils {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private StringUtils() {
	}

	/**
	 * A new random GUID (UUID version 4) as 32 hexadecimal digits, used for primary keys and GUID
	 * columns, and in generated names (ManageIndexDAO names an index "I" + GUID), so it holds only
	 * characters an SQL identifier may hold.
	 */
	public static String generateUUID() {
		// Dropping the four hyphens from the 36-character canonical form leaves 32 lowercase
		// hexadecimal digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** True for null and for the empty string. */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** True when the value has at least one character. */
	public static boolean isNotEmpty(String value) {
		return !isNullOrEmpty(value);
	}

	/**
	 * Splits the value at each occurrence of the whole delimiter string (taken literally, not as a
	 * regular expression); empty parts are kept. A null value gives an empty array.
	 */
	public static String[] splitString(String value, String delimiter) {
		if (value == null) {
			return new String[0];
		}
		// "a,,b" split on "," gives "a", "", "b". An empty value gives an empty array. A null or
		// empty delimiter splits on whitespace instead.
		return org.apache.commons.lang3.StringUtils.splitByWholeSeparatorPreserveAllTokens(value, delimiter);
	}
}
