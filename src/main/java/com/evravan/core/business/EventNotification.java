/*
 * Implements the event-notification contract by reading and saving notification definitions
 * through EventNotificationDAO, using a Hibernate session per organisation. Most methods rethrow
 * AppException as it is and wrap other failures in an AppException tagged with the method name.
 * Saving checks names first. Then, in one transaction, it fills missing child ids and Y/N flags,
 * stamps audit fields, records ownership and a lock for a new definition, and stores the converted
 * entity. The read methods turn entities or raw row maps back into VOs or JSON, and fall back to
 * default VOs when nothing is found. Sharing privileges come from RecordSharingUtil, both for a
 * single record and for each listed row.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.json.JSONUtils;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.appport.business.ObjectDataLocking;
import com.evravan.appport.contract.ObjectDataLockingContract;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.base.util.StringUtils;
import com.evravan.core.contract.EventNotificationContract;
import com.evravan.core.dao.EventNotificationDAO;
import com.evravan.core.entity.NotificationEO;
import com.evravan.core.vo.EventNotificationVO;
import com.evravan.core.vo.NotifiableObjectVO;
import com.evravan.core.vo.NotificationAttachmentVO;
import com.evravan.core.vo.NotificationRecipientVO;
import com.evravan.core.vo.NotificationRuleVO;
import com.evravan.core.vo.NotificationVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Holds no fields; each call builds its own DAO and, where needed, its own session, so calls share
 * no state.
 */
public final class EventNotification implements EventNotificationContract {

	/**
	 * Adds the object's sharing privilege and the logged user id to the record.
	 * 
	 * @param notificationObjectName, jsonString, userProfileVO.
	 * @return String.
	 */
	@Override
	public String getPrivilegedRecord(String notificationObjectName, String jsonString, UserProfileVO userProfileVO)
			throws AppException {
		JSONObject jsonObject = null;
		JSONObject recordPrivilegeVOJSON = null;
		RecordPrivilegeVO recordPrivilegeVO = null;
		try {
			// Parsing the caller's JSON first means a malformed string fails before the privilege
			// lookup and surfaces as an AppException from the generic catch.
			jsonObject = new JSONObject(jsonString);
			recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege(notificationObjectName,
					userProfileVO.getOrgId(), userProfileVO.getLoggedUserId());
			// The privilege VO is serialised with the caller's profile and parsed again, so it
			// nests as a JSON object rather than a quoted string.
			recordPrivilegeVOJSON = new JSONObject(new JSONUtils(userProfileVO).objectToJson(recordPrivilegeVO));
			// put replaces any recordPrivilegeVO or loggedUserId keys already present in the input
			// JSON.
			jsonObject.put("recordPrivilegeVO", recordPrivilegeVOJSON);
			jsonObject.put("loggedUserId", userProfileVO.getLoggedUserId());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception e) {
			throw new AppException("EventNotification",
					"getPrivilegedRecord", e.getMessage(), e);
		}
		return jsonObject.toString();
	}
	
