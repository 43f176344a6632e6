/*
 * Supplies row lists for the versioning popups, each built by a VersioningPopupDAO query from the
 * caller's arguments and the organization or user ids in the profile. Only the object-name popup
 * reaches the organization's versioning endpoint. It opens a Hibernate session so
 * VersioningFactory can resolve the cached connection record, then opens a JDBC connection through
 * that record's contract and queries it. The other popups hand their arguments straight to the
 * DAO. Failures reach the caller as AppException.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.appport.contract.VersioningPopupContract;
import com.evravan.appport.dao.VersioningPopupDAO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.business.AppConnectionFactory;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.vo.AppConnectionVO;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public final class VersioningPopup implements VersioningPopupContract {

	public List<Map<String, Object>> getVersioningObjectNamePopup(String objectName, String objectDataName, String endPointTypeName,
			ProfileVO profileVO) throws AppException {
		int orgId = 0;
		List<Map<String, Object>> result = null;
		VersioningPopupDAO versioningObjectPopupDAO = null;
		AppConnectionVO appConnectionVO = null;
		AppConnectionContract connectionContract = null;
		Session session = null;
		Connection oracleConnection = null;
		try {
			orgId = profileVO.getOrgId();
			// The session is used only to resolve the versioning connection record when it is not
			// yet cached. The finally block closes it whatever the outcome.
			session = HibernateUtils.getHibernateSession(orgId);
			versioningObjectPopupDAO = new VersioningPopupDAO();
			appConnectionVO = VersioningFactory.getVersioningConnectionVO(session, orgId);
			// Queries only when the organization's endpoint name matches the requested type
			// ignoring case, so "ORACLE" matches "oracle". Otherwise the method returns null, not
			// an empty list.
			if (appConnectionVO.getEndpointName() !=null && (appConnectionVO.getEndpointName().equalsIgnoreCase(endPointTypeName) || appConnectionVO.getEndpointName().equalsIgnoreCase(endPointTypeName))) {

				connectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getAppConnectionId(),
						orgId);
				// The connection returned by the contract is cast to a JDBC Connection, so the
				// versioning endpoint must supply one for this query to run.
				oracleConnection = (Connection) connectionContract.establishConnection(appConnectionVO);
				result = versioningObjectPopupDAO.getVersioningObjectNamePopup(oracleConnection, objectName, objectDataName);
			}
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningPopup", "getVersioningObjectNamePopup", exception.getMessage(), exception);
		}finally {
			if (session != null) {
				session.close();
			}
		}

		return result;
	}
	
	/**
	 * Needs no versioning connection. The DAO receives the display name and transaction type plus
	 * the profile's organization id.
	 */
	public List<Map<String, Object>> getpfmObjectNamesForPortationPopup(String objectDisplayName, String transactionType,
			ProfileVO profileVO) throws AppException {
		int orgId = 0;
		List<Map<String, Object>> result = null;
		VersioningPopupDAO versioningObjectPopupDAO = null;
		Session session = null;
		try {
			orgId = profileVO.getOrgId();
			versioningObjectPopupDAO = new VersioningPopupDAO();
			result = versioningObjectPopupDAO.getpfmObjectNamesForPortationPopup(objectDisplayName, transactionType,orgId);
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningPopup", "getpfmObjectNamesForPortationPopup", exception.getMessage(), exception);
		}finally {
			if (session != null) {
				session.close();
			}
		}

		return result;
	}
	
	@Override
	public List<Map<String, Object>> getAppConnectionPopUp(Object[] params, int loggedUserId,
			int organizationId) throws AppException {
		VersioningPopupDAO versioningPopupDAO = new VersioningPopupDAO();
		List<Map<String, Object>> appConnectionList = null;
		try {
			appConnectionList = versioningPopupDAO.getAppConnectionPopUp(params, loggedUserId, organizationId);
		} catch (Exception exception) {
			// Unlike the other popups, this catch also rewraps AppExceptions from the DAO, under
			// the label "fetchAll".
			throw new AppException("VersioningPopup", "fetchAll", exception.getMessage(), exception);
		}
		return appConnectionList;
	}
	
	public List<Map<String, Object>> getObjectDataNamePopup(String objectName, String objectDataDisplayName,String objectAliasName, String objectDataPopUpQuery,String transactionType,String dependentValueofObjectPopUp, ProfileVO profileVO) throws AppException {
		List<Map<String, Object>> result = null;
		VersioningPopupDAO versioningObjectPopupDAO = null;
		try {
			versioningObjectPopupDAO = new VersioningPopupDAO();
			// Both the logged user id and the organization id are taken from the profile and
			// passed with the popup query text and the dependent value.
			result = versioningObjectPopupDAO.getObjectDataNamePopup(objectName, objectDataDisplayName,objectAliasName,objectDataPopUpQuery,transactionType,dependentValueofObjectPopUp, profileVO.getLoggedUserId(),profileVO.getOrgId());
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("VersioningPopup", "getObjectDataNamePopup", exception.getMessage(), exception);
		}
		return result;
	}
}
