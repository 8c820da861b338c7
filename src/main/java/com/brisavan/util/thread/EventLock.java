package com.brisavan.util.thread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pairs one ReentrantLock with a single Condition. Callers of signal, signalAll or getCond must
 * hold the lock through lock() or tryLock(), or the Condition throws IllegalMonitorStateException.
 */
@SuppressWarnings("Duplicates")
public final class EventLock {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    /**
     * 强行打断后,返回true
     *
     * @param timeout 毫秒数
     * @return 被强行打断，返回true
     */
    public boolean await(long timeout) {
        lock.lock();
        try {
            // condition.await()方法使当前线程等待同时释放当前锁，当其他线程中使用signal()时
            // 或者signalAll()方法时，线程会重新获得锁并继续执行。或者当线程被中断时，也能跳出
            // 等待。
            condition.awaitNanos(TimeUnit.MILLISECONDS.toNanos(timeout));
        } catch (InterruptedException e) {
            return true;
        } finally {
            lock.unlock();
        }
        // Reached on a signal, on timeout and on a spurious wakeup alike. Only an interrupt
        // returns true.
        return false;
    }

    public void broadcast() {
        lock.lock();
        condition.signalAll();
        lock.unlock();
    }

    public Condition getCond() {
        return condition;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public void lock() {
        lock.lock();
    }

    public void signal() {
        condition.signal();
    }

    public void signalAll() {
        condition.signalAll();
    }

    public boolean tryLock() {
        return lock.tryLock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * 给予超时时间,能获取到锁则返回true
     *
     * @param timeoutMillis 毫秒
     */
    public boolean tryLock(long timeoutMillis) {
        try {
            return lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restored, so the caller can still see the cancel request.
            Thread.currentThread().interrupt();
        }
        // An interrupt while waiting returns false, the same as a timeout, with the thread's
        // interrupt flag set again.
        return false;
    }

    /**
     * 等待直到被其他线程唤醒或者被强行打断
     *
     * @return 被强行打断，返回true
     */
    public boolean await() {
        lock.lock();
        try {
            condition.await();
        } catch (InterruptedException e) {
            return true;
        } finally {
            lock.unlock();
        }
        return false;
    }
}
