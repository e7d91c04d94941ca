package com.garmenia.fundation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The worker threads that requests run on.
 */
public class DefaultThreadPool {

    private static DefaultThreadPool instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DefaultThreadPool");
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized DefaultThreadPool getInstance() {
        if (instance == null) {
            instance = new DefaultThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Lets the workers end once the queued requests are done; the next getInstance starts new ones. */
    public static synchronized void shutdown() {
        if (instance != null) {
            instance.executor.shutdown();
            instance = null;
        }
    }
}
