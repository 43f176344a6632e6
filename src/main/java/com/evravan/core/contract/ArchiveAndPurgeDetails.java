package com.evravan.core.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.Map;

/**
 * @name ArchiveAndPurgeDetails
 * @description Gives the execution details of an archivable object. The implementing class is
 *              named per object (loaded by class name) or served by the object's node; given the
 *              "archiveTime" and "orgId" entries, it answers a map that holds the Integer
 *              "EXECUTION_ID" of the execution to archive or purge.
 */
public interface ArchiveAndPurgeDetails {

	/**
	 * The argument map is untyped, so a missing key or a value of the wrong type shows up only at
	 * run time.
	 */
	Map<String, Object> getArchiveAndPurgeDetails(Map<String, Object> executionParamMap) throws AppException;
}