	/**
	 * Used to validate the name.
	 * 
	 * @param orgId, fieldValue, fieldType.
	 * @return boolean.
	 */
	@Override
	public boolean validateName(int orgId, String fieldValue, String fieldType) throws AppException{
		boolean isValid = Boolean.FALSE;
		NotificationEO notificationEO = null;
		EventNotificationDAO eventNotificationDAO = null;
		 try {
			 eventNotificationDAO = new EventNotificationDAO();
			 // The result is true only when the DAO finds no notification with this value for the
			 // organisation, so true means the value is still free and an existing match yields
			 // false.
			 notificationEO = eventNotificationDAO.fetchNotificationEO(orgId, fieldValue, fieldType);
			 if(notificationEO != null) {
				isValid =  Boolean.FALSE;
			 } else {
				isValid =  Boolean.TRUE;
			 }
	    } catch (AppException appException) {
		      throw appException;
	    } catch (Exception exception) {
	    	   throw new AppException("EventNotification",
						"validateName", exception.getMessage(), exception); 
	    }
	    return isValid;
		
	}

	
	/**
	 * Fetches the event notification matching the event identifier as JSON.
	 * 
	 * @param objectId, versioningFileName, eventIdentifier, userProfileVO.
	 * @return String.
	 */
	@Override
	public String fetchEventValues(int objectId, String versioningFileName, String eventIdentifier, UserProfileVO userProfileVO) throws AppException {
		 JSONObject jsonObject = null;
	     NotificationEO notificationEO = null;
	     NotificationVO notificationVO = null;
	     EventNotificationVO eventNotificationVO = null;
	     EventNotificationDAO eventNotificationDAO = null; 
	     try {
	    	 eventNotificationDAO = new EventNotificationDAO();
	    	 // Uses the same lookup as validateName, with the versioning file name as the value
	    	 // and identifier as the field type.
	    	 notificationEO = eventNotificationDAO.fetchNotificationEO(userProfileVO.getOrgId(), versioningFileName, "identifier");
	    	 // A missing entity is replaced by an empty one so the conversion always has a source,
	    	 // and the result is defaulted again in case the converter returns null.
	    	 notificationVO = (NotificationVO) new SpringBeanUtils().populateEOToVO(Optional.ofNullable(notificationEO).orElse(new NotificationEO()), new NotificationVO());
	    	 notificationVO = Optional.ofNullable(notificationVO).orElse(new NotificationVO());
	    	 // Takes the first event whose identifier equals eventIdentifier; with no event set or
	    	 // no match, a default EventNotificationVO is serialised instead of raising an error.
	    	 eventNotificationVO = Optional.ofNullable(notificationVO.getEventNotificationSet())
			          .orElse(Collections.emptySet()).stream()
			          .filter(eventNotification -> eventNotification.getEventIdentifier().equals(eventIdentifier))
			          .findFirst().orElse(new EventNotificationVO());
	    	 jsonObject = new JSONObject(new JSONUtils(userProfileVO).objectToJson(eventNotificationVO));
	     } catch (AppException appException) {
		      throw appException;
	     } catch (Exception exception) {
	    	   throw new AppException("EventNotification",
						"fetchEventValues", exception.getMessage(), exception); 
	    }
		return jsonObject.toString();
	}
	
