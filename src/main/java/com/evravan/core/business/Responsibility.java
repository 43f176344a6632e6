/*
 * Business logic for responsibility records: it converts between ResponsibilityVO and
 * ResponsibilityEO through SpringBeanUtils and hands lookups and writes to ResponsibilityDAO. A
 * save first runs validate, which uses findNameAlreadyExist to ask the DAO about a duplicate name
 * in the record's organization. A duplicate raises BusinessException code APP1_0008 before
 * anything is written. Otherwise save stamps the audit fields, trims the name, marks new records
 * as not seeded, converts the VO to an entity and saves it. Most methods rethrow AppException and
 * BusinessException unchanged and wrap any other exception in an AppException that names this
 * class and the method.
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
import com.evravan.core.contract.ResponsibilityContract;
import com.evravan.core.dao.ResponsibilityDAO;
import com.evravan.core.entity.ResponsibilityEO;
import com.evravan.core.vo.ResponsibilityVO;

import java.util.ArrayList;
import java.util.List;

public class Responsibility implements ResponsibilityContract {

	/**
	 * Loads the entity by id within the organization and copies its properties onto a fresh
	 * ResponsibilityVO. The result is whatever populateEOToVO returns, cast back to
	 * ResponsibilityVO.
	 */
	@Override
	public AppVO fetch(int responsibilityId,int orgId) throws AppException {
		ResponsibilityDAO responsibilityDAO = null;
		ResponsibilityVO responsibilityVO = null;
		ResponsibilityEO responsibilityEO = null;
		try {
			responsibilityDAO = new ResponsibilityDAO();
			responsibilityVO = new ResponsibilityVO();
			responsibilityEO = responsibilityDAO.fetch(responsibilityId,orgId);
			responsibilityVO = (ResponsibilityVO) new SpringBeanUtils().populateEOToVO(responsibilityEO, responsibilityVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return responsibilityVO;
	}

	@Override
	public AppVO fetch(int id, int orgId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/**
	 * Error messages are gathered in a list so the thrown exception can carry several of them,
	 * though only the duplicate-name check adds one here. If the list is non-empty, the exception
	 * gets the list plus a summary message "key.message.Failed" and is thrown. A normal return is
	 * always false, because reaching it means no duplicate was found.
	 */
	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {

		boolean doesNameAlreadyExist = false;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;

		try {
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			doesNameAlreadyExist = findNameAlreadyExist(appVO);

			if (doesNameAlreadyExist) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0008");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			if (messageVOList != null && messageVOList.size() > 0) {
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
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Every exception here, AppException included, is wrapped in a new AppException. The entity
	 * list is copied into VOs using a ResponsibilityVO prototype.
	 */
	@Override
	public List<AppVO> fetchAll(int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> responsibilityVOList = new ArrayList<>();
		ResponsibilityDAO responsibilityDAO = new ResponsibilityDAO();
		List<?> responsibilityEOList = null;
		List<AppVO> resposibilityVOTypedList = null;

		try {
			responsibilityEOList = responsibilityDAO.fetchAll(orgId);
			responsibilityVOList = springBeanUtils.populateEntityListToDTOList(responsibilityEOList, responsibilityVOList,
					new ResponsibilityVO());
			// Unchecked cast: it holds as long as populateEntityListToDTOList fills the list with
			// ResponsibilityVO instances, which are AppVOs.
			resposibilityVOTypedList = (List<AppVO>) responsibilityVOList;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return resposibilityVOTypedList;
	}

	/**
	 * Runs the same duplicate check as validate, but the exception carries a single APP1_0008
	 * message with no list and no summary message. The method returns false whenever it does not
	 * throw.
	 */
	@Override
	public boolean doesNameAlreadyExist(AppVO appVO) throws BusinessException, AppException {
		boolean doesResponsibilityNameAlreadyExist = false;
		MessageVO messageVO = null;
		try {
			doesResponsibilityNameAlreadyExist = findNameAlreadyExist(appVO);
			if (doesResponsibilityNameAlreadyExist) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0008");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesResponsibilityNameAlreadyExist;
	}

	/**
	 * The caller must pass a ResponsibilityVO. The cast on the next lines sits outside the try
	 * block, so a ClassCastException propagates unwrapped. The organization id sent to the DAO
	 * comes from the VO.
	 */
	@Override
	public boolean findNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		ResponsibilityDAO responsibilityDAO = new ResponsibilityDAO();
		ResponsibilityVO responsibilityVO = (ResponsibilityVO) appVo;
		ResponsibilityEO responsibilityEO = null;
		boolean doesNameAlreadyExist = false;
		try {
			responsibilityEO = (ResponsibilityEO) new SpringBeanUtils().populateVOToEO(responsibilityVO,
					new ResponsibilityEO());
			doesNameAlreadyExist = responsibilityDAO.findNameAlreadyExist(responsibilityEO, responsibilityVO.getOrgId());
			if (doesNameAlreadyExist) {
				doesNameAlreadyExist = true;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Mutates the given VO in place, marking it active with "Y", and returns that same instance. A
	 * null argument fails inside the try block and surfaces as AppException.
	 */
	@Override
	public ResponsibilityVO setDefaultValues(ResponsibilityVO responsibilityVO) throws AppException {

		try {

			responsibilityVO.setIsActive("Y");
			System.out.println(responsibilityVO.getIsActive());

		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return responsibilityVO;
	}

	/**
	 * Validation runs first, so a duplicate name aborts the save before any audit field on the VO
	 * is touched.
	 */
	@Override
	public AppVO save(AppVO appVO) throws BusinessException, AppException {
		int responsibilityId = 0;
		ResponsibilityDAO responsibilityDAO = new ResponsibilityDAO();
		ResponsibilityEO responsibilityEO = null;
		ResponsibilityVO responsibilityVO = null;
		String responsibilityName = null;
		try {
			validate(appVO);
			responsibilityVO = (ResponsibilityVO) appVO;
			// Creator fields are set only for new records; modifier fields are set on every save.
			if (responsibilityVO.getResponsibilityId() == 0) {
				responsibilityVO.setCreatedBy(appVO.getLoggedUserId());
				responsibilityVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			}
			responsibilityVO.setLastModifiedBy(appVO.getLoggedUserId());
			responsibilityVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// A null name throws NullPointerException here, which the generic catch wraps as
			// AppException.
			responsibilityName = responsibilityVO.getResponsibilityName().trim();
			responsibilityVO.setResponsibilityName(responsibilityName);
			// Only new records, with id 0, are flagged as not seeded. Updates keep the flag they
			// came with.
			if (responsibilityVO.getResponsibilityId() == 0) {
				responsibilityVO.setIsSeeded("N");
			}
			responsibilityEO = (ResponsibilityEO) new SpringBeanUtils().populateVOToEO(responsibilityVO,
					new ResponsibilityEO());
			// The DAO returns the saved entity. Its id is copied back only when non-zero, so a new
			// record learns its generated id and an update keeps its own.
			responsibilityEO = responsibilityDAO.save(responsibilityEO,appVO.getOrgId());
			responsibilityId = responsibilityEO.getResponsibilityId();
			if (responsibilityId != 0) {
				responsibilityVO.setResponsibilityId(responsibilityId);
			}

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		// Returns the caller's own object, since responsibilityVO is the same reference, now
		// carrying the audit fields, the trimmed name and any new id.
		return appVO;
	}

}
