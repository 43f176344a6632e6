package com.evravan.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

/**
 * @name ElasticConnectionEO
 * @description Joined subclass of AppConnectionEO for an Elasticsearch connection. Its row in
 *              COR_ELASTIC_CONNECTIONS shares the parent's key through APP_CONNECTION_ID.
 */
@Entity
@Table(name = "COR_ELASTIC_CONNECTIONS")
@PrimaryKeyJoinColumn(name = "APP_CONNECTION_ID")
public class ElasticConnectionEO extends AppConnectionEO {

	private static final long serialVersionUID = 1L;

	@Column(name = "HOST")
	private String host;

	/**
	 * The field is a primitive int, so an instance whose port was never set carries 0.
	 */
	@Column(name = "PORT")
	private int port;

	@Column(name = "CLUSTER_NAME")
	private String clusterName;

	/**
	 * Holds the encrypted password, as ElasticConnection.save stores it.
	 */
	@Column(name = "PASSWORD")
	private String password;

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

	/**
	 * Returns the encrypted text, not a usable password.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
