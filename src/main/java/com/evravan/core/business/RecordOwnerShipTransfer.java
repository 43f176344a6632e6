/*
 * Transfers record ownership from one user (the giver) to another (the receiver) through an
 * object's sharing table. fetchObjectList and fetchOwnerRecordList turn DAO rows into
 * RecordOwnershipTransferVO lists, and the entity descriptor from formPfmEntityVO supplies the
 * object and sharing table names that fetchOwnerRecordList uses. save walks the selected giver
 * records inside a single Hibernate transaction. For each record it calls updateOwnerEntry on the
 * giver's entry, then updates or inserts the receiver's sharing row built by
 * formReceiverObjectLevlPrivlige. The transaction is committed only when the whole loop finishes.
 */
package com.evravan.core.business;

import com.evravan.appplatform.business.PfmObjectBusiness;
import com.evravan.appplatform.contract.PfmObjectContract;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.util.RecordSharingUtil;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.RecordOwnershipTransferContract;
import com.evravan.core.dao.RecordOwnershipTransferDAO;
import com.evravan.core.dao.RecordSharingDAO;
import com.evravan.core.entity.RecordSharingEO;
import com.evravan.core.vo.RecordOwnershipTransferVO;
import com.evravan.core.vo.RecordSharingVO;
import com.evravan.core.vo.UserProfileVO;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * 
 * Object Ownership transfer operations
 *
 */
public class RecordOwnerShipTransfer implements RecordOwnershipTransferContract {

	/**
	 * Fetches the List of Objects for the giver and the receiver
	 * 
	 * @param giverUserId    - Id of the user giving the records
	 * @param receiverUserId - Id of the receiver
	 * @param userProfileVO  - profile supplying the organization Id
	 * @return List of Objects for the giver and the receiver
	 * @throws AppException
	 */
	@Override
	public List<RecordOwnershipTransferVO> fetchObjectList(int giverUserId, int receiverUserId, UserProfileVO userProfileVO) throws AppException {
		List<Map<String, Object>> objectList = null;
		RecordOwnershipTransferDAO recordOwnershipTransferDAO = null;
		RecordOwnershipTransferVO recordOwnershipTransferVO = null;
		List<RecordOwnershipTransferVO> recordOwnershipTransferVOList = null;
		try {
			recordOwnershipTransferDAO = new RecordOwnershipTransferDAO();
			recordOwnershipTransferVOList = new ArrayList<>();
			// A null userProfileVO throws a NullPointerException here, which the generic catch
			// wraps in an AppException.
			objectList = recordOwnershipTransferDAO.fetchObjectList(giverUserId, receiverUserId, userProfileVO.getOrgId());

			for (Map<String, Object> map : objectList) {
				recordOwnershipTransferVO = new RecordOwnershipTransferVO();
				// Each row must contain OBJECT_ID, OBJECT_NAME, ACTIVITY and DISPLAY_NAME; a
				// missing or null column fails on toString, and a non-integer OBJECT_ID fails in
				// parseInt, both surfacing as AppException. A value whose toString is "12" becomes
				// objectId 12.
				recordOwnershipTransferVO.setObjectId(Integer.parseInt(map.get("OBJECT_ID").toString()));
				recordOwnershipTransferVO.setObjectName(map.get("OBJECT_NAME").toString());
				// The ACTIVITY column is copied as a string, not converted to a flag.
				recordOwnershipTransferVO.setIsReceiverHasAssigned(map.get("ACTIVITY").toString());
				recordOwnershipTransferVO.setDisplayName(map.get("DISPLAY_NAME").toString());

				recordOwnershipTransferVOList.add(recordOwnershipTransferVO);
			}
		} catch (AppException appException) {
			// AppExceptions are rethrown as they are, so only other exceptions get wrapped with
			// this class and method name.
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchObjectList", exception.getMessage(), exception);
		}
		// An empty DAO result yields an empty list rather than null.
		return recordOwnershipTransferVOList;
	}

