package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result>
{
  Params[] params;
  /**
   * Starts at b.V and is set to b.X only after onPostExecute has run on the main thread.
   */
  volatile int status = b.V;
  int threadPriority = 5;
  // Delivers the finished result on the main thread
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public final void handleMessage(Message message)
    {
      TaskResult result = (TaskResult)message.obj;
      switch (message.what) {
      // Only what == 1 is handled. The result is the first element of data, and obj is cleared
      // afterwards.
      case 1:
        result.task.onPostExecute(result.data[0]);
        result.task.status = b.X;
        message.obj = null;
      }
    }
  };
  final Worker<Params, Result> worker = new Worker<Params, Result>((byte)0)
  {
    @Override
    public final Result call()
    {
      // threadPriority is read at call time and applied to the calling thread before n() runs.
      android.os.Process.setThreadPriority(c.this.threadPriority);
      return c.this.n();
    }
  };
  final FutureTask<Result> future = new FutureTask<Result>(this.worker)
  {
  };

  protected abstract Result n();

  protected void onPostExecute(Result result)
  {
  }

  static final class TaskResult<Data>
  {
    final c task;
    final Data[] data;

    TaskResult(c task, Data... data)
    {
      this.task = task;
      this.data = data;
    }
  }

  abstract class PriorityTask extends FutureTask<Result>
    implements Comparable<Object>
  {
    int priority;

    public PriorityTask(Worker worker)
    {
      super(worker);
      // Copied once from the worker, so later changes to the worker's priority are not seen here.
      this.priority = worker.priority;
    }
  }

  abstract static class Worker<Params, Result>
    implements Callable<Result>
  {
    Params[] params;
    int priority = 10;

    private Worker()
    {
    }

    Worker(byte marker)
    {
      this();
    }
  }

  // Task status values: pending, running, finished
  public static final class b
  {
    public static final int V;
    public static final int W;
    public static final int X;
    private static final int[] VALUES;

    static {
      V = 1;
      W = 2;
      X = 3;
      VALUES = new int[]{V, W, X};
    }

    public static int[] o()
    {
      // Returns a copy, so callers that change the array leave VALUES intact.
      return VALUES.clone();
    }

    protected b()
    {
    }
  }
}
