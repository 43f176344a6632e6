package com.evravan.core.security;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.SimpleCredentialsMatcher;

/**
 * @name BaseCredentialsMatcher
 * @description Matches a login against the password stored in COR_USERS.PASSWORD, which holds
 *              the salted hash of the upper-cased user name followed by the password
 *              (BaseSecurityUtils.getCredentials, as User.save and UserProfileDAO store it). The
 *              submitted password is hashed the same way and compared with the stored value in
 *              constant time.
 */
public final class BaseCredentialsMatcher extends SimpleCredentialsMatcher {

	@Override
	public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) {
		UsernamePasswordToken usernamePasswordToken = null;
		Object storedCredentials = null;
		String submittedCredentials = null;

		// Only a username/password token has what the hash needs. Any other token type fails the
		// match.
		if (!(token instanceof UsernamePasswordToken)) {
			return false;
		}
		usernamePasswordToken = (UsernamePasswordToken) token;
		storedCredentials = getCredentials(info);
		// A missing name, password or stored hash fails the login instead of throwing.
		if (usernamePasswordToken.getUsername() == null || usernamePasswordToken.getPassword() == null
				|| storedCredentials == null) {
			return false;
		}
		// The hash covers the user name too, so the same password under another user name does not
		// match.
		submittedCredentials = new BaseSecurityUtils().getCredentials(usernamePasswordToken.getUsername(),
				new String(usernamePasswordToken.getPassword()));
		return equals(submittedCredentials, storedCredentials);
	}
}
