package com.evravan.base.thread;

/**
 * @name PlatformThread
 * @description A named unit of background work for one organization. Subclasses put the work in
 *              doRun(); run() executes it under the task's name, so thread dumps and logs show
 *              which task a pool thread is running, and restores the thread's own name afterwards.
 */
public abstract class PlatformThread implements Runnable {

	private final String threadName;

	public PlatformThread(String threadName, int orgId) {
		this.threadName = threadName;
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		// Kept so the pool thread gets its own name back even when doRun throws.
		String originalName = currentThread.getName();
		try {
			// A null task name leaves the thread's name unchanged.
			if (threadName != null) {
				currentThread.setName(threadName);
			}
			doRun();
		} finally {
			currentThread.setName(originalName);
		}
	}

	/** The task's work. */
	public abstract void doRun();
}
