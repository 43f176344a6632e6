/*
 * Saves, checks, deletes and fetches assignment objects, each kept in a table whose name is built
 * from a short code and an object name. A first save (assignment id 0) checks that the object name
 * and display name are unused, stores the row, then builds and saves a platform entity
 * description, then writes an owner sharing entry under COR_ASSIGNMENTS. That entity description
 * and its field metadata are built by private helpers that share state through the pfmEntityVO and
 * pfmFieldVO fields. Each helper writes into whatever object the field holds at that moment, so
 * the field must be given a new instance before its setters run. Fetching turns the DAO's row maps
 * into value objects with record privileges attached.
 */
package com.evravan.core.business;

import com.evravan.appplatform.dao.PfmObjectDAO;
import com.evravan.appplatform.entity.PfmEntityEO;
import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.appplatform.vo.PfmFieldVO;
import com.evravan.appplatform.vo.PfmObjectVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AssignmentObjectContract;
import com.evravan.core.dao.AssignmentObjectDAO;
import com.evravan.core.entity.AssignmentObjectEO;
import com.evravan.core.factory.CoreDAOFactory;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class AssignmentObject implements AssignmentObjectContract {
	/**
	 * The field entry being built. objectFields, primaryFields, secondaryFields and tertiaryFields
	 * put a new PfmFieldVO here before each entry. setFieldInfo, setColumnInfo, setPopUpInfo,
	 * setAuditinfo and setAdditionalInfo then write into it. It is null until the first of those
	 * builders runs.
	 */
	PfmFieldVO pfmFieldVO = null;
	/**
	 * The entity description that pfmObjects builds on a first save. save reads it right after
	 * pfmObjects returns, to set the org and user and copy it into the entity it saves. It is null
	 * until pfmObjects has run, so pfmObjects must come first.
	 */
	PfmEntityVO pfmEntityVO = null;

	/**
	 * Saves without a caller session: save(Session, AppVO) opens, commits and closes one.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		AssignmentObjectVO assignmentObjectVO = null;
		try {
			assignmentObjectVO = new AssignmentObjectVO();
			assignmentObjectVO = (AssignmentObjectVO) save(null, appVO);
		} catch (BusinessException businessException) {
			throw businessException;

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		}
		return assignmentObjectVO;
	}

	/**
	 * Saves an assignment object and, for a new one (assignment id 0), also registers its platform
	 * entity with generated field metadata and an owner sharing entry. A session is opened here
	 * when the given one is null or closed; that session is the only one committed and closed in
	 * the finally block.
	 */
	public AppVO save(Session appSession, AppVO appVO) throws AppException, BusinessException {
		// isSessionCreated records that this call owns the session. isSaved is set only as the
		// last step of the try block, so any throw leaves it false and the finally block rolls
		// back.
		boolean isTertiaryColumnAvailable = false, doesTertiaryColumnAlreadyExist = false, isSessionCreated = false,
				isSaved = false;
		String tertiaryObjectName = "", tertiaryColumn1 = "", tertiaryObjectDisplayName = "";
		PfmEntityEO pfmEntityEO = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		AssignmentObjectEO assignmentObjectEO = null;
		SpringBeanUtils springBeanUtils = null;
		AssignmentObjectVO assignmentObjectVO = null;
		PfmObjectDAO pfmObjectDAO = null;
		MessageVO messageVO = null;
		Transaction appTransaction = null;

		try {
			// A null or closed session is replaced by one opened here.
			if (appSession == null || !(appSession.isOpen())) {
				appSession = HibernateUtils.getHibernateSession(appVO.getOrgId());
				// A transaction is begun only for a session opened here. With a caller's session,
				// appTransaction stays null and the caller owns commit and rollback.
				appTransaction = appSession.beginTransaction();
				isSessionCreated = true;
			}
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			assignmentObjectEO = new AssignmentObjectEO();
			pfmEntityEO = new PfmEntityEO();
			springBeanUtils = new SpringBeanUtils();
			pfmObjectDAO = new PfmObjectDAO();

			// Any AppVO that is not an AssignmentObjectVO fails this cast with ClassCastException,
			// which the generic catch wraps in an AppException.
			assignmentObjectVO = (AssignmentObjectVO) appVO;
			tertiaryObjectName = assignmentObjectVO.getTertiaryObjectName();
			tertiaryColumn1 = assignmentObjectVO.getTertiaryColumn1();
			tertiaryObjectDisplayName = assignmentObjectVO.getTertiaryObjectDisplayName();
			// Example: short code ABC and object name ORDER give the table name ABC_ORDER_A. A
			// null part appears as the text null, because Java string concatenation writes null
			// that way.
			String tableName = assignmentObjectVO.getShortCode() + "_" + assignmentObjectVO.getObjectName() + "_A";

			// Name uniqueness is checked only for a new object (id 0). validate throws a
			// BusinessException when a name is taken, before any DAO write in this method.
			if (assignmentObjectVO.getAssignmentId() == 0) {
				validate(appVO);
			}
			// A tertiary object counts as given when its name is non-null and non-empty. This flag
			// decides whether the column check runs and which branch below is taken.
			isTertiaryColumnAvailable = (!(tertiaryObjectName == null) && !tertiaryObjectName.equals(""));
			if (isTertiaryColumnAvailable) {
				// The column lookup runs for new and existing objects alike, but the column is
				// added only when the assignment id is positive, that is, when an existing object
				// is updated.
				doesTertiaryColumnAlreadyExist = assignmentObjectDAO
						.doesTertiaryColumnAlreadyExist(tableName, tertiaryObjectName, appVO.getOrgId());
				if (doesTertiaryColumnAlreadyExist == false) {
					if (assignmentObjectVO.getAssignmentId() > 0)
						assignmentObjectDAO.addTertiaryColumn(tableName, tertiaryObjectName, appVO.getOrgId());
				}
			}
			// The table name is stored on the value object before pfmObjects runs, because
			// setPfmEntityDetails reads it to set the entity's table name and sharing table name.
			assignmentObjectVO.setAssignmentTableName(tableName);
			// The created and last-modified audit values are set to the logged user and the
			// current UTC time on every save, updates included. setPfmObjectAuditInfo later copies
			// the user ids from here.
			appVO.setCreatedBy(appVO.getLoggedUserId());
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(appVO.getLoggedUserId());
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			if (isTertiaryColumnAvailable) {
				// With a tertiary object given, its first column and its display name are both
				// required. If either is null or empty, a BusinessException carrying exactly one
				// error code is thrown before the DAO save.
				if ((tertiaryColumn1 == null || tertiaryColumn1.equals(""))
						|| (tertiaryObjectDisplayName == null || tertiaryObjectDisplayName.equals(""))) {

					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);

					// Both missing gives APP1_0018. Only the column missing gives APP1_0019. Only
					// the display name missing gives APP1_0020. Example: column empty and display
					// name set gives APP1_0019.
					if ((tertiaryColumn1 == null || tertiaryColumn1.equals(""))
							&& (tertiaryObjectDisplayName == null || tertiaryObjectDisplayName.equals("")))

						messageVO.setCode("APP1_0018");

					else if (tertiaryColumn1 == null || tertiaryColumn1.equals(""))
						messageVO.setCode("APP1_0019");
					else
						messageVO.setCode("APP1_0020");

					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}

				// populateVOToEO copies matching properties from the value object onto a new
				// entity. The DAO saves that entity into the named table within appSession, and
				// its return value is the entity whose id and GUID are read below.
				assignmentObjectEO = (AssignmentObjectEO) springBeanUtils.populateVOToEO(assignmentObjectVO,
						assignmentObjectEO);
				assignmentObjectEO = assignmentObjectDAO.save(assignmentObjectEO, tableName, appSession);
				// Only a first save registers a platform entity. pfmObjects rebuilds the shared
				// pfmEntityVO, which is then given the org and user, copied into a PfmEntityEO and
				// saved through PfmObjectDAO.
				if (assignmentObjectVO.getAssignmentId() == 0) {
					pfmObjects(assignmentObjectVO);
					pfmEntityVO.setOrgId(appVO.getOrgId());
					pfmEntityVO.setLoggedUserId(appVO.getLoggedUserId());
					pfmEntityEO = (PfmEntityEO) springBeanUtils.populateVOToEO(pfmEntityVO, pfmEntityEO);
					pfmEntityEO = pfmObjectDAO.save(pfmEntityEO);
				}

			} else {

				// With no tertiary object, the same save and first-save registration run as in the
				// branch above, without the column and display-name checks.
				assignmentObjectEO = (AssignmentObjectEO) springBeanUtils.populateVOToEO(assignmentObjectVO,
						assignmentObjectEO);

				assignmentObjectEO = assignmentObjectDAO.save(assignmentObjectEO, tableName, appSession);

				if (assignmentObjectVO.getAssignmentId() == 0) {
					pfmObjects(assignmentObjectVO);
					pfmEntityVO.setOrgId(appVO.getOrgId());
					pfmEntityVO.setLoggedUserId(appVO.getLoggedUserId());
					pfmEntityEO = (PfmEntityEO) springBeanUtils.populateVOToEO(pfmEntityVO, pfmEntityEO);
					pfmEntityEO = pfmObjectDAO.save(pfmEntityEO);
				}
			}

			// The owner sharing entry is written only when the incoming id was 0 and the DAO
			// returned a non-zero id. Updates skip it. The GUID is copied onto the value object
			// first, because the entry is written under that GUID.
			if( assignmentObjectVO.getAssignmentId() == 0 && assignmentObjectEO.getAssignmentId() != 0 )
			{
				assignmentObjectVO.setGUID(assignmentObjectEO.getGUID());
				RecordSharingUtil.saveOwnerEntry(appSession, assignmentObjectVO.getGUID(), assignmentObjectVO.getLoggedUserId(), "COR_ASSIGNMENTS");
			}
			// The stored id is copied back so the caller sees the id a new row received. Example:
			// the incoming id is 0, the DAO entity carries 42, and the returned value object holds
			// 42.
			assignmentObjectVO.setAssignmentId(assignmentObjectEO.getAssignmentId());
			assignmentObjectVO.setAssignmentTableName(tableName);
			assignmentObjectVO.setAssignmentId(assignmentObjectEO.getAssignmentId());
			// Reached only when every step above succeeded. This is the sole place that lets the
			// finally block commit rather than roll back.
			isSaved = true;

		} catch (BusinessException businessException) {
			throw businessException;

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// Only a session opened here is committed and closed here
			if (isSessionCreated) {
				try {
					// The transaction is committed only when the save went through, else rolled back.
					if (appTransaction != null && appTransaction.isActive()) {
						if (isSaved) {
							appTransaction.commit();
						} else {
							appTransaction.rollback();
							// Nothing left from the failed save may be flushed below.
							appSession.clear();
						}
					}
					if (appSession != null && appSession.isOpen()) {
						appSession.flush();
					}
				} finally {
					// Closing sits in an inner finally, so the session is closed even when commit,
					// rollback or flush throws. An exception thrown there replaces any exception
					// already leaving the try block.
					if (appSession != null && appSession.isOpen()) {
						appSession.close();
					}
				}
			}
		}
		// With a caller's session nothing is committed here, so the returned id belongs to work
		// that is stored only once the caller commits.
		return assignmentObjectVO;
	}

	/**
	 * Checks the object name and the display name against existing assignment objects in the
	 * organization and collects one error per name that is taken. Both errors are thrown together
	 * so the caller sees them at once. It returns true when neither name is taken; otherwise it
	 * throws, so it never returns false.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		boolean isObjectNameAlreadyExists = false, isDisplayNameAlreadyExists = false,
				isBusinessExceptionAvailable = false, isValid = false;
		List<AssignmentObjectEO> objectNameList = null;
		MessageVO messageVO = null;
		List<MessageVO> messsageVOList = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		BusinessException businessException = null;
		AssignmentObjectVO assignmentObjectVO = null;
		try {
			businessException = new BusinessException();
			messsageVOList = new ArrayList<>();
			assignmentObjectVO = (AssignmentObjectVO) appVO;
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();

			// Two lookups are made, each passing an empty string in place of the other name. Each
			// result list is reduced to yes or no by checking it is non-null and non-empty.
			objectNameList = (assignmentObjectDAO.fetch(assignmentObjectVO.getObjectName(), "", appVO.getOrgId()));

			isObjectNameAlreadyExists = (objectNameList != null && objectNameList.size() > 0);

			objectNameList = (assignmentObjectDAO.fetch("", assignmentObjectVO.getDisplayName(), appVO.getOrgId()));

			isDisplayNameAlreadyExists = (objectNameList != null && objectNameList.size() > 0);

			// Example: both names taken gives a list of two errors, APP1_0009 then APP1_0003. Only
			// the display name taken gives just APP1_0003.
			if (isObjectNameAlreadyExists) {

				messageVO = new MessageVO();
				messageVO.setCode("APP1_0009");
				messageVO.setType(MessageType.ERROR);
				messsageVOList.add(messageVO);
			}

			if (isDisplayNameAlreadyExists) {

				messageVO = new MessageVO();
				messageVO.setCode("APP1_0003");
				messageVO.setType(MessageType.ERROR);
				messsageVOList.add(messageVO);
			}

			businessException.setMessageVOList(messsageVOList);
			isBusinessExceptionAvailable = (businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0);
			isBusinessExceptionAvailable = (businessException.getMessageVOList() != null
					&& businessException.getMessageVOList().size() > 0);
			// When any error was collected, a summary message with the key key.message.Failed is
			// set next to the list before the exception is thrown.
			if (isBusinessExceptionAvailable) {

				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;

			}

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "validate", exception.getMessage(), exception);
		}
		isValid = true;
		return isValid;
	}

	/**
	 * Runs a single lookup with both names and throws a BusinessException when any row matches. It
	 * therefore returns only false; a match never comes back as true.
	 */
	public boolean doesNameAlreadyExists(String objectName, String displayName, int organizationId)
			throws AppException, BusinessException {
		boolean doesNameAlreadyExists = false, isNotNull = false, isDisplayNameAvailable = false;
		MessageVO messageVO = null;
		AssignmentObjectDAO assignmentObjectDAO = null;
		List<AssignmentObjectEO> objectNameList = null;
		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			messageVO = new MessageVO();
			BusinessException businessException = new BusinessException();
			objectNameList = (assignmentObjectDAO.fetch(objectName, displayName, organizationId));

			isNotNull = (objectNameList != null && objectNameList.size() > 0);

			isDisplayNameAvailable = !(displayName == null || displayName.equals(""));

			if (isNotNull) {
				doesNameAlreadyExists = true;

				// The code depends only on whether a display name was passed, not on which name
				// matched. A non-empty display name gives APP1_0003; a null or empty one gives
				// APP1_0009.
				if (isDisplayNameAvailable)
					messageVO.setCode("APP1_0003");
				else
					messageVO.setCode("APP1_0009");

				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

		}

		catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {

			throw new AppException(getClass().getName(), "doesNameAlreadyExist", exception.getMessage(), exception);

		}

		return doesNameAlreadyExists;

	}

	/**
	 * Builds the metadata for the five object-level columns. Each entry follows the same steps: a
	 * new PfmFieldVO into the shared field, the five setters, then add to the set. The new
	 * instance must come before the setters, or they would overwrite the entry already added.
	 */
	private Set<PfmFieldVO> objectFields() throws AppException {
		Set<PfmFieldVO> pfmfieldSet = new HashSet<>();
		try {
			pfmFieldVO = new PfmFieldVO();
			// setFieldInfo takes, in order: label, description, id flag, custom flag, read-only
			// flag, required flag, field type, data type, display order and primary flag. The
			// flags are Y or N strings.
			setFieldInfo("Object Name", "Object name is described", "N", "Y", "N", "Y", "Text", "String", 1, "N");
			// setColumnInfo takes the column name, its length and the unique flag.
			setColumnInfo("OBJECT_NAME", 15, "N");
			// A popup id of 0 with N flags leaves the popup off. Popup fields instead pass 1, Y, a
			// return field and a method argument, and set search to Y.
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Name", "Display name is described", "N", "Y", "N", "Y", "Text", "String", 2, "N");
			setColumnInfo("DISPLAY_NAME", 50, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Description", "Description is described", "N", "Y", "N", "N", "Text", "String", 5, "N");
			setColumnInfo("DESCRIPTION ", 1000, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Application Name", "Application Name is described", "Y", "Y", "N", "Y", "popUp", "String", 3,
					"N");
			setColumnInfo("ASSIGNMENT_TABLE_NAME", 50, "N");
			// This field is the popup, with popup id 1 and APPLICATION_NAME as both return field
			// and method argument. Its column is ASSIGNMENT_TABLE_NAME, labelled Application Name.
			setPopUpInfo(1, "Y", "APPLICATION_NAME", "APPLICATION_NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Object Type", "Object Type is described", "N", "Y", "Y", "N", "Text", "String", 4, "N");
			setColumnInfo("OBJECT_TYPE", 20, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "ObjectFields", exception.getMessage(), exception);
		}
		return pfmfieldSet;
	}

	/**
	 * Builds the four primary-object columns. They are the only generated fields with the primary
	 * flag (the last setFieldInfo argument) set to Y.
	 */
	private Set<PfmFieldVO> primaryFields() throws AppException {
		Set<PfmFieldVO> pfmfieldSet = new HashSet<>();
		try {
			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Primary Object", "Primary Object Name is described", "Y", "Y", "N", "Y", "popUp", "String", 5,
					"Y");
			setColumnInfo("PRIMARY_OBJECT_NAME", 30, "N");
			// The object picker returns OBJECT_NAME. The two display-field pickers below return
			// NAME.
			setPopUpInfo(1, "Y", "OBJECT_NAME", "OBJECT_NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 1", "Primary Field Name is described", "Y", "Y", "N", "Y", "popUp", "String",
					8, "Y");
			setColumnInfo("PRIMARY_COLUMN_1", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 2", "Primary Field Name is described", "Y", "Y", "N", "N", "popUp", "String", 6,
					"Y");
			setColumnInfo("PRIMARY_COLUMN_2", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Name", "Primary Display name is described", "N", "Y", "N", "Y", "Text", "String", 7,
					"Y");
			setColumnInfo("PRIMARY_OBJECT_DISPLAY_NAME", 50, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "primaryFields", exception.getMessage(), exception);
		}
		return pfmfieldSet;
	}

	/**
	 * Builds the four secondary-object columns, with display orders 9 to 12. The object, the first
	 * display field and the display name are required; the second display field is not.
	 */
	private Set<PfmFieldVO> secondaryFields() throws AppException {
		Set<PfmFieldVO> pfmfieldSet = new HashSet<>();
		try {

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Secondary Object", "Secondary Object Name is described", "Y", "Y", "N", "Y", "popUp",
					"String", 9, "N");
			setColumnInfo("SECONDARY_OBJECT_NAME", 30, "N");
			setPopUpInfo(1, "Y", "OBJECT_NAME", "OBJECT_NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 1", "Secondary Field Name is described", "Y", "Y", "N", "Y", "popUp", "String",
					12, "N");
			setColumnInfo("SECONDARY_COLUMN_1", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Name", "Secondary Display name is described", "N", "Y", "N", "Y", "Text", "String",
					11, "N");
			setColumnInfo("SECONDARY_OBJECT_DISPLAY_NAME", 50, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 2", "Secondary Field Name is described", "Y", "Y", "N", "N", "popUp", "String",
					10, "N");
			setColumnInfo("SECONDARY_COLUMN_2", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "secondaryFields", exception.getMessage(), exception);
		}
		return pfmfieldSet;
	}

	/**
	 * Builds the four tertiary-object columns, all marked as not required, matching save, where a
	 * tertiary object is optional.
	 */
	private Set<PfmFieldVO> tertiaryFields() throws AppException {
		Set<PfmFieldVO> pfmfieldSet = new HashSet<>();
		try {
			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Tertiary Object", "Tertiary Object Name is described", "Y", "Y", "N", "N", "popUp", "String",
					11, "N");
			setColumnInfo("TERTIARY_OBJECT_NAME", 30, "N");
			setPopUpInfo(1, "Y", "OBJECT_NAME", "OBJECT_NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 1", "Tertiary Field Name is described", "Y", "Y", "N", "N", "popUp", "String",
					16, "N");
			setColumnInfo("TERTIARY_COLUMN_1", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Field 2", "Tertiary Field Name is described", "Y", "Y", "N", "N", "popUp", "String",
					16, "N");
			setColumnInfo("TERTIARY_COLUMN_2", 30, "N");
			setPopUpInfo(1, "Y", "NAME", "NAME", "", null, "Y", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

			pfmFieldVO = new PfmFieldVO();
			setFieldInfo("Display Name", "Secondary Display name is described", "N", "Y", "N", "N", "Text", "String",
					15, "N");
			setColumnInfo("TERTIARY_OBJECT_DISPLAY_NAME", 50, "N");
			setPopUpInfo(0, "N", "N", "N", "", null, "N", "N", "N");
			setAuditinfo();
			setAdditionalInfo();
			pfmfieldSet.add(pfmFieldVO);

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "tertiaryFields", exception.getMessage(), exception);
		}
		return pfmfieldSet;
	}

	/**
	 * Merges the object, primary, secondary and tertiary groups into one set, which pfmObjects
	 * stores as the entity's field set.
	 */
	private Set<PfmFieldVO> pfmFieldSet(AssignmentObjectVO assignmentObjectVO) throws AppException {

		Set<PfmFieldVO> pfmFieldSet = new HashSet<>();
		try {
			pfmFieldSet.addAll(objectFields());
			pfmFieldSet.addAll(primaryFields());
			pfmFieldSet.addAll(secondaryFields());
			pfmFieldSet.addAll(tertiaryFields());

		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "pfmFieldSet", exception.getMessage(), exception);
		}
		return pfmFieldSet;
	}

	/**
	 * Rebuilds the shared pfmEntityVO from the assignment object: names and description, audit
	 * info, table details, fixed defaults and the field set. It must run after save has stored the
	 * assignment table name, since setPfmEntityDetails reads it. The returned object is the one
	 * the field holds, and save reads it through the field.
	 */
	private PfmObjectVO pfmObjects(AssignmentObjectVO assignmentObjectVO) throws AppException {
		Set<PfmFieldVO> pfmFieldSet = new HashSet<>();
		try {
			pfmEntityVO = new PfmEntityVO();
			pfmEntityVO.setDescription(assignmentObjectVO.getDescription());
			pfmEntityVO.setObjectName(assignmentObjectVO.getObjectName());
			pfmEntityVO.setDisplayName(assignmentObjectVO.getDisplayName());
			setPfmObjectAuditInfo(assignmentObjectVO);
			setPfmEntityDetails(assignmentObjectVO);
			setPfmObjectCommonDetails();
			pfmFieldSet = pfmFieldSet(assignmentObjectVO);
			pfmEntityVO.setPfmFieldSet(pfmFieldSet);

		} catch (AppException appException) {
			throw appException;

		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "pfmObjects", exception.getMessage(), exception);
		}
		return pfmEntityVO;
	}

	/**
	 * Example: table name ABC_ORDER_A and object name ORDER give the id field ORDER_A_ID and the
	 * sharing table ABC_ORDER_A_S. The primary object display name is used both as the primary
	 * field name and as its label.
	 */
	private PfmObjectVO setPfmEntityDetails(AssignmentObjectVO assignmentObjectVO) throws AppException {
		try {
			pfmEntityVO.setTableName(assignmentObjectVO.getAssignmentTableName());
			pfmEntityVO.setIdFieldName(assignmentObjectVO.getObjectName() + "_A_ID");
			pfmEntityVO.setSharingTableName(assignmentObjectVO.getAssignmentTableName() + "_S");
			pfmEntityVO.setPrimaryFieldName(assignmentObjectVO.getPrimaryObjectDisplayName());
			pfmEntityVO.setPrimaryFieldLabel(assignmentObjectVO.getPrimaryObjectDisplayName());

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setPfmEntityDetails", exception.getMessage(), exception);
		}
		return pfmEntityVO;
	}

	/**
	 * Takes the user id from the field object itself, not from the assignment object. It reads the
	 * clock twice, so the created and modified times can differ by a few milliseconds.
	 */
	private PfmFieldVO setAuditinfo() throws AppException {
		try {
			pfmFieldVO.setCreatedBy(pfmFieldVO.getLoggedUserId());
			pfmFieldVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			pfmFieldVO.setLastModifiedBy(pfmFieldVO.getLoggedUserId());
			pfmFieldVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setAuditinformation", exception.getMessage(), exception);
		}
		return pfmFieldVO;

	}

	/**
	 * Each parameter maps onto one setter of the current field. Every caller in this class passes
	 * an empty callback definition and a null callback array.
	 */
	private PfmFieldVO setPopUpInfo(int popId, String isPopUpEnabled, String returnField, String methodArgument,
			String callBackDefinition, byte[] callBack, String isSerachEnabled, String isPersonalizationEnabled,
			String isSearchResultEnabled) throws AppException {
		try {
			pfmFieldVO.setPopupId(popId);
			pfmFieldVO.setIsPopupEnabled(isPopUpEnabled);
			pfmFieldVO.setReturnField(returnField);
			pfmFieldVO.setMethodArguments(methodArgument);
			pfmFieldVO.setCallBackDefinition(callBackDefinition);
			pfmFieldVO.setCallBack(callBack);
			pfmFieldVO.setIsSearchEnabled(isSerachEnabled);
			pfmFieldVO.setIsSearchResultEnabled(isSearchResultEnabled);
			pfmFieldVO.setIsPersonalizationEnabled(isPersonalizationEnabled);

		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setPopUpInfo", exception.getMessage(), exception);
		}
		return pfmFieldVO;
	}

	/**
	 * Writes the ten descriptive attributes onto the current field. Like the other field helpers,
	 * it returns the object the field holds, and the callers here ignore that value.
	 */
	private PfmFieldVO setFieldInfo(String label, String description, String isIdField, String isCustomField,
			String isReadOnly, String isReqierd, String fieldType, String dataType, int displayOrder,
			String isPrimaryField) throws AppException {
		try {

			pfmFieldVO.setLabel(label);
			pfmFieldVO.setDescription(description);
			pfmFieldVO.setIsIdField(isIdField);
			pfmFieldVO.setIsCustomField(isCustomField);
			pfmFieldVO.setIsReadOnly(isReadOnly);
			pfmFieldVO.setIsRequired(isReqierd);
			pfmFieldVO.setFieldType(fieldType);
			pfmFieldVO.setDataType(dataType);
			pfmFieldVO.setDisplayOrder(displayOrder);
			pfmFieldVO.setIsPrimaryField(isPrimaryField);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setFieldInfo", exception.getMessage(), exception);
		}
		return pfmFieldVO;
	}

	/**
	 * Sets style, options, option values and the list-view flag to N on each generated field.
	 */
	private PfmFieldVO setAdditionalInfo() throws AppException {
		try {
			pfmFieldVO.setStyle("N");
			pfmFieldVO.setOptions("N");
			pfmFieldVO.setOptionValue("N");
			pfmFieldVO.setOptionSelectedValue("N");
			pfmFieldVO.setIsListViewEnabled("N");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setAdditionalInfo", exception.getMessage(), exception);
		}
		return pfmFieldVO;
	}

	/**
	 * Every caller here passes N for the unique flag, so no generated column is marked unique.
	 */
	private PfmFieldVO setColumnInfo(String name, int length, String isUniqe) throws AppException {
		try {
			pfmFieldVO.setName(name);
			pfmFieldVO.setLength(length);
			pfmFieldVO.setIsUnique(isUniqe);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setColumnInformation", exception.getMessage(), exception);
		}
		return pfmFieldVO;
	}

	/**
	 * Fixed defaults for a generated assignment entity: deployment status DEV, object type
	 * ASSIGNMENT, custom flag N, and every optional feature flag N.
	 */
	private PfmObjectVO setPfmObjectCommonDetails() throws AppException {
		try {
			pfmEntityVO.setDeploymentStatus("DEV");
			pfmEntityVO.setIsBulkLoaderEnabled("N");
			pfmEntityVO.setIsCrossAppSharingAllowed("N");
			pfmEntityVO.setIsFieldHistoryTracked("N");
			pfmEntityVO.setIsNotesAttachmentsAllowed("N");
			pfmEntityVO.setIsRecordSharingAllowed("N");
			pfmEntityVO.setIsReportEnabled("N");
			pfmEntityVO.setCustomFlag("N");
			pfmEntityVO.setObjectType("ASSIGNMENT");
			pfmEntityVO.setIsMobileEnabled("N");
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setPfmObjectCommonDetails", exception.getMessage(),
					exception);
		}
		return pfmEntityVO;
	}

	/**
	 * Copies created-by and last-modified-by from the assignment object, which save has already
	 * set to the logged user before calling pfmObjects. Both times are taken fresh from the clock.
	 */
	private PfmObjectVO setPfmObjectAuditInfo(AssignmentObjectVO assignmentObjectVO) throws AppException {
		try {
			pfmEntityVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			pfmEntityVO.setCreatedBy(assignmentObjectVO.getCreatedBy());
			pfmEntityVO.setLastModifiedBy(assignmentObjectVO.getLastModifiedBy());
			pfmEntityVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setPfmObjectAuditInfo", exception.getMessage(), exception);
		}
		return pfmEntityVO;
	}

	/**
	 * Copies the value object into an entity and returns the DAO's boolean result. The cast to
	 * AssignmentObjectVO is inside the try, so a wrong type comes back as an AppException.
	 */
	@Override
	public boolean delete(AppVO appVO) throws AppException {
		AssignmentObjectDAO assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
		AssignmentObjectEO assignmentObjectEO = new AssignmentObjectEO();
		boolean isTableDeleted = false;
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		try {
			AssignmentObjectVO assignmentObjectVO = (AssignmentObjectVO) appVO;

			assignmentObjectEO = (AssignmentObjectEO) springBeanUtils.populateVOToEO(assignmentObjectVO,
					assignmentObjectEO);
			isTableDeleted = assignmentObjectDAO.delete(assignmentObjectEO);

		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "delete", exception.getMessage(), exception);

		}

		return isTableDeleted;
	}

	/**
	 * Lists assignment objects for the logged user id and organization id. The DAO returns one map
	 * per row, keyed by column name, and formAssignmentObjectVOList turns each map into a value
	 * object.
	 */
	public List<AssignmentObjectVO> fetch(UserProfileVO userProfileVO) throws AppException {
		AssignmentObjectDAO assignmentObjectDAO = null;
		List<Map<?, ?>> assignmentObjectEntityObjectList = null;
		List<AssignmentObjectVO> assignmentObjectVOList = null;
		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			assignmentObjectEntityObjectList = new ArrayList<>();
			assignmentObjectVOList = new ArrayList<>();
			assignmentObjectEntityObjectList = assignmentObjectDAO.fetch(userProfileVO.getLoggedUserId(),
					userProfileVO.getOrgId());

			assignmentObjectVOList = formAssignmentObjectVOList(assignmentObjectEntityObjectList);
		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException(getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return assignmentObjectVOList;
	}

	/**
	 * Each listed key must be present with a non-null value, because every value goes through
	 * toString. A missing key throws NullPointerException, which is wrapped in an AppException and
	 * fails the whole list, not just that row.
	 */
	private List<AssignmentObjectVO> formAssignmentObjectVOList(List<Map<?, ?>> assignmentObjectEntityObjectList)
			throws AppException {
		List<AssignmentObjectVO> AssignmentObjectVOList = null;
		Map<String, String> privatePrivilegeMap = null;
		AssignmentObjectVO assignmentObjectVO = null;
		try {
			AssignmentObjectVOList = new ArrayList<>();
			for (Map<?, ?> assignmentObjectEntityObjectMap : assignmentObjectEntityObjectList) {
				assignmentObjectVO = new AssignmentObjectVO();
				assignmentObjectVO.setObjectName(assignmentObjectEntityObjectMap.get("OBJECT_NAME").toString());
				// ASSIGNMENT_ID is parsed from its text form, so any numeric type whose text is a
				// plain integer works. Example: a Long 42 gives the text 42 and then the int 42.
				assignmentObjectVO
						.setAssignmentId(Integer.parseInt(assignmentObjectEntityObjectMap.get("ASSIGNMENT_ID").toString()));
				assignmentObjectVO.setObjectType(assignmentObjectEntityObjectMap.get("OBJECT_TYPE").toString());
				assignmentObjectVO
						.setPrimaryObjectName(assignmentObjectEntityObjectMap.get("PRIMARY_OBJECT_NAME").toString());
				assignmentObjectVO
						.setPrimaryColumn1(assignmentObjectEntityObjectMap.get("PRIMARY_COLUMN_1").toString());
				assignmentObjectVO.setSecondaryObjectName(
						assignmentObjectEntityObjectMap.get("SECONDARY_OBJECT_NAME").toString());
				assignmentObjectVO
						.setSecondaryColumn1(assignmentObjectEntityObjectMap.get("SECONDARY_COLUMN_1").toString());
				// LAST_MODIFIED_ON must be the text of a whole number. A null value turns into the
				// text null through String.valueOf, fails to parse, and the failure is wrapped in
				// an AppException.
				Long lastModifiedOn = Long
						.parseLong(String.valueOf(assignmentObjectEntityObjectMap.get("LAST_MODIFIED_ON")));
				assignmentObjectVO.setLastModifiedOn(new AppTimestamp(lastModifiedOn));
				
				// The privilege flags come from the same row map, so the DAO query must also
				// return whatever columns RecordSharingUtil reads.
				assignmentObjectVO.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(assignmentObjectEntityObjectMap));
				
				AssignmentObjectVOList.add(assignmentObjectVO);
			}

			return AssignmentObjectVOList;
		} catch (Exception exception) {
			throw new AppException("DataObject", "formDataObjectVOList", exception.getMessage(), exception);
		}
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	/**
	 * Loads one entity by assignment id and organization id and copies its properties into a new
	 * AssignmentObjectVO with populateEOToVO.
	 */
	public AppVO fetch(int assignmentId, int organizationId) throws AppException {

		AssignmentObjectDAO assignmentObjectDAO = null;
		AssignmentObjectEO assignmentObjectEO = null;
		SpringBeanUtils springBeanUtils = null;
		AppVO assignmentObjectVO = null;
		try {
			assignmentObjectDAO = CoreDAOFactory.getInstance().getAssignmentObjectDAO();
			assignmentObjectEO = new AssignmentObjectEO();
			springBeanUtils = new SpringBeanUtils();
			assignmentObjectVO = new AssignmentObjectVO();
			assignmentObjectEO = (AssignmentObjectEO) assignmentObjectDAO.fetchAssignmentObject(assignmentId,
					organizationId);
			assignmentObjectVO = (AssignmentObjectVO) springBeanUtils.populateEOToVO(assignmentObjectEO,
					assignmentObjectVO);

		} catch (AppException appException) {
			throw appException;
		}

		catch (Exception exception) {
			throw new AppException("Contact", "fetch", exception.getMessage(), exception);
		}
		return assignmentObjectVO;

	}

	public List<Map<String, Object>> getPfmObjectList(Object[] params) throws AppException {
		return null;

	}

	public List<Map<String, Object>> getPfmFieldList(Object[] params) throws AppException {

		return null;
	}

	/**
	 * Prepares a value object for a new assignment: object type CUSTOM, plus the logged user's
	 * sharing privileges on COR_ASSIGNMENTS, the same object name save uses for the owner entry.
	 * The given object is changed in place and returned.
	 */
	public AssignmentObjectVO setDefaultValues(AssignmentObjectVO assginmentObjectVO, int orgId) throws AppException {
		RecordPrivilegeVO recordPrivilegeVO = null;
		try {
			assginmentObjectVO.setObjectType("CUSTOM");
			recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege("COR_ASSIGNMENTS", orgId,
					assginmentObjectVO.getLoggedUserId());
			assginmentObjectVO.setRecordPrivilegeVO(recordPrivilegeVO);
		} catch (Exception exception) {
			throw new AppException(getClass().getName(), "setDefaultValues", exception.getMessage(), exception);
		}
		return assginmentObjectVO;

	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}
}
