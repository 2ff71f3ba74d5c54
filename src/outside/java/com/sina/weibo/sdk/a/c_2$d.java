/*
 * Runs a c_2 task's callable as a FutureTask and, once it completes, posts the outcome to the
 * task's main-thread handler. Message 1 carries the result, while cancellation posts message 3
 * with no result.
 */
package com.sina.weibo.sdk.a;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class c_2$d extends c_2.g_2 {

    public final c_2 this$0$;

    public c_2$d(c_2 task, c_2.h_2 callable) {
        // g_2 is an inner class of c_2, so its constructor needs the enclosing task supplied
        // explicitly.
        task.super(callable);
        this$0$ = task;
    }

    @Override
    public final int compareTo(Object obj) {
        return 0;
    }

    @Override
    public final void done() {
        Object result;
        try {
            result = get();
        } catch (InterruptedException e) {
            throw new RuntimeException("An error occur while execute doInBackground().");
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occur while execute doInBackground().");
        } catch (CancellationException e) {
            // The handler acts only on what 1, so this message triggers no c(result) callback.
            this$0$.d.obtainMessage(3, new c_2.f_2(this$0$, null)).sendToTarget();
            return;
        } catch (Throwable e) {
            throw new RuntimeException("An error occur while execute doInBackground().");
        }
        c_2 task = this$0$;
        task.d.obtainMessage(1, new c_2.f_2(task, result)).sendToTarget();
    }
}
