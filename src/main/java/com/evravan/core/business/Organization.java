/*
 * Saves and reads organisations by converting between OrganizationVO and OrganizationEO with
 * SpringBeanUtils and delegating storage to OrganizationDAO. Before saving, validate runs the
 * duplicate-name check, which throws instead of returning true. Save then stamps creator, modifier
 * and UTC timestamps, stores the entity and copies the generated organizationId back onto the
 * caller's VO. Read methods wrap non-AppException failures in an AppException tagged
 * "Organization", whereas save reports them as BusinessException APP1_0001.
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
import com.evravan.core.contract.OrganizationContract;
import com.evravan.core.dao.OrganizationDAO;
import com.evravan.core.entity.OrganizationEO;
import com.evravan.core.vo.OrganizationVO;

import java.util.ArrayList;
import java.util.List;

public final class Organization implements OrganizationContract {

	public AppVO save(AppVO organization) throws AppException, BusinessException {
		OrganizationDAO organizationDao = null;
		SpringBeanUtils springBeanUtils = null;
		OrganizationEO organizationEo = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			organizationDao = new OrganizationDAO();
			springBeanUtils = new SpringBeanUtils();
			// validate
			this.validate(organization);
			// assigning user profile related details
			organization.setGUID(organization.getGUID());
			// Creator and last modifier are both the logged-in user, and both timestamps are
			// current UTC; each timestamp comes from a separate clock call.
			organization.setCreatedBy(organization.getLoggedUserId());
			organization.setLastModifiedBy(organization.getLoggedUserId());
			organization.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			organization.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// populate the data
			organizationEo = (OrganizationEO) springBeanUtils.populateVOToEO(organization, new OrganizationEO());
			// The DAO returns the stored entity, and its generated id is written back so the
			// caller's VO identifies the new row.
			organizationEo = organizationDao.save(organizationEo, organization.getOrgId());
			((OrganizationVO) organization).setOrganizationId(organizationEo.getOrganizationId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Any failure other than an AppException is reported as BusinessException APP1_0001
			// with the original message as its first argument. This is the same code used for a
			// duplicate name.
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setCode("APP1_0001");
			messageVO.setArg1(exception.getMessage());
			businessException = new BusinessException();
			businessException.setMessageVO(messageVO);
			throw businessException;
		}
		return organization;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	public AppVO fetch(int organizationId, int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		OrganizationDAO organizationDao = new OrganizationDAO();
		OrganizationEO organizationEO = null;
		OrganizationVO organizationVO = null;
		try {
			// The entity is read for the given id within org orgId and converted into a new
			// OrganizationVO.
			organizationEO = organizationDao.fetch(organizationId, orgId);
			organizationVO = (OrganizationVO) springBeanUtils.populateEOToVO(organizationEO, new OrganizationVO());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Organization", "fetch", exception.getMessage(), exception);
		}
		return organizationVO;
	}

	public List<AppVO> fetchAll(int orgId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> organizationVoList = new ArrayList<>();
		OrganizationDAO organizationDAO = new OrganizationDAO();
		List<?> OrganizationEoList = null;
		List<AppVO> organizationVoTypedList = null;
		try {
			// SpringBeanUtils converts the whole entity list into OrganizationVO objects, given an
			// empty list and an OrganizationVO instance. The result is then returned as a
			// List<AppVO>.
			OrganizationEoList = organizationDAO.fetchAll(orgId);
			organizationVoList = springBeanUtils.populateEOListToVOList(OrganizationEoList, organizationVoList,
					new OrganizationVO());
			organizationVoTypedList = (List<AppVO>) organizationVoList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Organization", "fetchAll", exception.getMessage(), exception);
		}
		return organizationVoTypedList;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	/**
	 * When this method returns, the value is false. A duplicate name throws BusinessException
	 * APP1_0001 instead, so callers detect duplicates through the exception.
	 */
	public boolean doesNameAlreadyExist(AppVO organization) throws AppException, BusinessException {
		OrganizationDAO organizationDao = new OrganizationDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		OrganizationEO organizationEo = null;
		boolean doesNameAlreadyExist = false;
		try {
			organizationEo = (OrganizationEO) springBeanUtils.populateVOToEO(organization, new OrganizationEO());
			// The VO is copied onto an entity first, so the DAO compares names on the entity
			// within the caller's org.
			doesNameAlreadyExist = organizationDao.doesNameAlreadyExist(organizationEo, organization.getOrgId());
			if (doesNameAlreadyExist) {
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0001");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException e) {
			throw e;
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("Organization", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * The duplicate-name check is the only rule applied. The method either returns true or throws.
	 */
	public boolean validate(AppVO organization) throws AppException, BusinessException {
		try {
			doesNameAlreadyExist(organization);
		} catch (BusinessException e) {
			throw e;
		} catch (AppException exception) {
			throw exception;
		} catch (Exception exception) {
			throw new AppException("Organization", "validate", exception.getMessage(), exception);
		}
		return true;
	}

}
