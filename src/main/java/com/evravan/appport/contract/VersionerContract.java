package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.appport.vo.VersioningVO;

import java.util.List;
import java.util.Map;

/**
 * @name VersionerContract
 * @description Versioning store (SVN repository or RDBMS tables) that object versions are checked
 *              in to and out of. The parameter map carries "appConnectionVO" (the versioning
 *              connection), "PortationExportVO" (the object) or "VersioningVO" (the search), and
 *              "Connection" for the RDBMS store.
 */
public interface VersionerContract {

	/**
	 * Stores the serialised content as a new version and returns the export VO with its version
	 * number set.
	 */
	PortationExportVO checkIn(Map<String, Object> parameterMap, byte[] serContent)
			throws AppException, BusinessException;

	/**
	 * Returns the stored content of the version named by the export VO.
	 */
	byte[] checkOut(Map<String, Object> parameterMap) throws AppException;

	/**
	 * Lists the stored versions of the object named by the versioning VO.
	 */
	List<VersioningVO> getObjectVersionsList(Map<String, Object> parameterMap)
			throws AppException, BusinessException;
}
