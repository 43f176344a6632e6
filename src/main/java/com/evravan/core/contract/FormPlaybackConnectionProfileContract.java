/*
 * Declares operations on form playback connection profiles. Profiles are grouped by an int
 * appConnectionId and are read and written as FormPlaybackConnectionProfileVO lists. The fetch,
 * list save, detail lookup and delete calls all receive the caller's UserProfileVO. Rows to delete
 * are passed as a single String rather than as a list of ids.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.vo.FormPlaybackConnectionProfileVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;

/**
 * @name FormPlaybackConnectionProfileContract
 * @description Calls on form playback connection profiles: save a list, fetch, delete and password
 *              encryption.
 */
public interface FormPlaybackConnectionProfileContract {

	List<FormPlaybackConnectionProfileVO> fetch(int appConnectionId, UserProfileVO userProfileVO) throws AppException, BusinessException;

	FormPlaybackConnectionProfileVO setAuditInfo(FormPlaybackConnectionProfileVO formPlaybackConnectionProfileVO) throws AppException;

	/**
	 * Carries both the new profile list and the haveToDeleteRowId String that
	 * deleteFormPlaybackConnectionProfile also takes.
	 */
	List<FormPlaybackConnectionProfileVO> saveFormPlaybackConnectionProfileList(List<FormPlaybackConnectionProfileVO> FormPlaybackConnectionProfileVONewList, String haveToDeleteRowId, UserProfileVO userProfileVO) throws AppException, BusinessException;

	String encryptPassword(String password, String encryptedPassword) throws AppException;

	/**
	 * Looks up a profile by an int profileId and a String profileName in the same call.
	 */
	FormPlaybackConnectionProfileVO fetchProfileDetails(int profileId, String profileName, UserProfileVO userProfileVO) throws AppException;

	boolean deleteFormPlaybackConnectionProfile(String haveToDeleteRowId, UserProfileVO userProfileVO) throws AppException, BusinessException;
}
