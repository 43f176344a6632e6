/*
 * Creates, updates, activates, unlocks and reads user accounts, keeping each user in two
 * databases: a shared meta store reached through getMetaHibernateSession and a per-organization
 * node store reached through getHibernateSession(orgId). save first checks the name, then fills
 * audit and password fields. It writes the user, and for new users a profile, to the meta store
 * when the cached installation_type allows it, and always to the node store. It then updates
 * record sharing and responsibility assignments and emails the user. The two stores use separate
 * transactions committed node first, then meta, so the two writes do not succeed or fail together.
 * Business rule failures travel as BusinessException carrying MessageVO codes, while the mail and
 * lookup helpers print and swallow their errors.
 */
package com.evravan.core.business;

import com.evravan.appplatform.colloborate.notify.NotificationSender;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.cache.NodeCacheManager;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppDate;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.UserContract;
import com.evravan.core.dao.CommonAssignmentDAO;
import com.evravan.core.dao.EventNotificationSenderDAO;
import com.evravan.core.dao.UserDAO;
import com.evravan.core.dao.UserProfileDAO;
import com.evravan.core.entity.CommonAssignmentEO;
import com.evravan.core.entity.OrganizationProfileEO;
import com.evravan.core.entity.UserEO;
import com.evravan.core.entity.UserProfileEO;
import com.evravan.core.security.BaseSecurityUtils;
import com.evravan.core.util.EmailTemplateUtils;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.CommonAssignmentVO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UserVO;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Holds no fields; every method builds its own DAOs, helpers and Hibernate sessions per call and
 * closes the sessions it opened.
 */
