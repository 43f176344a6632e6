/*
 * Keeps record sharing groups and their member rows in step with a user's manager, role and active
 * flag. updateUserAndRole is the entry point for edits: when the manager differs from the previous
 * one, it deletes the old manager's group and superior links, then rebuilds and saves superior and
 * subordinate member rows; when the role differs, it deletes the previous role's rows and lets
 * RecordSharingGroup recreate them. Every step runs on the caller's Hibernate Session, and nothing
 * here commits or closes it. The remaining public methods are lookups and checks that return DAO
 * results to the caller.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.RecordSharingGroupsDAO;
import com.evravan.core.dao.UpdateRecordSharingGroupDAO;
import com.evravan.core.entity.RecordSharingGroupMembersEO;
import com.evravan.core.factory.CoreDAOFactory;
import com.evravan.core.vo.RecordSharingGroupMemberVO;
import com.evravan.core.vo.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * 
 * This class used for to update user existing record to record sharing group and
 * record sharing group members or update record sharing group and member.
 * 
 *
 */
public class UpdateRecordSharingGroup {

	/**
	 * Both updates read current and previous ids from the same UserVO, so the caller must fill in
	 * the previous manager and role before calling. The manager update runs before the role
	 * update. When both values changed, both run; when neither changed, no DAO is touched.
	 */
	public boolean updateUserAndRole(Session session, UserVO userVO) throws AppException, BusinessException {
		boolean isSaved = false;

		try {
			if (userVO.getManagerId() != userVO.getPreviousManagerId()) {
				updateUserSharingGroupAndMember(session, userVO);
			}
			if (userVO.getRoleId() != userVO.getPreviousRoleId()) {
				updateRoleSharingGroupAndMember(session, userVO);
			}

			return isSaved;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Failures other than AppException are printed to standard error before being wrapped,
			// so they appear in the output as well as being rethrown.
			exception.printStackTrace();
			throw new AppException("UpdateRecordSharingGroup", "updateUserAndRole", exception.getMessage(), exception);
		}
	}

