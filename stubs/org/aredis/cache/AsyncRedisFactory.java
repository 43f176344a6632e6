// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aredis.util.pool.AsyncObjectPool;

/**
 * @name AsyncRedisFactory
 * @description Makes pools of connections to Redis servers, one pool per server. Commands run on
 *              the executor given, or on a shared pool of daemon threads when it is null.
 */
public class AsyncRedisFactory {

	private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "redis-command");
		thread.setDaemon(true);
		return thread;
	});

	private final Executor executor;
	private final Map<String, AsyncObjectPool<AsyncRedisConnection>> pools = new ConcurrentHashMap<String, AsyncObjectPool<AsyncRedisConnection>>();
	private int poolSize = 1;

	public AsyncRedisFactory(Executor executor) {
		this.executor = executor != null ? executor : DEFAULT_EXECUTOR;
	}

	/**
	 * Sets the number of connections of the pools made from now on.
	 */
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * @return the pool of connections to the server, made on first request
	 */
	public AsyncObjectPool<AsyncRedisConnection> getConnectionPool(RedisServerInfo serverInfo) {
		return pools.computeIfAbsent(serverInfo.toString(),
				key -> new AsyncObjectPool<AsyncRedisConnection>(poolSize, () -> new AsyncRedisConnection(serverInfo, executor)));
	}
}
