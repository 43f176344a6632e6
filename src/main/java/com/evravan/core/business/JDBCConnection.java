/*
 * Handles JDBC-type app connections on top of AppConnection: filling defaults, testing a
 * connection, saving it after a duplicate-URL check, and opening a live JDBC connection through
 * JDBCConnectionDAO. The one-argument save opens a Hibernate session for the VO's org, runs the
 * session-based save inside one transaction and commits it. The session-based save asks the DAO
 * for an existing connection with the same URL and only then delegates to the parent save. The
 * test and open paths both cast the VO to JDBCConnectionVO and rewrite its password fields before
 * handing it to the DAO, so the caller's VO is changed.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.JDBCConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.JDBCConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.JDBCConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class JDBCConnection extends AppConnection {

	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException {

		try {

			// Parent defaults are applied first, then the active flag is forced to "Y" whatever
			// the parent set.
			super.setDefaultValues(appConnectionVO);

			appConnectionVO.setIsActive("Y");

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}

		return appConnectionVO;

	}

	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {

		boolean isValidConnection = false;
		String password = null;

		MessageVO messageVO = null;
		JDBCConnectionVO rdbmsConnectionVO = null;
		Connection connection = null;
		BusinessException businessException = null;
		JDBCConnectionDAO jdbcConnectionDAO = null;
		
		try {
			
			jdbcConnectionDAO = new JDBCConnectionDAO();
			// A VO that is not a JDBCConnectionVO fails this cast, and the generic catch reports
			// it as an APP2_0002 BusinessException.
			rdbmsConnectionVO = (JDBCConnectionVO) appConnectionVO;

			// A null or empty password stays null; otherwise encryptPassword is applied, with the
			// VO's current encrypted value as its second argument.
			if (rdbmsConnectionVO.getPassword() != null && !rdbmsConnectionVO.getPassword().equals("")) {
				password = encryptPassword(rdbmsConnectionVO.getPassword(), rdbmsConnectionVO.getEncryptPassword());
			}

			// Both password fields get the same processed value, so the VO passed in is changed
			// and the DAO sees that value in each field.
			rdbmsConnectionVO.setPassword(password);
			rdbmsConnectionVO.setEncryptPassword(password);

			connection = jdbcConnectionDAO.establishConnection(rdbmsConnectionVO);

			// A null connection from the DAO counts as a failure, with "null" as the message
			// argument and the same code used for thrown errors.
			if (connection == null) {

				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP2_0002");
				messageVO.setArg1("null");
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);

				throw businessException;

			}

			isValidConnection = true;

			// The status is set only on success; on failure it keeps whatever value it had.
			appConnectionVO.setTestConnectionStatus("SUCCESS");

		} catch (BusinessException businesException) {
			// BusinessException and AppException pass through unchanged, so only other exceptions
			// are mapped to APP2_0002 with the driver's message.
			throw businesException;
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

				// The test connection is closed whether or not the test passed. By Java rules, an
				// exception thrown here replaces any exception already in flight.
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
		AppVO appVo = null;

		try {
			appVo = new AppVO();
			// The session is opened for the VO's org id, so the save runs against that
			// organization's database.
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			// The duplicate check and the parent save share this transaction, which is committed
			// only if neither of them throws.
			appVo = save((AppConnectionVO) appVO, session);
			transaction.commit();
		} catch (BusinessException businessException) {
			// A BusinessException, such as a duplicate URL, propagates without reaching the
			// commit.
			throw businessException;
		} catch (AppException appException) {
			transaction.rollback();
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// The session is cleared and closed on every path, including after a commit.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appVo;
	}
	
	@Override
	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session)
			throws AppException, BusinessException {

		AppConnectionVO appConnectionVo = null;
		String duplicateConnectionName = null;
		
		try {
			
			// The check either throws on a match or returns null, so the parent save runs only
			// when no stored connection has the same URL.
			duplicateConnectionName = doesConnectionUrlAlreadyExist(appConnectionVO, session);
			if (duplicateConnectionName == null) {
				appConnectionVo = super.save(appConnectionVO, session);
			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}

		return appConnectionVo;

	}
	
	/**
	 * Copies the VO into a new JDBCConnectionEO and asks the DAO for the name of a connection with
	 * the same URL. A non-null name becomes an APP2_0001 BusinessException with that name as its
	 * argument, so a normal return always yields null.
	 */
	private String doesConnectionUrlAlreadyExist(AppConnectionVO appConnectionVO, Session session) throws AppException, BusinessException {

		String duplicateConnectionName = null;
		
		MessageVO messageVO = null;
		BusinessException businessException = null;
		JDBCConnectionDAO jdbcConnectionDAO = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		
		try {
			businessException = new BusinessException();
			messageVO = new MessageVO();
			jdbcConnectionDAO = new JDBCConnectionDAO();
			appConnectionEO = new AppConnectionEO();
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = (AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new JDBCConnectionEO());

			duplicateConnectionName = jdbcConnectionDAO.doesConnectionUrlAlreadyExists(appConnectionEO, session);

			if (duplicateConnectionName != null) {
				messageVO.setCode("APP2_0001");
				messageVO.setType(MessageType.ERROR);
				messageVO.setArg1(duplicateConnectionName);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesConnectionAlreadyExist", exception.getMessage(),
					exception);
		}
		return duplicateConnectionName;
	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {

		Object connection = null;

		try {

			// Delegates to the one-argument overload; the user profile plays no part in opening
			// the connection.
			connection = establishConnection(appConnectionVO);

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(),
					exception);
		}

		return connection;

	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {

		String password = null;
		JDBCConnectionVO rdbmsConnectionVO = null;
		Connection connection = null;
		JDBCConnectionDAO jdbcConnectionDAO = null;

		try {
			
			jdbcConnectionDAO = new JDBCConnectionDAO();
			rdbmsConnectionVO = (JDBCConnectionVO) appConnectionVO;

			// Unlike isValidConnection, the stored password is passed as is, without
			// encryptPassword; an empty password becomes null.
			if (rdbmsConnectionVO.getPassword() != null && !rdbmsConnectionVO.getPassword().equals("")) {
				password = rdbmsConnectionVO.getPassword();
			}

			rdbmsConnectionVO.setPassword(password);
			rdbmsConnectionVO.setEncryptPassword(password);
			// Nothing closes this Connection here, so the caller owns it and has to close it.
			connection = jdbcConnectionDAO.establishConnection(rdbmsConnectionVO);

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(),
					exception);
		}

		return connection;

	}

	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {

		return null;

	}

}
