/*
 * Adds a username, two password fields and a repository path to the fields it inherits, each with
 * a getter and setter that only read or write it.
 */
package com.evravan.core.vo;

/**
 * @name SVNConnectionVO
 * @description A Subversion repository connection on top of the common connection fields.
 */
public class SVNConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	/**
	 * Separate from password; nothing in this class derives one from the other, so callers must
	 * set each one they need.
	 */
	private String encryptPassword;
	private String repositoryPath;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}
}
