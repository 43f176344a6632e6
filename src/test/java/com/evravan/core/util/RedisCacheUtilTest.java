/*
 * Runs RedisCacheUtil.getCacheKeys against the Redis server on localhost:6391 and against a port
 * nothing listens on. The first test writes four keys through its own Jedis connection, checks
 * which come back, and deletes them at the end. The second expects an AppException.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.evravan.appplatform.exception.AppException;
import com.evravan.test.TestDatabase;

import redis.clients.jedis.Jedis;

/**
 * Against the Redis server .ci/run starts on localhost:6391.
 */
public class RedisCacheUtilTest {

	private static final int REDIS_PORT = 6391;

	/**
	 * The map keys are the ones RedisCacheUtil's constructor reads for host, port and pool size.
	 */
	private static Map<String, Object> connection(int port) {
		Map<String, Object> connection = new HashMap<String, Object>();
		connection.put("HOST_NAME", "localhost");
		connection.put("PORT", port);
		connection.put("POOL_SIZE", 2);
		return connection;
	}

	@Test
	public void returnsTheKeysOfBothPatternsOnceEach() throws Exception {
		// The first key matches *_U*, the second *coreCache*, the third both, and the webCache key
		// neither.
		String[] keys = { "utl:org9_U12", "utl:coreCache:org9", "utl:coreCache_U5", "utl:webCache:org9" };
		try (Jedis jedis = new Jedis("localhost", REDIS_PORT)) {
			for (String key : keys) {
				jedis.set(key, "cached");
			}
			try {
				Set<Object> cacheKeys = new RedisCacheUtil(connection(REDIS_PORT)).getCacheKeys();
				assertTrue(cacheKeys.contains("utl:org9_U12"));
				assertTrue(cacheKeys.contains("utl:coreCache:org9"));
				assertTrue(cacheKeys.contains("utl:coreCache_U5"));
				assertFalse(cacheKeys.contains("utl:webCache:org9"));
				// Inclusion–exclusion over every key on the server: the seeded keys alone give 2 +
				// 2 − 1 − 0 = 3, so the third key must be counted once.
				assertEquals(jedis.keys("*_U*").size() + jedis.keys("*coreCache*").size() - jedis.keys("*coreCache*_U*").size()
						- jedis.keys("*_U*coreCache*").size(), cacheKeys.size());
			} finally {
				// Deleting in finally clears the seeded keys even after a failed assertion, so the
				// next run starts clean.
				jedis.del(keys);
			}
		}
	}

	@Test
	public void aServerThatDoesNotAnswerIsReported() throws Exception {
		// The port was free when the socket was closed, so the connection should be refused.
		int port = TestDatabase.freePort();
		try {
			new RedisCacheUtil(connection(port)).getCacheKeys();
			fail("keys came back from a port nothing listens on");
		} catch (AppException appException) {
			// expected
		}
	}
}
