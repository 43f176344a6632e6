package com.evravan.base.constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @name BaseConstants
 * @description This node's settings, read once when the class loads from evravan.properties on the
 *              class path. A system property of the same key, or an environment variable named
 *              like the key in upper case with '_' for '.', overrides a value.
 */
public class BaseConstants {

	private static final Properties SETTINGS = new Properties();

	static {
		// This block must stay above the fields: static initializers run in text order, and they
		// read SETTINGS. A missing file leaves only system properties, environment and defaults.
		try (InputStream in = BaseConstants.class.getClassLoader().getResourceAsStream("evravan.properties")) {
			if (in != null) {
				SETTINGS.load(in);
			}
		} catch (IOException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	/** Database vendor of the metadata and organization databases: POSTGRES or ORACLE. */
	public static String DB_TYPE = getSetting("db.type");
	public static String DB_URL = getSetting("db.url");
	public static String DB_USER = getSetting("db.user");
	public static String DB_PASSWORD = getSetting("db.password");
	/** The metadata database; when not set, the organization database serves as metadata too. */
	public static String META_DB_URL = getSetting("meta.db.url", DB_URL);
	public static String META_DB_USER = getSetting("meta.db.user", DB_USER);
	public static String META_DB_PASSWORD = getSetting("meta.db.password", DB_PASSWORD);

	/**
	 * node.install.path must be set: new File(null) throws, and the class fails to load.
	 */
	public static String NODE_INSTALL_PATH = new File(getSetting("node.install.path")).getAbsolutePath();
	public static String DOC_ROOT = new File(getSetting("doc.root", NODE_INSTALL_PATH + "/docroot")).getAbsolutePath();
	public static String NODE_ID = getSetting("node.id");
	public static String MODE = getSetting("mode");
	public static String LOG_MODE = getSetting("log.mode");
	public static String SERIAL_NUMBER = getSetting("serial.number");

	public static String getSetting(String key) {
		return getSetting(key, null);
	}

	public static String getSetting(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			// For example db.url is read from DB_URL.
			value = System.getenv(key.toUpperCase().replace('.', '_'));
		}
		if (value == null) {
			value = SETTINGS.getProperty(key, defaultValue);
		}
		return value;
	}
}
