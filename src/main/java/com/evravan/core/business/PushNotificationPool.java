/*
 * Saves a batch of push notification messages, queues them per recipient device, then sends
 * whatever is pending for immediate delivery and records each outcome.
 * saveToPushNotificationMessage stamps audit fields and saves every message in one transaction,
 * then fetches recipient rows for each saved message id, resolves their device tokens and inserts
 * pool rows in a second transaction. It then reads the immediate pool list and passes the rows,
 * with the current DAO's session, to setPushNotificationMessageDetails. That method sends each row
 * through NotificationSender and calls updatePushNotificationPoolStatus, which marks the row
 * DELIVERED or DELIVERED-FAILED in that same session.
 */
package com.evravan.core.business;

import com.evravan.appplatform.colloborate.notify.NotificationSender;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.PushNotificationMessagePoolVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.PushNotificationPoolDAO;
import com.evravan.core.entity.PushNotificationMessageEO;
import com.evravan.core.vo.PushNotificationMessageVO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * This class is used for saving the user's given and delivery
 * message details to the database
 */
public final class PushNotificationPool {

	/**
	 * This method is used to save the push notification message details to the
	 * database
	 * 
	 * @param pushNotificationPoolMessageVOList
	 *            List of push notification single VOs
	 * @return true when the messages were saved and processed
	 * @exception AppException
	 */
	public boolean saveToPushNotificationMessage(
			List<PushNotificationMessageVO> pushNotificationPoolMessageVOList)
			throws AppException {

		boolean saveFlag = false;
		PushNotificationPoolDAO pushNotificationPoolDAO = null;
		PushNotificationMessageVO pushNotificationMessageVO = null;
		PushNotificationMessageEO pushNotificationMessageEO = null;
		List<Object[]> pushNotificationImmediateList = null;
		List<Map<String, Object>> userNotificationList = null;
		HashMap<Integer,Object> tokenMap = null;
		List<PushNotificationMessageEO> savedMessageEOList = new ArrayList<PushNotificationMessageEO>();
		
		// With no message there is nothing to save or send, and no organization to open a session
		// for.
		if (pushNotificationPoolMessageVOList == null || pushNotificationPoolMessageVOList.isEmpty()) {
			return saveFlag;
		}
		try {

			// The first message supplies the organization id for every DAO opened in this call, so
			// the whole list is handled under that one organization.
			pushNotificationMessageVO = pushNotificationPoolMessageVOList
					.get(0);
			
			if (pushNotificationPoolMessageVOList != null
					&& pushNotificationPoolMessageVOList.size() > 0) {

				pushNotificationPoolDAO = new PushNotificationPoolDAO(
						pushNotificationMessageVO.getOrgId());
				// All messages of the batch are saved inside this single transaction, which the
				// closeSession(true) after the loop ends.
				pushNotificationPoolDAO.beginTransaction();
				
				for (PushNotificationMessageVO pushNotificationMessageVOValues : pushNotificationPoolMessageVOList) {
					// Creator and last modifier are both set to the sending user, and both
					// timestamps to the current UTC time, overwriting whatever the caller put in
					// these fields.
					pushNotificationMessageVOValues
							.setCreatedBy(pushNotificationMessageVOValues
									.getFrom_User_Id());
					pushNotificationMessageVOValues
							.setLastModifiedBy(pushNotificationMessageVOValues
									.getFrom_User_Id());
					pushNotificationMessageVOValues
							.setLastModifiedOn(new AppTimestamp(
									DateUtilities.getCurrentTimeAsUTC()));
					pushNotificationMessageVOValues
							.setCreatedOn(new AppTimestamp(
									DateUtilities.getCurrentTimeAsUTC()));
				
					pushNotificationMessageEO = (PushNotificationMessageEO) new SpringBeanUtils()
							.populateVOToEO(pushNotificationMessageVOValues,
									new PushNotificationMessageEO());
					// Every saved entity is kept, and their ids are what the recipient lookup
					// below uses.
					pushNotificationMessageEO = pushNotificationPoolDAO
							.save(pushNotificationMessageEO);
					savedMessageEOList.add(pushNotificationMessageEO);
				}
				
				saveFlag = true;
				pushNotificationPoolDAO.closeSession(saveFlag);
			}
			saveFlag = true;
			
			if (saveFlag!=false) {
				
				// The save session was closed above, so the recipient lookup runs on a freshly
				// created DAO.
				pushNotificationPoolDAO = new PushNotificationPoolDAO(
						pushNotificationMessageVO.getOrgId());
				
				userNotificationList = new ArrayList<Map<String, Object>>();
				// Recipient rows of all saved messages are merged into one list; a message whose
				// lookup returns null adds nothing.
				for (PushNotificationMessageEO savedMessageEO : savedMessageEOList) {
					List<Map<String, Object>> messageNotificationList = pushNotificationPoolDAO
							.fetchPushNotificationDetails(savedMessageEO
									.getPushNotificationMessageId());
					if (messageNotificationList != null) {
						userNotificationList.addAll(messageNotificationList);
					}
				}
				
				String userIds = "";
				if (userNotificationList != null
						&& userNotificationList.size() > 0) {
					// j counts the rows with a recipient, and the comma is left off when j reaches
					// the list size; for three rows with to_user_id 5, 7 and 9 the result is
					// "5,7,9".
					int j = 1;
					tokenMap = new HashMap<Integer, Object>();
					for (Map<String, Object> userNotificationValues : userNotificationList) {
						if (userNotificationValues.get("to_user_id") != null) {
							if (userNotificationList.size() != j) {

								userIds += String.valueOf(userNotificationValues
										.get("to_user_id"))
										+ ",";

							} else {

								userIds += String.valueOf(userNotificationValues
										.get("to_user_id"));

							}
							j++;
						}
					}
					// With an empty token map no pool rows are inserted and the flow goes straight
					// to the immediate list.
					tokenMap = pushNotificationPoolDAO
							.fetchTokenDetails(userIds);
					if (tokenMap.size() > 0) {
						System.out.println("INSIDE POOL TRANSACTION");
						pushNotificationPoolDAO.beginTransaction();
						// The pool rows are inserted in their own transaction, and saveFlag now
						// carries the insert result into closeSession and onward.
						saveFlag = pushNotificationPoolDAO
								.insertPushNotificationDetails(tokenMap,
										userNotificationList);
						pushNotificationPoolDAO.closeSession(saveFlag);
						System.out.println("AFTER POOL TRANSACTION");
						// A new DAO with an open transaction is created so the immediate fetch and
						// the status updates below run in a fresh session.
						pushNotificationPoolDAO = new PushNotificationPoolDAO(
								pushNotificationMessageVO.getOrgId());
						pushNotificationPoolDAO.beginTransaction();
						
					}
				}
			}
			// The query is not given this call's message ids.
			pushNotificationImmediateList = pushNotificationPoolDAO
					.fetchPushNotificationImmediateList();

			if (pushNotificationImmediateList != null
					&& pushNotificationImmediateList.size() > 0) {

				// saveFlag is replaced by the send result only when pending rows exist; otherwise
				// it keeps its earlier value.
				saveFlag = setPushNotificationMessageDetails(
						pushNotificationImmediateList, pushNotificationPoolDAO
								.getSession(), pushNotificationMessageVO
								.getOrgId());
			}

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Non-application exceptions are wrapped with the class and method name; AppExceptions
			// pass through unchanged.
			throw new AppException(
					PushNotificationPool.class.getSimpleName(),
					"saveToPushNotificationMessage",
					exception.getMessage(), exception);
		} finally {
			// Whichever DAO is current at this point is closed, with the final flag passed to
			// closeSession.
			pushNotificationPoolDAO.closeSession(saveFlag);
		}
		return saveFlag;
	}

