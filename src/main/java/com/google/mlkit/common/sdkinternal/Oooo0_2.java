/*
 * Runs submitted tasks in order. OooO00o hands a task to its executor when none is active and
 * otherwise queues it with its executor. OooO0Oo dispatches the next queued task or clears the
 * busy flag when the queue is empty. The flag and queue are touched only under the mutex, and the
 * static accessors expose the AtomicReference and OooO0Oo to other classes.
 */
package com.google.mlkit.common.sdkinternal;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public class Oooo0_2 {
  public final Object OooO00o;
  public final Queue OooO0OO;
  /**
   * True from the first dispatch until OooO0Oo finds the queue empty.
   */
  public boolean OooO0O0;
  public final AtomicReference OooO0Oo;

  public static AtomicReference OooO0O0(Oooo0_2 serialExecutor) {
    return serialExecutor.OooO0Oo;
  }

  public static void OooO0OO(Oooo0_2 serialExecutor) {
    serialExecutor.OooO0Oo();
  }

  public Oooo0_2() {
    super();

    this.OooO00o = new Object();

    this.OooO0OO = new ArrayDeque();

    this.OooO0Oo = new AtomicReference();
  }

  // Runs tasks one at a time; tasks submitted while one is running are queued.
  public void OooO00o(Executor executor, Runnable r) {
    Object mutex = this.OooO00o;

    synchronized (mutex) {
      if (this.OooO0O0) {
        o00000O_2 task = new o00000O_2(executor, r, null);

        Queue queue = this.OooO0OO;

        queue.add(task);
        return;
      }

      this.OooO0O0 = true;
    }

    // Dispatched outside the lock, so the executor is not called while the mutex is held.
    this.OooO0o0(executor, r);
  }

  public final void OooO0Oo() {
    o00000O_2 item;

    Object mutex = this.OooO00o;

    synchronized (mutex) {

      Queue queue = this.OooO0OO;

      boolean empty = queue.isEmpty();

      if (empty) {
        this.OooO0O0 = false;
        return;
      }

      Object pollResult = queue.remove();

      item = (o00000O_2) pollResult;
    }

    this.OooO0o0(item.OooO00o, item.OooO0O0);
  }

  public final void OooO0o0(Executor executor, Runnable r) {
    // If the executor rejects the wrapped task, that task is dropped and the next queued one is
    // tried, so the queue does not stall with the busy flag set.
    o00000_2 s = new o00000_2(this, r);

    try {
      executor.execute(s);
    } catch (RejectedExecutionException e) {
      this.OooO0Oo();
    }
  }
}
