package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.Map;

/**
 * @name EventNotificationSenderContract
 * @description Sends the e-mail notifications configured for an event.
 */
public interface EventNotificationSenderContract {

	/**
	 * Both the parameters and the answer are untyped maps, so their keys are checked only at run
	 * time.
	 */
	Map<String, Object> getEventNotificationVO(Map<String, Object> parameterMap) throws AppException;

	/**
	 * Reports the outcome as a boolean or as a thrown AppException, so callers handle both.
	 */
	boolean sendNotification(Map<String, Object> parameterMap) throws AppException;
}
