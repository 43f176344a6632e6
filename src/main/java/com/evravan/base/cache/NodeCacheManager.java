package com.evravan.base.cache;

import com.evravan.base.constants.BaseConstants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @name NodeCacheManager
 * @description The in-memory map of this node, shared by everything running on it. It starts with
 *              "APPPLATFORM_PROPERTIES": the platform properties of this node (installation_type,
 *              from the setting installation.type).
 */
public final class NodeCacheManager {

	/**
	 * Single calls are synchronized; iterating the map needs a synchronized block on it.
	 */
	private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<String, Object>());

	static {
		Properties platformProperties = new Properties();
		String installationType = BaseConstants.getSetting("installation.type");
		// When the setting is absent, installation_type is not set and getProperty returns null.
		if (installationType != null) {
			platformProperties.setProperty("installation_type", installationType);
		}
		CACHE.put("APPPLATFORM_PROPERTIES", platformProperties);
	}

	private NodeCacheManager() {
	}

	/**
	 * @return this node's map; reads and writes go straight to it
	 */
	public static Map<String, Object> getCache() {
		return CACHE;
	}
}
