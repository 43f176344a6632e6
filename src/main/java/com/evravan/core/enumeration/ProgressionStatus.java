package com.evravan.core.enumeration;

/**
 * This enumeration contains the states a progression can be in.
 * 
 *
 */
public enum ProgressionStatus {

	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes any stored or
	 * compared ordinal.
	 */
	Open, WIP, Paused, Completed;
}
