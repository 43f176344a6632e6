/*
 * Creates application records after checking that the name, short code and display name are not
 * already taken, and reads records back by id or by organisation. save(AppVO) opens a Hibernate
 * session for the VO's organisation, runs validation and the insert inside one transaction, then
 * commits, or rolls back on any exception. Each duplicate check copies the VO into an
 * ApplicationEO with SpringBeanUtils and asks ApplicationDAO. A clash becomes a BusinessException
 * that carries MessageVO error codes. Other failures are wrapped in an AppException naming the
 * class and method, while BusinessException and AppException pass through unchanged.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.ApplicationContract;
import com.evravan.core.dao.ApplicationDAO;
import com.evravan.core.entity.ApplicationEO;
import com.evravan.core.vo.ApplicationVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Has no fields; each method that touches storage creates its own ApplicationDAO and
 * SpringBeanUtils per call, so an instance keeps no state between calls.
 */
public final class Application implements ApplicationContract {

	/**
	 * Owns the whole unit of work: it opens the session, begins and ends the transaction, and
	 * always closes the session. appVo must be an ApplicationVO; a failed cast happens before any
	 * transaction exists, so it is wrapped as an AppException with nothing to roll back.
	 */
	public AppVO save(AppVO appVo) throws AppException, BusinessException {
		ApplicationVO applicationVO = null;
		Session session = null;
		Transaction transaction = null;
		try {
			applicationVO = (ApplicationVO) appVo;
			// The session is obtained for the VO's orgId, so the validation queries and the insert
			// use that organisation's session.
			session = HibernateUtils.getHibernateSession(applicationVO.getOrgId());
			transaction = session.beginTransaction();
			// Validation and the insert share this transaction, so a duplicate found inside leaves
			// nothing committed.
			applicationVO = save(session, applicationVO);
			transaction.commit();
			
		} catch (BusinessException businessException) {
			// transaction is still null when the failure came from the cast or from opening the
			// session; the check keeps a NullPointerException from replacing the original error.
			if (transaction != null) {
				transaction.rollback();
			}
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
			exception.printStackTrace();
			throw new AppException("Application", "save", exception.getMessage(), exception);
		} finally {
			// Runs on success and on every rethrow; the two-argument save never closes the session
			// it is given, so closing it here is the only release.
			if (session != null) {
				session.close();
			}
		}
		// Holds the VO returned by the inner save, now carrying the generated applicationId and
		// the audit fields.
		return applicationVO;
	}

