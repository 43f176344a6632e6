package com.evravan.base.fileserver.service;

import java.io.IOException;

/**
 * @name IConfigurationService
 * @description The file service of the file-server node. Folders and paths name places in the file
 *              server's folder; a file written under folder F with name N is read back at "F/N".
 */
public interface IConfigurationService {

	/**
	 * Writes the bytes as the file, replacing any content it had; missing folders are created.
	 */
	void writeFile(String fileName, String folder, byte[] data) throws IOException;

	/**
	 * Writes the text (UTF-8) as the file, replacing any content it had; missing folders are
	 * created.
	 */
	void writeFile(String fileName, String folder, String content) throws IOException;

	/**
	 * @return the file's bytes
	 */
	byte[] readFile(String path) throws IOException;

	/**
	 * @return the file's text (UTF-8)
	 */
	String readFileData(String path) throws IOException;

	/**
	 * Makes sure the file exists, creating missing folders and an empty file; with refresh an
	 * existing file is emptied.
	 */
	void createFile(boolean refresh, String fileName, String folder) throws IOException;
}
