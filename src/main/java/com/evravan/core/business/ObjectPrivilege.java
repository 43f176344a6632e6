/*
 * Implements ObjectPrivilegeContract for object privileges: default values, duplicate-name
 * validation, audit stamping, persistence and lookups. Each method creates its own
 * ObjectPrivilegeDAO and converts between VO and EO with SpringBeanUtils. save calls validate
 * first, which throws a single BusinessException listing every duplicate found, so audit fields
 * are stamped and the entity stored only when both names are free. BusinessException and
 * AppException pass through unchanged, and any other failure is wrapped in an AppException naming
 * the class and method.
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
import com.evravan.core.contract.ObjectPrivilegeContract;
import com.evravan.core.dao.ObjectPrivilegeDAO;
import com.evravan.core.entity.ObjectPrivilegeEO;
import com.evravan.core.vo.ObjectPrivilegeVO;

import java.util.ArrayList;
import java.util.List;

/*************************************************************************************************
 *
 * <br>
 * DESCRIPTION:ObjectPrivilege Business class of ObjectPrivilege Module <br>
 * NOTES: To perform business logics of ObjectPrivilege
 *** ************************************************************************************************/
public class ObjectPrivilege implements ObjectPrivilegeContract {

	/***********************************************************************************************
	 * NAME : setDefaultValues PURPOSE : set default values to the
	 * ObjectPrivilege VO
	 ***********************************************************************************************/
	@Override
	public ObjectPrivilegeVO setDefaultValues(final ObjectPrivilegeVO d_objectVO) throws AppException {

		// These defaults overwrite whatever the VO already held; a null VO causes a
		// NullPointerException that the catch turns into an AppException.
		try {
			d_objectVO.setIsActive("Y");
			d_objectVO.setPrivilegeMode("Private");
		} catch (final Exception exception) {
			throw new AppException(this.getClass().getName(), "setDefaultValues", exception.getMessage(),
					exception);
		}
		return d_objectVO;
	}

	/***********************************************************************************************
	 * NAME : save PURPOSE : to save the ObjectPrivilege value object
	 ***********************************************************************************************/
	@Override
	public AppVO save(final AppVO d_AppVO) throws AppException, BusinessException {
		boolean isValid = false;
		ObjectPrivilegeDAO objectPrivilegeDAO = null;
		ObjectPrivilegeEO objectPrivilegeEO = null;
		ObjectPrivilegeVO objectPrivilegeVO = null;
		AppVO appVO = null;
		try {
			appVO = new AppVO();
			objectPrivilegeDAO = new ObjectPrivilegeDAO();
			objectPrivilegeVO = (ObjectPrivilegeVO) d_AppVO;

			// validate returns true or throws, so the block below runs whenever save gets past
			// this call.
			isValid = this.validate(objectPrivilegeVO);
			if (isValid) {
				// Audit fields are stamped before the VO-to-EO copy so the entity can carry them;
				// created fields are restamped on each save, even for a VO that already has an id.
				this.setAuditInfo(objectPrivilegeVO);
				objectPrivilegeEO = (ObjectPrivilegeEO) new SpringBeanUtils().populateVOToEO(objectPrivilegeVO,
						new ObjectPrivilegeEO());
				objectPrivilegeEO = objectPrivilegeDAO.save(objectPrivilegeEO, d_AppVO.getOrgId());
				// The generated id is copied back only when non-zero; for example, a new VO with
				// id 0 that the DAO stores as 42 leaves here with id 42, while a zero result keeps
				// the VO's own id.
				if (objectPrivilegeEO.getObjectPrivilegeId() != 0) {
					objectPrivilegeVO.setObjectPrivilegeId(objectPrivilegeEO.getObjectPrivilegeId());
				}
				// The returned AppVO is the same instance that was passed in, now carrying the
				// stored id.
				appVO = objectPrivilegeVO;
			}
		} catch (final BusinessException exception) {
			throw exception;
		} catch (final AppException exception) {
			throw exception;
		} catch (final Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		}
		return appVO;
	}

