package com.evravan.appdatacore.connection.business;

import com.evravan.appdatacore.connection.vo.FTPConnectionVO;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.business.AppConnection;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name FTPConnection
 * @description The FTP/SFTP endpoint of the connection registry (COR_APP_CONN_IMPLEMENTERS names it
 *              for the endpoint "FTP"). Its connections are read through AppConnection.fetch, which
 *              gives an FTPConnectionVO; the transfer itself is made by the caller (e.g. the archive
 *              of node files over SFTP).
 */
public class FTPConnection extends AppConnection {

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		// Always throws, so callers must not use this to get a session; they read the
		// FTPConnectionVO and open the transfer themselves.
		throw new AppException(getClass().getName(), "establishConnection",
				"An FTP connection is opened by the file transfer that uses it", null);
	}

	@Override
	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		// endpointName and orgId are not used; every call returns a new, empty FTPConnectionVO.
		return new FTPConnectionVO();
	}
}
