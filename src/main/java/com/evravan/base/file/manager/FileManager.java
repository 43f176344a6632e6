package com.evravan.base.file.manager;

import com.evravan.appplatform.exception.AppException;

/**
 * @name FileManager
 * @description Reads a data file row by row. After loadFile, each next() gives one row, from the
 *              header row on, as a LinkedHashMap keyed by the header row's cells in column order.
 */
public interface FileManager {

	/**
	 * Reads the file content; rows are then read from the first one.
	 */
	void loadFile(byte[] content) throws AppException;

	/**
	 * @return true while a row remains to be read
	 */
	boolean hasNext();

	/**
	 * @return the next row, a LinkedHashMap<String, Object> of header cell to the row's cell value
	 */
	Object next();
}
