/*
 * Declares the contact operations as an interface, so the behavior comes from the implementing
 * class. Lookups take an int id with an int organization id. The three fetch overloads differ only
 * in their parameters: two ints, two ints and a String, or an AppVO, which returns a list.
 */
package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.vo.ContactVO;

import java.util.List;

import org.apache.struts.upload.FormFile;
import org.json.JSONObject;

/**
 * @name ContactContract
 * @description Calls on contacts: save, fetch, validate, primary contact and contact images.
 */
public interface ContactContract {

	AppVO save(AppVO appVO) throws AppException, BusinessException;

	AppVO fetch(int contactId, int organizationId) throws AppException;

	/**
	 * Takes the concrete ContactVO, while save and validate take the generic AppVO.
	 */
	boolean doesNameAlreadyExists(ContactVO contactVO) throws AppException, BusinessException;

	boolean validate(AppVO appVO) throws AppException, BusinessException;

	String formEncodedImage(JSONObject jsonObject, FormFile formFile) throws AppException;

	AppVO fetch(int fetchId, int organizationId, String fetchType) throws AppException;

	boolean updatePrimaryContact(int contactId, int organizationId) throws AppException;

	List<AppVO> fetchAll(int organizationId) throws AppException;

	List<AppVO> fetch(AppVO appVO) throws AppException;
}
