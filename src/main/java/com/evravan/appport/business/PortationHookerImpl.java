/*
 * Connects portation code to database lock records and to a per-node registry of portation keys
 * that are in progress. The lock methods work in the Hibernate session bound to a transaction id
 * and delegate to ObjectDataLocking. The registry is the static
 * CoreConstants.PORTATION_TRANSACTION_LIST. The String overloads change or read that list in the
 * current JVM. The int overloads look up a node by id, get that node's PortationHooker bean
 * through NodeContext and call the matching String overload there with the key
 * PORTATION_<orgId>_<transactionId>. PortationLockAndValidation adds and removes these keys, and
 * PortationTransactionSearch checks them before it releases locks.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.handler.PfmNodeInfoHandler;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.vo.PfmNodeInfoVO;
import com.evravan.appport.contract.PortationHooker;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.DatabaseSession;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.constants.CoreConstants;
import com.evravan.core.vo.UserProfileVO;

import java.util.Map;

import org.hibernate.Session;

public class PortationHookerImpl implements PortationHooker {

	@Override
	public boolean releaseObjectDataLock(int objectDataVersionInfoId, String transactionId,
			PortationExportVO portationExportVO, UserProfileVO userProfileVO, Map<String, Object> portationParamMap)
					throws AppException {
		boolean isSuccess = false;
		Session session = null;
		ObjectDataLocking objectDataLocking = null;

		try {
			objectDataLocking = new ObjectDataLocking();
			// Reuses the session already bound to this transaction id instead of opening one. When
			// none is bound, no lock is released and false is returned.
			session = HibernateUtils.getHibernateSession(transactionId);
			if (session != null) {
				// The session is left open because it was looked up by transaction id, not opened
				// by this method.
				isSuccess = objectDataLocking.releaseObjectDataLock(session, portationExportVO,
						objectDataVersionInfoId, null);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PortationHookerImpl", "releaseObjectDataLock", exception.getMessage(), exception);
		}
		return isSuccess;
	}

	@Override
	public ObjectDataVersionInfoVO getObjectDataVersionInfoVO(int orgId, String transactionId, String objectName, String objectDataGuid) throws AppException {
		Session session = null;
		ObjectDataLocking objectDataLocking = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		try {
			objectDataLocking = new ObjectDataLocking();
			session = HibernateUtils.getHibernateSession(transactionId);
			
			// When no session is bound to the transaction, an org session is opened and a
			// transaction is begun under the given id. The cast requires a DatabaseSession; any
			// other session fails the cast, and that failure is wrapped in AppException.
			if (session == null) {
				session = HibernateUtils.getHibernateSession(orgId);
				((DatabaseSession) session).beginTransaction(transactionId);
			} 
			objectDataVersionInfoEO = objectDataLocking.getObjectDataVersionInfoEO(session, objectName, objectDataGuid);
			// Copies the entity's fields onto a new VO, so callers receive a VO and not the
			// Hibernate entity.
			objectDataVersionInfoVO = (ObjectDataVersionInfoVO) new SpringBeanUtils().populateEOToVO(objectDataVersionInfoEO, new ObjectDataVersionInfoVO());
			
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PortationHookerImpl", "releaseObjectDataLock", exception.getMessage(), exception);
		}
		return objectDataVersionInfoVO;
	}
	
	public void sessionFlushAndClear(String transactionId, UserProfileVO userProfileVO)
			throws AppException {
		Session session = null;
		try {
			// Only the session bound to the transaction id is touched, and with no bound session
			// the method does nothing. Flush comes first so pending changes are written before
			// clear detaches every loaded entity; clearing first would discard those changes.
			session = HibernateUtils.getHibernateSession(transactionId);
			if (session != null) {
				session.flush();
				session.clear();
			}
		} catch (Exception exception) {
			throw new AppException("PortationHookerImpl", "sessionFlushAndClear", exception.getMessage(), exception);
		}
	}
	
	public void addKeyForPortation(int originPortationTransactionId, UserProfileVO userProfileVO,
			String beanId, String nodeId) throws AppException {
		int orgId = 0;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		PortationHooker portationHooker = null;
		String appId = null;
		try {
			orgId = userProfileVO.getOrgId();

			System.out.println("Logged in Node Id : " + nodeId);
			/* Get node info */
			pfmNodeInfoVO = new PfmNodeInfoHandler().getNodeInfo(nodeId);
			appId = pfmNodeInfoVO.getNodeType();

			try {
				System.out.println("Add Portation key>>>>>>>>>>>>>>>>>>>>>>>" + pfmNodeInfoVO.getGUID());
				// Resolves the PortationHooker bean named by beanId for that node, and the String
				// overload is called on that bean.
				portationHooker = (PortationHooker) NodeContext.getContext(
						pfmNodeInfoVO, orgId, appId, beanId);
				// Example key: org 5 and transaction 120 give PORTATION_5_120.
				// removeKeyForPortation and isPortationKeyAvailableInNodes build the same string,
				// so their lookups match.
				portationHooker.addKeyForPortation(
						"PORTATION_" + orgId + "_" + originPortationTransactionId);
			} catch (Exception e1) {
				// A failure while reaching the node's bean is only printed, so the caller goes on
				// normally. Only a failure in the node lookup above reaches the outer catch and
				// becomes an AppException.
				e1.printStackTrace();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "addKeyForPortation", exception.getMessage(), exception);
		}

	}

	public void removeKeyForPortation(int originPortationTransactionId, UserProfileVO userProfileVO,
			String beanId, String nodeId) throws AppException {
		int orgId = 0;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		PortationHooker portationHooker = null;
		String appId = null;
		try {
			orgId = userProfileVO.getOrgId();

			System.out.println("Logged in Node Id : " + nodeId);
			/* Get node info */
			pfmNodeInfoVO = new PfmNodeInfoHandler().getNodeInfo(nodeId);
			appId = pfmNodeInfoVO.getNodeType();

			try {
				System.out.println("Remove Portation key>>>>>>>>>>>>>>>>>>>>>>>" + pfmNodeInfoVO.getGUID());
				portationHooker = (PortationHooker) NodeContext.getContext(
						pfmNodeInfoVO, orgId, appId, beanId);
				portationHooker.removeKeyForPortation(
						"PORTATION_" + orgId + "_" + originPortationTransactionId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "removeKeyForPortation", exception.getMessage(), exception);
		}

	}
	
	public boolean isPortationKeyAvailableInNodes(int originPortationTransactionId, UserProfileVO userProfileVO,
			String beanId, String nodeId) throws AppException {
		int orgId = 0;
		PfmNodeInfoVO pfmNodeInfoVO = null;
		PortationHooker portationHooker = null;
		String appId = null;
		boolean isAvailable = false;
		try {
			orgId = userProfileVO.getOrgId();

			System.out.println("Logged in Node Id : " + nodeId);
			/* Get node info */
			pfmNodeInfoVO = new PfmNodeInfoHandler().getNodeInfo(nodeId);
			appId = pfmNodeInfoVO.getNodeType();

			try {
				System.out.println("Remove Portation key>>>>>>>>>>>>>>>>>>>>>>>" + pfmNodeInfoVO.getGUID());
				portationHooker = (PortationHooker) NodeContext.getContext(
						pfmNodeInfoVO, orgId, appId, beanId);
				// isAvailable stays false when the remote call throws, because the inner catch
				// only prints the error.
				isAvailable = portationHooker.isPortationKeyAvailableInNodes(
						"PORTATION_" + orgId + "_" + originPortationTransactionId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "isPortationKeyAvailableInNodes", exception.getMessage(), exception);
		}
		return isAvailable;
	}

	@Override
	public void addKeyForPortation(String portationTransactionKeyInNode) throws AppException {
		try {
			// The list is a static field, so every caller in this JVM shares it. Nothing here
			// stops the same key from being added twice.
			CoreConstants.PORTATION_TRANSACTION_LIST.add(portationTransactionKeyInNode);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "addKeyForPortation", exception.getMessage(), exception);
		}

	}

	@Override
	public void removeKeyForPortation(String portationTransactionKeyInNode) throws AppException {
		try {
			// When the key is absent, the list is left untouched.
			if (CoreConstants.PORTATION_TRANSACTION_LIST.contains(portationTransactionKeyInNode)) {
				CoreConstants.PORTATION_TRANSACTION_LIST.remove(portationTransactionKeyInNode);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "removeKeyForPortation", exception.getMessage(), exception);
		}

	}
	
	@Override
	public boolean isPortationKeyAvailableInNodes(String portationTransactionKeyInNode) throws AppException {
		boolean isAvailable = false;
		try {
			// Checks only this JVM's list. Other nodes are reached through the int overload, which
			// calls this method on the bean obtained from NodeContext.
			isAvailable =  CoreConstants.PORTATION_TRANSACTION_LIST.contains(portationTransactionKeyInNode);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("PortationHookerImpl", "isPortationKeyAvailableInNodes", exception.getMessage(), exception);
		}
		return isAvailable;
	}
}
