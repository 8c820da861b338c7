/*
 * A generic single-consumer task queue in which each instance owns one background thread that
 * takes queued tasks in FIFO order and passes each one to the subclass's onExecutingTask on that
 * thread. Producers call putTask, which appends under the worker's monitor and notifies it. When
 * the queue is empty, the worker waits up to 5 seconds and then re-checks whether it should keep
 * running. release marks the worker invalid and clears pending tasks. A later putTask starts a
 * fresh thread in its place.
 */
package com.fenrorex.logger.record;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ASyncTask<V> {

    /**
     * The current worker; null after release() until the next putTask creates one.
     */
    private ImplThread thread = null;

    public ASyncTask(){
        // Started at once with an empty queue, so it just waits in getTask until the first
        // putTask.
        thread = new ImplThread();
        thread.start();
    }

    /** 清空当前任务队列*/
    public void clearTask(){
        if (thread != null){
            thread.clearTask();
        }
    }

    /** 检查是否失效*/
    public boolean isValid(){
        return thread == null ? false : thread.isValid();
    }

    /** task被执行时的回调*/
    public abstract void onExecutingTask(V task);

    /** 添加task 到队列*/
    public void putTask(V task){
        if (thread == null){
            thread = new ImplThread();
            thread.start();
        } else if (!thread.isValid()){
            // Clears the old worker's leftover queue, so those tasks are dropped rather than moved
            // to the new thread.
            thread.release();
            thread = new ImplThread();
            thread.start();
        }
        thread.putTask(task);
    }

    /** 释放当前线程*/
    public void release(){
        if (thread != null){
            thread.release();
        }
        thread = null;
    }

    /** 获得当前任务队列长度*/
    public int size(){
        return thread != null ? thread.size() : 0;
    }

    /** 任务执行的线程*/
    private class ImplThread extends Thread{

        /**
         * Created lazily by putTask, which is why getTask, size and clearTask all accept null.
         */
        private ConcurrentLinkedQueue<V> tasks;
        /**
         * Cleared by release or a TERMINATED state and never set back to true; the worker is
         * replaced instead.
         */
        private boolean valid = true;

        /** 检查线程是否有效*/
        private boolean updateValid(){
            if (this.getState() == State.TERMINATED){
                valid = false;
            }
            return valid;
        }

        /** 清空队列*/
        public synchronized void clearTask(){
            if (tasks != null){
                tasks.clear();
            }
        }

        /** 获得队列第一个task*/
        public synchronized V getTask(){
            int count = tasks == null ? 0 : tasks.size();
            // wait releases the monitor, so putTask can enter; it returns after notify or 5000 ms,
            // and null sends run back to re-check valid.
            if (count <= 0){
                try {
                    this.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            return tasks.poll();
        }

        public boolean isValid(){
            return valid;
        }

        /** 添加task 到队列中*/
        public synchronized void putTask(V task){
            if (tasks == null){
                tasks = new ConcurrentLinkedQueue<>();
            }
            tasks.add(task);
            // Wakes the worker if it is blocked in getTask's wait; this is legal because the
            // method holds the same monitor.
            this.notify();
        }

        /** 释放线程*/
        public synchronized void release(){
            // No notify is sent, so an idle worker sees valid false only when its wait ends, up to
            // 5 s later.
            valid = false;
            clearTask();
        }

        @Override
        public void run() {
            while (updateValid()){
                V task = getTask();
                if (task != null){
                    // Runs outside the monitor, so producers can keep queuing while a task
                    // executes.
                    onExecutingTask(task);
                }
            }
        }

        /** 获得当前队列数*/
        public int size(){
            // Not synchronized; ConcurrentLinkedQueue.size walks the queue and can be off while
            // other threads add or poll.
            return tasks != null ? tasks.size() : 0;
        }
    }
}
