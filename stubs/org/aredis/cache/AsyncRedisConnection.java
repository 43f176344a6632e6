// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.cache;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import redis.clients.jedis.Jedis;

/**
 * @name AsyncRedisConnection
 * @description A connection to one Redis server that runs commands in the background. Commands
 *              submitted on one connection run one after another over a single Jedis connection,
 *              which is opened on first use and opened again after it breaks.
 */
public class AsyncRedisConnection {

	private final RedisServerInfo serverInfo;
	private final Executor executor;
	private Jedis jedis;

	AsyncRedisConnection(RedisServerInfo serverInfo, Executor executor) {
		this.serverInfo = serverInfo;
		this.executor = executor;
	}

	/**
	 * Runs the commands in order; the future completes with the same commands, each holding its
	 * result, or fails with the first command's failure.
	 */
	public Future<RedisCommandInfo[]> submitCommands(RedisCommandInfo[] commands) {
		return CompletableFuture.supplyAsync(() -> runCommands(commands), executor);
	}

	private synchronized RedisCommandInfo[] runCommands(RedisCommandInfo[] commands) {
		if (jedis == null || jedis.isBroken()) {
			if (jedis != null) {
				jedis.close();
			}
			jedis = new Jedis(serverInfo.getHost(), serverInfo.getPort());
		}
		for (RedisCommandInfo command : commands) {
			command.setResult(run(command));
		}
		return commands;
	}

	private Object run(RedisCommandInfo command) {
		switch (command.getCommand()) {
		case KEYS:
			return jedis.keys(String.valueOf(command.getParams()[0])).toArray();
		// Every command but KEYS throws here, while the aredis client runs the other Redis
		// commands.
		default:
			throw new UnsupportedOperationException("Command " + command.getCommand() + " is not supported");
		}
	}
}
