package com.evravan.base.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @name PlatformThreadPool
 * @description Runs platform tasks in the background, on one pool per organization. A pool is made
 *              when its organization first submits a task; its threads are daemons, so pending work
 *              does not keep the JVM alive, and idle threads end after a minute.
 */
public class PlatformThreadPool {

	/**
	 * The code here never removes or shuts down a pool. Its threads are daemons, so pools left
	 * behind do not block JVM exit.
	 */
	private static final Map<Integer, ExecutorService> ORG_POOLS = new ConcurrentHashMap<>();

	private PlatformThreadPool() {
	}

	/**
	 * Hands the task to the organization's pool and returns at once; an exception escaping the
	 * task goes to the thread's uncaught-exception handler.
	 */
	public static void submit(PlatformThread platformThread, int orgId) {
		// computeIfAbsent on a ConcurrentHashMap is atomic, so two first submits for one org share
		// a single pool.
		ORG_POOLS.computeIfAbsent(orgId, PlatformThreadPool::newPool).execute(platformThread);
	}

	private static ExecutorService newPool(int orgId) {
		AtomicInteger threadCount = new AtomicInteger();
		ThreadFactory threadFactory = runnable -> {
			// Each pool has its own counter, so names start at 1 for every org, e.g.
			// "PlatformThreadPool-org7-1".
			Thread thread = new Thread(runnable, "PlatformThreadPool-org" + orgId + "-" + threadCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
		// A cached pool has no thread limit: it starts a new thread whenever none is idle and ends
		// threads idle for 60 seconds.
		return Executors.newCachedThreadPool(threadFactory);
	}
}
