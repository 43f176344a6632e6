/*
 * Declares the operations of the two-panel assignment screen. An AssignmentObjectVO, which
 * getAssignmentDetails returns for a display name and organization, is the argument that most list
 * and search calls take along with the organization id. Panel searches return String-keyed maps
 * and take a search selector string and an isExchanged flag, and those that also take a
 * primaryFieldId take an exchangeClickCount as well. save with both value objects, the user
 * profile and a transaction id string sits beside generic AppVO save, fetch, validate and fetchAll
 * calls. getConnectionFromSession is the only method that declares no checked exception.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.AssignmentObjectVO;
import com.evravan.core.vo.CommonAssignmentVO;
import com.evravan.core.vo.UserProfileVO;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * @name CommonAssignmentContract
 * @description Calls of the two-panel assignment screen: primary and secondary object lists, search
 *              and saving assignments.
 */
public interface CommonAssignmentContract {

	AssignmentObjectVO getAssignmentDetails(String displayName, int organizationId) throws AppException;

	List<CommonAssignmentVO> getPrimaryObjectValues(AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	List<CommonAssignmentVO> getSecondaryObjectValues(AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	List<CommonAssignmentVO> getAssignedObjects(CommonAssignmentVO commonAssignmentVO, AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	/**
	 * Works from lists the caller has already built, a CommonAssignmentVO list and a secondary
	 * object list, and returns a String-keyed map.
	 */
	Map<String, Object> getSecondaryAssignedAndUnAssignedObjects(CommonAssignmentVO commonAssignmentVO, List<CommonAssignmentVO> commonAssignmentVOList, List<CommonAssignmentVO> secondaryObjectList, int orgId) throws AppException;

	/**
	 * The second overload adds a StringBuffer; because a StringBuffer is mutable, the
	 * implementation can append to it and the caller sees the change.
	 */
	List<CommonAssignmentVO> formCommonAssignmentVOList(CommonAssignmentVO commonAssignmentAppVO) throws AppException;

	List<CommonAssignmentVO> formCommonAssignmentVOList(CommonAssignmentVO commonAssignmentAppVO, StringBuffer commonAssignmentList) throws AppException;

	/**
	 * Returns a boolean and takes the aliveTransactionId string with the two value objects and the
	 * user profile; it also declares BusinessException.
	 */
	boolean save(CommonAssignmentVO commonAssignmentVO, AssignmentObjectVO assignmentObjectVO, UserProfileVO userProfileVO, String aliveTransactionId) throws AppException, BusinessException;

	/**
	 * Builds one CommonAssignmentVO from the given one with an assigned object count, a primary
	 * field id and the isExchanged flag.
	 */
	CommonAssignmentVO formCommonAssignmentVO(CommonAssignmentVO commonAssignmentVO, int assignedObjectCount, int primaryFieldId, boolean isExchanged) throws AppException;

	AppVO fetch(int id, int organizationId) throws AppException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	List<CommonAssignmentVO> getSecondaryAllObjectList(CommonAssignmentVO commonAssignmentVO, AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	Map<String, Object> getLeftPanelDetailsOnSearch(AssignmentObjectVO assignmentObjectVO, String searchStringSelector, boolean isExchanged, int orgId) throws AppException;

	Map<String, Object> getRightPanelDetailsOnSearch(AssignmentObjectVO assignmentObjectVO, String searchStringSelector, boolean isExchanged, int orgId) throws AppException;

	Map<String, Object> getAssignedObjectRightPanelOnSearch(AssignmentObjectVO assignmentObjectVO, int primaryFieldId, String searchStringSelector, boolean isExchanged, int exchangeClickCount, int orgId) throws AppException;

	Map<String, Object> getAllObjectRightPanelOnSearch(AssignmentObjectVO assignmentObjectVO, int primaryFieldId, String searchStringSelector, boolean isExchanged, int exchangeClickCount, int orgId) throws AppException;

	Map<String, Object> getUnAssignedObjectRightPanelOnSearch(AssignmentObjectVO assignmentObjectVO, int primaryFieldId, String searchStringSelector, boolean isExchanged, int exchangeClickCount, int orgId) throws AppException;

	List<CommonAssignmentVO> getPrimaryObjectAllValues(AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	List<CommonAssignmentVO> getSecondaryObjectAllValues(AssignmentObjectVO assignmentObjectVO, int orgId) throws AppException;

	/**
	 * The left-panel search that takes a selected primary field id also takes an
	 * exchangeClickCount, like the three right-panel variants above.
	 */
	Map<String, Object> getLeftPanelDetailsSearchOnPrimarySelected(AssignmentObjectVO assignmentObjectVO, int primaryFieldId, String searchStringSelector, boolean isExchanged, int exchangeClickCount, int orgId) throws AppException;

	int getMaxRecordsPerListSearch(int organizationId) throws AppException;

	/**
	 * Declares no checked exception, unlike every other method here, so a failure can only surface
	 * as an unchecked exception.
	 */
	Connection getConnectionFromSession(Session session);
}
