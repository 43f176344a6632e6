package com.evravan.base.cache;

import com.evravan.base.exception.BaseException;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @name CacheUtils
 * @description Hands out the named caches of an organization: core, base (framework), session and
 *              web. This machine is the platform's only node, so each cache is held in memory on
 *              this node, one per organization and name, and lives as long as the node. The
 *              getters declare BaseException, the failure of a cache lookup that callers handle.
 */
public final class CacheUtils {

	private static final String CORE_CACHE = "coreCache";
	private static final String BASE_CACHE = "baseCache";
	private static final String SESSION_CACHE = "sessionCache";
	private static final String WEB_CACHE = "webCache";

	/** Caches by "<orgId>_<cache name>". */
	private static final Map<String, Cache> CACHES = new ConcurrentHashMap<String, Cache>();

	private CacheUtils() {
	}

	public static Cache getCoreCache(int orgId) throws BaseException {
		return getCache(orgId, CORE_CACHE);
	}

	public static Cache getBaseCache(int orgId) throws BaseException {
		return getCache(orgId, BASE_CACHE);
	}

	public static Cache getSessionCache(int orgId) throws BaseException {
		return getCache(orgId, SESSION_CACHE);
	}

	public static Cache getWebCache(int orgId) throws BaseException {
		return getCache(orgId, WEB_CACHE);
	}

	/**
	 * Throws nothing itself; the getters' BaseException is only declared.
	 */
	private static Cache getCache(int orgId, String cacheName) {
		// computeIfAbsent makes one cache per key even under concurrent calls, so every caller
		// shares it; org 7's core cache is keyed "7_coreCache".
		return CACHES.computeIfAbsent(orgId + "_" + cacheName, name -> new NodeLocalCache());
	}

	/**
	 * @name NodeLocalCache
	 * @description A cache held in this node's memory.
	 */
	private static final class NodeLocalCache implements Cache {

		/**
		 * A null key throws NullPointerException in every method.
		 */
		private final Map<String, Serializable> values = new ConcurrentHashMap<String, Serializable>();

		@Override
		public boolean containsKey(String key) {
			return values.containsKey(key);
		}

		@Override
		public Object retrieve(String key) {
			return values.get(key);
		}

		@Override
		public void put(String key, Serializable value) {
			// ConcurrentHashMap refuses null values, so putting null removes the key: retrieve
			// then returns null and containsKey false.
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}

		@Override
		public void delete(String key) {
			values.remove(key);
		}
	}
}
