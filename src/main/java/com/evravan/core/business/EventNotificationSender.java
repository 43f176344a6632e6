package com.evravan.core.business;

import com.evravan.appplatform.colloborate.notify.EmailAttachment;
import com.evravan.appplatform.colloborate.notify.NotificationSender;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.MailVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.EventNotificationSenderContract;
import com.evravan.core.dao.EventNotificationSenderDAO;
import com.evravan.core.entity.EventNotificationEO;
import com.evravan.core.entity.NotificationEO;
import com.evravan.core.util.EmailTemplateUtils;
import com.evravan.core.vo.EventNotificationVO;
import com.evravan.core.vo.NotificationAttachmentVO;
import com.evravan.core.vo.NotificationRecipientVO;
import com.evravan.core.vo.UserProfileVO;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.Session;

/**
 * Facilitates API for Event specific e-Mail notification
 *
 */
public final class EventNotificationSender implements EventNotificationSenderContract {

	/**
	 * Retrieves Notification EO List from database and Frame EventNotificationVO using EO List 
	 * This also retrieves the Email Template attributes for the template of the EventNotificationVO
	 * 
	 * For the incoming parameter, one must bring:
	 * 1. User Profile VO
	 * 2. Event Identifier
     * 3. Object Data Id 
     * 4. Object Name
     * 5. Notification Object Name
     *   
     * @param parameterMap Map object containing the values listed above
     * @return Map holding the EventNotificationVO and the Email Template attribute list for the Event, or null
	 * @throws AppException when things go wrong
	 *     
	 */
	public Map<String, Object> getEventNotificationVO(Map<String, Object> parameterMap) throws AppException {
		String eventIdentifier = "";
		UserProfileVO userProfileVO = null;
		List<NotificationEO> notificationEOList = null;
		Map<String, Object> returnParameterMap  = null;
		
		try {
			eventIdentifier = (String) parameterMap.get("eventIdentifier");
			userProfileVO = (UserProfileVO) parameterMap.get("userProfileVO");
			// A missing "userProfileVO" raises a NullPointerException here. It is caught below and
			// also ends in a null return.
			notificationEOList = getNotificationEOList(userProfileVO.getOrgId(), parameterMap);
			returnParameterMap  = getEventNotificationVOMap(eventIdentifier, userProfileVO, notificationEOList);
			
		} catch(AppException appException) {
			appException.printStackTrace();
			System.out.println("Class : EventNotificationSender, Method : getEventNotificationVO, Event : " + eventIdentifier + ", AppException : " + appException.getMessage() + ", Cause : " + ExceptionUtils.getRootCauseMessage(appException));			
		} catch(Exception exception) {
			exception.printStackTrace();
			System.out.println("Class : EventNotificationSender, Method : getEventNotificationVO, Event : " + eventIdentifier + ", Exception : " + exception.getMessage() + ", Cause : " + ExceptionUtils.getRootCauseMessage(exception));
		}
		
		// This is null when the event has no active configuration or when anything failed.
		// Failures are only printed, never rethrown, so callers cannot tell the two cases apart.
		return returnParameterMap;
	}
	
