/*
 * Resolves an organization's versioning connection record and the versioner implementation that
 * matches its endpoint type. A record is found by asking VersioningDAO for the connection id, then
 * fetching it through the contract that AppConnectionFactory returns for that id. The
 * session-based lookups cache the record per organization id in one shared static map. The
 * profile-based lookup fetches the record again on every call. The record's endpoint name then
 * selects an SVN or RDBMS versioner.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.contract.VersionerContract;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.core.business.AppConnectionFactory;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

public final class VersioningFactory {

	/**
	 * Throwing here blocks instances even when the constructor is reached through reflection,
	 * since every member is static.
	 */
	private VersioningFactory() {
		throw new IllegalStateException("Utility class");
	}

	// Versioning connection per organization id
	private static Map<Integer, AppConnectionVO> versioningConnection = Collections.synchronizedMap(new HashMap<>());

	public static VersionerContract getVersionerContract(Session session, int organizationId) throws AppException {
		int versioningConnectionId = 0;
		VersioningDAO versioningDAO = null;
		AppConnectionVO appConnectionVO = null;
		AppConnectionContract connectionContract = null;
		VersionerContract versionerContract = null;
		String versionEndPointType = "";
		try {
			// On a miss, the connection id is resolved in the caller's session. The record is then
			// fetched through the contract for that id and stored.
			if (!versioningConnection.containsKey(organizationId)) {
				versioningDAO = new VersioningDAO();
				versioningConnectionId = versioningDAO.getVersioningConnectionId(session, organizationId);
				connectionContract = AppConnectionFactory.getAppConnectionContract(versioningConnectionId,
						organizationId);
				appConnectionVO = (AppConnectionVO) connectionContract.fetch(versioningConnectionId, organizationId);
				versioningConnection.put(organizationId, appConnectionVO);
			} else {
				appConnectionVO = versioningConnection.get(organizationId);
			}
			versionEndPointType = appConnectionVO.getEndpointName();
			// Delegates to the string overload, so the result is null when the endpoint is neither
			// SVN, ORACLE nor POSTGRESQL.
			versionerContract = getVersionerContract(versionEndPointType);
		}

		catch (Exception exception) {
			// Every failure is rewrapped with this method's name, including an AppException thrown
			// by the DAO or the contract.
			throw new AppException("VersioningFactory", "getVersionerContract", exception.getMessage(), exception);
		}
		return versionerContract;
	}

	public static AppConnectionVO getVersioningConnectionVO(Session session, int organizationId) throws AppException {
		int versioningConnectionId = 0;
		AppConnectionVO appConnectionVO = null;
		VersioningDAO versioningDAO = null;
		AppConnectionContract connectionContract = null;
		try {
			// This is the same cached lookup as getVersionerContract(Session, int). Both fill the
			// one map, so whichever runs first for an organization does the fetch.
			if (!versioningConnection.containsKey(organizationId)) {
				versioningDAO = new VersioningDAO();
				versioningConnectionId = versioningDAO.getVersioningConnectionId(session, organizationId);
				connectionContract = AppConnectionFactory.getAppConnectionContract(versioningConnectionId,
						organizationId);
				appConnectionVO = (AppConnectionVO) connectionContract.fetch(versioningConnectionId, organizationId);
				versioningConnection.put(organizationId, appConnectionVO);
			} else {
				appConnectionVO = versioningConnection.get(organizationId);
			}
		} catch (Exception exception) {
			throw new AppException("VersioningFactory", "getVersioningConnectionVO", exception.getMessage(), exception);
		}

		return appConnectionVO;
	}

	public static AppConnectionVO getVersioningConnectionVO(UserProfileVO userProfileVO) throws AppException {
		int versioningConnectionId = 0;
		AppConnectionVO appConnectionVO = null;
		AppConnectionContract appConnectionContract = null;

		try {
			// Uses the DAO overload that takes no session and bypasses the cache, so each call
			// fetches the record again and does not store it.
			versioningConnectionId = new VersioningDAO().getVersioningConnectionId(userProfileVO.getOrgId());
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(versioningConnectionId,
					userProfileVO.getOrgId());
			appConnectionVO = (AppConnectionVO) appConnectionContract.fetch(versioningConnectionId,
					userProfileVO.getOrgId());
		}

		catch (AppException appException) {
			// AppExceptions pass through unchanged; only other exceptions are wrapped.
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningFactory", "getVersioningConnectionVO", exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	public static VersionerContract getVersionerContract(String versionEndPointType) throws AppException {
		VersionerContract versionerContract = null;
		try {
			// Compares exactly and case-sensitively against each constant's toString(). A null or
			// unmatched name leaves the result null rather than throwing.
			if (EndpointEnum.SVN.toString().equals(versionEndPointType)) {
				versionerContract = new SVNVersioner();
			} else if (EndpointEnum.ORACLE.toString().equals(versionEndPointType)
					|| EndpointEnum.POSTGRESQL.toString().equals(versionEndPointType)) {
				versionerContract = new RDBMSVersioner();
			}
		}

		catch (Exception exception) {
			throw new AppException("VersioningFactory", "getVersionerContract", exception.getMessage(), exception);
		}
		return versionerContract;
	}

}
