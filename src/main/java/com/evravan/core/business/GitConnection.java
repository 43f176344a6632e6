/*
 * Saves and validates git repository connections on top of AppConnection, and clears their local
 * repository folders. The outer save opens a Hibernate session for the organisation and runs the
 * session-level save inside one transaction, committing only when an id was assigned. The
 * session-level save encrypts the password and trims the connection name before handing off to the
 * parent's save. Validation decrypts the stored password, tries the repository through GitUtils
 * with a URL built from the protocol, username, host and path, and then re-encrypts the password
 * on the same VO. deleteFiles empties a local folder recursively.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.GitUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.GitConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.GitConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.GitConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class GitConnection extends AppConnection 
{
	@Override
	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session) throws BusinessException, AppException 
	{
		String encryptedPassword = "";
		GitConnectionVO gitConnectionVO = null;
		String appConnectionName = null;
		File file=null;
		String loacalPath=null;
		try 
		{
			gitConnectionVO = (GitConnectionVO) appConnectionVO;
			// A blank password is not encrypted; both password fields are stored as an empty
			// string instead.
			if (gitConnectionVO.getPassword() != null && !gitConnectionVO.getPassword().equals("")) 
			{
				encryptedPassword = encryptPassword(gitConnectionVO.getPassword(),gitConnectionVO.getEncryptPassword());
			}
			gitConnectionVO.setPassword(encryptedPassword);
			gitConnectionVO.setEncryptPassword(encryptedPassword);
			// Trimmed before the parent save, so the stored name and the local folder path use the
			// same value; a null name throws NullPointerException, which is wrapped as an
			// AppException.
			appConnectionName = gitConnectionVO.getAppConnectionName().trim();
			gitConnectionVO.setAppConnectionName(appConnectionName);
			gitConnectionVO.setDisplayName(gitConnectionVO.getDisplayName());
			appConnectionVO = super.save(appConnectionVO, session);
			// The local folder sits under NODE_INSTALL_PATH and is named after the connection,
			// e.g. a name "orders" gives NODE_INSTALL_PATH + "/orders".
			loacalPath=BaseConstants.NODE_INSTALL_PATH+"/"+appConnectionName;
			file=new File(loacalPath);
		} 
		catch (BusinessException businessException) 
		{
			throw businessException;
		} 
		catch (AppException appException) 
		{
			// Remove a local repository folder left behind by a failed save
			if(file != null && file.exists())
			{
				if(file.isDirectory())
				{
					deleteFiles(file);
				}
				file.delete();
			}
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return appConnectionVO;

	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException 
	{
		boolean isSaved = false;
		Session	session = null;
		Transaction transaction = null;
		AppConnectionVO appConnectionVO = null;
		try 
		{
			// The session is chosen per organisation, so the VO must carry its orgId before this
			// call.
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			appConnectionVO = save((AppConnectionVO) appVO,session);
			// An id of 0 means no row was assigned; the transaction is then rolled back even
			// though nothing was thrown, and the VO is still returned.
			if (appConnectionVO.getAppConnectionId() != 0) 
			{
				isSaved = true;
			}
		} 
		catch (BusinessException businessException) 
		{
			isSaved = false;
			throw businessException;
		} 
		catch (AppException appException) 
		{
			isSaved = false;
			throw appException;
		}
		catch (Exception exception) 
		{
			isSaved = false;
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} 
		finally 
		{
			// Commit or rollback happens here so that every exit path, including a thrown
			// exception, ends the transaction before the session is cleared and closed.
			if (session != null) 
			{
				if (transaction != null) 
				{
					if (isSaved) 
					{
						transaction.commit();
					} 
					else 
					{
						transaction.rollback();
					}
				}
				session.clear();
				session.close();
			}
		}
		return appConnectionVO;

	}

	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException 
	{
		return null;
	}

	@Override
	public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO) throws BusinessException, AppException 
	{
		return null;
	}
	
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO) throws BusinessException, AppException 
	{
		return null;
	}

	/**
	 * Opens the stored connection the way the test does, its stored password being the encrypted
	 * one.
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException 
	{
		try 
		{
			((GitConnectionVO) appConnectionVO).setEncryptPassword(((GitConnectionVO) appConnectionVO).getPassword());
			return isValidConnection(appConnectionVO);
		} 
		catch (BusinessException businessException) 
		{
			throw businessException;
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "establishConnection", exception.getMessage(), exception);
		}
	}
	
	/**
	 * This method applies the default values and marks the connection as active.
	 */
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException 
	{
		try 
		{
			// The parent's defaults are applied first so the "Y" set next overrides whatever
			// active flag they hold.
			super.setDefaultValues(appConnectionVO);
			appConnectionVO.setIsActive("Y");
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "setDefaultValues",exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	/**
	 * This method is used to check the git connection duplication
	 * 
	 * @param AppConnectionVO
	 *            , session
	 * 
	 * @return Map<String, String> --
	 */
	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session)
			throws AppException 
	{

		String connectionName = "";
		Map<String, String> map = null;
		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		GitConnectionDAO gitConnectionDAO = null;
		try 
		{
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			map = new HashMap<String, String>();
			gitConnectionDAO = new GitConnectionDAO();
			// The VO is copied into a GitConnectionEO, and that entity is what the DAO query
			// receives.
			appConnectionEO = (AppConnectionEO) springBeanUtils.populateVOToEO(appConnectionVO, new GitConnectionEO());
			connectionName = gitConnectionDAO.fetchConnection(appConnectionEO, session);
			// The DAO returns the name of a clashing connection or null; the map always holds
			// isDuplicated as "Y" or "N", plus duplicateConnection, which is null when there is no
			// clash.
			if (connectionName == null) 
			{
				map.put("isDuplicated", "N");
			} 
			else 
			{
				map.put("isDuplicated", "Y");
			}
			map.put("duplicateConnection", connectionName);
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "findConnectionAlreadyExist", exception.getMessage(),exception);
		}
		return map;
	}

	/**
	 * This method is used to check the git connection is valid.
	 * 
	 * @param AppConnectionVO
	 * 
	 * @return boolean --
	 */
	public boolean isValidConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException 
	{
		boolean isValidConnection = true;
		GitConnectionVO gitConnectionVO = null;
		String password = "";
		try 
		{
			gitConnectionVO = (GitConnectionVO) appConnectionVO;
			// The password is decrypted only for the check, and it sits in plain text on the VO
			// while isValidGitConnection runs.
			if (gitConnectionVO.getPassword() != null && !gitConnectionVO.getPassword().equals("")) 
			{
				password = decryptPassword(gitConnectionVO.getPassword(),gitConnectionVO.getEncryptPassword());
			}
			gitConnectionVO.setPassword(password);
			isValidConnection = isValidGitConnection(gitConnectionVO);
			// Re-encrypts afterwards so the VO ends with password and encryptPassword equal,
			// either to the encrypted value or both empty when there was no password.
			if (gitConnectionVO.getPassword() != null && !gitConnectionVO.getPassword().equals("")) 
			{
				password = encryptPassword(gitConnectionVO.getPassword(),gitConnectionVO.getEncryptPassword());
			}
			gitConnectionVO.setPassword(password);
			gitConnectionVO.setEncryptPassword(password);
			if (isValidConnection) 
			{
				isValidConnection = true;
			} 
			else 
			{
				isValidConnection = false;
			}

		} 
		catch (BusinessException businessException) 
		{
			throw businessException;
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException("GitConnection", "isValidConnection", exception.getMessage(), exception);
		}
		return isValidConnection;
	}

	/**
	 * This method is used to check the git connection is valid with the help
	 * GitUtils.
	 * 
	 * @param GitConnectionVO
	 * 
	 * @return boolean --
	 */
	public boolean isValidGitConnection(GitConnectionVO gitConnectionVO) throws AppException, BusinessException 
	{
		boolean isValidGitConnection = false;
		StringBuffer repositoryPathBuffer = null;
		String repositoryPath = null;
		try 
		{
			repositoryPathBuffer = new StringBuffer();
			// The URL is the protocol, "://", the username, "@", the host and the path joined with
			// nothing in between, so the repository path must begin with "/" to stay separate from
			// the host.
			repositoryPathBuffer.append(gitConnectionVO.getProtocol() + "://");
			repositoryPathBuffer.append(gitConnectionVO.getUsername() + "@");
			repositoryPathBuffer.append(gitConnectionVO.getHost());
			repositoryPathBuffer.append(gitConnectionVO.getRepositoryPath());
			repositoryPath = repositoryPathBuffer.toString();
			GitUtils git = new GitUtils();
			isValidGitConnection = git.validateGit(repositoryPath, gitConnectionVO.getUsername(),gitConnectionVO.getPassword());
		} 
		catch (Exception exception) 
		{
			MessageVO message = new MessageVO();
			message.setType(MessageType.ERROR);
			message.setCode("APP2_0002");
			String str = String.valueOf(exception.getCause());
			str = str.substring(str.indexOf(":") + 1);
			message.setArg1("Cause : " + str + " Message : " + exception.getMessage());
			BusinessException businessException = new BusinessException();
			businessException.setMessageVO(message);
			throw businessException;
		}
		return isValidGitConnection;
	}
	
	
	/**
	 * Deletes everything inside source, depth first, but not source itself; the caller deletes the
	 * folder afterwards. Returns true when source had entries and false when it is empty or cannot
	 * be listed, whatever the individual deletions achieved.
	 */
	public boolean deleteFiles(File source) 
	{
		boolean isDeleted = false;
		String[] list = source.list();
		if(list != null && list.length > 0)
		{
			for (String fileName : list) 
			{
				File file = new File(source.getPath(), fileName);
				if (file.isDirectory()) 
				{
					// A subfolder's contents are removed first because File.delete fails on a
					// folder that still has entries.
					deleteFiles(file);
				}
				file.delete();
			}
			isDeleted = true;
		}
		return isDeleted;
	}
	
}