	/**
	 * Retrieves Notification EO List from database
	 * 
	 * @param orgId Organization Id for which the database session has to be opened
	 * @param parameterMap Map object containing all the static/User enterd values to form the result set
	 * @return List of NotificationEO entities retrieved from the database
	 * @throws AppException when things go wrong
	 *     
	 */
	private List<NotificationEO> getNotificationEOList(int orgId, Map<String, Object> parameterMap) throws AppException {
		int objectId = 0;
		int objectDataId = 0;
		int notificationObjectId = 0;
		String objectName = "";
		String assignmentTableName = "";
		String secondaryIdFieldName = "";
		String notificationObjectName = "";
		Session session = null;
		EventNotificationSenderDAO eventNotificationSenderDAO = null;
		List<NotificationEO> notificationEOList = null;
		
		try {
			// The value is unboxed to int, so a missing "objectDataId" throws a
			// NullPointerException. The generic catch wraps it in an AppException.
			objectDataId = (Integer) parameterMap.get("objectDataId");
			objectName = (String) parameterMap.get("objectName");
			notificationObjectName = (String) parameterMap.get("notificationObjectName");
			
			session = HibernateUtils.getHibernateSession(orgId);
			eventNotificationSenderDAO = new EventNotificationSenderDAO();
			// Each lookup feeds the next: the assignment table and id field locate the
			// notification object id, and that id plus the object id select the NotificationEO
			// rows.
			assignmentTableName = eventNotificationSenderDAO.getAssignmentTableName(session, "COR_NOTIFICATIONS", objectName);
			secondaryIdFieldName = eventNotificationSenderDAO.getIdFieldName(session, objectName);
			notificationObjectId = eventNotificationSenderDAO.getNotificaitonObjectId(session, objectDataId, assignmentTableName, secondaryIdFieldName);
			objectId = eventNotificationSenderDAO.getObjectId(session, notificationObjectName);
			notificationEOList = eventNotificationSenderDAO.getNotificationEOList(objectId, notificationObjectId, session);
			// A null list from the DAO fails on size() here and is wrapped like any other
			// exception.
			System.out.println(" ************** EventNotificationSender.getNotificationEOList: Event IDenty: " + parameterMap.get("eventIdentifier") + " ************* " + notificationEOList.size() + ", ObjectDataId: " + objectDataId + ", Notify ID: " + notificationObjectId + ", Obj ID: " + objectId + ", Assignment Table name: " + assignmentTableName + ", secondaryIdFieldName: " + secondaryIdFieldName + ", orgId: " + orgId);
			
		} catch (AppException appException) {
			throw appException;			
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "getNotificationEOList", exception.getMessage(), exception);		
		} finally {
			// The session is opened per call and is always closed, on success or failure.
			if(session != null) {
				session.close();
			}
		}
		
