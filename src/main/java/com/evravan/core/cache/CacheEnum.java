/*
 * Names the four cache scopes the cache wrappers select by string.
 */
package com.evravan.core.cache;

public enum CacheEnum {
	CORE,FRAMEWORK,WEB,SESSION
}
