package com.evravan.base.file.manager;

/**
 * @name FileType
 * @description Kinds of data file the platform reads and writes: Excel 97-2003 (xls), Excel 2007+
 *              (xlsx) and comma-separated text (csv).
 */
public enum FileType {
	/**
	 * CSV has no reader in FileManagerFactory, so asking for one throws.
	 */
	XLS, XLSX, CSV
}
