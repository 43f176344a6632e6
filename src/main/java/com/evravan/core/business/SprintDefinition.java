/*
 * Business logic for sprint definitions: it loads one record or a list of records with sharing
 * privileges through SprintDefinitionDAO, checks that the sprint name and display name are unique
 * within an organisation, and saves records inside a Hibernate transaction. Value objects are
 * copied into fresh SprintDefinitionEO instances with SpringBeanUtils before each DAO call, and
 * entities are copied back into value objects on reads. save first runs validate, which calls the
 * two name checks. It then writes the entity, and for a new record it adds an owner sharing entry
 * and a value set row in the same session before committing. Most methods pass BusinessException
 * and AppException through unchanged and wrap any other failure in an AppException that names this
 * class and the method.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.RecordPrivilegeVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.SprintDefinitionContract;
import com.evravan.core.dao.SprintDefinitionDAO;
import com.evravan.core.entity.SprintDefinitionEO;
import com.evravan.core.vo.SprintDefinitionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public final class SprintDefinition implements SprintDefinitionContract{
	public List<AppVO> fetch(AppVO appVO) throws AppException{
		return null;
		
	}
	public AppVO fetch(int id, int orgId, String name) throws AppException{
		return null;
		
	}
	/**
	 * Attaches the caller's sharing privilege on "COR_SPRINTS", looked up by the VO's orgId and
	 * loggedUserId, and returns the same VO instance. Any failure, including an AppException from
	 * the lookup, is rewrapped here.
	 */
	public SprintDefinitionVO setDefaultValues(SprintDefinitionVO sprintDefinitionVO) throws AppException {
		RecordPrivilegeVO recordPrivilegeVO = null;
		try {
			recordPrivilegeVO = RecordSharingUtil.fetchObjectSharingPrivilege("COR_SPRINTS",
			sprintDefinitionVO.getOrgId(), sprintDefinitionVO.getLoggedUserId());
			sprintDefinitionVO.setRecordPrivilegeVO(recordPrivilegeVO);
			return sprintDefinitionVO;
		} catch (Exception exception) {
		throw new AppException("SprintDefinition", "setDefaultValues", exception.getMessage(), exception);
		}
	}
	public List<AppVO> fetchAll(int orgId) throws AppException {
	
return null;
	}
	public AppVO save(AppVO appVO) throws AppException, BusinessException{
		return null;
	
	}
	/**
	 * Runs both uniqueness checks and collects every duplicate instead of stopping at the first.
	 * For example, if both names are taken, the thrown exception carries two messages, APP1_0033
	 * and APP1_0003. It returns true only when neither name is taken.
	 */
	public boolean validate(AppVO appVO) throws AppException, BusinessException{
		
		boolean doesSprintNameAlreadyExist = false;
		boolean doesDisplayNameAlreadyExist = false;
		MessageVO messageVO = null;
		boolean isValid =true;
		BusinessException businessException = null;
		List<MessageVO> messageVOList = null;
		try {
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			// Null or empty names are never looked up, so they count as not duplicated.
			doesSprintNameAlreadyExist = findNameAlreadyExist(appVO
			);
			doesDisplayNameAlreadyExist = findDisplayNameAlreadyExist(appVO
			);
			if (doesSprintNameAlreadyExist) {
			messageVO = new MessageVO();
			messageVO.setCode("APP1_0033");
			messageVO.setType(MessageType.ERROR);
			messageVOList.add(messageVO);
			}
			if (doesDisplayNameAlreadyExist) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0003");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			// The per-field messages go into the list, and a separate summary message with key
			// "key.message.Failed" becomes the exception's main message.
			if (messageVOList != null && messageVOList.size() > 0) {
			businessException.setMessageVOList(messageVOList);
			messageVO = new MessageVO();
			messageVO.setType(MessageType.ERROR);
			messageVO.setMessage("key.message.Failed");
			businessException.setMessageVO(messageVO);
			throw businessException;
			
		}
			return isValid ;
			} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("SprintDefinition",
			"validate", exception.getMessage(), exception);
		}
	
}
	/**
	 * Reads the entity for the given id and organisation and copies its fields into a new
	 * SprintDefinitionVO with populateEOToVO.
	 */
	@Override
	public AppVO fetch(int sprintDefinitionId, int orgId) throws AppException {
		SpringBeanUtils springBeanUtils =  new SpringBeanUtils();
		SprintDefinitionEO sprintDefinitionEO = null;
		SprintDefinitionVO sprintDefinitionVO = new SprintDefinitionVO();
		SprintDefinitionDAO sprintDefinitionDAO = new SprintDefinitionDAO();
		try {
			sprintDefinitionEO = sprintDefinitionDAO.fetch(sprintDefinitionId, orgId);
			sprintDefinitionVO = (SprintDefinitionVO) springBeanUtils.populateEOToVO(sprintDefinitionEO, sprintDefinitionVO);
			return sprintDefinitionVO;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinition", "fetch", exception.getMessage(), exception);
		}
		
	}
	/**
	 * Unlike validate, this stops at the first duplicate and reports one message. A taken sprint
	 * name wins over a taken display name. Because both duplicate cases throw, a normal return
	 * always yields false.
	 */
	@Override
	public boolean doesNameAlreadyExist(AppVO appVO) throws BusinessException, AppException {
		boolean doesSprintNameAlreadyExist = false;
		boolean doesDisplayNameAlreadyExist = false;
		SprintDefinitionVO sprintDefinitionVO  = (SprintDefinitionVO) appVO;
		String  sprintName = null;
		MessageVO messageVO = new MessageVO();
		SprintDefinitionDAO sprintDefinitionDAO = new SprintDefinitionDAO();
		SprintDefinitionEO sprintDefinitionEO = null;
		try {
			sprintDefinitionEO = (SprintDefinitionEO) new SpringBeanUtils().populateVOToEO(sprintDefinitionVO, new SprintDefinitionEO());
		    // The VO is converted to an entity first because the DAO lookups take an entity plus
		    // the orgId.
		    if (sprintDefinitionEO.getSprintName() != null && !sprintDefinitionEO.getSprintName().equals("")) {
		    	doesSprintNameAlreadyExist = sprintDefinitionDAO.findNameAlreadyExist(sprintDefinitionEO, sprintDefinitionVO.getOrgId());
			}
			 if (sprintDefinitionEO.getDisplayName() != null && !sprintDefinitionEO.getDisplayName().equals("")) {
				 doesDisplayNameAlreadyExist = sprintDefinitionDAO.doesDisplayNameAlreadyExists(sprintDefinitionEO, sprintDefinitionVO.getOrgId());
			 }
			 if (doesSprintNameAlreadyExist) {
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0033");
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}else if(doesDisplayNameAlreadyExist) {

					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0003");
					messageVO.setArg1(sprintName);
					BusinessException businessException = new BusinessException();
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			 return doesSprintNameAlreadyExist;
		}catch (BusinessException businessException) {
			throw businessException;
		}catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			throw new AppException("SprintDefinition", "doesNameAlreadyExist",
					exception.getMessage(), exception);
		}
	}
	/**
	 * Validation runs before any session is opened, so a duplicate name throws a BusinessException
	 * with no transaction to roll back. The new-record check compares the id held by the VO before
	 * the save with the id on the entity returned by the DAO: 0 before and non-zero after means an
	 * insert.
	 */
	@Override
	public SprintDefinitionVO save(SprintDefinitionVO sprintDefinitionVO, int orgId) throws AppException, BusinessException {
		SprintDefinitionEO sprintDefinitionEO = null;
		SprintDefinitionDAO sprintDefinitionDAO = new SprintDefinitionDAO();
		Session session = null;
		String pfmObjectName = null;
		int sprintDefinitionId = 0;
		Transaction transaction = null;
		boolean isSaved = false;
		try {
			pfmObjectName =  "COR_SPRINTS";
			validate(sprintDefinitionVO);
			sprintDefinitionEO = new SprintDefinitionEO();
			sprintDefinitionEO = (SprintDefinitionEO) new SpringBeanUtils().populateVOToEO(sprintDefinitionVO, sprintDefinitionEO);
			sprintDefinitionId = sprintDefinitionVO.getSprintDefinitionId();
			// The session is chosen per organisation, and every write below, including the owner
			// entry and the value set row, runs in it so they all commit or roll back together.
			session = HibernateUtils.getHibernateSession(orgId);
			transaction = session.beginTransaction();
				sprintDefinitionEO = sprintDefinitionDAO.save(session, sprintDefinitionEO);
			// a newly created sprint gets an owner entry and a value set entry
			if(sprintDefinitionId == 0 && sprintDefinitionEO.getSprintDefinitionId() != 0) {
				sprintDefinitionVO.setGUID(sprintDefinitionEO.getGUID());
				RecordSharingUtil.saveOwnerEntry(session, sprintDefinitionVO.getGUID(), sprintDefinitionVO.getLoggedUserId(),
						pfmObjectName);
				// Copies the generated id back so the caller gets the new key in the returned VO.
				sprintDefinitionVO.setSprintDefinitionId(sprintDefinitionEO.getSprintDefinitionId());
				isSaved = insertIntoValueSet(session, sprintDefinitionVO.getSprintName(), orgId,sprintDefinitionVO.getLoggedUserId());
			}
			// This is reached only when every write above finished without throwing. Any exception
			// skips it, which leaves isSaved false so the finally block rolls back.
			isSaved = true;
			} catch (BusinessException businessException) {
			throw businessException;
			} catch (AppException appException) {
			throw appException;
			} catch (Exception exception) {
				exception.printStackTrace();
			throw new AppException("SprintDefinition", "save", exception.getMessage(), exception);
			} finally {
				// The transaction is null when validation or the VO-to-entity copy fails before
				// beginTransaction, so there is nothing to commit or roll back.
				if (transaction != null) {
					if (isSaved) {
					transaction.commit();
					} else {
					transaction.rollback();
					}
			}
				// The session is cleared and closed on every path, whether the save succeeded or
				// threw.
				if (session != null) {
				session.clear();
				session.close();
				}
		}
			return sprintDefinitionVO;
		
	}
	/**
	 * Checks only the sprint name within the VO's organisation. It returns false without a DAO
	 * call when the name is null or empty.
	 */
	@Override
	public boolean findNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		SprintDefinitionDAO sprintDefinitionDAO = new SprintDefinitionDAO();
		SprintDefinitionVO sprintDefinitionVO = (SprintDefinitionVO) appVo;
		SprintDefinitionEO sprintDefinitionEO = null;
		boolean doesNameAlreadyExist = false;
		boolean doesSprintNameAlreadyExist = false;
		try {
			sprintDefinitionEO = (SprintDefinitionEO) new SpringBeanUtils().populateVOToEO(sprintDefinitionVO, new SprintDefinitionEO());
		    if (sprintDefinitionEO.getSprintName() != null && !sprintDefinitionEO.getSprintName().equals("")) {
		    	doesSprintNameAlreadyExist = sprintDefinitionDAO.findNameAlreadyExist(sprintDefinitionEO, sprintDefinitionVO.getOrgId());
			}
		    if(doesSprintNameAlreadyExist) {
		    	doesNameAlreadyExist = true;
		    }
		    return doesNameAlreadyExist;
			
		}catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			throw new AppException("SprintDefinition", "doesNameAlreadyExist",
			exception.getMessage(), exception);
		}
		
	}
	/**
	 * Same pattern as findNameAlreadyExist, but for the display name and the DAO's
	 * doesDisplayNameAlreadyExists lookup.
	 */
	@Override
	public boolean findDisplayNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		SprintDefinitionDAO sprintDefinitionDAO = new SprintDefinitionDAO();
		SprintDefinitionVO sprintDefinitionVO = (SprintDefinitionVO) appVo;
		SprintDefinitionEO sprintDefinitionEO = null;
		boolean doesNameAlreadyExist = false;
		boolean doesDisplayNameAlreadyExist = false;
		try {
			sprintDefinitionEO = (SprintDefinitionEO) new SpringBeanUtils().populateVOToEO(sprintDefinitionVO, new SprintDefinitionEO());
			 if (sprintDefinitionEO.getDisplayName() != null && !sprintDefinitionEO.getDisplayName().equals("")) {
				 doesDisplayNameAlreadyExist = sprintDefinitionDAO.doesDisplayNameAlreadyExists(sprintDefinitionEO, sprintDefinitionVO.getOrgId());
			}
			 if(doesDisplayNameAlreadyExist) {
			    	doesNameAlreadyExist = true;
			    }
			
		    return doesNameAlreadyExist;
			
		}catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			throw new AppException("SprintDefinition", "doesNameAlreadyExist",
			exception.getMessage(), exception);
		}
	}
	/**
	 * Loads raw rows together with their privilege columns for the logged-in user and
	 * organisation, then turns each row into a SprintDefinitionVO.
	 */
	@Override
	public List<AppVO> fetchAll(UserProfileVO userProfileVO) throws AppException {
		List<AppVO> sprintDefinitionVOList = null;
		List<Map<?, ?>> sprintDefinitionWithPrivilegeList = null;
		SprintDefinitionDAO sprintDefinitionDAO = null;
		try {
			sprintDefinitionDAO = new SprintDefinitionDAO();
			sprintDefinitionWithPrivilegeList = sprintDefinitionDAO.fetchAll(userProfileVO.getLoggedUserId(),
			userProfileVO.getOrgId());
			sprintDefinitionVOList = formSprintDefinitionVOList(sprintDefinitionWithPrivilegeList, userProfileVO.getLoggedUserId());
			return sprintDefinitionVOList;
		} catch (AppException appException) {
		throw appException;
		} catch (Exception exception) {
		throw new AppException("SprintDefinition", "fetchAll", exception.getMessage(), exception);
		}

	}
	/**
	 * Turns each row map into a VO. Every row must hold NAME, SPRINT_ID and IS_ACTIVE. A missing
	 * key fails in toString and a non-numeric SPRINT_ID fails in parseInt, and both end up wrapped
	 * in an AppException. An empty input gives an empty list.
	 */
	private List<AppVO> formSprintDefinitionVOList(List<Map<?, ?>> sprintDefinitionWithPrivilegeList, int loggedUserId) throws AppException {
		List<AppVO> sprintDefinitionVOList = null;
		SprintDefinitionVO sprintDefinitionVO = null;
		try {
		sprintDefinitionVOList = new ArrayList<AppVO>();
		
		for (Map<?, ?> sprintDefinitionWithPrivilegeMap : sprintDefinitionWithPrivilegeList) {
			sprintDefinitionVO = new SprintDefinitionVO();
			sprintDefinitionVO.setSprintName(sprintDefinitionWithPrivilegeMap.get("NAME").toString());
			sprintDefinitionVO
			.setSprintDefinitionId(Integer.parseInt(sprintDefinitionWithPrivilegeMap.get("SPRINT_ID").toString()));
			sprintDefinitionVO.setIsActive(sprintDefinitionWithPrivilegeMap.get("IS_ACTIVE").toString());
			sprintDefinitionVO.setLoggedUserId(loggedUserId);
			// The row map is passed whole so RecordSharingUtil can read the privilege columns that
			// the DAO query returned alongside the sprint fields.
			sprintDefinitionVO
			.setRecordPrivilegeVO(RecordSharingUtil.getRecordPrivilegeVO(sprintDefinitionWithPrivilegeMap));
			sprintDefinitionVOList.add(sprintDefinitionVO);
		}
		return sprintDefinitionVOList;
		} catch (Exception exception) {
		throw new AppException("SprintDefinition", "formAppConnectionVOList", exception.getMessage(),
		exception);
		}

	}
	/**
	 * The caller's session is passed through so the value set row joins the transaction that save
	 * opened, rather than being committed on its own.
	 */
	@Override
	public boolean insertIntoValueSet(Session session, String sprintName, int orgId,int userId) throws AppException {
		SprintDefinitionDAO sprintDefinitionDAO = null;
		boolean isSaved = false;
		try {
			sprintDefinitionDAO = new SprintDefinitionDAO();
			isSaved = sprintDefinitionDAO.insertIntoValueSet(session, sprintName, orgId,userId);
			return isSaved;
		}catch (AppException appException) {
			throw appException;
		}catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("SprintDefinition", "InsertIntoValueSet", exception.getMessage(), exception);
		}
		
	}
	
}
