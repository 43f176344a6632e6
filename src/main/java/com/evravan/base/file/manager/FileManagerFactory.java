package com.evravan.base.file.manager;

/**
 * @name FileManagerFactory
 * @description Gives the reader for a kind of data file.
 */
public final class FileManagerFactory {

	private FileManagerFactory() {
	}

	/**
	 * @return a new reader for the file type
	 * @throws IllegalArgumentException for a type that has no reader (CSV)
	 */
	public static FileManager getFileManager(FileType fileType) {
		// A null fileType throws NullPointerException at the switch. CSV, and any type without a
		// case, reaches the default and throws.
		switch (fileType) {
		case XLS:
		case XLSX:
			return new SpreadsheetFileManager(fileType);
		default:
			throw new IllegalArgumentException("No file manager for file type " + fileType);
		}
	}
}
