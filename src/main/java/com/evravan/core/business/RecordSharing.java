/*
 * Keeps per-record sharing rows and the private privileges they carry. It writes the owner row for
 * a new record, reads a user's object privilege for display, lists candidate records and receiver
 * groups, and saves a batch of sharing rows in one transaction. Private privileges are held as a
 * BigInteger whose decimal digits form two-digit slots, one per private privilege name, in the
 * order the DAO returns the names. Readers pad that number with leading zeros to twice the name
 * count, split it into pairs and turn each nonzero pair into "01". fetchObjectPrivilegeList, save
 * and the OOR and OOL fetches open their own Hibernate session from an organization id and close
 * it in finally, while saveOwnerEntry uses the caller's session.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.RecordSharingContract;
import com.evravan.core.dao.RecordSharingDAO;
import com.evravan.core.entity.RecordSharingEO;
import com.evravan.core.vo.PrivatePrivilegeSharingVO;
import com.evravan.core.vo.RecordSharingVO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no fields and builds a new RecordSharingDAO inside each method, so calls share no state
 * apart from the Hibernate session passed in or opened per call.
 */
public class RecordSharing implements RecordSharingContract{
	
	/**
	 * This method is used to save the owner entry of a record in the record sharing table
	 * @param session
	 * @param recordGUID
	 * @param loggedUserId
	 * @param pfmObjectName
	 * @return
	 * @throws AppException
	 * @throws BusinessException 
	 */