	/***********************************************************************************************
	 * NAME : setAuditInfo PURPOSE : sets the created and last modified audit
	 * fields
	 ***********************************************************************************************/
	private void setAuditInfo(final ObjectPrivilegeVO d_objectPrivilegeVO) throws AppException {
		try {
			// getCurrentTimeAsUTC is called once for each timestamp, so createdOn and
			// lastModifiedOn can differ slightly.
			d_objectPrivilegeVO.setCreatedBy(d_objectPrivilegeVO.getLoggedUserId());
			d_objectPrivilegeVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			d_objectPrivilegeVO.setLastModifiedBy(d_objectPrivilegeVO.getLoggedUserId());
			d_objectPrivilegeVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (final Exception exception) {
			throw new AppException(this.getClass().getName(), "setAuditInfo", exception.getMessage(), exception);
		}
	}

	/***********************************************************************************************
	 * NAME : validate PURPOSE : validate the ObjectPrivilege fields
	 ***********************************************************************************************/
	@Override
	public boolean validate(final AppVO d_AppVO) throws BusinessException, AppException {
		boolean isValid = false;
		boolean doesPrivilegeNameAlreadyExists = false;
		boolean doesDisplayNameAlreadyExists = false;
		boolean isBusinessExceptionAvailable = false;
		ObjectPrivilegeVO objectPrivilegeVO = null;
		ObjectPrivilegeDAO objectPrivilegeDAO = null;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		try {
			final BusinessException exception = new BusinessException();
			messageVOList = new ArrayList<>();
			objectPrivilegeDAO = new ObjectPrivilegeDAO();
			objectPrivilegeVO = (ObjectPrivilegeVO) d_AppVO;

			// Each DAO call tests one field, passing an empty string for the other, and both run
			// before anything is thrown. If both names are taken, the caller receives APP1_0010
			// and APP1_0011 together in one list.
			doesPrivilegeNameAlreadyExists = objectPrivilegeDAO.doesNameAlreadyExist(
					objectPrivilegeVO.getPrivilegeName(), "", objectPrivilegeVO.getObjectPrivilegeId(), d_AppVO.getOrgId());
			if (doesPrivilegeNameAlreadyExists) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0010");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}

			doesDisplayNameAlreadyExists = objectPrivilegeDAO.doesNameAlreadyExist("", 
					objectPrivilegeVO.getDisplayName(), objectPrivilegeVO.getObjectPrivilegeId(), d_AppVO.getOrgId());
			if (doesDisplayNameAlreadyExists) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0011");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}

			// The list was set just above, so the null test always passes and the size decides; an
			// empty list means no duplicates.
			exception.setMessageVOList(messageVOList);
			isBusinessExceptionAvailable = (exception.getMessageVOList() != null)
					&& (exception.getMessageVOList().size() > 0);

			if (isBusinessExceptionAvailable) {
				// The summary key.message.Failed becomes the exception's main message, alongside
				// the list of per-field codes.
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				exception.setMessageVO(messageVO);
				throw exception;
			}

		} catch (final BusinessException exception) {
			throw exception;
		} catch (final AppException exception) {
			throw exception;
		} catch (final Exception exception) {
			throw new AppException(this.getClass().getName(), "validate", exception.getMessage(), exception);

		}
		// Reached only when no exception was thrown, so validate never returns false.
		isValid = true;
		return isValid;
	}

	/***********************************************************************************************
	 * NAME : doesNameAlreadyExist PURPOSE : to check if an Object Privilege
	 * with the same name or display name already exists
	 ***********************************************************************************************/
	@Override
	public boolean doesNameAlreadyExist(final ObjectPrivilegeVO d_objectPrivilegeVO)
			throws AppException, BusinessException {
		ObjectPrivilegeDAO objectPrivilegeDAO = null;
		ObjectPrivilegeEO objectPrivilegeEO = null;
		boolean doesNameAlreadyExists = false;
		boolean isDisplayNameAvailable = false;
		String displayName = "";
		MessageVO messageVO = null;
		try {
			objectPrivilegeDAO = new ObjectPrivilegeDAO();

			displayName = d_objectPrivilegeVO.getDisplayName();

			objectPrivilegeEO = (ObjectPrivilegeEO) new SpringBeanUtils().populateVOToEO(d_objectPrivilegeVO,
					new ObjectPrivilegeEO());
			// Unlike validate, this checks privilege name and display name together in one DAO
			// call and reports at most one message.
			doesNameAlreadyExists = objectPrivilegeDAO.doesNameAlreadyExist(objectPrivilegeEO.getPrivilegeName(),
					objectPrivilegeEO.getDisplayName(), objectPrivilegeEO.getObjectPrivilegeId(), d_objectPrivilegeVO.getOrgId());
			isDisplayNameAvailable = (displayName != null) && (!displayName.equals(""));
			if (doesNameAlreadyExists) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				// The code depends only on whether a display name was supplied, not on which name
				// matched. For example, displayName "" gives APP1_0010, and any non-empty
				// displayName gives APP1_0011.
				if (isDisplayNameAvailable) {
					messageVO.setCode("APP1_0011");
				} else {
					messageVO.setCode("APP1_0010");
				}
				final BusinessException exception = new BusinessException();
				exception.setMessageVO(messageVO);
				throw exception;
			}

		} catch (final BusinessException exception) {
			throw exception;
		} catch (final AppException exception) {
			throw exception;
		} catch (final Exception exception) {
			throw new AppException(this.getClass().getName(), "doesNameAlreadyExist", exception.getMessage(),
					exception);
		}
		// A true result always throws above, so this returns only false.
		return doesNameAlreadyExists;
	}

