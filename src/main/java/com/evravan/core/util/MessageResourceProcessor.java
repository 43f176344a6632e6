/*
 * Loads message properties from a folder into the inherited Struts messages map when the object is
 * constructed. The constructor scans the folder and its direct subfolders. It reads each file
 * whose base name ends with one of the comma-separated suffixes and stores every entry under the
 * Locale("default") prefix that MessageResourceProcessorUtil looks up.
 */
package com.evravan.core.util;

import com.evravan.base.logs.BaseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.struts.util.PropertyMessageResources;

public final class MessageResourceProcessor extends PropertyMessageResources {

	private static final long serialVersionUID = 1L;
	private final BaseLogger logger = BaseLogger.getLogger(this.getClass());

	public MessageResourceProcessor(final MessageResourceProcessorFactory messageResourceProcessorFactory, final String folderPath, final String endsWith) {
		super(messageResourceProcessorFactory, folderPath);
		readFolderFile(folderPath, endsWith);
	}

	private final void readFolderFile(final String folderPath, final String endsWith) {
		String[] endsWithArray = null;
		File folder = null;

		try {
			endsWithArray = validateOptions(endsWith);
			folder = new File(folderPath);

			// If the path is not a readable directory, listFiles returns null, the loop throws,
			// and construction fails with IllegalStateException.
			File[] entries = folder.listFiles();
			for (File fileEntry : entries) {
				if (fileEntry.isDirectory()) {
					File[] fileEntries = fileEntry.listFiles();
					for (File fileEntrys : fileEntries) {
						for (String endingKey : endsWithArray) {
							// Only one folder level is scanned, and base names without their
							// extension are matched against trimmed suffixes: with "Error, Label",
							// appLabel.properties matches.
							if (FilenameUtils.getBaseName(fileEntrys.getName()).endsWith(endingKey.trim())) {
								readFile(fileEntrys.getPath(), new Locale("default"));
							}
						}
					}
				} else {
					for (String endingKey : endsWithArray) {
						if (FilenameUtils.getBaseName(fileEntry.getName()).endsWith(endingKey.trim())) {
							readFile(fileEntry.getPath(), new Locale("default"));
						}
					}
				}
			}
		} catch (Exception exception) {
			logger.info(exception.getMessage());
			throw new IllegalStateException(exception.getMessage(), exception);
		}
	}


	private final String[] validateOptions(final String endsWith) {
		if (endsWith == null || endsWith.length() == 0) {
			// Caught by readFolderFile and rethrown as IllegalStateException.
			throw new NullPointerException("EndsWith should not be null or empty");
		}
		return endsWith.split(",");
	}

	private final void readFile(final String filePath, final Locale locale) {
		Properties properties = null;
		properties = new Properties();
		try (InputStream inputStream = new FileInputStream(filePath); Reader isReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);) {
			properties.load(isReader);
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				// Stored as "default.<key>", the form Struts builds for Locale("default") on
				// lookup.
				messages.put(locale + "." + entry.getKey(), String.valueOf(entry.getValue()));
				// Makes unknown keys return null instead of a ??? marker, which the util fallback
				// depends on; it is set only when a file has entries.
				returnNull = true;
			}
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

}
