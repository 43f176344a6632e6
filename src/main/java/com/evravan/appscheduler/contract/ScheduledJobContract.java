package com.evravan.appscheduler.contract;

import com.evravan.appplatform.exception.AppException;

import java.util.LinkedHashMap;

/**
 * @name ScheduledJobContract
 * @description A job the scheduler can run. The execution map carries "userProfileVO",
 *              "schedulerExecutionId" (Integer) and "schedulerVO".
 */
public interface ScheduledJobContract {

	/**
	 * Runs the scheduled job for one scheduler execution.
	 */
	int executeScheduledJob(LinkedHashMap<String, Object> executionMap) throws AppException;
}
