// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.cache;

/**
 * @name RedisCommandInfo
 * @description One command with its parameters, and its result once a connection has run it.
 */
public class RedisCommandInfo {

	private final RedisCommand command;
	private final Object[] params;
	private Object result;

	public RedisCommandInfo(RedisCommand command, Object[] params) {
		this.command = command;
		this.params = params;
	}

	public RedisCommand getCommand() {
		return command;
	}

	public Object[] getParams() {
		return params;
	}

	/**
	 * @return the command's result, null until it has run
	 */
	public Object getResult() {
		return result;
	}

	void setResult(Object result) {
		this.result = result;
	}
}
