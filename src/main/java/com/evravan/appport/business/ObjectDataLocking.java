/*
 * Manages edit locks on versioned object data, backed by a version-info record reached through
 * ObjectDataLockingDAO, and checks whether that data is blocked by a portation lock or a portation
 * failure. The record's lock state is kept in a lock code, a StringEncrypter-encrypted string of
 * the form isLocked:lockedBy:lockedOn, which encryptLockCode writes and decryptLockCode reads
 * back. lock first loads the record with getObjectDataVersionInfoEO, then either rejects the
 * request, accepts an existing lock held by the same user, or writes a new lock. The
 * validateObject overloads and validateLockedForPortation pass quoted, escaped GUID lists to
 * getPortationLockAndFailure and turn the returned ###-delimited rows into MessageVO errors.
 * Methods taking a Session use the caller's session, while those taking an org id or UserProfileVO
 * open and close their own.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.logs.AppLogger;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.dao.ObjectDataLockingDAO;
import com.evravan.appport.entity.ObjectDataVersionInfoEO;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.appport.vo.PortationExportVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.security.StringEncrypter;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.business.UserProfile;
import com.evravan.core.contract.UserContract;
import com.evravan.core.util.MessageResourceProcessorUtil;
import com.evravan.core.vo.UserProfileVO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;

/**
 * Stateless: every method creates its own DAO, Versioner or UserProfile, so one instance can be
 * shared across calls and threads as far as this class is concerned.
 */
public final class ObjectDataLocking implements ObjectDataLockingContract {

	/**
	 * Returns true when the data is already locked by loggedUserId, which saves nothing and keeps
	 * the initial value; otherwise returns the DAO's save result. Throws BusinessException when a
	 * record exists without a lock code, when a portation lock is found, or when another user
	 * holds the lock.
	 */
	@Override
	public boolean lock(Session session, String objectName, String objectDataGUID, int loggedUserId, int orgId)
			throws AppException, BusinessException {

		boolean isSaved = true;
		String lockCode = "";
		int pfmObjectId = 0;
		int objectDataVersionInfoId = 0;
		MessageVO messageVO = null;
		UserContract userContract = null;
		UserProfileVO userProfileVO = null;
		BusinessException businessException = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;

		try {
			objectDataLockingDAO = new ObjectDataLockingDAO();

			// Returns a blank entity when no row matches, so the id and object id read below are
			// then left at their defaults.
			objectDataVersionInfoEO = getObjectDataVersionInfoEO(session, objectName, objectDataGUID);

			objectDataVersionInfoId = objectDataVersionInfoEO.getObjDataVersionInfoId();
			pfmObjectId = objectDataVersionInfoEO.getObjectId();
			lockCode = objectDataVersionInfoEO.getLockCode();

			// A stored record (id above zero) with a null or empty lock code is refused rather
			// than locked.
			if (objectDataVersionInfoId > 0 && (lockCode == null || lockCode.equals(""))) {
				messageVO = new MessageVO();
				messageVO.setCode("APP7_0001");
				messageVO.setType(MessageType.ERROR);

				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			}

			// Three outcomes: the code decrypts to "Y" (held), it decrypts to anything else (free,
			// so lock it now), or there is no record (create one below).
			if (lockCode != null && !lockCode.equals("")) {

				// Throws if any portation lock row exists, so a held or free lock is never acted
				// on while portation is in progress.
				isPortationLockAvailable(session, objectName, objectDataGUID);

				// A decrypted lockedBy of, for example, 42 against loggedUserId 42 falls through
				// with no save and returns true, so the owner may call lock again.
				objectDataVersionInfoVO = decryptLockCode(objectName, objectDataGUID, lockCode);
				if (objectDataVersionInfoVO != null && objectDataVersionInfoVO.getIsLocked() != null
						&& objectDataVersionInfoVO.getIsLocked().equals("Y")) {

					if (objectDataVersionInfoVO.getLockedBy() != loggedUserId) {

						// Loads the holder's profile only to put their display name into the error
						// message.
						userContract = new UserProfile();
						userProfileVO = (UserProfileVO) userContract.fetch(objectDataVersionInfoVO.getLockedBy(),
								orgId);

						messageVO = new MessageVO();
						messageVO.setCode("APP7_0002");
						messageVO.setArg1(userProfileVO.getDisplayName());
						messageVO.setType(MessageType.ERROR);

						businessException = new BusinessException();
						businessException.setMessageVO(messageVO);
						throw businessException;
					}
				} else {
					// Reloads the persisted entity so that the new lock fields are written onto
					// the existing row, not onto the partial entity built from the lock-code
					// query.
					objectDataVersionInfoEO = objectDataLockingDAO.getObjectVersionInfoWithoutSessionClear(session,
							objectDataGUID);
					objectDataVersionInfoEO = formObjectDataLock(objectName, objectDataVersionInfoEO, loggedUserId);
					isSaved = objectDataLockingDAO.saveObjectDataLock(session, objectDataVersionInfoEO);
				}
			} else {

				// No record yet: builds a new one carrying only the GUID and object id, which
				// stays at its default when no row was found, before stamping the lock.
				objectDataVersionInfoEO = new ObjectDataVersionInfoEO();
				objectDataVersionInfoEO.setObjectDataGUID(objectDataGUID);
				objectDataVersionInfoEO.setObjectId(pfmObjectId);

				objectDataVersionInfoEO = formObjectDataLock(objectName, objectDataVersionInfoEO, loggedUserId);
				isSaved = objectDataLockingDAO.saveObjectDataLock(session, objectDataVersionInfoEO);
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "lock", exception.getMessage(), exception);
		}
		return isSaved;
	}

