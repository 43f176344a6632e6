/*
 * Writes an execution's log tree to a JSON file on an SMB share using jcifs. The constructor takes
 * the host, share path, user and encrypted password (entity2 to entity4) from the file-server node
 * info. It decrypts the password, creates the log directory if it is missing, and opens one output
 * stream that either overwrites or appends. write sends text to that stream and flushes it, read
 * opens the file again and returns its whole content, and close closes the stream.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.exception.BaseException;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.contract.AppLogTree;

import java.io.IOException;
import java.io.InputStream;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.io.IOUtils;

public final class RemoteDataSMBLogTree implements AppLogTree {

	protected String keyName = "";
	protected String destinationPath = "";
	protected NtlmPasswordAuthentication authentication;
	protected long readPosition = 0;
	protected SmbFileOutputStream outputStream = null;

	public RemoteDataSMBLogTree(int orgId, int userId, String executionId, boolean refreshFlag) throws AppException {

		String hostName = "";
		String sharedFolder = "";
		String user = "";
		String encPass = "";
		String password = "";
		String logDir = "";
		PfmNodeInfoVO pfmNodeInfoVO = null;
		try {

			this.keyName = executionId;

			pfmNodeInfoVO = NodeContext.getFileServerNodeInfoVO(orgId, userId);
			// A null node info throws a NullPointerException here; the catch handles only
			// IOException and BaseException, so that exception reaches the caller unwrapped.
			hostName = pfmNodeInfoVO.getHostName();
			user = pfmNodeInfoVO.getEntity3();
			encPass = pfmNodeInfoVO.getEntity4();
			password = StringEncrypter.decrypt(encPass);
			sharedFolder = new StringBuilder("smb://").append(hostName).toString();
			logDir = new StringBuilder(sharedFolder).append(pfmNodeInfoVO.getEntity2()).append("/EXECUTION_LOGS/LOG_TREES").toString();
			SmbFile file = null;
			// keyName holds the bare execution id, while destinationPath is the full file URL
			// ending in "<executionId>.json".
			this.destinationPath = new StringBuilder(logDir).append("/").append(executionId).append(".json").toString();
			// Points jcifs NetBIOS name resolution at the file-server host before any SmbFile is
			// used.
			Config.setProperty("jcifs.netbios.wins", hostName);
			this.authentication = new NtlmPasswordAuthentication("", user, password);
			file = new SmbFile(logDir, authentication);
			
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
			file = new SmbFile(destinationPath, authentication);
			// a refresh overwrites the log file, otherwise it is appended to
			if (refreshFlag) {
				outputStream = new SmbFileOutputStream(file);
			} else {
				outputStream = new SmbFileOutputStream(file, true);
			}
			outputStream.flush();

		} catch (IOException | BaseException exception) {
			throw new AppException(exception);
		}
	}

	@Override
	public String read() {

		// If reading fails, the result is an empty string.
		String userLogTree = "";
		InputStream inputStream = null;

		try {
			inputStream = new SmbFileInputStream(new SmbFile(this.destinationPath, this.authentication));
			userLogTree = IOUtils.toString(inputStream);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return userLogTree;
	}

	@Override
	public void write(String logTree) {
		try {
			if (logTree!=null && logTree.trim().length()>0)
			outputStream.write(logTree.getBytes());
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				// The stream is flushed even when nothing was written or the write failed.
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {

		try {
			// Closing ends the stream opened in the constructor, so write cannot be used after
			// close.
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
