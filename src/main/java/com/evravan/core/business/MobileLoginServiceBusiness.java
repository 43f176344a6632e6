/*
 * Records mobile login sessions and builds the mobile menu for a user. save treats the incoming
 * AppVO as a UserMobileSessionVO, stamps it with the current UTC time, copies it into a
 * MobileLoginServiceEO and stores it under the session's org. generateMenu passes the user, org
 * and OS name to MobileLoginServiceDAO.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.apppublisher.vo.UserMobileSessionVO;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.dao.MobileLoginServiceDAO;
import com.evravan.core.entity.MobileLoginServiceEO;

import java.util.List;

public final class MobileLoginServiceBusiness {

	public AppVO save(AppVO appVO) throws BusinessException, AppException {

		MobileLoginServiceDAO mobileLoginServiceDAO = null;
		MobileLoginServiceEO mobileLoginServiceEO = null;
		UserMobileSessionVO userMobileSessionVO = null;

		try {

			// Any other VO type fails this cast, and the failure is wrapped as an AppException.
			userMobileSessionVO = (UserMobileSessionVO) appVO;

			userMobileSessionVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			userMobileSessionVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));

			mobileLoginServiceEO = (MobileLoginServiceEO) new SpringBeanUtils()
					.populateVOToEO(userMobileSessionVO, new MobileLoginServiceEO());

			mobileLoginServiceDAO = new MobileLoginServiceDAO();

			// The saved entity is not mapped back, so the method returns the same VO it received,
			// now carrying the timestamps.
			mobileLoginServiceEO = mobileLoginServiceDAO.save(mobileLoginServiceEO, userMobileSessionVO.getOrgId());

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MobileLoginServiceBusiness", "save", exception.getMessage(), exception);
		}

		return appVO;

	}

	public List<Object> generateMenu(int userId, int orgId, String osName) throws AppException {

		MobileLoginServiceDAO mobileLoginServiceDAO = new MobileLoginServiceDAO();
		List<Object> appMenuGroupList = null;

		try {

			// The DAO's list is returned as is, with no conversion.
			appMenuGroupList = mobileLoginServiceDAO.generateMenu(userId, orgId, osName);

		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("MobileLoginServiceBusiness", "generateMenu", exception.getMessage(), exception);
		}

		return appMenuGroupList;
	}

}