	@Override
	public boolean saveOwnerEntry(final Session session, final String recordGUID, final int loggedUserId,
			final String pfmObjectName)
			throws AppException, BusinessException {
		boolean isSaved = false;
		boolean isValid = false;
		MessageVO messageVO = null;
		List<MessageVO> messageVOList = null;
		RecordSharingEO recordSharingEO = null;
		RecordSharingDAO recordSharingDAO = null;
		try {
			recordSharingDAO = new RecordSharingDAO();
			messageVOList = new ArrayList<MessageVO>();
			// A zero user id adds an error but does not return early, so a bad object name can be
			// reported in the same exception.
			if (loggedUserId == 0) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0014");
				messageVOList.add(messageVO);
			}
			// Validation, saving and throwing all sit inside this branch, so a null object name
			// skips every check and returns false, even when the user id is 0.
			if (pfmObjectName != null) {
				isValid = recordSharingDAO.isValidPfmObjectName(session, pfmObjectName);
				if (!isValid) {
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setCode("APP1_0015");
					messageVOList.add(messageVO);
				}
				// This condition holds only when neither error was added, so a save never happens
				// alongside a thrown error. A negative user id adds no message and skips the save,
				// so the call returns false without an exception.
				if (loggedUserId > 0 && isValid) {
					recordSharingEO = formRecordSharingEntityForAPI(loggedUserId, recordGUID, pfmObjectName,
							"USER_ALONE",session);
					isSaved = recordSharingDAO.save(recordSharingEO, session);
				}
				// The per-check codes go in the exception's list, and one general failure message
				// goes on the exception itself.
				if (messageVOList != null && messageVOList.size() > 0) {
					BusinessException businessException = new BusinessException();
					businessException.setMessageVOList(messageVOList);
					messageVO = new MessageVO();
					messageVO.setType(MessageType.ERROR);
					messageVO.setMessage("key.message.Failed");
					businessException.setMessageVO(messageVO);
					throw businessException;
				}
			}
			return isSaved;
		} catch (BusinessException e) {
			// Business and application exceptions pass through unchanged, so only other exceptions
			// are wrapped as AppException below.
			throw e;
		}
		catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "saveOwnerEntry", e.getMessage(), e);
		}
	}

	/**
	 * This method used to form RecordSharingEntity EO 
	 * 
	 * @param loggedUserId
	 * @param recordGUID
	 * @param pfmObjectName
	 * @param groupType
	 * @param session
	 * @return
	 * @throws AppException
	 */
	private RecordSharingEO formRecordSharingEntityForAPI(final int loggedUserId, final String recordGUID,
			final String pfmObjectName, final String groupType,final Session session)
			throws AppException {
		String privatePrivilegeValue = "";
		String privatePrivilege = "";
		List<String> privatePrivilegeNameList = null;
		RecordSharingDAO recordSharingDAO = null;
		RecordSharingEO recordSharingEO = null;
		try {
			recordSharingDAO = new RecordSharingDAO();
			recordSharingEO = new RecordSharingEO();
			// The DAO builds the entity from the object name and user, including the pfmObjectId
			// and stored private privilege read below.
			recordSharingEO = recordSharingDAO.formRecordSharingEntityForAPI(session, pfmObjectName, loggedUserId);
			// The length of this name list sets how many two-digit slots the privilege value must
			// have.
			privatePrivilegeNameList = recordSharingDAO.fetchPrivatePrivilegeObjectNameList(session, recordSharingEO.getPfmObjectId());
			BigInteger bigInteger = recordSharingEO.getPrivatePrivilege();
			// With no stored privilege the empty string is kept, and formPrivatePrivilegeValue
			// pads it to all zeros.
			if (bigInteger != null) {
				privatePrivilegeValue = bigInteger.toString();
			}
			// Example: two names and a stored value of 305 pad to "0305", split into "03" and
			// "05", and come back as "0101".
			privatePrivilege = formPrivatePrivilegeValue(privatePrivilegeValue, privatePrivilegeNameList);
			// An empty result, which comes from an empty name list, leaves the stored privilege
			// unchanged. new BigInteger drops leading zeros, so "0101" is stored as 101, and
			// readers restore them by padding.
			if (privatePrivilege != null && !privatePrivilege.equals("")) {
				recordSharingEO.setPrivatePrivilege(new BigInteger(privatePrivilege));
			}
			// The same entity becomes the owner row: IsOwner is 1 and the logged user is both
			// creator and last modifier.
			recordSharingEO.setGUID(recordGUID);
			recordSharingEO.setIsOwner(1);
			recordSharingEO.setLastModifiedBy(loggedUserId);
			recordSharingEO.setCreatedBy(loggedUserId);
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "formRecordSharingEntityForAPI", e.getMessage(), e);
		}
		return recordSharingEO;
	}
	/**
	 *   This method used to form private privilege value. 
	 *   Each privilege name has two digits in the value, which is left padded with zeros
	 *   to the expected length. Any non-zero pair is written as 01.
	 *   
	 * @param privatePrivilegeValue
	 * @param privatePrivilegeNameList
	 * @return
	 * @throws AppException
	 */
	private String formPrivatePrivilegeValue(String privatePrivilegeValue, final List<String> privatePrivilegeNameList)
			throws AppException {
		int privatePrivilegeValueSize = 0;
		int privatePrivilegeNameListSize = 0; 
		String privilegValue = null;
		String privatePrivilege = "";
		List<String> privatePrivilegeValueList = null;
		try{
			privatePrivilegeValueList = new ArrayList<String>();
			// Two characters per privilege name; a null name list throws here and is wrapped
			// below.
			privatePrivilegeNameListSize = privatePrivilegeNameList.size() * 2;
			privatePrivilegeValueSize = privatePrivilegeValue.length();
			// A value that is already long enough is not padded. If it is longer, only the first
			// pairs from the left are read, one per name.
			if (privatePrivilegeNameListSize > privatePrivilegeValueSize) {
				privatePrivilegeValue = StringUtils.leftPad(privatePrivilegeValue, privatePrivilegeNameListSize, "0");
			}
			// The lookbehind on \G splits after every second character, so "0305" becomes ["03",
			// "05"]. An odd-length string leaves a one-character last piece.
			privatePrivilegeValueList = Arrays.asList(privatePrivilegeValue.split("(?<=\\G.{2})"));
			for(int i=0; i<privatePrivilegeNameList.size(); i++){
				privilegValue = privatePrivilegeValueList.get(i);
				// Each pair is parsed as an integer, so a non-digit pair throws
				// NumberFormatException and is wrapped as AppException.
				if (Integer.parseInt(privilegValue) > 0) {
					//any non-zero value is normalized to 01
					privilegValue = "01";
				}
				// Pairs are appended in name order, so the result has exactly two characters per
				// name, for example "01" + "00" = "0100".
				privatePrivilege = privatePrivilege+privilegValue;
			} 
		}
		catch(Exception e){
			throw new AppException(this.getClass().getName(), "formPrivatePrivilegeValue", e.getMessage(), e);
		}
		return privatePrivilege  ;
	}

	/**
	 * Fetch Privileges for private object from form view and permission page
	 * 
	 * @param pfmObjectName
	 * @param groupType
	 */

	@Override
	public RecordSharingVO fetchObjectPrivilegeList(final String pfmObjectName, final int loggedUserId, final String groupType
			, final int organizationId) throws AppException {
		Session session = null;
		RecordSharingEO recordSharingEO = null;
		RecordSharingVO recordSharingVO = null;
		SpringBeanUtils springBeanUtils = null;
		int objectPrivatePrivilegeNameListSize = 0;
		String privatePrivilegeValue = "";
		String privilegeName = null;
		String privilegValue = null;
		List<String> privateObjectPrivilegeNameList = null;
		List<String> privateObjectPrivilegeDisplayNameList = null;
		List<String> privatePrivilegeValueList = null;
		RecordSharingDAO recordSharingDAO = null;
		PrivatePrivilegeSharingVO privatePrivilegeSharingVO = null;
		Map<String, PrivatePrivilegeSharingVO> privatePrivilegeSharingMap = null;
		try {
			recordSharingEO = new RecordSharingEO();
			springBeanUtils = new SpringBeanUtils();
			recordSharingVO = new RecordSharingVO();
			privatePrivilegeSharingMap = new LinkedHashMap<String, PrivatePrivilegeSharingVO>();
			recordSharingDAO = new RecordSharingDAO();
			// If any argument fails this guard, no session is opened and an empty RecordSharingVO
			// is returned.
			if (pfmObjectName != null && loggedUserId > 0 && groupType != null) {
				session = HibernateUtils.getHibernateSession(organizationId);
				//fetching object level and record level privilege
				recordSharingEO = formRecordSharingEntity(loggedUserId, null, pfmObjectName,
						groupType,session);
				// Copies the fetched object and record privilege fields onto the VO returned to
				// the caller.
				recordSharingVO = (RecordSharingVO) springBeanUtils.populateEOToVO(recordSharingEO, recordSharingVO);
				//fetching privates privileges name and value based on displaying the privileges in following pages
				if (recordSharingEO.getPfmObjectId() > 0) {
					//fetching private privileges name for showing in form view and permission users page
					privateObjectPrivilegeNameList = recordSharingDAO.fetchPrivatePrivilegeObjectNameList(session,recordSharingEO.getPfmObjectId());
					if (privateObjectPrivilegeNameList != null && privateObjectPrivilegeNameList.size() > 0) {
						System.out.println("PrivatePrivilegeNameList :"+privateObjectPrivilegeNameList.get(0));
					}
					// Display names are read by the same index as names, so this list must be
					// aligned with the name list and at least as long.
					privateObjectPrivilegeDisplayNameList = recordSharingDAO.fetchPrivatePrivilegeObjectDisplayNameList(session,recordSharingEO.getPfmObjectId());
					//fetching private privileges value, two digits for each privilege
					BigInteger bigInteger = recordSharingEO.getPrivatePrivilege();
					// Unlike formRecordSharingEntityForAPI there is no null check, so a missing
					// stored privilege throws here and the call fails with AppException.
					privatePrivilegeValue = bigInteger.toString();
					System.out.println("privatePrivilegeValue :"+privatePrivilegeValue);
					//check valid privileges size
					objectPrivatePrivilegeNameListSize = privateObjectPrivilegeNameList.size() * 2;
					System.out.println("objectPrivatePrivilegeNameListSize :"+objectPrivatePrivilegeNameListSize);
					// Check Privilege value given correctly or not. if it does not fit left pad zero and then split with regular expression
					privatePrivilegeValueList = getPrivatePrivilegeValueList(objectPrivatePrivilegeNameListSize, privatePrivilegeValue);
					if (privatePrivilegeValueList != null && privatePrivilegeValueList.size() > 0) {
						System.out.println("privatePrivilegeValueList"+privatePrivilegeValueList.get(0));
					}
					// Example: names [A, B] and value 100 pad to "0100", giving A "01" and B "00".
					// A pair such as "07" also becomes "01".
					for (int i = 0; i < privateObjectPrivilegeNameList.size(); i++) {
						if (privateObjectPrivilegeNameList != null && privateObjectPrivilegeNameList.size() > 0) {
							System.out.println("privilegeName :"+privateObjectPrivilegeNameList.get(i));
						}
						privilegeName = privateObjectPrivilegeNameList.get(i);
						privilegValue = privatePrivilegeValueList.get(i);
						if (Integer.parseInt(privilegValue) > 0) {
							//any non-zero value is normalized to 01
							privilegValue = "01";
						}
						privatePrivilegeSharingVO = new PrivatePrivilegeSharingVO();
						privatePrivilegeSharingVO.setPrivatePrivilegeName(privateObjectPrivilegeNameList.get(i));
						if (privateObjectPrivilegeNameList != null && privateObjectPrivilegeNameList.size() > 0) {
							System.out.println("privatePrivilegeNameEO :"+privateObjectPrivilegeNameList.get(i));
						}
						// The normalized pair from the logged user's object privilege becomes the
						// giver-can-control flag for that name.
						privatePrivilegeSharingVO.setGiverCanControlPrivilege(privilegValue);
						System.out.println("privilegValueEO :"+privilegValue);
						//To Display in privilege names in UI
						privatePrivilegeSharingVO.setPrivatePrivilegeDisplayName(privateObjectPrivilegeDisplayNameList.get(i));
						// The LinkedHashMap keeps names in DAO order, and for a repeated name the
						// first entry is kept.
						if (!privatePrivilegeSharingMap.containsKey(privilegeName)) {
							privatePrivilegeSharingMap.put(privilegeName, privatePrivilegeSharingVO);
						}
					}
					System.out.println("privatePrivilegeSharingMap :"+privatePrivilegeSharingMap);
					// The raw name list is returned as well; the OOR and OOL fetches read a name
					// list from their incoming VO through the same property.
					recordSharingVO.setPrivatePrivilegeListMap(privatePrivilegeSharingMap);
					recordSharingVO.setPrivatePrivilegeNameList(privateObjectPrivilegeNameList);
				}
				System.out.println("End Business");
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "fetchObjectPrivilegeList", e.getMessage(), e);
		}
		finally{
			// Session is null when the guard failed or opening it threw, so nothing is closed in
			// those cases.
			if (session != null) {
				session.clear();
				session.close();
			}
		}
		return recordSharingVO;
	}

	/**
	 * This method fetch the privilege of user's and group permission for the pfm object.
	 * @param session
	 * @param userId
	 * @param receiverGUID
	 * @param pfmObjectName
	 * @param groupType
	 */
	private RecordSharingEO formRecordSharingEntity(final int userId, final String receiverGUID,
			final String pfmObjectName, final String groupType,final Session session) throws AppException {
		RecordSharingDAO recordSharingDAO = null;
		RecordSharingEO recordSharingEO = null;
		try {
			recordSharingDAO = new RecordSharingDAO();
			recordSharingEO = new RecordSharingEO();
			// The DAO result replaces the new entity and is returned as it is; receiverGUID and
			// groupType are not passed on.
			recordSharingEO = recordSharingDAO.fetchObjectPrivilege(session, pfmObjectName, userId);
			

		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "formRecordSharingEntity", e.getMessage(), e);
		} 
		return recordSharingEO;
	}

	/**
	 * Method to fetch the table record list ex for designation; all the records from designation table 
	 * @param pfmEntityVO, defaultedSharingObjectGUID, objectLevelPrivilege
	 * @return
	 * @throws AppException
	 */

	@Override 	
	public List<RecordSharingVO> fetchRecordSharingList(final PfmEntityVO pfmEntityVO,
			final String defaultedSharingObjectGUID,final RecordSharingVO objectLevelPrivilege
			, final int organizationId) throws AppException {
		String objectTableName = "";
		String sharingTableName = null;
		String displayName = null;
		List<Map<?, ?>> recordValueMapList = null;
		List<RecordSharingVO> recordSharingVOList = null;
		RecordSharingVO recordSharingVO = null;
		RecordSharingDAO recordSharingDAO = null;
		try {
			recordSharingDAO = new RecordSharingDAO();
			recordSharingVOList = new ArrayList<>();
			// The table names and display name come from the entity description and are copied
			// onto every row VO.
			objectTableName = pfmEntityVO.getTableName();
			System.out.println("Business   objectTableName :"+objectTableName);
			sharingTableName = pfmEntityVO.getSharingTableName();
			System.out.println("sharingTableName"+sharingTableName);
			displayName = pfmEntityVO.getDisplayName();
			System.out.println("displayName"+displayName);
			// Rows come back as maps keyed by the column aliases PRIMARYCOLUMNID, GUID and
			// DISPLAY_NAME.
			recordValueMapList = recordSharingDAO.fetchRecordSharingList(pfmEntityVO,
					defaultedSharingObjectGUID,organizationId);
			System.out.println("recordValueMapListSize"+recordValueMapList.size());
			if (recordValueMapList != null && recordValueMapList.size() > 0) {
				for (Map<?,?> keyValue : recordValueMapList) {
					recordSharingVO = new RecordSharingVO();
					// The id must arrive as BigDecimal, otherwise the cast throws and the error is
					// wrapped; intValue drops any fraction.
					recordSharingVO.setSharingId(((BigDecimal) keyValue.get("PRIMARYCOLUMNID")).intValue());
					recordSharingVO.setReceiverGUID((String) keyValue.get("GUID"));
					recordSharingVO.setColumnFieldValue((String) keyValue.get("DISPLAY_NAME"));
					recordSharingVO.setObjectTableName(objectTableName);
					recordSharingVO.setSharingTableName(sharingTableName);
					recordSharingVO.setDisplayName(displayName);
					recordSharingVOList.add(recordSharingVO);
				}

			}
		} catch (AppException e) {
			// AppException from the DAO passes through without being wrapped again.
			throw e;
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "fetchRecordSharingList", e.getMessage(), e);
		}
		return recordSharingVOList;
	}

	/**
	 * Method to fetch Group Type List for Grid
	 * 
	 * @param groupType
	 * @return
	 * @throws AppException
	 */

	@Override
	public List<RecordSharingVO> fetchGroupTypeList(final String groupType
			, final int organizationId) throws AppException {
		RecordSharingDAO recordSharingDAO = null;
		RecordSharingVO recordSharingVO = null;
		List<Map<String, Object>> groupTypeMapList = null;
		List<RecordSharingVO> groupTypeRecordSharingVOList = null;
		String groupTypeTableName = null;
		try {
			groupTypeRecordSharingVOList = new ArrayList<>();
			recordSharingDAO = new RecordSharingDAO();
			// An unknown or null group type gives an empty table name, which is still passed to
			// the DAO.
			groupTypeTableName = getReceiverTableName(groupType);
			groupTypeMapList = recordSharingDAO.fetchGroupTypeList(
					groupTypeTableName,organizationId);
			for (Map<String, Object> groupTypeValue : groupTypeMapList) {
				recordSharingVO = new RecordSharingVO();
				// Group rows use the key PRIMARY_ID, unlike PRIMARYCOLUMNID in
				// fetchRecordSharingList.
				recordSharingVO.setSharingId(((BigDecimal) groupTypeValue.get("PRIMARY_ID")).intValue());
				recordSharingVO.setReceiverGUID((String) groupTypeValue.get("GUID"));
				recordSharingVO.setColumnFieldValue((String) groupTypeValue.get("DISPLAY_NAME"));
				groupTypeRecordSharingVOList.add(recordSharingVO);
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "fetchGroupTypeList", e.getMessage(), e);
		}
		return groupTypeRecordSharingVOList;
	}

	/**
	 * Method to save recordSharig Objects
	 * 
	 * @param recordSharingVOObjList
	 * @param recordSharingVO
	 * @param isObjectOnLeft
	 * @throws AppException
	 */

	@Override
	public boolean save(final List<Object> recordSharingVOObjList,final RecordSharingVO recordSharingVO,
			final String isObjectOnLeft)
			throws AppException {
		boolean isSaved = false;
		SpringBeanUtils springBeanUtils = null;
		RecordSharingDAO recordSharingDAO = null;
		Session session = null;
		Transaction transaction = null;
		RecordSharingVO tempRecordSharingVO = null;
		RecordSharingEO tempRecordSharingEO = null;
		try {
			// The header VO's organization picks the database, and every element is written in the
			// single transaction begun next.
			session = HibernateUtils.getHibernateSession(recordSharingVO.getOrgId());
			transaction = session.beginTransaction();
			springBeanUtils = new SpringBeanUtils();
			recordSharingDAO = new RecordSharingDAO();
			// One entity instance is filled from each element in turn and saved or updated before
			// the next element is copied into it.
			tempRecordSharingEO = new RecordSharingEO();
			if (recordSharingVOObjList != null && recordSharingVOObjList.size() > 0) {
				for (int i = 0; i < recordSharingVOObjList.size(); i++) {
					// Every element must be a RecordSharingVO; any other type throws, isSaved is
					// set false and the transaction rolls back.
					tempRecordSharingVO = (RecordSharingVO) recordSharingVOObjList.get(i);
					// A missing private privilege is stored as zero, meaning no private privilege
					// slot is set.
					if(tempRecordSharingVO.getPrivatePrivilege() == null){
						tempRecordSharingVO.setPrivatePrivilege(new BigInteger("0".toString()));
					}
					// Receiver GUID and sharing table come from the header VO and overwrite each
					// element's own values.
					tempRecordSharingVO.setReceiverGUID(recordSharingVO.getReceiverGUID());
					tempRecordSharingVO.setSharingTableName(recordSharingVO.getSharingTableName());
					// The header's group id is applied only when isObjectOnLeft is not "Y"; with
					// "Y" each element keeps its own group id.
					if(!"Y".equals(isObjectOnLeft)){
						tempRecordSharingVO.setRcdShrGroupId(recordSharingVO.getRcdShrGroupId());	
					}
					// The logged user in the header is recorded as both creator and last modifier
					// of every row.
					tempRecordSharingVO.setCreatedBy(recordSharingVO.getLoggedUserId());
					tempRecordSharingVO.setLastModifiedBy(recordSharingVO.getLoggedUserId());
					tempRecordSharingEO = (RecordSharingEO) springBeanUtils.populateVOToEO(tempRecordSharingVO,
							tempRecordSharingEO);
					// Only elements flagged "Y" as changed reach the database.
					if ("Y".equals(tempRecordSharingVO.getChangeRecordFlag())) {
						// Sharing id 0 marks a new row, which is inserted as a non-owner; any
						// other id updates the existing row.
						if (tempRecordSharingVO.getSharingId() == 0) {
							tempRecordSharingEO.setIsOwner(0);
							isSaved = recordSharingDAO.save(tempRecordSharingEO, session);
						} else {
							isSaved = recordSharingDAO.update(tempRecordSharingEO, session, false);
						}
						// Example: if the first element saves, the second is unchanged and the
						// third update fails, the loop stops with isSaved false and the first
						// insert rolls back too.
						if (!isSaved) {
							break;
						}
					}	else{
						// Elements without the change flag count as success. A failed save or
						// update stops the loop, so isSaved stays false and the work rolls back.
						isSaved = true;
					}
				}
			}
		} catch (AppException e) {
			isSaved = false;
			throw e;
		} catch (Exception e) {
			isSaved = false;
			throw new AppException(this.getClass().getName(), "save", e.getMessage(), e);
		}finally {
			// The commit or rollback happens in finally. On an exception isSaved is set to false,
			// so the transaction rolls back.
			// With an empty list, isSaved stays false and the transaction rolls back.
			if (session != null) {
				if (transaction != null) {
					// isSaved holds the outcome of the last element handled, so the transaction
					// commits only if the loop finished without a failed write.
					if (isSaved) {
						transaction.commit();
					} else {
						transaction.rollback();
					}
				}
				session.clear();
				session.close();
			}
		}
		// The returned value matches the commit decision: true only when the transaction was
		// committed.
		return isSaved;
	}


	@Override
	public List<RecordSharingVO> fetchRecordSharingForOOR(AppVO appVO) throws AppException {
		int loggedUserId = 0;
		int receiverRcdSharGroupId = 0;
		String sharingObjectName = null;
		String sharingObjectTableName = null;
		String sharingObjectSharingTableName = null;
		String receiverGroupTableName = null;
		String receiverGUID = null;
		String receiverGroupType = null;
		String defaultedSharingObjectGUID = "";
		String giverCanManageAll = "";
		Session session = null;
		List<?> recordSharingEOList = null;
		List<?> recordSharingVOList = null;
		List<RecordSharingVO> recordSharingVOLists = null;
		List<String> privatePrivilegeNameList = null;
		RecordSharingVO recordSharingVO = null;
		RecordSharingVO receiverObjectLevelPrivilegeVO = null;
		RecordSharingDAO recordSharingDAO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			recordSharingDAO = new RecordSharingDAO();
			recordSharingVOList = new ArrayList<>();
			recordSharingEOList = new ArrayList<>();
			privatePrivilegeNameList  = new ArrayList<>();
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			// The incoming VO must be a RecordSharingVO, or the cast throws and is wrapped as
			// AppException.
			recordSharingVO = (RecordSharingVO)appVO;
			loggedUserId =   recordSharingVO.getLoggedUserId();
			giverCanManageAll = recordSharingVO.getGiverCanManageAll();
			sharingObjectTableName = recordSharingVO.getObjectTableName();
			sharingObjectSharingTableName =recordSharingVO.getSharingTableName();
			sharingObjectName = recordSharingVO.getDisplayName();
			receiverGUID = recordSharingVO.getReceiverGUID();
			receiverGroupType = recordSharingVO.getGroupType();
			defaultedSharingObjectGUID = recordSharingVO.getDefaultedSharingObjectGUID();
			privatePrivilegeNameList = recordSharingVO.getPrivatePrivilegeNameList();
			// Maps the receiver group type to its table through getReceiverTableName.
			receiverGroupTableName = getReceiverTableName(receiverGroupType);
			// Looks up the receiver's sharing group id from the group type and receiver GUID; the
			// DAO query uses it below.
			receiverRcdSharGroupId = recordSharingDAO.fetchReceiverRecordSharingGroupId(session, receiverGroupType,receiverGUID);
			// Only a USER_ALONE receiver gets its object-level privilege fetched; other group
			// types pass null to fetchRecordSharing.
			if(receiverGroupType != null && receiverGroupType.equals("USER_ALONE")){
				//fetch object level privilege
				receiverObjectLevelPrivilegeVO = new RecordSharingVO();
				receiverObjectLevelPrivilegeVO = recordSharingDAO.fetchReceiverObjectLevelPrivilege(session, receiverGUID, sharingObjectName);
			}
			
			// The DAO filters sharing rows by giver, receiver, defaulted record GUID and the
			// giverCanManageAll setting.
			recordSharingEOList = recordSharingDAO.fetchRecordSharing(session,  loggedUserId, sharingObjectName,
					sharingObjectTableName,  sharingObjectSharingTableName, receiverGroupTableName,
					receiverGUID,receiverGroupType, defaultedSharingObjectGUID,receiverRcdSharGroupId,receiverObjectLevelPrivilegeVO,
					giverCanManageAll);
			// EOs are copied to new VOs, and formPrivatePrivilegeVO then attaches a privilege map
			// to each VO in place.
			recordSharingVOList = springBeanUtils.populateEOListToVOList(recordSharingEOList, recordSharingVOList,
					new RecordSharingVO());
			//method for get  privatePriviegeValue list
			formPrivatePrivilegeVO(recordSharingVOList, privatePrivilegeNameList);
			recordSharingVOLists = (List<RecordSharingVO>) recordSharingVOList;
		} catch(Exception e) {
			throw new AppException(this.getClass().getName(), "fetchRecordSharingForOOR", e.getMessage(), e);
		}finally{
			// Clearing before closing drops any entities still held by the session.
			session.clear();
			session.close();
		}
		return recordSharingVOLists;
	}

	/**
	 * This method used to get private privilege value list by passing privilege
	 * name List size and private Privilege Value
	 * 
	 * @param privatePrivilegeNameListSize
	 * @param privatePrivilegeValue
	 * @return
	 * @throws AppException
	 */
	public List<String> getPrivatePrivilegeValueList(final int privatePrivilegeNameListSize, String privatePrivilegeValue)
			throws AppException {
		int privatePrivilegeValueLength = 0;
		List<String> privatePrivilegeValueList = null;
		try{
			privatePrivilegeValueList = new ArrayList<String>();
			// A null value returns an empty list, which formPrivatePrivilegeVO checks before
			// reading pairs.
			if (privatePrivilegeValue != null) {
				// Example: expected size 6 and value "10001" pad to "010001" and split into ["01",
				// "00", "01"].
				privatePrivilegeValueLength = privatePrivilegeValue.length();
				//left pad with zeros up to the expected length
				if (privatePrivilegeNameListSize > privatePrivilegeValueLength) {
					privatePrivilegeValue = StringUtils.leftPad(privatePrivilegeValue, privatePrivilegeNameListSize, "0");
				}
				// split into two digit values, one for each privilege
				privatePrivilegeValueList = Arrays.asList(privatePrivilegeValue.split("(?<=\\G.{2})"));
				
			}
		}
		catch(Exception e){
			throw new AppException(this.getClass().getName(), "getPrivatePrivilegeList", e.getMessage(), e);
		}
		return privatePrivilegeValueList;
	}

	@Override
	public List<RecordSharingVO> fetchRecordSharingForOOL(AppVO appVO)
			throws AppException {
		int loggedUserId = 0;
		String sharingObjectName = null;
		String sharingObjectPrimaryTableName = null;
		String receiverGroupTableName = null;
		String receiverGroupType = null;
		String defaultedSharingObjectGUID = "";
		Session session = null;
		List<?> recordSharingEOList = null;
		List<?> recordSharingVOList = null;
		List<RecordSharingVO> recordSharingVOLists = null;
		List<String> privatePrivilegeNameList = null;
		RecordSharingVO recordSharingVO = null;
		RecordSharingVO loggedUserObjectLevelPrivilege = null;
		RecordSharingVO loggedUserRecordLevelPrivilege = null;
		String sharingTableName = "";
		String sharingTablePrimaryKeyColumnName = "";
		RecordSharingDAO recordSharingDAO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			springBeanUtils = new SpringBeanUtils();
			recordSharingDAO = new RecordSharingDAO();
			recordSharingVOList = new ArrayList<>();
			recordSharingEOList = new ArrayList<>();
			privatePrivilegeNameList  = new ArrayList<>();
			loggedUserRecordLevelPrivilege = new RecordSharingVO();
			session = HibernateUtils.getHibernateSession(appVO.getOrgId());
			recordSharingVO = (RecordSharingVO)appVO;
			loggedUserId =   recordSharingVO.getLoggedUserId();
			sharingObjectPrimaryTableName = recordSharingVO.getObjectTableName();
			sharingTableName =recordSharingVO.getSharingTableName();
			sharingObjectName = recordSharingVO.getDisplayName();
			receiverGroupType = recordSharingVO.getGroupType();
			defaultedSharingObjectGUID = recordSharingVO.getDefaultedSharingObjectGUID();
			privatePrivilegeNameList = recordSharingVO.getPrivatePrivilegeNameList();
			receiverGroupTableName = getReceiverTableName(receiverGroupType);
			// The logged user's GUID is looked up once and used for both the object-level and
			// record-level privilege fetches.
			String loggedUserGuId = recordSharingDAO.getUserGuId(session, loggedUserId);
			// RecordSharingUtil derives the primary key column name from the sharing table name,
			// and the DAO queries take it as a parameter.
			sharingTablePrimaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(sharingTableName);
			loggedUserObjectLevelPrivilege = new RecordSharingVO();
			loggedUserObjectLevelPrivilege = recordSharingDAO.fetchReceiverObjectLevelPrivilege(session, loggedUserGuId, sharingObjectName);
			// Record-level privilege is read for the defaulted record GUID in the given sharing
			// and object tables.
			loggedUserRecordLevelPrivilege = recordSharingDAO.fetchLoggedUserRecordLevelPrivilege(session, loggedUserGuId, sharingTableName, sharingObjectPrimaryTableName, sharingTablePrimaryKeyColumnName, defaultedSharingObjectGUID);
				// A USER_ALONE receiver uses a query that takes the object name; other group types
				// use the query that takes the receiver table name.
				if(receiverGroupType != null && receiverGroupType.equals("USER_ALONE")){
					recordSharingEOList = recordSharingDAO.fetchUserAlonePrivilege(session,sharingTablePrimaryKeyColumnName,sharingTableName,sharingObjectPrimaryTableName,
													defaultedSharingObjectGUID,loggedUserObjectLevelPrivilege,loggedUserRecordLevelPrivilege,sharingObjectName);
				} else {
					recordSharingEOList = recordSharingDAO.fetchPrivilege(session,sharingTablePrimaryKeyColumnName,receiverGroupType,receiverGroupTableName,
							sharingTableName,sharingObjectPrimaryTableName,defaultedSharingObjectGUID,loggedUserObjectLevelPrivilege,loggedUserRecordLevelPrivilege);
				}
				// The same conversion and per-row privilege mapping as in
				// fetchRecordSharingForOOR.
				recordSharingVOList = springBeanUtils.populateEOListToVOList(recordSharingEOList, recordSharingVOList,new RecordSharingVO());
				//method for get  privatePriviegeValue list
				formPrivatePrivilegeVO(recordSharingVOList, privatePrivilegeNameList);
				recordSharingVOLists = (List<RecordSharingVO>) recordSharingVOList;
		}catch(Exception e){
			throw new AppException(this.getClass().getName(), "fetchRecordSharingForOOL", e.getMessage(), e);
		}finally{
		session.clear();
		session.close();
	}
	return recordSharingVOLists;
	}
	/**
	 * This method return table name based on given grouptype
	 * 
	 * @param receiverGroupType
	 * @return
	 * @throws AppException
	 */

	private String getReceiverTableName(String receiverGroupType) throws AppException {
		String receiverGroupTableName = "";
		try {
			// The match ignores case, so "role_alone" gives COR_ROLES. The three user types give
			// COR_USERS, the three role types COR_ROLES and USER_GROUP gives COR_USER_GROUPS.
			if(receiverGroupType != null && (receiverGroupType.toUpperCase().equals("USER_ALONE") || receiverGroupType.toUpperCase().equals("USER_AND_SUPERIOR_USERS") || receiverGroupType.toUpperCase().equals("USER_AND_SUBORDINATE_USERS"))){
				// Null or any other value falls through every branch and returns the empty string
				// set above.
				receiverGroupTableName = "COR_USERS";
			} else if(receiverGroupType != null && (receiverGroupType.toUpperCase().equals("ROLE_ALONE") || receiverGroupType.toUpperCase().equals("ROLE_AND_SUBORDINATE_ROLES") || receiverGroupType.toUpperCase().equals("ROLE_AND_SUPERIOR_ROLES"))){
				receiverGroupTableName = "COR_ROLES";
			} else if(receiverGroupType != null && receiverGroupType.toUpperCase().equals("USER_GROUP")){
				receiverGroupType =  receiverGroupType.toUpperCase();
				receiverGroupTableName = "COR_USER_GROUPS";
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "getReceiverTableName", e.getMessage(), e);
		}
		return receiverGroupTableName;
	}

	/**
	 * Changes the given VOs in place: each one gets a map from every private privilege name to the
	 * giver's and the receiver's normalized pair. The giver value comes from
	 * giversRecordLevelPrivatePrivilege and the receiver value from privatePrivilege. Every
	 * element must be a RecordSharingVO.
	 */
	private void formPrivatePrivilegeVO(final List<?> recordSharingVOList,
			final List<String> privatePrivilegeList) throws AppException {
		Map<String, PrivatePrivilegeSharingVO> privatePrivilegeSharingMap = null;
		RecordSharingVO fetchRecordSharingVO = null;
		int objectPrivatePrivilegeNameListSize = 0;
		List<String> privatePrivilegeNameList = null;
		List<String> recieverRecordLevelPrivatePrivilegeList = null;
		List<String> giversRecordLevelPrivatePrivilegeList = null;
		PrivatePrivilegeSharingVO privatePrivilegeSharingVO = null;
		try {
			fetchRecordSharingVO = new RecordSharingVO();
			privatePrivilegeNameList = new ArrayList<String>();
			privatePrivilegeNameList = privatePrivilegeList;
			privatePrivilegeSharingVO = new PrivatePrivilegeSharingVO();
			//for each record, map every private privilege name to the giver's and the receiver's values
			for (int i = 0; i < recordSharingVOList.size(); i++) {
				String giversRecordLevelPrivatePrivilege = null;
				String recieverRecordLevelPrivatePrivilege = null;
				BigInteger bigIntegerGiversRecordLevelPrivatePriv = null;
				BigInteger bigIntegerReceiverRecordLevelPrivatePriv = null;
				// A new map per record keeps rows from sharing entries. A HashMap does not keep
				// name order, unlike fetchObjectPrivilegeList.
				privatePrivilegeSharingMap = new HashMap<String, PrivatePrivilegeSharingVO>();
				fetchRecordSharingVO = (RecordSharingVO) recordSharingVOList.get(i);
				bigIntegerGiversRecordLevelPrivatePriv = fetchRecordSharingVO.getGiversRecordLevelPrivatePrivilege();
				if (bigIntegerGiversRecordLevelPrivatePriv != null) {
					giversRecordLevelPrivatePrivilege = bigIntegerGiversRecordLevelPrivatePriv.toString();
				}
				bigIntegerReceiverRecordLevelPrivatePriv = fetchRecordSharingVO.getPrivatePrivilege();
				if (bigIntegerReceiverRecordLevelPrivatePriv != null) {
					recieverRecordLevelPrivatePrivilege = bigIntegerReceiverRecordLevelPrivatePriv.toString();
				}
				// The pad length comes from the name list passed in, and a null name list throws
				// here.
				objectPrivatePrivilegeNameListSize = privatePrivilegeNameList.size() * 2;
				// A null privilege yields an empty list, so for that side the loop leaves the
				// value null and skips its setter.
				recieverRecordLevelPrivatePrivilegeList = getPrivatePrivilegeValueList(objectPrivatePrivilegeNameListSize,recieverRecordLevelPrivatePrivilege);
				giversRecordLevelPrivatePrivilegeList = getPrivatePrivilegeValueList(objectPrivatePrivilegeNameListSize,giversRecordLevelPrivatePrivilege);
				// Example: names [A, B], giver 1 and receiver 100 pad to "0001" and "0100", so A
				// gets giver "00" and receiver "01", and B gets giver "01" and receiver "00".
				for(int j=0; j<privatePrivilegeNameList.size(); j++){
					String privatePrivilegeName = privatePrivilegeNameList.get(j);
					String recieverRecordLevelPrivatePrivilegeValue = null;
					String giversRecordLevelPrivatePrivilegeValue = null;
					if(recieverRecordLevelPrivatePrivilegeList.size() > 0){
						recieverRecordLevelPrivatePrivilegeValue = recieverRecordLevelPrivatePrivilegeList.get(j);
					}
					if(giversRecordLevelPrivatePrivilegeList.size() > 0){
						giversRecordLevelPrivatePrivilegeValue = giversRecordLevelPrivatePrivilegeList.get(j);
					}
					// The null check comes before parsing because a side with no stored privilege
					// has no pairs to parse.
					if (recieverRecordLevelPrivatePrivilegeValue != null && Integer.parseInt(recieverRecordLevelPrivatePrivilegeValue) > 0) {
						//any non-zero value is normalized to 01
						recieverRecordLevelPrivatePrivilegeValue = "01";
					}
					if (giversRecordLevelPrivatePrivilegeValue != null  && Integer.parseInt(giversRecordLevelPrivatePrivilegeValue) > 0) {
						giversRecordLevelPrivatePrivilegeValue = "01";
					}
					privatePrivilegeSharingVO = new PrivatePrivilegeSharingVO();
					privatePrivilegeSharingVO.setPrivatePrivilegeName(privatePrivilegeNameList.get(j));
					if(giversRecordLevelPrivatePrivilegeValue != null){
						privatePrivilegeSharingVO.setGiverCanControlPrivilege(giversRecordLevelPrivatePrivilegeValue);
					}
					if(recieverRecordLevelPrivatePrivilegeValue != null){
						privatePrivilegeSharingVO.setReceiverHasPrivilege(recieverRecordLevelPrivatePrivilegeValue);
					}
					// For a repeated name the first entry is kept.
					if (!privatePrivilegeSharingMap.containsKey(privatePrivilegeName)) {
						privatePrivilegeSharingMap.put(privatePrivilegeName, privatePrivilegeSharingVO);
					}
				}
				// The map replaces any map the VO already had.
				fetchRecordSharingVO.setPrivatePrivilegeListMap(privatePrivilegeSharingMap);
			}
		} catch (Exception e) {
			throw new AppException(this.getClass().getName(), "formPrivatePrivilegeVO", e.getMessage(), e);
		}
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return null;
	}

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

}
