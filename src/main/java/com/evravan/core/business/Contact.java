/*
 * Provides the business operations for contacts: saving with validation, duplicate-name checks,
 * fetching one contact or an organization's list, switching the primary contact, and cropping an
 * uploaded image into a data URI. Each persistence method builds a fresh ContactDAO and uses
 * SpringBeanUtils to copy fields between ContactVO and ContactEO. save runs validate first, which
 * calls doesNameAlreadyExists, so a rejected contact never reaches the DAO. BusinessException and
 * AppException are rethrown as they are, and any other exception is wrapped in an AppException
 * carrying the class and method name.
 */
package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.ContactContract;
import com.evravan.core.dao.ContactDAO;
import com.evravan.core.entity.ContactEO;
import com.evravan.core.vo.ContactVO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.apache.struts.upload.FormFile;
import org.json.JSONObject;

public class Contact implements ContactContract {

	/**
	 * Validates, stamps the audit fields, copies the VO into a new EO, persists it, and then
	 * writes the generated id back onto the same ContactVO that was passed in, which is also the
	 * object returned.
	 */
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		ContactDAO contactDAO = null;
		ContactEO contactEO = null;
		SpringBeanUtils springBeanUtils = null;
		ContactVO contactVO = null;
		try {
			contactDAO = new ContactDAO();
			contactEO = new ContactEO();
			springBeanUtils = new SpringBeanUtils();
			contactVO = (ContactVO) appVO;
			validate(appVO);
			// Creator and last modifier are both the logged-in user, and both timestamps come from
			// the current UTC time, so a new record starts with matching created and modified
			// values.
			appVO.setCreatedBy(appVO.getLoggedUserId());
			appVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			appVO.setLastModifiedBy(appVO.getLoggedUserId());
			appVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			contactEO = (ContactEO) springBeanUtils.populateVOToEO(appVO, contactEO);
			contactEO = (ContactEO) contactDAO.save(contactEO);
			// The incoming VO has no id until the DAO save returns, so this copy is what lets
			// callers see the new contact's id.
			contactVO.setContactId(contactEO.getContactId());
			return contactVO;
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Contact", "save", exception.getMessage(), exception);
		}
	}

	public AppVO fetch(int contactId, int organizationId) throws AppException {
		return null;
	}
	
	/**
	 * Asks the DAO for contacts matching this display name, contact id and organization. Any
	 * returned row counts as a duplicate and is reported by throwing, not by returning true. A
	 * null or empty list returns false.
	 */
	public boolean doesNameAlreadyExists(ContactVO contactVO) throws AppException, BusinessException {
		
		boolean doesNameAlreadyExists = false;
		boolean isNotNull = false;
		ContactDAO contactDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<ContactEO> displayNameList = null;
		String displayName = null;
		int contactId = 0;
		int organizationId = 0;
		
		try {
			contactDAO = new ContactDAO();
			businessException = new BusinessException();
			displayName = contactVO.getDisplayName();
			contactId = contactVO.getContactId();
			organizationId = contactVO.getOrganizationId();
			displayNameList = contactDAO.fetch(displayName,contactId, organizationId);
			// A null result from the DAO is treated the same as an empty list, meaning no
			// duplicate.
			isNotNull = displayNameList != null && displayNameList.size() > 0;
			if (isNotNull) {
				doesNameAlreadyExists = true;
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0003");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				// The exception carries the single APP1_0003 error message and is rethrown
				// unchanged by the first catch below.
				throw businessException;
			}
			return doesNameAlreadyExists;

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Contact", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
	}

	/**
	 * Collects error messages in a list and, if any exist, throws one BusinessException that holds
	 * the list plus a summary message. It returns false when the contact passes.
	 */
	public boolean validate(AppVO appVO) throws BusinessException, AppException {
		boolean doesNameAlreadyExists = false;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		ContactVO contactVO = null;
		List<MessageVO> messageVOList = null;

		try {
			businessException = new BusinessException();
			messageVOList = new ArrayList<MessageVO>();
			contactVO = (ContactVO) appVO;
			// A duplicate name ends validation here, because doesNameAlreadyExists throws its own
			// APP1_0003 exception, which is rethrown unchanged, so the active/primary check below
			// is not reached.
			doesNameAlreadyExists = doesNameAlreadyExists(contactVO);
			if (doesNameAlreadyExists) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0003");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			
			// An inactive contact may not be primary, for example isActive "N" with isPrimary "Y"
			// yields APP1_0004. A null isActive makes equals throw, and that exception surfaces
			// wrapped as an AppException.
			if(contactVO.getIsActive().equals("N") && contactVO.getIsPrimary().equals("Y")) {
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0004");
				messageVO.setType(MessageType.ERROR);
				messageVOList.add(messageVO);
			}
			
			
			if (messageVOList != null && messageVOList.size() > 0) {
				businessException.setMessageVOList(messageVOList);
				// The summary message carries the key key.message.Failed as its text, while the
				// individual error codes travel in the message list.
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setMessage("key.message.Failed");
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
			return doesNameAlreadyExists;

		} catch (BusinessException businesException) {
			throw businesException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Contact", "validate", exception.getMessage(), exception);
		}
	}

	/**
	 * Crops the uploaded image using a selection made on a scaled display and returns it as a
	 * base64 data URI. The JSON must hold integer x, y, w, h and the displayed size ximg, yimg.
	 */
	public String formEncodedImage(JSONObject jsonObject,FormFile formFile) throws AppException {
		String encodedImage = null;
		byte[] fileData = null;
		String fileExtension = null;
		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;
		int xAxis = 0;
		int yAxis = 0;
		int croppedWidth = 0;
		int croppedHeight = 0;
		int ximg = 0;
		int yimg = 0;
		int originalWidth = 0;
		int originalHeight = 0;
		InputStream inputStream = null;
		BufferedImage originalImage = null;
		BufferedImage croppedImage = null;
		double xRatio = 0;
		double yRatio = 0;
		String fileName = null;
		ByteArrayOutputStream byteArrayOutputStream = null;

		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			inputStream = formFile.getInputStream();
			originalImage = ImageIO.read(inputStream);
			xAxis = jsonObject.getInt("x");
			yAxis = jsonObject.getInt("y");
			croppedWidth = jsonObject.getInt("w");
			croppedHeight = jsonObject.getInt("h");
			ximg = jsonObject.getInt("ximg");
			yimg = jsonObject.getInt("yimg");
			originalWidth = originalImage.getWidth();
			originalHeight = originalImage.getHeight();
			// scale the crop area from the displayed image size to the original image size
			xRatio = calculateRatio(originalWidth, ximg);
			yRatio = calculateRatio(originalHeight, yimg);
			x = calculateAxisRatio(xAxis, xRatio);
			y = calculateAxisRatio(yAxis, yRatio);
			// Clamping width and height to what remains past the origin keeps the rectangle inside
			// the image, which getSubimage requires.
			w = Math.min(calculateAxisRatio(croppedWidth, xRatio), originalWidth - x);
			h = Math.min(calculateAxisRatio(croppedHeight, yRatio), originalHeight - y);
			croppedImage = originalImage.getSubimage(x, y, w, h);
			fileName = formFile.getFileName();
			fileExtension = FilenameUtils.getExtension(fileName);
			// The file extension serves both as the ImageIO format name and as the MIME subtype,
			// for example "png" gives a URI starting "data:image/png;base64,".
			ImageIO.write(croppedImage, fileExtension, byteArrayOutputStream);
			byteArrayOutputStream.flush();
			fileData = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			encodedImage = new StringBuilder("data:image/").append(fileExtension).append(";base64,")
					.append(Base64.getEncoder().encodeToString(fileData)).toString();
			return encodedImage;
		} catch (Exception exception) {
			throw new AppException("Contact", "formEncodedImage", exception.getMessage(), exception);
		}
	}

	/**
	 * Original size divided by displayed size in floating point, for example 1200 / 600 = 2.0.
	 */
	private double calculateRatio(int widthOrHeight, int img) {
		
		return (double) widthOrHeight / img;
	}

	/**
	 * Scales a coordinate or length and rounds to the nearest int, for example 75 * 1.5 = 112.5
	 * becomes 113.
	 */
	private int calculateAxisRatio(int axisWidthOrAxisHeight, double ratio) {
		
		return (int) Math.round(axisWidthOrAxisHeight * ratio);
	}

	/**
	 * "CONTACT" looks up by id and organization, while "PRIMARYCONTACT" passes only fetchId to the
	 * primary-contact query. Any other type keeps the freshly built empty ContactEO, which is
	 * non-null, so its default values are copied. The result is never null: a null from the DAO
	 * leaves an empty ContactVO.
	 */
	public AppVO fetch(int fetchId, int organizationId,String fetchType) throws AppException {
		ContactDAO contactDAO = null;
		ContactEO contactEO = null;
		SpringBeanUtils springBeanUtils = null;
		AppVO contactVO = null;

		try {
			contactDAO = new ContactDAO();
			contactEO = new ContactEO();
			springBeanUtils = new SpringBeanUtils();
			contactVO = new ContactVO();
			if("CONTACT".equals(fetchType)) {
			contactEO = (ContactEO) contactDAO.fetch(fetchId, organizationId);	
			}else if("PRIMARYCONTACT".equals(fetchType)) {
				contactEO = (ContactEO) contactDAO.fetchPrimaryContact(fetchId);
				}
			if(contactEO != null) {
			contactVO = (ContactVO) springBeanUtils.populateEOToVO(contactEO, contactVO);
			}
			return contactVO;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Contact", "fetch", exception.getMessage(), exception);
		}
	}

	/**
	 * Delegates to the DAO and returns its success flag unchanged.
	 */
	public boolean updatePrimaryContact(int contactId, int organizationId) throws AppException {
		ContactDAO contactDAO = null;
		boolean isUpdated = false;

		try {
			contactDAO = new ContactDAO();
			isUpdated = contactDAO.updatePrimaryContact(contactId, organizationId);
			return isUpdated;

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("Contact", "updatePrimaryContact", exception.getMessage(),
					exception);
		}
	}

	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * Only the organization id from the given VO is used, and every contact of that organization
	 * is converted to ContactVO objects. The cast and DAO creation happen before the try, so a
	 * ClassCastException escapes unwrapped.
	 */
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		SpringBeanUtils springBeanUtils = new SpringBeanUtils();
		List<?> contactVoList = new ArrayList<>();
		ContactDAO contactDAO = new ContactDAO();
		List<?> contactEoList = null;
		List<AppVO> contactVoTypedList = null;
		ContactVO contactVO = (ContactVO) appVO;
		try {

			contactEoList = contactDAO.fetchAll(contactVO.getOrganizationId());
			contactVoList = springBeanUtils.populateEOListToVOList(contactEoList, contactVoList, new ContactVO());
			contactVoTypedList = (List<AppVO>) contactVoList;
			return contactVoTypedList;
		} catch (Exception exception) {
			throw new AppException("Contact", "fetch", exception.getMessage(), exception);
		}
	}

}