	/**
	 * Despite the name, returns nothing and signals a portation lock by throwing a
	 * BusinessException built from the first row the DAO returns; extra rows are ignored.
	 */
	public void isPortationLockAvailable(Session session, String objectName, String objectDataGUID)
			throws AppException, BusinessException {

		MessageVO messageVO = null;
		BusinessException businessException = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		List<String> portationLockedObjectNamesList = null;
		String[] portationLockedObjectNames = null;

		try {
			objectDataLockingDAO = new ObjectDataLockingDAO();

			// The DAO receives the GUID as a quoted literal with embedded quotes doubled, for
			// example ab'c becomes 'ab''c'. The parameter is reassigned, so later code in this
			// method sees the quoted form.
			objectDataGUID = new StringBuilder("'").append(escapeLiteral(objectDataGUID)).append("'").toString();
			portationLockedObjectNamesList = objectDataLockingDAO.getPortationLockAndFailure(session, objectName,
					objectDataGUID, 0, null, null, true, false);

			// Only the first row is used; rows are ###-joined fields, of which indexes 0 to 3 go
			// into the message, so a row with fewer than four fields raises an index error that is
			// wrapped in AppException.
			Iterator iterator = portationLockedObjectNamesList.iterator();
			if (iterator.hasNext()) {
				String portationLockedObjectName = (String) iterator.next();
				portationLockedObjectNames = portationLockedObjectName.split("\\###");
				messageVO = new MessageVO();
				messageVO.setCode("APP7_0005");
				// Argument 1 joins fields 0 and 1 with ": "; fields 2 and 3 become arguments 2 and
				// 3.
				messageVO.setArg1(new StringBuilder(String.valueOf(portationLockedObjectNames[0]))
						.append(": ").append(portationLockedObjectNames[1]).toString());
				messageVO.setArg2(portationLockedObjectNames[2]);
				messageVO.setArg3(portationLockedObjectNames[3]);
				messageVO.setType(MessageType.ERROR);
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
			}

			// businessException stays null when the DAO returns no rows, and the method then
			// returns normally.
			if (businessException != null) {
				throw businessException;
			}
		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "isPortationLockAvailable", exception.getMessage(), exception);
		}
	}

	/**
	 * Checks a lock code the caller already holds, with no database access apart from the holder's
	 * profile lookup. Passes when the code is null or empty, does not decrypt to "Y", or names
	 * loggedUserId; otherwise throws a BusinessException naming the holder.
	 */
	public void validateLock(String objectName, String objectDataGUID, String lockCode, int loggedUserId, int orgId)
			throws AppException, BusinessException {

		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		UserContract userContract = null;
		UserProfileVO userProfileVO = null;
		MessageVO messageVO = null;
		BusinessException businessException = null;

		try {
			// decryptLockCode returns null for a null or empty code, which the null check below
			// treats as unlocked.
			objectDataVersionInfoVO = decryptLockCode(objectName, objectDataGUID, lockCode);
			if (objectDataVersionInfoVO != null && objectDataVersionInfoVO.getIsLocked() != null
					&& objectDataVersionInfoVO.getIsLocked().equals("Y")) {

				// Only the user id is compared; the lockedOn part of the code plays no role here.
				if (objectDataVersionInfoVO.getLockedBy() != loggedUserId) {

					userContract = new UserProfile();
					userProfileVO = (UserProfileVO) userContract.fetch(objectDataVersionInfoVO.getLockedBy(), orgId);

					messageVO = new MessageVO();
					messageVO.setCode("APP7_0002");
					messageVO.setArg1(userProfileVO.getDisplayName());
					messageVO.setType(MessageType.ERROR);

					businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
		} catch (BusinessException businessExc) {
			throw businessExc;
		} catch (Exception e) {
			throw new AppException("ObjectDataLocking", "validateLock", e.getMessage(), e);
		}
	}

	/**
	 * Stamps the entity as locked by loggedUserId at the current UTC time, then derives the lock
	 * code from those same fields so that the stored code matches the columns. Mutates and returns
	 * the entity it was given.
	 */
	private ObjectDataVersionInfoEO formObjectDataLock(String objectName,
			ObjectDataVersionInfoEO objectDataVersionInfoEO, int loggedUserId) throws AppException {

		String lockCode = "";

		try {
			objectDataVersionInfoEO.setIsLocked("Y");
			objectDataVersionInfoEO.setLockedBy(loggedUserId);
			// lockedOn must be set before encryptLockCode, which reads it back from the entity.
			objectDataVersionInfoEO.setLockedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			lockCode = encryptLockCode(objectName, objectDataVersionInfoEO.getObjectDataGUID(), "Y", loggedUserId,
					objectDataVersionInfoEO.getLockedOn());

			objectDataVersionInfoEO.setLockCode(lockCode);

			return objectDataVersionInfoEO;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "formObjectDataLock", exception.getMessage(), exception);
		}
	}

    /**
     * Returns null for a null or empty lock code, and an empty VO when decryption yields null or
     * an empty string. Otherwise fills isLocked and, when present, lockedBy from the
     * colon-separated plain text.
     */
    @Override
    public ObjectDataVersionInfoVO decryptLockCode(String objectName, String objectDataGUID, String lockCode) throws AppException
    {
        ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
        String decryptedString = "";
        String encryptionKey = "";
        String[] lockCodeAarray = null;

        try
        {
            if(lockCode != null && !lockCode.equals(""))
            {
                objectDataVersionInfoVO = new ObjectDataVersionInfoVO();
                encryptionKey = (new StringBuilder(String.valueOf(objectName))).append("_").append(objectDataGUID).toString();
                encryptionKey = StringUtils.leftPad(encryptionKey.toString(), 24, "X");
                decryptedString = StringEncrypter.decrypt(lockCode.toString());
                // An empty VO keeps isLocked null, which every caller here treats as not locked.
                if(decryptedString != null && !decryptedString.equals(""))
                {
                    // Worked example: plain text "Y:42:<lockedOn>" splits into "Y", "42" and
                    // further parts, since the timestamp text may itself contain colons; only
                    // indexes 0 and 1 are read.
                    lockCodeAarray = decryptedString.split(":");
                    objectDataVersionInfoVO.setIsLocked(lockCodeAarray[0]);
                    // A non-numeric second part makes parseInt throw, which surfaces as an
                    // AppException rather than being treated as unlocked.
                    if(lockCodeAarray.length > 1 && lockCodeAarray[1] != null && !lockCodeAarray[1].equals(""))
                        objectDataVersionInfoVO.setLockedBy(Integer.parseInt(lockCodeAarray[1]));
                }
            }
            return objectDataVersionInfoVO;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "decryptLockCode", exception.getMessage(), exception);
        }
    }

    /**
     * Builds the plain text isLocked:lockedBy:lockedOn and encrypts it. A null isLocked or
     * lockedOn is written as the text "null", so a code built with a null isLocked decrypts to an
     * unlocked state.
     */
    private String encryptLockCode(String objectName, String objectDataGUID, String isLocked, int lockedBy, AppTimestamp lockedOn)
        throws AppException
    {
        String content = "";
        String encryptedString = "";
        String encryptionKey = "";

        try
        {
            encryptionKey = (new StringBuilder(String.valueOf(objectName))).append("_").append(objectDataGUID).toString();
            // Field order here must match the indexes decryptLockCode reads: 0 for the flag and 1
            // for the user id.
            content = (new StringBuilder(String.valueOf(isLocked))).append(":").append(lockedBy).append(":").append(lockedOn).toString();
            encryptionKey = StringUtils.leftPad(encryptionKey.toString(), 24, "X");
            encryptedString = StringEncrypter.encrypt(content.toString());
            return encryptedString;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "encryptLockCode", exception.getMessage(), exception);
        }
    }

    /**
     * Writes the version-info record at the end of a portation export, with the lock state taken
     * from the export VO, and returns the DAO's save result. Every failure, including logging, is
     * wrapped in AppException.
     */
    public boolean releaseObjectDataLock(Session session, PortationExportVO portationExportVO, int objectDataVersionInfoId, AppLogger portationLogger)
        throws AppException
    {
        ObjectDataLockingDAO objectDataLockingDAO = null;
        ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
        boolean isSaved = false;
        Versioner versioner = null;

        try
        {
            objectDataLockingDAO = new ObjectDataLockingDAO();
            versioner = new Versioner();
            // The entity is built fresh from the id and export VO, not loaded, so the save relies
            // on objectDataVersionInfoId identifying the row.
            objectDataVersionInfoEO = formObjectDataRelease(objectDataVersionInfoId, portationExportVO, portationLogger);

            versioner.writeDeepLog(portationLogger, "Saving Object Data Version Info...");
            isSaved = objectDataLockingDAO.saveObjectDataLock(session, objectDataVersionInfoEO);
            return isSaved;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "releaseObjectDataLock", exception.getMessage(), exception);
        }
    }

    /**
     * Maps the export VO onto a new entity: lock flag, failure flag, version number, directory
     * path, object id and GUID, plus a newly encrypted lock code.
     */
    private ObjectDataVersionInfoEO formObjectDataRelease(int objectDataVersionInfoId, PortationExportVO portationExportVO, AppLogger portationLogger)
        throws AppException
    {
        ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
        String lockCode = "";
        Versioner versioner = null;

        try
        {
            objectDataVersionInfoEO = new ObjectDataVersionInfoEO();
            versioner = new Versioner();
            objectDataVersionInfoEO.setObjDataVersionInfoId(objectDataVersionInfoId);
            // The flag is copied as given, including null or any value other than "Y".
            objectDataVersionInfoEO.setIsLocked(portationExportVO.getIsLocked());
            // lockedBy and lockedOn are set only for "Y"; otherwise they keep the new entity's
            // defaults and are encrypted as such.
            if(portationExportVO.getIsLocked() != null && portationExportVO.getIsLocked().equals("Y"))
            {
                objectDataVersionInfoEO.setLockedBy(portationExportVO.getLoggedUserId());
                objectDataVersionInfoEO.setLockedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
            }
            versioner.writeLogger(portationLogger, "Encrypting lock code...");
            // The lock code is derived from the entity's fields, not the VO's, so it reflects the
            // conditional lockedBy and lockedOn set above.
            lockCode = encryptLockCode(portationExportVO.getObjectName(), portationExportVO.getObjectDataGUID(), objectDataVersionInfoEO.getIsLocked(), objectDataVersionInfoEO.getLockedBy(), objectDataVersionInfoEO.getLockedOn());
            versioner.writeLogger(portationLogger, "Lock Code Encrypted Successfully...");
            objectDataVersionInfoEO.setIsLockedByPortationFailure(portationExportVO.getIsLockedByPortationFailure());
            objectDataVersionInfoEO.setLockCode(lockCode);
            objectDataVersionInfoEO.setVersionNumber(portationExportVO.getVersionNo());
            objectDataVersionInfoEO.setDirectoryPath(portationExportVO.getVersionedDirPath());
            objectDataVersionInfoEO.setObjectId(portationExportVO.getObjectId());
            objectDataVersionInfoEO.setObjectDataGUID(portationExportVO.getObjectDataGUID());
            // The source version name and number are overwritten only when the export VO allows
            // it; otherwise the entity leaves them unset.
            if(portationExportVO.isUpdatableSourceVersionInfo())
            {
                objectDataVersionInfoEO.setSourceVersionName(portationExportVO.getObjectDataName());
                objectDataVersionInfoEO.setSourceVersionNumber(portationExportVO.getVersionNo());
            }
            versioner.writeDeepLog(portationLogger, (new StringBuilder("Object Data Version Info Values : Version Number : ")).append(objectDataVersionInfoEO.getVersionNumber()).append(" Directory Path : ").append(objectDataVersionInfoEO.getDirectoryPath()).append(" Object Id : ").append(objectDataVersionInfoEO.getObjectId()).append(" Object Data GUID : ").append(objectDataVersionInfoEO.getObjectDataGUID()).toString());
            return objectDataVersionInfoEO;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "formObjectDataRelease", exception.getMessage(), exception);
        }
    }

    /**
     * Returns a new entity filled from the first row of the DAO's lock-code query, or a blank
     * entity when there is no row, so callers tell the two apart by an id of zero.
     */
    public ObjectDataVersionInfoEO getObjectDataVersionInfoEO(Session session, String objectName, String objectDataGUID)
        throws AppException
    {
        ObjectDataLockingDAO objectDataLockingDAO = null;
        List<Map<String, Object>> list = null;
        ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
        int pfmObjectId = 0;
        int objDataVersionInfoId = 0;
        String lockCode = "";
        try
        {
            objectDataLockingDAO = new ObjectDataLockingDAO();
            objectDataVersionInfoEO = new ObjectDataVersionInfoEO();
            list = objectDataLockingDAO.getLockCode(session, objectName, objectDataGUID);
            // Only the first row is read even if the query returns several.
            if(list != null && list.size() > 0)
            {
                Iterator iterator = list.iterator();
                if(iterator.hasNext())
                {
                    Map<String, Object> map = (Map)iterator.next();
                    // The two id columns must come back as BigDecimal and be non-null; any other
                    // type or a null value throws, and the error is wrapped in AppException.
                    pfmObjectId = ((BigDecimal)map.get("OBJECT_ID")).intValue();
                    objDataVersionInfoId = ((BigDecimal)map.get("OBJ_DATA_VERSION_INFO_ID")).intValue();
                    lockCode = (String)map.get("LOCK_CODE");
                    objectDataVersionInfoEO.setObjectId(pfmObjectId);
                    objectDataVersionInfoEO.setObjDataVersionInfoId(objDataVersionInfoId);
                    objectDataVersionInfoEO.setLockCode(lockCode);
                    if(map.get("SOURCE_VERSION_NAME") != null)
                        objectDataVersionInfoEO.setSourceVersionName(map.get("SOURCE_VERSION_NAME").toString());
                    if(map.get("SOURCE_VERSION_NUMBER") != null)
                        objectDataVersionInfoEO.setSourceVersionNumber(map.get("SOURCE_VERSION_NUMBER").toString());
                    // A missing LOCKED_BY is stored as 0; the value is parsed from its string form
                    // so any numeric column type is accepted.
                    if(map.get("LOCKED_BY") != null)
                        objectDataVersionInfoEO.setLockedBy(Integer.valueOf(map.get("LOCKED_BY").toString()).intValue());
                    else
                        objectDataVersionInfoEO.setLockedBy(0);
                    if(map.get("IS_LOCKED_FOR_PORTATION") != null)
                        objectDataVersionInfoEO.setIsLockedForPortation(map.get("IS_LOCKED_FOR_PORTATION").toString());
                    if(map.get("ORIGIN_PORTATION_TRX_ID") != null)
                        objectDataVersionInfoEO.setOriginPortationTranscationId(Integer.valueOf(map.get("ORIGIN_PORTATION_TRX_ID").toString()).intValue());
                }
            }
            // Optional columns that are null are left unset rather than defaulted, except
            // LOCKED_BY.
            return objectDataVersionInfoEO;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "getObjectDataVersionInfoEO", exception.getMessage(), exception);
        }
    }
    
    /**
     * Returns null when the DAO finds no entity for the GUID; otherwise a new
     * ObjectDataVersionInfoVO filled from the entity's properties.
     */
    @Override
    public AppVO getObjectVersionInfo(Session session, String objectDataGUID) throws AppException
    {
        ObjectDataLockingDAO objectDataLockingDAO = null;
        ObjectDataVersionInfoEO objectDataVersionInfoEO = null;
        AppVO objectDataVersionInfoVO = null;

        try
        {
            objectDataLockingDAO = new ObjectDataLockingDAO();
            objectDataVersionInfoEO = objectDataLockingDAO.getObjectVersionInfo(session,objectDataGUID);
            // The null check keeps the bean copy from running on a missing entity.
            if(objectDataVersionInfoEO != null)
                objectDataVersionInfoVO = (AppVO)(new SpringBeanUtils().populateEOToVO(objectDataVersionInfoEO, new ObjectDataVersionInfoVO()));
            return objectDataVersionInfoVO;
        }
        catch(Exception exception)
        {
        	 throw new AppException("ObjectDataLocking","getObjectVersionInfo", exception.getMessage(),exception);
        }
    }  
    
	/**
	 * Same lookup as the session overload, but opens its own session for orgId and always closes
	 * it, including on failure.
	 */
	public AppVO getObjectVersionInfo(String objectDataGUID, int orgId) throws AppException {

		AppVO objectDataVersionInfoVO = null;
		Session session = null;

		try {
			session = HibernateUtils.getHibernateSession(orgId);
			objectDataVersionInfoVO = getObjectVersionInfo(session, objectDataGUID);

		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "getObjectVersionInfo", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return objectDataVersionInfoVO;
	}

	/**
	 * Opens a session for the user's organisation and throws a BusinessException when
	 * getPortationLockedByFailure finds any lock or failure row for the GUID.
	 */
	public void validateObject(String objectDataGUID, String objectName, UserProfileVO userProfileVO)
			throws AppException, BusinessException {

		Session session = null;

		try {

			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());

			getPortationLockedByFailure(session, objectName, objectDataGUID);

		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "validateObject", exception.getMessage(), exception);
		} finally {
			// Flushed before closing, even when an exception is propagating.
			if (session != null) {
				session.flush();
				session.close();
			}
		}
	}

	/**
	 * Only checks the database when the map marks the data as locked for portation or by a
	 * portation failure; in that case the map must hold non-null objectName and objectDataGUID
	 * entries. Failures are logged to applogger as red bold HTML before being rethrown.
	 */
	public static void validateObject(Map<String, Object> lockDetailsMap, UserProfileVO userProfileVO,
			AppLogger applogger) throws AppException, BusinessException {

		Session session = null;
		String exceptionContent = null;

		try {
			// Values are compared with "Y".equals, so missing keys or non-string values simply
			// skip the check.
			if ("Y".equals(lockDetailsMap.get("IS_LOCKED_FOR_PORTATION"))
					|| "Y".equals(lockDetailsMap.get("IS_LOCKED_BY_PORTATION_FAILURE"))) {
				session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
				getPortationLockedByFailure(session, lockDetailsMap.get("objectName").toString(),
						lockDetailsMap.get("objectDataGUID").toString());
			}
		} catch (BusinessException businessException) {
			// Each catch records text for the log before rethrowing: the resolved message for
			// business errors and the stack trace otherwise.
			exceptionContent = MessageResourceProcessorUtil.getMessageContent(businessException);
			throw businessException;
		} catch (AppException appException) {
			exceptionContent = ExceptionUtils.getStackTrace(appException);
			throw appException;
		} catch (Exception exception) {
			exceptionContent = ExceptionUtils.getStackTrace(exception);
			throw new AppException("ObjectDataLocking", "validateObject", exception.getMessage(), exception);
		} finally {
			// Runs after the catch blocks, so the session is closed and the log line written
			// before the exception reaches the caller.
			if (session != null) {
				session.flush();
				session.close();
			}
			// An IOException from the logger is printed and swallowed so that it does not replace
			// the exception being thrown.
			try {
				if (exceptionContent != null && applogger != null) {
					applogger.writeLine(
							new StringBuilder("<font color='red'><b>").append(exceptionContent).append("</b></font>")
									.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the collecting overload with a fresh list and, if any message was added, throws one
	 * BusinessException with a generic failure message and the full list attached.
	 */
	public void validateObject(Map<String, String> guidDisplayNameMap, String objectName, UserProfileVO userProfileVO)
			throws AppException, BusinessException {

		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		BusinessException businessException = null;
		try {

			messageVOList = new ArrayList<MessageVO>();

			validateObject(guidDisplayNameMap, objectName, userProfileVO, messageVOList);

			// An empty list means no row carried a "Y" flag at index 5 or 6, and the method
			// returns normally.
			if (!messageVOList.isEmpty()) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setMessage("key.message.Failed");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException caughtBusinessException) {
			throw caughtBusinessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "validateObject", exception.getMessage(), exception);
		}
	}

	/**
	 * Appends to messageVOList up to two errors per row returned for the map's GUIDs: one when
	 * field 5 is "Y" and one when field 6 is "Y". It throws only for failures of the lookup
	 * itself; the caller decides what to do with the collected messages.
	 */
	public void validateObject(Map<String, String> guidDisplayNameMap, String objectName, UserProfileVO userProfileVO,
			List<MessageVO> messageVOList) throws AppException, BusinessException {
		Session session = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		List<String> portationLockedObjectNamesList = null;
		String[] portationLockedObjectNames = null;
		String objectDataGUIDs = null;
		Set<String> objectDataGUIDSet = null;
		MessageVO messageVO = null;

		try {
			objectDataLockingDAO = new ObjectDataLockingDAO();

			objectDataGUIDSet = guidDisplayNameMap.keySet();

			// Joins the escaped keys into a quoted list, for example keys a and b'c give
			// 'a','b''c'; an empty map gives just ''.
			objectDataGUIDs = objectDataGUIDSet.stream().map(ObjectDataLocking::escapeLiteral)
					.collect(Collectors.joining("','", "'", "'"));

			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			portationLockedObjectNamesList = objectDataLockingDAO.getPortationLockAndFailure(session, objectName,
					objectDataGUIDs, 0, null, null, true, true);

			// Each row holds at least seven ###-delimited fields here; indexes 5 and 6 are read,
			// so a shorter row raises an index error wrapped in AppException.
			for (String portationLockedObjectName : portationLockedObjectNamesList) {
				portationLockedObjectNames = portationLockedObjectName.split("\\###");

				// A row with both flags set adds two messages, one for each code.
				if ("Y".equals(portationLockedObjectNames[5])) {
					messageVO = new MessageVO();
					messageVO.setCode("APP7_0011");
					// Field 4 is the row's GUID, used to look up the display name the caller
					// supplied; a GUID absent from the map gives a null argument.
					messageVO.setArg1(guidDisplayNameMap.get(portationLockedObjectNames[4]));
					messageVO.setArg2(new StringBuilder(String.valueOf(portationLockedObjectNames[0])).append(":")
							.append(portationLockedObjectNames[1]).toString());
					messageVO.setArg3(portationLockedObjectNames[2]);
					messageVO.setArg4(portationLockedObjectNames[3]);
					messageVO.setType(MessageType.ERROR);

					messageVOList.add(messageVO);

				}

				// Same arguments as the message above, with a different code for the index-6 flag.
				if ("Y".equals(portationLockedObjectNames[6])) {

					messageVO = new MessageVO();
					messageVO.setCode("APP7_0013");
					messageVO.setArg1(guidDisplayNameMap.get(portationLockedObjectNames[4]));
					messageVO.setArg2(new StringBuilder(String.valueOf(portationLockedObjectNames[0])).append(":")
							.append(portationLockedObjectNames[1]).toString());
					messageVO.setArg3(portationLockedObjectNames[2]);
					messageVO.setArg4(portationLockedObjectNames[3]);
					messageVO.setType(MessageType.ERROR);

					messageVOList.add(messageVO);

				}
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "validateObject", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.flush();
				session.close();
			}
		}
	}

    /**
     * Throws a BusinessException when the DAO returns any row for the single GUID and returns
     * normally when there are none. Static so that the static validateObject can call it with its
     * own session.
     */
    public static void getPortationLockedByFailure(Session session, String objectName, String objectDataGUID)
        throws AppException, BusinessException
    {
        ObjectDataLockingDAO objectDataLockingDAO = null;
        List<String> portationLockedObjectNamesList = null;
        try
        {
            objectDataLockingDAO = new ObjectDataLockingDAO();
            // Quotes and escapes the single GUID the same way the multi-GUID callers do, so the
            // DAO receives one format.
            objectDataGUID = (new StringBuilder("'")).append(escapeLiteral(objectDataGUID)).append("'").toString();
            portationLockedObjectNamesList = objectDataLockingDAO.getPortationLockAndFailure(session, objectName, objectDataGUID, 0, null, null, true, true);
            // Turning rows into messages, and deciding whether to throw, is left to
            // frameObjectLockingBusinessException.
            frameObjectLockingBusinessException(portationLockedObjectNamesList);
           
        }
        catch(BusinessException businesException)
        {
            throw businesException;
        }
        catch(AppException appException)
        {
            throw appException;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "getPortationLockedByFailure", exception.getMessage(), exception);
        }
    }

    /**
     * Like the collecting validateObject, but passes false as the final DAO flag and adds one
     * message for every returned row without reading flag fields 5 or 6. It never throws for the
     * rows themselves, only for lookup failures.
     */
    public void validateLockedForPortation(Map<String, String> guidDisplayNameMap, String objectName, UserProfileVO userProfileVO,
			List<MessageVO> messageVOList) throws AppException {
		Session session = null;
		ObjectDataLockingDAO objectDataLockingDAO = null;
		List<String> portationLockedObjectNamesList = null;
		String[] portationLockedObjectNames = null;
		String objectDataGUIDs = null;
		Set<String> objectDataGUIDSet = null;
		MessageVO messageVO = null;

		try {
			objectDataLockingDAO = new ObjectDataLockingDAO();

			objectDataGUIDSet = guidDisplayNameMap.keySet();

			// Builds the same quoted, escaped GUID list as the collecting validateObject.
			objectDataGUIDs = objectDataGUIDSet.stream().map(ObjectDataLocking::escapeLiteral)
					.collect(Collectors.joining("','", "'", "'"));

			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			portationLockedObjectNamesList = objectDataLockingDAO.getPortationLockAndFailure(session, objectName,
					objectDataGUIDs, 0, null, null, true, false);

			// Rows need at least five ###-delimited fields, since field 4 is the GUID used for the
			// display-name lookup.
			for (String portationLockedObjectName : portationLockedObjectNamesList) {
				portationLockedObjectNames = portationLockedObjectName.split("\\###");

				messageVO = new MessageVO();
				messageVO.setCode("APP7_0011");
				messageVO.setArg1(guidDisplayNameMap.get(portationLockedObjectNames[4]));
				messageVO.setArg2(new StringBuilder(String.valueOf(portationLockedObjectNames[0])).append(":")
						.append(portationLockedObjectNames[1]).toString());
				messageVO.setArg3(portationLockedObjectNames[2]);
				messageVO.setArg4(portationLockedObjectNames[3]);
				messageVO.setType(MessageType.ERROR);

				messageVOList.add(messageVO);

			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("ObjectDataLocking", "validateLockedForPortation", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.flush();
				session.close();
			}
		}
	}

    /**
     * Doubles single quotes so that a value can sit inside a quoted list, for example O'Neil
     * becomes O''Neil; a null value becomes the text null.
     */
    private static String escapeLiteral(String value)
    {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Throws a BusinessException whenever the list has at least one row, with a generic failure
     * message and the messages gathered from every row's flags. Returns normally only for an empty
     * list; a null list causes an exception that is wrapped in AppException.
     */
    private static void frameObjectLockingBusinessException(List<String> portationLockedObjectNamesList)
        throws BusinessException, AppException
    {
        MessageVO messageVO = null;
        BusinessException businessException = null;
        String portationLockedObjectNames[] = null;
        List<MessageVO> messageVOList = null;

        try
        {
            messageVOList = new ArrayList<MessageVO>();
            // Messages from all rows go into one shared list, while a new exception object is
            // created per row.
            for(Iterator iterator = portationLockedObjectNamesList.iterator(); iterator.hasNext();)
            {
                String portationLockedObjectName = (String)iterator.next();
                portationLockedObjectNames = portationLockedObjectName.split("\\###");
                // The exception is replaced on each pass, so the one thrown is that of the final
                // row, carrying the shared list.
                businessException = new BusinessException();
                messageVO = new MessageVO();
                messageVO.setMessage("key.message.Failed");
                messageVO.setType(MessageType.ERROR);
                businessException.setMessageVO(messageVO);
                // Field 5 set to "Y" adds the first error code; fields 0 and 1 are joined with ":
                // " as argument 1.
                if("Y".equals(portationLockedObjectNames[5]))
                {
                	messageVO = new MessageVO();
                    messageVO.setCode("APP7_0005");
                    messageVO.setArg1((new StringBuilder(String.valueOf(portationLockedObjectNames[0]))).append(": ").append(portationLockedObjectNames[1]).toString());
                    messageVO.setArg2(portationLockedObjectNames[2]);
                    messageVO.setArg3(portationLockedObjectNames[3]);
                    messageVO.setType(MessageType.ERROR);

                    messageVOList.add(messageVO);
                }
                
                // Field 6 set to "Y" adds the second error code with the same arguments; a row may
                // add both messages or neither.
                if("Y".equals(portationLockedObjectNames[6]))
                {
                	messageVO = new MessageVO();
                    messageVO.setCode("APP7_0012");
                    messageVO.setArg1((new StringBuilder(String.valueOf(portationLockedObjectNames[0]))).append(": ").append(portationLockedObjectNames[1]).toString());
                    messageVO.setArg2(portationLockedObjectNames[2]);
                    messageVO.setArg3(portationLockedObjectNames[3]);
                    messageVO.setType(MessageType.ERROR);
                    messageVOList.add(messageVO);
                }
                // Reattached on each pass so that whichever exception ends up thrown carries the
                // list.
                businessException.setMessageVOList(messageVOList);
            }

            // businessException is non-null exactly when at least one row was seen, even if no row
            // had a "Y" flag and the list is empty.
            if(businessException != null)
                throw businessException;
        }
        catch(BusinessException businesException)
        {
            throw businesException;
        }
        catch(Exception exception)
        {
            throw new AppException("ObjectDataLocking", "frameObjectLockingBusinessException", exception.getMessage(), exception);
        }
    }
}
