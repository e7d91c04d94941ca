package com.galrevan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for work off the main thread, such as reading the local cache.
 */
public class ThreadUtils {

	private static ThreadUtils instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ThreadUtils getInstance() {
		if (instance == null) {
			instance = new ThreadUtils();
		}
		return instance;
	}

	public void excute(Runnable runnable) {
		executor.execute(runnable);
	}
}
