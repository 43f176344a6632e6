/*
 * Declares the event notification operations. Each call is scoped either by an explicit int
 * organization id or by a UserProfileVO. Several calls exchange plain Strings, such as a JSON
 * string, an object name or a versioning file name, instead of value objects. Saving works on a
 * NotificationVO and declares BusinessException as well as AppException.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appport.vo.ObjectDataVersionInfoVO;
import com.evravan.core.vo.NotificationVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

/**
 * @name EventNotificationContract
 * @description Calls on event notification definitions: save, fetch, name checks, lock codes and
 *              JSON views.
 */
public interface EventNotificationContract {

	String getPrivilegedRecord(String notificationObjectName, String jsonString, UserProfileVO userProfileVO) throws AppException;

	boolean validateName(int orgId, String fieldValue, String fieldType) throws AppException;

	String fetchEventValues(int objectId, String versioningFileName, String eventIdentifier, UserProfileVO userProfileVO) throws AppException;

	NotificationVO saveNotification(NotificationVO notificationVO, UserProfileVO userProfileVO) throws AppException, BusinessException;

	List<NotificationVO> getNotificationVOList(int objectId, String objectDisplayName, String notificationObjectName, UserProfileVO userProfileVO) throws AppException;

	NotificationVO fetchNotification(int notificationId, int orgId, int userId) throws AppException;

	/**
	 * Returns an ObjectDataVersionInfoVO, whereas the e-mail template lock code call returns an
	 * AppVO.
	 */
	ObjectDataVersionInfoVO getLockCode(String notificationGUID, int orgId) throws AppException;

	/**
	 * Returns void, so its outcome reaches the caller through the declared AppException or
	 * BusinessException rather than through a return value.
	 */
	void validateGlobal(int objectId, UserProfileVO userProfileVO) throws AppException, BusinessException;

	String fetchAllNotifiableObjects(UserProfileVO userProfileVO) throws AppException;

	/**
	 * Takes the createdBy and lastModifiedBy ints together and returns a single String-to-String
	 * map covering both.
	 */
	Map<String, String> createdByAndLastModifiedByDetails(UserProfileVO userProfileVO, int createdBy, int lastModifiedBy) throws AppException;
}