	/**
	 * Works inside a session the caller owns and never begins, commits or closes it, so it can
	 * join a larger unit of work. Validation runs first, so a BusinessException leaves the VO's
	 * audit fields untouched and writes no row.
	 */
	public ApplicationVO save(Session session, AppVO appVo) throws AppException, BusinessException {
		ApplicationEO applicationEO = null;
		ApplicationVO applicationVO = null;
		
		try {
			applicationVO = (ApplicationVO) appVo;
			validate(appVo);
			// The creator and the last modifier are both the logged-in user; the two timestamps
			// come from separate getCurrentTimeAsUTC calls, so they need not be identical.
			applicationVO.setCreatedBy(appVo.getLoggedUserId());
			applicationVO.setLastModifiedBy(appVo.getLoggedUserId());
			applicationVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			applicationVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// Every record created here starts active with the flag "Y".
			applicationVO.setIsActive("Y");		
			SpringBeanUtils springBeanUtils = new SpringBeanUtils();
			// The VO is copied onto a fresh entity only after the audit fields and flag are set;
			// moving this line above them would leave those values out of the saved row.
			applicationEO = (ApplicationEO) springBeanUtils.populateVOToEO(applicationVO, new ApplicationEO());
			ApplicationDAO applicationDao = new ApplicationDAO();
			applicationEO = applicationDao.save(session, applicationEO);	
			// Only the generated id is copied back from the saved entity; the returned VO keeps
			// its own values for every other field.
			applicationVO.setApplicationId(applicationEO.getApplicationId());
			return applicationVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "save", exception.getMessage(), exception);
		}
	}

	/**
	 * Loads every application of orgId through the DAO and maps each entity to an ApplicationVO,
	 * using the empty ArrayList as the target and a new ApplicationVO as the template.
	 */
	public List<AppVO> fetchAll(int orgId) throws AppException {
		ApplicationDAO applicationDao = new ApplicationDAO();
		List<?> applicationEoList = null;
		List<?> applicationVoList = new ArrayList<>();
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<AppVO> applicationVOTypedList = null;
		try {
			applicationEoList = applicationDao.fetchAll(orgId);
			applicationVoList = springBeanUtils.populateEOListToVOList(applicationEoList, applicationVoList,
					new ApplicationVO());
			// Unchecked cast: the element types are not inspected here, so it relies on the mapper
			// having produced ApplicationVO instances.
			applicationVOTypedList = (List<AppVO>) applicationVoList;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "fetchAll", exception.getMessage(), exception);
		}
		return applicationVOTypedList;
	}

	@SuppressWarnings("null")
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		boolean doesApplicationNameAlreadtExists = false;
		boolean doesShortCodeNameAlreadyExist = false;
		boolean doesDisplayNameAlreadyExist = false;
		try {
			// Each check converts the VO again and runs its own DAO query, so validation costs
			// three lookups.
			doesApplicationNameAlreadtExists = doesApplicationNameAlreadyExist(appVO);
			doesShortCodeNameAlreadyExist = doesApplicationShortCodeAlreadyExist(appVO);
			doesDisplayNameAlreadyExist = doesApplicationDisplayNameAlreadyExist(appVO);
			MessageVO messageVO = new MessageVO();
			List<MessageVO> messageVOList = new ArrayList<>(); 
				if (doesApplicationNameAlreadtExists) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0002");
					messageVOList.add(messageVO);
				}
				if(doesShortCodeNameAlreadyExist) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0012");
					messageVOList.add(messageVO);
				}
				if(doesDisplayNameAlreadyExist) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0003");
					messageVOList.add(messageVO);
				}
				// The list is non-empty exactly when at least one of the three checks found a
				// clash.
				if ( messageVOList != null && messageVOList.size()>0) {
					BusinessException businessException = new BusinessException();
					businessException.setMessageVOList(messageVOList);
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					businessException.setMessageVO(messageVO);
					throw businessException;
				
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "validate", exception.getMessage(), exception);
		}
		return doesApplicationNameAlreadtExists;
	}

	/**
	 * Loads one application by id within orgId and maps the entity into a new ApplicationVO. The
	 * VO built on the first line of the try is replaced by the mapper's result.
	 */
	public AppVO fetch(int applicationId, int orgId) throws AppException {
		ApplicationDAO applicationDao = new ApplicationDAO();
		ApplicationEO applicationEO = null ;
		ApplicationVO applicationVO = null;
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
        try {
        	 applicationVO = new ApplicationVO();
             applicationEO = applicationDao.fetch(applicationId, orgId);
             applicationVO = (ApplicationVO) springBeanUtils.populateEOToVO(applicationEO, new ApplicationVO());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "fetch", exception.getMessage(), exception);
		}
		return applicationVO;
	}
	
	/**
	 * Checks only the name. Unlike validate, a clash is reported as a single MessageVO with code
	 * APP1_0002 and no message list; it returns false when the name is free.
	 */
	public boolean doesNameAlreadyExist(AppVO appVo) throws AppException,BusinessException {
		boolean doesNameAlreadyExist=false;
		try {
			 doesNameAlreadyExist = doesApplicationNameAlreadyExist(appVo);
			 if(doesNameAlreadyExist) {				
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0002");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			 }			
		} catch (BusinessException businessException) {
			throw businessException;
		} 
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesNameAlreadyExist;
	}

	/**
	 * Checks only the short code. A clash throws a BusinessException whose single MessageVO has
	 * code APP1_0012; it returns false when the short code is free.
	 */
	public boolean doesShortCodeAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		boolean doesShortCodeAlreadyExist=false;
		try {
			doesShortCodeAlreadyExist = doesApplicationShortCodeAlreadyExist(appVo);
			 if(doesShortCodeAlreadyExist) {				
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0012");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			 }			
		} catch (BusinessException businessException) {
			throw businessException;
		} 
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "doesShortCodeAlreadyExist", exception.getMessage(), exception);
		}
		return doesShortCodeAlreadyExist;
	}
	/**
	 * Checks only the display name. A clash throws a BusinessException whose single MessageVO has
	 * code APP1_0003; it returns false when the display name is free.
	 */
	public boolean doesDisplayNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		boolean doesDisplayNameAlreadyExist=false;
		try {
			doesDisplayNameAlreadyExist = doesApplicationDisplayNameAlreadyExist(appVo);
			 if(doesDisplayNameAlreadyExist ) {				
				MessageVO messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0003");
				BusinessException businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw businessException;
			 }			
		} catch (BusinessException businessException) {
			throw businessException;
		} 
		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "doesDisplayNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesDisplayNameAlreadyExist;
	}

	@SuppressWarnings("null")
	public boolean validateshortcode(AppVO appVO) throws AppException, BusinessException {	
		boolean doesShortCodeAlreadyExist = false;
		try {
			doesShortCodeAlreadyExist = doesApplicationShortCodeAlreadyExist(appVO);
			MessageVO messageVO = new MessageVO();
			List<MessageVO> messageVOList = new ArrayList<>(); 
				if(doesShortCodeAlreadyExist) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0012");
					messageVOList.add(messageVO);
				}
				if ( messageVOList != null && messageVOList.size()>0) {
					BusinessException businessException = new BusinessException();
					businessException.setMessageVOList(messageVOList);
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					businessException.setMessageVO(messageVO);
					throw businessException;
				
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "validateshortcode", exception.getMessage(), exception);
		}
		return doesShortCodeAlreadyExist;
	}
	
	@SuppressWarnings("null")
	public boolean validatedisplayname(AppVO appVO) throws AppException, BusinessException {
			boolean doesDisplayNameAlreadyExist = false;
		try {
			doesDisplayNameAlreadyExist = doesApplicationDisplayNameAlreadyExist(appVO);
			MessageVO messageVO = new MessageVO();
			List<MessageVO> messageVOList = new ArrayList<>(); 
				if(doesDisplayNameAlreadyExist) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0003");
					messageVOList.add(messageVO);
				}
				if ( messageVOList != null && messageVOList.size()>0) {
					BusinessException businessException = new BusinessException();
					businessException.setMessageVOList(messageVOList);
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					businessException.setMessageVO(messageVO);
					throw businessException;
				
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "validatedisplayname", exception.getMessage(), exception);
		}
		return doesDisplayNameAlreadyExist;
	}
	
	/**
	 * Copies the VO onto a new entity and asks the DAO whether its name is taken. Here orgId
	 * reaches the DAO only through the property copy, whereas the other two checks assign it
	 * explicitly.
	 */
	private boolean doesApplicationNameAlreadyExist(AppVO appVO) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		ApplicationVO applicationVO = null;
		boolean doesApplicationNameAlreadtExists = false;
		ApplicationDAO applicationDAO = new ApplicationDAO();
		try {
			applicationVO = (ApplicationVO) appVO;
			ApplicationEO applicationEO = (ApplicationEO) springBeanUtils.populateVOToEO(applicationVO,
					new ApplicationEO());
			doesApplicationNameAlreadtExists = applicationDAO.doesNameAlreadyExist(applicationEO);		
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Loader", "doesApplicationNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesApplicationNameAlreadtExists;
	}

	/**
	 * Returns the DAO's answer for the entity built from the VO; a cast or mapping failure is
	 * wrapped as an AppException rather than read as a clash.
	 */
	private boolean doesApplicationShortCodeAlreadyExist(AppVO appVO) throws AppException {
			SpringBeanUtils springBeanUtils = new SpringBeanUtils();
			ApplicationVO applicationVO = null;
			boolean doesShortCodeNameAlreadyExist = false;
			ApplicationDAO applicationDAO = new ApplicationDAO();
			ApplicationEO applicationEO = null;
			try {
				applicationVO = (ApplicationVO) appVO;
				applicationEO = (ApplicationEO) springBeanUtils.populateVOToEO(applicationVO,
						new ApplicationEO());
				// orgId is assigned again after the copy, so the short-code query receives the
				// VO's organisation directly.
				applicationEO.setOrgId(applicationVO.getOrgId());
				doesShortCodeNameAlreadyExist = applicationDAO.doesShortCodeAlreadyExist(applicationEO);
				
			} catch (AppException appException) {
				throw appException;
			} catch (Exception exception) {
				exception.printStackTrace();
				throw new AppException("Application", "doesShortCodeNameAlreadyExist", exception.getMessage(), exception);
			}
			return doesShortCodeNameAlreadyExist;
		
	}

	/**
	 * Mirrors the short-code check for the display name: copy the VO, set orgId, then ask the DAO.
	 */
	private boolean doesApplicationDisplayNameAlreadyExist(AppVO appVO) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		ApplicationVO applicationVO = null;
		boolean doesDisplayNameAlreadyExist = false;
		ApplicationDAO applicationDAO = new ApplicationDAO();
		ApplicationEO applicationEO = null;
		try {
			applicationVO = (ApplicationVO) appVO;
			applicationEO = (ApplicationEO) springBeanUtils.populateVOToEO(applicationVO,
					new ApplicationEO());
			// Sets orgId on the entity directly, as the short-code check does, so the display-name
			// query is scoped to the VO's organisation.
			applicationEO.setOrgId(applicationVO.getOrgId());
			doesDisplayNameAlreadyExist = applicationDAO.doesDisplayNameAlreadyExist(applicationEO);
			
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Application", "doesDisplayNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesDisplayNameAlreadyExist;
	}

	@Override
	public AppVO fetch(int id, int orgId, String type) throws AppException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO userProfileVO) throws AppException {
		return null;
	}

	@Override
	public String resizeCroppedImageToOriginalImage(JSONObject croppedImageJson, String fileName,
			InputStream croppedImageInputStream) throws AppException {
		return null;
	}

	@Override
	public boolean doesCropWindowRequired(InputStream croppedImageIOStream) throws AppException {
		return false;
	}

	@Override
	public String fetchImageBase64(String fileName, byte[] loadedImageBytes) throws AppException {
		return null;
	}

}
