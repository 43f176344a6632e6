package com.evravan.base.constants;

import java.io.File;

/**
 * @name AppConstants
 * @description Settings of the web application this node serves.
 */
public class AppConstants {

	/** The web application's real path; HTML templates lie under core/html in it. */
	public static String REAL_PATH = new File(BaseConstants.getSetting("real.path",
			BaseConstants.NODE_INSTALL_PATH + "/webapp")).getAbsolutePath();
}
