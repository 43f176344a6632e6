/*
 * Declares user operations, including login lock handling and profile image processing. Lock calls
 * identify users by a String user name rather than an int id. Image calls work from an InputStream
 * or a byte array together with a file name. The two validate overloads take either an AppVO or
 * raw document bytes.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.OrganizationProfileVO;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name UserContract
 * @description Calls on users and user profiles: save, fetch, validate, login lock handling and
 *              profile images.
 */
public interface UserContract {

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int userId, int orgId) throws AppException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	boolean doesNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	boolean userValidation(AppVO appVo) throws AppException, BusinessException;

	boolean unlock(int userId, int orgId) throws AppException, BusinessException;

	List<AppVO> fetch(AppVO appVO) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	boolean validate(byte[] documentContent) throws AppException, BusinessException;

	String fetchCroppedImage(InputStream inputStream, String fileName, JSONObject jsonObject) throws AppException;

	boolean doesCropWindowRequired(InputStream inputStream) throws AppException;

	String fetchImageBase64(String fileName, byte[] imageByte) throws AppException;

	OrganizationProfileVO fetchOrganization(int organizationId) throws AppException;

	/**
	 * Takes the user name without an organization id, unlike resetLoginCount and isUserLocked,
	 * which also take orgId.
	 */
	void updateFailureLoginCount(String userName) throws AppException;

	void resetLoginCount(String userName, int orgId) throws AppException;

	boolean isUserLocked(String userName, int orgId) throws AppException;

	/**
	 * Returns a boolean rather than an AppVO and receives passWordResetFlag as a String, not as a
	 * boolean.
	 */
	boolean save(AppVO appVO, String newPassword, String userName, String passWordResetFlag) throws AppException, BusinessException;

	AppVO fetch(int id, int organizationId, String type) throws AppException;

	Map<String, String> fetchEmailConnection(int organizationId) throws AppException;
}
