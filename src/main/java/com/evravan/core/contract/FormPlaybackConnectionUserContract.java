/*
 * Declares operations on the users of a form playback connection. Most calls are keyed by an
 * AppConnectionVO or an int appConnectionId, with the organization id passed as a separate int.
 * establishConnection returns a plain Object, so callers must cast it to whatever type the
 * implementation produces.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.FormPlaybackConnectionUserVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name FormPlaybackConnectionUserContract
 * @description Calls on the users of a form playback connection: save, fetch and user name checks.
 */
public interface FormPlaybackConnectionUserContract {

	List<AppVO> fetch(AppConnectionVO appConnectionVO) throws AppException;

	FormPlaybackConnectionUserVO saveFormPlaybackUser(FormPlaybackConnectionUserVO formPlaybackConnectionUserVO, int orgId) throws AppException, BusinessException;

	/**
	 * This overload and the next one differ only by the extra int orgId.
	 */
	boolean doesUserNameAlreadyExists(FormPlaybackConnectionUserVO formPlaybackConnectionUserVO) throws AppException, BusinessException;

	boolean doesUserNameAlreadyExists(FormPlaybackConnectionUserVO formPLaybackConnectionUserVO, int orgId) throws AppException, BusinessException;

	List<AppVO> fetchFormPlaybackUser(int appConnectionId, int loggedUserId, int orgId) throws AppException;

	Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO) throws AppException, BusinessException;

	/**
	 * Returns an AppConnectionVO for a String endpoint name and an organization id rather than for
	 * a numeric id.
	 */
	AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException;
}
