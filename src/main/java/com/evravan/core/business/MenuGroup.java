/*
 * Business logic for menu groups: it saves a new group after a per-org check that the name is
 * unique, and fetches one group or all groups for an org. Entities are converted to VOs with
 * SpringBeanUtils, and user profile updates are passed on to MenuGroupDAO. save runs validate
 * first, which calls doesNameAlreadyExist, so a duplicate name stops the insert before any audit
 * fields are set. Each method creates its own DAO and copier, so no state is shared between calls.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.MenuGroupContract;
import com.evravan.core.dao.MenuGroupDAO;
import com.evravan.core.entity.MenuGroupEO;
import com.evravan.core.vo.MenuGroupVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

public final class MenuGroup implements MenuGroupContract {

	public AppVO save(AppVO menuGroupVo) throws AppException, BusinessException {

		MenuGroupDAO menuGroupDao = null;
		SpringBeanUtils springBeanUtils = null;
		MenuGroupEO menuGroupEo = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		AppVO appvo = null;

		try {
			menuGroupDao = new MenuGroupDAO();
			springBeanUtils = new SpringBeanUtils();

			// This has to run before the audit stamping, because a duplicate name throws and
			// nothing further is written.
			validate(menuGroupVo);

			menuGroupVo.setGUID(menuGroupVo.getGUID());
			// Creator and last modifier are both the logged-in user. The two timestamps come from
			// separate calls for the current UTC time, so they can differ slightly.
			menuGroupVo.setCreatedBy(menuGroupVo.getLoggedUserId());
			menuGroupVo.setLastModifiedBy(menuGroupVo.getLoggedUserId());
			menuGroupVo.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			menuGroupVo.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			menuGroupEo = (MenuGroupEO) springBeanUtils.populateVOToEO(menuGroupVo, new MenuGroupEO());

			// Groups saved through this path are always marked as not seeded, whatever the VO
			// carried.
			menuGroupEo.setIs_seeded("N");

			// The org id is read from the copied EO, so the VO's org id must carry over during
			// population. The generated id is then written back onto the caller's VO, and that is
			// how callers learn it.
			menuGroupEo = menuGroupDao.save(menuGroupEo, menuGroupEo.getOrgId());
			((MenuGroupVO) menuGroupVo).setMenugroupId(menuGroupEo.getMenugroupId());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {

			// Any non-AppException failure is reported as APP1_0030 with the exception message as
			// its argument, the same code that doesNameAlreadyExist uses for a duplicate.
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0030");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);

			throw businessException;

		}

		return appvo;

	}

	public AppVO fetch(int menuGroupId, int organizationId) throws AppException {

		SpringBeanUtils springBeanUtils = new SpringBeanUtils();

		MenuGroupDAO menuGroupDao = new MenuGroupDAO();

		MenuGroupVO menuGroupVO = null;

		try {

			MenuGroupEO menuGroupEO = menuGroupDao.fetch(menuGroupId, organizationId);

			menuGroupVO = (MenuGroupVO) springBeanUtils.populateEOToVO(menuGroupEO, new MenuGroupVO());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MenuGroup", "fetch", exception.getMessage(), exception);
		}

		return menuGroupVO;
	}

	@SuppressWarnings("unchecked")
	public List<AppVO> fetchAll(int organizationId) throws AppException {

		SpringBeanUtils springBeanUtils = new SpringBeanUtils();

		List<?> menuGroupVoList = new ArrayList<>();

		MenuGroupDAO menuGroupDAO = new MenuGroupDAO();

		List<?> menuGroupEoList = null;

		List<AppVO> menuGroupVoTypedList = null;

		try {

			menuGroupEoList = menuGroupDAO.fetchAll(organizationId);

			// Each entity from the DAO is copied into the VO list, with a MenuGroupVO passed as
			// the template.
			menuGroupVoList = springBeanUtils.populateEOListToVOList(menuGroupEoList, menuGroupVoList,
					new MenuGroupVO());

			// This unchecked cast depends on the copier filling the list with MenuGroupVO
			// instances, which are AppVOs.
			menuGroupVoTypedList = (List<AppVO>) menuGroupVoList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MenuGroup", "fetchAll", exception.getMessage(), exception);
		}

		return menuGroupVoTypedList;
	}

	public boolean doesNameAlreadyExist(AppVO menuGroupVo) throws AppException, BusinessException {

		MenuGroupDAO menuGroupDao = new MenuGroupDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();

		MenuGroupEO menuGroupEo = null;
		boolean doesNameAlreadyExist = false;
		try {
			menuGroupEo = (MenuGroupEO) springBeanUtils.populateVOToEO(menuGroupVo, new MenuGroupEO());

			// Uniqueness is checked only within the VO's org id.
			doesNameAlreadyExist = menuGroupDao.doesNameAlreadyExist(menuGroupEo, menuGroupVo.getOrgId());

			// A match throws APP1_0030 with no argument, so whenever this method returns normally
			// the result is false.
			if (doesNameAlreadyExist) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0030");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);

				throw businessException;
			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MenuGroup", "doesNameAlreadyExist", exception.getMessage(), exception);
		}

		return doesNameAlreadyExist;

	}

	public boolean validate(AppVO menuGroupVo) throws AppException, BusinessException {

		try {

			doesNameAlreadyExist(menuGroupVo);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MenuGroup", "validate", exception.getMessage(), exception);
		}

		// True is returned whenever validation passes; a failure is signalled only by the
		// exception.
		return true;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public UserProfileVO updateUserProfile(UserProfileVO profileVO) throws AppException, BusinessException {

		MenuGroupDAO menuGroupDao = new MenuGroupDAO();

		// There is no try block here, so DAO exceptions reach the caller unwrapped. The same
		// profile instance that was passed in is returned.
		menuGroupDao.updateUserProfile(profileVO);

		return profileVO;
	}

}