	/**
	 * Fetches list of records for the specified Object of the giver
	 * 
	 * @param giverUserId   - User who wants to transfer his/her record to
	 *                      another User
	 * @param pfmEntityVO   - Object for which record list is needed
	 * @param userProfileVO - profile supplying the organization Id
	 * @return record list of the user for particular object
	 * @throws AppException
	 */
	@Override
	public List<RecordOwnershipTransferVO> fetchOwnerRecordList(int giverUserId, PfmEntityVO pfmEntityVO, UserProfileVO userProfileVO) throws AppException {
		List<Map<String, Object>> objectList = null;
		RecordOwnershipTransferDAO recordOwnershipTransferDAO = null;
		RecordOwnershipTransferVO recordOwnershipTransferVO = null;
		List<RecordOwnershipTransferVO> recordOwnershipTransferVOList = null;
		String objectTableName = "";
		String sharingTableName = "";
		String sharingTablePrimaryKeyColumnName = "";
		try {
			recordOwnershipTransferDAO = new RecordOwnershipTransferDAO();
			recordOwnershipTransferVOList = new ArrayList<>();
			objectTableName = pfmEntityVO.getTableName();
			sharingTableName = pfmEntityVO.getSharingTableName();
			// The sharing table's primary key column name is derived from the sharing table name
			// and passed to the DAO query.
			sharingTablePrimaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(sharingTableName);
			objectList = recordOwnershipTransferDAO.fetchOwnerRecordList(objectTableName, sharingTableName, giverUserId, sharingTablePrimaryKeyColumnName, userProfileVO.getOrgId());

			for (Map<String, Object> map : objectList) {
				recordOwnershipTransferVO = new RecordOwnershipTransferVO();

				recordOwnershipTransferVO.setDisplayName(map.get("DISPLAY_NAME").toString());
				// RCD_SHR_GROUP_ID, RECORD_GUID and GIVER_SHARING_ID must be present and the ids
				// numeric; the group id and GUID set here are what save later reads from each
				// selected record.
				recordOwnershipTransferVO.setGiverRecordShareGroupId(Integer.parseInt(map.get("RCD_SHR_GROUP_ID").toString()));
				recordOwnershipTransferVO.setGUID(map.get("RECORD_GUID").toString());
				recordOwnershipTransferVO.setGiverSharingId(Integer.parseInt(map.get("GIVER_SHARING_ID").toString()));
				recordOwnershipTransferVOList.add(recordOwnershipTransferVO);
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchOwnerRecordList", exception.getMessage(), exception);
		}
		return recordOwnershipTransferVOList;
	}

	/**
	 * Fetches record share group Id of the corresponding Receiver
	 * 
	 * @param receiverGuId  - GUID of the Receiver
	 * @param userProfileVO - profile supplying the organization Id
	 * @return Record Share Group Id of the corresponding Receiver
	 * @throws AppException
	 */
	@Override
	public int fetchReceiverRecordSharingGroupId(String receiverGuId, UserProfileVO userProfileVO) throws AppException {
		RecordSharingDAO recordSharingDAO = null;
		int recordSharingGroupId = 0;

		Session session = null;

		try {

			recordSharingDAO = new RecordSharingDAO();
			// The session is opened for the caller's organization and closed in the finally block,
			// whether the lookup succeeds or fails.
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			// The lookup is made with the group type "USER_ALONE" for the receiver's GUID.
			recordSharingGroupId = recordSharingDAO.fetchReceiverRecordSharingGroupId(session, "USER_ALONE", receiverGuId);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "fetchReceiverRecordSharingGroupId", exception.getMessage(), exception);
		} finally {
			if (session != null) {
				// clear detaches any loaded entities before close, so nothing from this lookup
				// stays attached.
				session.clear();
				session.close();
			}
		}

		return recordSharingGroupId;
	}

