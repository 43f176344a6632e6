/*
 * Declares the e-mail template operations. Most methods pass the generic AppVO, and several take a
 * Hibernate Session from the caller so that their work runs in that session. Templates are found
 * by int id or by name, sometimes with a sprint name, an organization id and a user id. Two
 * methods return the EmailTemplateEO entity itself rather than an AppVO.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.core.entity.EmailTemplateEO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

import org.hibernate.Session;

/**
 * @name EmailTemplateContract
 * @description Calls on e-mail templates: save, fetch, validate, lock codes and mail details built
 *              from a template.
 */
public interface EmailTemplateContract {

	AppVO save(AppVO appVO, UserProfileVO userProfileVO) throws AppException, BusinessException;

	AppVO fetch(int emailTemplateId, int organizationId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	/**
	 * Returns void and declares no checked exception, so the caller gets neither a result nor a
	 * checked failure back from this call.
	 */
	void writeEmailTemplateHTMLFile(String htmlString, String fileName);

	boolean doesNameAlreadyExist(AppVO appVO, int orgId) throws AppException, BusinessException;

	AppVO getLockCode(String objectDataGUID, int organizationId) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO organizationVo, int OrgId) throws AppException, BusinessException;

	/**
	 * Adds the caller's Session and a boolean isCallerFromPortation flag to the two-argument save;
	 * what the flag changes is left to the implementation.
	 */
	AppVO save(AppVO appVO, Session session, UserProfileVO userProfileVO, boolean isCallerFromPortation) throws AppException, BusinessException;

	AppVO fetch(Session session, int emailTemplateId) throws AppException;

	AppVO fetch(Session session, String emailTemplateName, String sprintName) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(UserProfileVO userProfileVO) throws AppException;

	AppVO fetch(Session session, String emailTemplateName) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId, int userId) throws AppException;

	EmailTemplateEO fetch(String emailTemplateName, String sprintName, int orgId, int userId) throws AppException;

	EmailTemplateEO getEmailTemplateObject(int organizationId, EmailTemplateEO emailTemplateEO, int userId) throws AppException;

	/**
	 * Unlike the EmailTemplateEO lookups above, this method declares no checked exception and
	 * returns a MailVO.
	 */
	MailVO getMailVO(String emailTemplateName, String sprintName, int orgId, int userId);
}
