/*
 * Acts as the generic AppConnectionContract that callers use without knowing the endpoint type.
 * Each delegating method reads an endpoint name, either from the AppConnectionVO or from an
 * argument, together with the organization id. It asks AppConnectionFactory for that endpoint's
 * contract implementation and forwards the same call to it. A new delegate is created on every
 * call, so no state is shared between calls. BusinessException and AppException from the lookup or
 * the delegate pass through untouched; any other exception is wrapped in AppException.
 * fetchDataMart is the exception to this pattern: it reads the data mart id straight from
 * AppConnectionDAO.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.core.contract.AppConnectionContract;
import com.evravan.core.dao.AppConnectionDAO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.AppConnectionVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public class AppConnectionWrapper implements AppConnectionContract {

	/**
	 * The endpoint name is used only to choose the delegate. The delegate then receives just the
	 * connection id and organization.
	 */
	public AppVO fetch(int appConnectionId, int orgId, String endpointName) throws AppException {
		AppVO appVO = null;
		AppConnectionContract appConnectionContract = null;
		try {
		
			// Class-loading or instantiation problems arrive here already wrapped as AppException
			// by the factory, and the AppException catch below passes them on unchanged.
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(endpointName, orgId);
			
			appVO = appConnectionContract.fetch(appConnectionId, orgId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "fetch", exception.getMessage(), exception);
		}
		return appVO;
	}

  @Override
  public AppVO save(AppVO appVO) throws AppException, BusinessException {
  String endpointName = null;
  AppVO appConnectionVO = null;
  AppConnectionContract appConnectionContract = null;
  try {
   // The AppVO must really be an AppConnectionVO, because the endpoint name is read from it. Any
   // other subtype raises ClassCastException, which the generic catch turns into AppException.
   endpointName = ((AppConnectionVO) appVO).getEndpointName();
   appConnectionContract = AppConnectionFactory.getAppConnectionContract(endpointName, appVO.getOrgId());
   appConnectionVO = appConnectionContract.save(appVO);
  } catch (BusinessException businessException) {
   throw businessException;
  } catch (AppException appException) {
   appException.printStackTrace();
   throw appException;
  } catch (Exception exception) {
   exception.printStackTrace();
   throw new AppException("AppDataConnectionWrapper", "save", exception.getMessage(), exception);
  }
  return appConnectionVO;
 }

	@Override
	public boolean doesNameAlreadyExist(AppConnectionVO appConnectionVO) throws BusinessException, AppException {
		boolean doesConnectionNameAlreadyExist = false;
		AppConnectionContract appConnectionContract = null;
		try {
			// The name check is specific to each endpoint, so the same VO supplies both the
			// routing keys and the data being checked.
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(),appConnectionVO.getOrgId());
			doesConnectionNameAlreadyExist = appConnectionContract.doesNameAlreadyExist(appConnectionVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "doesNameAlreadyExist", exception.getMessage(), exception);
		}
		return doesConnectionNameAlreadyExist;
	}
	@Override
	public List<AppVO> fetch(AppVO appVO) throws AppException {
		String endpointName = null;
		List<AppVO> appConnectionVOList = null;
		AppConnectionContract appConnectionContract = null;
		try {
			// Same cast rule as in save: a search with a non-connection AppVO fails with
			// AppException before any delegate is created.
			endpointName = ((AppConnectionVO) appVO).getEndpointName();
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(endpointName, appVO.getOrgId());
			
			appConnectionVOList = appConnectionContract.fetch(appVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "fetch", exception.getMessage(), exception);
		}
		return appConnectionVOList;
	}

	@Override
	public boolean isValidConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {
		boolean isValid = false;
		AppConnectionContract appConnectionContract = null;
		try {
			// Validity is decided entirely by the endpoint's own implementation. This method adds
			// only routing and exception translation.
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(),appConnectionVO.getOrgId());
			isValid = appConnectionContract.isValidConnection(appConnectionVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "isValidConnection", exception.getMessage(), exception);
		}
		return isValid;
	}

	@Override
	public AppConnectionVO setDefaultValues(AppConnectionVO appConnectionVO) throws AppException {
		AppConnectionContract appConnectionContract = null;
		try {
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(),appConnectionVO.getOrgId());
			// The delegate may return a different object from the one passed in. The caller
			// receives whatever the delegate returns.
			appConnectionVO = appConnectionContract.setDefaultValues(appConnectionVO);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "setDefaultValues", exception.getMessage(), exception);
		}
		return appConnectionVO;
	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO) throws BusinessException, AppException {
		Object connection = null;
		AppConnectionContract appConnectionContract=null;
		try{
			// The returned connection is typed as Object because each endpoint decides what kind
			// of connection it produces.
			appConnectionContract = AppConnectionFactory.getAppConnectionContract(appConnectionVO.getEndpointName(), appConnectionVO.getOrgId());
			connection =  appConnectionContract.establishConnection(appConnectionVO);
		}catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "establishConnection", exception.getMessage(),exception);
		}
		return connection;
	}

	public int fetchDataMart(int appConnectionId, int organizationId) throws AppException {
		int dataMartId = 0;
		AppConnectionDAO appConnectionDAO = null;
		try {
			appConnectionDAO = new AppConnectionDAO();
			// This is the one lookup here that does not depend on the endpoint type, so it goes to
			// the DAO directly without resolving a delegate.
			dataMartId = appConnectionDAO.getDataMartId(appConnectionId, organizationId);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// Using the runtime class name means that a subclass calling this method is the one
			// named in the error.
			throw new AppException(this.getClass().getName(), "fetchDataMart", exception.getMessage(), exception);
		}
		return dataMartId;
	}

	public Object establishConnection(int appConnectionId, UserProfileVO userProfileVO) throws BusinessException, AppException {
		return null;

	}

	@Override
	public Object establishConnection(AppConnectionVO appConnectionVO, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		Object connection = null;
		try {
			// The user profile is not passed on. The call goes through the single-argument
			// overload, which routes on the VO's endpoint name.
			connection = AppConnectionWrapper.this.establishConnection(appConnectionVO);
		} catch (BusinessException businessException) {
			throw businessException;
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("AppConnectionWrapper", "establishConnection", exception.getMessage(), exception);
		}
		return connection;
	}
	public Object establishConnection(AppConnectionVO appConnectionVO, AppConnectionSettingVO appConnectionSettingVO,
			UserProfileVO userProfileVO) throws BusinessException, AppException {
		return null;

	}

	public Map<String, Object> fetch(Session session, int appComponentId, UserProfileVO userProfileVO)
			throws BusinessException, AppException {
		return null;

	}

	@Override
	public AppVO fetch(int appConnectionId, int orgId) throws AppException {
		return null;
	}

	public List<AppVO> fetchAll(int orgId) throws AppException {
		return null;
	}
	
	public boolean validate(AppVO appVO) throws AppException, BusinessException {
		return false;
	}

	@Override
	public Object establishConnection(int appConnectionId, int orgId) throws BusinessException, AppException {
		return null;
	}

	public boolean validate(AppConnectionVO appConnectionVO, Session session) throws BusinessException, AppException {
		return false;
	}

	public Map<String, String> findConnectionAlreadyExist(AppConnectionVO appConnectionVO, Session session) throws AppException {
		return null;
	}

	public AppConnectionVO getAppConnectionVO(String endpointName, int orgId) throws AppException {
		return null;
	}

	public AppConnectionVO save(AppConnectionVO appConnectionVO, Session session) throws BusinessException, AppException {
		return null;
	}
}
