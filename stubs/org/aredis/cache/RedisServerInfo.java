// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.cache;

/**
 * @name RedisServerInfo
 * @description Host and port of a Redis server.
 */
public class RedisServerInfo {

	private final String host;
	private final int port;

	public RedisServerInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
