/*
 * Declares file archiving and purging on a node and on a target server, with the remote side
 * described by an FTPConnectionVO. archiveAndPurgeFromNodeFiles takes the definition, the
 * execution record, a details map and the node's type, server path and id, and returns an
 * ArchiveExecutionVO. The lower-level calls cover moving and purging files in a node folder,
 * zipping archived files, and remote steps: session setup, existence check, mkdir, upload, running
 * a command and deleting against a timestamp. Time arguments are long values;
 * zipTimeInMilliseconds and sleepTimeInMilliseconds are named as milliseconds.
 */
package com.evravan.core.contract;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.ArchiveExecutionVO;
import com.evravan.core.vo.ArchiveVO;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * @name ArchiveFilesContract
 * @description Archives and purges files on a node or on a target server reached over SFTP.
 */
public interface ArchiveFilesContract {

	ArchiveExecutionVO archiveAndPurgeFromNodeFiles(ArchiveVO archiveVO, ArchiveExecutionVO archiveExecutionVO, Map<String, Object> archiveDetailsMap, String nodeType, String serverPath, int nodeId, int orgId) throws AppException;

	void archiveAndPurgeFromNodeProcess(String sourceFolderPath, String finalTargetDirectory, long archiveTimeDifference, ArchiveExecutionVO archiveExecutionVO) throws AppException, IOException;

	void purgeFromNodeProcess(String purgeDirectory, long purgeTimeDifference, ArchiveExecutionVO archiveExecutionVO) throws AppException;

	void closeLogger() throws AppException;

	void archiveAndPurgeProcessFromTargetServer(String purgeDir, long purgeAge, ArchiveExecutionVO archiveExecutionVO) throws AppException, IOException;

	void compressArchivedFiles(String sourceFolderPath, String zipFileName, long zipTimeInMilliseconds) throws AppException, IOException;

	void sftpClientProcess(FTPConnectionVO ftpConnectionVO, String sourceFolderPath, ArchiveVO archiveVO, String archiveExecutionDirectory, String archiveObjectExecutionDirectory, String nodeTypeDirectory, ArchiveExecutionVO archiveExecutionVO, long zipTimeInMilliseconds) throws AppException, IOException;

	/**
	 * Only sessionParamSetup and sftpClientProcess take an FTPConnectionVO; exists, mkdir,
	 * putFileInTarget, executeCommand and deleteFilesCompareWithTimeStamp take only remote paths
	 * or a command, so any connection they use has to come from the implementing object.
	 */
	void sessionParamSetup(FTPConnectionVO ftpConnectionVO) throws AppException, IOException;

	/**
	 * exists, putFileInTarget and mkdir declare only IOException, not AppException.
	 */
	boolean exists(String remoteFolderPath) throws IOException;

	void putFileInTarget(File file, String remoteFile) throws IOException;

	void executeCommand(String command, boolean enablePuttyFlag, long sleepTimeInMilliseconds) throws AppException, IOException;

	/**
	 * Takes a datePattern and a Locale alongside the long timestamp and the execution record.
	 */
	void deleteFilesCompareWithTimeStamp(String remoteFolderPath, long timeStampValue, String datePattern, Locale locale, ArchiveExecutionVO archiveExecutionVO) throws AppException, IOException;

	void mkdir(String remoteFolderPath) throws IOException;
}
