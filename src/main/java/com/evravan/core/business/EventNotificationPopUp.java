/*
 * Serves the lookups of a notification pop-up for recipient mail ids and object names. Each method
 * takes its search text from a positional params array, puts a % sign on both sides and passes it
 * with the organisation id to EventNotificationPopUpDAO. It returns the DAO's row maps unchanged,
 * and wraps failures other than AppException in an AppException.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.core.dao.EventNotificationPopUpDAO;

import java.util.List;
import java.util.Map;

public final class EventNotificationPopUp {

	/**
	 * Used to get the list of recipientMailIds.
	 * 
	 * @param Object[] params - search value and recipient type, ProfileVO.
	 * @return List<Map<String, Object>>.
	 */
	public List<Map<String, Object>> getRecipientMailIdList(Object[] params, ProfileVO profileVO) throws AppException {
		String recipientType = "";
		String recipientValue = "";
		EventNotificationPopUpDAO eventNotificationPopUpDAO = null;
		List<Map<String, Object>> mailIdResultList  = null;
		try {
			eventNotificationPopUpDAO = new EventNotificationPopUpDAO();
			// The search text becomes %text%, so params[0] "ann" is passed as "%ann%". params must
			// hold the search value at index 0 and the recipient type at index 1; a shorter array
			// or a null element fails as an AppException.
			recipientValue = new StringBuilder("%")
					.append(params[0].toString()).append("%")
					.toString();
			recipientType = params[1].toString();
			mailIdResultList = eventNotificationPopUpDAO.getMailIdList(profileVO.getOrgId(),
					recipientType, recipientValue);
			
		} catch (AppException appException) {
		      throw appException;
		} catch (Exception exception) {
		    	   throw new AppException("EventNotificationPopUp","getRecipientMailIdList", exception.getMessage(), exception); 
		}
		return mailIdResultList;
	}
	
	/**
	 * Used to get the list of notificationObjectNames.
	 * 
	 * @param Object[] params - object name search value, ProfileVO.
	 * @return List<Map<String, Object>>.
	 */
	public List<Map<String, Object>> getNotificationObjectNames(Object[] params, ProfileVO profileVO) throws AppException {
		String objectName = "";
		EventNotificationPopUpDAO eventNotificationPopUpDAO = null;
		List<Map<String, Object>> objectNameList = null;
		try {
			eventNotificationPopUpDAO = new EventNotificationPopUpDAO();
			// Only params[0] is used, so a search for ord is passed as %ord%.
			objectName = new StringBuilder("%")
					.append(params[0].toString()).append("%")
					.toString();
			objectNameList = eventNotificationPopUpDAO.getObjectNameList(profileVO.getOrgId(),objectName);
		} catch (AppException appException) {
		      throw appException;
		} catch (Exception exception) {
		    	   throw new AppException("EventNotificationPopUp","getNotificationObjectNames", exception.getMessage(), exception); 
		}
		return objectNameList;
	}
}
