/*
 * Runs the abstract work b() through a FutureTask and hands its result to c() on the main looper.
 * The callable raises its thread's priority to e before calling b(), c_2$d posts the result to
 * handler d, and the handler calls a(), which runs c() and then marks the state finished.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c_2<Params, Progress, Result> {

    public Params[] f;

    public volatile int a = b_2.U;

    public int e = 5;

    // Delivers the background result on the main thread
    public Handler d = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            final f_2 result = (f_2) msg.obj;
            if (msg.what == 1) {
                c_2.a(result.a, result.b[0]);
                msg.obj = null;
            }
        }
    };

    /**
     * Fields initialize in source order, and c_2$d reads this callable, so it must stay above c;
     * placed below c, it would be passed as null.
     */
    public final h_2<Params, Result> b = new h_2<Params, Result>((byte) 0) {
        @Override
        public final Result call() {
            // Process.setThreadPriority affects the thread running call(), not the main thread.
            android.os.Process.setThreadPriority(c_2.this.e);
            return c_2.this.b();
        }
    };

    public final FutureTask<Result> c = new c_2$d(this, b);

    /**
     * c() runs before the state becomes W, so c() still sees the earlier state.
     */
    public static void a(c_2 task, Object result) {
        task.c(result);
        task.a = b_2.W;
    }

    public abstract Result b();

    public abstract void c(Result result);

    public static final class f_2<Data> {
        public final c_2 a;
        public final Data[] b;

        public f_2(c_2 task, Data... data) {
            a = task;
            this.b = data;
        }
    }

    public abstract class g_2 extends FutureTask<Result> implements Comparable<Object> {
        public int a;

        public g_2(h_2 callable) {
            super(callable);
            a = callable.b;
        }
    }

    public abstract static class h_2<Params, Result> implements Callable<Result> {
        public Params[] a;
        public int b = 10;

        public h_2() {
        }

        public h_2(byte marker) {
            this();
        }
    }

    // Task states: pending, running, finished
    public static final class b_2 {
        public static final int U;
        public static final int V;
        public static final int W;
        private static final int[] X;

        static {
            U = 1;
            V = 2;
            W = 3;
            X = new int[]{1, 2, 3};
        }

        public static int[] m() {
            // Returns a copy so that callers cannot alter the stored state array.
            return (int[]) X.clone();
        }

        protected b_2() {
        }
    }
}
