/*
 * Stores and reads values directly in one of the platform's organization-scoped caches, chosen by
 * matching cacheType against the CacheEnum names. Unlike AppLogTreeCache it keeps no inner map:
 * put writes the value as it is under the key, and get returns whatever the cache holds for that
 * key.
 */
package com.evravan.core.cache;

import com.evravan.appplatform.exception.AppException;
import com.evravan.base.cache.Cache;
import com.evravan.base.cache.CacheUtils;
import com.evravan.base.exception.BaseException;

import java.io.Serializable;

public final class   OrganizationCryptoCache {
	private String cacheType="";
	private int organizationId=0;
	
	public OrganizationCryptoCache(String cacheType,int organizationId){
		this.cacheType=cacheType;
		this.organizationId=organizationId;
	}
	
	/**
	 * Returns null when cacheType matches none of the four names; the failure this causes in put
	 * or get is caught there and rethrown as AppException.
	 */
	private Cache getCacheObject() throws AppException{
		Cache dataEncryptionCache=null;
		try {
			if(cacheType.equals(CacheEnum.CORE.name()))
				dataEncryptionCache=CacheUtils.getCoreCache(organizationId);
			else if(cacheType.equals(CacheEnum.FRAMEWORK.name()))
				dataEncryptionCache=CacheUtils.getBaseCache(organizationId);
			else if(cacheType.equals(CacheEnum.SESSION.name()))
				dataEncryptionCache=CacheUtils.getSessionCache(organizationId);
			else if(cacheType.equals(CacheEnum.WEB.name()))
				dataEncryptionCache=CacheUtils.getWebCache(organizationId);
		} catch (BaseException baseException) {
			throw new AppException("OrganizationCryptoCache", "getCacheObject",baseException.getMessage(), baseException);
		}
		return dataEncryptionCache;
	}
	
	public void put(String key,Object value) throws AppException{
		try {
			Cache dataEncryptionCache=getCacheObject();
			// The value must be Serializable; anything else fails the cast and is reported as
			// AppException.
			dataEncryptionCache.put(key, (Serializable)value);
		} catch (Exception exception) {
			throw new AppException("OrganizationCryptoCache", "put",exception.getMessage(), exception);
		}
	}
	
	public Object get(String cacheKey) throws AppException{
		Object object=null;
		try {
			Cache dataEncryptionCache=getCacheObject();
			object=dataEncryptionCache.retrieve(cacheKey);
		} catch (Exception exception) {
			throw new AppException("OrganizationCryptoCache", "get",exception.getMessage(), exception);
		}
		return object;
	}
}
