package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.EmailConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.EmailConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.EmailConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The class Email connection Business using for business operation
 * 
 *
 */
public class EmailConnection extends AppConnection {

	/**
	 * The method "establishConnection" is determines email connection
	 * 
	 * @param appConnectionVO
	 * @return Object
	 * @throws AppException 
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws AppException {
		boolean establishConnectionFlag = true;
		EmailConnectionDAO emailConnectionDAO = null;
		try {
			// A new DAO is created on each call, so no state is carried over between connection
			// checks.
			emailConnectionDAO = new EmailConnectionDAO();
			establishConnectionFlag = emailConnectionDAO.establishConnection((EmailConnectionVO) appConnectionVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Non-application exceptions are wrapped with this class and method name. Exceptions
			// already of the application type are passed on as they are.
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(),
					exception);
		}
		return establishConnectionFlag;
	}

	/**
	 * The method "findConnectionAlreadyExist" is checks for the unique appConnection
	 * 
	 * @param appConnectionVO
	 * @param session
	 * @return Map<String, String>
	 * @throws AppException
	 */
	@Override
	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session)
			throws AppException {
		String duplicateConnectionName=null;
		Map<String, String> validationMap=null;
		AppConnectionEO appConnectionEO=null;
		SpringBeanUtils springBeanUtils=null;
		EmailConnectionDAO emailConnectionDAO=null;
		try {
			springBeanUtils=new SpringBeanUtils();
			appConnectionEO=new AppConnectionEO();
			validationMap=new HashMap<>();
			emailConnectionDAO=new EmailConnectionDAO();
			// The VO is mapped onto an EmailConnectionEO so the lookup runs against the email
			// connection entity.
			appConnectionEO=(AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new EmailConnectionEO());
			duplicateConnectionName=emailConnectionDAO.fetchConnection(appConnectionEO, session);
			// The DAO returns the name of a clashing connection, or null when there is none.
			if(duplicateConnectionName==null) {
				validationMap.put("isDuplicated", "N");
			} else {
				validationMap.put("isDuplicated","Y");
			}
			// This key is always present. It holds null when "isDuplicated" is "N".
			validationMap.put("duplicateConnection", duplicateConnectionName);
		}catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "findConnectionAlreadyExist", exception.getMessage(),
					exception);
		}
		return validationMap;
	}

	/**
	 * The method "isValidConnection" is used to check for valid connection
	 * 
	 * @param appConnectionVO
	 * @return boolean
	 * @throws BusinessException
	 * @throws AppException
	 */
	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {
		boolean isValidConnection = false;
		String password=null; 
		MessageVO messageVO = null;
		EmailConnectionVO emailConnectionVO=null;
		BusinessException businessException=null;
		EmailConnectionDAO emailConnectionDAO =null;
		boolean establishConnectionFlag = false;
		try {
			emailConnectionDAO = new EmailConnectionDAO();
			emailConnectionVO=(EmailConnectionVO) appConnectionVO;
			// An empty or missing password is not encrypted, so the VO leaves this step with a
			// null password in both fields.
			if (emailConnectionVO.getPassword()!= null && !emailConnectionVO.getPassword().equals("")) {
				password = encryptPassword(emailConnectionVO.getPassword(),emailConnectionVO.getEncryptPassword());
			}
			// Both the plain and encrypted fields get the same value, so the connection attempt
			// below always sees the encrypted form.
			emailConnectionVO.setPassword(password);
			emailConnectionVO.setEncryptPassword(password);
			// A false result throws nothing: the method returns false and the test status stays as
			// it was.
			establishConnectionFlag = emailConnectionDAO.establishConnection(emailConnectionVO);
			if(establishConnectionFlag){
				isValidConnection = true;
				appConnectionVO.setTestConnectionStatus("SUCCESS");
			} 
		}catch(BusinessException businesException){
			throw businesException;
		}catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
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
	 * The method "save" is used to save the email connection details
	 * 
	 * @param appConnectionVO
	 * @param session
	 * @return AppConnectionVO
	 * @throws BusinessException
	 * @throws AppException
	 */
	@Override
	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session)
			throws BusinessException, AppException {
		try {
			// The base class does the persisting. Checked errors pass through as they are, and
			// anything else is wrapped with this class and method name.
			appConnectionVO = super.save(appConnectionVO, session);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	/**
	 * The method "save" is used to save the email connection details in a new transaction
	 * 
	 * @param appVO
	 * @return AppVO
	 * @throws BusinessException
	 * @throws AppException
	 */

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		Session session = null;
		Transaction transaction = null;
		EmailConnectionDAO emailConnectionDAO = null;
		AppConnectionVO appConnectionVO = null;
		try {
			emailConnectionDAO = new EmailConnectionDAO();
			appConnectionVO = ((AppConnectionVO) appVO);
			// Any value other than "Y", including null, counts as inactive. The organization
			// profile check then runs before a session is opened, so it is done outside the save
			// transaction.
			if (!"Y".equals(appConnectionVO.getIsActive())) {
				emailConnectionDAO.isEmailAttachedWithOraganizationProfile(((EmailConnectionVO) appConnectionVO));
			}
			// The session is bound to the caller's organization.
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			// This delegates to the session-based save, so both entry points share one save path.
			appVO = this.save(appConnectionVO, session);
			// The commit is reached only if the save returned normally.
			transaction.commit();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// The session is closed on every path, including failures thrown before the commit.
			if (session != null) {
				session.close();
			}
		}
		return appVO;
	}

	/**
	 * The method "setDefaultValues" is used to set default values
	 * 
	 * @param appConnectionVO
	 * @return AppConnectionVO
	 */
	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException {
		try {
			// The base defaults are applied first, so the active flag set next overrides any value
			// the base assigns.
			super.setDefaultValues(appConnectionVO);
			appConnectionVO.setIsActive("Y");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	/**
	 * The method "getAppConnectionVO" is used to get AppConnection details
	 * 
	 * @param endpointName
	 * @param orgId
	 * @return AppConnectionVO
	 */
	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		return null;
	}

	/**
	 * The method "establishConnection" is used to get Object Connection
	 * 
	 * @param appConnectionId
	 * @param userProfileVO
	 * @return Object
	 * @throws BusinessException
	 * @throws AppException
	 */
	@Override
	public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		return null;
	}

	/**
	 * The method "establishConnection" is used to get Object Connection
	 * 
	 * @param appConnectionVO
	 * @param userProfileVO
	 * @return Object
	 * @throws BusinessException
	 * @throws AppException
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		return null;
	}
}
