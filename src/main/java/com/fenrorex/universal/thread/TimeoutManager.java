/*
 * addTask lists a Task and schedules it on the shared timeout executor. cancel and the firing
 * timeout both remove the Task from the list under this object's lock, and whichever removes it
 * first wins. A Task that fires after being cancelled finds itself gone and does nothing.
 */
package com.fenrorex.universal.thread;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Waits for answers: a task added with a key times out (onTimeout(key), on the timeout thread)
 * unless it is cancelled first. cancel(key) ends the oldest task whose key equals the given one.
 */
public class TimeoutManager<T> {

    public interface ICallback<T> {
        void onTimeout(T session);
    }

    private final ICallback<T> callback;
    /** Pending tasks, oldest first. */
    private final List<Task> tasks = new LinkedList<>();

    public TimeoutManager(ICallback<T> callback) {
        this.callback = callback;
    }

    public synchronized void addTask(T session, int timeoutMs) {
        Task task = new Task(session);
        tasks.add(task);
        // The future is assigned while the lock is still held, so a cancel on another thread,
        // which waits for that lock, never finds it null.
        task.future = ExecutorManager.build().getTimeoutThread().schedule(task, timeoutMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel(T session) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
            Task task = it.next();
            // Matching uses equals on the stored key, so the key must not be null; with duplicate
            // keys, each call ends one, oldest first.
            if (task.session.equals(session)) {
                it.remove();
                // false: a timeout that is already running is not interrupted.
                task.future.cancel(false);
                return;
            }
        }
    }

    private class Task implements Runnable {
        private final T session;
        private ScheduledFuture<?> future;

        Task(T session) {
            this.session = session;
        }

        @Override
        public void run() {
            synchronized (TimeoutManager.this) {
                if (!tasks.remove(this)) {
                    return;
                }
            }
            // Called outside the lock, so onTimeout may add or cancel tasks without deadlock.
            callback.onTimeout(session);
        }
    }
}
