/*
 * Lazily builds one shared holder of two single-thread executors, one plain and one scheduled, and
 * gives the same holder to every caller.
 */
package com.fenrorex.universal.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's shared worker threads; build() hands out the single instance.
 */
public class ExecutorManager {

    /**
     * volatile, so a thread that sees the reference as non-null also sees the executors the
     * constructor built.
     */
    private static volatile ExecutorManager instance;

    /**
     * One thread, so the tasks put on it run in order.
     */
    private final ExecutorService recordThread = Executors.newSingleThreadExecutor();

    /**
     * Runs TimeoutManager's timeouts.
     */
    private final ScheduledExecutorService timeoutThread = Executors.newSingleThreadScheduledExecutor();

    public static ExecutorManager build() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // keeps two racing callers from each building one.
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    public ExecutorService getRecordThread() {
        return recordThread;
    }

    public ScheduledExecutorService getTimeoutThread() {
        return timeoutThread;
    }
}
