/*
 * Gives PostgreSQL-specific behaviour to the AppConnection base class. It opens, tests, validates
 * and saves connection definitions through PostgreSQLConnectionDAO and the Hibernate session. A
 * connection flagged as meta ("Y", case-insensitive) does not use its own settings and is served
 * by the platform's database connection for the organization. Connecting by id opens a session,
 * loads the stored connection, and for non-meta ones loads its settings and defers to the base
 * class. Checked failures from the DAO layer are rethrown as they are, and any other exception is
 * wrapped in an AppException.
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
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.dao.PostgreSQLConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.PostgreSQLConnectionEO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.PostgreSQLConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no state; each call creates its own DAOs and, where needed, its own Hibernate session.
 */
public class PostgreSQLConnection extends AppConnection{

	@Override
	public Connection establishConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		Connection connection = null;
		PostgreSQLConnectionDAO postgreSQLConnectionDAO = null;
		try{
			// For a meta connection the organization id carried by the VO picks the platform
			// database. Otherwise the VO must be a PostgreSQLConnectionVO; a different subtype
			// fails the cast and surfaces as an AppException.
			if("Y".equalsIgnoreCase(appConnectionVO.getIsMeta())){
				connection = DatabaseUtilities.getDBConnection(appConnectionVO.getOrgId());
			}else{
				postgreSQLConnectionDAO = new PostgreSQLConnectionDAO();
				connection = postgreSQLConnectionDAO.establishConnection((PostgreSQLConnectionVO)appConnectionVO);
			}
		return connection;
		}catch(BusinessException businessException){
			throw businessException;
		}catch(AppException appException){
			throw appException;
		}catch(Exception e){
			throw new AppException(getClass().getName(), "establishConnection" , e.getMessage(), e);
		}
	}
	
	@Override
	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO,
			Session session) throws AppException {
		String duplicateConnectionName = null;
		Map<String, String> validationMap = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		PostgreSQLConnectionDAO postgresqlConnectionDAO = null;
		try{	
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			validationMap = new HashMap<String, String>();
			postgresqlConnectionDAO = new PostgreSQLConnectionDAO();
			// The VO's fields are copied into a fresh PostgreSQLConnectionEO, and the DAO looks
			// for a stored connection that clashes with it.
			appConnectionEO =  (AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new PostgreSQLConnectionEO());
			// The DAO returns the name of the clashing connection, or null when none is found.
			duplicateConnectionName = postgresqlConnectionDAO.fetchConnection(appConnectionEO, session);
			if(duplicateConnectionName == null){ 
				validationMap.put("isDuplicated", "N");
			}else{
				validationMap.put("isDuplicated", "Y");
			}
			// The name is put even when it is null. For example, if the DAO returns "sales", the
			// map holds isDuplicated=Y and duplicateConnection=sales; with no clash it holds
			// isDuplicated=N and a null name.
			validationMap.put("duplicateConnection", duplicateConnectionName);
			return validationMap;		
		}catch(AppException appException){
			throw appException;
		}catch(Exception e){
			throw new AppException(getClass().getName(), "findConnectionAlreadyExist" , e.getMessage(), e);
		}
	}

	@Override
		public boolean isValidConnection(final AppConnectionVO appConnectionVO) throws BusinessException, AppException {
			boolean isValidConnection = false;
			String password = null;
			MessageVO messageVO = null;
			PostgreSQLConnectionVO postgresqlConnectionVO = null;
			Connection connection = null;
			BusinessException businessException = null;
			PostgreSQLConnectionDAO postgresqlConnectionDAO = null;
			try{
				postgresqlConnectionDAO = new PostgreSQLConnectionDAO();
				postgresqlConnectionVO = (PostgreSQLConnectionVO) appConnectionVO;
				// The password is encrypted only when it is non-empty. A null or empty password
				// leaves the local value null, and that null is then written into both password
				// fields below.
				if(postgresqlConnectionVO.getPassword()!=null && !postgresqlConnectionVO.getPassword().equals("")){
					password = encryptPassword(postgresqlConnectionVO.getPassword(), postgresqlConnectionVO.getEncryptPassword());
				}
				// The VO passed in is changed in place: both password and encryptPassword now hold
				// the encrypted value, and the DAO connects with that.
				postgresqlConnectionVO.setPassword(password);
				postgresqlConnectionVO.setEncryptPassword(password);
				// establish connection with name, username and password
				connection = postgresqlConnectionDAO.establishConnection(postgresqlConnectionVO);
				if(connection != null){
					isValidConnection = true;
					appConnectionVO.setTestConnectionStatus("SUCCESS");
				}
			}catch(BusinessException buzinessException){
				throw buzinessException;
			}catch(AppException appException){
				throw appException;
			}catch(Exception e){
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP2_0002");
				messageVO.setArg1(e.getMessage());
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}finally{
				try{
					// The test connection is only used to prove that it can be opened, so it is
					// closed on every path.
					DatabaseUtilities.close(connection, null, null);
				}catch(Exception e){
					throw new AppException(getClass().getName(), "isValidConnection" , e.getMessage(), e);
				}
			}
			return isValidConnection;
		}
		
		@Override
		public AppVO save(AppVO appVO) throws AppException, BusinessException {
			
			Session session = null;
			Transaction transaction = null;
			AppVO appVo = null;
			try{
			appVo = new AppVO();
				// A new session and transaction are opened for the organization and handed to the
				// session-based save below. The commit happens only after that save, and the
				// privilege check inside it, have returned.
				session = HibernateUtils.getHibernateSession(appVO.getOrgId());
				transaction = session.beginTransaction();
				appVo = save((AppConnectionVO)appVO, session);
				transaction.commit();
			}catch(BusinessException businessException){
			throw businessException;
			}catch(AppException appException){
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
			}catch(Exception e){
			throw new AppException(getClass().getName(), "save" , e.getMessage(), e);
			}
			 finally{
				 // The session is cleared and closed whether the save succeeded or not.
				 if (session != null) {
					 session.clear();
					 session.close();
				 } 
			 }
			return appVo;
			}

		/**
		 * saving appConnectionVO to db
		 * 
		 * @param appConnectionVO
		 * @param session
		 * @return returns appconnectionVO
		 * @throws BusinessException
		 * @throws AppException
		 */
		@Override
		public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session) throws AppException, BusinessException {
			String isDestination = "";
			AppConnectionVO appConnectionVo = null;
			PostgreSQLConnectionDAO postgreSQLConnectionDAO = null;
			try {
				postgreSQLConnectionDAO = new PostgreSQLConnectionDAO();
				appConnectionVo = super.save(appConnectionVO, session);
				if(appConnectionVo != null){
					isDestination = appConnectionVO.getIsDestination();
					// Unlike the meta flag, this comparison is case-sensitive, so only an exact
					// "Y" marks a destination. For a destination, the DAO checks the privileges
					// once the base save has returned a result; an exception from that check
					// propagates out of save.
					if (isDestination != null && isDestination.equals("Y")) {
						postgreSQLConnectionDAO.isAllPrivilegeGranted(appConnectionVO);
					}
				}
				return appConnectionVo;
			} catch (BusinessException businessException) {
				throw businessException;
			} catch (Exception exeception) {
				throw new AppException(getClass().getName(), "save", exeception.getMessage(), exeception);
			}
		}
		
		@Override
		public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException {
			try{
				// The base defaults are applied first, so setting isActive afterwards overrides
				// whatever the base class gave it.
				super.setDefaultValues(appConnectionVO);
				appConnectionVO.setIsActive("Y");
				return appConnectionVO;
			}catch(Exception e){
				throw new AppException(getClass().getName(), "setDefaultValues" , e.getMessage(), e);
			}
		}
		
		@Override
		public Connection establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
				throws BusinessException, AppException {
			Connection connection = null;
			try{
				if("Y".equalsIgnoreCase(appConnectionVO.getIsMeta())){
					// Here the meta connection uses the organization id of the user profile, not
					// the one on the connection VO. Non-meta connections follow the
					// single-argument path.
					connection = DatabaseUtilities.getDBConnection(userProfileVO.getOrgId());
				}else{
					connection = establishConnection(appConnectionVO);
				}
			return connection;
			}catch(AppException appException){
				throw appException;
			}catch(Exception e){
				throw new AppException(getClass().getName(), "establishConnection" , e.getMessage(), e);
			}
		}

		public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
			
			return null;
		}

		@Override
		public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO)
				throws BusinessException, AppException {
			return null;
		}
		
		@Override
		public Object establishConnection(int appConnectionId, int organizationId) throws BusinessException, AppException {
			// Builds a profile that carries only the organization id and delegates to the
			// three-argument overload.
			UserProfileVO userProfileVO = new UserProfileVO();
			Object object = null;
			try{
			    userProfileVO.setOrgId(organizationId);
			    object = establishConnection(appConnectionId, organizationId, userProfileVO);
			    return object;
		}catch(BusinessException businessException){
			throw businessException;
		}catch (AppException appException) {
			throw appException;                             
		} catch (Exception e) {
			throw new AppException(getClass().getName(), "establishConnection", e.getMessage(), e);
		}
		}
		
		public Object establishConnection(int appConnectionId, int organizationId, UserProfileVO userProfileVO) throws BusinessException, AppException {
			AppConnectionVO appConnectionVO = null;
			Object object = null;
			AppConnectionDAO appConnectionDAO = null;
			AppConnectionSettingVO appConnectionSettingVO = null;
			PostgreSQLConnectionDAO postgreSQLConnectionDAO = null;
			Session session = null;
			try{
				postgreSQLConnectionDAO = new PostgreSQLConnectionDAO();
				appConnectionDAO = new AppConnectionDAO();
				session = HibernateUtils.getHibernateSession(organizationId);
				// The stored connection is loaded by id in the organization's session. If no VO
				// comes back, reading its meta flag throws, and that failure is wrapped in an
				// AppException.
				appConnectionVO = postgreSQLConnectionDAO.fetch(session, appConnectionId);
				if ("Y".equalsIgnoreCase(appConnectionVO.getIsMeta())) {
					object = DatabaseUtilities.getDBConnection(organizationId);
				}
				else{
					// Non-meta connections need their stored settings, and the base class builds
					// the connection from the VO, the settings and the profile.
					appConnectionSettingVO = appConnectionDAO.fetchAppConnectionSettingVO(appConnectionVO,session);
					object = super.establishConnection(appConnectionVO, appConnectionSettingVO, userProfileVO); 
				} 
			}catch(BusinessException businessException){
				throw businessException;
			}catch (AppException appException) {
				throw appException;                             
			} catch (Exception e) {
				throw new AppException(getClass().getName(), "establishConnection", e.getMessage(), e);
			} finally{
				// The Hibernate session is only needed to load the definition and settings, and it
				// is closed before the connection object is returned.
				if (session != null) {
					 session.clear();
					 session.close();
				 }
			}
			return object;
		}
}
