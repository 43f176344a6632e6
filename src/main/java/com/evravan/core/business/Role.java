/*
 * Business logic for roles, with RoleDAO doing the database work. save checks the role name,
 * stamps audit fields and writes the role inside a Hibernate session and transaction opened for
 * the organization. For a new role it also writes three record-sharing groups in the same
 * transaction, so the role and its groups commit together. fetchAll builds RoleVOs from raw DAO
 * rows and reorders them depth-first from the root roles, and formRoleTree turns that order into a
 * JSON node list linked by parent GUID. delete refuses a role for which the DAO's user check
 * returns true.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.RoleContract;
import com.evravan.core.dao.RoleDAO;
import com.evravan.core.entity.RoleEO;
import com.evravan.core.vo.RecordSharingGroupVO;
import com.evravan.core.vo.RoleVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class Role implements RoleContract {

	/**
	 * The session is opened before validation, and the finally block closes it on every path.
	 * isRoleAvailable becomes false only when the role id is 0, meaning a new role.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		boolean isRoleAvailable = true;
		AppVO appVo = null;
		RoleDAO roleDAO = null;
		RoleEO roleEO = null;
		SpringBeanUtils springBeanUtils = null;
		Session session = null;
		Transaction transaction = null;
		try {
			roleEO = new RoleEO();
			roleDAO = new RoleDAO();
			springBeanUtils = new SpringBeanUtils();
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			validate(appVO);
			if (((RoleVO) appVO).getRoleId() == 0) {
				((RoleVO) appVO).setCreatedBy(appVO.getLoggedUserId());
				isRoleAvailable = false;
			}
			((RoleVO) appVO).setLastModifiedBy(appVO.getLoggedUserId());
			((RoleVO) appVO).setDisplayName(((RoleVO) appVO).getRoleName());
			roleEO = (RoleEO) springBeanUtils.populateVOToEO(appVO, roleEO);
            // The transaction begins only after validation and conversion, so a failure before
            // this line leaves transaction null and there is nothing to roll back.
            transaction = session.beginTransaction();
			roleEO = (RoleEO) roleDAO.save(session, roleEO);
			((RoleVO) appVO).setRoleId(roleEO.getRoleId());
			((RoleVO) appVO).setGUID(roleEO.getGUID());
			// Only new roles get sharing groups. They are written after the role save because each
			// group takes the role's GUID, set just above, as its source, and they reuse the
			// session so they join the open transaction.
			if (!isRoleAvailable) {
               saveRecordSharingRoleGroupTypes(appVO,session);
			}
			transaction.commit();
			// The returned value ends up as the caller's own appVO, now holding the saved role id
			// and GUID.
			appVo = new AppVO();
			appVo = appVO;
		}
		catch (BusinessException businesException) {
			throw businesException;
		}
		catch (AppException appException) {
			if(transaction!=null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "save", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return appVo;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Delegates to doesNameAlreadyExists, which throws on a duplicate, so a normal return is
	 * always false.
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		boolean doesNameAlreadyExist = false;
		RoleVO roleVO = null;
		try {
			roleVO = (RoleVO) appVO;
			doesNameAlreadyExist = doesNameAlreadyExists(roleVO);
		}
		catch (BusinessException businesException) {
			throw businesException;
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "validate", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		RoleDAO roleDAO = null;
		RoleVO roleVO = null;
		List<Map<String, Object>> roleRowList = null;
		List<AppVO> roleHierarchyVOList = null;
		List<RoleVO> roleVOList = null;
		int administratorRoleId = 0;
		try {
			roleDAO = new RoleDAO();
			roleHierarchyVOList = new ArrayList<AppVO>();
			roleRowList = roleDAO.fetchAll(organizationId);
			roleVOList = new ArrayList<RoleVO>();
			// Each row column is read with toString, so a null value in any column except
			// SUPERIOR_GUID throws and is wrapped as AppException. Numeric columns are parsed from
			// their string form.
			for (Map<String, Object> roleRow : roleRowList) {
				roleVO = new RoleVO();
				roleVO.setGUID(roleRow.get("GUID").toString());
				roleVO.setRoleId(Integer.parseInt(roleRow.get("ROLE_ID").toString()));
				roleVO.setRoleName(roleRow.get("ROLE_NAME").toString());
				roleVO.setDescription(roleRow.get("DESCRIPTION").toString());
				roleVO.setSuperiorRoleId(Integer.parseInt(roleRow.get("SUPERIOR_ROLE_ID").toString()));
				roleVO.setIsAttachedToUser(roleRow.get("IS_ATTACHED").toString());
				roleVO.setIsSeeded(roleRow.get("IS_SEEDED").toString());
				roleVO.setRoleOrder(Integer.parseInt(roleRow.get("ROLE_ORDER").toString()));
				if (roleRow.get("SUPERIOR_GUID") != null) {
					roleVO.setSuperiorGUID(roleRow.get("SUPERIOR_GUID").toString());
				}
				else {
					// A role with no superior GUID gets "0", which formRoleTree emits as that
					// node's parent.
					roleVO.setSuperiorGUID("0");
				}
				roleVOList.add(roleVO);
			}
			// Roles with superior id 0 are roots, each followed by its subtree. The flat list is
			// reordered depth-first. For example, admin 1 with child 2, which has child 3, gives
			// [1, 2, 3].
			for (RoleVO rootRoleVO : roleVOList) {
				if (rootRoleVO.getSuperiorRoleId() == 0) {
					administratorRoleId = rootRoleVO.getRoleId();
					roleHierarchyVOList.add(rootRoleVO);
					frameRoleHierarchy(administratorRoleId, roleHierarchyVOList, roleVOList);
				}
			}
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "fetchAll", exception.getMessage(), exception);
		}
		return roleHierarchyVOList;
	}

	/**
	 * Any non-empty result from the DAO query on name, role id and organization counts as a
	 * duplicate and raises APP1_0006.
	 */
	@Override
	public boolean doesNameAlreadyExists(RoleVO roleVO) throws AppException, BusinessException {
		boolean doesNameAlreadyExists = false;
		boolean isNotNull = false;
		RoleDAO roleDAO = null;
		List<RoleEO> roleNameList = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		try {
			roleDAO = new RoleDAO();
			businessException = new BusinessException();
			roleNameList = roleDAO.fetch(roleVO.getRoleName(), roleVO.getRoleId(),roleVO.getOrgId());
			isNotNull = roleNameList != null && roleNameList.size() > 0;
			if (isNotNull) {
				doesNameAlreadyExists = true;
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0006");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "doesNameAlreadyExists", exception.getMessage(), exception);
		}
		return doesNameAlreadyExists;
	}

	/**
	 * The user check runs first, so a role for which it reports true never reaches roleDAO.delete.
	 * Returns true whenever nothing is thrown.
	 */
	@Override
	public boolean delete(String roleGUID, int orgId) throws AppException, BusinessException {
		RoleDAO roleDAO = null;
		try {
			roleDAO = new RoleDAO();
			checkRoleAgainstUser(roleGUID, orgId);
			roleDAO.delete(roleGUID, orgId);
		}
		catch (BusinessException businessException) {
			throw businessException;
		}
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "delete", exception.getMessage(), exception);
		}
		return true;
	}

	/**
	 * Pre-order walk: each direct child of roleId is appended and then expanded before its next
	 * sibling. For example, with 1 as root, 2 and 4 under 1, and 3 under 2, the list becomes [1,
	 * 2, 3, 4]. Every call scans the whole list, so the cost grows with the square of the role
	 * count.
	 */
	private void frameRoleHierarchy(int roleId, List<AppVO> appVOList, List<RoleVO> roleVOList) throws AppException {
		try {
			for (RoleVO roleVO : roleVOList) {
				if (roleVO.getSuperiorRoleId() == roleId) {
					appVOList.add(roleVO);
					frameRoleHierarchy(roleVO.getRoleId(), appVOList, roleVOList);
				}
			}
		} catch (Exception exception) {
			throw new AppException("Role", "frameRoleHierarchy", exception.getMessage(), exception);
		}
	}

	/**
	 * Writes one group for each of the three group types, all with the caller's session and the
	 * new role's GUID as source. The timestamps are copied from appVO as the caller supplied them,
	 * because save does not set them. isSaved reflects only the last of the three saves.
	 */
	private boolean saveRecordSharingRoleGroupTypes(AppVO appVO,Session session) throws AppException {
		boolean isSaved = false;
		List<String> groupTypes = null;
		RecordSharingGroupVO recordSharingGroupsVO = null;
		RecordSharingGroup recordSharingGroups = null;
		try {
			groupTypes = new ArrayList<String>();
			recordSharingGroups = new RecordSharingGroup();
			groupTypes.add("ROLE_ALONE");
			groupTypes.add("ROLE_AND_SUPERIOR_ROLES");
			groupTypes.add("ROLE_AND_SUBORDINATE_ROLES");

			for (String groupType : groupTypes) {
				recordSharingGroupsVO = new RecordSharingGroupVO();
				recordSharingGroupsVO.setCreatedBy(appVO.getCreatedBy());
				recordSharingGroupsVO.setCreatedOn(appVO.getCreatedOn());
				recordSharingGroupsVO.setLastModifiedBy(appVO.getLastModifiedBy());
				recordSharingGroupsVO.setLastModifiedOn(appVO.getLastModifiedOn());
				recordSharingGroupsVO.setIsActive("Y");
				recordSharingGroupsVO.setGroupType(groupType);
				recordSharingGroupsVO.setSourceGroupGuid(appVO.getGUID());
				recordSharingGroupsVO.setRecordSharingGroupMembersList(null);
				recordSharingGroupsVO.setRecordSharingGroupMembersSet(null);
				isSaved = recordSharingGroups.save(session, recordSharingGroupsVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "saveRecordSharingRoleGroupTypes", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * A true result from the DAO check raises BusinessException with code APP1_0027. Otherwise the
	 * method returns quietly.
	 */
	@Override
	public void checkRoleAgainstUser(String roleGUID, int orgId) throws AppException, BusinessException {
		boolean isNotNull = false;
		RoleDAO roleDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		try {
			roleDAO = new RoleDAO();
			isNotNull = roleDAO.checkRoleAgainstUser(roleGUID, orgId);
			businessException = new BusinessException();
			if (isNotNull) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0027");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "checkRoleAgainstUser", exception.getMessage(), exception);
		}
	}

	/**
	 * Builds one JSON node per role in fetchAll's depth-first order. Each node's id is the role
	 * GUID and its parent is the superior GUID, and the nodes are wrapped as {"roleTree": [...]}
	 * and stored as a string on a fresh RoleVO. An organization with no roles returns null instead
	 * of a VO.
	 */
	@Override
	public RoleVO formRoleTree(int loggedUserId, int orgId) throws AppException {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONObject dataSetTreeJsonObject = null;
		RoleVO roleVO = null;
		List<AppVO> roleVOList = null;
		try {
			jsonArray = new JSONArray();
			roleVO = new RoleVO();
			roleVOList = new ArrayList<AppVO>();
			roleVOList = fetchAll(orgId);
			RoleVO roleVOJS = new RoleVO();
			if (roleVOList.size() > 0) {
				for (int i = 0; i < roleVOList.size(); i++) {
					roleVOJS = (RoleVO) roleVOList.get(i);
					jsonObject = new JSONObject();
					jsonObject.put("parent", roleVOJS.getSuperiorGUID());
					jsonObject.put("enableHideNode", "false");
					jsonObject.put("name", roleVOJS.getRoleName());
					jsonObject.put("id", roleVOJS.getGUID());
					jsonObject.put("order", roleVOJS.getRoleOrder());
					jsonObject.put("connectionType", "overlay-none");
					jsonObject.put("groupHeading", "");
					jsonObject.put("isAttachedToUser", roleVOJS.getIsAttachedToUser());
					jsonObject.put("roleId", roleVOJS.getRoleId());
					jsonObject.put("superiorId", roleVOJS.getSuperiorRoleId());
					jsonObject.put("isSeeded", roleVOJS.getIsSeeded());
					jsonArray.put(jsonObject);
				}
				dataSetTreeJsonObject = new JSONObject();
				dataSetTreeJsonObject.put("roleTree", jsonArray);
				roleVO.setRoleTree(dataSetTreeJsonObject.toString());
			} else {
				roleVO = null;
			}
		} catch (Exception exception) {
			throw new AppException("Role", "formRoleTree", exception.getMessage(), exception);
		}
		return roleVO;
	}

	/**
	 * Loads the role entity by GUID within the organization and copies its properties onto a new
	 * RoleVO.
	 */
	@Override
	public RoleVO fetchRoleVO(String roleGUID, int orgId) throws AppException {
		RoleEO roleEO = null;
		RoleVO roleVO = null;
		RoleDAO roleDAO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			roleDAO = new RoleDAO();
			roleVO = new RoleVO();
			springBeanUtils = new SpringBeanUtils();
			roleEO = new RoleEO();
			roleEO = roleDAO.fetchRoleEO(roleGUID,orgId);
			roleVO = (RoleVO) springBeanUtils.populateEOToVO(roleEO, roleVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Role", "fetchRoleVO", exception.getMessage(), exception);
		}
		return roleVO;
	}
}
