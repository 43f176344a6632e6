package com.evravan.core.business;

import com.evravan.appplatform.enumeration.MessageType;
import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.UserContract;
import com.evravan.core.dao.UserProfileDAO;
import com.evravan.core.entity.OrganizationProfileEO;
import com.evravan.core.entity.UserProfileEO;
import com.evravan.core.vo.OrganizationProfileVO;
import com.evravan.core.vo.UserProfileVO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * This class is used for the user profile flows of the application.
 **/
public class UserProfile implements UserContract {

	/**
	 * <p>
	 * This method saves the user profile VO object as an entity object, first in
	 * the meta database and then in the organization's database.
	 * </p>
	 * 
	 * It returns, <b>true</b> if successfully saved, <b>false</b> in all other
	 * cases.
	 * 
	 * @param AppVO appVO, String newPassword, String userName, String passwordResetFlag
	 * @see AppVO, UserProfileVO
	 * @throws AppException,
	 *             BusinessException
	 * @return boolean
	 **/
	public boolean save(AppVO appVO, String newPassword, String userName, String passwordResetFlag)
			throws AppException, BusinessException {
		boolean isSaved = false;
		UserProfileDAO userProfileDAO = new UserProfileDAO();
		UserProfileEO userProfileEO = null;
		UserProfileVO userProfileVO = null;
		Session session = null;
		Transaction transaction = null;
		int userProfileId = 0;
		Session nodeSession = null;
		Transaction nodeTransaction = null;
		try {
			// Runs before any session is opened, so a duplicate display name throws
			// BusinessException and nothing is written to either database.
			this.validate(appVO);
			session = HibernateUtils.getMetaHibernateSession();
			transaction = session.beginTransaction();
			userProfileVO = (UserProfileVO) appVO;
			// The VO carries the locale in two fields; the one copied over here is the one the EO
			// mapping reads.
			userProfileVO.setUserLocale(userProfileVO.getUserProfileLocale());
			userProfileEO = (UserProfileEO) new SpringBeanUtils().populateVOToEO(userProfileVO, new UserProfileEO());
			// The DAO returns the saved entity, whose generated id decides the result: an id of 0
			// leaves the method returning false even though the transaction is still committed.
			userProfileEO = userProfileDAO.save(session, userProfileEO, newPassword, userName, passwordResetFlag);
			userProfileId = userProfileEO.getUserProfileId();
			if (userProfileId != 0) {
				isSaved = true;
				userProfileVO.setUserProfileId(userProfileId);
			}
			// The meta database is committed and its session closed before the organization
			// session is opened, so a failure in the second save leaves the meta row in place with
			// no rollback.
			transaction.commit();
			session.flush();
			if (session != null) {
				session.close();
			}
			// The second save is routed by the org id of the VO and reuses the entity returned by
			// the first save, so it carries the id assigned in the meta database.
			nodeSession = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			nodeTransaction = nodeSession.beginTransaction();
			userProfileEO = userProfileDAO.save(nodeSession, userProfileEO, newPassword, userName, passwordResetFlag);
			nodeTransaction.commit();
			nodeSession.flush();
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("UserProfile", "save", exception.getMessage(), exception);
		} finally {
			// Both sessions are closed here on every path; the isOpen checks keep an already
			// closed meta session from being closed a second time.
			if (nodeSession != null && nodeSession.isOpen()) {
				nodeSession.close();
			}
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
		return isSaved;
	}

	/**
	 * It returns, <b>false</b> always.
	 * 
	 * @param int
	 *            userId, int organizationId
	 * @throws AppException
	 * @return boolean
	 **/
	public boolean unlock(int userId, int organizationId) throws AppException {
		return false;
	}

	/**
	 * This method does nothing.
	 * 
	 * @param String
	 *            userName, int orgId
	 * @throws AppException
	 */
	public void resetLoginCount(String userName, int orgId) throws AppException {
	}

	/**
	 * This method does nothing.
	 * 
	 * @param String
	 *            userName
	 * @throws AppException
	 **/
	public void updateFailureLoginCount(String userName) throws AppException {
	}

	/**
	 * It returns, <b>false</b> always.
	 * 
	 * @param String
	 *            userName, int orgId
	 * @throws AppException
	 * @return boolean
	 **/
	public boolean isUserLocked(String userName, int orgId) throws AppException {
		return false;
	}

	/**
	 * <p>
	 * This method is used to fetch the organization details for the given
	 * organization id.
	 * </p>
	 * 
	 * @param int
	 *            organizationId
	 * @see OrganizationProfileVO
	 * @throws AppException
	 * @return OrganizationProfileVO
	 **/
	public OrganizationProfileVO fetchOrganization(int organizationId) throws AppException {
		UserProfileDAO userprofileDAO = new UserProfileDAO();
		OrganizationProfileVO organizationProfileVO = null;
		OrganizationProfileEO organizationProfileEO = null;
		try {
			// The DAO result goes straight into the bean copy, so a missing organization is
			// handled however populateEOToVO treats a null source.
			organizationProfileEO = userprofileDAO.fetchOrganization(organizationId);
			organizationProfileVO = (OrganizationProfileVO) new SpringBeanUtils().populateEOToVO(organizationProfileEO,
					new OrganizationProfileVO());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Users", "fetch", exception.getMessage(), exception);
		}
		return organizationProfileVO;
	}

	/**
	 * It returns, <b>null</b> always.
	 * 
	 * @param organizationId
	 * @throws AppException
	 * @return Map<String,String>
	 **/
	public Map<String, String> fetchEmailConnection(int organizationId) throws AppException {
		return null;
	}

	/**
	 * <p>
	 * This method is used to fetch the user profile for the given <b>userId</b>
	 * and organization id.
	 * </p>
	 * 
	 * It returns, <b>AppVO</b> if any data available else returns, <b>null</b>
	 * 
	 * @param int
	 *            userId, int orgId
	 * @see AppVO
	 * @throws AppException
	 * @return AppVO
	 **/
	@Override
	public AppVO fetch(int userId, int orgId) throws AppException {
		UserProfileDAO userprofileDAO = new UserProfileDAO();
		UserProfileVO userProfileVO = null;
		UserProfileEO userProfileEO = null;
		String userLocaleString = null;
		String[] userLocaleStringArray = null;
		try {
			userProfileEO = userprofileDAO.fetch(userId,orgId);
			// A user that is not found is not an error; the method then returns null.
			if (userProfileEO != null) {
				userProfileVO = (UserProfileVO) new SpringBeanUtils().populateEOToVO(userProfileEO,
						new UserProfileVO());
				// stored locale has the form language$country
				if (userProfileVO.getUserLocale() != null) {
					userLocaleString = userProfileVO.getUserLocale().toString();
					userLocaleStringArray = userLocaleString.split("\\$");
					Locale userLocale = new Locale(userLocaleStringArray[0], userLocaleStringArray[1]);
					userProfileVO.setUserLocale(userLocale);
				}
				// The raw stored text is kept alongside the parsed Locale so that save can copy it
				// back in the same form.
				userProfileVO.setUserProfileLocale(userProfileEO.getUserLocale());
			}
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("UserProfile", "fetch", exception.getMessage(), exception);
		}
		return userProfileVO;
	}

	/**
	 * It returns, <b>null</b> always.
	 * 
	 * @param int
	 *            organizationId
	 * @throws AppException
	 * @return List<AppVO>
	 **/
	public List<AppVO> fetchAll(int organizationId) throws AppException {
		return null;
	}

	/**
	 * It returns, <b>null</b> always.
	 * 
	 * @param int
	 *            id, int organizationId, String type
	 * @throws AppException
	 * @return AppVO
	 **/
	public AppVO fetch(int id, int organizationId, String type) throws AppException {
		return null;
	}

	/**
	 * <p>
	 * This method is used to crop the image read from the given InputStream using
	 * the crop values in the given JSONObject, scaled to the original image size,
	 * and return the result as a <b>base64 data URI</b>.
	 * </p>
	 * 
	 * @param InputStream
	 *            inputStream, String fileName, JSONObject jsonObject
	 * @see JSONObject
	 * @throws AppException
	 * @return String
	 **/
	public String fetchCroppedImage(InputStream inputStream, String fileName, JSONObject jsonObject)
			throws AppException {
		String imageString = "";
		try {
			BufferedImage originalImage = ImageIO.read(inputStream);
			int xAxis = jsonObject.getInt("x");
			int yAxis = jsonObject.getInt("y");
			int croppedWidth = jsonObject.getInt("w");
			int croppedHeight = jsonObject.getInt("h");
			int cropImageLayoutWidth = jsonObject.getInt("ximg");
			int cropImageLayoutHeight = jsonObject.getInt("yimg");
			int originalImageWidth = originalImage.getWidth();
			int originalImageHeight = originalImage.getHeight();
			// The crop box is given in the coordinates of the image as it was displayed (ximg by
			// yimg), so it is scaled to the real image size. For example, an 800-pixel-wide image
			// shown 400 wide gives xratio 2.0, and x=50, w=100 become 100 and 200.
			double xratio = (double) originalImageWidth / cropImageLayoutWidth;
			double yratio = (double) originalImageHeight / cropImageLayoutHeight;
			croppedWidth = (int) Math.round((xAxis + croppedWidth) * xratio) - (int) Math.round(xAxis * xratio);
			croppedHeight = (int) Math.round((yAxis + croppedHeight) * yratio) - (int) Math.round(yAxis * yratio);
			xAxis = (int) Math.round(xAxis * xratio);
			yAxis = (int) Math.round(yAxis * yratio);
			System.out.println("x=" + xAxis + ",y=" + yAxis + ",w=" + croppedWidth + ",h=" + croppedHeight);
			// getSubimage throws if the scaled box runs past the image edge, which bad input can
			// cause; the failure reaches the caller as an AppException.
			BufferedImage croppedImage = originalImage.getSubimage(xAxis, yAxis, croppedWidth, croppedHeight);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The output format is the file name extension, for example "photo.PNG" gives "PNG".
			// The same extension, lower-cased, is used for the data URI.
			ImageIO.write(croppedImage, fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()), baos);
			baos.flush();
			byte[] imageByte = baos.toByteArray();
			baos.close();
			imageString = this.fetchImageBase64(fileName, imageByte);
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Users", "fetchCropImage", exception.getMessage(), exception);
		}
		return imageString;
	}

