/*
 * Provides MongoDB connection handling on top of AppConnection. It checks that a host and port are
 * reachable by opening and closing a plain socket. It builds a driver MongoClient by reflection
 * from jars loaded at runtime, detects a duplicate stored connection through MongoDBConnectionDAO,
 * and saves connections. The one-argument save opens a Hibernate session and transaction and
 * delegates to the session-taking save, which hands off to the superclass.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.MongoDBConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.MongoDBConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.MongoDBConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.net.Socket;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConstructorUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MongoDBConnection extends AppConnection {

	/**
	 * Returns null for every input, so this overload yields no JDBC Connection; the one-argument
	 * establishConnection below builds the client.
	 */
	public Connection establishConnection(final AppConnectionVO d_AppConnectionVO, final UserProfileVO d_UserProfileVO)
			throws BusinessException, AppException {
		return null;
	}

	/**
	 * Returns null whatever endpoint name and organisation id are given.
	 */
	public AppConnectionVO getAppConnectionVO(final String endpointName, final int orgId) throws AppException {
		return null;
	}

	public boolean isValidConnection(final AppConnectionVO d_AppConnectionVO) throws BusinessException, AppException {
		boolean isValidConnection = false;
		String encryptedPassword = null;
		MessageVO messageVO = null;
		MongoDBConnectionVO mongoDBConnectionVO = null;
		BusinessException businessException = null;

		try {
			// A VO of any other AppConnectionVO subtype fails this cast, and that failure surfaces
			// through the catch below as the APP2_0002 business error.
			mongoDBConnectionVO = (MongoDBConnectionVO) d_AppConnectionVO;
			// A null or empty password skips the encryptPassword call, leaving encryptedPassword
			// null.
			if (mongoDBConnectionVO.getPassword() != null && !mongoDBConnectionVO.getPassword().equals("")) {
				encryptedPassword = encryptPassword(mongoDBConnectionVO.getPassword(),
						mongoDBConnectionVO.getEncryptPassword());

			}
			// Both password fields receive the same value and are overwritten before the socket
			// test, so the caller's VO stays changed even when the host turns out unreachable.
			mongoDBConnectionVO.setPassword(encryptedPassword);
			mongoDBConnectionVO.setEncryptPassword(encryptedPassword);

			// A raw TCP socket that opens and closes proves only that something listens on
			// host:port; no MongoDB handshake or authentication takes place.
			final Socket socket = new Socket(mongoDBConnectionVO.getHost(), mongoDBConnectionVO.getPort());
			socket.close();

			isValidConnection = true;
			d_AppConnectionVO.setTestConnectionStatus("SUCCESS");

		} catch (final Exception exception) {
			isValidConnection = false;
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

	@Override
	public Object establishConnection(final AppConnectionVO d_AppConnectionVO)
			throws AppException, BusinessException {

		MongoDBConnectionVO mongoDBConnectionVO = null;
		Object conn = null;
		Class<?> cls = null;
		String jar = "";
		MongoDBClassLoader loader = null;

		try {
			mongoDBConnectionVO = (MongoDBConnectionVO) d_AppConnectionVO;

			// The driver jars are named in one comma-separated string and loaded from extlib/mongo
			// under the node install path, so MongoClient is looked up by class name and returned
			// as Object.
			jar = "mongodb-driver-3.2.2.jar,bson-3.0.2.jar,commons-configuration-1.6.jar,mongodb-driver-core-3.2.2.jar";
			loader = new MongoDBClassLoader();
			loader.loadClass(BaseConstants.NODE_INSTALL_PATH + "/extlib/mongo/", jar);
			cls = loader.getObjectValue("com.mongodb.MongoClient");

			// invokeExactConstructor requires a constructor declared as (String, int); host and
			// port are passed in that order and the new MongoClient instance is returned.
			conn = ConstructorUtils.invokeExactConstructor(cls, new Object[] {
					mongoDBConnectionVO.getHost(), mongoDBConnectionVO.getPort()},
					new Class[] {String.class, int.class});

		} catch (final Exception e) {
			throw new AppException(MongoDBConnection.class.getSimpleName(), "establishConnection", e.getMessage(), e);
		}
		return conn;

	}

	@Override
	public Map<String, String> findConnectionAlreadyExist(final AppConnectionVO d_AppConnectionVO,
			final Session d_Session) throws AppException {

		Map<String, String> connectionMap = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		MongoDBConnectionDAO mongoDBConnectionDAO = null;

		try {
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			connectionMap = new HashMap<>();
			mongoDBConnectionDAO = new MongoDBConnectionDAO();

			// The VO's fields are copied into a fresh MongoDBConnectionEO, and the caller's
			// session is handed to the DAO for the lookup.
			appConnectionEO = (AppConnectionEO) springBeanUtils.populateVOToEO(d_AppConnectionVO,
					new MongoDBConnectionEO());

			final String duplicateConnection = mongoDBConnectionDAO.fetchConnection(appConnectionEO, d_Session);

			// Example: a lookup result of "Mongo1" gives isDuplicated=Y and
			// duplicateConnection=Mongo1; a null result gives N with duplicateConnection mapped to
			// null, because the put below runs in both cases.
			if (duplicateConnection == null) {
				connectionMap.put("isDuplicated", "N");

			} else {
				connectionMap.put("isDuplicated", "Y");
			}

			connectionMap.put("duplicateConnection", duplicateConnection);

		} catch (final AppException appException) {
			throw appException;
		} catch (final Exception e) {
			throw new AppException(MongoDBConnection.class.getSimpleName(), "findConnectionAlreadyExist", e.getMessage(),
					e);
		}
		return connectionMap;

	}

	@Override
	public AppVO save(final AppVO d_AppVO) throws AppException, BusinessException {

		Session session = null;
		Transaction transaction = null;
		AppConnectionVO appConnection = null;
		AppVO appVO = null;
		appVO = new AppVO();

		try {
			appConnection = (AppConnectionVO) d_AppVO;
			// The session is opened for the VO's organisation id and the transaction wraps only
			// the delegated save; only the AppException path calls rollback, and the finally block
			// clears and closes the session on every path.
			session = HibernateUtils.getHibernateSession(d_AppVO.getOrgId());
			transaction = session.beginTransaction();

			appVO = this.save(appConnection, session);
			transaction.commit();
		} catch (final BusinessException businessException) {
			throw businessException;
		} catch (final AppException appException) {
			transaction.rollback();
			throw appException;
		} catch (final Exception e) {
			throw new AppException(MongoDBConnection.class.getSimpleName(), "save", e.getMessage(), e);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}

		return appVO;

	}

	@Override
	public AppConnectionVO save(final AppConnectionVO d_AppConnectionVO, final Session d_Session)
			throws AppException, BusinessException {

		try {
			// Runs in the caller's session without committing; a BusinessException passes through
			// unchanged and anything else is wrapped in a new AppException.
			return super.save(d_AppConnectionVO, d_Session);
		} catch (final BusinessException b) {
			throw b;
		} catch (final Exception exception) {
			throw new AppException(MongoDBConnection.class.getSimpleName(), "save", exception.getMessage(), exception);
		}

	}

	@Override
	public AppConnectionVO setDefaultValues(final AppConnectionVO d_AppConnectionVO) throws AppException {

		try {
			// Superclass defaults are applied first, so the isActive=Y set afterwards overrides
			// any value the superclass gave.
			super.setDefaultValues(d_AppConnectionVO);
			d_AppConnectionVO.setIsActive("Y");
			return d_AppConnectionVO;
		} catch (final Exception e) {
			throw new AppException(MongoDBConnection.class.getSimpleName(), "setDefaultValues", e.getMessage(), e);
		}
	}

}
