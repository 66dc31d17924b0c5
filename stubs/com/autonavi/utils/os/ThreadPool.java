// Stands in for the map SDK's shared background thread pool.
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool DEFAULT = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadPool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPool defaultPool() {
        return DEFAULT;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
