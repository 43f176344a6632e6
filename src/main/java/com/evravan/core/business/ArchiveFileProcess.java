/*
 * Archives or purges files on a node server according to the per-source details in a map. For the
 * archive actions, aged local files are uploaded over SFTP into a remote folder tree and each one
 * is deleted locally after its upload. The remote folder can then be zipped, and aged files on the
 * remote side purged. For the purge action, aged local files are deleted in place. Connection
 * settings, the JSch session and channel, the retry budget and the organization id live in fields,
 * so sessionParamSetup must run before getSession, and getSession before any method that uses
 * channelSftp or jschSession. Each loop checks CoreConstants.STOPPED_EXECUTION_LIST for the key
 * "COR_ARCHIVES_<organizationId>_<executionId>" and stops early when it is present.
 */
package com.evravan.core.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.logs.AppLoggerFactory;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.ftp.FileProtocol;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.contract.ArchiveFilesContract;
import com.evravan.core.vo.ArchiveExecutionVO;
import com.evravan.core.vo.ArchiveVO;
import com.evravan.core.vo.UserProfileVO;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.filefilter.AgeFileFilter;

/**
 * Holds per-run connection and progress state in instance fields, so one instance serves one
 * execution at a time.
 */
public class ArchiveFileProcess implements ArchiveFilesContract {

	/**
	 * Created at the start of archiveAndPurgeFromNodeFiles and closed in its finally block; the
	 * other methods write to it only while that call is running.
	 */
	private AppLogger archiveExecutionLogger = null;
	private String hostName;
	private int port;
	private String userName;
	private String password;
	private String proxyHost;
	/**
	 * Stays 0 unless set elsewhere, and getSession installs a proxy only when proxyHost is
	 * non-null and this is non-zero.
	 */
	private int proxyPort = 0;
	private int connectTimeout = 0;
	/**
	 * Filled by sessionParamSetup only when no password is configured; getSession uses key
	 * authentication whenever this is non-null.
	 */
	private byte[] privateKeyFileData = null;
	private byte[] publicKeyFileData = null;
	private byte[] privateKeyPassphrase = null;
	private Session jschSession = null;
	private ChannelSftp channelSftp = null;
	/**
	 * Loaded from ARCHIVE_RETRY_COUNT and decremented each time an upload fails with a "Failed to
	 * write file" message.
	 */
	private int retryCount = 0;
	/**
	 * Set by any failure in archiveAndPurgeFromNodeProcess; the next successful upload resets
	 * retryCount to 3 and clears it.
	 */
	private boolean exceptionFlag = false;
	/**
	 * Copied from orgId so that the stop-list key built in every loop matches the organization of
	 * the current run.
	 */
	private int organizationId = 0;

