package com.daldarix.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of background threads shared by the whole SDK; uploads and database work run on it.
 */
public class ExecutorProcessPool {

    private static final ExecutorProcessPool pool = new ExecutorProcessPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ExecutorProcessPool() {
    }

    public static ExecutorProcessPool getInstance() {
        return pool;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
