/*
 * Keeps versions of exported objects in a relational database through RDBMSVersioningDAO, using a
 * JDBC Connection the caller passes in the parameter map under "Connection". checkIn builds a
 * metadata record numbered one past the latest stored version, attaches the serialized content,
 * saves both and writes the new number back into the PortationExportVO. checkOut reads the content
 * for a given version number, and getObjectVersionsList hands a VersioningVO to the DAO. No method
 * here opens, commits or closes the connection. Failures other than AppException are wrapped in an
 * AppException.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.dao.RDBMSVersioningDAO;
import com.evravan.appport.entity.ObjectVersionBinaryEO;
import com.evravan.appport.entity.ObjectVersionEO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.VersioningVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public final class RDBMSVersioner implements VersionerContract {

	@Override
	public PortationExportVO checkIn(Map<String, Object> parameterMap,byte[] serContent) throws AppException {

		ObjectVersionEO objectVersionEO = null;
		ObjectVersionBinaryEO objectVersionBinaryEO = null;
		RDBMSVersioningDAO rdbmsVersioningDAO = null;
		PortationExportVO portationExportVO = null;
		Connection oracleConnection = null;

		try {
			// Both map keys must match what the caller put in. A missing entry leads to a
			// NullPointerException further on, which reaches the caller as an AppException.
			oracleConnection = (Connection) parameterMap.get("Connection");
			portationExportVO = (PortationExportVO) parameterMap.get("PortationExportVO");
			rdbmsVersioningDAO = new RDBMSVersioningDAO();
			objectVersionEO = this.formObjectVersionEO(oracleConnection, portationExportVO);
			objectVersionBinaryEO = this.formObjectVersionBinaryEO(serContent);
			// The content is attached to the metadata record so that the single save call below
			// hands the DAO both.
			objectVersionEO.setObjectVersionBinaryEO(objectVersionBinaryEO);
			rdbmsVersioningDAO.save(oracleConnection, objectVersionEO);
			// The version number is read back from the record built in formObjectVersionEO, so the
			// caller sees the same number that was saved.
			portationExportVO.setVersionNo(String.valueOf(objectVersionEO.getVersionNumber()));
			return portationExportVO;
		} catch (final AppException appException) {
			throw appException;
		} catch (final Exception exception) {
			throw new AppException("OracleVersioner", "checkIn", exception.getMessage(), exception);
		}
	}

	private ObjectVersionBinaryEO formObjectVersionBinaryEO(byte[] serContent) throws AppException {
		ObjectVersionBinaryEO objectVersionBinaryEO = null;
		
		try{
			objectVersionBinaryEO = new ObjectVersionBinaryEO();
			objectVersionBinaryEO.setObjectContent(serContent);
		}catch(Exception exception){
			throw new AppException("OracleVersioner", "formObjectVersionBinaryEO", exception.getMessage(), exception);
		}
		return objectVersionBinaryEO;
	}

	private ObjectVersionEO formObjectVersionEO(Connection oracleConnection,PortationExportVO portationExportVO) throws AppException{
		ObjectVersionEO objectVersionEO = null;
		
		RDBMSVersioningDAO rdbmsVersioningDAO = null;
		int latestVersionNumber = 0;
		try {
			rdbmsVersioningDAO = new RDBMSVersioningDAO();
			// The lookup and the stored record both use data name plus file extension, so a data
			// name "orders" with ".xml" is numbered under "orders.xml".
			latestVersionNumber = rdbmsVersioningDAO.getLatestVersionNumber(oracleConnection, portationExportVO.getObjectName(), portationExportVO.getObjectDataName()+portationExportVO.getFileExtension());
			// The next version is one past the latest: if the DAO reports 3, this check-in becomes
			// version 4.
			latestVersionNumber++;
			objectVersionEO = new ObjectVersionEO();
			objectVersionEO.setVersionNumber(latestVersionNumber);
			objectVersionEO.setObjectName(portationExportVO.getObjectName());
			objectVersionEO.setObjectDataName(portationExportVO.getObjectDataName()+portationExportVO.getFileExtension());
			objectVersionEO.setComments(portationExportVO.getComments());
			objectVersionEO.setChekedInTime(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// The checked-in-by user is taken from the lock holder's username on the VO.
			objectVersionEO.setCheckedInBy(portationExportVO.getLockedByUsername());
		}catch (Exception exception) {
			throw new AppException("OracleVersioner", "formObjectVersionBinaryEO", exception.getMessage(), exception);
		}
		return objectVersionEO;
	}

	
	@Override
	public byte[] checkOut(Map<String, Object> parameterMap) throws AppException {
		byte[] versionObject = null;
		RDBMSVersioningDAO rdbmsVersioningDAO = null;
		PortationExportVO portationExportVO = null;
		Connection oracleConnection = null;

		try {
			oracleConnection = (Connection) parameterMap.get("Connection");
			portationExportVO = (PortationExportVO) parameterMap.get("PortationExportVO");
			rdbmsVersioningDAO = new RDBMSVersioningDAO();
			// The version string is parsed with Integer.parseInt, so a null or non-numeric value
			// throws and is wrapped as an AppException below. The lookup uses the data name as
			// held in the VO.
			versionObject = rdbmsVersioningDAO.getVersionedObject(oracleConnection, Integer.parseInt(portationExportVO.getVersionNo()),portationExportVO.getObjectName(),portationExportVO.getObjectDataName());
		} catch (final AppException appException) {
			throw appException;
		} catch (final Exception exception) {
			throw new AppException("OracleVersioner", "checkOut", exception.getMessage(), exception);
		}
		return versionObject;
	}

	@Override
	public List<VersioningVO> getObjectVersionsList(Map<String, Object> parameterMap) throws AppException {
		List<VersioningVO> objectVersionList = null;
		VersioningVO versioningVO = null;
		RDBMSVersioningDAO rdbmsVersioningDAO = null;
		Connection oracleConnection = null;
		try {
			versioningVO = (VersioningVO) parameterMap.get("VersioningVO");
			oracleConnection = (Connection) parameterMap.get("Connection");
			rdbmsVersioningDAO = new RDBMSVersioningDAO();
			// Filtering by the VersioningVO is left to the DAO, and the list is returned as the
			// DAO builds it.
			objectVersionList = rdbmsVersioningDAO.getObjectVersionsList(oracleConnection,versioningVO);
			return objectVersionList;
		} catch (final AppException appException) {
			throw appException;
		} catch (final Exception exception) {
			throw new AppException("OracleVersioner", "getObjectRevisions", exception.getMessage(),exception);
		}
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException{
		return false;
	}


	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}



}
