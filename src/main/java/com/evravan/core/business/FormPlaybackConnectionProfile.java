/*
 * Manages the stored login profiles of a form-playback connection: listing, loading, batch saving
 * and deleting them through FormPlaybackConnectionProfileDAO. The batch save and the public delete
 * each get a Hibernate session for the user's organization and work inside a single transaction.
 * Both share the private delete helper, so in a batch save the deletions and inserts commit or
 * roll back together. The save path encrypts a password that differs from its encryptPassword
 * field, and fetchProfileDetails decrypts before returning the VO. VOs are copied to and from
 * entities with SpringBeanUtils, and unexpected exceptions are wrapped in an AppException naming
 * this class and the method.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.FormPlaybackConnectionProfileContract;
import com.evravan.core.dao.FormPlaybackConnectionProfileDAO;
import com.evravan.core.entity.FormPlaybackConnectionProfileEO;
import com.evravan.core.vo.FormPlaybackConnectionProfileVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FormPlaybackConnectionProfile implements FormPlaybackConnectionProfileContract {

	@Override
	public List<FormPlaybackConnectionProfileVO> fetch(int appConnectionId, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		FormPlaybackConnectionProfileDAO formPlaybackConnectionProfileDAO = null;
		List<FormPlaybackConnectionProfileVO> formPlaybackConnectionProfileVOListDetails = null;
		try {
			// This empty list is replaced by the DAO result, so the caller gets exactly what
			// fetchProfileDetails returns.
			formPlaybackConnectionProfileVOListDetails = new ArrayList<FormPlaybackConnectionProfileVO>();
			formPlaybackConnectionProfileDAO = new FormPlaybackConnectionProfileDAO();
			formPlaybackConnectionProfileVOListDetails = formPlaybackConnectionProfileDAO
					.fetchProfileDetails(appConnectionId, userProfileVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}

		return formPlaybackConnectionProfileVOListDetails;
	}

	public FormPlaybackConnectionProfileVO setAuditInfo(FormPlaybackConnectionProfileVO formPlaybackConnectionProfileVO)
			throws AppException {

		try {
			// Created and last-modified fields are both stamped, so calling this on an existing
			// profile also overwrites its creator and creation time.
			formPlaybackConnectionProfileVO.setCreatedBy(formPlaybackConnectionProfileVO.getLoggedUserId());
			// Each timestamp takes its own UTC clock read, so createdOn and lastModifiedOn can
			// differ by a few milliseconds.
			formPlaybackConnectionProfileVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			formPlaybackConnectionProfileVO.setLastModifiedBy(formPlaybackConnectionProfileVO.getLoggedUserId());
			formPlaybackConnectionProfileVO
					.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
		return formPlaybackConnectionProfileVO;
	}

	/**
	 * The profiles whose ids haveToDeleteRowId lists ('#'-separated) are deleted and all profiles
	 * are saved in one transaction, and any failure rolls back the whole batch. Returns the input
	 * VOs with their generated profile ids set; an empty list saves nothing and returns an empty
	 * list.
	 */
	@Override
	public List<FormPlaybackConnectionProfileVO> saveFormPlaybackConnectionProfileList(
			List<FormPlaybackConnectionProfileVO> FormPlaybackConnectionProfileVONewList, String haveToDeleteRowId,
			UserProfileVO userProfileVO) throws AppException, BusinessException {

		String password = "";
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		FormPlaybackConnectionProfileEO formPlaybackConnectionProfileEO = null;
		List<FormPlaybackConnectionProfileVO> formPlaybackConnectionProfileVOList = null;
		FormPlaybackConnectionProfileDAO formPlaybackConnectionProfileDAO = null;
		Session session = null;
		Transaction transaction = null;
		try {
			formPlaybackConnectionProfileDAO = new FormPlaybackConnectionProfileDAO();
			formPlaybackConnectionProfileVOList = new ArrayList<FormPlaybackConnectionProfileVO>();
			// One session and transaction cover the deletions and every insert, so a failure on
			// any profile also undoes the deletions.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction = session.beginTransaction();
			// Deletions run before any new row is saved.
			deleteFormPlaybackConnectionProfiles(session, haveToDeleteRowId);

			// A null list throws here and is reported as an AppException after rollback; an empty
			// list goes straight to commit.
			if (FormPlaybackConnectionProfileVONewList.size() > 0) {

				for (FormPlaybackConnectionProfileVO formPlaybackConnectionProfileVO : FormPlaybackConnectionProfileVONewList) {
					// Reset for each profile so that a blank password is not given the previous
					// profile's encrypted value.
					password = "";
					// When updating the connection already save connection data password value will
					// be encrypted value
					if (formPlaybackConnectionProfileVO.getPassword() != null
							&& !formPlaybackConnectionProfileVO.getPassword().equals("")) {
						// Example: a newly typed "secret" differs from the stored value in
						// encryptPassword, so it is encrypted; a password equal to its
						// encryptPassword is stored unchanged.
						password = encryptPassword(formPlaybackConnectionProfileVO.getPassword(),
								formPlaybackConnectionProfileVO.getEncryptPassword());
					}
					// Blank input is stored as an empty string, and both fields hold the same
					// value after this.
					formPlaybackConnectionProfileVO.setPassword(password);
					formPlaybackConnectionProfileVO.setEncryptPassword(password);

					formPlaybackConnectionProfileEO = new FormPlaybackConnectionProfileEO();

					// populateVOToEO copies the VO's properties onto the fresh entity, and the
					// returned object is the one that gets saved.
					formPlaybackConnectionProfileEO = (FormPlaybackConnectionProfileEO) springBeanUtils
							.populateVOToEO(formPlaybackConnectionProfileVO, formPlaybackConnectionProfileEO);

					formPlaybackConnectionProfileEO = formPlaybackConnectionProfileDAO.save(session,
							formPlaybackConnectionProfileEO);
					// The entity returned by the DAO supplies the generated id, which is written
					// back into the caller's own VO before that VO is added to the result.
					formPlaybackConnectionProfileVO.setProfileId(formPlaybackConnectionProfileEO.getProfileId());
					formPlaybackConnectionProfileVOList.add(formPlaybackConnectionProfileVO);
				}
			}

			// Commit happens once, after all profiles; nothing is persisted if any earlier step
			// threw.
			transaction.commit();

		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "saveFormPlaybackConnectionProfileList",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return formPlaybackConnectionProfileVOList;
	}

	public String encryptPassword(String password, String encryptedPassword) throws AppException {

		String changePassword = null;
		try {
			// Equal values mean the stored ciphertext came back unchanged, so it is kept rather
			// than encrypted twice; a null encryptedPassword counts as different, and a null
			// password throws NullPointerException, which is reported as an AppException.
			if (!password.equals(encryptedPassword)) {
				changePassword = StringEncrypter.encrypt(password);
			} else if (password.equals(encryptedPassword)) {
				changePassword = password;
			}

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "encryptPassword", exception.getMessage(), exception);
		}

		return changePassword;
	}

	/**
	 * Runs in the caller's session and transaction and neither commits nor rolls back; the callers
	 * do that.
	 */
	private boolean deleteFormPlaybackConnectionProfiles(Session session, String haveToDeleteRowId)
			throws AppException {

		boolean isDeleted = false;
		boolean isDeleteIdAvailable = false;
		String[] haveToDeleteRowIds = null;
		FormPlaybackConnectionProfileDAO formPlaybackConnectionProfileDAO = null;

		try {
			formPlaybackConnectionProfileDAO = new FormPlaybackConnectionProfileDAO();
			// A null or empty id string deletes nothing and returns false.
			if (haveToDeleteRowId != null && !"".equals(haveToDeleteRowId)) {
				// Example: "12##7#" splits into "12", "" and "7", because String.split drops the
				// trailing empty piece; the empty piece is skipped and ids 12 and 7 are deleted.
				haveToDeleteRowIds = haveToDeleteRowId.split("#");

				for (int idx = 0; idx < haveToDeleteRowIds.length; idx++) {
					isDeleteIdAvailable = (haveToDeleteRowIds[idx] != null
							&& !haveToDeleteRowIds[idx].equals(""));
					if (isDeleteIdAvailable) {
						// A non-numeric piece makes parseInt throw NumberFormatException, which is
						// reported as an AppException; isDeleted keeps only the result of the last
						// delete.
						isDeleted = formPlaybackConnectionProfileDAO.deleteFormPlaybackConnectionProfile(session,
								Integer.parseInt(haveToDeleteRowIds[idx]));
					}
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "deleteFormPlaybackConnectionProfiles",
					exception.getMessage(), exception);
		}
		return isDeleted;
	}

	public FormPlaybackConnectionProfileVO fetchProfileDetails(int profileId, String profileName,
			UserProfileVO userProfileVO) throws AppException {
		String decryptedPassword = "";
		FormPlaybackConnectionProfileEO formPlaybackConnectionProfileEO = null;
		FormPlaybackConnectionProfileVO formPlaybackConnectionProfileVO = null;
		FormPlaybackConnectionProfileDAO formPlaybackConnectionProfileDAO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			formPlaybackConnectionProfileVO = new FormPlaybackConnectionProfileVO();
			formPlaybackConnectionProfileDAO = new FormPlaybackConnectionProfileDAO();
			// The profile is looked up by both id and name within the user's organization.
			formPlaybackConnectionProfileEO = formPlaybackConnectionProfileDAO.fetchProfileDetails(profileId,
					profileName, userProfileVO.getOrgId());
			formPlaybackConnectionProfileVO = (FormPlaybackConnectionProfileVO) springBeanUtils
					.populateEOToVO(formPlaybackConnectionProfileEO, formPlaybackConnectionProfileVO);
			// set decrypted password to UI
			decryptedPassword = StringEncrypter.decrypt(formPlaybackConnectionProfileVO.getPassword());
			// The stored ciphertext is decrypted before the VO is returned, so the caller receives
			// the plain password.
			formPlaybackConnectionProfileVO.setPassword(decryptedPassword);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchProfileDetails", exception.getMessage(), exception);
		}
		return formPlaybackConnectionProfileVO;
	}

	@Override
	public boolean deleteFormPlaybackConnectionProfile(String haveToDeleteRowId, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		boolean isDeleted = false;
		Session session = null;
		Transaction transaction = null;
		try {
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction = session.beginTransaction();
			// The helper's boolean is ignored, and isDeleted becomes true once commit succeeds,
			// even when the id string named nothing to delete.
			deleteFormPlaybackConnectionProfiles(session, haveToDeleteRowId);
			transaction.commit();
			isDeleted = true;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException(this.getClass().getName(), "deleteFormPlaybackConnectionProfile",
					exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return isDeleted;
	}

}