	/**
	 * All steps share the given session. Each fetch-and-save pair runs only after the deletes
	 * before it, so its DAO query is issued after those rows were removed.
	 */
	private void updateUserSharingGroupAndMember(Session session, UserVO userVO) throws AppException {
		String oldManagerGuId = "";
		List<Object> groupMemberEOList = null;
		try {

			// Must run first, because it returns the old manager's GUID and the next three calls
			// take that GUID as input.
			oldManagerGuId = deleteOldManagerMemberAndGroup(userVO.getPreviousManagerId(), session);

			populateOldManagerGroup(oldManagerGuId, session);

			deleteUserOldSuperiorList(oldManagerGuId, userVO.getGUID(), session);

			deleteSubordinateOldSuperiorList(userVO.getUserId(), userVO.getGUID(), oldManagerGuId, session);

			// Each fetched list is saved at once, before the next step runs. A null or empty list
			// saves nothing.
			groupMemberEOList = updateUserSuperiorList(userVO.getManagerId(), userVO.getGUID(), session);
			saveRecordSharingMemberList(session, groupMemberEOList);

			groupMemberEOList = updateUserSubordinateList(userVO.getManagerId(), userVO.getUserId(), userVO.getGUID(),
					session);
			saveRecordSharingMemberList(session, groupMemberEOList);
			
			// Runs after the superior and subordinate rows are saved and before the user's own new
			// superior list is fetched, so that final fetch follows this delete on the same
			// session.
			deleteCurrentUserOldSuperiorList(userVO.getPreviousManagerId(), userVO.getGUID(), session);
			
			groupMemberEOList = getCurrentUserNewSuperiorList(userVO.getGUID(), userVO.getUserId(), session);
			saveRecordSharingMemberList(session, groupMemberEOList);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "updateUserSharingGroupAndMember",
					exception.getMessage(), exception);
		}

	}

	/**
	 * Unlike the other helpers, this method has no separate AppException branch. An AppException
	 * from a DAO or from RecordSharingGroup is therefore wrapped inside a new one. The three
	 * deletes, keyed by previous role id and user id, all run before
	 * createRoleSharingGroupAndMember, which receives the whole UserVO.
	 */
	private void updateRoleSharingGroupAndMember(Session session, UserVO userVO) throws AppException {
		RecordSharingGroup recordSharingGroups = null;

		try {
			recordSharingGroups = new RecordSharingGroup();

			deletePreviousRoleAlone(userVO.getPreviousRoleId(), userVO.getUserId(), session);

			deletePreviousRoleAndSuperiorRole(userVO.getPreviousRoleId(), userVO.getUserId(), session);

			deletePreviousRoleAndSubordinateRole(userVO.getPreviousRoleId(), userVO.getUserId(), session);

			recordSharingGroups.createRoleSharingGroupAndMember(session, userVO);

		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "updateRoleSharingGroupAndMember",
					exception.getMessage(), exception);
		}
	}

	/**
	 * Hands back the GUID that the DAO reports for the old manager. That value is the key the
	 * later manager-update steps pass on to their own DAO calls.
	 */
	private String deleteOldManagerMemberAndGroup(int oldManagerId, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		String oldManagerGuId = "";

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			oldManagerGuId = updateRecordSharingGroupDAO.deleteOldManagerMemberAndGroupList(oldManagerId, session);
			return oldManagerGuId;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deleteOldManagerMemberAndGroup", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Like most helpers here, it builds a new UpdateRecordSharingGroupDAO on each call. The class
	 * has no fields, so the Session is the only thing the steps share.
	 */
	private void populateOldManagerGroup(String oldManagerGuId, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			updateRecordSharingGroupDAO.populateOldManageGroupAndMember(oldManagerGuId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "populateOldManagerGroup", exception.getMessage(),
					exception);
		}

	}

	private void deleteUserOldSuperiorList(String oldManagerGuId, String userGuId, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			updateRecordSharingGroupDAO.deleteUserOldSuperiorList(oldManagerGuId, userGuId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deleteUserOldSuperiorList", exception.getMessage(),
					exception);
		}

	}

	private void deleteSubordinateOldSuperiorList(int userId, String userGuId, String oldManagerGuId, Session session)
			throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			updateRecordSharingGroupDAO.deleteSubordinateOldSuperiorList(userId, userGuId, oldManagerGuId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deleteSubordinateOldSuperiorList",
					exception.getMessage(), exception);
		}

	}

	/**
	 * Fetches the superior rows for the new manager and the user's GUID as column maps, then
	 * converts them to member entities. The ArrayList created first is replaced by the converted
	 * list.
	 */
	private List<Object> updateUserSuperiorList(int managerId, String userGuId, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;

		List<Object> groupMemberEOList = null;
		try {
			groupMemberEOList = new ArrayList<>();
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();

			userIdAndRecordShareGroupIdList = updateRecordSharingGroupDAO.getUserSuperiorList(managerId, userGuId,
					session);
			groupMemberEOList = populateVOListTOEOList(userIdAndRecordShareGroupIdList);

			return groupMemberEOList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "updateUserSuperiorList", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Calls the four-argument getUserSuperiorList overload, passing the user id along with the
	 * manager id and GUID. The rows go through the same map-to-entity conversion as the superior
	 * list.
	 */
	private List<Object> updateUserSubordinateList(int managerId, int userId, String userGuId, Session session)
			throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;

		List<Object> groupMemberEOList = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			userIdAndRecordShareGroupIdList = updateRecordSharingGroupDAO.getUserSuperiorList(managerId, userId,
					userGuId, session);
			groupMemberEOList = populateVOListTOEOList(userIdAndRecordShareGroupIdList);
			return groupMemberEOList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "updateUserSubordinateList", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Deletes by previous role id and user id through UpdateRecordSharingGroupDAO. The superior
	 * and subordinate role deletes go through RecordSharingGroupsDAO instead.
	 */
	private void deletePreviousRoleAlone(int previousRoleId, int userId, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			updateRecordSharingGroupDAO.deletePreviousRoleAlone(previousRoleId, userId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deletePreviousRoleAlone", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Gets its DAO from the CoreDAOFactory singleton rather than constructing one directly.
	 */
	private void deletePreviousRoleAndSuperiorRole(int previousRoleId, int userId, Session session)
			throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;

		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			recordSharingGroupsDAO.deletePreviousRoleAndSuperiorList(previousRoleId, userId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deletePreviousRoleAndSuperiorRole",
					exception.getMessage(), exception);
		}

	}

	private void deletePreviousRoleAndSubordinateRole(int previousRoleId, int userId, Session session)
			throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;

		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			recordSharingGroupsDAO.deletePreviousRoleAndSubordinateList(previousRoleId, userId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deletePreviousRoleAndSubordinateRole",
					exception.getMessage(), exception);
		}

	}

	private void deleteCurrentUserOldSuperiorList(int oldManagerId, String userGuId, Session session)
			throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			updateRecordSharingGroupDAO.deleteCurrentUserOldSuperiorList(oldManagerId, userGuId, session);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "deleteCurrentUserOldSuperiorList",
					exception.getMessage(), exception);
		}

	}

	/**
	 * Looks up the user's superior rows by GUID and id after the old ones were deleted, and
	 * converts them to entities ready for saving.
	 */
	private List<Object> getCurrentUserNewSuperiorList(String userGuId, int userId, Session session)
			throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		List<Map<String, Object>> userIdAndRecordShareGroupIdList = null;

		List<Object> groupMemberEOList = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();

			userIdAndRecordShareGroupIdList = updateRecordSharingGroupDAO.getCurrentUserNewSuperiorList(userGuId,
					userId, session);

			groupMemberEOList = populateVOListTOEOList(userIdAndRecordShareGroupIdList);

			return groupMemberEOList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "getCurrentUserNewSuperiorList", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Converts in two stages. First, each column map becomes a RecordSharingGroupMemberVO through
	 * SpringBeanUtils. Then the VO list is mapped into RecordSharingGroupMembersEO objects, with a
	 * fresh EO instance passed as the target type.
	 */
	private List<Object> populateVOListTOEOList(List<Map<String, Object>> listMap) throws AppException {

		List<Object> groupMemberVOList = null;
		List<Object> groupMemberEOList = null;
		SpringBeanUtils beanUtils = null;

		try {
			groupMemberEOList = new ArrayList<>();

			beanUtils = new SpringBeanUtils();
			groupMemberVOList = beanUtils.populateUserDefinedVOAsList(listMap, RecordSharingGroupMemberVO.class);
			groupMemberEOList = beanUtils.populateVOListToEOList(groupMemberVOList, groupMemberEOList,
					new RecordSharingGroupMembersEO());

			return groupMemberEOList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "populateVOListTOEOList", exception.getMessage(),
					exception);
		}

	}

	/**
	 * The DAO is looked up even when the list is null or empty, but nothing is saved in that case.
	 * Each element is cast to RecordSharingGroupMembersEO and saved one at a time. An element of
	 * another type raises ClassCastException, which is wrapped in an AppException after the
	 * earlier members were already passed to the DAO.
	 */
	private void saveRecordSharingMemberList(Session session, List<Object> groupMemberEOList) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;

		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			if (groupMemberEOList != null && groupMemberEOList.size() > 0) {

				for (Object recordSharingMember : groupMemberEOList) {
					recordSharingGroupsDAO.saveRecordSharingGroupMember(session,
							(RecordSharingGroupMembersEO) recordSharingMember);
				}
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "saveRecordSharingMemberList", exception.getMessage(),
					exception);
		}

	}

	/**
	 * Deletes the user's group member rows only when three conditions all hold: the DAO reported
	 * the flag update, activeFlag is "N", and dbName is "ORG". For example, a successful update
	 * with "N" and "ORG" triggers the delete, while "Y", a null dbName or a failed update leaves
	 * the members in place. The return value is the DAO's update result alone.
	 */
	public boolean updateUserActiveFlag(int userId, String activeFlag, String guId, Session session, String dbName)
			throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		boolean isUpdated = false;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			isUpdated = updateRecordSharingGroupDAO.updateUserActiveFlag(userId, activeFlag, guId, session);

			if (isUpdated && activeFlag != null && !activeFlag.equals("") && activeFlag.equals("N") && dbName != null
					&& !dbName.equals("") && dbName.equals("ORG")) {
				updateRecordSharingGroupDAO.deleteRecordSharingGroupMembersList(session, userId, guId);
			}
			return isUpdated;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "updateUserActiveFlag", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Returns the DAO's rows for the user's id unchanged, leaving the caller to decide what a
	 * non-empty list means.
	 */
	public List<Map<String, Object>> userInactiveValidation(UserVO userVO, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		List<Map<String, Object>> SubordinateUserList = null;

		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();
			SubordinateUserList = updateRecordSharingGroupDAO.userInactiveValidation(userVO.getUserId(), session);

			return SubordinateUserList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "userInactiveValidation", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Gives true when the DAO finds at least one row for the user's GUID, and false for a null or
	 * empty result.
	 */
	public boolean checkRecordSharingGroupExist(UserVO userVO, Session session) throws AppException {
		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		List<Map<String, Object>> recordshareGroupIdList = null;
		boolean isExist = false;
		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();

			recordshareGroupIdList = updateRecordSharingGroupDAO.checkRecordSharingGroupExist(userVO.getGUID(),
					session);
			if (recordshareGroupIdList != null && recordshareGroupIdList.size() > 0) {
				isExist = true;
			}
			return isExist;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "checkRecordSharingGroupExist", exception.getMessage(),
					exception);
		}
	}

	/**
	 * Treats the manager as active when the DAO returns a non-null, non-empty user name; otherwise
	 * the result is false.
	 */
	public boolean checkMangerIsActive(int managerId, Session session) throws AppException {

		UpdateRecordSharingGroupDAO updateRecordSharingGroupDAO = null;
		String userName = "";
		boolean isActive = false;
		try {
			updateRecordSharingGroupDAO = new UpdateRecordSharingGroupDAO();

			userName = updateRecordSharingGroupDAO.checkMangerIsActive(managerId, session);
			if (userName != null && !userName.equals("")) {
				isActive = true;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "checkMangerIsActive", exception.getMessage(),
					exception);
		}

		return isActive;
	}

	/**
	 * Looks up rows by the previous role id, not the current one, so previousRoleId must be set on
	 * the UserVO.
	 */
	public List<Map<String, Object>> roleChangeValidation(UserVO userVO, Session session) throws AppException {

		List<Map<String, Object>> SubordinateUserList = null;
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;

		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			SubordinateUserList = recordSharingGroupsDAO.getRoleAndSuperiorList(userVO.getPreviousRoleId(), session);

			return SubordinateUserList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("UpdateRecordSharingGroup", "userInactiveValidation", exception.getMessage(),
					exception);
		}
	}

}
