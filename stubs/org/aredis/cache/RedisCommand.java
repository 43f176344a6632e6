// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.cache;

/**
 * @name RedisCommand
 * @description Redis commands a connection can run.
 */
public enum RedisCommand {
	/** KEYS pattern: the keys matching a glob pattern; the result is an Object[] of key strings. */
	KEYS
}