	/*
	 * This method sends each pending notification and updates its pool
	 * status with the delivery result
	 * 
	 * @param pushNotificationImmediateList List of notifications details are
	 * stored to the list
	 * 
	 * @return boolean
	 * 
	 * @exception Exception
	 */
	private boolean setPushNotificationMessageDetails(
			List<Object[]> pushNotificationImmediateList, Session session,
			int orgId) throws Exception {

		// returnFlag holds the result of the most recent status update, not a combined result over
		// all rows.
		boolean returnFlag = false;
		Object[] pushNotificationGCMVOObject = null;
		PushNotificationMessagePoolVO pushNotificationMessagePoolVO = null;
		// One sender instance serves every row in the list.
		NotificationSender notificationSender = new NotificationSender();

		try {
			for (int i = 0; i < pushNotificationImmediateList.size(); i++) {
				pushNotificationMessagePoolVO = new PushNotificationMessagePoolVO();

				// Each row is stamped with the current local time as text in year/month/day
				// hour:minute:second form, which is stored with its status update.
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Date date = new Date();
				String dateform = dateFormat.format(date);

				pushNotificationGCMVOObject = pushNotificationImmediateList
						.get(i);

				// Each row is an Object array read by position: 0 OS name, 1 pool id, 2 token, 6
				// app name, 8 message, 10 sender id and 11 notification type.
				pushNotificationMessagePoolVO
						.setOsName(pushNotificationGCMVOObject[0].toString());
				pushNotificationMessagePoolVO
						.setPushNotificationPoolId(Integer
								.parseInt(pushNotificationGCMVOObject[1]
										.toString()));
				pushNotificationMessagePoolVO
						.setPushNotificationToken(pushNotificationGCMVOObject[2]
								.toString());
				// Column 3 is optional; the certificate path and password in columns 4 and 5 are
				// read only when column 4 is present.
				if (pushNotificationGCMVOObject[3] != null) {
					pushNotificationMessagePoolVO
							.setFcmKey((pushNotificationGCMVOObject[3]
									.toString()));
				}
				if (pushNotificationGCMVOObject[4] != null) {
					pushNotificationMessagePoolVO
							.setApnsCertificatePath(pushNotificationGCMVOObject[4]
									.toString());
					pushNotificationMessagePoolVO
							.setPassword(pushNotificationGCMVOObject[5]
									.toString());
				}
				pushNotificationMessagePoolVO
						.setAppName((pushNotificationGCMVOObject[6])
								.toString());
				pushNotificationMessagePoolVO
						.setMessage((pushNotificationGCMVOObject[8])
								.toString());
				pushNotificationMessagePoolVO
						.setFromUserId(Integer
								.parseInt(pushNotificationGCMVOObject[10]
										.toString()));
				pushNotificationMessagePoolVO.setDateFormat(dateform);
				pushNotificationMessagePoolVO
						.setPushNotificationType((pushNotificationGCMVOObject[11]
								.toString()));
				// The sender returns the VO carrying the response text and any error code and
				// message, which are passed on to the status update.
				pushNotificationMessagePoolVO = notificationSender
						.sendPushNotification(pushNotificationMessagePoolVO,
								pushNotificationMessagePoolVO.getFromUserId(),
								orgId);

				// A response other than SUCCESS or FAILURE leaves the pool row and returnFlag
				// untouched.
				if (pushNotificationMessagePoolVO.getResponse()
						.equals("SUCCESS")) {

					returnFlag = updatePushNotificationPoolStatus(
							"DELIVERED", pushNotificationMessagePoolVO,
							session, orgId);
				}

				else if (pushNotificationMessagePoolVO.getResponse().equals(
						"FAILURE")) {
					returnFlag = updatePushNotificationPoolStatus(
							"DELIVERED-FAILED", pushNotificationMessagePoolVO,
							session, orgId);
				}
			}
			return returnFlag;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return returnFlag;
	}

	/**
	 * This method is used to update the delivery status of a pooled push
	 * notification
	 * 
	 * @param status
	 *            delivery status to be stored
	 * @param pushNotificationMessagePoolVO
	 *            pooled notification with the send response
	 * @param session
	 *            session used for the update
	 * @param orgId
	 *            is the instance organization id
	 * @return boolean
	 * @throws AppException
	 */
	public boolean updatePushNotificationPoolStatus(String status,
			PushNotificationMessagePoolVO pushNotificationMessagePoolVO,
			Session session, int orgId) throws AppException {

		boolean returnStatus = false;
		PushNotificationPoolDAO pushNotificationPoolDAO = null;

		try {

			// The DAO wraps the caller's session, so the update joins that session's open
			// transaction and does not close it; closing is left to the caller.
			pushNotificationPoolDAO = new PushNotificationPoolDAO(session);
			// Passes the pool id, status, organization, timestamp text, raw response, error code
			// and error message, and returns the DAO's result as is.
			returnStatus = pushNotificationPoolDAO.updatePushNotificationPoolStatus(pushNotificationMessagePoolVO.getPushNotificationPoolId(),
					status,orgId , pushNotificationMessagePoolVO.getDateFormat(),
					pushNotificationMessagePoolVO.getResponse(), pushNotificationMessagePoolVO.getError_Code(),
					pushNotificationMessagePoolVO.getError_message());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PushNotificatinPool",
					"updatePushNotificationPoolStatus", exception.getMessage(),
					exception);
		}
		return returnStatus;
	}
}
