package com.evravan.base.security;

import org.apache.shiro.crypto.hash.Sha256Hash;

/**
 * @name SaltUtils
 * @description One-way hashing of credentials. Callers pass the upper-cased user name followed by
 *              the password, so the user name salts the password: the same password gives
 *              different hashes for different users, and the same input always the same hash.
 */
public class SaltUtils {

	private SaltUtils() {
	}

	/** The SHA-256 digest of the text's UTF-8 bytes, as 64 lower-case hex digits. */
	public static String encrypt(String saltedText) {
		// One SHA-256 pass over the text, with no separate salt and no iterations. Stored hashes
		// are compared against this output, so it must not change.
		return new Sha256Hash(saltedText).toHex();
	}
}
