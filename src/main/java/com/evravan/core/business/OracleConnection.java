/*
 * Opens, tests, saves and looks up Oracle connections on top of the shared AppConnection
 * behaviour. Whenever a connection's isMeta flag is "Y", the organisation's own database
 * connection from DatabaseUtilities is used; otherwise OracleConnectionDAO connects to the target
 * Oracle database from the VO's settings. Saving a connection runs the base save inside a
 * Hibernate session. For destination connections it then checks the target's privileges and runs
 * the prerequisite script and procedure. For shared-mount data file locations it checks that the
 * mount path exists. The overloads taking an id load the connection and its settings in their own
 * session before connecting.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.dao.OracleConnectionDAO;
import com.evravan.core.dao.ProcedureExecutorDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.OracleConnectionEO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.OracleConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class OracleConnection extends AppConnection {

	@Override
	public Connection establishConnection(AppConnectionVO appConnection) throws AppException, BusinessException {
		Connection connection = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		try {
			// The flag is compared case-insensitively, so "y" also selects the metadata database,
			// which is looked up by org id alone; the Oracle-specific fields of the VO are then
			// ignored.
			if ("Y".equalsIgnoreCase(appConnection.getIsMeta())) {
				connection = DatabaseUtilities.getDBConnection(appConnection.getOrgId());
			} else {
				oracleConnectionDAO = new OracleConnectionDAO();
				// Non-meta connections must arrive as an OracleConnectionVO; any other VO type
				// fails the cast, and the resulting exception is wrapped in an AppException below.
				connection = oracleConnectionDAO.establishConnection((OracleConnectionVO) appConnection);
			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}

	@Override
	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session)
			throws AppException {
		String duplicateConnectionName = null;
		Map<String, String> validationMap = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			validationMap = new HashMap<>();
			oracleConnectionDAO = new OracleConnectionDAO();
			// The VO is copied onto a new OracleConnectionEO, which replaces the placeholder
			// AppConnectionEO, so the DAO lookup works on the Oracle entity type.
			appConnectionEO = (AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO,
					new OracleConnectionEO());
			duplicateConnectionName = oracleConnectionDAO.fetchConnection(appConnectionEO, session);
			// The DAO returns the name of a matching existing connection or null, and the map
			// always gets both keys: no match gives isDuplicated=N with duplicateConnection=null,
			// a match gives isDuplicated=Y with that name.
			if (duplicateConnectionName == null) {
				validationMap.put("isDuplicated", "N");
			} else {
				validationMap.put("isDuplicated", "Y");
			}
			validationMap.put("duplicateConnection", duplicateConnectionName);
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "findConnectionAlreadyExist", exception.getMessage(),
					exception);
		}
		return validationMap;
	}

	@Override
	public boolean isValidConnection(AppConnectionVO appConnection) throws BusinessException, AppException {
		boolean isValidConnection = false;
		String password = null;
		Connection connection = null;
		MessageVO messageVO = null;
		OracleConnectionVO oracleConnection = null;
		BusinessException businessException = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		try {
			oracleConnectionDAO = new OracleConnectionDAO();
			oracleConnection = (OracleConnectionVO) appConnection;
			// Only a non-empty password is encrypted, using the VO's current encryptPassword
			// value; a null or "" password leaves the local value null.
			if (oracleConnection.getPassword() != null && (!oracleConnection.getPassword().equals(""))) {
				password = encryptPassword(oracleConnection.getPassword(),
						oracleConnection.getEncryptPassword());
			}
			// Both the password and encryptPassword fields of the caller's VO are overwritten with
			// the same value, so the VO passed in is changed by this test.
			oracleConnection.setPassword(password);
			oracleConnection.setEncryptPassword(password);
			connection = oracleConnectionDAO.establishConnection(oracleConnection);
			// A null connection from the DAO makes the method return false without setting a test
			// status.
			if (connection != null) {
				isValidConnection = true;
				appConnection.setTestConnectionStatus("SUCCESS");
			}
		} catch (BusinessException buzinessException) {
			throw buzinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Any other failure, such as a refused login, is reported as BusinessException
			// APP2_0002 with the original message as its first argument.
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP2_0002");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		} finally {
			// The test connection is closed in every case, because it is only opened to prove the
			// settings work.
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isValidConnection", exception.getMessage(),
						exception);
			}
		}
		return isValidConnection;
	}

	@Override
	public AppVO save(AppVO appConnection) throws AppException, BusinessException {
		Session session = null;
		Transaction transaction = null;
		AppVO appVo = null;
		try {
			appVo = new AppVO();
			// Opens a session for the connection's org and wraps the session-based overload in one
			// transaction; the commit is reached only if that overload finishes without an
			// exception.
			session = HibernateUtils.getHibernateSession(appConnection.getOrgId());
			transaction = session.beginTransaction();
			appVo = save((AppConnectionVO) appConnection, session);
			transaction.commit();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			// An AppException rolls the transaction back before it is rethrown.
			transaction.rollback();
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// The session is cleared and closed on every path.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appVo;
	}

	@Override
	public AppConnectionVO save(AppConnectionVO appConnection, Session session)
			throws AppException, BusinessException {
		AppConnectionVO appConnectionVo = null;
		boolean isAllPrivilegeGranted = false;
		String isDestination = null;
		String dataFileLocation = null;
		File file = null;
		MessageVO messageVO = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		List<MessageVO> messageVOList = null;
		ProcedureExecutorDAO procedureExecutorDAO = null;
		try {
			procedureExecutorDAO = new ProcedureExecutorDAO();
			appConnectionVo = new AppConnectionVO();
			messageVOList = new ArrayList<>();
			oracleConnectionDAO = new OracleConnectionDAO();
			// The base class persists the connection first in the caller's session, and the
			// Oracle-specific steps run only when it returns a non-null VO.
			appConnectionVo = super.save(appConnection, session);
			if (appConnectionVo != null) {
				isDestination = appConnection.getIsDestination();
				// Here the destination flag must be exactly "Y". The prerequisite script and then
				// the procedure run only if every privilege is granted. A missing grant skips both
				// without raising an error.
				if (isDestination != null && isDestination.equals("Y")) {
					isAllPrivilegeGranted = isAllPrivilegeGranted(appConnection);
					if (isAllPrivilegeGranted) {
						oracleConnectionDAO.executePrequisiteScript(appConnection);
						procedureExecutorDAO.executeProcedure(appConnection);
					}
				}
				dataFileLocation = ((OracleConnectionVO) appConnection).getDataFileLocation();
				// With the "sharedMountPoint" location, the configured path must exist on this
				// node's file system. If it does not, a BusinessException carrying APP2_0003 in
				// its message list and key.message.Failed as its main message is thrown. The
				// commit in save(AppVO) is then never reached.
				if (dataFileLocation != null && dataFileLocation.equals("sharedMountPoint")) {
					file = new File(((OracleConnectionVO) appConnection).getSharedMountPoint());
					if (!file.exists()) {
						messageVO = new MessageVO();
						messageVO.setCode("APP2_0003");
						messageVO.setType(MessageType.ERROR);
						messageVOList.add(messageVO);
						BusinessException businessException = new BusinessException();
						businessException.setMessageVOList(messageVOList);
						messageVO = new MessageVO();
						messageVO.setType(MessageType.ERROR);
						messageVO.setMessage("key.message.Failed");
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
				}
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return appConnectionVo;
	}

	/**
	 * Opens a direct connection to the target Oracle database and has AppConnectionDAO check it
	 * against the privilege file NODE_INSTALL_PATH followed by
	 * /resources/oracle_datamart_privileges.xml; the connection is closed afterwards on every
	 * path.
	 */
	private boolean isAllPrivilegeGranted(AppConnectionVO appConnection) throws AppException, BusinessException {
		boolean isAllPrivilegeGranted = false;
		String filePath = null;
		// The same base name is used both to build the XML path and as the name passed to the DAO
		// check.
		String fileName = "oracle_datamart_privileges";
		Connection connection = null;
		AppConnectionDAO appConnectionDAO = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		try {
			oracleConnectionDAO = new OracleConnectionDAO();
			appConnectionDAO = new AppConnectionDAO();
			connection = oracleConnectionDAO.establishConnection((OracleConnectionVO) appConnection);
			filePath = BaseConstants.NODE_INSTALL_PATH + "/" + "resources" + "/" + fileName + ".xml";
			isAllPrivilegeGranted = appConnectionDAO.isAllPrivilegeGranted(connection, filePath, fileName);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted", exception.getMessage(),
					exception);
		} finally {
			try {
				DatabaseUtilities.close(connection, null, null);
			} catch (Exception exception) {
				throw new AppException(this.getClass().getName(), "isAllPrivilegeGranted", exception.getMessage(),
						exception);
			}
		}
		return isAllPrivilegeGranted;
	}

	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnection) throws AppException {
		try {
			super.setDefaultValues(appConnection);
			// This runs after the base defaults, so every Oracle connection comes out active
			// whatever value the base step or the caller left.
			appConnection.setIsActive("Y");
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return appConnection;
	}

	@Override
	public Connection establishConnection(AppConnectionVO appConnection, UserProfileVO userProfile)
			throws BusinessException, AppException {
		Connection connection = null;
		try {
			// For meta connections the org id comes from the user profile rather than the VO;
			// other connections go through the one-argument overload, which checks isMeta again.
			if ("Y".equalsIgnoreCase(appConnection.getIsMeta())) {
				connection = DatabaseUtilities.getDBConnection(userProfile.getOrgId());
			} else {
				connection = establishConnection(appConnection);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}

	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		return null;
	}

	@Override
	public Object establishConnection(int appConnectionId, UserProfileVO userProfile)
			throws BusinessException, AppException {
		return null;
	}

	@Override
	public Object establishConnection(int appConnectionId, int orgId) throws BusinessException, AppException {
		Object object = null;
		// Builds a profile carrying only the org id, so callers without a logged-in profile can
		// use the three-argument overload.
		UserProfileVO userProfileVO = new UserProfileVO();
		try {
			userProfileVO.setOrgId(orgId);
			object = establishConnection(appConnectionId, orgId,userProfileVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
		return object;
	}

	/**
	 * Loads the connection by id in a new session for orgId. Meta connections get the organisation
	 * database connection. Others fetch their stored settings and let the base class connect with
	 * them and the profile. The session is cleared and closed on every path.
	 */
	public Object establishConnection(int appConnectionId, int orgId, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		AppConnectionVO appConnectionVO = null;
		Object object = null;
		AppConnectionDAO appConnectionDAO = null;
		AppConnectionSettingVO appConnectionSettingVO = null;
		OracleConnectionDAO oracleConnectionDAO = null;
		Session session = null;
		try {
			oracleConnectionDAO = new OracleConnectionDAO();
			appConnectionDAO = new AppConnectionDAO();
			session = HibernateUtils.getHibernateSession(orgId);
			appConnectionVO = oracleConnectionDAO.fetch(session, appConnectionId);
			if ("Y".equalsIgnoreCase(appConnectionVO.getIsMeta())) {
				object = DatabaseUtilities.getDBConnection(orgId);
			} else {
				appConnectionSettingVO = appConnectionDAO.fetchAppConnectionSettingVO(appConnectionVO, session);
				object = super.establishConnection(appConnectionVO, appConnectionSettingVO,userProfileVO);
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return object;
	}

}
