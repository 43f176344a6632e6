package com.evravan.core.business;

import com.evravan.appplatform.exception.AppException;
import com.evravan.core.contract.PatchListContract;
import com.evravan.core.dao.PatchListDAO;

import java.util.List;
import java.util.Map;

/**
 * 
 *         Class to get the patch data from database by implementing PatchListContract
 * 
 */
public class PatchList  implements PatchListContract {
	
	
	/**
	 * getPatchList is used to get the patch details from the database as a List of rows
	 * 
	 * 
	 */
	public List<Map<String, Object>> getPatchList(int orgId,int userId)throws AppException{
		
		// Delegates to PatchListDAO.fetch; any failure is printed to the console and then wrapped
		// in an AppException.
		PatchListDAO patchListDAO=null;
		List<Map<String, Object>> patchListMap=null;
		
		try{
			
			patchListDAO=new PatchListDAO();
			patchListMap=patchListDAO.fetch(orgId,userId);

		}catch(Exception e){
			e.printStackTrace();
			throw new AppException("PfmAppliedPatches", "getPfmAppliedPatches", e.getMessage(), e);
		}
		return patchListMap;
	}

}