	/**
	 * Reads the ids, ArchiveVO, log location, user id and source list from archiveDetailsMap,
	 * replacing the archiveVO argument with the map's copy. It then processes each source entry
	 * whose NODE_TYPE equals nodeType and returns the same archiveExecutionVO, with its stopped
	 * flag set if a stop was requested.
	 */
	@Override
	public ArchiveExecutionVO archiveAndPurgeFromNodeFiles(ArchiveVO archiveVO, ArchiveExecutionVO archiveExecutionVO,
			Map<String, Object> archiveDetailsMap, String nodeType, String serverPath, int nodeId, int orgId)
			throws AppException {
		String archiveExecutionDirectory = "";
		String archiveObjectExecutionDirectory = "";
		String nodeTypeDirectory = "";
		int archiveObjectExecutionId = 0;
		String sourceFolderPath = "";
		FTPConnectionVO ftpConnectionVO = null;
		String logFilePath = "";
		String logFileName = "";
		List<Map<String, Object>> sourceObjectDetailsList = null;
		long purgeTimeDifference = 0;
		long zipTimeInMilliseconds = 0;
		UserProfileVO userProfileVO = null;
		int archiveExecutionId = 0;
		try {
			userProfileVO = new UserProfileVO();
			userProfileVO.setOrgId(orgId);
			organizationId = orgId;
			/**
			 * getting archive execution id from archive details map
			 */
			archiveExecutionId = Integer.parseInt(archiveDetailsMap.get("ARCHIVE_EXECUTION_ID").toString());
			/**
			 * getting archive Object Execution Id from archive details map
			 */
			archiveObjectExecutionId = Integer.parseInt(archiveDetailsMap.get("ARCHIVE_OBJECT_EXECUTION_ID").toString());
			/**
			 * getting archive VO
			 */
			archiveVO = (ArchiveVO) archiveDetailsMap.get("ARCHIVE_VO");
			/**
			 * getting logger file path from archive map
			 */
			logFilePath = archiveDetailsMap.get("LOG_FILE_PATH").toString();
			/**
			 * getting logger file name from archive map
			 */
			logFileName = archiveDetailsMap.get("LOG_FILE_NAME").toString();
			/**
			 * initializing logger from appplatform
			 */
			archiveExecutionLogger = AppLoggerFactory.getLogger(orgId,
					Integer.parseInt(archiveDetailsMap.get("USER_ID").toString()), logFileName, null, false, false,
					logFilePath);
			archiveExecutionLogger.writeLine(new StringBuilder(" Node Server's ").append(archiveVO.getAction())
					.append(" Process Started ").toString());
			archiveExecutionLogger.writeLine(new StringBuilder(String.valueOf(archiveVO.getAction())).append(" Object Execution Id : ")
					.append(archiveObjectExecutionId).toString());

			archiveExecutionLogger.writeLine(new StringBuilder(" Backup process Started for the Node Server name : ")
					.append(nodeType).append("_").append(nodeId).toString());

			// Each entry is expected to hold NODE_TYPE and FILE_DIR; a null or empty list skips
			// straight to the completion messages.
			sourceObjectDetailsList = (List<Map<String, Object>>) archiveDetailsMap.get("SOURCE_LOCATION");
			if (sourceObjectDetailsList != null && sourceObjectDetailsList.size() > 0) {
				System.out.println(new StringBuilder("sourceObjectDetailsList - ")
						.append(sourceObjectDetailsList.toString()).toString());
				for (Map<String, Object> sourceObjectDetailMapEach : sourceObjectDetailsList) {

					// Checked before every source entry; breaking here leaves the loop, and the
					// closing log then reports the run as stopped.
					if (CoreConstants.STOPPED_EXECUTION_LIST
							.contains(new StringBuilder("COR_ARCHIVES_").append(organizationId).append("_")
									.append(archiveExecutionVO.getArchiveExecutionId()).toString())) {
						archiveExecutionVO.setStopped(true);
						break;
					}
					// Entries for other node types are skipped, so one map can describe several
					// node types.
					if (nodeType.equalsIgnoreCase(sourceObjectDetailMapEach.get("NODE_TYPE").toString())) {
						sourceFolderPath = sourceObjectDetailMapEach.get("FILE_DIR").toString();
						/**
						 * file nodes use the server path, other nodes the node install path from BaseConstants
						 */
						if (nodeType.equalsIgnoreCase("FILE")) {
							// For example, serverPath "/srv/data" and FILE_DIR "logs" give
							// "/srv/data/logs"; other node types are rooted at
							// BaseConstants.NODE_INSTALL_PATH instead.
							sourceFolderPath = new StringBuilder(String.valueOf(serverPath)).append("/")
									.append(sourceFolderPath).toString();
						} else {
							sourceFolderPath = new StringBuilder(String.valueOf(BaseConstants.NODE_INSTALL_PATH)).append("/")
									.append(sourceFolderPath).toString();
						}

						// Both archive actions upload files; "Archive And Purge" also purges the
						// remote side later, inside sftpClientProcess.
						if (archiveVO.getAction().equalsIgnoreCase("Archive")
								|| archiveVO.getAction().equalsIgnoreCase("Archive And Purge")) {
							/**
							 * source folder whose files are archived to the target location
							 */
							archiveExecutionLogger
									.writeLine(new StringBuilder("Archivable source directory path : " + " <font color ='blue'> <b> ")
											.append(sourceFolderPath).append("</b></font>").toString());

							/**
							 * Zip Completion wait time to be fetched from archive details map
							 */
							zipTimeInMilliseconds = Long
									.parseLong(archiveDetailsMap.get("ZIP_TIME_IN_MILLISECONDS").toString());
							// Kept in a field because the recursive upload method decrements it
							// across calls.
							retryCount = Integer.parseInt(archiveDetailsMap.get("ARCHIVE_RETRY_COUNT").toString());
							ftpConnectionVO = (FTPConnectionVO) archiveDetailsMap.get("FTP_CONNECTION_VO");
							// For example, default directory "/backup", execution id 12, object
							// execution id 34, node FILE and node id 5 give "/backup/12/34/FILE_5"
							// as nodeTypeDirectory.
							archiveExecutionDirectory = new StringBuilder(String.valueOf(ftpConnectionVO.getDefaultDirectoryPath()))
									.append("/").append(archiveExecutionId).toString();
							archiveObjectExecutionDirectory = new StringBuilder(String.valueOf(archiveExecutionDirectory)).append("/")
									.append(archiveObjectExecutionId).toString();
							/**
							 * source path and archive path to make remote folder
							 */
							nodeTypeDirectory = new StringBuilder(String.valueOf(archiveObjectExecutionDirectory)).append("/")
									.append(nodeType).append("_").append(nodeId).toString();

							// Only SFTP connections are handled; with any other protocol nothing
							// is uploaded, but completion is still logged.
							if (ftpConnectionVO.getFileProtocol().equals(FileProtocol.SFTP.toString())) {
								sftpClientProcess(ftpConnectionVO, sourceFolderPath, archiveVO,
										archiveExecutionDirectory, archiveObjectExecutionDirectory, nodeTypeDirectory,
										archiveExecutionVO, zipTimeInMilliseconds);
							}
							archiveExecutionLogger
									.writeLine(new StringBuilder(" Backup process Completed for the Node Server name : ")
											.append(nodeTypeDirectory).toString());
						} else if (archiveVO.getAction().equalsIgnoreCase("Purge")) {
							archiveExecutionLogger
									.writeLine(new StringBuilder("Purge source directory path : " + " <font color ='blue'> <b> ")
											.append(sourceFolderPath).append("</b></font>").toString());
							/**
							 * calculate diff time of purge age
							 */
							purgeTimeDifference = System.currentTimeMillis()
									- ((archiveVO.getPurgeAge() * 24 * 60 * 60 * 1000L));
							// The cutoff is the current time minus purge age in days; for example,
							// 30 days subtracts 2,592,000,000 ms, and only files at or before that
							// instant are deleted.
							purgeFromNodeProcess(sourceFolderPath, purgeTimeDifference, archiveExecutionVO);
						}
						// Completion is logged only when no stop was detected during this entry.
						if (!archiveExecutionVO.isStopped())
							archiveExecutionLogger.writeLine(new StringBuilder(" Node Server's ")
									.append(archiveVO.getAction()).append(" Process Completed ").toString());
					}
				}
			}
			if (!archiveExecutionVO.isStopped()) {
				archiveExecutionLogger.writeLine(new StringBuilder(" <font color ='purple'> <b> Log file ")
						.append(archiveVO.getAction()).append(" Process Completed </b></font>").toString());
			}
			if (!archiveExecutionVO.isStopped())
				archiveExecutionLogger
						.writeLine(new StringBuilder(" <font color='green'><b> ").append(archiveVO.getAction())
								.append(" Execution Process Completed </b></font>").toString());
			else
				archiveExecutionLogger
						.writeLine(new StringBuilder(" <font color='red'><b> ").append(archiveVO.getAction())
								.append(" Execution Process Stopped Successfully </b></font>").toString());

		} catch (Exception exception) {
			// The failure is written to the execution log and then rethrown as AppException;
			// closeLogger still runs in the finally block.
			exception.printStackTrace();
			try {
				archiveExecutionLogger
						.writeLine(new StringBuilder(" <font color='red'> Exception occured ").append(exception.getMessage()).append("</font>")
								.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new AppException("ArchiveFileProcess", "archiveAndPurgeFromNodeFiles", exception.getMessage(),
					exception);
		} finally {
			/**
			 * close appplatform Logger
			 */
			closeLogger();
		}
		// The returned object is the caller's archiveExecutionVO, mutated in place.
		return archiveExecutionVO;
	}

	/**
	 * Copies aged files from the node server to the target server and deletes them from the source
	 * 
	 * @param sourceFolderPath
	 * @param finalTargetDirectory
	 * @param archiveTimeDifference
	 * @param archiveExecutionVO
	 * @throws AppException
	 * @throws IOException
	 */
	public void archiveAndPurgeFromNodeProcess(String sourceFolderPath, String finalTargetDirectory,
			long archiveTimeDifference, ArchiveExecutionVO archiveExecutionVO) throws AppException, IOException {
		File folder = null;
		File[] listOfFiles = null;
		try {
			folder = new File(sourceFolderPath);
			// AgeFileFilter with a cutoff accepts entries modified at or before it, so a
			// subdirectory is descended into only if its own modification time is old enough.
			listOfFiles = folder.listFiles((FileFilter) new AgeFileFilter(archiveTimeDifference));
			// listFiles yields null when the path is not a readable directory, in which case
			// nothing is done.
			if (listOfFiles != null && listOfFiles.length > 0) {
				for (File file : listOfFiles) {
					if (CoreConstants.STOPPED_EXECUTION_LIST
							.contains(new StringBuilder("COR_ARCHIVES_").append(organizationId).append("_")
									.append(archiveExecutionVO.getArchiveExecutionId()).toString())) {
						archiveExecutionVO.setStopped(true);
						break;
					}
					if (file.isFile()) {
						/**
						 * put file in target location
						 */
						putFileInTarget(file, new StringBuilder(String.valueOf(finalTargetDirectory)).append("/").append(file.getName())
								.toString());
						// After a failed attempt, the first successful upload restores a retry
						// budget of 3, whatever ARCHIVE_RETRY_COUNT was.
						if (exceptionFlag) {
							retryCount = 3;
							exceptionFlag = false;
						}
						// Reached only when put returned normally, because putFileInTarget throws
						// on failure and the local file is then kept.
						if (file.exists()) {
							// Delete the archived file from the source location.
							file.delete();
						}
					} else if (file.isDirectory()) {
						/**
						 * Recursively calling the archive and purge method
						 */
						String subTargetDirectory = new StringBuilder(String.valueOf(finalTargetDirectory)).append("/")
								.append(file.getName()).toString();
						// lstat throws SftpException when the remote path is missing, which
						// triggers creation of the matching subfolder before recursing.
						try {
							channelSftp.lstat(subTargetDirectory);
						} catch (SftpException sftpException) {
							channelSftp.mkdir(subTargetDirectory);
						}
						archiveAndPurgeFromNodeProcess(file.getAbsolutePath(), subTargetDirectory,
								archiveTimeDifference, archiveExecutionVO);

					}
				}
			}
		} catch (Exception exception) {
			// On a write failure with retries left, a fresh session is opened and the whole folder
			// is processed again. Files already uploaded were deleted locally and are not listed a
			// second time. Any other failure, or an exhausted budget, is wrapped and thrown.
			exceptionFlag = true;
			if (exception.getMessage().contains("Failed to write file") && retryCount > 0) {
				System.out.println(new StringBuilder("Inside exception sftp - ").append(retryCount).toString());
				retryCount--;
				getSession();
				archiveAndPurgeFromNodeProcess(sourceFolderPath, finalTargetDirectory, archiveTimeDifference,
						archiveExecutionVO);
			} else {
				throw new AppException(this.getClass().getName(), "archiveAndPurgeFromNodeProcess",
						exception.getMessage(), exception);
			}
		}
	}

	/**
	 * Purge implementation for Node Servers
	 * 
	 * @param purgeDirectory
	 * @param purgeTimeDifference
	 * @param archiveExecutionVO
	 * @throws AppException
	 */
	public void purgeFromNodeProcess(String purgeDirectory, long purgeTimeDifference,
			ArchiveExecutionVO archiveExecutionVO) throws AppException {
		File folder = null;
		try {
			folder = new File(purgeDirectory);
			// Uses the same at-or-before cutoff as the archive path; directories themselves are
			// never deleted, only the aged files inside aged directories.
			File[] listOfFiles = folder.listFiles((FileFilter) new AgeFileFilter(purgeTimeDifference));
			if (listOfFiles != null && listOfFiles.length > 0) {
				for (File file : listOfFiles) {
					if (CoreConstants.STOPPED_EXECUTION_LIST
							.contains(new StringBuilder("COR_ARCHIVES_").append(organizationId).append("_")
									.append(archiveExecutionVO.getArchiveExecutionId()).toString())) {
						archiveExecutionVO.setStopped(true);
						break;
					}
					if (file.isFile()) {
						if (file.exists()) {
							/**
							 * check file exists and delete
							 */
							file.delete();
						}

					} else if (file.isDirectory()) {
						/**
						 * Recursively calling the purge method
						 */
						purgeFromNodeProcess(file.getAbsolutePath(), purgeTimeDifference, archiveExecutionVO);
					}
				}
			}
		} catch (Exception exception) {
			// Any failure, including one from a nested directory, aborts the purge of the
			// remaining entries.
			throw new AppException(this.getClass().getName(), "purgeFromNodeProcess", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Close Appplatform Logger
	 * 
	 * @throws AppException
	 */
	public void closeLogger() throws AppException {
		// Close errors are printed rather than thrown, so closing from a finally block does not
		// replace the exception being propagated.
		try {
			if (archiveExecutionLogger != null) {
				archiveExecutionLogger.close();
			}
		} catch (Exception exception) {
			System.err.println("Archive Exception at closeLogger : " + exception.getMessage());
		}
	}

	/**
	 * method to create a session in SFTP Server
	 * 
	 * @throws IOException
	 */
	private void getSession() throws IOException {
		try {
			// A new JSch instance and session are built on every call, and the fields are
			// overwritten with the new session and channel. Host keys are checked against
			// known_hosts in the user's home .ssh folder.
			JSch jsch = new JSch();
			Properties config = new Properties();
			jsch.setKnownHosts(new StringBuilder(String.valueOf(System.getProperty("user.home"))).append(File.separator)
					.append(".ssh").append(File.separator).append("known_hosts").toString());
			jschSession = jsch.getSession(userName, hostName, port);
			jschSession.setConfig(config);
			// A timeout of 0 becomes 30000 ms, and that value is kept in the field for later
			// calls.
			if (connectTimeout == 0) {
				connectTimeout = 30000;
			}
			jschSession.setTimeout(connectTimeout);
			if (proxyHost != null && proxyPort != 0) {
				ProxyHTTP proxy = new ProxyHTTP(proxyHost, proxyPort);
				jschSession.setProxy(proxy);
			}

			// The key bytes are registered under the user name as the identity, with the optional
			// public key and passphrase; otherwise password authentication is used.
			if (privateKeyFileData != null) {
				jsch.addIdentity(userName, privateKeyFileData, publicKeyFileData, privateKeyPassphrase);
			} else {
				jschSession.setPassword(password);
			}

			jschSession.connect();

			// The SFTP channel stored here is what putFileInTarget, lstat, mkdir, ls and rm rely
			// on, so those calls need this method to have run first.
			channelSftp = (ChannelSftp) jschSession.openChannel("sftp");
			channelSftp.connect();

		} catch (JSchException jSchException) {
			// JSch failures are surfaced as IOException so callers handle connection and transfer
			// errors alike.
			throw new IOException("failed to create SFTP Session", jSchException);
		}
	}

	/**
	 * Delete from target server post Archive
	 * 
	 * @param purgeDir
	 * @param purgeAge
	 * @param archiveExecutionVO
	 * @throws AppException
	 * @throws IOException
	 */
	public void archiveAndPurgeProcessFromTargetServer(String purgeDir, long purgeAge,
			ArchiveExecutionVO archiveExecutionVO) throws AppException, IOException {
		long archivedPurgeDifference = 0;
		try {
			/**
			 * calculate diff time of purge age
			 */
			archivedPurgeDifference = System.currentTimeMillis() - (purgeAge * 24 * 60 * 60 * 1000);
			// The pattern matches the Date.toString-style text returned by getMtimeString, and the
			// purge starts from the default directory, so it spans every execution folder under
			// it.
			deleteFilesCompareWithTimeStamp(purgeDir, archivedPurgeDifference, "EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH, archiveExecutionVO);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "archiveAndPurgeProcessFromTargetServer",
					exception.getMessage(), exception);
		}

	}

	/**
	 * Compressing the archived files
	 * 
	 * @param sourceFolderPath
	 * @param zipFileName
	 * @param zipTimeInMilliseconds
	 * @throws AppException
	 * @throws IOException
	 */
	public void compressArchivedFiles(String sourceFolderPath, String zipFileName, long zipTimeInMilliseconds)
			throws AppException, IOException {
		try {
			 // For example, folder "/backup/12/34/FILE_5" and name "Daily_12" run: cd
			 // '/backup/12/34/FILE_5'; zip -r -m 'Daily_12.zip' *. The -m option moves files into
			 // the archive, and the unquoted * is expanded by the remote shell.
			 executeCommand(
					 new StringBuilder("cd ").append(quoteShellArgument(sourceFolderPath)).append("; zip -r -m ")
					 .append(quoteShellArgument(zipFileName + ".zip")).append(" *").toString(), true, zipTimeInMilliseconds);
					 } catch (Exception exception) {
					 throw new AppException(this.getClass().getName(), "compressArchivedFiles", exception.getMessage(), exception);
					 }
	}

	/**
	 * Wraps a value in single quotes so the remote shell treats it as one literal argument
	 * 
	 * @param argument
	 * @return
	 */
	private String quoteShellArgument(String argument) {
		// Each embedded quote becomes '\'' so it is closed, escaped and reopened; for example,
		// O'Brien becomes 'O'\''Brien'. A null argument becomes the text "null".
		return new StringBuilder("'").append(String.valueOf(argument).replace("'", "'\\''")).append("'").toString();
	}

	/**
	 * Performing operations on Sftp and triggers Archive purge
	 * 
	 * @param ftpConnectionVO
	 * @param sourceFolderPath
	 * @param archiveVO
	 * @param archiveExecutionDirectory
	 * @param archiveObjectExecutionDirectory
	 * @param nodeTypeDirectory
	 * @param archiveExecutionVO
	 * @param zipTimeInMilliseconds
	 * @throws AppException
	 * @throws IOException
	 */
	public void sftpClientProcess(FTPConnectionVO ftpConnectionVO, String sourceFolderPath, ArchiveVO archiveVO,
			String archiveExecutionDirectory, String archiveObjectExecutionDirectory, String nodeTypeDirectory,
			ArchiveExecutionVO archiveExecutionVO, long zipTimeInMilliseconds) throws AppException, IOException {
		// The three remote folders are checked and created parent first, because each mkdir
		// creates a single level. Every exists and mkdir call opens and closes its own session.
		// One long-lived session then serves the uploads, the zip command and the remote purge,
		// and it is closed in finally.
		long archiveTimeDifference = 0;
		try {
			// Getting data from ftpConnectionVO
			sessionParamSetup(ftpConnectionVO);

			/**
			 * check whether the archive execution folder exists or not
			 */
			if (!exists(archiveExecutionDirectory)) {
				/**
				 * create folder
				 */
				mkdir(archiveExecutionDirectory);
			}

			/**
			 * check whether the archive object execution folder exists or not
			 */
			if (!exists(archiveObjectExecutionDirectory)) {
				/**
				 * create folder
				 */
				mkdir(archiveObjectExecutionDirectory);
			}

			/**
			 * check whether the NodeType + Node Id folder exists or not
			 */
			if (!exists(nodeTypeDirectory)) {
				/**
				 * create folder
				 */
				mkdir(nodeTypeDirectory);
			}
			archiveExecutionLogger.writeLine(new StringBuilder(" Backup server Connection name : ")
					.append(ftpConnectionVO.getDisplayName()).toString());

			archiveExecutionLogger.writeLine(new StringBuilder(" Backup Directory Path : " + " <font color='blue'><b> ")
					.append(nodeTypeDirectory).append("</b></font>").toString());

			/**
			 * calculate diff time of archive age
			 */
			archiveTimeDifference = System.currentTimeMillis() - (archiveVO.getArchiveAge() * 24 * 60 * 60 * 1000L);
			getSession();
			archiveAndPurgeFromNodeProcess(sourceFolderPath, nodeTypeDirectory, archiveTimeDifference,
					archiveExecutionVO);

			/**
			 * Zip execution method if enabled
			 */
			if (archiveVO.getIsCompressedArchive().equalsIgnoreCase("Y")) {
				String zipFileName = "";
				zipFileName = new StringBuilder(String.valueOf(archiveVO.getName())).append("_")
						.append(archiveExecutionVO.getArchiveExecutionId()).toString();
				compressArchivedFiles(nodeTypeDirectory, zipFileName, zipTimeInMilliseconds);

			}
			if (archiveVO.getAction().equalsIgnoreCase("Archive And Purge")) {
				archiveAndPurgeProcessFromTargetServer(ftpConnectionVO.getDefaultDirectoryPath(),
						archiveVO.getPurgeArchivedAge(), archiveExecutionVO);

			}

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "sftpClientProcess", exception.getMessage(), exception);
		} finally {
			close();
		}

	}

	/**
	 * Setting up session for login
	 * 
	 * @param ftpConnectionVO
	 * @throws AppException
	 * @throws IOException
	 */
	public void sessionParamSetup(FTPConnectionVO ftpConnectionVO) throws AppException, IOException {
		String dbPassword = "";
		byte[] privateKeyData = null;
		byte[] privateKeyAuthData = null;
		byte[] publicKeyData = null;
		boolean isPrivateKey = false;

		try {
			// The stored password is decrypted and trimmed; a null or empty result selects key
			// authentication below.
			if (ftpConnectionVO.getPassword() != null) {
				dbPassword = StringEncrypter.decrypt(ftpConnectionVO.getPassword());
				if (dbPassword != null) {
					dbPassword = dbPassword.trim();
				}
			}

			privateKeyData = ftpConnectionVO.getPrivateKeyFileDataBytes();
			privateKeyAuthData = ftpConnectionVO.getPrivateKeyPassPhraseBytes();
			publicKeyData = ftpConnectionVO.getPublicKeyFileDataBytes();
			isPrivateKey = dbPassword == null || dbPassword.isEmpty();

			// Key fields are only assigned when the data is present, so values from an earlier
			// call on this instance stay in place when not replaced.
			if ((isPrivateKey) && (privateKeyData != null) && (privateKeyData.length > 0)) {
				privateKeyFileData = privateKeyData;
				if (privateKeyAuthData != null && privateKeyAuthData.length > 0) {
					privateKeyPassphrase = privateKeyAuthData;
				}

				if (publicKeyData != null && publicKeyData.length > 0) {
					publicKeyFileData = publicKeyData;
				}
			}
			userName = ftpConnectionVO.getUsername();
			password = dbPassword;
			hostName = ftpConnectionVO.getHost();
			port = ftpConnectionVO.getPort();
			// A value of 0 here is later turned into the 30000 ms default by getSession.
			connectTimeout = ftpConnectionVO.getConnectionTimeOut();

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "sessionParamSetup", exception.getMessage(), exception);
		}
	}

	/**
	 * method to check if the given directory exists or not
	 * 
	 * @param remoteFolderPath
	 * @return
	 * @throws IOException
	 */
	public boolean exists(String remoteFolderPath) throws IOException {
		// Any SftpException from lstat, not only a missing path, is reported as false; connection
		// failures from getSession propagate as IOException.
		boolean isDirectoryExists = false;
		try {
			getSession();
			channelSftp.lstat(remoteFolderPath);
			isDirectoryExists = true;
		} catch (SftpException e) {
			isDirectoryExists = false;
		} finally {
			close();
		}
		return isDirectoryExists;
	}

	/**
	 * Writes the local file to target location
	 * 
	 * @param file
	 * @param remoteFile
	 * @throws IOException
	 */
	public void putFileInTarget(File file, String remoteFile) throws IOException {
		try {
			// Needs a connected channelSftp from getSession; the local absolute path is copied to
			// the given remote path.
			channelSftp.put(file.getAbsolutePath(), remoteFile);
		} catch (SftpException sftpException) {
			// The message starts with "Failed to write file", directly followed by the remote
			// path, and archiveAndPurgeFromNodeProcess matches that prefix to decide whether to
			// retry.
			throw new IOException(new StringBuilder("Failed to write file").append(remoteFile).toString(),
					sftpException);
		}

	}

	/**
	 * Executions command executor to zip archived files in remote location
	 * 
	 * @param command
	 * @param enablePty
	 * @param sleepTimeInMilliseconds
	 * @throws AppException
	 * @throws IOException
	 */
	public void executeCommand(String command, boolean enablePty, long sleepTimeInMilliseconds)
			throws IOException, AppException {
		ChannelExec channelExec = null;
		try {
			// Opens an exec channel on the current jschSession, so an SFTP session must already be
			// connected.
			channelExec = (ChannelExec) jschSession.openChannel("exec");

			if (enablePty) {
				channelExec.setPty(true);
			}
			channelExec.setCommand(command);

			channelExec.connect();

			// No exit status is read: the thread sleeps for the given time, and the channel is
			// disconnected in finally whether or not the command has finished.
			Thread.sleep(sleepTimeInMilliseconds);
		} catch (Exception exception) {

			throw new AppException(this.getClass().getName(), "executeCommand", exception.getMessage(), exception);
		} finally {
			if (channelExec != null) {
				channelExec.disconnect();
			}
		}

	}

	/**
	 * Compare timestamp and delete files from target server
	 * 
	 * @param remoteFolderPath
	 * @param timeStampValue
	 * @param datePattern
	 * @param locale
	 * @param archiveExecutionVO
	 * @throws IOException
	 * @throws AppException
	 */
	public void deleteFilesCompareWithTimeStamp(String remoteFolderPath, long timeStampValue, String datePattern,
			Locale locale, ArchiveExecutionVO archiveExecutionVO) throws IOException, AppException {
		Vector<ChannelSftp.LsEntry> fileVector = null;
		try {

			// Lists the remote folder; each entry is either recursed into, if it is a directory or
			// link, or tested against the cutoff if it is not a directory.
			fileVector = channelSftp.ls(remoteFolderPath);
			for (ChannelSftp.LsEntry ftpFileEntry : fileVector) {
				if (CoreConstants.STOPPED_EXECUTION_LIST
						.contains(new StringBuilder("COR_ARCHIVES_").append(organizationId).append("_")
								.append(archiveExecutionVO.getArchiveExecutionId()).toString())) {
					archiveExecutionVO.setStopped(true);
					break;
				}
				String fileName = ftpFileEntry.getFilename();
				SftpATTRS attrs = ftpFileEntry.getAttrs();
				// The "." and ".." entries are skipped to avoid recursing into the same folder or
				// its parent.
				if (attrs.isDir() || attrs.isLink()) {
					if (ftpFileEntry.getFilename().equalsIgnoreCase(".")
							|| ftpFileEntry.getFilename().equalsIgnoreCase("..")) {
						continue;
					}
					deleteFilesCompareWithTimeStamp(new StringBuilder(String.valueOf(remoteFolderPath)).append("/").append(fileName).toString(),
							timeStampValue, datePattern, locale, archiveExecutionVO);
				}

				// Links pass this test too, so a link is both recursed into and checked for
				// removal; directories are never removed.
				if (!attrs.isDir()) {
					String lastModif = channelSftp
							.lstat(new StringBuilder(String.valueOf(remoteFolderPath)).append("/").append(fileName).toString()).getMtimeString();

					SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, locale);
					Date parsedDate = dateFormat.parse(lastModif);
					// Strictly older than the cutoff is required; a file modified exactly at the
					// cutoff is kept.
					if (timeStampValue > parsedDate.getTime()) {
						channelSftp.rm(new StringBuilder(String.valueOf(remoteFolderPath)).append("/").append(fileName).toString());
					}
				}
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteFilesCompareWithTimeStamp", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Close the sftp connection
	 */
	private void close() {
		// References are left in the fields after disconnecting; the next getSession replaces
		// them.
		if (channelSftp != null) {
			channelSftp.disconnect();
		}

		if (jschSession != null) {
			jschSession.disconnect();
		}
	}

	/**
	 * Make directory in given path
	 * 
	 * @param remoteFolderPath
	 * @throws IOException
	 */
	public void mkdir(String remoteFolderPath) throws IOException {

		// Uses its own short session; an SftpException is printed and swallowed, so a failed
		// creation does not stop the caller, and later uploads into that path fail instead.
		try {
			getSession();
			channelSftp.mkdir(remoteFolderPath);
		} catch (SftpException sftpException) {
			sftpException.printStackTrace();
		} finally {
			close();
		}

	}

}
