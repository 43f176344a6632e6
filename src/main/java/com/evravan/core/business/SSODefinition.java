/*
 * Implements the SSO definition contract on top of SSODefinitionDAO, with SpringBeanUtils copying
 * fields between SSODefinitionVO and SSODefinitionEO. save checks that the name is unique, shapes
 * the OAuth and metadata child sets from the SSO type and metadata type, and then persists the
 * entity in one Hibernate transaction on the organization's session. validate delegates to
 * doesNameAlreadyExist, which throws a BusinessException with code APP1_0003 instead of returning
 * true. ssoPublisherDeployment loads the organization's definitions and passes them to
 * DynamicSecurityContextFileCreation. Exceptions other than AppException and BusinessException are
 * wrapped in an AppException carrying the class and method name.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.SSODefinitionContract;
import com.evravan.core.dao.SSODefinitionDAO;
import com.evravan.core.entity.SSODefinitionEO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.SSOBinaryVO;
import com.evravan.core.vo.SSODefinitionVO;
import com.evravan.core.vo.SSOOauthVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * <h1>SSO Provider Details</h1>
 * <p>
 * Saves, fetches and validates SSO provider definitions and triggers the SSO
 * security context deployment.
 */
public final class SSODefinition implements SSODefinitionContract {

	/**
	 * The VO passed in is changed in place, including its child sets and, after a successful save,
	 * its setup id, and that same object is returned.
	 */
	@Override
	public SSODefinitionVO save(final SSODefinitionVO ssoDefinitionVo) throws AppException, BusinessException {

		SSODefinitionDAO ssoDefinitionDAO = null;
		SSODefinitionEO ssoDefinitionEO = null;
		Session session = null;
		byte[] binarySSO = null;
		SSOBinaryVO ssoBinaryVO = new SSOBinaryVO();
		SSOOauthVO ssoOauthVO = new SSOOauthVO();
		Set<SSOBinaryVO> ssoBinaryVOSet = new HashSet<SSOBinaryVO>();
		Set<SSOOauthVO> ssoOauthVOSet = new HashSet<SSOOauthVO>();
		Transaction transaction = null;
		SSOCustomIDPFileCreation customFileCreation = null;
		String customXMLContent = "";
		try {
			ssoDefinitionDAO = new SSODefinitionDAO();

			/**
			 * Validation
			 */
			this.validate(ssoDefinitionVo);
			/**
			 * Transaction Initiated
			 */
			session = HibernateUtils.getHibernateSession(ssoDefinitionVo.getOrgId());
			// From here on, any AppException or other exception rolls the transaction back before
			// it is rethrown.
			transaction = session.beginTransaction();

			// For OAUTH2 the first entry of a supplied set is stamped with the definition's setup
			// id. Without a supplied set, a fresh SSOOauthVO is added to a new set instead, so the
			// VO ends up with at least one OAuth entry.
			if ("OAUTH2".equalsIgnoreCase(ssoDefinitionVo.getSsoType())) {
				if (ssoDefinitionVo.getsSOOauthSet() != null && ssoDefinitionVo.getsSOOauthSet().size() > 0) {
					ssoOauthVOSet = ssoDefinitionVo.getsSOOauthSet();
					ssoOauthVO = ssoOauthVOSet.iterator().next();
					ssoOauthVO.setSsoSetUpId(ssoDefinitionVo.getSsoSetUpId());
				}
				ssoOauthVOSet.add(ssoOauthVO);
				ssoDefinitionVo.setsSOOauthSet(ssoOauthVOSet);
			} else {
				// Every non-OAUTH2 type gets an empty OAuth set, so the VO carries no OAuth
				// entries into the entity copy.
				ssoDefinitionVo.setsSOOauthSet(new HashSet<SSOOauthVO>());
			}

			// For File metadata the uploaded bytes from getObjectContent are placed on the first
			// existing binary entry when updating (setup id > 0). Otherwise they go on the new
			// SSOBinaryVO created at the top of the method, which is then added to the set.
			if ("File".equalsIgnoreCase(ssoDefinitionVo.getMetaDataType())) {
				if (ssoDefinitionVo.getsSOBinarySet() != null && !ssoDefinitionVo.getsSOBinarySet().equals("")) {

					ssoBinaryVOSet = ssoDefinitionVo.getsSOBinarySet();
				}
				if (ssoDefinitionVo.getSsoSetUpId() > 0 && ssoBinaryVOSet != null && ssoBinaryVOSet.size() > 0) {
					ssoBinaryVO = ssoBinaryVOSet.iterator().next();
				}
				binarySSO = ssoDefinitionVo.getObjectContent();
				ssoBinaryVO.setObjectContent(binarySSO);
				ssoBinaryVOSet.add(ssoBinaryVO);
				ssoDefinitionVo.setsSOBinarySet(ssoBinaryVOSet);
			} else if ("Custom".equalsIgnoreCase(ssoDefinitionVo.getMetaDataType())) {
				// For Custom metadata the XML built from the definition's own fields becomes the
				// binary content. Because ssoBinaryVOSet is still the empty local set here, the VO
				// ends up with exactly this one generated entry.
				customFileCreation = new SSOCustomIDPFileCreation();
				customXMLContent = customFileCreation.generateXML(ssoDefinitionVo);
				binarySSO = customXMLContent.getBytes();
				ssoBinaryVO.setObjectContent(binarySSO);
				ssoBinaryVOSet.add(ssoBinaryVO);
				ssoDefinitionVo.setsSOBinarySet(ssoBinaryVOSet);
			} else {
				// Any other metadata type leaves the definition with no binary entries.
				ssoDefinitionVo.setsSOBinarySet(new HashSet<SSOBinaryVO>());
			}

			/**
			 * populate ssoDefinitionVo into ssoDefinitionEO
			 */
			ssoDefinitionEO = new SSODefinitionEO();
			// Copies the prepared VO, child sets included, into the entity that the DAO persists.
			ssoDefinitionEO = (SSODefinitionEO) new SpringBeanUtils().populateVOToEO(ssoDefinitionVo, ssoDefinitionEO);

			/**
			 * Save ssoDefinitionEO
			 */
			ssoDefinitionEO = ssoDefinitionDAO.save(session, ssoDefinitionEO);

			// The id assigned by the DAO is copied back to the VO and the OAuth entry, and the
			// transaction is committed, only when that id is positive. Otherwise neither commit
			// nor rollback happens here before the session is closed.
			if ((ssoDefinitionEO.getSsoSetUpId()) > 0) {
				ssoDefinitionVo.setSsoSetUpId(ssoDefinitionEO.getSsoSetUpId());
				ssoOauthVO.setSsoSetUpId(ssoDefinitionEO.getSsoSetUpId());
				transaction.commit();
				session.flush();
			}
		} catch (BusinessException businessException) {
			// validate raises its BusinessException before a transaction is begun, so this path
			// rethrows without rolling back.
			throw businessException;
		} catch (AppException appException) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("SSODefinition", "save", exception.getMessage(), exception);
		} finally {
			// Runs on every path, so the session opened for this organization is cleared and
			// closed whether the save succeeded or failed.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return ssoDefinitionVo;
	}

