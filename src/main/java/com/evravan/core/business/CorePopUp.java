/*
 * Looks up pop-up value lists for objects and fields by unpacking a positional argument array and
 * passing the values, together with the caller's organization id, to CorePopUpDAO. Both methods
 * expect six elements: index 0 a key pattern, 1, 3 and 5 numeric strings, and 2 and 4 names. A
 * short array or a non-numeric entry raises an exception that is wrapped in an AppException.
 */
package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.appplatform.vo.ProfileVO;
import com.evravan.core.dao.CorePopUpDAO;

import java.util.List;
import java.util.Map;

public class CorePopUp {
	public List<Map<String, Object>> getPfmObjectList(Object[] objectValues, ProfileVO profile) throws AppException {
        int objectValue = 0;
        int dependantObjectValue = 0;
        int objectId = 0;
        String objectName = null;
        String dependantObjectName = null;
        String keyPattern = null;
        CorePopUpDAO corePopUpDAO = null;
        List<Map<String, Object>> popUp = null;
        // Read before the try block, so a null profile throws a NullPointerException directly
        // instead of an AppException.
        int orgId = profile.getOrgId();
        try {
            keyPattern = objectValues[0].toString();
            objectValue = Integer.parseInt(objectValues[1].toString());
            objectName = objectValues[2].toString();
            dependantObjectValue = Integer.parseInt(objectValues[3].toString());
            dependantObjectName = objectValues[4].toString();
            objectId = Integer.parseInt(objectValues[5].toString());
            corePopUpDAO = new CorePopUpDAO();
            popUp = corePopUpDAO.getPfmObjectValueList(keyPattern, objectName, dependantObjectName, objectValue,dependantObjectValue, objectId, orgId);
            return popUp;
        } catch (Exception e) {
            throw new AppException(this.getClass().getName(), "getPfmObjectObjectList", e.getMessage(), e);
        }
    }

    /**
     * Same positional layout as getPfmObjectList, except indexes 3 and 4 carry a field value and
     * field name. Note that the DAO receives fieldName before objectName.
     */
    public List<Map<String, Object>> getPfmFieldList(Object[] objectValues, ProfileVO profile) throws AppException {
        int objectValue = 0;
        int fieldValue = 0;
        int objectId = 0;
        String fieldName = null;
        String objectName = null;
        String keyPattern = null;
        CorePopUpDAO corePopUpDAO = null;
        List<Map<String, Object>> popUp = null;
        int orgId = profile.getOrgId();
        try {
            keyPattern = objectValues[0].toString();
            objectValue = Integer.parseInt(objectValues[1].toString());
            objectName = objectValues[2].toString();
            fieldValue = Integer.parseInt(objectValues[3].toString());
            fieldName = objectValues[4].toString();
            objectId = Integer.parseInt(objectValues[5].toString());
            corePopUpDAO = new CorePopUpDAO();
            popUp = corePopUpDAO.getPfmFieldValueList(keyPattern, fieldName, objectName, objectValue, fieldValue, objectId, orgId);
            return popUp;
        } catch (Exception e) {
            throw new AppException(this.getClass().getName(), "getPfmFieldList", e.getMessage(), e);
        }
    }
}
