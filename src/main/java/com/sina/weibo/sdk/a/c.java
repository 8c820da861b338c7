package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result>
{
  Params[] Q;
  /**
   * Starts at b.V and is set to b.X only after onPostExecute has run on the main thread.
   */
  volatile int M = b.V;
  int P = 5;
  // Delivers the finished result on the main thread
  Handler y = new Handler(Looper.getMainLooper()) {
    @Override
    public final void handleMessage(Message message)
    {
      a result = (a)message.obj;
      switch (message.what) {
      // Only what == 1 is handled. The result is the first element of U, and obj is cleared
      // afterwards.
      case 1:
        result.T.onPostExecute(result.U[0]);
        result.T.M = b.X;
        message.obj = null;
      }
    }
  };
  final d<Params, Result> N = new d<Params, Result>((byte)0)
  {
    @Override
    public final Result call()
    {
      // P is read at call time and applied to the calling thread before n() runs.
      android.os.Process.setThreadPriority(c.this.P);
      return c.this.n();
    }
  };
  final FutureTask<Result> O = new FutureTask<Result>(this.N)
  {
  };

  protected abstract Result n();

  protected void onPostExecute(Result result)
  {
  }

  static final class a<Data>
  {
    final c T;
    final Data[] U;

    a(c task, Data... data)
    {
      this.T = task;
      this.U = data;
    }
  }

  abstract class c_2 extends FutureTask<Result>
    implements Comparable<Object>
  {
    int priority;

    public c_2(d worker)
    {
      super(worker);
      // Copied once from the worker, so later changes to the worker's priority are not seen here.
      this.priority = worker.priority;
    }
  }

  abstract static class d<Params, Result>
    implements Callable<Result>
  {
    Params[] Z;
    int priority = 10;

    private d()
    {
    }

    d(byte marker)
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
    private static final int[] Y;

    static {
      V = 1;
      W = 2;
      X = 3;
      Y = new int[]{V, W, X};
    }

    public static int[] o()
    {
      // Returns a copy, so callers that change the array leave Y intact.
      return (int[])Y.clone();
    }

    protected b()
    {
    }
  }
}
