package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name SVNConnectionEO
 * @description Joined subclass of AppConnectionEO for a Subversion repository. Its row in
 *              COR_SVN_CONNECTIONS shares the parent's key through APP_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_SVN_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class SVNConnectionEO extends AppConnectionEO {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored in plain text, unlike the password.
	 */
	@Column(name = "USERNAME")
	private String username;

	/**
	 * Holds the encrypted password, as SVNConnection.save stores it.
	 */
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * The repository URL, e.g. svn://host/repo or file:///path.
	 */
	@Column(name = "REPOSITORY_PATH")
	private String repositoryPath;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the encrypted text as SVNConnection.save wrote it, not the usable password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The stored text is used as it is. This setter does not check that it is a URL.
	 */
	public String getRepositoryPath() {
		return repositoryPath;
	}

	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}
}
