/*
 * Handles the form-playback kind of application connection on top of AppConnection. It prepares a
 * FormPlaybackConnectionVO's password and default flags before the inherited save logic stores it.
 * Lookups and login/logout playback updates are handed to DAOs. The public save(AppVO) gets a
 * Hibernate session for the VO's organization and runs the session-taking save inside one
 * transaction, rolling back on failure and closing the session on every path. The
 * connection-opening overrides return null here. Unexpected exceptions are wrapped in an
 * AppException naming this class and the method, except in isValidConnection, which reports them
 * as a BusinessException.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.apptest.vo.PlaybackVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.core.dao.FormPlaybackConnectionDAO;
import com.evravan.core.dao.FormPlaybackConnectionUserDAO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.FormPlaybackConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FormPlaybackConnection extends AppConnection {

	@Override
	public Connection establishConnection(AppConnectionVO appConnectionVO) throws AppException {
		// Returns null, and the two-argument overload further down delegates here, so it also
		// yields null.
		return null;
	}

	@Override
	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session)
			throws AppException {
		// Reports no existing connection by returning null rather than a map.
		return null;
	}

	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {
		boolean isValidConnection = false;
		String password = null;
		MessageVO messageVO = null;
		FormPlaybackConnectionVO apptestConnectionVO = null;
		Connection connection = null;
		BusinessException businessException = null;
		try {
			// The cast throws ClassCastException for any other AppConnectionVO subtype, which the
			// generic catch below turns into a BusinessException with code APP2_0002 and the
			// exception message as its argument.
			apptestConnectionVO = (FormPlaybackConnectionVO) appConnectionVO;
			// When updating the connection already save connection data password value will
			// be encrypted value
			if (apptestConnectionVO.getPassword() != null && !apptestConnectionVO.getPassword().equals("")) {
				// encryptPassword is inherited and is reached only for a non-blank password; it
				// gets both the submitted value and the VO's encryptPassword field.
				password = encryptPassword(apptestConnectionVO.getPassword(), apptestConnectionVO.getEncryptPassword());
			}
			// Both fields are set to the same result; a null or empty input leaves both null
			// rather than empty.
			apptestConnectionVO.setPassword(password);
			apptestConnectionVO.setEncryptPassword(password);

			isValidConnection = true;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP2_0002");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		} finally {
			try {
				// connection is never assigned in this method, so close receives only nulls; any
				// failure while closing is raised as an AppException.
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isValidConnection", exception.getMessage(),
						exception);
			}
		}
		return isValidConnection;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		Session session = null;
		Transaction transaction = null;
		AppVO savedAppVO = null;
		try {
			savedAppVO = new AppVO();
			// A session is obtained for the organization id carried by the incoming VO.
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			// Calls the session-taking overload below, which runs the inherited save inside this
			// transaction; its result replaces the empty AppVO created above.
			savedAppVO = save((AppConnectionVO) appVO, session);
			transaction.commit();
		} catch (BusinessException businessException) {
			// The isActive check skips rollback for a transaction that has already ended, for
			// example when commit itself threw.
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// Cleared and closed on every path, so entities loaded here do not outlive the
				// call.
				session.clear();
				session.close();
			}
		}
		return savedAppVO;
	}

	@Override
	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session) throws AppException, BusinessException {
		AppConnectionVO savedConnectionVO = null;
		try {
			// Adds no form-playback logic of its own; an AppException from super falls into the
			// generic catch and is rewrapped with this class and method name.
			savedConnectionVO = super.save(appConnectionVO, session);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return savedConnectionVO;
	}

	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException {
		try {
			super.setDefaultValues(appConnectionVO);
			// Applied after super, so these values override whatever the parent sets; the cast on
			// the next line fails for a VO that is not a FormPlaybackConnectionVO, and that
			// failure is reported as an AppException.
			appConnectionVO.setIsActive("Y");
			((FormPlaybackConnectionVO) appConnectionVO).setIsNonHtmlModeEnabled("Y");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	@Override
	public Connection establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		Connection connection = null;
		try {
			// Delegates to the one-argument overload, which returns null, so this returns null and
			// does not use userProfileVO.
			connection = establishConnection(appConnectionVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}
	
	public AppConnectionVO getAppConnectionVO(String endpointName,int orgId) throws AppException {
		// Returns null for any endpointName and orgId.
		return null;
	}
	
	@Override
	public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		// Returns null for any connection id.
		return null;
	}

	public Map<String, Object> getFormPlaybackConnectionDetails(int appConnectionId, int loggedUserId, int organizationId) throws AppException {

		Map<String, Object> requiredValuesMap = null;
		FormPlaybackConnectionUserDAO formPlaybackConnectionUserDAO = null;
		try {
			formPlaybackConnectionUserDAO = new FormPlaybackConnectionUserDAO();
			// A new DAO is created per call; the map's keys and values are whatever that DAO
			// assembles for this connection, user and organization.
			requiredValuesMap = formPlaybackConnectionUserDAO.getFormPlaybackConnectionDetails(appConnectionId,
					loggedUserId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "getFormPlaybackConnectionDetails", exception.getMessage(), exception);
		}
		return requiredValuesMap;
	}

	public void updateLoginLogoutPlaybackInfo(UserProfileVO userProfileVO, PlaybackVO playbackVO)
			throws AppException {

		FormPlaybackConnectionDAO formPlaybackConnectionDAO = null;
		try {
			formPlaybackConnectionDAO = new FormPlaybackConnectionDAO();
			// Only Exception is caught, so an AppException from the DAO is also rewrapped, with
			// this class and method name as the outer context.
			formPlaybackConnectionDAO.updateLoginLogoutPlaybackInfo(userProfileVO,playbackVO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "updateLoginLogoutPlaybackInfo", exception.getMessage(), exception);
		}
		
	}

}
