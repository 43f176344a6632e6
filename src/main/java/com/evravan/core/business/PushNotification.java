/*
 * Passes a batch of push notification messages to PushNotificationPool and returns the pool's
 * result flag.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.PushNotificationMessageVO;

import java.util.List;

public final class PushNotification {
	
	/**
	 * @param pushNotificationPoolMessageVOList
	 * @throws AppException
	 * sendPushNotification is used to send the push notification messages to the pool
	 */
	public boolean sendPushNotification(List<PushNotificationMessageVO> pushNotificationPoolMessageVOList) throws AppException {
		PushNotificationPool pushNotificationPool = null;
		boolean returnFlag = false;
		try{
			pushNotificationPool = new PushNotificationPool();
			// The flag returned by the pool is passed straight back to the caller. Any failure is
			// wrapped in an AppException.
			returnFlag = pushNotificationPool.saveToPushNotificationMessage(pushNotificationPoolMessageVOList);
		}catch(Exception e){
			   throw new AppException("pushNotification", "sendPushNotification", e.getMessage(), e);
		}
		return returnFlag;
	}
}
