/*
 * Keeps an execution's log tree as a JSON file on a file-server node, through a configuration
 * service. The constructor builds the file name and directory, finds the node's host and port,
 * gets the service and creates the file, passing refreshFlag on. read and write reuse that name
 * and directory; their failures are printed rather than thrown, and close does nothing.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.base.fileserver.service.IConfigurationService;
import com.evravan.core.contract.AppLogTree;

public final class RemoteDataSFTPLogTree implements AppLogTree {

	private IConfigurationService service = null;
	protected String keyName = "";
	protected String destinationPath = "";

	public RemoteDataSFTPLogTree(int orgId, int userId, String executionId, boolean refreshFlag) throws AppException {

		int portNumber = 0;
		String hostName = "";

		PfmNodeInfoVO pfmNodeInfoVO = null;

		try {

			// String.valueOf turns executionId "42" into "42.json", and a null id into
			// "null.json".
			keyName = new StringBuilder(String.valueOf(executionId)).append(".json").toString();
			destinationPath = "EXECUTION_LOGS/LOG_TREES";
			pfmNodeInfoVO = NodeContext.getFileServerNodeInfoVO(orgId, userId);

			// Without node info, an empty host and port 0 are passed on to the service lookup.
			if (pfmNodeInfoVO != null) {
				hostName = pfmNodeInfoVO.getHostName();
				portNumber = pfmNodeInfoVO.getPortNumber();
			}

			// This sets the service field and must run before createFile.
			getService(orgId, userId, portNumber, hostName);
			service.createFile(refreshFlag, keyName, destinationPath);

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(exception);
		}
	}

	private void getService(int orgId, int userId, int portNumber, String hostName) throws Exception {

		service = (IConfigurationService) NodeContext.getFileNodeContext(orgId, userId, portNumber, hostName, "file", "configuration");
		if (null == service) {
			throw new Exception("File Service is not Available");
		}
	}

	@Override
	public String read() {

		String userLogTree = null;

		try {

			// For "42.json" this reads "EXECUTION_LOGS/LOG_TREES/42.json"; a failure returns null.
			userLogTree = service.readFileData(new StringBuilder(String.valueOf(destinationPath)).append("/").append(keyName).toString());

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return userLogTree;
	}

	@Override
	public void write(String logTree) {
		try {
			// A null or whitespace-only log tree is not written.
			if (logTree!=null && logTree.trim().length()>0)
			service.writeFile(keyName, destinationPath, logTree);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void close() {
	}

}
