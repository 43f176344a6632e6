package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * @name PatchListContract
 * @description Lists the patches applied to the platform.
 */
public interface PatchListContract {

	/**
	 * Each patch comes as one Map with String keys and untyped Object values.
	 */
	List<Map<String, Object>> getPatchList(int orgId, int userId) throws AppException;
}
