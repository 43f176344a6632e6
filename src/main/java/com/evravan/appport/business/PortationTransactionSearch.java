/*
 * Searches portation transactions and releases their object locks. The AppVO fetch, save and
 * validate members do nothing and return null or false. getTransactionList delegates to
 * PortationTransactionSearchDAO and wraps any failure in AppException. releaseLock finds the node
 * that ran the transaction and asks that node, through PortationHookerImpl, whether the
 * transaction's key is still registered. While the key is registered it refuses with business
 * error APP7_0010; otherwise it unlocks the objects through ObjectDataLockingDAO.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appport.contract.PortationTransactionSearchContract;
import com.evravan.appport.dao.ObjectDataLockingDAO;
import com.evravan.appport.dao.PortationTransactionSearchDAO;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.util.PortationBusinessExceptionUtil;
import com.evravan.appport.vo.PortationTransactionSearchVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PortationTransactionSearch implements PortationTransactionSearchContract {

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int orgId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int orgId, String key) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	public List<PortationTransactionSearchVO> getTransactionList(
			PortationTransactionSearchVO portationTransactionSearchVO, UserProfileVO userProfileVO) throws AppException {
		PortationTransactionSearchDAO portationTransactionSearchDAO = null;
		List<PortationTransactionSearchVO> portationTransactionList = null;

		try {
			portationTransactionSearchDAO = new PortationTransactionSearchDAO();
			portationTransactionList = new ArrayList<>();
			// Whatever the DAO returns, null included, is passed back unchanged.
			portationTransactionList = portationTransactionSearchDAO
					.getPortationTransactionList(portationTransactionSearchVO, userProfileVO);
		} catch (Exception exception) {
			throw new AppException("PortationTransactionSearch", "getTransactionList", exception.getMessage(),
					exception);
		}

		return portationTransactionList;

	}

	public boolean releaseLock(int portationTransactionId, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		boolean updatedPortationObjectFlag = false;
		PortationHookerImpl portationHookerImpl = null;
		VersioningDAO versioningDAO = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		String nodeId = null;
		boolean isAvailable = false;
		BusinessException businessException = null;
		try {
			portationHookerImpl = new PortationHookerImpl();
			versioningDAO = new VersioningDAO();
			objectDataLockingDAO = new ObjectDataLockingDAO();
			/* Fetch Portation Node Details */
			nodeId = versioningDAO.getNodeIdFromPortation(userProfileVO.getOrgId(), portationTransactionId);
			// When no node id is recorded, there is no check and no unlock, and the method returns
			// false.
			if (!StringUtils.isNullOrEmpty(nodeId)) {
				/* Check if Portation key is available in any nodes */
				isAvailable = portationHookerImpl.isPortationKeyAvailableInNodes(portationTransactionId,
						userProfileVO, "portationHooker", nodeId);
				// A key that is still present marks the transaction as in progress on that node,
				// so the unlock is refused. If the node cannot be reached, the check returns false
				// and the unlock goes ahead.
				if (isAvailable) {
					businessException = new PortationBusinessExceptionUtil().frameBusinessException("APP7_0010", null);
					throw businessException;
				}
				// The result is whatever the DAO reports for the unlock update.
				updatedPortationObjectFlag = objectDataLockingDAO
						.updatePortationObjectUnLock(userProfileVO, portationTransactionId);
			}
		} catch (BusinessException caughtBusinessException) {
			// Rethrown unchanged, so the APP7_0010 error reaches the caller instead of being
			// wrapped by the generic catch.
			throw caughtBusinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PortationTransactionSearch", "releaseLock", exception.getMessage(), exception);
		}
		return updatedPortationObjectFlag;
	}
}