	/**
	 * Used for saving the notification definition.
	 * 
	 * @param NotificationVO, UserProfileVO.
	 * @return NotificationVO.
	 */
	@Override
	public NotificationVO saveNotification(NotificationVO notificationVO, UserProfileVO userProfileVO)
			throws AppException, BusinessException {
		String validatedName = "";
		Session session = null;
		Transaction transaction = null;
		MessageVO messageVO = null;
		NotificationEO notificationEO = null;
		EventNotificationDAO eventNotificationDAO = null;
		ObjectDataLocking objectDataLocking = null;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		int notificationId = 0;
		String ownerName = "";
		try {
			notificationEO = new NotificationEO();
			eventNotificationDAO = new EventNotificationDAO();
			objectDataLocking = new ObjectDataLocking();
			// The incoming id and owner name are kept before later conversions replace the VO; id
			// 0 marks a new definition and decides both the owner and lock branch and which owner
			// name is returned.
			notificationId = notificationVO.getNotificationID();
			ownerName = notificationVO.getOwnerName();
			// The session belongs to the user's organisation and is closed in finally on every
			// path.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			// A null or empty result means no clash; any other value is the conflicting name and
			// becomes the argument of message APP1_0056.
			validatedName = eventNotificationDAO.validateNames(notificationVO.getNotificationID(),
					notificationVO.getVersioningFileName(), notificationVO.getDisplayName(), session);
			if (validatedName == null || "".equals(validatedName)) {
				// The transaction starts only after the name check passes, so a name clash leaves
				// nothing to roll back.
				transaction = session.beginTransaction();
				// generateGUID runs before setAuditInfo and before conversion, so child ids and
				// Y/N defaults are in place when the entity is built.
				notificationVO = generateGUID(notificationVO);
				setAuditInfo(notificationVO, userProfileVO);
				if (notificationId == 0) {
					// A new definition gets a fresh GUID that keys both the owner entry and the
					// data lock; both writes use this session and so commit or roll back together
					// with the definition.
					notificationVO.setGUID(StringUtils.generateUUID());
					RecordSharingUtil.saveOwnerEntry(session, notificationVO.getGUID(), userProfileVO.getLoggedUserId(),
							notificationVO.getObjectName());
					objectDataLocking.lock(session, notificationVO.getObjectName(), notificationVO.getGUID(),
							userProfileVO.getLoggedUserId(), userProfileVO.getOrgId());
				}
				// The VO is copied into a fresh entity, and the entity the DAO returns from the
				// save is the one converted back after commit.
				notificationEO = (NotificationEO) new SpringBeanUtils().populateVOToEO(notificationVO, notificationEO);
				notificationEO = eventNotificationDAO.saveNotificationDefinition(session, notificationEO);
				transaction.commit();
				// The returned VO is built from the saved entity, so the owner name is set
				// afterwards: the saver's display name for a new definition, or the owner name
				// passed in otherwise.
				notificationVO = (NotificationVO) new SpringBeanUtils().populateEOToVO(notificationEO,
						new NotificationVO());
				if (notificationId == 0) {
					notificationVO.setOwnerName(userProfileVO.getDisplayName());
				} else {
					notificationVO.setOwnerName(ownerName);
				}
			} else {
				// The error carries type ERROR, code APP1_0056 and the clashing name as its first
				// argument, in a one-element message list.
				businessException = new BusinessException();
				messageVOList = new ArrayList<>();
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0056");
				messageVO.setArg1(validatedName);
				messageVOList.add(messageVO);
				businessException.setMessageVOList(messageVOList);
				throw businessException;
			}
		} catch (BusinessException businessException2) {
			throw businessException2;
		} catch (AppException appException) {
			// Other failures roll back only if the transaction was actually started.
			if (transaction != null) {
				transaction.rollback();
			}
			throw appException;
		} catch (Exception exception) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw new AppException("EventNotification", "saveNotification", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return notificationVO;
	}
	
	/**
	 * Used to generate GUID for newly added data.
	 * 
	 * @param NotificationVO.
	 * @return NotificationVO.
	 */
	private NotificationVO generateGUID(NotificationVO notificationVO) throws AppException {
		try {
			// A null event set is treated as empty, so a notification with no events passes
			// through with only its isGlobal flag normalised.
			Stream<EventNotificationVO> stream = Optional.ofNullable(notificationVO.getEventNotificationSet())
					.orElse(Collections.emptySet()).stream();
			stream.forEach(eventNotificationVO -> {
				// An event with a non-blank id is relinked to the notification's id; an event with
				// a null or empty id gets a new UUID instead.
				if (eventNotificationVO.getEventNotificationId() != null
						&& !eventNotificationVO.getEventNotificationId().equals("")) {
					eventNotificationVO.setNotificationID(notificationVO.getNotificationID());
				} else {
					eventNotificationVO.setEventNotificationId(StringUtils.generateUUID());
				}
				try {
					// Rules follow the same pattern, keyed on the event's id. A null rule set
					// throws NullPointerException at the stream call, and that exception is caught
					// to put an empty set in its place.
					eventNotificationVO.getNotificationRuleSet().stream().forEach(notificationRuleVO -> {
						if (notificationRuleVO.getNotificationRuleId() != null
								&& !notificationRuleVO.getNotificationRuleId().equals("")) {
							notificationRuleVO.setEventNotificationId(eventNotificationVO.getEventNotificationId());
						} else {
							notificationRuleVO.setNotificationRuleId(StringUtils.generateUUID());
						}
					});
				} catch (NullPointerException nullPointerException) {
					eventNotificationVO.setNotificationRuleSet(new HashSet<NotificationRuleVO>());
				}
				try {
					// Attachments follow the same pattern, and a null attachment set is replaced
					// by an empty one.
					eventNotificationVO.getNotificationAttachmentSet().stream().forEach(notificationAttachmentVO -> {
						if (notificationAttachmentVO.getNotificationAttachmentId() != null
								&& !notificationAttachmentVO.getNotificationAttachmentId().equals("")) {
							notificationAttachmentVO.setEventNotificationId(eventNotificationVO.getEventNotificationId());
						} else {
							notificationAttachmentVO.setNotificationAttachmentId(StringUtils.generateUUID());
						}
					});
				} catch (NullPointerException nullPointerException) {
					eventNotificationVO.setNotificationAttachmentSet(new HashSet<NotificationAttachmentVO>());
				}
				try {
					// Recipients follow the same pattern, and a null recipient set is replaced by
					// an empty one.
					eventNotificationVO.getNotificationRecipientSet().stream().forEach(notificationRecipientVO -> {
						if (notificationRecipientVO.getNotificationRecipientId() != null
								&& !notificationRecipientVO.getNotificationRecipientId().equals("")) {
							notificationRecipientVO.setEventNotificationId(eventNotificationVO.getEventNotificationId());
						} else {
							notificationRecipientVO.setNotificationRecipientId(StringUtils.generateUUID());
						}
					});
				} catch (NullPointerException nullPointerException) {
					eventNotificationVO.setNotificationRecipientSet(new HashSet<NotificationRecipientVO>());
				}
				// Any canOverride value other than exactly Y, including null, empty or lowercase
				// y, becomes N; isActive below follows the same rule.
				if (eventNotificationVO.getCanOverride() == null
						|| !eventNotificationVO.getCanOverride().equals("Y")) {
					eventNotificationVO.setCanOverride("N");
				}
				if (eventNotificationVO.getIsActive() == null
						|| !eventNotificationVO.getIsActive().equals("Y")) {
					eventNotificationVO.setIsActive("N");
				}
			});
			// isGlobal on the notification itself is normalised the same way once all events are
			// processed.
			if (notificationVO.getIsGlobal() == null || !notificationVO.getIsGlobal().equals("Y")) {
				notificationVO.setIsGlobal("N");
			}
		} catch (Exception exception) {
			// Every failure here, including an AppException, is wrapped again under generateGUID.
			throw new AppException("EventNotification", "generateGUID", exception.getMessage(), exception);
		}
		return notificationVO;
	}
	
	/**
	 * Used to set the auditinfo.
	 * 
	 * @param notificationVO, userProfileVO.
	 */
	private void setAuditInfo(NotificationVO notificationVO, UserProfileVO userProfileVO) throws AppException {
		try {
			// Creation fields are set only for a new definition (id 0); modification fields are
			// stamped on every save, each from its own UTC clock read.
			if (notificationVO.getNotificationID() == 0) {
				notificationVO.setCreatedBy(userProfileVO.getLoggedUserId());
				notificationVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			}
			notificationVO.setLastModifiedBy(userProfileVO.getLoggedUserId());
			notificationVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
		} catch (Exception exception) {
			throw new AppException("EventNotification", "setAuditInfo", exception.getMessage(), exception);
		}
	}

	
	/**
	 * Used for fetching all the notification for an object.
	 * 
	 * @param objectId, objectDisplayName, notificationObjectName, userProfileVO.
	 * @return NotificationVO list.
	 */
	@Override
	public List<NotificationVO> getNotificationVOList(int objectId, String objectDisplayName, String notificationObjectName, UserProfileVO userProfileVO) throws AppException {
		EventNotificationDAO eventNotificationDAO = null;
		List<NotificationVO> notificationVOList = null;
		List<Map<?,?>> notificationWithPrivilageList = null;
		try {
			eventNotificationDAO = new EventNotificationDAO();
			// The DAO returns one map per notification row for the organisation, logged user,
			// object id and notification object name.
			notificationWithPrivilageList = eventNotificationDAO.fetchAll(userProfileVO.getOrgId(), userProfileVO.getLoggedUserId(), objectId, notificationObjectName);
			// The display and object names come from the caller because the row maps do not supply
			// them; they are copied onto every entry.
			notificationVOList = formNotificationVOList(notificationWithPrivilageList, objectDisplayName, notificationObjectName);
		} catch (AppException appException) {
		      throw appException;
		} catch (Exception exception) {
		    	   throw new AppException("EventNotification","getNotificationVOList", exception.getMessage(), exception); 
		}
		return notificationVOList;
	}
	
	
	/**
	 * Used for forming notification list.
	 * 
	 * @param List<Map<?,?>>, objectDisplayName, objectName.
	 * @return NotificationVO list.
	 */
	private List<NotificationVO> formNotificationVOList(List<Map<?, ?>> notificationWithPrivilageList, String objectDisplayName, String objectName) throws AppException {
		AppTimestamp lastModifiedOn=null;
		NotificationVO notificationVO = null;
		RecordPrivilegeVO recordPrivilegeVO = null;
		List<NotificationVO> notificationVOList = null;
		try {
			 notificationVOList = new ArrayList<NotificationVO>();
			 // Each map must carry NOTIFICATION_ID, DISPLAY_NAME, OBJECT_ID, IS_GLOBAL and
			 // LAST_MODIFIED_ON; a missing key or an unparsable number aborts the whole list as an
			 // AppException. An empty input list yields an empty result.
			 for(Map<?,?> notificationWithPrivilegeMap : notificationWithPrivilageList) {
				 notificationVO = new NotificationVO();
				 // Numbers are read through toString and parsed, so an Integer 12 and a string
				 // "12" both become 12.
				 notificationVO.setNotificationID(Integer.parseInt(notificationWithPrivilegeMap.get("NOTIFICATION_ID").toString()));
				 notificationVO.setDisplayName(notificationWithPrivilegeMap.get("DISPLAY_NAME").toString());
				 notificationVO.setObjectId(Integer.parseInt(notificationWithPrivilegeMap.get("OBJECT_ID").toString()));
				 // IS_ACTIVE is the only column allowed to be null here; a null value becomes N.
				 if(notificationWithPrivilegeMap.get("IS_ACTIVE")!=null) {
					 notificationVO.setIsActive(notificationWithPrivilegeMap.get("IS_ACTIVE").toString());
				 } else {
					 notificationVO.setIsActive("N"); 
				 }
				 notificationVO.setObjectName(objectName);
				 notificationVO.setObjectDisplayName(objectDisplayName);
				 notificationVO.setIsGlobal(notificationWithPrivilegeMap.get("IS_GLOBAL").toString());
				 // LAST_MODIFIED_ON is parsed as a long and wrapped in AppTimestamp.
				 lastModifiedOn = new AppTimestamp(Long.parseLong(notificationWithPrivilegeMap.get("LAST_MODIFIED_ON").toString()));
				 notificationVO.setLastModifiedOn(lastModifiedOn);
				 // The privilege VO is built from the same row map, so each row also has to supply
				 // whatever RecordSharingUtil reads from it.
				 recordPrivilegeVO = RecordSharingUtil.getRecordPrivilegeVO(notificationWithPrivilegeMap);
				 notificationVO.setRecordPrivilegeVO(recordPrivilegeVO);
				 notificationVOList.add(notificationVO);
			 }
		} catch (AppException appException) {
		      throw appException;
		} catch (Exception exception) {
		    	   throw new AppException("EventNotification","formNotificationVOList", exception.getMessage(), exception); 
		}
		return notificationVOList;
	}
	
	
	/**
	 * Used to fetch the notification.
	 * 
	 * @param notificationId, orgId, userId.
	 * @return NotificationVO.
	 */
	@Override
	public NotificationVO fetchNotification(int notificationId, int orgId, int userId) throws AppException {
		NotificationEO notificationEO = null;
		NotificationVO notificationVO = null;
		EventNotificationDAO eventNotificationDAO = null;
		try {
			eventNotificationDAO = new EventNotificationDAO();
			// Looks up the definition by notification id, organisation and user; a missing entity
			// produces an empty NotificationVO rather than null.
			notificationEO = eventNotificationDAO.fetchNotificationEO(notificationId, orgId, userId);
			notificationVO = (NotificationVO) new SpringBeanUtils().populateEOToVO(Optional.ofNullable(notificationEO).orElse(new NotificationEO()), new NotificationVO());
			notificationVO = Optional.ofNullable(notificationVO).orElse(new NotificationVO());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("EventNotification", "fetchNotification", exception.getMessage(), exception);
		}
		return notificationVO;
	}
	
	
	/**
	 * Used to get the lockCode.
	 * 
	 * @param notificationGUID, orgId.
	 * @return ObjectDataVersionInfoVO.
	 */
	@Override
	public ObjectDataVersionInfoVO getLockCode(String notificationGUID, int orgId) throws AppException{
		Session session = null;
		Transaction transaction = null;
		ObjectDataVersionInfoVO objectDataVersionInfoVO = null;
		ObjectDataLockingContract objectDataLockingContract = null;
		try  {
			objectDataLockingContract = new ObjectDataLocking();
		    session = HibernateUtils.getHibernateSession(orgId);
		    // The version-info read runs in its own transaction, which is committed before the
		    // method returns.
		    transaction = session.beginTransaction();
		    objectDataVersionInfoVO = (ObjectDataVersionInfoVO) objectDataLockingContract.getObjectVersionInfo(session, notificationGUID);
		    transaction.commit();
		} catch (AppException appException) {
	    	  // transaction is null if opening the session failed, in which case there is nothing
	    	  // to roll back.
	    	  if (transaction != null) {
	    		  transaction.rollback();
	    	  }
		      throw appException;
		} catch (Exception exception) {
			  if (transaction != null) {
				  transaction.rollback();
			  }
	    	  throw new AppException("EventNotification",
					"getLockCode", exception.getMessage(), exception); 
		}finally {
			if(session!=null) {
				session.close();
			}
		}
		return objectDataVersionInfoVO;
	}
	
	
	/**
	 * Used for validating isGlobal.
	 * 
	 * @param objectId, userProfileVO.
	 */
	@Override
	public void validateGlobal(int objectId, UserProfileVO userProfileVO) throws AppException, BusinessException{
		boolean isValid = Boolean.FALSE;
		MessageVO messageVO = null;
		EventNotificationDAO eventNotificationDAO = null;
		BusinessException businessException = null;
		try {
			eventNotificationDAO = new EventNotificationDAO();
			// A false result from the DAO check for this organisation and object becomes a
			// BusinessException with the single error message APP1_0054; a true result returns
			// normally.
			isValid = eventNotificationDAO.validateGlobal(userProfileVO.getOrgId(),
					objectId);
			if (!isValid) {
				businessException = new BusinessException();
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0054");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} catch (BusinessException businessException2) {
			throw businessException2;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("EventNotification",
					"validateGlobal", exception.getMessage(), exception);
		}
	}
	
	/**
	 * Used to fetch all the notifiable objects.
	 * 
	 * @param userProfileVO.
	 * @return JSON string of the notifiable objects.
	 */
	@Override
	public String fetchAllNotifiableObjects(UserProfileVO userProfileVO) throws AppException {
		EventNotificationDAO eventNotificationDAO = null;
		List<NotifiableObjectVO> notifiableObjectVOList = null;
		String jsonString = "";
		try {
			eventNotificationDAO = new EventNotificationDAO();
			// The objects for the organisation and logged user are serialised with the caller's
			// profile, and failures are tagged with the runtime class name.
			notifiableObjectVOList = eventNotificationDAO.fetchAllNotifiableObjects(userProfileVO.getOrgId(), userProfileVO.getLoggedUserId());
			jsonString = new JSONUtils(userProfileVO).objectToJson(notifiableObjectVOList);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchAllNotifiableObjects",
					exception.getMessage(), exception);
		}
		return jsonString;

	}
	
	/**
	 * Used to fetch the valuePairs of createdBy and lastModifiedBy.
	 * 
	 * @param userProfileVO, createdBy, lastModifiedBy
	 * @return map.
	 */
	@Override
	public Map<String, String> createdByAndLastModifiedByDetails(
			UserProfileVO userProfileVO, int createdBy, int lastModifiedBy)
			throws AppException {
		Session session = null;
		EventNotificationDAO eventNotificationDAO = null;
		Map<String, String> createdByAndLastModifiedByDetailsMap = null;
		try {
			// This empty map is replaced by whatever the DAO returns.
			createdByAndLastModifiedByDetailsMap = new HashMap<>();
			eventNotificationDAO = new EventNotificationDAO();
			// The session is opened only to pass to the DAO; no transaction is started, and the
			// session is closed in finally.
			session = HibernateUtils.getHibernateSession(userProfileVO
					.getOrgId());
			createdByAndLastModifiedByDetailsMap = eventNotificationDAO
					.createdByAndLastModifiedByDetails(session, createdBy,
							lastModifiedBy);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(),
					"createdByAndLastModifiedByDetails", exception.getMessage(),
					exception);
		} finally {
			if (session != null) {
				session.close();
			}
		}
		return createdByAndLastModifiedByDetailsMap;
	}
	
}
