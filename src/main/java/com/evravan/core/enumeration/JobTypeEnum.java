package com.evravan.core.enumeration;

/**
 * @name JobTypeEnum
 * @description Status of a job execution (scheduled archive runs, file exports), stored by
 *              name().
 */
public enum JobTypeEnum {

	/**
	 * Stored by name(), so renaming a constant orphans rows that hold the old name.
	 */
	STARTED,
	INPROGRESS,
	COMPLETED,
	STOPPED,
	ERRORED
}
