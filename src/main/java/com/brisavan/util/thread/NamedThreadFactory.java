/*
 * Builds threads whose names are a fixed prefix followed by a running number that starts at 1.
 * newThread(Runnable) forms the name, hands off to newThread(String, Runnable), and then clears
 * the daemon flag. For example, prefix "worker-" yields "worker-1", then "worker-2".
 */
package com.brisavan.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂类，可设置线程名前缀
 */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * getAndIncrement is atomic, so threads created at the same time from different callers still
     * get distinct numbers.
     */
    protected final AtomicInteger counter = new AtomicInteger(1);
    protected final String namePrefix;
    protected final ThreadGroup group;

    /**
     * 构造方法
     *
     * @param namePrefix 线程名前缀
     */
    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.group = Thread.currentThread().getThreadGroup();
    }

    /**
     * 使用给定的线程名创建一个新的线程
     *
     * @param name     线程名称
     * @param runnable 要执行的{@link Runnable}
     * @return 创建的{@link Thread}
     */
    public Thread newThread(String name, Runnable runnable) {
        // A new Thread takes its daemon status from the thread that creates it, and this overload
        // does not change it.
        return new Thread(runnable, name);
    }

    /**
     * 实现{@link ThreadFactory#newThread(Runnable)}接口方法，生成一个线程，
     * 线程名为前缀加序号，并改为非守护线程
     */
    @Override
    public Thread newThread(Runnable runnable) {
        Thread t = newThread(namePrefix + counter.getAndIncrement(), runnable);
        // 守护线程改为非守护线程
        if (t.isDaemon()) {
            // Daemon threads do not keep the JVM alive, so clearing the flag lets these threads
            // finish their work before exit.
            t.setDaemon(false);
        }
        return t;
    }
}