	/**
	 * <p>
	 * This method checks whether both the width and height of the image are
	 * greater than <b>132</b> pixels.
	 * </p>
	 * 
	 * It returns, <b>true</b> if above assumption satisfies condition else
	 * returns, <b>false</b>
	 * 
	 * @param InputStream
	 *            inputStream
	 * @throws AppException
	 * @return boolean
	 **/
	public boolean doesCropWindowRequired(InputStream inputStream) throws AppException {
		boolean isCropEligibility = false;
		try {
			BufferedImage originalImage = ImageIO.read(inputStream);
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			// Both sides must be strictly greater than 132; a 132 by 500 image needs no crop
			// window.
			if (width > 132 && height > 132) {
				isCropEligibility = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new AppException("Users", "doesCropWindowRequired", exception.getMessage(), exception);
		}
		return isCropEligibility;
	}

	/**
	 * <p>
	 * This method builds a base64 image data URI from the given <b>fileName
	 * extension and byte[] array.</b>
	 * </p>
	 * 
	 * @param String
	 *            fileName, byte[] imageByte
	 * @throws AppException
	 * @return String
	 **/
	public String fetchImageBase64(String fileName, byte[] imageByte) throws AppException {
		String photoFormat = null;
		// A name without a dot has lastIndexOf -1, so the whole name becomes the format, as in
		// "data:image/photo;base64,...".
		photoFormat = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		return new StringBuilder("data:image/").append(photoFormat).append(";base64,")
				.append(Base64.getEncoder().encodeToString(imageByte)).toString();
	}

	/**
	 * <p>
	 * This method validates the user profile by checking whether its display
	 * <b>Name</b> already exists.
	 * </p>
	 * 
	 * @param AppVO
	 *            appVO
	 * @throws AppException,
	 *             BusinessException
	 * @return boolean
	 **/
	public boolean validate(AppVO appVo) throws AppException, BusinessException {
		return this.doesNameAlreadyExist(appVo);
	}

	/**
	 * It returns, <b>true</b> if the file data is at most 50 KB, <b>false</b>
	 * in all other cases.
	 * 
	 * @param byte[]
	 *            fileData
	 * @throws AppException,
	 *             BusinessException
	 * @return boolean
	 **/
	public boolean validate(byte[] fileData) throws AppException, BusinessException {
		boolean isFileContentLesser = false;
		long fileDataContentInKB = 0;
		try {
			// Integer division rounds down, so anything below 52,224 bytes (51 KB) passes; for
			// example 52,223 / 1024 = 50.
			fileDataContentInKB = fileData.length / 1024;
			if (fileDataContentInKB <= 50) {
				isFileContentLesser = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return isFileContentLesser;
	}

	/**
	 * <p>
	 * This method checks whether the display name of the given user profile
	 * already exists and throws a BusinessException with code APP1_0003 if it
	 * does.
	 * </p>
	 * 
	 * @param AppVO
	 *            appVO
	 * @see AppVO
	 * @throws AppException,
	 *             BusinessException
	 * @return boolean
	 **/
	@SuppressWarnings("unused")
	public boolean doesNameAlreadyExist(AppVO appVo) throws AppException, BusinessException {
		UserProfileDAO usersProfileDAO = new UserProfileDAO();
		UserProfileVO userProfileVO = (UserProfileVO) appVo;
		UserProfileEO userProfileEO = null;
		boolean doesNameExist = false;
		MessageVO messageVO = null;
		BusinessException businessException = null;
		try {
			userProfileEO = (UserProfileEO) new SpringBeanUtils().populateVOToEO(userProfileVO, new UserProfileEO());
			// The method only returns normally when the name is free, so its return value is
			// always false; a duplicate always throws a BusinessException with code APP1_0003.
			doesNameExist = usersProfileDAO.doesDisplayNameAlreadyExist(userProfileEO);
			if (doesNameExist) {
				messageVO = new MessageVO();
				messageVO.setType(MessageType.ERROR);
				messageVO.setCode("APP1_0003");
				businessException = new BusinessException();
				businessException.setMessageVO(messageVO);
				throw (businessException);
			}
		} catch (BusinessException exception) {
			exception.printStackTrace();
			throw exception;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			exception.printStackTrace();
			// Unexpected failures become a BusinessException with no message attached, not an
			// AppException.
			throw new BusinessException();
		}
		return doesNameExist;
	}

	/**
	 * It returns, <b>false</b> always.
	 * 
	 * @param AppVO
	 *            appVO
	 * @throws AppException
	 *             , BusinessException
	 * @return boolean
	 **/
	@Override
	public boolean userValidation(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	/**
	 * It returns, <b>null</b> always.
	 * 
	 * @param AppVO
	 *            appVO
	 * @throws AppException
	 * @return List<AppVO>
	 **/
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		return null;
	}

	/*
	 * Returns the given appVO unchanged.
	 */
	@Override
	public AppVO save(AppVO appVO) throws AppException, BusinessException {
		return appVO;
	}
}
