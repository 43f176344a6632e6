/*
 * Declares how record ownership moves from a giver user to a receiver user. Object and record
 * lists are fetched by int giver and receiver ids together with the caller's UserProfileVO. A
 * PfmEntityVO is built from a JSONObject. The list save takes raw Objects along with the
 * receiver's String GUID.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.PfmEntityVO;
import com.evravan.core.vo.RecordOwnershipTransferVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

import org.json.JSONObject;

/**
 * @name RecordOwnershipTransferContract
 * @description Transfers the ownership of records from one user to another.
 */
public interface RecordOwnershipTransferContract {

	List<RecordOwnershipTransferVO> fetchObjectList(int giverUserId, int receiverUserId, UserProfileVO userProfileVO) throws AppException;

	List<RecordOwnershipTransferVO> fetchOwnerRecordList(int giverUserId, PfmEntityVO pfmEntityVO, UserProfileVO userProfileVO) throws AppException;

	/**
	 * Returns an int group id for a receiver identified by a String GUID rather than by an int
	 * user id.
	 */
	int fetchReceiverRecordSharingGroupId(String receiverGuId, UserProfileVO userProfileVO) throws AppException;

	/**
	 * Declares AppException only, unlike the AppVO save, which also declares BusinessException.
	 */
	boolean save(List<Object> recordSharingVOObjList, RecordOwnershipTransferVO ownershipTransferVO, String receiverGuId, int orgId) throws AppException;

	PfmEntityVO formPfmEntityVO(JSONObject jsonObject, int orgId) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int organizationId) throws AppException;
}
