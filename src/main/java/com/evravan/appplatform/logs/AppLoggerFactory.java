package com.evravan.appplatform.logs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.constants.BaseConstants;

/**
 * @name AppLoggerFactory
 * @description Makes the loggers of processes. A log is the file &lt;folder&gt;/&lt;fileName&gt;.log
 *              on the file server, which on this platform is this node's own folder
 *              (BaseConstants.NODE_INSTALL_PATH, the folder the file service reads), so a log can be
 *              fetched through the file service as well; folders such as "coreExportLogs" or
 *              "COR_ARCHIVES/5/Execution" are made when missing. A logger asked for without a
 *              folder writes under EXECUTION_LOGS.
 */
public final class AppLoggerFactory {

	private static final String DEFAULT_FOLDER = "EXECUTION_LOGS";
	private static final String EXTENSION = ".log";

	/** One lock per log file, so lines written by several loggers of one file do not interleave. */
	private static final ConcurrentHashMap<String, Object> LOCKS = new ConcurrentHashMap<String, Object>();

	private AppLoggerFactory() {
	}

	/**
	 * Returns the logger of the file under EXECUTION_LOGS, appending to what it holds, without deep
	 * logging.
	 */
	public static AppLogger getLogger(int orgId, int userId, String fileName, Object logContext)
			throws AppException {
		// Appends to any existing content and writes no deep-log lines.
		return getLogger(orgId, userId, fileName, logContext, false, false, DEFAULT_FOLDER);
	}

	/**
	 * Returns the logger of the file in the given folder. With startClean the file is emptied first;
	 * otherwise new lines are appended to it. logContext is not used by this file logger.
	 */
	public static AppLogger getLogger(int orgId, int userId, String fileName, Object logContext, boolean startClean,
			boolean deepLogEnabled, String folder) throws AppException {
		File directory = null;
		File logFile = null;
		try {
			// A blank name is rejected before any folder is made, and reported as AppException.
			if (fileName == null || fileName.trim().isEmpty()) {
				throw new IOException("No log file name given");
			}
			// Folder "coreExportLogs" with fileName "run1" gives
			// NODE_INSTALL_PATH/coreExportLogs/run1.log. A blank folder puts the log directly in
			// NODE_INSTALL_PATH.
			directory = folder == null || folder.trim().isEmpty() ? new File(BaseConstants.NODE_INSTALL_PATH)
					: new File(BaseConstants.NODE_INSTALL_PATH, folder);
			// Makes every missing level of a nested folder such as COR_ARCHIVES/5/Execution. An
			// existing folder is not an error.
			Files.createDirectories(directory.toPath());
			logFile = new File(directory, fileName + EXTENSION);
			// Emptying under the file's lock cannot cut off a line another logger is appending.
			synchronized (lockFor(logFile)) {
				if (startClean || !logFile.exists()) {
					// Creating the file empty lets read() succeed before the first line is
					// written.
					Files.write(logFile.toPath(), new byte[0]);
				}
			}
		} catch (IOException | RuntimeException exception) {
			throw new AppException(AppLoggerFactory.class.getName(), "getLogger",
					"Log " + fileName + " of organization " + orgId + " and user " + userId + " could not be opened: "
							+ exception.getMessage(),
					exception);
		}
		return new AppLogger(logFile, deepLogEnabled);
	}

	static Object lockFor(File logFile) {
		// Keyed by absolute path, so different File objects for the same path share one lock.
		// computeIfAbsent creates exactly one lock per path even when threads race.
		return LOCKS.computeIfAbsent(logFile.getAbsolutePath(), key -> new Object());
	}
}
