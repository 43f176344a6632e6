/*
 * Stores and checks Subversion repository connections on top of the shared AppConnection logic. On
 * save, the password is encrypted and written into both password fields, the name is trimmed, and
 * the parent persists the record inside a transaction that the one-argument save opens. Validation
 * decrypts the password, probes the repository root through SVNUtils, and then re-encrypts it.
 * When the probe fails, a local directory named after the connection under NODE_INSTALL_PATH is
 * removed, but only if it resolves strictly inside that path.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.util.SVNUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.SVNConnectionDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.SVNConnectionEO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.SVNConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.api.errors.InvalidRemoteException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.api.errors.TransportException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.tmatesoft.svn.core.SVNException;

public final class SVNConnection extends AppConnection {

	public SVNConnection() {
	}

	/**
	 * The argument must be an SVNConnectionVO, since the cast failure is rethrown as an
	 * AppException. A null or empty password leaves "" in both fields. Otherwise the
	 * encryptPassword result goes into password and encryptPassword alike, so the two are equal
	 * afterwards. The name is trimmed before super.save, so " repo " is persisted as "repo" and
	 * the local path becomes NODE_INSTALL_PATH + "/repo".
	 */
	@Override
	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session)
			throws BusinessException, AppException {
		String password = "";
		SVNConnectionVO svnConnectionVO = null;
		String appConnectionName = null;
		File file = null;
		String loacalPath = null;
		try {
			svnConnectionVO = (SVNConnectionVO) appConnectionVO;
			if (svnConnectionVO.getPassword() != null
					&& !svnConnectionVO.getPassword().equals("")) {
				password = encryptPassword(
						svnConnectionVO.getPassword(),
						svnConnectionVO.getEncryptPassword());
			}
			svnConnectionVO.setPassword(password);
			svnConnectionVO.setEncryptPassword(password);
			appConnectionName = svnConnectionVO.getAppConnectionName().trim();
			svnConnectionVO.setAppConnectionName(appConnectionName);
			svnConnectionVO.setDisplayName(appConnectionVO.getDisplayName());
			appConnectionVO = super.save(appConnectionVO, session);
			loacalPath = BaseConstants.NODE_INSTALL_PATH + "/"
					+ appConnectionName;
			file = new File(loacalPath);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException applicationException) {
			if (file != null && file.exists() && isInsideInstallPath(file)) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
			}
			throw applicationException;
		} catch (Exception expObj) {
			throw new AppException(this.getClass().getName(), "save",
					expObj.getMessage(), expObj);
		}
		return appConnectionVO;
	}

	/**
	 * Opens a Hibernate session for the VO's organisation and runs the session-taking save inside
	 * a single transaction. The finally block commits only when isSaved is true and rolls back
	 * otherwise. The session is cleared and closed on every path, including when an exception is
	 * thrown.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		boolean isSaved = false;
		Session session = null;
		Transaction transaction = null;
		AppConnectionVO appConnectionVO = null;
		try {
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();
			appConnectionVO = this.save((AppConnectionVO) appVO, session);
			// An id of 0 means the parent did not assign a key. In that case the transaction is
			// rolled back even though no exception occurred, and the unsaved VO is still returned
			// to the caller.
			if (appConnectionVO.getAppConnectionId() != 0) {
				isSaved = true;
			}
		} catch (BusinessException businessException) {
			isSaved = false;
			throw businessException;
		} catch (AppException applicationException) {
			isSaved = false;
			throw applicationException;
		} catch (Exception expObj) {
			isSaved = false;
			throw new AppException(this.getClass().getName(), "save",
					expObj.getMessage(), expObj);
		} finally {
			if (session != null) {
				if (transaction != null) {
					if (isSaved) {
						transaction.commit();
					} else {
						transaction.rollback();
					}
				}
				session.clear();
				session.close();
			}
		}
		return appConnectionVO;
	}

	/**
	 * Applies the parent's defaults first and then forces the connection to active "Y". Any
	 * failure is wrapped as an AppException.
	 */
	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO)
			throws AppException {
		try {
			super.setDefaultValues(appConnectionVO);
			appConnectionVO.setIsActive("Y");
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(),
					"setDefaultValues", e.getMessage(), e);
		}
		return appConnectionVO;
	}

	/**
	 * Copies the VO's fields into a fresh SVNConnectionEO and asks the DAO for a matching stored
	 * connection name. The result map always holds "isDuplicated" ("Y" when the DAO returned a
	 * name, "N" when it returned null) and "duplicateConnection", which is the name itself or
	 * null.
	 */
	@Override
	public Map<String, String> findConnectionAlreadyExist(
			AppConnectionVO appConnectionVO, Session session)
			throws AppException {
		String duplicateConnectionName = "";

		Map<String, String> validationMap = null;

		AppConnectionEO appConnectionEO = null;
		SpringBeanUtils springBeanUtils = null;
		SVNConnectionDAO svnConnectionDAO = null;

		try {
			springBeanUtils = new SpringBeanUtils();
			appConnectionEO = new AppConnectionEO();
			validationMap = new HashMap<String, String>();
			svnConnectionDAO = new SVNConnectionDAO();
			appConnectionEO = (AppConnectionEO) springBeanUtils
					.populateVOToEO(appConnectionVO, new SVNConnectionEO());
			duplicateConnectionName = svnConnectionDAO.fetchConnection(
					appConnectionEO, session);
			if (duplicateConnectionName == null) {
				validationMap.put("isDuplicated", "N");
			} else {
				validationMap.put("isDuplicated", "Y");
			}
			validationMap.put("duplicateConnection", duplicateConnectionName);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"findConnectionAlreadyExist", exception.getMessage(),
					exception);
		}
		return validationMap;
	}

	@Override
	public Object establishConnection(int appConnectionId,
			UserProfileVO userProfileVO) throws BusinessException, AppException {
		return null;
	}

	/**
	 * Opens the stored connection the way the test does, its stored password being the encrypted
	 * one.
	 */
	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws AppException, BusinessException {
		try {
			((SVNConnectionVO) appConnectionVO).setEncryptPassword(((SVNConnectionVO) appConnectionVO).getPassword());
			return isValidConnection(appConnectionVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SVNConnection", "establishConnection", exception.getMessage(), exception);
		}
	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO,
			UserProfileVO userProfileVO) throws BusinessException, AppException {
		return null;
	}

	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId)
			throws AppException {
		return null;
	}

	/**
	 * Works in three steps: decrypts the stored password with the parent's decryptPassword, probes
	 * the repository with the plain value, then encrypts it again into both fields. This leaves
	 * the VO in the same stored form that save produces. A failed probe never returns false here;
	 * isValidSVNConnection throws instead. If it throws, the re-encryption below is skipped.
	 */
	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO)
			throws AppException, BusinessException {
		boolean isValidConnection = true;
		SVNConnectionVO svnConnectionVO = null;
		String password = "";
		try {
			svnConnectionVO = (SVNConnectionVO) appConnectionVO;
			if (svnConnectionVO.getPassword() != null
					&& !svnConnectionVO.getPassword().equals("")) {
				password = decryptPassword(
						svnConnectionVO.getPassword(),
						svnConnectionVO.getEncryptPassword());
			}
			svnConnectionVO.setPassword(password);
			isValidConnection = isValidSVNConnection(svnConnectionVO);
			if (svnConnectionVO.getPassword() != null
					&& !svnConnectionVO.getPassword().equals("")) {
				password = encryptPassword(
						svnConnectionVO.getPassword(),
						svnConnectionVO.getEncryptPassword());
			}
			svnConnectionVO.setPassword(password);
			svnConnectionVO.setEncryptPassword(password);
			if (isValidConnection) {
				isValidConnection = true;
			} else {
				isValidConnection = false;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SVNConnection", "isValidConnection",
					exception.getMessage(), exception);
		}
		return isValidConnection;
	}

	/**
	 * Configures SVNUtils with the repository URL, username and password, then checks that the
	 * repository root exists. Three outcomes are possible: a false check becomes a
	 * BusinessException with code APP2_0002 and "Invalid Credentials"; an SVNException or
	 * JGitInternalException becomes the same business error after local cleanup; any other
	 * exception becomes an AppException after the same cleanup. Whenever nothing is thrown, the
	 * method returns true.
	 */
	public boolean isValidSVNConnection(SVNConnectionVO svnConnectionVO)
			throws AppException, BusinessException, InvalidRemoteException,
			TransportException {
		boolean isValidSVNConnection = false;
		File file = null;
		StringBuffer repositoryPathBuffer = null;
		try {
			repositoryPathBuffer = new StringBuffer();
			repositoryPathBuffer.append(svnConnectionVO.getUsername() + "@");
			repositoryPathBuffer.append(svnConnectionVO.getRepositoryPath());
			SVNUtils svnUtils = new SVNUtils();
			svnUtils.setRepositoryUrl(svnConnectionVO.getRepositoryPath());
			svnUtils.setUserName(svnConnectionVO.getUsername());
			// A saved connection still carrying its stored encrypted password needs it decrypted
			if (svnConnectionVO.getAppConnectionId() != 0) {
				if (svnConnectionVO.getPassword() != null
						&& !svnConnectionVO.getPassword().equals("")) {
					if (svnConnectionVO.getPassword().equals(
							svnConnectionVO.getEncryptPassword())) {
						svnConnectionVO.setPassword(StringEncrypter
								.decrypt(svnConnectionVO.getEncryptPassword()));
					}
				}
			}
			// Whichever value the branch above left, plain or decrypted, is what authenticates
			// against the server.
			svnUtils.setPassword(svnConnectionVO.getPassword());
			// The empty relative path refers to the root of the configured repository URL.
			isValidSVNConnection = svnUtils.checkPathIfExists("");
			svnUtils.checkPathIfExists("");
			if (!isValidSVNConnection) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP2_0002");
				messageVO.setArg1("Invalid Credentials");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (SVNException | JGitInternalException serverException) {
			// The connection name is used as a directory under the install path. Deletion happens
			// only when isInsideInstallPath accepts it, so a name such as "../other" resolving
			// outside the base leaves the file system untouched.
			file = new File(BaseConstants.NODE_INSTALL_PATH + "/"
					+ svnConnectionVO.getAppConnectionName());
			if (file.exists() && isInsideInstallPath(file)) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
			}
			MessageVO messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP2_0002");
			messageVO.setArg1("Invalid Credentials");
			BusinessException businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (Exception exception) {
			file = new File(BaseConstants.NODE_INSTALL_PATH + "/"
					+ svnConnectionVO.getAppConnectionName());
			if (file.exists() && isInsideInstallPath(file)) {
				if (file.isDirectory()) {
					deleteFiles(file);
				}
				file.delete();
			}
			throw new AppException("SVNConnection", "isValidSVNConnection",
					exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * Canonical forms resolve ".." segments and links before comparison. Path.startsWith matches
	 * whole components, so with base /opt/node the target /opt/node/repo passes, while /opt/node2
	 * and /opt/node/../x (which is /opt/x) fail. The base itself is rejected, so the install root
	 * is never deleted. An IOException yields false, which also means no deletion.
	 */
	private boolean isInsideInstallPath(File file) {
		try {
			File base = new File(BaseConstants.NODE_INSTALL_PATH + "/")
					.getCanonicalFile();
			File target = file.getCanonicalFile();
			return target.toPath().startsWith(base.toPath())
					&& !target.equals(base);
		} catch (IOException ioException) {
			return false;
		}
	}

	/**
	 * Deletes the contents depth-first, emptying each subdirectory before deleting it, but leaves
	 * the given directory in place; callers delete it afterwards. The result is true whenever the
	 * directory listed at least one entry, whether or not each delete succeeded. An empty
	 * directory or a non-directory (list returns null) gives false.
	 */
	public boolean deleteFiles(File file) {
		boolean isDeleted = false;
		String[] entries = file.list();
		if (entries != null && entries.length > 0) {
			for (String entryName : entries) {
				File currentFile = new File(file.getPath(), entryName);
				if (currentFile.isDirectory()) {
					deleteFiles(currentFile);
				}
				currentFile.delete();
			}
			isDeleted = true;
		}
		return isDeleted;
	}
}
