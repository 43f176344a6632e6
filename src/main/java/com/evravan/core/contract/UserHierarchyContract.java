package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.vo.UserProfileVO;

/**
 * @name UserHierarchyContract
 * @description Returns the user hierarchy, groups and responsibilities as JSON.
 */
public interface UserHierarchyContract {

	String toFetchUserHierarchy(UserProfileVO userProfileVO) throws AppException;

	/**
	 * Unlike toFetchUserHierarchy, this takes a userId besides the profile.
	 */
	String tofetchGroupAndResponsibility(UserProfileVO userProfileVO, int userId) throws AppException;
}
