package com.evravan.base.ftp;

/**
 * @name FileProtocol
 * @description Protocols of a file-transfer connection, as stored on the connection (compared
 *              through toString()).
 */
public enum FileProtocol {
	/**
	 * Matched against the stored text by name, so renaming a constant stops existing connections
	 * from matching.
	 */
	FTP, SFTP
}
