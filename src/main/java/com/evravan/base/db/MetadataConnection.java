package com.evravan.base.db;

import java.sql.Connection;

/**
 * @name MetadataConnection
 * @description A JDBC connection that belongs to a transaction with an id.
 */
public interface MetadataConnection extends Connection {

	/**
	 * Ties the connection to a transaction id, as DatabaseSession ties sessions.
	 */
	String getTransactionId();
}
