/*
 * Builds and stores record sharing groups and their member rows for a user, each group tagged with
 * a type and the user's GUID. createUserAndRole is the entry point: on CREATE it makes three new
 * user groups, on UPDATE it adds the user to the groups already stored for that GUID, and after
 * either it adds the user to role groups found by role id. The form methods turn DAO query rows
 * into member or group VOs, and the save methods copy those VOs into entities and hand them to the
 * DAO. Every step works in the Hibernate session the caller passes in, and the class holds no
 * fields.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.RecordsharingGroupsContract;
import com.evravan.core.dao.RecordSharingGroupsDAO;
import com.evravan.core.entity.RecordSharingGroupMembersEO;
import com.evravan.core.entity.RecordSharingGroupsEO;
import com.evravan.core.factory.CoreDAOFactory;
import com.evravan.core.vo.RecordSharingGroupMemberVO;
import com.evravan.core.vo.RecordSharingGroupVO;
import com.evravan.core.vo.UserVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;

public final class RecordSharingGroup implements RecordsharingGroupsContract {

	/**
	 * These contract methods, down to validate, do not use their arguments: this save and each
	 * fetch return null, and validate returns false.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public boolean validate(AppVO appVO) throws AppException,BusinessException {	
		return false;
	}

	/************  Create and Modification Of UserAndRole Starts Here *********/
	
	/*
	 * create user and role record sharing group and member list
	 * */
	public boolean createUserAndRole(Session session, AppVO appVO, final String type) throws AppException,BusinessException {
		UserVO userVO = null;
		boolean isSaved = false;
		try {
			// A non-UserVO argument makes this cast throw ClassCastException, which the last catch
			// wraps in an AppException labelled "Users".
			userVO = (UserVO) appVO;

			// type picks the user step: "CREATE" builds new user groups and "UPDATE" joins
			// existing ones, while null, empty or any other value skips both. The comparison is
			// case sensitive, so "create" matches neither.
			if (type != null && !type.equals("") && type.equals("CREATE")) {
				isSaved = createUserSharingGroupAndMember(session, userVO);
			} 
			if (type != null && !type.equals("") && type.equals("UPDATE")) {
				isSaved = UpdateUserSharingMember(session, userVO);
			} 
			// The role step runs for every type, and its result replaces any value set above, so
			// the returned flag comes from this call; a failure in either step surfaces as an
			// exception instead. Example: type "UPDATE" runs UpdateUserSharingMember, then this,
			// and returns true when both finish.
			isSaved = createRoleSharingGroupAndMember(session, userVO);
			return isSaved;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Users", "createUserAndRole", exception.getMessage(), exception);
		}
	}

	/*
	 * create user alone, user and superior, user and subordinate record sharing groups and members
	 * */
	private boolean createUserSharingGroupAndMember(Session session, UserVO userVO) throws AppException, BusinessException {
		RecordSharingGroupVO recordSharingGroupVO = null;
		RecordSharingGroupMemberVO groupMemberVO = null;
		List<AppVO> recordSharingMemberList = null;
		boolean isSaved = false;
		try {
			// The USER_ALONE group is saved with the user as its single member.
			recordSharingGroupVO = formSharingGroupAndMember(userVO, "USER_ALONE");
			saveRecordSharingGroup(session, recordSharingGroupVO);
			// formSharingGroupAndMember must come first, because it creates the member set that
			// formUserAndSuperiorList then extends with one member per superior of the user's
			// manager.
			recordSharingGroupVO = formSharingGroupAndMember(userVO, "USER_AND_SUPERIOR_USERS");
			recordSharingGroupVO = formUserAndSuperiorList(recordSharingGroupVO, userVO.getManagerId(), session);
			saveRecordSharingGroup(session, recordSharingGroupVO);
			// Adds the user to each existing group that the DAO lists for the manager id.
			// groupMemberVO is still null here; the callee only overwrites that parameter locally.
			// The user's own USER_AND_SUBORDINATE_USERS group is not saved yet when this lookup
			// runs.
			recordSharingMemberList = formUserAndSubordinateList(groupMemberVO, userVO.getManagerId(), userVO.getUserId(),
					session);
			saveRecordSharingMemberList(session, recordSharingMemberList);
			// The user's own USER_AND_SUBORDINATE_USERS group holds only the user when it is
			// created.
			recordSharingGroupVO = formSharingGroupAndMember(userVO, "USER_AND_SUBORDINATE_USERS");
			saveRecordSharingGroup(session, recordSharingGroupVO);
			// Reached only when every save above returned without throwing.
			isSaved = true;
			return isSaved;

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "createUserSharingGroupAndMember", exception.getMessage(), exception);
		}
	}

	/*
	 * create role record sharing group and member list
	 * */
	public boolean createRoleSharingGroupAndMember(Session session, AppVO appVO) throws AppException,BusinessException {
		RecordSharingGroupMemberVO groupMemberVO = null;
		UserVO userVO = null;
		List<AppVO> recordSharingMemberList = null;
		boolean isSaved = false;
		try {
			
			// This method is public and takes any AppVO, so it can add role memberships without
			// the user step; a non-UserVO fails the cast and is wrapped in an AppException.
			userVO = (UserVO) appVO;

			// Exactly one membership is saved here, in the group id the DAO returns for the role.
			groupMemberVO = formRoleAlone(userVO.getRoleId(), userVO.getUserId(), session);
			saveRecordSharingGroupMember(session, groupMemberVO);
			// Then one membership per group row found for superior roles, and below one per row
			// for subordinate roles; an empty result saves nothing.
			recordSharingMemberList = formRoleAndSuperior(userVO.getRoleId(), userVO.getUserId(), session);
			saveRecordSharingMemberList(session, recordSharingMemberList);
			recordSharingMemberList = formRoleAndSubordinate(userVO.getRoleId(), userVO.getUserId(), session);
			saveRecordSharingMemberList(session, recordSharingMemberList);
			isSaved = true;

			return isSaved;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "createRoleSharingGroupAndMember", exception.getMessage(),
					exception);
		}
	}

	/*
	 * form user record sharing group and member list
	 * */
	private RecordSharingGroupVO formSharingGroupAndMember(UserVO userVO, String groupType) throws AppException {
		RecordSharingGroupVO recordSharingGroupVO = null;
		RecordSharingGroupMemberVO recordSharingGroupMemberVO = null;
		Set<RecordSharingGroupMemberVO> recordSharingGroupMemberVOSet = null;
		try {
			// The group gets its type, active flag and source GUID, then a fresh set with the user
			// as the only member, with group id 0 because the group is not yet saved and has no
			// id.
			recordSharingGroupVO = formRecordSharingGroupVO(userVO, groupType);
			recordSharingGroupMemberVO = formRecordSharingGroupMemberVO(userVO.getUserId(), 0);
			recordSharingGroupMemberVOSet = new HashSet<RecordSharingGroupMemberVO>();
			recordSharingGroupMemberVOSet.add(recordSharingGroupMemberVO);
			recordSharingGroupVO.setRecordSharingGroupMembersSet(recordSharingGroupMemberVOSet);

			return recordSharingGroupVO;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formSharingGroupAndMember", exception.getMessage(), exception);
		}
	}

	/*
	 * form recordsharing group details
	 * */
	private RecordSharingGroupVO formRecordSharingGroupVO(UserVO userVO, String groupType) throws AppException {
		RecordSharingGroupVO recordSharingGroupVO = null;
		try {
			// Only the type, the active flag "Y" and the user's GUID are set; other group fields
			// keep the VO defaults.
			recordSharingGroupVO = new RecordSharingGroupVO();
			recordSharingGroupVO.setGroupType(groupType);
			recordSharingGroupVO.setIsActive("Y");
			recordSharingGroupVO.setSourceGroupGuid(userVO.getGUID());
			return recordSharingGroupVO;

		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formRecordSharingGroupVO", exception.getMessage(), exception);
		}
	}

	/*
	 * form recordsharing group member details
	 * */
	public RecordSharingGroupMemberVO formRecordSharingGroupMemberVO(int userId, int groupId) throws AppException {
		RecordSharingGroupMemberVO recordSharingGroupMemberVO = null;
		try {
			// Every member formed here is active ("Y"). Callers pass 0 as groupId for members of a
			// group still being built, and a real id when joining a stored group.
			recordSharingGroupMemberVO = new RecordSharingGroupMemberVO();
			recordSharingGroupMemberVO.setUserId(userId);
			recordSharingGroupMemberVO.setRecordSharingGroupId(groupId);
			recordSharingGroupMemberVO.setIsActive("Y");
			return recordSharingGroupMemberVO;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formRecordSharingGroupMemberVO", exception.getMessage(),
					exception);
		}
	}

	/*
	 * create user and superiorlist record sharing group member
	 * */
	private RecordSharingGroupVO formUserAndSuperiorList(RecordSharingGroupVO recordSharingGroupVO, int managerId,
			Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> superiorManagersList = null;
		RecordSharingGroupMemberVO recordSharingGroupMembersVO = null;
		int manageruserId = 0;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			// One row per superior user of the given manager id. Each becomes a member with group
			// id 0 in the group's existing set, so that set must be non-null, which
			// formSharingGroupAndMember ensures.
			superiorManagersList = recordSharingGroupsDAO.getUserAndSuperiorList(managerId, session);
			if (superiorManagersList != null && superiorManagersList.size() > 0) {
				for (Map<String, Object> row : superiorManagersList) {
					// A missing USER_ID throws NullPointerException and a non-numeric one
					// NumberFormatException, and both become an AppException. A value whose text
					// is "42" gives user id 42.
					manageruserId = Integer.parseInt(row.get("USER_ID").toString());
					recordSharingGroupMembersVO = formRecordSharingGroupMemberVO(manageruserId, 0);
					recordSharingGroupVO.getRecordSharingGroupMembersSet().add(recordSharingGroupMembersVO);
				}
			}
			return recordSharingGroupVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formUserAndSuperiorList", exception.getMessage(), exception);
		}
	}

	/*
	 * create user and subordinate list record sharing group member
	 * */
	public List<AppVO> formUserAndSubordinateList(RecordSharingGroupMemberVO groupMemberVO, int managerId, int userId, Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> recordSharingGroupIdList = null;
		int recordShareGrPId = 0;
		List<AppVO> subordinateGroupMemberList = null;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			subordinateGroupMemberList = new ArrayList<>();
			// The query takes the manager id, but each row's RCD_SHR_GROUP_ID is paired with
			// userId, so the user joins each listed group. Example: rows with ids 7 and 9 for user
			// 30 give two members, (30, 7) and (30, 9). A null or empty result gives an empty
			// list, not null.
			recordSharingGroupIdList = recordSharingGroupsDAO.getUserAndSubordinateList(managerId, session);
			if (recordSharingGroupIdList != null && recordSharingGroupIdList.size() > 0) {
				for (Map<String, Object> row : recordSharingGroupIdList) {
					recordShareGrPId = Integer.parseInt(row.get("RCD_SHR_GROUP_ID").toString());
					groupMemberVO = formRecordSharingGroupMemberVO(userId, recordShareGrPId);
					subordinateGroupMemberList.add(groupMemberVO);
				}
			}
			return subordinateGroupMemberList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formUserAndSubordinateList", exception.getMessage(), exception);
		}
	}

	/*
	 * create role alone record sharing group member
	 * */
	private RecordSharingGroupMemberVO formRoleAlone(int roleId, int userId, Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		RecordSharingGroupMemberVO groupMemberVO = null;
		int recordSharingGroupId = 0;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			// The DAO gives an int group id for the role, and it goes into the member unchanged.
			recordSharingGroupId = recordSharingGroupsDAO.getRoleAlone(roleId, session);
			groupMemberVO = formRecordSharingGroupMemberVO(userId, recordSharingGroupId);
			return groupMemberVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formRoleAlone", exception.getMessage(), exception);
		}
	}

	/*
	 * create role and superior list record sharing group member
	 * */
	private List<AppVO> formRoleAndSuperior(int roleId, int userId, Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> sharingGroupIdList = null;
		int recordSharingGroupId = 0;
		List<AppVO> recordSharingGroupMemberList = null;
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			recordSharingGroupMemberList = new ArrayList<AppVO>();
			// Each superior-role row contributes its RCD_SHR_GROUP_ID; the list comes back
			// non-null, possibly empty, in DAO row order.
			sharingGroupIdList = recordSharingGroupsDAO.getRoleAndSuperiorList(roleId, session);
			if (sharingGroupIdList != null && sharingGroupIdList.size() > 0) {
				for (Map<String, Object> row : sharingGroupIdList) {
					recordSharingGroupId = Integer.parseInt(row.get("RCD_SHR_GROUP_ID").toString());
					groupMemberVO = formRecordSharingGroupMemberVO(userId, recordSharingGroupId);
					recordSharingGroupMemberList.add(groupMemberVO);
				}
			}
			return recordSharingGroupMemberList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formRoleAndSuperior", exception.getMessage(), exception);
		}
	}

	/*
	 * create role and subordinate list record sharing group member
	 * */
	private List<AppVO> formRoleAndSubordinate(int roleId, int userId, Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> recordSharingGroupIdList = null;
		int recordSharingGroupId = 0;
		List<AppVO> recordSharingMemberList = null;
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			recordSharingMemberList = new ArrayList<AppVO>();
			// Same pattern as formRoleAndSuperior, but with the subordinate-role query.
			recordSharingGroupIdList = recordSharingGroupsDAO.getRoleAndSubordinateList(roleId, session);
			if (recordSharingGroupIdList != null && recordSharingGroupIdList.size() > 0) {
				for (Map<String, Object> row : recordSharingGroupIdList) {
					recordSharingGroupId = Integer.parseInt(row.get("RCD_SHR_GROUP_ID").toString());
					groupMemberVO = formRecordSharingGroupMemberVO(userId, recordSharingGroupId);
					recordSharingMemberList.add(groupMemberVO);
				}
			}
			return recordSharingMemberList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formRoleAndSubordinate", exception.getMessage(), exception);
		}
	}

	/*
	 * add the user to the existing user record sharing groups on update
	 * */
	public boolean UpdateUserSharingMember(Session session, UserVO userVO) throws AppException,BusinessException {
		int recordshareGroupId = 0;
		RecordSharingGroupMemberVO groupMemberVO = null;
		List<AppVO> recordSharingMemberList = null;
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> recordShareGroupTypeList = null;
		boolean isSaved = false;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			// All stored group rows for the user's GUID are read once and shared by the three
			// lookups below, so saves made later in this method do not change what they see.
			recordShareGroupTypeList = recordSharingGroupsDAO.getRecordSharingGroupType(session, userVO.getGUID());
			getUserAloneGroupId(userVO.getGUID(), userVO.getUserId(), recordShareGroupTypeList, session);
			// The USER_AND_SUPERIOR_USERS id is kept so the manager's superiors can be added to
			// that same group; when no such group exists it is 0 and is passed on unchanged.
			recordshareGroupId = getUserAndSuperiorGroupId(userVO.getGUID(), userVO.getUserId(), recordShareGroupTypeList, session);
			createUserAndSuperiorList(userVO.getManagerId(), recordshareGroupId, session);
			// Same join step as on create: the user becomes a member of each group the DAO lists
			// for the manager id, before its own USER_AND_SUBORDINATE_USERS membership is added.
			recordSharingMemberList = formUserAndSubordinateList(groupMemberVO, userVO.getManagerId(), userVO.getUserId(),session);
			saveRecordSharingMemberList(session, recordSharingMemberList);
			getUserAndSubordinateGroupId(userVO.getGUID(), userVO.getUserId(), recordShareGroupTypeList, session);
			isSaved = true;
			return isSaved;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "UpdateUserSharingGroupAndMember",exception.getMessage(),exception);
		}
	}

	/*
	 * get user alone recordsharingGroupId and save the member
	 * */
	private void getUserAloneGroupId(String guId, int userId,List<Map<String, Object>> recordShareGroupTypeList, Session session)throws AppException, BusinessException {
		int recordshareGroupId = 0;
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {
			recordshareGroupId = getRecordSharingGroupId("USER_ALONE", recordShareGroupTypeList);
			// A member is only formed and saved when a group of this type was found, that is, when
			// the id is above 0.
			if (recordshareGroupId > 0) {
				groupMemberVO = formRecordSharingGroupMemberVO(userId, recordshareGroupId);
				saveRecordSharingGroupMember(session, groupMemberVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "getUserAloneGroupId", exception.getMessage(), exception);
		}
	}

	/*
	 * get user and superior recordsharingGroupId and save the member
	 * */
	private int getUserAndSuperiorGroupId(String guId, int userId,List<Map<String, Object>> recordShareGroupTypeList, Session session)throws AppException, BusinessException {
		int recordshareGroupId = 0;
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {
			// Returns the found id, or 0 when the list has no USER_AND_SUPERIOR_USERS row, in
			// which case nothing is saved.
			recordshareGroupId = getRecordSharingGroupId("USER_AND_SUPERIOR_USERS", recordShareGroupTypeList);
			if (recordshareGroupId > 0) {
				groupMemberVO = formRecordSharingGroupMemberVO(userId, recordshareGroupId);
				saveRecordSharingGroupMember(session, groupMemberVO);
			}
			return recordshareGroupId;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "getUserAndSubordinateGroupId", exception.getMessage(),exception);
		}
	}

	/*
	 * create user and superior list recordsharingmember  
	 * */
	private void createUserAndSuperiorList(int managerId, int recordshareGroupId, Session session) throws AppException {
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		List<Map<String, Object>> superiorManagersList = null;
		RecordSharingGroupMemberVO recordSharingGroupMembersVO = null;
		int manageruserId = 0;
		RecordSharingGroup recordSharingGroup = null;
		try {
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			// The class has no fields, so calling the methods on this new instance acts the same
			// as calling them on this one.
			recordSharingGroup = new RecordSharingGroup();
			// Each superior row for the manager becomes one member of the given group, saved one
			// at a time, so a failure partway leaves earlier members already passed to the DAO.
			superiorManagersList = recordSharingGroupsDAO.getUserAndSuperiorList(managerId, session);
			if (superiorManagersList != null && superiorManagersList.size() > 0) {
				for (Map<String, Object> row : superiorManagersList) {
					manageruserId = Integer.parseInt(row.get("USER_ID").toString());
					recordSharingGroupMembersVO = recordSharingGroup.formRecordSharingGroupMemberVO(manageruserId,recordshareGroupId);
					recordSharingGroup.saveRecordSharingGroupMember(session, recordSharingGroupMembersVO);
				}
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "formUserAndSuperiorList", exception.getMessage(), exception);
		}
	}

	/*
	 * get user and subordinate recordsharingGroupId and save the member
	 * */
	private void getUserAndSubordinateGroupId(String guId, int userId,List<Map<String, Object>> recordShareGroupTypeList, Session session) throws AppException, BusinessException {
		RecordSharingGroup recordSharingGroup = null;
		int recordshareGroupId = 0;
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {
			recordSharingGroup = new RecordSharingGroup();
			// As with the other lookups, a missing USER_AND_SUBORDINATE_USERS row gives 0, and
			// then no member is saved.
			recordshareGroupId = getRecordSharingGroupId("USER_AND_SUBORDINATE_USERS", recordShareGroupTypeList);
			if (recordshareGroupId > 0) {
				groupMemberVO = recordSharingGroup.formRecordSharingGroupMemberVO(userId, recordshareGroupId);
				recordSharingGroup.saveRecordSharingGroupMember(session, groupMemberVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "getUserAndSubordinateGroupId", exception.getMessage(),exception);
		}
	}

	/************  Create and Modification Of UserAndRole Ends Here *********/

	/*
	 * get recordSharingGroupId based on grouptype and list
	 * */
	public int getRecordSharingGroupId(String grouptype, List<Map<String, Object>> sharingGroupTypeList)throws AppException {
		
		int recordShareGroupId = 0;
		String recordSharingGroupType = "";
		try {
			// Scans every row without stopping, so when several rows share the type the last one's
			// id wins. Example: rows (USER_ALONE, 12) and (USER_AND_SUPERIOR_USERS, 15) with
			// grouptype USER_AND_SUPERIOR_USERS return 15, while grouptype
			// USER_AND_SUBORDINATE_USERS returns 0. A null or empty list also returns 0.
			if (sharingGroupTypeList != null && sharingGroupTypeList.size() > 0) {
				for (Map<String, Object> map : sharingGroupTypeList) {
					// A row with no GROUP_TYPE value throws on toString, and the catch turns that
					// into an AppException.
					recordSharingGroupType = map.get("GROUP_TYPE").toString();
					if (recordSharingGroupType != null && !recordSharingGroupType.equals("")) {
						// Matching is exact and case sensitive.
						if (grouptype.equals(recordSharingGroupType)) {

							recordShareGroupId = Integer.parseInt(map.get("RCD_SHR_GROUP_ID").toString());
						}
					}
				}
			}
			return recordShareGroupId;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "getRecordSharingGroupId", exception.getMessage(), exception);	
		}
	}

	/*
	 * save record sharing group
	 * */
	public void saveRecordSharingGroup(Session session, AppVO appVO) throws AppException, BusinessException {
		RecordSharingGroupVO sharingGroupVO = null;
		RecordSharingGroupsEO recordSharingGroupsEO = null;
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;

		try {

			sharingGroupVO = (RecordSharingGroupVO) appVO;
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			// Properties are copied from the VO into a new entity, which the DAO then saves in the
			// caller's session.
			recordSharingGroupsEO = (RecordSharingGroupsEO) new SpringBeanUtils().populateVOToEO(sharingGroupVO,
					new RecordSharingGroupsEO());
			
			recordSharingGroupsEO = recordSharingGroupsDAO.save(session, recordSharingGroupsEO);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "saveRecordSharingGroup", exception.getMessage(), exception);
		}
	}

	/*
	 * save recordsharing group member
	 * */
	public AppVO saveRecordSharingGroupMember(Session session, AppVO appVO) throws AppException {
		RecordSharingGroupMemberVO sharingGroupMemberVO = null;
		RecordSharingGroupMembersEO groupMembersEO = null;
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		SpringBeanUtils beanUtils = null;
		try {
			beanUtils = new SpringBeanUtils();
			sharingGroupMemberVO = (RecordSharingGroupMemberVO) appVO;

			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();

			// The VO is copied into a new entity and saved, and the entity the DAO returns is
			// copied into another new VO, so the result reflects what was saved rather than the
			// input object. Callers in this class ignore that result.
			groupMembersEO = (RecordSharingGroupMembersEO) beanUtils.populateVOToEO(sharingGroupMemberVO,
					new RecordSharingGroupMembersEO());
			groupMembersEO = recordSharingGroupsDAO.saveRecordSharingGroupMember(session, groupMembersEO);

			sharingGroupMemberVO = (RecordSharingGroupMemberVO) beanUtils
					.populateEOToVO(groupMembersEO,new RecordSharingGroupMemberVO());
			return sharingGroupMemberVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "saveRecordSharingGroupMember", exception.getMessage(),exception);
		}
	}

	
	/*
	 * save recordsharing group member list
	 * */
	
	public void saveRecordSharingMemberList(Session session, List<AppVO> recordSharingGroupMemberList)throws AppException {
		RecordSharingGroupMemberVO groupMemberVO = null;
		try {

			// A null or empty list does nothing. Each element must be a
			// RecordSharingGroupMemberVO; any other type fails the cast and becomes an
			// AppException after earlier elements were already saved.
			if (recordSharingGroupMemberList != null && recordSharingGroupMemberList.size() > 0) {
				for (AppVO appVO : recordSharingGroupMemberList) {
					groupMemberVO = (RecordSharingGroupMemberVO) appVO;
					saveRecordSharingGroupMember(session, groupMemberVO);
				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "saveRecordSharingMemberList", exception.getMessage(),exception);

		}
	}

	/*
	 * save record sharing group
	 * */
	@Override
	public boolean save(Session session, AppVO appVO) throws AppException, BusinessException {
		boolean isSaved = true;
		SpringBeanUtils springBeanUtils = null;
		RecordSharingGroupsDAO recordSharingGroupsDAO = null;
		RecordSharingGroupsEO recordSharingGroupsEO = null;
		RecordSharingGroupVO recordSharingGroupsVO = null;
		try {
			// Same conversion and DAO call as saveRecordSharingGroup, but it reports true; any
			// failure is thrown, so false is never returned.
			recordSharingGroupsVO = (RecordSharingGroupVO) appVO;
			recordSharingGroupsDAO = CoreDAOFactory.getInstance().getRecordSharingGroupsDAO();
			springBeanUtils = new SpringBeanUtils();
			recordSharingGroupsEO = new RecordSharingGroupsEO();
			recordSharingGroupsEO = (RecordSharingGroupsEO) springBeanUtils.populateVOToEO(recordSharingGroupsVO,
					recordSharingGroupsEO);
			recordSharingGroupsDAO.save(session, recordSharingGroupsEO);
			isSaved = true;
			return isSaved;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("RecordSharingGroups", "save", exception.getMessage(), exception);
		}
	}
	
}