	/***********************************************************************************************
	 * NAME : fetch PURPOSE : fetch the ObjectPrivilege with object privilege
	 * id
	 ***********************************************************************************************/
	@Override
	public AppVO fetch(final int d_objectPrivilegeId, final int organizationId) throws AppException {
		ObjectPrivilegeEO objectPrivilegeEO = null;
		ObjectPrivilegeVO objectPrivilegeVO = null;
		ObjectPrivilegeDAO objectPrivilegeDAO = null;
		SpringBeanUtils springBeanUtils = null;

		try {
			springBeanUtils = new SpringBeanUtils();
			objectPrivilegeDAO = new ObjectPrivilegeDAO();
			objectPrivilegeVO = new ObjectPrivilegeVO();
			objectPrivilegeEO = new ObjectPrivilegeEO();

			// The new EO created above is replaced by the DAO result. The DAO's fields are then
			// copied into a fresh ObjectPrivilegeVO for that id and organisation.
			objectPrivilegeEO = objectPrivilegeDAO.fetch(d_objectPrivilegeId, organizationId);

			objectPrivilegeVO = (ObjectPrivilegeVO) springBeanUtils.populateEOToVO(objectPrivilegeEO, objectPrivilegeVO);

		} catch (final AppException e) {
			throw e;
		} catch (final Exception e) {
			throw new AppException(this.getClass().getName(), "fetch", e.getMessage(), e);

		}
		return objectPrivilegeVO;
	}

	/***********************************************************************************************
	 * NAME : fetchAll PURPOSE : fetchAll the ObjectPrivilege
	 ***********************************************************************************************/
	@Override
	public List<AppVO> fetchAll(final int organizationId) throws AppException {
		ObjectPrivilegeDAO objectPrivilegeDAO = null;
		List<?> entityObjectList = null;
		List<?> valueObjectList = null;

		List<AppVO> objectPrivilegeList = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			valueObjectList = new ArrayList<>();
			objectPrivilegeDAO = new ObjectPrivilegeDAO();
			springBeanUtils = new SpringBeanUtils();

			entityObjectList = objectPrivilegeDAO.fetchAll(organizationId);
			// Each entity in the DAO list is converted into valueObjectList, with a new
			// ObjectPrivilegeVO given as the target type. The cast to List<AppVO> is unchecked, so
			// element types are not verified at runtime.
			valueObjectList = springBeanUtils.populateEntityListToDTOList(entityObjectList, valueObjectList,
					new ObjectPrivilegeVO());
			objectPrivilegeList = (List<AppVO>) valueObjectList;
		} catch (final AppException e) {
			throw e;
		} catch (final Exception e) {
			throw new AppException(this.getClass().getName(), "fetchAll", e.getMessage(), e);

		}
		return objectPrivilegeList;
	}

	/***********************************************************************************************
	 * NAME : fetch PURPOSE : not supported, always returns null
	 ***********************************************************************************************/
	public AppVO fetch(final int d_objectId, final int organizationId, final String d_objectName) throws AppException {
		return null;

	}

	@Override
	public List<AppVO> fetch(final AppVO d_objectPrivilegeVO) throws AppException {
		// Returns null for any VO passed in.
		return null;
	}

}
