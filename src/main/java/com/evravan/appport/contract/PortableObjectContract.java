package com.evravan.appport.contract;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appport.vo.PortableObjectVO;

import java.util.Map;

/**
 * @name PortableObjectContract
 * @description Registry of the portable objects (PFM_OBJECTS joined to COR_PORTABLE_OBJECTS).
 */
public interface PortableObjectContract {

	/**
	 * Returns the portable object definitions keyed by object name, limited to one object type
	 * when requiredObjectType is given.
	 */
	Map<String, PortableObjectVO> getPortableObjectMap(String requiredObjectType, int orgId) throws AppException;
}
