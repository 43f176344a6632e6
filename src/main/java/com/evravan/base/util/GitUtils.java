package com.evravan.base.util;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;

/**
 * @name GitUtils
 * @description Git helpers on JGit.
 */
public class GitUtils {

	/**
	 * Checks that the remote repository answers with the given credentials by listing its
	 * references (git ls-remote); nothing is cloned. Returns true when the listing succeeds; a
	 * repository that cannot be reached, or refuses the credentials, throws the JGit exception.
	 */
	public boolean validateGit(String repositoryUrl, String userName, String password) throws GitAPIException {
		// With both setHeads(false) and setTags(false) JGit applies no filter and lists every
		// reference. Null credentials are sent as empty strings.
		Git.lsRemoteRepository().setRemote(repositoryUrl)
				.setCredentialsProvider(new UsernamePasswordCredentialsProvider(userName == null ? "" : userName,
						password == null ? "" : password))
				.setHeads(false).setTags(false).call();
		// This never returns false; every failure is thrown.
		return true;
	}
}
