package com.evravan.core.security;

import com.evravan.base.security.SaltUtils;

/**
 * Security utils that encrypts the credentials
 * 
 * 
 */
public final class BaseSecurityUtils {

	/**
	 * This method encrypts the password. The password is the combined string of
	 * the upper-cased username and the password.
	 * 
	 * @param userName
	 * @param password
	 * @return encryptedPassword
	 */
	public String getCredentials(final String userName, final String password) {
		// The username is upper-cased before salting, so stored credentials match whatever the
		// case of the username typed, but not a password typed in another case. A null userName
		// throws NullPointerException.
		return SaltUtils
				.encrypt(userName.toUpperCase() + password);
	}

}
