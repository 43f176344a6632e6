/*
 * Loads the portable object definitions of one object type and returns them in a map keyed by
 * object name. The contract method opens a Hibernate session for the org, delegates to the
 * session-taking overload and closes the session itself. Callers that already hold a session can
 * call the overload directly, and their session is left open. The overload reads raw rows from
 * VersioningDAO, turns each row into a PortableObjectVO through SpringBeanUtils and sets the
 * object id from the OBJECT_ID column.
 */
package com.evravan.appport.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.contract.PortableObjectContract;
import com.evravan.appport.dao.VersioningDAO;
import com.evravan.appport.vo.PortableObjectVO;
import com.evravan.base.db.HibernateUtils;
import com.evravan.base.util.SpringBeanUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

public final class PortableObject implements PortableObjectContract {
	/**
	 * Opens a session for the given org and loads the portable objects keyed by
	 * object name.
	 */
	@Override
	public Map<String, PortableObjectVO> getPortableObjectMap(String requiredObjectType, int orgId)
			throws AppException {
		Map<String, PortableObjectVO> objectNameVsPortableObjectVOMap = null;
		Session session = null;
		try {
			// The session opened here is closed in the finally block even when loading fails,
			// because the overload below never closes the session it is given.
			session = HibernateUtils.getHibernateSession(orgId);
			objectNameVsPortableObjectVOMap = getPortableObjectMap(session, requiredObjectType);
		} catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PortableObject", "getPortableObjectMap", exception.getMessage(), exception);
		} finally {
			// The session is still null when getHibernateSession itself threw, and then there is
			// nothing to close.
			if (session != null) {
				session.close();
			}
		}
		return objectNameVsPortableObjectVOMap;
	}

	@SuppressWarnings("unchecked")
	public Map<String, PortableObjectVO> getPortableObjectMap(Session session, String requiredObjectType)
			throws AppException {
		VersioningDAO versioningDAO = null;
		Map<String, PortableObjectVO> objectNameVsPortableObjectVOMap = null;
		List<Map<String, Object>> portableObjectList = null;
		PortableObjectVO portableObjectVO = null;
		SpringBeanUtils springBeanUtils = null;
		try {
			versioningDAO = new VersioningDAO();
			objectNameVsPortableObjectVOMap = new HashMap<>();
			portableObjectList = versioningDAO.getPortableObjectList(session, requiredObjectType);
			// A null or empty DAO result gives an empty map, not null.
			if (portableObjectList != null && !portableObjectList.isEmpty()) {
				springBeanUtils = new SpringBeanUtils();
				// Rows are put into a HashMap by object name, so when two rows share a name the
				// later row replaces the earlier one.
				for (Map<String, Object> rowMap : portableObjectList) {
					portableObjectVO = (PortableObjectVO) springBeanUtils.populateMapToDynamicDTOObject(rowMap,
							"com.evravan.appport.vo.PortableObjectVO");
					// OBJECT_ID is cast to BigDecimal and narrowed with intValue. A value of any
					// other type raises ClassCastException, which the generic catch wraps in
					// AppException.
					portableObjectVO.setObjectId(((BigDecimal) rowMap.get("OBJECT_ID")).intValue());
					if (portableObjectVO != null) {
						objectNameVsPortableObjectVOMap.put(portableObjectVO.getObjectName(), portableObjectVO);
					}
				}
			}
			return objectNameVsPortableObjectVOMap;
		}

		catch (AppException appException) {
			throw appException;
		} catch (Exception exception) {
			throw new AppException("PortableObject", "getPortableObjectList", exception.getMessage(), exception);
		}
	}

}
