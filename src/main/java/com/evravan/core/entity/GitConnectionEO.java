package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name GitConnectionEO
 * @description Joined subclass of AppConnectionEO for a Git repository. Its row in
 *              COR_GIT_CONNECTIONS shares the parent's key through APP_CONNECTION_ID. The
 *              repository URL is protocol + "://" + username + "@" + host + repositoryPath.
 */
@Entity
@Table(name = "COR_GIT_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class GitConnectionEO extends AppConnectionEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds only the scheme, without "://", because the separator is added when the URL is built.
	 */
	@Column(name = "PROTOCOL")
	private String protocol;

	@Column(name = "HOST")
	private String host;

	@Column(name = "USERNAME")
	private String username;

	/**
	 * Holds the encrypted password, as GitConnection.save stores it.
	 */
	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "REPOSITORY_PATH")
	private String repositoryPath;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the encrypted text, not the login password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}
}