	/**
	 * Passes false as the DAO's second flag, while ssoPublisherDeployment passes true for the same
	 * organization query.
	 */
	@Override
	public List<AppVO> fetchAll(final int organizationId) throws AppException {

		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> ssoDefinitionVoList = new ArrayList<>();
		SSODefinitionDAO ssoDefinitionDAO = new SSODefinitionDAO();
		List<?> ssoDefinitionEOList = null;
		List<AppVO> ssoDefinitionVoTypedList = null;
		try {
			ssoDefinitionEOList = ssoDefinitionDAO.fetchAll(organizationId, false);
			/**
			 * populate ssoDefinitionEOList into ssoDefinitionVoList
			 */
			ssoDefinitionVoList = springBeanUtils.populateEntityListToDTOList(ssoDefinitionEOList, ssoDefinitionVoList,
					new SSODefinitionVO());

			// Unchecked cast; the list elements are the SSODefinitionVO instances produced from
			// the prototype passed above.
			ssoDefinitionVoTypedList = (List<AppVO>) ssoDefinitionVoList;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SSODefinition", "fetchAll", exception.getMessage(), exception);
		}
		return ssoDefinitionVoTypedList;
	}

	@Override
	public List<AppVO> fetch(final AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO save(final AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public AppVO fetch(final int ssoSetupId, final int organizationId) throws AppException {
		// The result is whatever populateEOToVO produces from the DAO's entity for this setup id
		// within the organization.
		SSODefinitionDAO ssoDefinitionDAO = new SSODefinitionDAO();
		SSODefinitionVO ssoDefinitionVO = new SSODefinitionVO();
		SSODefinitionEO ssoDefinitionEO = new SSODefinitionEO();
		try {
			ssoDefinitionEO = ssoDefinitionDAO.fetch(ssoSetupId, organizationId);
			ssoDefinitionVO = (SSODefinitionVO) new SpringBeanUtils().populateEOToVO(ssoDefinitionEO, ssoDefinitionVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SSODefinition", "fetch", exception.getMessage(), exception);
		}
		return ssoDefinitionVO;
	}

	@Override
	public AppVO fetch(final int organizationId, final int ssoSetupId, final String accessMethodInd)
			throws AppException {
		return null;
	}

	/**
	 * Copies the incoming VO into an entity only so the DAO can run its name check scoped to the
	 * VO's organization.
	 */
	@Override
	public boolean doesNameAlreadyExist(final AppVO ssoDefinitionVO) throws AppException, BusinessException {
		SSODefinitionDAO ssoDefinitionDAO = new SSODefinitionDAO();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();

		SSODefinitionEO ssoDefinitionEO = null;
		boolean doesNameAlreadyExist = false;
		MessageVO messageVO = new MessageVO();
		try {
			ssoDefinitionEO = (SSODefinitionEO) springBeanUtils.populateVOToEO(ssoDefinitionVO,
					new SSODefinitionEO());
			doesNameAlreadyExist = ssoDefinitionDAO.doesNameAlreadyExist(ssoDefinitionEO,
					ssoDefinitionVO.getOrgId());
			// A duplicate is reported by throwing, so a normal return from this method always
			// yields false.
			if (doesNameAlreadyExist) {
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0003");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SSODefinition", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Name uniqueness is the only rule checked; a duplicate surfaces as the BusinessException from
	 * doesNameAlreadyExist.
	 */
	@Override
	public boolean validate(final AppVO ssoDefinitionVO) throws AppException, BusinessException {
		boolean doesNameAlreadyExist = false;
		try {
			doesNameAlreadyExist = this.doesNameAlreadyExist(ssoDefinitionVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SSODefinition", "validate", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Loads the organization's definitions with the DAO flag set to true, converts them to
	 * SSODefinitionVO objects, and returns whatever ssoConfigurationProcess reports for them.
	 */
	@Override
	public boolean ssoPublisherDeployment(final UserProfileVO userProfileVO,
			final OrganizationProfileVO organizationProfileVO) throws AppException {
		boolean isUpdated = false;
		List<?> ssoDefinitionVoList = null;
		List<?> ssoDefinitionEOList = null;
		List<SSODefinitionVO> ssoSetupDefinitionVOList = null;
		SSODefinitionDAO ssoDefinitionDAO = null;
		SpringBeanUtils springBeanUtils = null;
		DynamicSecurityContextFileCreation dynamicSecurityContextFileCreation = null;
		try {
			ssoDefinitionVoList = new ArrayList<>();
			springBeanUtils = new SpringBeanUtils();
			ssoDefinitionDAO = new SSODefinitionDAO();
			dynamicSecurityContextFileCreation = new DynamicSecurityContextFileCreation();
			// The organization id comes from the user profile, while the organization profile is
			// only passed on to the deployment step.
			ssoDefinitionEOList = ssoDefinitionDAO.fetchAll(userProfileVO.getOrgId(), true);
			ssoDefinitionVoList = springBeanUtils.populateEOListToVOList(ssoDefinitionEOList, ssoDefinitionVoList,
					new SSODefinitionVO());
			ssoSetupDefinitionVOList = (List<SSODefinitionVO>) ssoDefinitionVoList;
			isUpdated = dynamicSecurityContextFileCreation.ssoConfigurationProcess(ssoSetupDefinitionVOList,
					organizationProfileVO, userProfileVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SSODefinition", "ssoPublisherDeployment", exception.getMessage(), exception);
		}
		return isUpdated;
	}
}
