package com.evravan.core.enumeration;

/**
 * @name EndpointEnum
 * @description Endpoint names of application connections, as stored in the endpoint name of a
 *              connection and compared through toString().
 */
public enum EndpointEnum {

	/**
	 * Renaming a constant stops it from matching stored endpoint names.
	 */
	ORACLE,
	POSTGRESQL,
	FORM_PLAYBACK,
	SVN
}