	/**
	 * The list elements must be RecordOwnershipTransferVO instances, since each is cast; any other
	 * type raises ClassCastException, which becomes an AppException and rolls the transaction
	 * back. ownershipTransferVO must carry the sharing table name, receiver share group id, object
	 * name and logged user id. The method returns true only when the list is non-empty and every
	 * record is processed; a null or empty list returns false and rolls back the empty
	 * transaction.
	 */
	@Override
	public boolean save(List<Object> recordSharingVOObjList, RecordOwnershipTransferVO ownershipTransferVO, String receiverGuId, int orgId) throws AppException {
		RecordOwnershipTransferDAO recordOwnershipTransferDAO = null;
		Session session = null;
		Transaction transaction = null;
		String sharingTablePrimaryKeyColumnName = "";
		RecordOwnershipTransferVO tempRecordOwnershipVO = null;
		int receiverSharingId = 0;
		RecordSharingDAO recordSharingDAO = null;
		RecordSharingEO recordSharingEO = null;
		boolean isSaved = false;
		try {
			session = HibernateUtils.getHibernateSession(orgId);
			// All records share one transaction, so a failure on any record leaves none of the
			// transfers in place.
			transaction = session.beginTransaction();
			sharingTablePrimaryKeyColumnName = RecordSharingUtil.getRecordSharingPrimaryIdColumnName(ownershipTransferVO.getSharingTableName());
			recordOwnershipTransferDAO = new RecordOwnershipTransferDAO();
			recordSharingDAO = new RecordSharingDAO();
			if (recordSharingVOObjList != null && recordSharingVOObjList.size() > 0) {
				for (int index = 0; index < recordSharingVOObjList.size(); index++) {
					tempRecordOwnershipVO = (RecordOwnershipTransferVO) recordSharingVOObjList.get(index);
					// The giver's entry for this record is updated with "0" before the receiver's
					// row is written, inside the same transaction.
					recordOwnershipTransferDAO.updateOwnerEntry(ownershipTransferVO.getSharingTableName(), "0", tempRecordOwnershipVO.getGiverRecordShareGroupId(), tempRecordOwnershipVO.getGUID(), session);
					// A result of 0 means the receiver has no sharing row yet for this GUID and
					// share group, which selects the insert path below.
					receiverSharingId = recordOwnershipTransferDAO.getReceiverSharingId(sharingTablePrimaryKeyColumnName, ownershipTransferVO.getSharingTableName(), tempRecordOwnershipVO.getGUID(), ownershipTransferVO.getReceiverRecordShareGroupId(), session);
					// formulate receiver object level privilege; update an existing receiver entry or save a new one
					if (receiverSharingId != 0) {
						recordSharingEO = formReceiverObjectLevlPrivlige(session, receiverGuId, ownershipTransferVO, tempRecordOwnershipVO, receiverSharingId);
						recordSharingDAO.update(recordSharingEO, session, true);
					} else {
						recordSharingEO = formReceiverObjectLevlPrivlige(session, receiverGuId, ownershipTransferVO, tempRecordOwnershipVO, 0);
						recordSharingDAO.save(recordSharingEO, session);
					}
				}
				// This is set only after the loop ends without an exception, and it is the flag
				// the finally block checks to choose commit or rollback.
				isSaved = true;
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "save", exception.getMessage(), exception);
		} finally {
			// Commit or rollback happens in finally, so a thrown exception rolls back before it
			// reaches the caller, and the session is always cleared and closed.
			if (session != null) {
				if (transaction != null) {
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
		return isSaved;
	}

	/**
	 * Builds the receiver's sharing entity from the receiver's object-level privileges on the
	 * object named in recordOwnershipTransferVO. The giver record supplies the GUID, and
	 * receiverSharingId is the existing row id, or 0 for a new row. Any exception, including an
	 * AppException, is wrapped in a new AppException that names this method.
	 */
	private RecordSharingEO formReceiverObjectLevlPrivlige(Session session, String receiverGuId, RecordOwnershipTransferVO recordOwnershipTransferVO, RecordOwnershipTransferVO tempRecordOwnershipVO, int receiverSharingId) throws AppException {
		RecordSharingVO receiverObjectLevelPrivilege = null;
		SpringBeanUtils springBeanUtils = null;
		RecordSharingDAO recordSharingDAO = null;
		RecordSharingEO recordSharingEO = null;
		try {
			receiverObjectLevelPrivilege = new RecordSharingVO();
			springBeanUtils = new SpringBeanUtils();
			recordSharingDAO = new RecordSharingDAO();
			recordSharingEO = new RecordSharingEO();
			receiverObjectLevelPrivilege = recordSharingDAO.fetchReceiverObjectLevelPrivilege(session,receiverGuId, recordOwnershipTransferVO.getObjectName());
			// Without an object-level private privilege the receiver's private privilege is 0;
			// otherwise it takes that value.
			if (receiverObjectLevelPrivilege.getGiversRecordLevelPrivatePrivilege() == null) {
				receiverObjectLevelPrivilege.setPrivatePrivilege(new BigInteger("0".toString()));
			} else {
				receiverObjectLevelPrivilege.setPrivatePrivilege(receiverObjectLevelPrivilege.getGiversRecordLevelPrivatePrivilege());
			}

			// Each flag is 1 only for exactly "Y"; "N", null or lower-case "y" all give 0, because
			// equals is case-sensitive and is called on the literal, which makes it null-safe.
			if ("Y".equals(receiverObjectLevelPrivilege.getGiverCanRead())) {
				receiverObjectLevelPrivilege.setReceiverHasRead(1);
			} else {
				receiverObjectLevelPrivilege.setReceiverHasRead(0);
			}

			if ("Y".equals(receiverObjectLevelPrivilege.getGiverCanUpdate())) {
				receiverObjectLevelPrivilege.setReceiverHasUpdate(1);
			} else {
				receiverObjectLevelPrivilege.setReceiverHasUpdate(0);
			}

			if ("Y".equals(receiverObjectLevelPrivilege.getGiverCanShare())) {
				receiverObjectLevelPrivilege.setReceiverHasShare(1);
			} else {
				receiverObjectLevelPrivilege.setReceiverHasShare(0);
			}

			if ("Y".equals(receiverObjectLevelPrivilege.getGiverCanDelete())) {
				receiverObjectLevelPrivilege.setReceiverHasDelete(1);
			} else {
				receiverObjectLevelPrivilege.setReceiverHasDelete(0);
			}
			// The row takes the transferred record's GUID, but the receiver's share group, so it
			// belongs to the receiver.
			receiverObjectLevelPrivilege.setGUID(tempRecordOwnershipVO.getGUID());
			receiverObjectLevelPrivilege.setRcdShrGroupId(recordOwnershipTransferVO.getReceiverRecordShareGroupId());
			receiverObjectLevelPrivilege.setCreatedBy(recordOwnershipTransferVO.getLoggedUserId());
			receiverObjectLevelPrivilege.setLastModifiedBy(recordOwnershipTransferVO.getLoggedUserId());
			receiverObjectLevelPrivilege.setSharingTableName(recordOwnershipTransferVO.getSharingTableName());
			// The receiver row is marked as owner, which completes the transfer after the giver's
			// entry update.
			receiverObjectLevelPrivilege.setIsOwner(1);
			// This is the existing row id on the update path and 0 on the insert path, as chosen
			// in save.
			receiverObjectLevelPrivilege.setSharingId(receiverSharingId);

			// populateVOToEO copies the assembled privilege values onto the new RecordSharingEO
			// that is then saved or updated.
			recordSharingEO = (RecordSharingEO) springBeanUtils.populateVOToEO(receiverObjectLevelPrivilege, recordSharingEO);
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formReceiverObjectLevlPrivlige", exception.getMessage(), exception);
		}
		return recordSharingEO;
	}

	/**
	 * The JSON input must contain pfmObjectName and an integer loggedUserId; a missing key or
	 * wrong type throws from org.json and is wrapped in an AppException. The object name is
	 * upper-cased before lookup, so "account" is requested as "ACCOUNT".
	 */
	@Override
	public PfmEntityVO formPfmEntityVO(JSONObject jsonObject, int orgId) throws AppException {
		PfmObjectContract pfmObjectContract = null;
		PfmEntityVO pfmEntityVO = null;
		String pfmObjectName = "";
		JsonObject inputObject = null;
		try {
			inputObject = new JsonObject();
			pfmEntityVO = new PfmEntityVO();
			pfmObjectContract = new PfmObjectBusiness();
			pfmObjectName = jsonObject.getString("pfmObjectName").toUpperCase();
			inputObject.addProperty("userId", jsonObject.getInt("loggedUserId"));
			inputObject.addProperty("objectName", pfmObjectName);
			inputObject.addProperty("orgId", orgId);
			// The lookup input is a Gson object carrying userId, objectName and orgId, and the
			// result replaces the empty descriptor created above.
			pfmEntityVO = pfmObjectContract.fetchObject(inputObject);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException(this.getClass().getName(), "formPfmEntityVO", exception.getMessage(), exception);
		}
		return pfmEntityVO;
	}

	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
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

	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

}
