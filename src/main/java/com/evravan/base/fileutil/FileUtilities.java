package com.evravan.base.fileutil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * @name FileUtilities
 * @description File operations on this node's disk.
 */
public class FileUtilities {

	/**
	 * Deletes the file, or the folder with everything in it. A path that does not exist is left
	 * alone.
	 */
	public void delete(String path) throws IOException {
		File file = new File(path);
		// Checked first because forceDelete throws when the path does not exist.
		if (file.exists()) {
			FileUtils.forceDelete(file);
		}
	}
}
