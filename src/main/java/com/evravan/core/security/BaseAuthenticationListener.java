package com.evravan.core.security;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.fileutil.FileUtilities;
import com.evravan.base.logs.BaseLogger;
import com.evravan.core.business.User;

import java.io.IOException;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationListener;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * Includes base methods that are triggered after successful and failure
 * authentication, and logout
 * 
 *
 */
public class BaseAuthenticationListener implements AuthenticationListener {

	private static final BaseLogger log = BaseLogger
			.getLogger(BaseAuthenticationListener.class);

	/**
	 * Deletes the user's temporary files and resets the login count when the
	 * user is successfully authenticated
	 */
	public void onSuccess(AuthenticationToken token, AuthenticationInfo info) {
		log.info("I'm on success");

		try {
			// The primary principal is cast to String, so a principal of another type fails with
			// ClassCastException, which this catch does not handle.
			deleteTempFiles((String) info.getPrincipals().getPrimaryPrincipal());

			User userToUnlock = new User();
			// Runs after temp-file deletion, and an AppException from either step is logged, not
			// rethrown, so login still succeeds.
			userToUnlock.resetLoginCount(
					(String) info.getPrincipals().getPrimaryPrincipal(), 1);
		} catch (AppException e) {
			e.printStackTrace();
			log.error(e);
		}
	}

	/**
	 * Updates the failed login count of the user when the credentials are
	 * incorrect
	 */
	public void onFailure(AuthenticationToken token, AuthenticationException ae) {
		log.info("I'm on failure");
		try {
			// Only wrong-password failures count toward the lockout, and unknown or locked
			// accounts do not raise the count.
			if (ae instanceof IncorrectCredentialsException) {
				log.info(token.getPrincipal().toString());
				new User().updateFailureLoginCount((String) token.getPrincipal());
			}
		} catch (AppException e) {
			e.printStackTrace();
			log.error(e);

		}
	}

	/**
	 * Deletes the temporary files created by the user on logout
	 */
	public void onLogout(PrincipalCollection principals) {
		log.info("I'm on logout");
		log.info(principals.getPrimaryPrincipal().toString());
		deleteTempFiles((String) principals.getPrimaryPrincipal());
	}

	/**
	 * Deletes the user's folder of temporary documents under the node install
	 * path.
	 * 
	 * @param principal
	 */
	private void deleteTempFiles(String principal) {
		// The principal becomes part of the path, so each user has a folder named after their
		// username under tempdocs.
		String tempDocLocation = BaseConstants.NODE_INSTALL_PATH + "/tempdocs/" + principal;
		FileUtilities fileUtil = new FileUtilities();
		// A failed delete is logged only, so login and logout go ahead even when files stay
		// behind.
		try {
			fileUtil.delete(tempDocLocation);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e);
		}
	}
}
