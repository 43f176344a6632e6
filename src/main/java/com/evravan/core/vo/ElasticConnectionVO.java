/*
 * Adds a host, a port, a cluster name and two password fields to the inherited connection data,
 * each stored and returned unchanged by its accessor.
 */
package com.evravan.core.vo;

/**
 * @name ElasticConnectionVO
 * @description An Elasticsearch connection (COR_ELASTIC_CONNECTIONS).
 */
public class ElasticConnectionVO extends AppConnectionVO {

	private static final long serialVersionUID = 1L;

	private String host;
	/**
	 * An int, so it reads 0 until set, and no range check limits it.
	 */
	private int port;
	private String clusterName;
	/**
	 * password and encryptPassword are independent fields: setting one neither fills nor changes
	 * the other.
	 */
	private String password;
	private String encryptPassword;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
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
