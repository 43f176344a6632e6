/*
 * Reads endpoints and the per-org application connection setting through EndpointDAO, and copies
 * between entities and value objects with SpringBeanUtils. The read methods leave session handling
 * to the DAO. Saving a connection setting instead opens its own session for the user's org,
 * commits within it, and clears and closes it in every case. The generic fetch(AppVO), the
 * three-argument fetch, save(AppVO) and validate return null or false.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.AppVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.type.AppTimestamp;
import com.evravan.base.util.DateUtilities;
import com.evravan.base.util.SpringBeanUtils;
import com.evravan.core.contract.AppContract;
import com.evravan.core.dao.EndpointDAO;
import com.evravan.core.entity.AppConnectionSettingEO;
import com.evravan.core.entity.EndpointEO;
import com.evravan.core.vo.AppConnectionSettingVO;
import com.evravan.core.vo.EndpointVO;
import com.evravan.core.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EndPoint implements AppContract{

	public List<AppVO> fetchAll(int orgId) throws AppException {
		List<AppVO> endpointVOList=new ArrayList<AppVO>();
		List<EndpointEO>endpointEOList=null;
		EndpointVO endpointVO=null;
		EndpointEO endpointEO=null;
		SpringBeanUtils springBeanUtils=null;
		EndpointDAO endpointDAO=null;
		
		try {
			endpointVO=new EndpointVO();
			endpointEO=new EndpointEO();
			endpointDAO=new EndpointDAO();
			springBeanUtils=new SpringBeanUtils();
			endpointEO=(EndpointEO)springBeanUtils.populateVOToEO(endpointVO, endpointEO);
			// All endpoints of the org are read, and each entity is copied into an EndpointVO,
			// with the third argument serving as the type to copy into.
			endpointEOList=endpointDAO.fetchAll(orgId);
			endpointVOList=springBeanUtils.populateEntityListToDTOList(endpointEOList, endpointVOList,new EndpointVO());
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			// AppExceptions from the DAO or the copy pass through, while other failures are
			// wrapped with this class's name.
			throw new AppException(this.getClass().getName(), "fetchAll", exception.getMessage(), exception);
		}
		return endpointVOList;
	}

	@Override
	public List<AppVO> fetch(AppVO searchVo) throws AppException {
		return null;
	}

	@Override
	public AppVO fetch(int endpointId,int orgId) throws AppException {
		EndpointDAO endpointDAO=null;
		EndpointEO endpointEO=null;
		EndpointVO endpointVO=null;
		SpringBeanUtils springBeanUtils=null;
		try {
			endpointDAO=new EndpointDAO();
			// Every failure here, an AppException from the DAO included, is rewrapped with this
			// class and method name.
			endpointEO=endpointDAO.fetch(endpointId,orgId);
			springBeanUtils=new SpringBeanUtils();
			endpointVO=(EndpointVO)springBeanUtils.populateEOToVO(endpointEO, new EndpointVO());
		} catch (Exception exception) {
			throw new AppException("EndPoint", "fetch", exception.getMessage(), exception);
		}
		return endpointVO;
	}

	@Override
	public AppVO save(AppVO appVo) throws AppException, BusinessException {
		return null;
	}

	public AppConnectionSettingVO save(AppConnectionSettingVO appConnectionSettingVO,
			UserProfileVO userProfileVO) throws AppException {
		EndpointDAO endpointDAO = null;
		SpringBeanUtils springBeanUtils = null;
		AppConnectionSettingEO appConnectionSettingEO = null;
		Session session=null;
		Transaction transaction=null;
		try {
			//Session connection
			session = HibernateUtils.getHibernateSession(userProfileVO.getOrgId());
			// The session and transaction are local to this call, so the save commits on its own
			// rather than joining a caller's transaction.
			transaction = session.beginTransaction();
			
			springBeanUtils = new SpringBeanUtils();
			endpointDAO = new EndpointDAO();
			appConnectionSettingEO = new AppConnectionSettingEO();
			// The modification time is refreshed in UTC on every save. An id of 0 marks a new
			// setting, which also gets createdBy copied from lastModifiedBy and a creation time.
			appConnectionSettingVO.setLastModifiedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			if(appConnectionSettingVO.getAppConnSettingId()==0) {
				appConnectionSettingVO.setCreatedBy(appConnectionSettingVO.getLastModifiedBy());
				appConnectionSettingVO.setCreatedOn(new AppTimestamp(DateUtilities.getCurrentTimeAsUTC()));
			}
			appConnectionSettingEO = (AppConnectionSettingEO)springBeanUtils.populateVOToEO(appConnectionSettingVO, appConnectionSettingEO);
			// The DAO returns the persisted entity, whose id is copied back so that the caller's
			// VO identifies the stored row.
			appConnectionSettingEO = endpointDAO.save(session,appConnectionSettingEO);

			appConnectionSettingVO.setAppConnSettingId(appConnectionSettingEO.getAppConnSettingId());
			transaction.commit();
		} catch (Exception exception) {
			throw new AppException("EndPoint", "establishConnection", exception.getMessage(), exception);
		}finally{
			// The finally block runs on success and on failure; if the session could not be
			// obtained it is still null and is skipped.
			if(session!=null){
				session.clear();
				session.close();
			}
		}
		return appConnectionSettingVO ;
	}

	public AppConnectionSettingVO fetch(int orgId) throws AppException {
		EndpointDAO endpointDAO=null;
		AppConnectionSettingEO appConnectionSettingEO  = null;
		SpringBeanUtils springBeanUtils=null;
		AppConnectionSettingVO appConnectionSettingVO  = null;
		try {
			endpointDAO=new EndpointDAO();
			springBeanUtils=new SpringBeanUtils();
			// Returns null when the org has no connection setting, rather than an empty VO.
			appConnectionSettingEO=endpointDAO.fetch(orgId);
			if(appConnectionSettingEO  != null)
				appConnectionSettingVO=(AppConnectionSettingVO)springBeanUtils.populateEOToVO(appConnectionSettingEO, new AppConnectionSettingVO());
		} catch (Exception exception) {
			throw new AppException("EndPoint", "fetch", exception.getMessage(), exception);
		}
		return appConnectionSettingVO;
	}

	/**
	 * Returns null for any id, org and type.
	 */
	@Override
	public AppVO fetch(int id, int orgId, String type) throws AppException {
		return null;
	}

	@Override
	public boolean validate(AppVO appVo) throws AppException, BusinessException {
		return false;
	}
}
