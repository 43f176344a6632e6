/*
 * Stores and reads the users attached to a form-playback app connection, and also looks up the
 * connections themselves. Each method creates its own FormPlaybackConnectionUserDAO and
 * SpringBeanUtils, so no state is kept between calls. Entities returned by the DAO are copied into
 * value objects, and a save copies the other way. Passwords are encrypted before a user is saved,
 * and on reading, the stored password is also copied into encryptPassword. Every method rethrows
 * an AppException as it is and wraps any other exception in a new AppException that names the
 * class and the method.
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
import com.evravan.core.contract.FormPlaybackConnectionUserContract;
import com.evravan.core.dao.FormPlaybackConnectionUserDAO;
import com.evravan.core.entity.AppConnectionEO;
import com.evravan.core.entity.FormPlaybackConnectionEO;
import com.evravan.core.entity.FormPlaybackConnectionUserEO;
import com.evravan.core.enumeration.EndpointEnum;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.FormPlaybackConnectionUserVO;
import com.evravan.core.vo.FormPlaybackConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

public class FormPlaybackConnectionUser extends AppConnection implements FormPlaybackConnectionUserContract 
{

	/*
	 * This method is used to fetch the list of App connection which relates to
	 * given connection.
	 * 
	 * @param appConnectionVO
	 *            --
	 * 
	 * @return List<AppVO> --
	 */
	public List<AppVO> fetch(AppConnectionVO appConnectionVO) throws AppException 
	{
		
		String endPointName = null;
		SpringBeanUtils springBeanUtils = null;
		FormPlaybackConnectionUserDAO formPlaybackConnectionUserDAO = null;
		List<?> entityObjectList = null;
		List<AppVO> appVOList = new ArrayList<>();
		int endpointId = 0;
		AppConnectionEO appConnectionEO = null;
		String userAuthenticationType = null;
		int authenticationType = 0;
		int appConnectionId=0;
		try 
		{
			springBeanUtils = new SpringBeanUtils();
			formPlaybackConnectionUserDAO = new FormPlaybackConnectionUserDAO();
			endpointId = appConnectionVO.getEndpointId();
			endPointName = appConnectionVO.getEndpointName();
			appConnectionId= appConnectionVO.getAppConnectionId();
			// The cast requires a FormPlaybackConnectionVO; any other subtype raises
			// ClassCastException, which the generic catch turns into an AppException.
			userAuthenticationType = ((FormPlaybackConnectionVO) appConnectionVO).getUserAuthenticationType();

			// The entity instance is used only for its class, which is passed to the DAO to choose
			// what it queries.
			if (endPointName.equals(EndpointEnum.FORM_PLAYBACK.toString())) 
			{
				appConnectionEO = new FormPlaybackConnectionEO();
			}

			// The DAO is queried only for a non-blank type that parses to a positive number: "2"
			// queries, "0" leaves entityObjectList null, and "abc" throws NumberFormatException,
			// which is reported as an AppException.
			if (userAuthenticationType != null && !userAuthenticationType.equals("")) 
			{
				authenticationType = Integer.parseInt(userAuthenticationType);
				if (authenticationType > 0) 
				{
					entityObjectList = formPlaybackConnectionUserDAO
							.fetchFormPlaybackConnectionUserOutlook(appConnectionEO.getClass(), endpointId,
									appConnectionVO.getOrgId(),appConnectionId);
				}
			}

			// For any other endpoint name, the empty list created at the start is returned.
			if (endPointName.equals(EndpointEnum.FORM_PLAYBACK.toString())) 
			{
				appVOList = (List<AppVO>) springBeanUtils.populateEOListToVOList(entityObjectList, appVOList,
						new FormPlaybackConnectionVO());
			}
		} 
		catch (AppException appException) 
		{
			// Rethrown unchanged so that an AppException from the DAO or the copy is not wrapped a
			// second time.
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "fetch", exception.getMessage(), exception);
		}
		return appVOList;
	}

	/*
	 * This method is used to save FormPlaybackConnectionUserVO values in
	 * FormPlaybackConnectionUserEO
	 * 
	 * @param FormPlaybackConnectionUserVO --
	 * 
	 * @return FormPlaybackConnectionUserVO --
	 */
	public FormPlaybackConnectionUserVO saveFormPlaybackUser(FormPlaybackConnectionUserVO formPlaybackConnectionUserVO,
			int orgId) throws BusinessException, AppException 
	{
		String encryptedPassword = null;
		FormPlaybackConnectionUserEO formPlaybackConnectionUserEO = null;
		FormPlaybackConnectionUserDAO formPlaybackConnectionUserDAO = null;
		SpringBeanUtils springBeanUtils = null;
		try 
		{


			formPlaybackConnectionUserDAO = new FormPlaybackConnectionUserDAO();
			formPlaybackConnectionUserEO = new FormPlaybackConnectionUserEO();
			springBeanUtils = new SpringBeanUtils();
			// A null or empty password leaves encryptedPassword null, so both password fields are
			// then stored as null.
			if (formPlaybackConnectionUserVO.getPassword() != null
					&& !formPlaybackConnectionUserVO.getPassword().equals(""))
				encryptedPassword = encryptPassword(formPlaybackConnectionUserVO.getPassword(),
						formPlaybackConnectionUserVO.getEncryptPassword());
			// Both fields get the same encrypted value, so the VO that is saved and returned
			// carries no plain-text password.
			formPlaybackConnectionUserVO.setPassword(encryptedPassword);
			formPlaybackConnectionUserVO.setEncryptPassword(encryptedPassword);
			// The logged-in user becomes both creator and last modifier; the two timestamps come
			// from separate clock reads and can differ slightly.
			formPlaybackConnectionUserVO.setCreatedBy(formPlaybackConnectionUserVO.getLoggedUserId());
			DateUtilities dateUtilities = new DateUtilities();
			formPlaybackConnectionUserVO.setCreatedOn(new AppTimestamp(dateUtilities.getCurrentTimeAsUTC()));
			formPlaybackConnectionUserVO.setLastModifiedBy(formPlaybackConnectionUserVO.getLoggedUserId());
			dateUtilities = new DateUtilities();
			formPlaybackConnectionUserVO.setLastModifiedOn(new AppTimestamp(dateUtilities.getCurrentTimeAsUTC()));
			formPlaybackConnectionUserEO = (FormPlaybackConnectionUserEO) springBeanUtils
					.populateVOToEO(formPlaybackConnectionUserVO, formPlaybackConnectionUserEO);
			// The DAO save returns the persisted entity, and its generated id is copied back so
			// the caller can refer to the new row.
			formPlaybackConnectionUserEO = formPlaybackConnectionUserDAO.save(formPlaybackConnectionUserEO, orgId);
			formPlaybackConnectionUserVO.setPlaybackConnetionUserId(formPlaybackConnectionUserEO.getPlaybackConnetionUserId());
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "saveFormPlaybackUser", exception.getMessage(), exception);
		}
		return formPlaybackConnectionUserVO;
	}
	
	public boolean doesUserNameAlreadyExists(FormPlaybackConnectionUserVO formPlaybackConnectionUserVO) throws BusinessException, AppException 
	{
		return false;
	}
	
	
	/**
	 * Looks up for the username already exists or not
	 * 
	 * @param FormPlaybackConnectionUserVO
	 *            object
	 * @return boolean true or false --
	 * 
	 */
	public boolean doesUserNameAlreadyExists(FormPlaybackConnectionUserVO formPLaybackConnectionUserVO,int orgId)
			throws BusinessException, AppException 
	{
		boolean aliasAlreadyExists = false;
		boolean doesUserNameExist = false;
		int appConnectionId = 0;
		int createdBy = 0;
		String connUserName = null;
		FormPlaybackConnectionUserDAO formPlaybackConnectionUserDAO = null;
		BusinessException businessException = null;
		MessageVO messageVO = null;
		List<FormPlaybackConnectionUserEO> formPlaybackUserNameList = null;
		try 
		{	
			formPlaybackConnectionUserDAO = new FormPlaybackConnectionUserDAO();
			businessException = new BusinessException();
			connUserName = formPLaybackConnectionUserVO.getUsername();
			appConnectionId = formPLaybackConnectionUserVO.getAppConnectionId();
			createdBy = formPLaybackConnectionUserVO.getCreatedBy();
			// The lookup is scoped by connection id, username, organisation and creator; a null or
			// empty result means there is no clash.
			formPlaybackUserNameList = formPlaybackConnectionUserDAO.fetch(appConnectionId,connUserName, orgId, createdBy);
			doesUserNameExist = (formPlaybackUserNameList != null && formPlaybackUserNameList.size() > 0) ? true : false;

			// A clash is reported by throwing a BusinessException with error code APP1_0005
			// instead of returning true, so whenever the method returns normally it returns false.
			if (doesUserNameExist) 
			{
				aliasAlreadyExists = true;
				messageVO = new MessageVO();
				messageVO.setCode("APP1_0005");
				messageVO.setType(MessageType.ERROR);
				businessException.setMessageVO(messageVO);
				throw businessException;
			}
		} 
		catch (BusinessException businesException) 
		{
			throw businesException;
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "doesUserNameAlreadyExists", exception.getMessage(), exception);
		}
		return aliasAlreadyExists;
	}

	/*
	 * This method is used to fetch FormPlaybackConnectionUser based on
	 * appConnectionId,loggedUserId,orgId values in
	 * FormPlaybackConnectionUserEO
	 * 
	 * @param int loggedUserId --
	 * 
	 * @return List<FormPlaybackConnectionUserVO> --
	 */

	public List<AppVO> fetchFormPlaybackUser(int appConnectionId, int loggedUserId, int orgId) throws AppException 
	{
		SpringBeanUtils springBeanUtils =new SpringBeanUtils();
		List<AppVO> formPlaybackUserVOList = new ArrayList<>();
		FormPlaybackConnectionUserDAO formPlaybackConnectionUserDAO = null;
		List<?> formPlaybackUserNameList = null;
		List<AppVO> modifyFormPlaybackuserList = null;
		try 
		{
			formPlaybackConnectionUserDAO = new FormPlaybackConnectionUserDAO();
			formPlaybackUserNameList = formPlaybackConnectionUserDAO
					.fetchFormPlaybackConnectionUser(appConnectionId,loggedUserId, orgId);

			// Converts the DAO result into FormPlaybackConnectionUserVO items, with the passed
			// instance giving the target type.
			formPlaybackUserVOList = (List<AppVO>) springBeanUtils
					.populateEOListToVOList(formPlaybackUserNameList, formPlaybackUserVOList, new FormPlaybackConnectionUserVO());

			modifyFormPlaybackuserList = new ArrayList<>();
			// Copies the stored, already encrypted password into encryptPassword on each VO so
			// both fields hold the same value; the same VO objects are gathered into a new list.
			for (AppVO formPlaybackUserVO : formPlaybackUserVOList) 
			{
				((FormPlaybackConnectionUserVO) formPlaybackUserVO).setEncryptPassword(((FormPlaybackConnectionUserVO) formPlaybackUserVO).getPassword());
				modifyFormPlaybackuserList.add(formPlaybackUserVO);
			}
		} 
		catch (AppException appException) 
		{
			throw appException;
		} 
		catch (Exception exception) 
		{
			throw new AppException(this.getClass().getName(), "fetchFormPlaybackUser", exception.getMessage(), exception);
		}

		return modifyFormPlaybackuserList;
	}
	
	

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		return null;
	}


	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		return null;
	}

}
