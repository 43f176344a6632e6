package com.evravan.base.cache;

import java.io.Serializable;

/**
 * @name Cache
 * @description A named cache of one organization: serializable values kept under string keys.
 */
public interface Cache {

	/**
	 * @return true when a value is held under the key
	 */
	boolean containsKey(String key);

	/**
	 * @return the value held under the key, or null when there is none
	 */
	Object retrieve(String key);

	/**
	 * Holds the value under the key, replacing any value held there before.
	 */
	void put(String key, Serializable value);

	/**
	 * Removes the key and its value; a missing key is ignored.
	 */
	void delete(String key);
}