		return notificationEOList;
	}	
	
	/**
	 * Prepares EventNotificationVO and Email attributes for which distribution has to happen
	 * 
	 * @param eventIdentifier Event String for which the EO List containing the set of Events or only one Event has been retrieved
	 * @param userProfileVO UserProfileVO instance holding user information
	 * @param notificationEOList Notification EO List; the first entry is the specific one, the second the global one
	 * @return Map holding the EventNotificationVO and Email Template attributes for the user selected event
	 * @throws AppException when things go wrong			
	 *
	 */
	private Map<String, Object> getEventNotificationVOMap(String eventIdentifier, UserProfileVO userProfileVO, 
			List<NotificationEO> notificationEOList ) throws AppException {
		boolean isGlobalAvailable = false;
		NotificationEO notificationEO = null;
		NotificationEO globalNotificationEO = null;
		Map<String, Object> returnParameterMap = null;
		
		try {
			// A null or empty list leaves the result null, which callers receive as "no
			// notification configured".
			if(notificationEOList != null && notificationEOList.size() > 0) {
				notificationEO = notificationEOList.get(0);
				
				try {
					// A list with a single entry throws IndexOutOfBoundsException here, and the
					// catch below treats that as "no global entry". A null second entry fails the
					// same way.
					globalNotificationEO = notificationEOList.get(1);
					
					if("Y".equalsIgnoreCase(globalNotificationEO.getIsActive())) {
						isGlobalAvailable = true;
					}
				} catch(Exception exception) {
					isGlobalAvailable = false;
				}
				
				// The specific entry needs an exact uppercase "Y", whereas the global entry at 147
				// accepts "y" too. When the specific entry is inactive, only the global entry can
				// produce a result.
				if("Y".equals(notificationEO.getIsActive())) {
					for(EventNotificationEO eventNotificationEO : notificationEO.getEventNotificationSet()) {
						if(eventIdentifier.equalsIgnoreCase(eventNotificationEO.getEventIdentifier())) {
							// The specific event is used unless it may be overridden ("Y") while
							// an active global entry exists. If it is used, the global flag is
							// cleared so the global loop below does not replace it. If the
							// specific event is inactive, the flag stays as it was and the global
							// entry can still supply the result.
							if(!("Y".equalsIgnoreCase(eventNotificationEO.getCanOverride()) && isGlobalAvailable)) {
								if("Y".equalsIgnoreCase(eventNotificationEO.getIsActive())) {
									returnParameterMap = getEventNotificationVOMap(eventNotificationEO, userProfileVO);
									isGlobalAvailable = false;
								}
							}
							
							// Only the first event whose identifier matches is considered, whether
							// or not it produced a result.
							break;
						}
					}
				}
				
				// This runs when the specific entry did not claim the event: it was overridable,
				// inactive, missing the event, or the entry itself was inactive.
				if(isGlobalAvailable) {
					for(EventNotificationEO eventNotificationEO : globalNotificationEO.getEventNotificationSet()) {
						if(eventIdentifier.equalsIgnoreCase(eventNotificationEO.getEventIdentifier())) {
							// There is no break here, so if several global events match, the last
							// one in set iteration order wins.
							returnParameterMap = getEventNotificationVOMap(eventNotificationEO, userProfileVO);
						}
					}
				}				
			}
		} catch (AppException appException) {
			throw appException;			
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "getEventNotificationVOMap", exception.getMessage(), exception);		
		}
		
		return returnParameterMap;
	}
	
	/**
	 * Converts the given Event Notification EO to its VO and retrieves its Email Template attributes
	 * 
	 * @param eventNotificationEO Event Notification entity selected for the event
	 * @param userProfileVO UserProfileVO instance holding user information
	 * @return Map holding the EventNotificationVO and Email Template attribute list
	 * @throws AppException when things go wrong	
	 *
	 */
	private Map<String, Object> getEventNotificationVOMap(EventNotificationEO eventNotificationEO, UserProfileVO userProfileVO) throws AppException {
		SpringBeanUtils springBeanUtils = null;
		EmailTemplateUtils emailTemplateUtils = null;
		EventNotificationVO eventNotificationVO = null;
		List<String> emailTemplateAttributeList = null;
		Map<String, Object> returnParameterMap = null;
		
		try {
			springBeanUtils = new SpringBeanUtils();
			// The VO is populated from the entity, and the log line and template lookup below read
			// its template sprint and template name.
			eventNotificationVO = (EventNotificationVO) springBeanUtils.populateEOToVO(eventNotificationEO, new EventNotificationVO());
			System.out.println("************* Email Template Sprint Name: " + eventNotificationVO.getTemplateSprintName() + ", Email TemplateName: " + eventNotificationVO.getEmailTemplateName() + ", OrgId: " + userProfileVO.getOrgId() + ", UserId: " + userProfileVO.getUserId());
			
			// A result map is built only when the VO is non-null. Both keys are set together, so
			// callers find either both or neither.
			if(eventNotificationVO != null) {
				emailTemplateUtils = new EmailTemplateUtils(userProfileVO.getOrgId(), userProfileVO.getUserId(), 
						eventNotificationVO.getTemplateSprintName(), eventNotificationVO.getEmailTemplateName());
				emailTemplateAttributeList = emailTemplateUtils.getTemplateAttibutes();
				returnParameterMap = new HashMap<String, Object>();
				returnParameterMap.put("eventNotificationVO", eventNotificationVO);
				returnParameterMap.put("emailTemplateAttributeList", emailTemplateAttributeList);
			}
			
		} catch (AppException appException) {
			throw appException;			
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "getEventNotificationVOMap", exception.getMessage(), exception);		
		}
		
		return returnParameterMap;
	}
	
	/**
	 * Sends Email notifications to end users based on the given details in parameterMap argument
	 * 
	 * @param parameterMap Map object containing all the static/User enterd values used to send Email notification 
	 * @return boolean value indicating whether the Email is sent successfully or not.
	 * 		   If Email is sent Successfully then return is TRUE otherwise FALSE
	 * @throws AppException when things go wrong
	 * 
	 */
	public boolean sendNotification(Map<String, Object> parameterMap) throws AppException {
		boolean isSuccess = false;
		String eventIdentifier = "";
		String[] toMailIdArray = null;
		String[] ccMailIdArray = null;
		String[] bccMailIdArray = null;
		Session session = null;
		MailVO mailVO = null;
		UserProfileVO userProfileVO = null;
		EventNotificationVO eventNotificationVO = null;
		List<String> mailIdList = null;
		List<String> toMailIdList = null;
		List<String> ccMailIdList = null;
		List<String> bccMailIdList = null;
		
		try {
			userProfileVO = (UserProfileVO) parameterMap.get("userProfileVO");
			eventNotificationVO = (EventNotificationVO) parameterMap.get("eventNotificationVO");
			eventIdentifier = eventNotificationVO != null ? eventNotificationVO.getEventIdentifier() : "";
			// The session is opened before the recipient check and is closed in finally on every
			// path.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			toMailIdList = new ArrayList<String>();
			ccMailIdList = new ArrayList<String>();
			bccMailIdList = new ArrayList<String>();
			
			if(eventNotificationVO != null && eventNotificationVO.getNotificationRecipientSet() != null && eventNotificationVO.getNotificationRecipientSet().size() > 0) {
				for(NotificationRecipientVO notificationRecipientVO : eventNotificationVO.getNotificationRecipientSet()) {
					// A recipient is resolved only if it has at least one of TO, CC or BCC set to
					// "Y".
					if("Y".equalsIgnoreCase(notificationRecipientVO.getMailTO()) || "Y".equalsIgnoreCase(notificationRecipientVO.getMailCC()) || "Y".equalsIgnoreCase(notificationRecipientVO.getMailBCC())) {					
						mailIdList = getMailIdList(session, notificationRecipientVO, userProfileVO);
					}
					if(mailIdList != null && mailIdList.size() > 0) {
						// TO takes precedence over CC, and CC over BCC. A recipient flagged for
						// several is added to one list only.
						if("Y".equalsIgnoreCase(notificationRecipientVO.getMailTO())) {
							toMailIdList.addAll(mailIdList);
						} else {
							if("Y".equalsIgnoreCase(notificationRecipientVO.getMailCC())) {
								ccMailIdList.addAll(mailIdList);
							} else {
								if("Y".equalsIgnoreCase(notificationRecipientVO.getMailBCC())) {
									bccMailIdList.addAll(mailIdList);
								}
							}
						}
					}
				}
				//To-Address
				if(toMailIdList.size() > 0) {
					toMailIdArray = toMailIdList.toArray(new String[toMailIdList.size()]);
				}
				//CC-Address
				if(ccMailIdList.size() > 0) {
					ccMailIdArray = ccMailIdList.toArray(new String[ccMailIdList.size()]);
				}
				//BCC-Address
				if(bccMailIdList.size() > 0) {
					bccMailIdArray = bccMailIdList.toArray(new String[bccMailIdList.size()]);
				}
				// The mail is built and sent only when the event has a non-empty recipient set.
				// With no recipients, the method returns false without sending.
				mailVO = formNotificationMailVO(session, parameterMap, toMailIdArray, ccMailIdArray, bccMailIdArray);
				NotificationSender.sendHTMLMail(mailVO, userProfileVO.getUserId(), userProfileVO.getOrgId());
				// This becomes true only after sendHTMLMail returns without throwing. Any
				// exception is logged and the method returns false.
				isSuccess = true;
			}
			
		} catch(AppException appException) {
			appException.printStackTrace();
			System.out.println("Class : EventNotificationSender, Method : sendNotification, Event : " + eventIdentifier + ", AppException : " + appException.getMessage() + ", Cause : " + ExceptionUtils.getRootCauseMessage(appException));
		} catch(Exception exception) {
			exception.printStackTrace();
			System.out.println("Class : EventNotificationSender, Method : sendNotification, Event : " + eventIdentifier + ", Exception : " + exception.getMessage() + ", Cause : " + ExceptionUtils.getRootCauseMessage(exception));			
		} finally {
			if(session != null) {
				session.close();
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns the Mail-Id List for the recipient's instance
	 * 
	 * @param session Hibernate session
	 * @param notificationRecipientVO Information related to recipient such as UserGroup or UnorganizedUser or ExternalPerson
	 * @param userProfileVO UserProfileVO instance holding the executor's information
	 * @return MailId List retrieved based on the recipient's identifier
	 * @throws AppException when things go wrong
	 * 
	 */
	private List<String> getMailIdList(Session session, NotificationRecipientVO notificationRecipientVO, UserProfileVO userProfileVO) throws AppException {
		EventNotificationSenderDAO eventNotificationSenderDAO = null;
		List<String> mailIdList = null;
		
		try {
			eventNotificationSenderDAO =  new EventNotificationSenderDAO();
			
			// Identifiers are matched case-insensitively against fixed labels. An unrecognised
			// identifier returns null, so that recipient contributes nothing.
			if("Executor".equalsIgnoreCase(notificationRecipientVO.getIdentifier())) {
				mailIdList = eventNotificationSenderDAO.getExecutorMailId(session, userProfileVO.getUserId());
				
			} else {
				if("Executor's Immediate Supervisor".equalsIgnoreCase(notificationRecipientVO.getIdentifier())) {
					mailIdList = eventNotificationSenderDAO.getImmediateSupervisorMailId(session, userProfileVO.getUserId());
					
				} else {
					if("Executor's All Supervisors".equalsIgnoreCase(notificationRecipientVO.getIdentifier())) {
						mailIdList = eventNotificationSenderDAO.getAllSupervisorMailId(session, userProfileVO.getUserId());
						
					} else {
						if("User Group".equalsIgnoreCase(notificationRecipientVO.getIdentifier())) {
							// User groups are resolved through the DAO, while "Other Users" and
							// "External Persons" are taken directly from the stored
							// comma-separated strings.
							mailIdList = eventNotificationSenderDAO.getUserGroupsMailId(session, notificationRecipientVO.getListOfUserGroups());
							
						} else {
							if("Other Users".equalsIgnoreCase(notificationRecipientVO.getIdentifier()) ) {
								mailIdList = formMailIdList(notificationRecipientVO.getListOfUnorganizedUsers());
								
							} else {
								if("External Persons".equalsIgnoreCase(notificationRecipientVO.getIdentifier())) {
									mailIdList = formMailIdList(notificationRecipientVO.getListOfExternalPersons());
								}
							}
						}
					}
				}
			}
		} catch (AppException appException) {
			throw appException;			
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "getMailIdList", exception.getMessage(), exception);		
		}
		
		return mailIdList;
	}
	
	/**
	 * Form List of Mail-Id for the following Identifiers: Other Users and External Persons 
	 * 
	 * @param mailIdString contains one or more Mail-Id separated by ", "
	 * @return MailId List
	 * @throws AppException when things go wrong
	 * 
	 */
	private List<String> formMailIdList(String mailIdString) throws AppException {		
		String[] tempMailIdArray = null;
		List<String> mailIdList = null;
		
		try {
			// Null or empty input returns null rather than an empty list.
			if(mailIdString != null && !mailIdString.equals("")) {
				mailIdList = new ArrayList<String>();
				tempMailIdArray = mailIdString.split(", ");
				
				if(tempMailIdArray != null && tempMailIdArray.length > 0) {
					for(String mailId : tempMailIdArray) {
						mailIdList.add(mailId);
					}
				}
			}
		} catch(Exception exception) {
			throw new AppException("EventNotificationSender", "formMailIdList", exception.getMessage(), exception);		
		}		
		
		return mailIdList;
	}
	
	/**
	 * Returns MailVO object wrapping Email related information such as To-Address, CC-Address, BCC-Address, Message and etc
	 * 
	 * @param session
	 * @param parameterMap
	 * @param toMailIdArray
	 * @param ccMailIdArray
	 * @param bccMailIdArray
	 * @return MailVO object after framing all the required details for sending Email
	 * @throws MalformedURLException if there is an exception with Application URL
	 * @throws BaseException when things go wrong
	 * 
	 */
	private MailVO formNotificationMailVO(Session session, Map<String, Object> parameterMap, String[] toMailIdArray, 
			String[] ccMailIdArray, String[] bccMailIdArray) throws MalformedURLException, BaseException {
		MailVO mailVO = null;
		UserProfileVO userProfileVO = null;
		EventNotificationSenderDAO eventNotificationSenderDAO = null;
		Map<String, String> emailConnectionMap = new HashMap<String, String>();
		
		try {
			userProfileVO = (UserProfileVO) parameterMap.get("userProfileVO");
			eventNotificationSenderDAO =  new EventNotificationSenderDAO();
			// The connection details are looked up per organization from the caller's session, so
			// the sender account follows the user's orgId.
			emailConnectionMap = eventNotificationSenderDAO.getEmailConnectionDetails(session, userProfileVO.getOrgId());
			mailVO = setMailVO(toMailIdArray, ccMailIdArray, bccMailIdArray, emailConnectionMap, parameterMap);
			
		} catch(AppException appException) {
			throw appException;
		} catch(Exception exception) {
			throw new AppException("EventNotificationSender", "formNotificationMailVO", exception.getMessage(), exception);
		}
		
		return mailVO;
	}
	
	/**
	 * Returns MailVO object with the given TO, CC, BCC arguments and other required arguments from parameterMap 
	 * 
	 * @param toMailIdArray
	 * @param ccMailIdArray
	 * @param bccMailIdArray
	 * @param emailConnectionMap
	 * @param parameterMap Map object containing all the static/User enterd values to form the result set
	 * @return MailVO object containing Email creadential details and other Email content related information
	 * @throws AppException when things go wrong
	 * 
	 */
	private MailVO setMailVO(String[] toMailIdArray, String[] ccMailIdArray, String[] bccMailIdArray,
			Map<String, String> emailConnectionMap, Map<String, Object> parameterMap) throws AppException {
		String htmlContent = "";
		String subject = "";
		String objectDataDisplayName = "";
		MailVO mailVO = null;
		UserProfileVO userProfileVO = null;
		EventNotificationVO eventNotificationVO = null;
		List<EmailAttachment> attachmentList = null;
		List<String> attachmentFileNameList = null;
		Map<String, String> mailDomainMap = null;
		
		try {			
			mailDomainMap = frameMailDomainMap(emailConnectionMap);
			mailVO = new MailVO();
			mailVO.setMailDomainMap(mailDomainMap);
			// The sender address is the connection's USERNAME.
			mailVO.setFromAddress(emailConnectionMap.get("USERNAME"));
			
			//To-Address, CC-Address, BCC-Address
			if(toMailIdArray != null && toMailIdArray.length > 0) {
				mailVO.setToAddress(toMailIdArray);
			}
			if(ccMailIdArray != null && ccMailIdArray.length > 0) {
				mailVO.setCcAddress(ccMailIdArray);
			}
			if(bccMailIdArray != null && bccMailIdArray.length > 0) {
				mailVO.setBccAddress(bccMailIdArray);
			}
			
			//Attachments
			userProfileVO = (UserProfileVO) parameterMap.get("userProfileVO");
			eventNotificationVO = (EventNotificationVO) parameterMap.get("eventNotificationVO");
			attachmentFileNameList = (List<String>) parameterMap.get("attachmentFileNameList");
			attachmentList = fillAttachmentDetails(eventNotificationVO, userProfileVO, attachmentFileNameList);
			mailVO.setAttachments(attachmentList);
			
			//Subject and Message(HTML Content)
			objectDataDisplayName = (String) parameterMap.get("objectDataDisplayName");
			subject = (String) parameterMap.get("subject");
			
			if(subject != null && !subject.equals("")) {
				mailVO.setSubject(subject);
			} else {
				// Without a subject, it is built from the display name and the event. For example,
				// "PO-42" and "Approved" give "PO-42 - Approved". A missing display name appears
				// as "null - Approved".
				mailVO.setSubject(objectDataDisplayName + " - " + eventNotificationVO.getEventIdentifier());
			}
			htmlContent = getHTMLContent(userProfileVO, parameterMap);
			mailVO.setHtmlMessage(htmlContent);
			// The plain-text body is fixed, and the HTML body carries the real content.
			mailVO.setMessage("Hi.....!!!");
			
		} catch(AppException appException) {
			throw appException;
		} catch(Exception exception) {
			throw new AppException("EventNotificationSender", "setMailVO", exception.getMessage(), exception);
		}
		
		return mailVO;
	}
	
	/**
	 * Returns mailDomainMap with Email credential details from the given emailConnectionMap argument 
	 * 
	 * @param emailConnectionMap
	 * @return mailDomainMap with Email credential details
	 * @throws AppException when the given Map is null
	 * 
	 */
	private Map<String, String> frameMailDomainMap(Map<String, String> emailConnectionMap) throws AppException {
		Map<String, String> mailDomainMap = null;
		
		try {
			mailDomainMap = new HashMap<String, String>();
			
			// Keys absent from the connection map are copied as null. A null connection map throws
			// here and is wrapped in an AppException.
			mailDomainMap.put("HOST", emailConnectionMap.get("HOST"));
			mailDomainMap.put("PORT", emailConnectionMap.get("PORT"));
			mailDomainMap.put("USERNAME", emailConnectionMap.get("USERNAME"));
			mailDomainMap.put("PASSWORD", emailConnectionMap.get("PASSWORD"));
			mailDomainMap.put("AUTHENTICATION", emailConnectionMap.get("AUTHENTICATION"));
			mailDomainMap.put("COMMUNICATION_PROTOCOL", emailConnectionMap.get("COMMUNICATION_PROTOCOL"));
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "frameMailDomainMap", exception.getMessage(), exception);
		}
		
		return mailDomainMap;
	}
	
	/**
	 * Returns HTML content based on the HTML Template and Data given
	 * 
	 * @param userProfileVO UserProfileVO instance holding user information such as Oragnization Id, User Id and other required detailes
	 * @param parameterMap Map object containing all the static/User enterd values to form the HTML content
	 * @return HTML Format String generated based on the HTML Template and other static details
	 * @throws AppException when things go wrong
	 * 
	 */
	private String getHTMLContent(UserProfileVO userProfileVO, Map<String, Object> parameterMap) throws AppException {
		String htmlContent = "";
		EventNotificationVO eventNotificationVO = null;
		EmailTemplateUtils emailTemplateUtils = null;
		Map<String, String> emailTemplateAttributeMap = null;
		
		try {			
			eventNotificationVO = (EventNotificationVO) parameterMap.get("eventNotificationVO"); 
			emailTemplateAttributeMap = (Map<String, String>) parameterMap.get("emailTemplateAttributeMap"); 
		
			// With no attribute map, or an empty one, the template is not rendered and the HTML
			// body stays "".
			if(emailTemplateAttributeMap != null && emailTemplateAttributeMap.size() > 0) {
				// The template is reopened from the event's sprint and template names, the same
				// pair used to list its attributes in getEventNotificationVOMap.
				emailTemplateUtils = new EmailTemplateUtils(userProfileVO.getOrgId(), userProfileVO.getUserId(), 
						eventNotificationVO.getTemplateSprintName(), eventNotificationVO.getEmailTemplateName());				
				htmlContent = emailTemplateUtils.getHtmlContent(emailTemplateAttributeMap);
			}			
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "getHTMLContent", exception.getMessage(), exception);			
		}
		
		return htmlContent;
	}
	
	/**
	 * Returns the Email attachments for the given file paths, typed by the event's "File Type" setting (csv by default)
	 * 
	 * @param eventNotificationVO EventNotificationVO holding the attachment settings
	 * @param userProfileVO UserProfileVO instance holding user information such as Oragnization Id and User Id
	 * @param attachmentFileNameList paths of the files to attach
	 * @return List of EmailAttachment, or null when there is no file to attach
	 * @throws AppException when things go wrong
	 * 
	 */
	private List<EmailAttachment> fillAttachmentDetails(EventNotificationVO eventNotificationVO, UserProfileVO userProfileVO,
			List<String> attachmentFileNameList) throws AppException {
		String fileType = "";
		EmailAttachment attachment = null;
		List<EmailAttachment> attachmentList = null;
		
		try {		
			
			// With no file paths the result is null, not an empty list, so the mail carries no
			// attachments.
			if(attachmentFileNameList != null && attachmentFileNameList.size() > 0) {
				if(eventNotificationVO != null && eventNotificationVO.getNotificationAttachmentSet() != null && eventNotificationVO.getNotificationAttachmentSet().size() > 0) {
					for(NotificationAttachmentVO notificationAttachmentVO : eventNotificationVO.getNotificationAttachmentSet()) {
						if("File Type".equalsIgnoreCase(notificationAttachmentVO.getIdentifier())) {
							// If several "File Type" settings exist, the last one iterated wins.
							fileType = notificationAttachmentVO.getFieldValue();
						}
					}
				}
			
				// A missing or empty file type falls back to "csv".
				if(fileType == null || fileType.equals("")) {
					fileType = "csv";
				}			
				attachmentList = new ArrayList<EmailAttachment>();
			
				for(String filePath : attachmentFileNameList) {
					attachment = new EmailAttachment();
					attachment.setPath(filePath);
					// The file type is stored in the name field, and the user id and org id are
					// stored as strings in disposition and description. Every attachment in one
					// mail shares these three values.
					attachment.setName(fileType);
					attachment.setDisposition(String.valueOf(userProfileVO.getUserId()));
					attachment.setDescription(String.valueOf(userProfileVO.getOrgId()));
					attachmentList.add(attachment);
				}
			}			
		} catch (Exception exception) {
			throw new AppException("EventNotificationSender", "fillAttachmentDetails", exception.getMessage(), exception);
		}
		
		return attachmentList;
	}

}
