/*
 * Wraps one of the platform's organization-scoped caches, chosen by a CacheEnum name, and stores
 * each entry as a HashMap that holds the value under the same key as the entry itself. put merges
 * into that map and writes it back, the two get methods return either the whole map or the single
 * value with a fallback, and remove deletes the cache entry. Every operation looks up the cache
 * again through getCacheObject rather than keeping it in a field.
 */
package com.evravan.core.cache;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;

import java.util.HashMap;

/**
 * Creates Cache for AppLogTree
 */
public final class AppLogTreeCache {
	private String cacheType = "";
	private int organizationId = 0;
	
	/**
	 * Creates Cache for AppLogTree
	 * @param cacheType - cache type
	 * @param organizationId - Organization id
	 */
	public AppLogTreeCache(String cacheType,int  organizationId ){
		this.cacheType = cacheType;
		this.organizationId = organizationId;
	}
	
	/**
	 * Matches cacheType exactly against the four CacheEnum names and returns null for any other
	 * string, so put and get need a matching type; BaseException from the lookup becomes
	 * AppException.
	 */
	private Cache getCacheObject()throws AppException{
		Cache appLogTreeCache = null;
		try {
			if (cacheType.equals(CacheEnum.CORE.name()))
				appLogTreeCache = CacheUtils.getCoreCache(organizationId);
			else if (cacheType.equals(CacheEnum.FRAMEWORK.name()))
				appLogTreeCache = CacheUtils.getBaseCache(organizationId);
			else if (cacheType.equals(CacheEnum.SESSION.name()))
				appLogTreeCache = CacheUtils.getSessionCache(organizationId);
			else if (cacheType.equals(CacheEnum.WEB.name()))
				appLogTreeCache = CacheUtils.getWebCache(organizationId);
		} catch (BaseException baseException) {
			throw new AppException("PortationCache", "getCacheObject", baseException.getMessage(),baseException);
		}
		return appLogTreeCache;
	}
	
	/**
	 * Puts key and value into cache 
	 * @param cacheKey - key
	 * @param value - value
	 * @throws AppException - Exception object
	 * 
	 */
	public void put(String cacheKey, Object value)throws AppException{
		try{
			Cache appLogTreeCache = getCacheObject();
			HashMap<String, Object> appLogTreeObject = null;

			// A new key starts a fresh map, while an existing map is reused so its other entries
			// survive; for example, put("tree", v) leaves the cache entry "tree" as {"tree": v}.
			if (!appLogTreeCache.containsKey(cacheKey))
				appLogTreeObject = new HashMap<String, Object>();
			else {
				appLogTreeCache = getCacheObject();
				appLogTreeObject = (HashMap<String, Object>) appLogTreeCache
						.retrieve(cacheKey);
			}
			appLogTreeObject.put(cacheKey, value);
			appLogTreeCache = getCacheObject();
			// Writes the map back, since it was either newly created or changed after retrieval.
			appLogTreeCache.put(cacheKey, appLogTreeObject);
		}catch (AppException appException) {
			throw appException;
		}
	}
	
	/**
	 * Retrieves values from the cache
	 * @param cacheKey - key
	 * @return appLogTreeObject - the map cached under the key
	 * @throws AppException - Excpetion object
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> get(String cacheKey) throws AppException {
		HashMap<String, Object> appLogTreeObject = null;
		try{
			Cache appLogTreeCache = getCacheObject();
			appLogTreeObject = (HashMap<String, Object>) appLogTreeCache.retrieve(cacheKey);
		}catch (AppException appException) {
			throw appException;
		}
		return appLogTreeObject;
	}
	
	@SuppressWarnings("unchecked")
	public Object get(String cacheKey,Object object)throws AppException{
		Object value=null;
		try{
			Cache appLogTreeCache = getCacheObject();
			HashMap<String, Object> appLogTreeObject = (HashMap<String, Object>) appLogTreeCache.retrieve(cacheKey);
			if(appLogTreeObject!=null){
				value=appLogTreeObject.get(cacheKey);
			}if(value==null){
				value=object;
			}
		}catch (AppException appException) {
			throw appException;
		}
		return value;
	}
	
	/**
	 * Deletes given key from AppLogTreeCache
	 * @param cacheKey - key
	 * @throws AppException - Excpetion object
	 */
	public void remove(String cacheKey)throws AppException {
		Cache appLogTreeCache = null;
		try {
			appLogTreeCache = getCacheObject();
			// A null cache, from an unmatched type, makes remove do nothing.
			if (appLogTreeCache != null) {
				if (appLogTreeCache.containsKey(cacheKey)) {
					appLogTreeCache = getCacheObject();
					appLogTreeCache.delete(cacheKey);
				}
			}
		} catch (AppException appException) {
			throw appException;
		}
	}
}
