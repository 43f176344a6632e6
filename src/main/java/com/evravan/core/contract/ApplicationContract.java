/*
 * Declares the calls on application records carried as AppVO, with a Session overload of save that
 * returns an ApplicationVO instead of an AppVO. Name, short code and display name each have a
 * doesXAlreadyExist check, and the last two also have separately named validate methods;
 * validateshortcode and validatedisplayname keep lowercase spellings that callers must match
 * exactly. The image calls work on streams and byte arrays: one resizes a cropped image using a
 * JSONObject, a file name and the image stream, one decides from a stream whether a crop window is
 * required, and one returns base64 text for a file's bytes.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ApplicationVO;

import java.io.InputStream;
import java.util.List;

import org.hibernate.Session;
import org.json.JSONObject;

/**
 * @name ApplicationContract
 * @description Calls on application records: save, fetch, validate unique names, short codes and
 *              display names, and handle logo images.
 */
public interface ApplicationContract {

	AppVO save(AppVO appVo) throws AppException, BusinessException;

	ApplicationVO save(Session session, AppVO appVo) throws AppException, BusinessException;

	List<AppVO> fetchAll(int orgId) throws AppException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int applicationId, int orgId) throws AppException;

	boolean doesNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	boolean doesShortCodeAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	boolean doesDisplayNameAlreadyExist(AppVO appVo) throws AppException, BusinessException;

	boolean validateshortcode(AppVO appVO) throws AppException, BusinessException;

	boolean validatedisplayname(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int id, int orgId, String type) throws AppException;

	List<AppVO> fetch(AppVO userProfileVO) throws AppException;

	String resizeCroppedImageToOriginalImage(JSONObject croppedImageJson, String fileName, InputStream croppedImageInputStream) throws AppException;

	boolean doesCropWindowRequired(InputStream croppedImageIOStream) throws AppException;

	String fetchImageBase64(String fileName, byte[] loadedImageBytes) throws AppException;
}
