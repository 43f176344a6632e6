/*
 * Declares a users-upload service that holds a current UsersUploadVO through a getter and setter.
 * It builds the upload input file, validates and saves an upload, and lists or fetches uploads. It
 * returns the success, error and log files of an upload status, or a named file from the file
 * server, as byte arrays.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UsersUploadVO;

import java.util.List;

/**
 * @name UsersUploadContract
 * @description Uploads users from a spreadsheet and gives back the input, success, error and log
 *              files of an upload.
 */
public interface UsersUploadContract {

	UsersUploadVO getUsersUploadVO();

	void setUsersUploadVO(UsersUploadVO usersUploadVO);

	byte[] generateUsersUploadInputFile(UserProfileVO userProfileVO) throws AppException;

	boolean validate(AppVO usersUploadVO) throws AppException, BusinessException;

	AppVO save(AppVO usersUploadVO) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO userProfileVO) throws AppException;

	byte[] generateUserSuccessFile(UserProfileVO userProfileVO, int usersUploadStatusId, String fileName) throws AppException;

	byte[] generateUserErrorFile(UserProfileVO userProfileVO, int usersUploadStatusId, String fileName) throws AppException;

	byte[] generateUserLogFile(UserProfileVO userProfileVO, int usersUploadStatusId, String fileName) throws AppException;

	/**
	 * Unlike the three generate methods, this takes the file name before the upload status id, so
	 * these same-typed arguments must not be passed in that order.
	 */
	byte[] getFileFromFileServer(UserProfileVO userProfileVO, String fileName, int usersUploadStatusId, String type) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	AppVO fetch(int organizationId, int usersUploadStatusId) throws AppException;

	AppVO fetch(int organizationId, int usersUploadStatusId, String string) throws AppException;
}
