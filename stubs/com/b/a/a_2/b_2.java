// Stand-in for the background-job library's builder: a(job), a(callback), a() builds, and the built task's a() runs it.
package com.b.a.a_2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class b_2<T> {

    // one background thread, so jobs (mostly database work) run in the order they were started
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "background-job");
            thread.setDaemon(true);
            return thread;
        }
    });

    private a_3<T> job;
    private c_2<T> callback;

    public b_2<T> a(a_3<T> job) {
        this.job = job;
        return this;
    }

    public b_2<T> a(c_2<T> callback) {
        this.callback = callback;
        return this;
    }

    public Task<T> a() {
        if (job == null) throw new IllegalStateException("no job given");
        return new Task<>(job, callback);
    }

    public static class Task<T> {
        private final a_3<T> job;
        private final c_2<T> callback;

        Task(a_3<T> job, c_2<T> callback) {
            this.job = job;
            this.callback = callback;
        }

        /** Runs the job on the background thread and hands its result to the callback on the main thread. */
        public void a() {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final T result;
                    try {
                        result = job.a();
                    } catch (RuntimeException e) {
                        Log.e("BackgroundJob", "job failed", e);
                        return;
                    }
                    if (callback != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(result);
                            }
                        });
                    }
                }
            });
        }
    }
}
