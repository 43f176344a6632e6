/*
 * Handles the Elastic connection type: it fills defaults, saves the connection with its password
 * encrypted inside a Hibernate transaction on the organization's session, and checks for
 * duplicates through a DAO. Connection tests only open and close a plain TCP socket to the
 * configured host and port. establishConnection without a user profile reuses that test and
 * returns its boolean; the overload with a profile and getAppConnectionVO return null.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.ElasticConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.ElasticConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.ElasticConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 
 * Class Name: ElasticConnection
 * <hr>Description: Class representing the Elastic Connection.
 * <hr>
 * 
 */
public final class ElasticConnection extends AppConnection {

	
	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO)
			throws AppException {
		try {
			super.setDefaultValues(appConnectionVO);
			// Set after the superclass call, so any isActive value the superclass assigned is
			// replaced with "Y".
			appConnectionVO.setIsActive("Y");
		} catch (Exception exception) {
			throw new AppException("ElasticConnection", "setDefaultValues",
					exception.getMessage(), exception);
		}
		return appConnectionVO;
	}
	
	
	/**
	 * Method Name: save Method Description: Saves the Elastic connection with its password encrypted.
	 */

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {

		String password = "";
		Session session = null;
		Transaction transaction = null;
		AppConnectionVO appConnectionVO = (AppConnectionVO) appVO;
		try {
			// Every Elastic connection is saved as both a source and a destination.
			appConnectionVO.setIsSource("Y");
			appConnectionVO.setIsDestination("Y");

			// A null or empty password leaves password as "", so both the password and
			// encryptPassword fields are stored as an empty string.
			if ((((ElasticConnectionVO) appConnectionVO).getPassword() != null)
					&& (!((ElasticConnectionVO) appConnectionVO).getPassword()
							.equals(""))) {
				password = encryptPassword(
						((ElasticConnectionVO) appConnectionVO).getPassword(),
						((ElasticConnectionVO) appConnectionVO)
								.getEncryptPassword());
			}
			((ElasticConnectionVO) appConnectionVO).setPassword(password);
			((ElasticConnectionVO) appConnectionVO)
					.setEncryptPassword(password);
			appConnectionVO.setDisplayName(appConnectionVO
					.getDisplayName());
			// A session is opened per organization, and super.save runs inside this transaction,
			// so its writes are committed or rolled back together.
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			appConnectionVO = (super.save(appConnectionVO, session));
			transaction.commit();
		} catch (BusinessException businessException) {
			// If the session or transaction can't be opened, transaction is still null here and
			// there is nothing to roll back.
			if (transaction != null) {
				transaction.rollback();
			}
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("ElasticConnection", "save",
					exception.getMessage(), exception);
		} finally {
			// The session is cleared and closed on success and on every failure path.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		// The caller gets back the object it passed in, with the fields set above.
		return appVO;
	}
	
	@Override
	public Map<String, String> findConnectionAlreadyExist(
			AppConnectionVO appConnectionVO, Session session)
			throws AppException {
		String duplicateConnectionName = null;
		Map<String, String> validationMap = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		ElasticConnectionDAO elasticConnectionDAO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			validationMap = new HashMap<String, String>();
			elasticConnectionDAO = new ElasticConnectionDAO();

			// The VO fields are copied into a new ElasticConnectionEO, which takes the place of
			// the empty AppConnectionEO created above.
			appConnectionEO = (AppConnectionEO) springBeanUtils
					.populateVOToEO(appConnectionVO, new ElasticConnectionEO());

			duplicateConnectionName = elasticConnectionDAO.fetchConnection(
					appConnectionEO, session);

			// A null name from the DAO means no duplicate was found.
			if (duplicateConnectionName == null) {
				validationMap.put("isDuplicated", "N");
			} else {
				validationMap.put("isDuplicated", "Y");
			}

			// The map always holds both keys; duplicateConnection is null whenever isDuplicated is
			// "N".
			validationMap.put("duplicateConnection", duplicateConnectionName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ElasticConnection",
					"findConnectionAlreadyExist", exception.getMessage(),
					exception);
		}
		return validationMap;
	}

	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO)
			throws BusinessException, AppException {
		boolean isValidConnection = false;
		MessageVO messageVO = null;
		ElasticConnectionVO elasticConnectionVO = null;
		BusinessException businessException = null;
		try {
			elasticConnectionVO = (ElasticConnectionVO) appConnectionVO;
			Socket socket;

			// The Socket constructor connects at once, and no timeout is set here, so an
			// unreachable host blocks until the system gives up.
			socket = new Socket(elasticConnectionVO.getHost(),
					elasticConnectionVO.getPort());

			System.out.println(socket);
			socket.close();
			isValidConnection = true;
			// The status is set to SUCCESS only after the socket opened and closed; any failure,
			// such as an unknown host or refused port, becomes BusinessException APP2_0002
			// carrying the failure's message.
			appConnectionVO.setTestConnectionStatus("SUCCESS");

		} catch (Exception exception) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP2_0002");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return isValidConnection;
	}


	/**
	 * Opens the connection the way the test does: a TCP socket to host and port.
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		// Returns the boxed result of isValidConnection, which is true or a thrown
		// BusinessException; no socket is kept open.
		return isValidConnection(appConnectionVO);
	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO,
			UserProfileVO userProfileVO) throws BusinessException, AppException {
		return null;
	}

	public AppConnectionVO getAppConnectionVO(String connectionContent, int orgId)
			throws AppException {
		return null;
	}
}