public class User implements UserContract {
	/**
	 * Returns the same UserVO it was given, now carrying ids, audit fields and the stored password
	 * value; a userId of 0 marks a new user. validate runs first and throws on a duplicate name,
	 * so nothing is written in that case. The responsibility assignment runs after both commits,
	 * so a failure there surfaces as an AppException although the user rows are already saved.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		int userId = 0;
		UserDAO usersDAO = new UserDAO();
		UserEO userEO = null;
		UserVO userVO = null;
		String password = null;
		Session metaSession = null;
		Session nodeSession = null;
		Transaction metaTransaction = null;
		Transaction nodeTransaction = null;
		RecordSharingGroup recordSharingGroups = null;
		BaseSecurityUtils baseSecurityUtils = null;
		UserProfileEO userProfileEO = null;
		UserProfileDAO userProfileDAO = new UserProfileDAO();
		UserProfileVO userProfileVO = null;
		OrganizationProfileEO organizationProfileEO = null;
		UpdateRecordSharingGroup updateRecordSharingGroup = null;
		List<Map<String, Object>> SubordinateRoleList = null;
		int roleId = 0;
		int expiryDays = 0;
		AppDate appDate = null;
		Properties properties = null;
		String installationType = null;
		String actualPassword = "";
		int actualUserId = 0;
		try {
			validate(appVO);
			userVO = (UserVO) appVO;
			userProfileEO = new UserProfileEO();
			userProfileVO = new UserProfileVO();
			organizationProfileEO = new OrganizationProfileEO();
			recordSharingGroups = new RecordSharingGroup();
			baseSecurityUtils = new BaseSecurityUtils();
			updateRecordSharingGroup = new UpdateRecordSharingGroup();
			userVO.setCreatedBy(appVO.getLoggedUserId());
			userVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			userVO.setLastModifiedBy(appVO.getLoggedUserId());
			userVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			organizationProfileEO = userProfileDAO.fetchOrganization(userVO.getOrgId());
			// Captures the password as typed, before the field is replaced with its stored form;
			// only new users, or callers whose email identifier is "password", get it, otherwise
			// it stays empty and the mail's PASSWORD value is blank.
			if (userVO.getUserId() == 0 || "password".equals(userVO.getEmailIdentifier())) {
				actualPassword = userVO.getPassword();
			}
			// New users start with reset flag NEW and active Y, and their password expiry date is
			// now plus the organization's passwordExpiryDays; for example 90 gives a date 90
			// calendar days after the save, and 0 gives today.
			if (userVO.getUserId() == 0) {
				userVO.setPasswordResetFlag("NEW");
				userVO.setActive("Y");
				Calendar calendar = Calendar.getInstance();
				expiryDays = organizationProfileEO.getPasswordExpiryDays();
				calendar.add(Calendar.DATE, expiryDays);
				appDate = new AppDate(calendar.getTimeInMillis());
				userVO.setPassword_expired_date(appDate);
			} else if (!userVO.getPasswordResetFlag().equals("RESET")) {
				userVO.setPasswordResetFlag(usersDAO.isFirstLogin(userVO.getUserId(), userVO.getOrgId()));
			}

			// A non-empty encryptedPassword is stored exactly as given; otherwise getCredentials
			// derives the stored value from the user name and plain password.
			if (userVO.getEncryptedPassword() != null && !userVO.getEncryptedPassword().equals("")) {
				userVO.setPassword(userVO.getEncryptedPassword());
			} else {
				password = baseSecurityUtils.getCredentials(userVO.getUserName(), userVO.getPassword());
				userVO.setPassword(password);
			}
			userEO = (UserEO) new SpringBeanUtils().populateVOToEO(userVO, new UserEO());
			userEO.setDisplayName(userVO.getUserName());
			// Runs only for an existing user whose role changed: roleChangeValidation returns rows
			// with ROLE_ID, and if any equals the new role id, userInActiveValidation throws when
			// the user still has subordinate users. This check uses its own node transaction,
			// committed and closed before the main writes.
			if (userVO.getRoleId() != userVO.getPreviousRoleId() && userEO.getUserId() > 0) {
				nodeSession = HibernateUtils.getHibernateSession(userVO.getOrgId());
				nodeTransaction = nodeSession.beginTransaction();
				SubordinateRoleList = updateRecordSharingGroup.roleChangeValidation(userVO, nodeSession);
				if (SubordinateRoleList != null && SubordinateRoleList.size() > 0) {
					for (Map<String, Object> row : SubordinateRoleList) {
						roleId = Integer.parseInt(row.get("ROLE_ID").toString());
						if (roleId == userVO.getRoleId()) {
							userInActiveValidation(userVO, nodeSession);
						}
					}
				}
				nodeTransaction.commit();
				nodeSession.flush();
				if (nodeSession != null) {
					nodeSession.close();
				}

			}
			// installation_type from the cached platform properties decides whether the meta store
			// is written; when it is null or O in any case, only the node store receives the user
			// and metaTransaction stays null, which the later commit and rollback checks allow
			// for.
			properties = (Properties) NodeCacheManager.getCache().get("APPPLATFORM_PROPERTIES");
			installationType = properties.getProperty("installation_type");
			if (installationType != null && !installationType.equalsIgnoreCase("O")) {
				metaSession = HibernateUtils.getMetaHibernateSession();
				metaTransaction = metaSession.beginTransaction();
				userEO = usersDAO.save(metaSession, userEO);
			}
			// A fresh node session is opened because the one used for the role-change check, if
			// any, is already closed.
			nodeSession = HibernateUtils.getHibernateSession(userVO.getOrgId());
			nodeTransaction = nodeSession.beginTransaction();
			// Keeps the id as it was on entry, because userVO's id is overwritten with the
			// generated one for new users; the mail uses it to choose its subject.
			actualUserId = userVO.getUserId();
			// After this save userEO carries the id held by the node store; for new users that id
			// is what gets copied into the profile and into userVO.
			userEO = usersDAO.save(nodeSession, userEO);
			userId = userEO.getUserId();
			// A new user gets a profile with a fresh GUID and the organization's locale, time zone
			// and date format, saved to the meta store under the installation_type condition and
			// always to the node store; a non-zero profile id from the node save is copied into
			// userProfileVO.
			if (userVO.getUserId() == 0) {
				userProfileEO.setGUID(getGUID());
				userProfileEO.setUserId(userEO.getUserId());
				userProfileEO.setDisplayName(userEO.getUserName());
				userProfileEO.setUserLocale(organizationProfileEO.getUserLocale());
				userProfileEO.setTimeZoneId(organizationProfileEO.getTimeZoneId());
				userProfileEO.setDateFormat(organizationProfileEO.getDateformat());
				userProfileEO.setCreatedBy(appVO.getLoggedUserId());
				userProfileEO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				userProfileEO.setLastModifiedBy(appVO.getLoggedUserId());
				userProfileEO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
				if (installationType != null && !installationType.equals("O")) {
					userProfileEO = userProfileDAO.save(metaSession, userProfileEO, "", "", "");
				}
				userProfileEO = userProfileDAO.save(nodeSession, userProfileEO, "", "", "");
				if (userProfileEO.getUserProfileId() != 0) {
					userProfileVO.setUserProfileId(userProfileEO.getUserProfileId());
					userProfileVO.setUserId(userProfileEO.getUserId());
					userProfileVO.setDisplayName(userProfileEO.getDisplayName());
					userProfileVO.setUserLocale(userProfileEO.getUserLocale());
					userProfileVO.setUserProfileLocale(userProfileEO.getUserLocale());
					userProfileVO.setTimeZoneId(userProfileEO.getTimeZoneId());
					userProfileVO.setDateFormat(userProfileEO.getDateFormat());
				}
			}
			// userVO still holds the entry id here, so 0 means a new user: it takes the generated
			// id and GUID and record sharing entries are created with CREATE; otherwise the
			// existing user and role entries are updated.
			if (userVO.getUserId() == 0) {
				userVO.setUserId(userId);
				userVO.setGUID(userEO.getGUID());
				recordSharingGroups.createUserAndRole(nodeSession, userVO, "CREATE");
			} else {
				updateRecordSharingGroup.updateUserAndRole(nodeSession, userVO);
			}
			// Node is committed before meta; if the meta commit throws, the catch finds the node
			// transaction no longer active and the node changes remain.
			nodeTransaction.commit();
			if (metaTransaction != null && metaTransaction.isActive()) {
				metaTransaction.commit();
			}
			// Runs outside both transactions on a connection the assignment DAO opens for the
			// organization.
			saveUserResponsibilityAssignment(userId, userVO.getRoleId(), userVO.getPreviousRoleId(), userVO.getOrgId());
			// Mail goes to every new user and to updates that carry a non-empty email identifier;
			// mail errors never fail the save because sendNotificationToUser swallows them.
			if ((userVO.getEmailIdentifier() != null && !"".equals(userVO.getEmailIdentifier())) || actualUserId == 0) {
				sendNotificationToUser(userVO, nodeSession, actualPassword, actualUserId);
			}
		} catch (BusinessException e) {
			if (nodeTransaction != null && nodeTransaction.isActive()) {
				nodeTransaction.rollback();
			}
			if (metaTransaction != null && metaTransaction.isActive()) {
				metaTransaction.rollback();
			}
			throw e;
		} catch (Exception e) {
			if (nodeTransaction != null && nodeTransaction.isActive()) {
				nodeTransaction.rollback();
			}
			if (metaTransaction != null && metaTransaction.isActive()) {
				metaTransaction.rollback();
			}
			throw new AppException("Users", "save", e.getMessage(), e);
		} finally {
			if (nodeSession != null && nodeSession.isOpen()) {
				nodeSession.close();
			}
			if (metaSession != null && metaSession.isOpen()) {
				metaSession.close();
			}
		}
		return userVO;
	}

	/**
	 * Looks up the responsibility id for the role and user; an empty string means nothing is
	 * assigned. Otherwise one VO with the user as primary field, logged user and the
	 * responsibility as secondary value is expanded by formCommonAssignmentVOList, converted to
	 * entities, and each entity is saved under the USER_RESPONSIBLE assignment details.
	 */
	public void saveUserResponsibilityAssignment(int userId, int roleId, int previousRoleId, int orgId)
			throws AppException {
		String responsibilityId = "";
		AssignmentObjectVO assignmentObjectVO = null;
		CommonAssignmentVO commonAssignmentVO = null;
		List<?> commonAssignmentValueObjectList = null;
		List<?> commonAssignmentEntityObjectList = null;
		List<CommonAssignmentEO> commonAssignmentEOList = null;
		CommonAssignment commonAssignment = null;
		CommonAssignmentDAO commonAssignmentDAO = null;
		SpringBeanUtils springBeanUtils = null;
		boolean isSaved = false;
		try {
			commonAssignment = new CommonAssignment();
			commonAssignmentDAO = new CommonAssignmentDAO();
			assignmentObjectVO = new AssignmentObjectVO();
			springBeanUtils = new SpringBeanUtils();
			commonAssignmentVO = new CommonAssignmentVO();
			commonAssignmentEntityObjectList = new ArrayList<>();
			commonAssignmentDAO.getDBConnection(orgId);
			responsibilityId = commonAssignmentDAO.getResponsibilityId(roleId, userId);
			if (!responsibilityId.equals("")) {
				commonAssignmentVO.setPrimaryFieldId(userId);
				commonAssignmentVO.setSecondaryObjectAssignedValue(responsibilityId);
				commonAssignmentVO.setLoggedUserId(userId);
				commonAssignmentValueObjectList = commonAssignment.formCommonAssignmentVOList(commonAssignmentVO);
				commonAssignmentEntityObjectList = springBeanUtils.populateVOListToEOList(
						commonAssignmentValueObjectList, commonAssignmentEntityObjectList, new CommonAssignmentEO());
				commonAssignmentEOList = (List<CommonAssignmentEO>) commonAssignmentEntityObjectList;
				assignmentObjectVO = commonAssignment.getAssignmentDetails("USER_RESPONSIBLE", orgId);
				for (CommonAssignmentEO commonAssignmentEO : commonAssignmentEOList) {
					isSaved = commonAssignmentDAO.save(commonAssignmentEO, assignmentObjectVO, false, orgId);
				}
			}
		} catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException("User", "saveUserResponsibilityAssignment", e.getMessage(), e);
		} finally {
			try {
				// close receives the result of the last save in the loop, or false when no save
				// ran; an exception thrown here replaces any exception already leaving the method.
				commonAssignmentDAO.close(isSaved);
			} catch (Exception e) {
				throw new AppException("User", "saveUserResponsibilityAssignment", e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads the user from the organization's node store and sets emailconnectionAvailable to true
	 * only when the organization's email connection map is non-null and non-empty.
	 */
	@Override
	public AppVO fetch(int userId, int orgId) throws AppException {
		UserDAO usersDAO = new UserDAO();
		UserVO userVO = new UserVO();
		UserEO userEO = null;
		Object[] objectArray = null;
		Map<String, String> emailConnectionMap = null;
		Session session = null;
		boolean isEmailConnectionAvailable = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			userEO = usersDAO.fetch(userId, session);
			emailConnectionMap = fetchEmailConnectionDetails(orgId, session);
			if (emailConnectionMap != null && emailConnectionMap.size() > 0) {
				isEmailConnectionAvailable = true;
			}
			if (userEO != null) {
				// The meta row supplies, in this index order, the active flag, locked flag,
				// invalid login count and password reset flag, replacing the node row's values;
				// the order must match fetchMetaUserDetails.
				objectArray = usersDAO.fetchMetaUserDetails(userId);
				userEO.setActive(objectArray[0].toString());
				userEO.setIsLocked(objectArray[1].toString());
				userEO.setInvalidLoginCount(Integer.parseInt(objectArray[2].toString()));
				userEO.setPasswordResetFlag(objectArray[3].toString());
			}
			userVO.setEmailconnectionAvailable(isEmailConnectionAvailable);
			userVO = (UserVO) new SpringBeanUtils().populateEOToVO(userEO, userVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("Users", "fetch", e.getMessage(), e);
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		return userVO;
	}

	/**
	 * Converts each user entity the DAO returns for orgId into a UserVO; the cast relies on
	 * populateEOListToVOList filling the list with UserVO elements.
	 */
	public List<AppVO> fetchAll(int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> userVoList = new ArrayList<>();
		UserDAO userDAO = new UserDAO();
		List<?> userEoList = null;
		List<AppVO> userVoTypedList = null;
		try {
			userEoList = userDAO.fetchAll(orgId);
			userVoList = springBeanUtils.populateEOListToVOList(userEoList, userVoList, new UserVO());
			userVoTypedList = (List<AppVO>) userVoList;
		} catch (Exception e) {
			throw new AppException("Organization", "fetchAll", e.getMessage(), e);
		}
		return userVoTypedList;
	}

	/**
	 * Returns false or throws: a matching name raises BusinessException with message code
	 * APP1_0005, so a normal return means the name is free. Any other unexpected error becomes a
	 * BusinessException with no message.
	 */
	public boolean doesNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		UserDAO usersDAO = new UserDAO();
		UserVO userVO = (UserVO) appVo;
		UserEO userEO = null;
		boolean doesNameExist = false;
		try {
			userEO = (UserEO) new SpringBeanUtils().populateVOToEO(userVO, new UserEO());
			doesNameExist = usersDAO.doesNameAlreadyExist(userEO);
			if (doesNameExist) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0005");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			throw e;
		} catch (AppException e) {
			throw e;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BusinessException();
		}
		return doesNameExist;
	}

	/**
	 * Applies a change of the active flag. Deactivation is blocked while the user has subordinate
	 * users, and activation is blocked when the manager is inactive. The node store is updated,
	 * then the meta store. Every completed path returns false, and rejection arrives as
	 * BusinessException.
	 */
	@Override
	public boolean userValidation(AppVO appVo) throws AppException, BusinessException {
		UserVO userVO = (UserVO) appVo;
		UpdateRecordSharingGroup updateRecordSharingGroup = null;
		Session session = null;
		Transaction transaction = null;
		RecordSharingGroup recordSharingGroups = null;
		UserDAO usersDAO = new UserDAO();
		boolean isActive = false;
		Session metaSession = null;
		Transaction metaTransaction = null;
		try {
			updateRecordSharingGroup = new UpdateRecordSharingGroup();
			recordSharingGroups = new RecordSharingGroup();
			session = HibernateUtils.getHibernateSession(appVo.getOrgId());
			transaction = session.beginTransaction();
			UserEO userEO = null;
			if (userVO.getActive() != null && !userVO.getActive().equals("") && userVO.getActive().equals("N")) {
				userInActiveValidation(userVO, session);
			}
			// When the manager is inactive, the method throws with summary key.message.Failed and
			// detail code APP1_0022 before anything is written.
			if (userVO.getActive() != null && !userVO.getActive().equals("") && userVO.getActive().equals("Y")) {
				isActive = updateRecordSharingGroup.checkMangerIsActive(userVO.getManagerId(), session);
				if (!isActive) {
					MessageVO messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					List<MessageVO> messageVOList = new ArrayList<>();
					MessageVO messageVO1 = new MessageVO();
					messageVO1.setType(MessageType.ERROR);
					messageVO1.setCode("APP1_0022");
					messageVOList.add(messageVO1);
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					businessException.setMessageVOList(messageVOList);
					throw businessException;
				}
			}
			// The ORG flag update runs for every value of the active flag; only activation also
			// re-saves the user entity and rebuilds record sharing with UPDATE.
			updateRecordSharingGroup.updateUserActiveFlag(userVO.getUserId(), userVO.getActive(), userVO.getGUID(),
					session, "ORG");
			if (userVO.getActive() != null && !userVO.getActive().equals("") && userVO.getActive().equals("Y")) {
				userEO = (UserEO) new SpringBeanUtils().populateVOToEO(userVO, new UserEO());
				userEO.setDisplayName(userVO.getUserName());
				userEO = usersDAO.save(session, userEO);
				recordSharingGroups.createUserAndRole(session, userVO, "UPDATE");
			}
			// The node transaction is committed and its session closed before the meta update
			// begins, and no catch block rolls back, so a failure in the meta step leaves the node
			// change in place.
			transaction.commit();
			session.flush();
			if (session != null) {
				session.close();
			}
			metaSession = HibernateUtils.getMetaHibernateSession();
			metaTransaction = metaSession.beginTransaction();
			updateRecordSharingGroup.updateUserActiveFlag(userVO.getUserId(), userVO.getActive(), userVO.getGUID(),
					metaSession, "META");
			metaTransaction.commit();
			metaSession.flush();
		} catch (BusinessException e) {
			e.printStackTrace();
			throw e;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessException();
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
			if (metaSession != null && metaSession.isOpen()) {
				metaSession.close();
			}
		}
		return false;
	}

	/**
	 * Throws when userInactiveValidation returns rows. Their USERNAME values become one string,
	 * for example rows x and y give "</br> x</br> y", which is set as arg1 of detail code
	 * APP1_0021 under key.message.Failed. A row whose USERNAME is null fails toString and surfaces
	 * as a BusinessException with no message.
	 */
	private void userInActiveValidation(UserVO userVO, Session session) throws AppException, BusinessException {
		List<Map<String, Object>> SubordinateUserList = null;
		String userName = "";
		String userNameList = "";
		UpdateRecordSharingGroup updateRecordSharingGroup = null;
		try {
			updateRecordSharingGroup = new UpdateRecordSharingGroup();
			SubordinateUserList = updateRecordSharingGroup.userInactiveValidation(userVO, session);
			if (SubordinateUserList != null && SubordinateUserList.size() > 0) {
				for (Map<String, Object> row : SubordinateUserList) {
					userName = row.get("USERNAME").toString();
					// Every non-empty name, the first included, is preceded by a break tag; an
					// empty name adds nothing.
					if (userName != null && !userName.equals("")) {
						userNameList = userNameList + "</br> ";
					}
					userNameList = userNameList + userName;

				}
			}
			if (userNameList != null && !userNameList.equals("")) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.message.Failed");
				List<MessageVO> messageVOList = new ArrayList<>();
				MessageVO messageVO1 = new MessageVO();
				messageVO1.setType(MessageType.ERROR);
				messageVO1.setCode("APP1_0021");
				messageVO1.setArg1(userNameList);
				messageVOList.add(messageVO1);
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			throw e;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessException();
		}

	}

	/**
	 * Clears the lock in the meta store and then the node store, each in its own committed
	 * transaction. When the node update reports true, a BusinessException carrying INFO
	 * key.message.Unlock is thrown. Both transactions are committed by then, so the rollback
	 * checks find nothing active, and the caller learns of success through that exception. A
	 * normal return therefore always yields false.
	 */
	public boolean unlock(int userId, int orgId) throws AppException, BusinessException {
		Session metaSession = null;
		Session nodeSession = null;
		Transaction metaTransaction = null;
		Transaction nodeTransaction = null;
		boolean updateUnlock = false;
		UserDAO usersDAO = null;
		MessageVO messageVO = null;
		try {
			usersDAO = new UserDAO();
			metaSession = HibernateUtils.getMetaHibernateSession();
			metaTransaction = metaSession.beginTransaction();
			updateUnlock = usersDAO.updateUnlock(metaSession, userId);
			metaTransaction.commit();
			metaSession.flush();
			if (metaSession != null) {
				metaSession.close();
			}
			nodeSession = HibernateUtils.getHibernateSession(orgId);
			nodeTransaction = nodeSession.beginTransaction();
			updateUnlock = usersDAO.updateUnlock(nodeSession, userId);
			nodeTransaction.commit();
			nodeSession.flush();
			if (updateUnlock) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.INFO);
				messageVO.setMessage("key.message.Unlock");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			if (nodeTransaction != null && nodeTransaction.isActive()) {
				nodeTransaction.rollback();
			}
			if (metaTransaction != null && metaTransaction.isActive()) {
				metaTransaction.rollback();
			}
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			if (nodeTransaction != null && nodeTransaction.isActive()) {
				nodeTransaction.rollback();
			}
			if (metaTransaction != null && metaTransaction.isActive()) {
				metaTransaction.rollback();
			}
			throw new AppException("Users", "unlock", e.getMessage(), e);
		} finally {
			if (nodeSession != null && nodeSession.isOpen()) {
				nodeSession.close();
			}
			if (metaSession != null && metaSession.isOpen()) {
				metaSession.close();
			}
		}
		return updateUnlock;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Validation consists of the duplicate-name check, which throws rather than returning true.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return doesNameAlreadyExist(appVO);
	}

	public boolean validate(byte[] documentContent) throws AppException, BusinessException {
		return false;
	}

	public String fetchCroppedImage(InputStream inputStream, String fileName, JSONObject jsonObject)
			throws AppException {
		return null;
	}

	public boolean doesCropWindowRequired(InputStream inputStream) throws AppException {
		return false;
	}

	public String fetchImageBase64(String fileName, byte[] imageByte) throws AppException {
		return null;
	}

	public OrganizationProfileVO fetchOrganization(int organizationId) throws AppException {
		return null;
	}

	/**
	 * The login counter and lock checks delegate straight to UserDAO using the user name.
	 */
	public void updateFailureLoginCount(String userName) throws AppException {
		UserDAO usersDAO = new UserDAO();
		usersDAO.updateFailureLoginCount(userName);
	}

	public void resetLoginCount(String userName, int orgId) throws AppException {
		UserDAO usersDAO = new UserDAO();
		usersDAO.resetLoginCount(userName);
	}

	public boolean isUserLocked(String userName, int orgId) throws AppException {
		UserDAO usersDAO = new UserDAO();
		return usersDAO.isUserLocked(userName, orgId);
	}

	/**
	 * Takes the UUID's text as bytes, reads the first eight as a big-endian long and writes it in
	 * base 36. For text starting "12345678" the bytes 0x31 to 0x38 form 0x3132333435363738,
	 * printed with digits 0-9a-z. Every hex digit and dash byte is below 0x80, so the long is
	 * positive and no minus sign appears. Only the first eight characters of the UUID text affect
	 * the result.
	 */
	private String getGUID() {
		String GUID = null;
		UUID uuid = UUID.randomUUID();
		ByteBuffer buffer = ByteBuffer.wrap(uuid.toString().getBytes());
		long longValue = buffer.getLong();
		GUID = Long.toString(longValue, Character.MAX_RADIX);
		return GUID;
	}

	public boolean save(AppVO appVO, String newPassword, String userName, String passWordResetFlag)
			throws AppException, BusinessException {
		return false;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	/**
	 * Fills USER_CREATION_TEMPLATE.html with the user name, the typed password captured by save,
	 * role, manager, email and login URL. The USERNAME entry of the organization's email
	 * connection map becomes the sender address. Every exception, including a null connection map,
	 * is printed and swallowed.
	 */
	public void sendNotificationToUser(UserVO userVO, Session session, String actualPassword, int actualUserId) {
		Map<String, String> emailConnectionMap = null;
		MailVO simpleMailVO = null;
		EmailTemplateUtils emailTemplateUtils = null;
		Map<String, String> emailTemplateAttributeMap = null;
		String loginURL = "";
		String htmlContent = "";
		String[] toMailIdArray = null;
		String templateName = null;
		int orgId = 0;
		try {
			toMailIdArray = new String[1];
			emailConnectionMap = new HashMap<>();
			simpleMailVO = new MailVO();
			emailTemplateAttributeMap = new HashMap<>();
			orgId = userVO.getOrgId();
			loginURL = getLoginURL(orgId);
			emailTemplateAttributeMap.put("USERNAME", userVO.getUserName());
			emailTemplateAttributeMap.put("PASSWORD", actualPassword);
			emailTemplateAttributeMap.put("ROLE", userVO.getRole());
			emailTemplateAttributeMap.put("MANAGER", userVO.getManager());
			emailTemplateAttributeMap.put("EMAIL", userVO.getEmail());
			emailTemplateAttributeMap.put("URL", loginURL);
			templateName = "USER_CREATION_TEMPLATE.html";
			emailTemplateUtils = new EmailTemplateUtils(userVO.getOrgId(), userVO.getUserId(), "DEV", templateName);
			htmlContent = emailTemplateUtils.getHTMLTemplateContent(emailTemplateAttributeMap, templateName);
			emailConnectionMap = fetchEmailConnection(orgId);
			simpleMailVO.setMailDomainMap(emailConnectionMap);
			simpleMailVO.setFromAddress(emailConnectionMap.get("USERNAME"));
			toMailIdArray[0] = userVO.getEmail();
			simpleMailVO.setToAddress(toMailIdArray);
			// actualUserId holds the id from before the save, so 0 selects the created subject.
			if (actualUserId != 0) {
				simpleMailVO.setSubject("User Account Updated");
			} else {
				simpleMailVO.setSubject("User Account Created");
			}
			simpleMailVO.setHtmlMessage(htmlContent);
			simpleMailVO.setMessage("Hi...");
			NotificationSender.sendHTMLMail(simpleMailVO, userVO.getUserId(), userVO.getOrgId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Joins a host read from PFM_NODE_INFO with a fixed path. Installation type O queries WEB and
	 * PUB rows and uses the appconnect path, and any other value queries PUB rows only and uses
	 * the appplatform path. If the DAO throws, the path alone is returned; if installation_type is
	 * null, the result is an empty string.
	 */
	private String getLoginURL(int orgId) {
		Properties properties = null;
		StringBuffer query = null;
		String hostURL = "";
		UserDAO userDAO = null;
		String loginURL = "";
		String installationType = "";
		try {
			userDAO = new UserDAO();
			query = new StringBuffer();
			properties = (Properties) NodeCacheManager.getCache().get("APPPLATFORM_PROPERTIES");
			installationType = properties.getProperty("installation_type");
			query.append("SELECT ENTITY7, ");
			query.append("PORT_NUMBER, ");
			query.append("NODE_TYPE ");
			query.append("FROM PFM_NODE_INFO ");
			if (installationType.equals("O")) {
				loginURL = "/" + "appconnect/core/LoginLaunchMapping.echn";
				query.append("WHERE ");
				query.append("NODE_TYPE IN ");
				query.append("('WEB','PUB')");
			} else {
				loginURL = "/" + "appplatform/core/UserLoginLaunchMapping.echn";
				query.append("WHERE ");
				query.append("NODE_TYPE = 'PUB' ");
			}
			hostURL = userDAO.getLoginURL(query, orgId);
			loginURL = hostURL + loginURL;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loginURL;
	}

	/**
	 * Opens and closes its own node session for the lookup and returns null on any failure.
	 */
	public Map<String, String> fetchEmailConnection(int organizationId) {
		Map<String, String> mailDomailMap = null;
		Session session = null;
		try {
			session = HibernateUtils.getHibernateSession(organizationId);
			mailDomailMap = fetchEmailConnectionDetails(organizationId, session);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		return mailDomailMap;
	}

	/**
	 * Uses the caller's session and leaves it open; returns null when the DAO throws, which fetch
	 * treats as no email connection.
	 */
	public Map<String, String> fetchEmailConnectionDetails(int orgId, Session session) {
		EventNotificationSenderDAO eventNotificationDAO = null;
		Map<String, String> mailDomailMap = null;
		try {
			eventNotificationDAO = new EventNotificationSenderDAO();
			mailDomailMap = eventNotificationDAO.getEmailConnectionDetails(session, orgId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mailDomailMap;
	}
}
