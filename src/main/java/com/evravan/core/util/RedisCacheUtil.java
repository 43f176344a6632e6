package com.evravan.core.util;

import com.evravan.appplatform.exception.AppException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.aredis.cache.AsyncRedisConnection;
import org.aredis.cache.AsyncRedisFactory;
import org.aredis.cache.RedisCommand;
import org.aredis.cache.RedisCommandInfo;
import org.aredis.cache.RedisServerInfo;
import org.aredis.util.pool.AsyncObjectPool;

/**
 * The Class RedisCacheUtil. Redis-cache utility, built from the given
 * connection parameters, used to get the Key's from the cache database server.
 */
public final class RedisCacheUtil {

	private String hostName = null;
	private int port;
	private AsyncObjectPool<AsyncRedisConnection> asynPool = null;

	/**
	 * The map must hold HOST_NAME, PORT and POOL_SIZE; missing numbers fail with
	 * NumberFormatException.
	 */
	public RedisCacheUtil(final Map<String, Object> cacheConnectionMap) {
		hostName = (String) cacheConnectionMap.get("HOST_NAME");
		port = Integer.parseInt(String.valueOf(cacheConnectionMap.get("PORT")));
		int poolSize = Integer.parseInt(String.valueOf(cacheConnectionMap.get("POOL_SIZE")));
		AsyncRedisFactory asy = new AsyncRedisFactory(null);
		asy.setPoolSize(poolSize);
		RedisServerInfo serverInfo = new RedisServerInfo(hostName, port);
		asynPool = asy.getConnectionPool(serverInfo);
		asynPool.setPoolSize(poolSize);
	}

	/**
	 * Method to get the cache Key's matching the "*_U*" and "*coreCache*" patterns.
	 * 
	 * @return the cache keys
	 * @throws AppException if the keys cannot be fetched
	 */
	public Set<Object> getCacheKeys() throws AppException {
		RedisCommandInfo[] commands = null;
		Future<RedisCommandInfo[]> result = null;
		Future<AsyncRedisConnection> future = null;
		AsyncRedisConnection asynCon = null;
		Set<Object> cacheKeySet = null;
		try {
			cacheKeySet = new HashSet<>();
			// Borrows a random slot in the range 0 to pool size minus one to spread load across
			// connections.
			future = asynPool.borrow((int) (Math.random() * asynPool.getPoolSize()));
			// Waits at most five seconds for a connection; a timeout surfaces as AppException.
			asynCon = future.get(5, TimeUnit.SECONDS);

			// Both KEYS patterns are sent in one batch and their results merged, so duplicate keys
			// appear once.
			result = asynCon.submitCommands(new RedisCommandInfo[] {
					new RedisCommandInfo(RedisCommand.KEYS, new Object[] { "*_U*" }),
					new RedisCommandInfo(RedisCommand.KEYS, new Object[] { "*coreCache*" }) });
			commands = result.get();
			for (RedisCommandInfo command : commands) {
				// Empty or null results are skipped before the cast to an array.
				if (command.getResult() != null && !"".equals(command.getResult())) {
					cacheKeySet.addAll(Arrays.asList((Object[]) command.getResult()));
				}

			}
		} catch (Exception e) {
			throw new AppException("RedisCacheUtil", "getCacheKeys", e.getMessage(), e);
		} finally {
			// Returns the connection this call borrowed, or null when the borrow failed.
			asynPool.returnToPool(asynCon);
		}
		return cacheKeySet;
	}
}
