// Stand-in for the aredis Redis client (not served by any registry): it hands the work to Jedis
// (redis.clients:jedis) against a real Redis server. Only what RedisCacheUtil calls is here.
package org.aredis.util.pool;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.Supplier;

/**
 * @name AsyncObjectPool
 * @description A fixed number of slots, each holding one object made on its first borrow. The
 *              objects are shared (a connection serializes its own commands), so borrowing never
 *              waits and an object stays in its slot when it is returned.
 */
public class AsyncObjectPool<T> {

	private final Supplier<T> maker;
	private final Map<Integer, T> slots = new ConcurrentHashMap<Integer, T>();
	private volatile int poolSize;

	public AsyncObjectPool(int poolSize, Supplier<T> maker) {
		this.poolSize = poolSize;
		this.maker = maker;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	/**
	 * @param slot a slot from 0 to the pool size minus one
	 * @return the slot's object
	 */
	public Future<T> borrow(int slot) {
		CompletableFuture<T> future = new CompletableFuture<T>();
		if (slot < 0 || slot >= poolSize) {
			future.completeExceptionally(new IllegalArgumentException("Slot " + slot + " is outside the pool of " + poolSize));
		} else {
			future.complete(slots.computeIfAbsent(slot, key -> maker.get()));
		}
		return future;
	}

	/**
	 * Gives back a borrowed object; it stays in its slot. Null (nothing was borrowed) is ignored.
	 */
	public void returnToPool(T object) {
	}
}
