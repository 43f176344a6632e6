/*
 * Holds the details of one Git repository connection as a mutable bean whose accessors pass values
 * straight through. It adds protocol, host, repository path and credentials to what it inherits
 * from AppConnectionVO.
 */
package com.evravan.core.vo;

/**
 * @name GitConnectionVO
 * @description A Git repository connection (COR_GIT_CONNECTIONS).
 */
public class GitConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	/**
	 * protocol, host and repositoryPath are stored separately, and this class never joins them
	 * into one location string.
	 */
	private String protocol;
	private String host;
	private String repositoryPath;
	private String username;
	private String password;
	private String encryptPassword;

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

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
}
