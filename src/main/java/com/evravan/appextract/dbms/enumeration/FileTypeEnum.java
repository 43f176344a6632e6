package com.evravan.appextract.dbms.enumeration;

/**
 * @name FileTypeEnum
 * @description File types an extract can be written as. The lower-cased name is the file
 *              extension.
 */
public enum FileTypeEnum {
	/**
	 * The lower-cased constant name is the file extension, so renaming a constant changes the
	 * extension of files written.
	 */
	XLS, CSV
}
