/*
 * Manages email templates per organization: it checks names for duplicates, stores templates
 * through the DAO inside Hibernate sessions, locks saved records, records their owners, keeps an
 * HTML copy on disk, and reads templates back as value objects or mail payloads. The two-argument
 * save opens the session and transaction and hands off to the session-based save, which runs
 * validate, then maps the VO to an entity, saves it, locks it, adds the owner entry and writes the
 * file, in that order. Seeded templates whose content is not yet stored get it loaded from the
 * node on first read. Each method creates its own DAO, so instances hold no state.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.node.NodeContext;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.base.constants.BaseConstants;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.EmailTemplateContract;
import com.evravan.core.contract.EmailTemplateNodeContract;
import com.evravan.core.dao.EmailTemplateDAO;
import com.evravan.core.entity.EmailTemplateEO;
import com.evravan.core.vo.EmailTemplateVO;
import com.evravan.core.vo.UserProfileVO;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EmailTemplate implements EmailTemplateContract {

	/**
	 * Owns the session and transaction for a standalone save. Any exception from the session-based
	 * save leaves isSaved false, so the finally block skips the commit, and the session is cleared
	 * and closed in every case. Checked business and app exceptions are rethrown unchanged;
	 * anything else is wrapped in an AppException.
	 */
	public AppVO save(AppVO appVO, UserProfileVO userProfileVO) throws AppException, BusinessException {
		boolean isSaved = true;
		Session session = null;
		Transaction transaction = null;
		try {
			// The session is bound to the caller's organization, so the save and all its checks
			// run against that organization's data.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			transaction = session.beginTransaction();
			appVO = save(appVO, session, userProfileVO, false);
			// Flushing inside the try means a database error during flush still counts as a failed
			// save and prevents the commit.
			session.flush();
		} catch (BusinessException businessException) {
			isSaved = false;
			throw businessException;
		}catch (AppException appException) {
			isSaved = false;
			throw appException;
		} catch (Exception exception) {
			isSaved = false;
			exception.printStackTrace();
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// Commits only when no exception was raised.
			if (isSaved) {
				transaction.commit();
			}
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return appVO;
	}

	/**
	 * Loads a template by id within the given organization and copies the entity's properties into
	 * a new EmailTemplateVO through SpringBeanUtils.
	 */
	public AppVO fetch(int emailTemplateId, int organizationId) throws AppException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		EmailTemplateEO emailTemplateEO = null;

		try {
			emailTemplateEO = emailTemplateDAO.fetch(emailTemplateId, organizationId);
			emailTemplateVO = (EmailTemplateVO) new SpringBeanUtils().populateEOToVO(emailTemplateEO, emailTemplateVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateVO;
	}

	/**
	 * Returns every template of the organization, converted one by one from entities into
	 * EmailTemplateVO instances. Any failure is wrapped in an AppException named for fetchAll.
	 */
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> emailTemplateVoList = new ArrayList<>();
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		List<?> emailTemplateEoList = null;
		List<AppVO> emailTemplateVoTypedList = null;
		try {
			emailTemplateEoList = emailTemplateDAO.fetchAll(organizationId);
			emailTemplateVoList = springBeanUtils.populateEntityListToDTOList(emailTemplateEoList, emailTemplateVoList,
					new EmailTemplateVO());
			// The helper fills the list with EmailTemplateVO objects, so it is exposed here as a
			// list of AppVO.
			emailTemplateVoTypedList = (List<AppVO>) emailTemplateVoList;
		} catch (Exception exception) {
			throw new AppException("EmailTemplate", "fetchAll", exception.getMessage(), exception);
		}
		return emailTemplateVoTypedList;
	}

	/**
	 * Writes the HTML under NODE_INSTALL_PATH/core/email/template, creating the directory if
	 * needed. Every exception, including the name check below, is only printed, so callers such as
	 * save carry on even when no file was written.
	 */
	public void writeEmailTemplateHTMLFile(String htmlString, String fileName) {
		FileWriter fw = null;
		String filePath = "";
		File file = null;
		try {
			System.out.println(" Install Path : " + BaseConstants.NODE_INSTALL_PATH);
			filePath = BaseConstants.NODE_INSTALL_PATH + "/core/email/template";
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The file name is the template name plus ".html", so a template named "welcome"
			// becomes welcome.html in that directory.
			File templateFile = new File(file, fileName + ".html");
			// Comparing canonical paths keeps the file inside the template directory. For example,
			// a name of "../x" resolves one level up, fails the prefix test and throws before any
			// file is created.
			if (!templateFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
				throw new IllegalArgumentException("Invalid email template name: " + fileName);
			}
			fw = new FileWriter(templateFile);
			fw.write(htmlString);
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the template name and the display name against existing templates of the
	 * organization. It throws a BusinessException carrying an error MessageVO on the first
	 * conflict it finds.
	 */
	public boolean doesNameAlreadyExist(AppVO appVO, int orgId) throws AppException, BusinessException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = (EmailTemplateVO) appVO;
		EmailTemplateEO emailTemplateEO = null;
		boolean doesEmailTemplateNameAlreadyExists = false;
		boolean doesDisplayNameAlreadyExists = false;
		try {
			emailTemplateEO = (EmailTemplateEO) new SpringBeanUtils().populateVOToEO(emailTemplateVO,
					new EmailTemplateEO());
			// The template name is checked only when both it and the sprint name are non-empty.
			// With an empty sprint name, neither query runs and no conflict is reported.
			if (emailTemplateEO.getEmailTemplateName() != null && !emailTemplateEO.getEmailTemplateName().equals("")
					&& emailTemplateEO.getSprintName() != null && !emailTemplateEO.getSprintName().equals("")) {
				doesEmailTemplateNameAlreadyExists = emailTemplateDAO.doesEmailTemplateNameAlreadyExists(emailTemplateEO, orgId);
			}
			if(emailTemplateEO.getDisplayName() != null && !emailTemplateEO.getDisplayName().equals("")
					&& emailTemplateEO.getSprintName() != null && !emailTemplateEO.getSprintName().equals("")){
				doesDisplayNameAlreadyExists = emailTemplateDAO.doesDisplayNameAlreadyExists(emailTemplateEO, orgId);
			}
			// A template-name conflict is reported before a display-name conflict, so when both
			// clash the caller sees only the first.
			if (doesEmailTemplateNameAlreadyExists) {
				// isVersionName selects which message code is used, and that variant passes the
				// sprint name as the message argument.
				if(!emailTemplateVO.isVersionName()) {
					MessageVO messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0013");
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}else {
					MessageVO messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0063");
					messageVO.setArg1(emailTemplateVO.getSprintName());
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
			if (doesDisplayNameAlreadyExists) {
				if(!emailTemplateVO.isVersionName()) {
					MessageVO messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0003");
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}else {
					MessageVO messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0064");
					messageVO.setArg1(emailTemplateVO.getSprintName());
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
		} catch (BusinessException exception) {
			exception.printStackTrace();
			throw exception;
		}
		catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			exception.printStackTrace();
			// Other failures become a BusinessException with no MessageVO, so they reach the
			// caller as a business error rather than an AppException.
			throw new BusinessException();
		}
		// Any conflict throws above, so reaching this line means the returned flag is false.
		return doesEmailTemplateNameAlreadyExists;
	}

	/**
	 * Reads the version and lock information for a record GUID in a short transaction of its own.
	 * The result is an ObjectDataVersionInfoVO returned as an AppVO.
	 */
	public AppVO getLockCode(String objectDataGUID, int organizationId) throws AppException,BusinessException {
		ObjectDataLockingContract objectDataLockingContract = null;
		AppVO objectDataVersionInfoVO = null;
		Session session = null;
		Transaction transaction = null;
		try {
			objectDataLockingContract = new ObjectDataLocking();
			session = HibernateUtils.getHibernateSession(organizationId);
			transaction = session.beginTransaction();
			objectDataVersionInfoVO  = (ObjectDataVersionInfoVO) objectDataLockingContract.getObjectVersionInfo(session, objectDataGUID);
			transaction.commit();
		}  catch (Exception exception) {
			// Every failure, including one from the commit, is reported as an AppException under
			// the operation name "LockCode".
			throw new AppException("EmailTemplate", "LockCode", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return objectDataVersionInfoVO;
	}

	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	public List<AppVO> fetch(AppVO appVO) throws AppException {
		 return null;
	}

	/**
	 * Returns true only when doesNameAlreadyExist throws nothing. A name conflict reaches the
	 * caller as the BusinessException built there.
	 */
	public boolean validate(AppVO organizationVo, int OrgId) throws AppException, BusinessException {
		try {
			doesNameAlreadyExist(organizationVo, OrgId);
		}  catch(BusinessException businessException) {
			throw businessException;
		}catch(AppException appException) {
			throw appException;
		}catch(Exception exception) {
			throw new AppException("EmailTemplate","validate",exception.getMessage(),exception);
		}
		return true;
	}

	/**
	 * Performs the save inside a session the caller owns. Flushing, committing and closing are
	 * left to the caller, as the two-argument save does.
	 */
	public AppVO save(AppVO appVO, Session session, UserProfileVO userProfileVO, boolean isCallerFromPortation)
			throws AppException, BusinessException {
		boolean isSaved = false;
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateEO emailTemplateEO = null;
		EmailTemplateVO emailTemplateVO = null;
		int emailTemplateId = 0;
		ObjectDataLockingContract objectDataLockingContract = null;
		boolean isNewSave = false;

		try {
			// Validation runs first, so a duplicate name throws before any audit fields are set or
			// anything is written.
			validate(appVO, userProfileVO.getOrgId());
			objectDataLockingContract = new ObjectDataLocking();
			emailTemplateVO = (EmailTemplateVO) appVO;
			// The created fields are set on every call, updates included, and the logged user id
			// is used for both created and modified by.
			emailTemplateVO.setCreatedBy(appVO.getLoggedUserId());
			emailTemplateVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			emailTemplateVO.setLastModifiedBy(appVO.getLoggedUserId());
			emailTemplateVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			// Every template saved here is marked as not seeded, including one that was seeded
			// when loaded.
			emailTemplateVO.setIsSeeded("N");
			// Whether the record is new must be decided before the DAO save, because afterwards
			// the VO receives the id assigned by the DAO.
			if (emailTemplateVO.getEmailTemplateId() == 0) {
				isNewSave = true;
			}
			emailTemplateEO = (EmailTemplateEO) new SpringBeanUtils().populateVOToEO(emailTemplateVO,
					new EmailTemplateEO());
			emailTemplateEO = emailTemplateDAO.save(session, emailTemplateEO);
			// The id and GUID are copied back from the saved entity so the VO returned to the
			// caller identifies the stored row.
			emailTemplateVO.setEmailTemplateId(emailTemplateEO.getEmailTemplateId());
			emailTemplateVO.setGUID(emailTemplateEO.getGUID());
			// Callers that pass isCallerFromPortation as true skip the record lock; the owner
			// entry and the HTML file are still handled.
			if (!isCallerFromPortation) {
				isSaved = objectDataLockingContract.lock(session, "COR_EMAIL_TEMPLATES", emailTemplateVO.getGUID(),
						appVO.getLoggedUserId(), appVO.getOrgId());
			}
			if (isNewSave) {
				// Only a new record gets an owner entry, recorded under the profile's user id in
				// the COR_EMAIL_TEMPLATES sharing data.
				isSaved = RecordSharingUtil.saveOwnerEntry(session, emailTemplateVO.getGUID(), userProfileVO.getUserId(),
						"COR_EMAIL_TEMPLATES");
			}
			if (emailTemplateVO.getEmailTemplateId() != 0) {
				isSaved = true;
				emailTemplateVO.setEmailTemplateId(emailTemplateVO.getEmailTemplateId());
				// The HTML copy is named after the template name and written after the database
				// work. An error while writing it is printed inside the helper and does not fail
				// the save.
				writeEmailTemplateHTMLFile(emailTemplateVO.getEmailTemplateObjectAsString(), emailTemplateVO.getEmailTemplateName());
			}
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "save", exception.getMessage(), exception);
		}

		return emailTemplateVO;
	}

	@Override
	public AppVO fetch(Session session, int emailTemplateId) throws AppException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		EmailTemplateEO emailTemplateEO = null;

		try {
			emailTemplateEO = emailTemplateDAO.fetch(session, emailTemplateId);
			emailTemplateVO = (EmailTemplateVO) new SpringBeanUtils().populateEOToVO(emailTemplateEO, emailTemplateVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateVO;
	}

	@Override
	public AppVO fetch(Session session, String emailTemplateName, String sprintName) throws AppException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		EmailTemplateEO emailTemplateEO = null;

		try {
			emailTemplateEO = emailTemplateDAO.fetch(session, emailTemplateName,sprintName);
			if(emailTemplateEO != null) {
				emailTemplateVO = (EmailTemplateVO) new SpringBeanUtils().populateEOToVO(emailTemplateEO, emailTemplateVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateVO;
	}

	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	/**
	 * Lists the templates visible to the logged user together with that user's record privileges.
	 * The DAO returns raw rows as maps, and formEmailTemplateVOList turns them into VOs.
	 */
	public List<AppVO> fetchAll(UserProfileVO userProfileVO) throws AppException {
		List<AppVO> emailTemplateVOList = null;
		List<Map<?, ?>> emailTemplateWithPrivilegeList = null;
		EmailTemplateDAO emailTemplateDAO = null;
		try {
			emailTemplateDAO = new EmailTemplateDAO();
			emailTemplateWithPrivilegeList = emailTemplateDAO.fetchAll(userProfileVO.getLoggedUserId(), userProfileVO.getOrgId());
			emailTemplateVOList = formEmailTemplateVOList(emailTemplateWithPrivilegeList, userProfileVO.getLoggedUserId());
		} catch (AppException appException) {
			throw appException;
		}
		catch (Exception exception) {
			throw new AppException("EmailTemplate", "fetchAll", exception.getMessage(), exception);
		}
		return emailTemplateVOList;
	}

	/**
	 * Builds one VO per row from the columns NAME, EMAIL_TEMPLATE_ID, IS_ACTIVE, SPRINT_NAME and
	 * DISPLAY_NAME. Each value is read through toString, so a null column fails the whole list
	 * with an AppException.
	 */
	private List<AppVO> formEmailTemplateVOList(List<Map<?, ?>> emailTemplateWithPrivilegeList, int loggedUserId) throws AppException {
		List<AppVO> emailTemplateVOList = null;
		EmailTemplateVO emailTemplateVO = null;
		try {
			emailTemplateVOList = new ArrayList<AppVO>();
			for (Map<?, ?> emailTemplateWithPrivilegeMap : emailTemplateWithPrivilegeList) {
				emailTemplateVO = new EmailTemplateVO();
				emailTemplateVO.setEmailTemplateName(emailTemplateWithPrivilegeMap.get("NAME").toString());
				emailTemplateVO
						.setEmailTemplateId(Integer.parseInt(emailTemplateWithPrivilegeMap.get("EMAIL_TEMPLATE_ID").toString()));
				emailTemplateVO.setIsActive(emailTemplateWithPrivilegeMap.get("IS_ACTIVE").toString());
				emailTemplateVO.setSprintName(emailTemplateWithPrivilegeMap.get("SPRINT_NAME").toString());
				emailTemplateVO.setDisplayName(emailTemplateWithPrivilegeMap.get("DISPLAY_NAME").toString());
				emailTemplateVO.setLoggedUserId(loggedUserId);
				// RecordSharingUtil reads the privilege columns from the same row map and builds
				// the record's privilege VO.
				emailTemplateVO.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(emailTemplateWithPrivilegeMap));
				emailTemplateVOList.add(emailTemplateVO);
			}
		} catch (Exception exception) {
			throw new AppException("EmailTemplate", "formAppConnectionVOList", exception.getMessage(), exception);
		}
		return emailTemplateVOList;
	}

	@Override
	public AppVO fetch(Session session, String emailTemplateName) throws AppException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		EmailTemplateEO emailTemplateEO = null;

		try {
			emailTemplateEO = emailTemplateDAO.fetch(session, emailTemplateName);
			if(emailTemplateEO != null) {
				emailTemplateVO = (EmailTemplateVO) new SpringBeanUtils().populateEOToVO(emailTemplateEO, emailTemplateVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateVO;
	}

	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * Loads a template by id and fills in missing content for seeded templates before mapping to a
	 * VO. The user id is needed only to obtain the node context for that lazy load.
	 */
	public AppVO fetch(int id, int organizationId, int userId) throws AppException {
		EmailTemplateDAO emailTemplateDAO = new EmailTemplateDAO();
		EmailTemplateVO emailTemplateVO = new EmailTemplateVO();
		EmailTemplateEO emailTemplateEO = null;
		try {
			emailTemplateEO = emailTemplateDAO.fetch(id,organizationId);
			// Content is fetched only when the template is seeded and holds no stored object, so
			// later reads use the saved bytes.
			if("Y".equals(emailTemplateEO.getIsSeeded())) {
				if(emailTemplateEO.getEmailTemplateObject() == null){
					emailTemplateEO = getEmailTemplateObject(organizationId,emailTemplateEO,userId);
				}
			}
			emailTemplateVO = (EmailTemplateVO) new SpringBeanUtils().populateEOToVO(emailTemplateEO, emailTemplateVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateVO;
	}

	/**
	 * Returns the entity itself, found by name and sprint, with seeded content loaded the same way
	 * as in the id-based fetch. Any failure, including one from the lazy load, becomes an
	 * AppException.
	 */
	public EmailTemplateEO fetch(String emailTemplateName,String sprintName,int orgId, int userId) throws AppException {
		EmailTemplateEO emailTemplateEO = null;
		EmailTemplateDAO emailTemplateDAO = null;
		try {
			emailTemplateDAO = new EmailTemplateDAO();
			emailTemplateEO = emailTemplateDAO.fetch(emailTemplateName,sprintName,orgId);
			if("Y".equals(emailTemplateEO.getIsSeeded())) {
				if(emailTemplateEO.getEmailTemplateObject() == null){
					emailTemplateEO = getEmailTemplateObject(orgId,emailTemplateEO,userId);
				}
			}
		} catch (Exception exception) {
			throw new AppException("EmailTemplate", "fetch", exception.getMessage(), exception);
		}
		return emailTemplateEO;
	}

	/**
	 * Reads the template bytes from the file path through the organization's
	 * emailTemplateNodeContract, stores them on the entity and saves it via the DAO. It uses a
	 * session of its own, which is closed in finally, and returns the entity as the DAO save
	 * returns it.
	 */
	public EmailTemplateEO getEmailTemplateObject(int organizationId,EmailTemplateEO emailTemplateEO,int userId) throws AppException {
		EmailTemplateNodeContract emailTemplateNodeContract = null;
		byte[] TemplateContent = null;
		Session session = null;
		EmailTemplateDAO emailTemplateDAO = null;
		try {
			emailTemplateDAO = new EmailTemplateDAO();
			emailTemplateNodeContract = (EmailTemplateNodeContract) NodeContext.getContext(organizationId,"WEB",userId,"emailTemplateNodeContract");
			TemplateContent = emailTemplateNodeContract.getEmailTemplateObjectByteArray(emailTemplateEO.getFilePath());
			session = HibernateUtils.getHibernateSession(organizationId);
			emailTemplateEO.setEmailTemplateObject((TemplateContent));
			emailTemplateEO = emailTemplateDAO.save(session, emailTemplateEO);
		}  catch (Exception exception) {
			throw new AppException("EmailTemplate","getEmailTemplateObject",exception.getMessage(),exception);
		} finally {
			if (session != null) {
				session.clear();
				session.close();
			}
		}
	return emailTemplateEO;
	}

	/**
	 * Builds the MailVO for sending with a named template: the HTML body from the template bytes,
	 * plus the sender domain settings for the user and organization.
	 */
	public MailVO getMailVO(String emailTemplateName, String sprintName, int orgId, int userId) {
		MailVO mailVO = null;
		EmailTemplateDAO emailTemplateDAO = null;
		Map<String,String> domainMap = null;
		EmailTemplate emailTemplate = null;
		EmailTemplateEO emailTemplateEO = null;
		try {
			mailVO = new MailVO();
			emailTemplate = new EmailTemplate();
			emailTemplateDAO = new EmailTemplateDAO();
			// A new EmailTemplate instance is used for the lookup, so seeded templates get their
			// content loaded here as well.
			emailTemplateEO = emailTemplate.fetch(emailTemplateName, sprintName,orgId,userId);
			if(emailTemplateEO != null && emailTemplateEO.getEmailTemplateObject() != null){
				// The bytes become a String using the platform default charset. If the template
				// has no content, the HTML message is not set.
				mailVO.setHtmlMessage(new String(emailTemplateEO.getEmailTemplateObject()));
			}
			domainMap = emailTemplateDAO.getDomainDetails(userId,orgId);
			mailVO.setMailDomainMap(domainMap);
			// The sender address is the USERNAME entry of the domain details map.
			mailVO.setFromAddress(domainMap.get("USERNAME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailVO;
	}

}
