/*
 * Holds six fixed short-code strings as public static final values; the class has no other members
 * or behavior.
 */
package com.evravan.core.constants;

public final class ApplicationShortCodeConstants {	
	public static final String APP_DATA = "APDT";
	public static final String APP_SCHEDULER = "SCH";
	public static final String CORE = "core";
	public static final String APP_PUBLISHER = "PUB";
	public static final String APP_TEST = "ATST";
	public static final String APP_DESIGN = "APPD";	

}
