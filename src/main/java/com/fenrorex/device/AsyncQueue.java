/*
 * Runs tasks one at a time on a background worker thread. putTask appends to a
 * ConcurrentLinkedQueue and wakes the worker, which polls each task and passes it to the
 * subclass's onExecutingTask. An idle worker waits at most three seconds before rechecking, so it
 * notices release within that time. release stops the worker and drops pending tasks, and a later
 * putTask starts a fresh worker, so the queue stays usable after release.
 */
package com.fenrorex.device;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AsyncQueue<V> {

    private ImplThread mImpl = null;

    public AsyncQueue() {
        mImpl = new ImplThread();
        mImpl.start();
    }

    public void putTask(V task) {
        if (mImpl == null) {
            mImpl = new ImplThread();
            mImpl.start();
        } else {
            // A stopped worker is replaced rather than restarted, since a Java Thread cannot be
            // started twice.
            if (!mImpl.isValid()) {
                mImpl.release();
                mImpl = new ImplThread();
                mImpl.start();
            }
        }
        mImpl.putTask(task);
    }

    /**
     * Counts tasks not yet polled; 0 before any put and after release.
     */
    public int size() {
        return mImpl != null ? mImpl.size() : 0;
    }

    public void clearTask() {
        if (mImpl != null) {
            mImpl.clearTask();
        }
    }

    public boolean isValid() {
        return mImpl == null ? false : mImpl.isValid();
    }

    public void release() {
        if (mImpl != null) {
            mImpl.release();
        }
        mImpl = null;
    }

    public abstract void onExecutingTask(V task);

    private class ImplThread extends Thread {

        /**
         * The longest time, in milliseconds, that an idle worker waits before rechecking whether
         * it was released.
         */
        private static final int WAIT_TIMEOUT = 3 * 1000;

        private ConcurrentLinkedQueue<V> mQueue;
        private boolean isValid = true;

        public boolean isValid() {
            return isValid;
        }

        public int size() {
            return mQueue != null ? mQueue.size() : 0;
        }

        public synchronized void clearTask() {
            if (mQueue != null) {
                mQueue.clear();
            }
        }

        public synchronized void putTask(V task) {
            if (mQueue == null) {
                mQueue = new ConcurrentLinkedQueue<V>();
            }
            mQueue.add(task);
            // Wakes the worker if it is parked in getTask's timed wait.
            notify();
        }

        /**
         * After any wait it returns null, even if putTask woke it, and run simply loops, so the
         * new task is polled on the next pass and a null never reaches onExecutingTask.
         */
        public synchronized V getTask() {
            int size = mQueue == null ? 0 : mQueue.size();
            if (size <= 0) {
                try {
                    wait(WAIT_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return mQueue.poll();
        }

        @Override
        public void run() {
            V task;
            while (isRunning()) {
                task = getTask();
                if (task != null) {
                    onExecutingTask(task);
                }
            }
        }

        private boolean isRunning() {
            if (getState() == State.TERMINATED) {
                isValid = false;
            }
            return isValid;
        }

        /**
         * Pending tasks are discarded without running; a task already handed to onExecutingTask
         * still finishes.
         */
        public synchronized void release() {
            isValid = false;
            clearTask();
        }
    }
}
