package com.evravan.appplatform.logs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import com.jcraft.jsch.SftpException;

/**
 * @name AppLogger
 * @description The log of one process (an export, an archive run, a portation, ...): a text file on
 *              the file server, which on this platform is this node's own folder. Each line is
 *              appended to the file as it is written, so a reader sees it at once. Lines may carry
 *              HTML such as &lt;font color='red'&gt;. Deep-log lines are written only when the logger
 *              was made with deep logging enabled.
 */
public class AppLogger {

	private static final String LINE_SEPARATOR = System.lineSeparator();

	private final File logFile;
	private final boolean deepLogEnabled;

	AppLogger(File logFile, boolean deepLogEnabled) {
		this.logFile = logFile;
		this.deepLogEnabled = deepLogEnabled;
	}

	/**
	 * Appends the line to the log file.
	 */
	public void writeLine(String line) throws IOException {
		// The lock is shared by path, so loggers of the same file in this JVM never interleave
		// lines.
		synchronized (AppLoggerFactory.lockFor(logFile)) {
			// The file is opened, appended and closed for each line, and recreated if deleted. A
			// null line is written as "null".
			Files.write(logFile.toPath(), (String.valueOf(line) + LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}

	/**
	 * Appends the line only when deep logging is enabled for this logger.
	 */
	public void writeDeepLog(String line) throws IOException {
		if (deepLogEnabled) {
			writeLine(line);
		}
	}

	/**
	 * Returns the whole content of the log file. SftpException belongs to the contract of a log kept
	 * on a remote file server; this node's own file server is read as a local file.
	 */
	public String read() throws IOException, SftpException {
		synchronized (AppLoggerFactory.lockFor(logFile)) {
			// Taken under the same lock, so a read from this JVM never sees half a line.
			return new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Ends the use of this logger. Every line is already in the file, so there is nothing left to
	 * flush; the file stays for readers.
	 */
	public void close() throws IOException {
	}

	@Override
	public String toString() {
		return logFile.getPath();
	}
}
