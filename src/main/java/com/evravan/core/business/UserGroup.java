package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.RecordsharingGroupsContract;
import com.evravan.core.contract.UserGroupContract;
import com.evravan.core.dao.UserGroupDAO;
import com.evravan.core.entity.RecordSharingGroupsEO;
import com.evravan.core.entity.UserGroupEO;
import com.evravan.core.vo.RecordSharingGroupMemberVO;
import com.evravan.core.vo.RecordSharingGroupVO;
import com.evravan.core.vo.UserGroupVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Business logic for user groups. Every saved user group is mirrored by a record sharing group of
 * type USER_GROUP, linked through the user group's GUID.
 */
public class UserGroup implements UserGroupContract {

	/**
	 * <p>
	 * This method validate the UserGroupVO and save the values to the UserGroupEO
	 * and call the save method from the UserGroupDAO
	 * </p>
	 * 
	 * @param appVO - Contains the values for the UserGroupVO
	 * 
	 * @return AppVO - The values from the EO will be saving the appVO as a vo and
	 *         it is returning it
	 * 
	 * @throws AppException
	 * 
	 * @throws BusinessException
	 * 
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		// Decides the outcome in the finally block: true commits the transaction, false rolls it
		// back. It is finally set by the record sharing save, so a failure there undoes the user
		// group insert too.
		boolean isSaved = false;
		UserGroupDAO userGroupDAO = null;
		UserGroupEO userGroupEO = null;
		SpringBeanUtils springBeanUtils = null;
		int userGroupId = 0;
		UserGroupVO userGroupVO = null;
		String userGroupName = null;
		RecordsharingGroupsContract recordsharingGroupsContract = null;
		RecordSharingGroupVO recordSharingGroupsVO = null;
		Session session = null;
		Transaction transaction = null;
		RecordSharingGroupsEO recordSharingGroupsEO = null;
		try {
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			transaction = session.beginTransaction();

			recordsharingGroupsContract = new RecordSharingGroup();
			recordSharingGroupsVO = new RecordSharingGroupVO();
			userGroupDAO = new UserGroupDAO();
			userGroupEO = new UserGroupEO();
			springBeanUtils = new SpringBeanUtils();

			// Runs before any audit fields are set or anything is persisted. A duplicate name
			// throws a BusinessException, isSaved stays false, and finally rolls back the
			// still-empty transaction.
			validate(appVO);

			appVO.setCreatedBy(appVO.getLoggedUserId());
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(appVO.getLoggedUserId());
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// Trimmed before the VO is copied into the EO, so both the stored name and the display
			// name derived from it hold the trimmed value.
			userGroupName = ((UserGroupVO) appVO).getUserGroupName().trim();
			((UserGroupVO) appVO).setUserGroupName(userGroupName);

			userGroupEO = (UserGroupEO) springBeanUtils.populateVOToEO(appVO, userGroupEO);
			// The display name always starts out equal to the group name.
			userGroupEO.setDisplayName(userGroupEO.getUserGroupName());
			userGroupEO = (UserGroupEO) userGroupDAO.save(session, userGroupEO, appVO.getOrgId());
			userGroupId = userGroupEO.getUserGroupId();

			// A zero id means the DAO assigned none. The VO then keeps its old id, and the record
			// sharing save below still decides the commit.
			if (userGroupId != 0) {
				userGroupVO = (UserGroupVO) appVO;
				userGroupVO.setUserGroupId(userGroupId);
				isSaved = true;
			}

			// An existing record sharing group for this GUID supplies its id, so the following
			// save can target that row rather than add a second mirror.
			recordSharingGroupsEO = userGroupDAO.fetchRecordSharingGroupsDetails(session, userGroupEO.getGUID());
			if (recordSharingGroupsEO != null) {
				recordSharingGroupsVO.setRecordSharingGroupId(recordSharingGroupsEO.getRecordSharingGroupId());
			}

			recordSharingGroupsVO.setGroupType("USER_GROUP");
			recordSharingGroupsVO.setIsActive(userGroupEO.getIsActive());
			recordSharingGroupsVO.setSourceGroupGuid(userGroupEO.getGUID());

			// Runs in the same session and transaction as the user group insert, so both are
			// committed or rolled back together.
			isSaved = recordsharingGroupsContract.save(session, recordSharingGroupsVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserGroup", "save", exception.getMessage(), exception);
		} finally {
			// The commit happens here, not in the try block, so every exit path ends the
			// transaction either way. A BusinessException from validate also reaches this point.
			try {
				if (transaction != null && transaction.isActive()) {
					if (isSaved) {
						transaction.commit();
					} else {
						transaction.rollback();
					}
				}
			} finally {
				// The session is cleared before closing, so no entities stay attached to it.
				if (session != null) {
					session.clear();
					session.close();
				}
			}
		}
		return appVO;
	}

	/**
	 * <p>
	 * this method create the new object for the UserGroupDAO the UserGroupEO and
	 * UserGroupVO and populate appVO to the SpringBeanUtils and pass it to the
	 * UserGroupDAO to findNameAlreadyExist
	 * </p>
	 * 
	 * @param appVO - Contains the values for the UserGroupVO
	 * 
	 * @return doesNameAlreadyExist - boolean value to check whether the DisplayName
	 *         is already exist or Not
	 * 
	 * @throws AppException
	 * 
	 */
	@Override
	public boolean doesNameAlreadyExists(AppVO appVO) throws AppException {
		boolean doesNameAlreadyExist = false;
		UserGroupDAO userGroupDAO = null;
		UserGroupEO userGroupEO = null;
		UserGroupVO userGroupVO = null;
		try {
			userGroupDAO = new UserGroupDAO();
			userGroupVO = (UserGroupVO) appVO;
			userGroupEO = (UserGroupEO) new SpringBeanUtils().populateVOToEO(userGroupVO, new UserGroupEO());
			// True means the name is already taken. validate turns that into error APP1_0007.
			doesNameAlreadyExist = userGroupDAO.findNameAlreadyExist(userGroupEO, userGroupVO.getOrgId());
			if (doesNameAlreadyExist) {
				doesNameAlreadyExist = true;
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserGroup", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * <p>
	 * This method fetches the UserGroupEO for the user group id of the given VO,
	 * populates it into the VO through SpringBeanUtils and adds the VO to the
	 * userGroupListVO, which is returned
	 * 
	 * </p>
	 * 
	 * @return userGroupListVO - userGroupEO will be set to the userGroupListVO and
	 *         return the userGroupListVO
	 * 
	 * @throws AppException
	 * 
	 */

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		UserGroupDAO userGroupDAO = null;
		UserGroupEO userGroupEO = null;
		List<AppVO> userGroupListVO = null;
		SpringBeanUtils springBeanUtils = null;
		UserGroupVO userGroupVO = null;

		try {
			userGroupDAO = new UserGroupDAO();
			userGroupEO = new UserGroupEO();
			userGroupListVO = new ArrayList<AppVO>();
			springBeanUtils = new SpringBeanUtils();
			userGroupVO = (UserGroupVO) appVO;
			// A lookup is made only for positive ids. Otherwise the freshly created, empty EO is
			// what gets copied into the VO.
			if (userGroupVO.getUserGroupId() > 0) {
				userGroupEO = (UserGroupEO) userGroupDAO.fetch(userGroupVO.getUserGroupId(), userGroupVO.getOrgId());
			}
			if (userGroupEO != null) {
				appVO = (UserGroupVO) springBeanUtils.populateEOToVO(userGroupEO, appVO);
			}
			// The returned list always holds exactly one element, the passed VO, whether or not a
			// row was found.
			userGroupListVO.add(appVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserGroup", "fetch", exception.getMessage(), exception);
		}
		return userGroupListVO;
	}

	/**
	 * <p>
	 * creates object for businessException,List<MessageVO>,MessageVO and call the
	 * doesNameAlreadyExists to check is it already exist or not; if it exists add
	 * the message to the list then add to the businessException and throw it
	 * </p>
	 * 
	 * @param appVO - Contains the values for the UserGroupVO
	 * 
	 * @return isIntegrityBroken - boolean value to set whether is error is exist or
	 *         not
	 * 
	 * @throws BusinessException;
	 * @throws AppException;
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		boolean isIntegrityBroken = false;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;

		try {
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();

			// A true result never leads to a return: it always ends in the BusinessException
			// below. This method therefore only ever returns false.
			isIntegrityBroken = doesNameAlreadyExists(appVO);
			if (isIntegrityBroken) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0007");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}

			if (messageVOList != null && messageVOList.size() > 0) {

				// The thrown exception carries the list of specific codes plus one generic failure
				// message.
				businessException.setMessageVOList(messageVOList);
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserGroup", "validate", exception.getMessage(), exception);
		}

		return isIntegrityBroken;

	}

	/**
	 * <p>
	 * This method fetches the list of UserGroupEO for the organization from the
	 * UserGroupDAO, populates it into a list of UserGroupVO and returns that list
	 * </p>
	 * 
	 * @param orgId - organization id will be passed
	 * 
	 * @return userGroupVOTypedList - userGroupVO list will be returned
	 * 
	 * @throws AppException
	 */
	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> userGroupVOList = new ArrayList<>();
		UserGroupDAO userGroupDAO = new UserGroupDAO();
		List<?> userGroupEOList = null;
		List<AppVO> userGroupVOTypedList = null;
		try {
			userGroupEOList = userGroupDAO.fetchAll(orgId);
			userGroupVOList = springBeanUtils.populateEOListToVOList(userGroupEOList, userGroupVOList,
					new UserGroupVO());
			// This cast is unchecked. The list elements are UserGroupVO instances created from the
			// template passed above.
			userGroupVOTypedList = (List<AppVO>) userGroupVOList;

		} catch (Exception exception) {
			throw new AppException("UserGroup", "fetchAll", exception.getMessage(), exception);
		}
		return userGroupVOTypedList;
	}

	/**
	 * <p>
	 * sets the default values of the UserGroupVO (active flag set to "Y") and
	 * returns the UserGroupVO
	 * </p>
	 * 
	 * @param userGroupVO - Contains the values of the usergroup
	 * 
	 * @return userGroupVO - UserGroupVo will be set to the return the userGroupVO
	 * 
	 * @throws App Exception
	 */
	@Override
	public UserGroupVO setDefaultValues(UserGroupVO userGroupVO) throws AppException {
		try {
			userGroupVO.setIsActive("Y");
		} catch (Exception exception) {
			throw new AppException("UserGroup", "fetchAll", exception.getMessage(), exception);
		}
		return userGroupVO;
	}

	@Override
	public AppVO fetch(int id, int orgId, String type) throws AppException {
		return null;
	}

	/**
	 * Brings the record sharing members in line with the users currently assigned to the group.
	 * New members are added and unassigned ones removed in a single transaction.
	 */
	@Override
	public void syncUser(UserGroupVO userGroupVO) throws AppException, BusinessException {
		List<Map<String, Object>> assignedUserList = null;
		List<Map<String, Object>> unassignedUserList = null;
		int recordSharingGroupId = 0;
		List<AppVO> recordSharingGroupMembersVOList = null;
		RecordSharingGroup recordsharingGroupsContract = null;
		Session session = null;
		Transaction transaction = null;
		UserGroupDAO userGroupDAO = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			session = HibernateUtils.getHibernateSession(userGroupVO.getOrgId());
			transaction = session.beginTransaction();

			userGroupDAO = new UserGroupDAO();
			recordsharingGroupsContract = new RecordSharingGroup();
			// An unsaved group has nothing to sync, so error APP1_0025 is raised before any query.
			// The session is still closed in finally.
			if (userGroupVO.getUserGroupId() == 0) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0025");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			assignedUserList = userGroupDAO.fetchAssignedUser(session, userGroupVO.getUserGroupId());
			// The record sharing group is looked up by the group's GUID, which is the same link
			// that save establishes.
			recordSharingGroupId = userGroupDAO.fetchRecordSharingGroupId(userGroupVO.getGUID(), userGroupVO.getOrgId());

			recordSharingGroupMembersVOList = fillRecorgSharingMembersVO(assignedUserList, recordSharingGroupId);

			unassignedUserList = userGroupDAO.fetchUnassignedUsers(session, userGroupVO.getUserGroupId());

			// Members are added before the unassigned users are removed. The commit follows only
			// if both succeed.
			recordsharingGroupsContract.saveRecordSharingMemberList(session, recordSharingGroupMembersVOList);
			deleteFromMembers(unassignedUserList, userGroupVO.getOrgId());
			transaction.commit();
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UserGroup", "save", exception.getMessage(), exception);
		} finally {

			if (session != null) {
				session.clear();
				session.close();
			}
		}

	}

	/**
	 * <p>
	 * creates the object for UserGroupDAO and iterate the object values map list
	 * and get the USER_ID and RCD_SHR_GROUP_MEMBER_ID pass it to delete it from
	 * group
	 * </p>
	 * 
	 * @param objectValuesMapList - contains the Object List map
	 * @param orgId- organization Id will be passed
	 * 
	 * @throw AppException
	 */
	private void deleteFromMembers(List<Map<String, Object>> objectValuesMapList, int orgId) throws AppException {
		UserGroupDAO userGroupDAO = null;
		try {
			userGroupDAO = new UserGroupDAO();
			// Rows missing either id are skipped silently. The id values must be BigDecimal,
			// otherwise the cast fails and the failure is wrapped as an AppException.
			for (Map<String, Object> object : objectValuesMapList) {
				if (object.get("USER_ID") != null
						&& object.get("RCD_SHR_GROUP_MEMBER_ID") != null) {
					userGroupDAO.deleteFromMembers(((BigDecimal) object.get("USER_ID")).intValue(),
							((BigDecimal) object.get("RCD_SHR_GROUP_MEMBER_ID")).intValue(), orgId);
				}

			}

		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("usergroup", "deleteFromMembers", exception.getMessage(), exception);
		}

	}

	/**
	 * <p>
	 * creates the new object for RecordSharingGroup list , RecordSharingGroup
	 * member vo list ,message vo and business exception then iterate the group map
	 * get the USER_ID_S and add the users that are not yet members to the list; a
	 * missing USER_ID_S raises a BusinessException
	 * </p>
	 * 
	 * @param objectValueMapList   - contains the group data
	 * @param recordSharingGroupId - record shared groupId will be passed
	 * 
	 * @return recordSharingGroupListVO -return the list of groupVO
	 * @throws AppException
	 * @throws BusinessException
	 * 
	 */
	private List<AppVO> fillRecorgSharingMembersVO(List<Map<String, Object>> objectValueMapList,
			int recordSharingGroupId) throws AppException, BusinessException {
		List<AppVO> recordSharingGroupMembersVOList = null;
		RecordSharingGroupMemberVO recordSharingGroupMembersVO = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;

		try {
			recordSharingGroupMembersVOList = new ArrayList<>();
			// Any row without USER_ID_S aborts the whole sync with APP1_0026, even if earlier rows
			// were valid.
			for (Map<String, Object> object : objectValueMapList) {
				recordSharingGroupMembersVO = new RecordSharingGroupMemberVO();
				if (object.get("USER_ID_S") != null) {
					recordSharingGroupMembersVO.setUserId(((BigDecimal) object.get("USER_ID_S")).intValue());
					recordSharingGroupMembersVO.setRecordSharingGroupId(recordSharingGroupId);
					recordSharingGroupMembersVO.setIsActive("Y");
					// A row that already has a member id is already in the group, so only users
					// without one are returned for insertion.
					if (object.get("RCD_SHR_GROUP_MEMBER_ID") == null) {
						recordSharingGroupMembersVOList.add(recordSharingGroupMembersVO);
					}
				} else {
					businessException = new BusinessException();
					messageVO = new MessageVO();
					messageVO.setCode("APP1_0026");
					messageVO.setType(MessageType.ERROR);
					businessException.setMessageVO(messageVO);
					throw businessException;
				}

			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("usergroup", "assignRecorgSharingMembers", exception.getMessage(), exception);
		}
		return recordSharingGroupMembersVOList;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

}
