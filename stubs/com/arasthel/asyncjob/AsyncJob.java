// Stand-in for the AsyncJob library: an AsyncJobBuilder takes the work (doInBackground) and the result callback (doWhenFinished);
// create() builds the job and start() runs the work off the main thread and hands its result to the callback on the main thread.
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AsyncJob<T> {

    // one background thread, so jobs (mostly database work) run in the order they were started
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "background-job");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The work that runs off the main thread and returns its result. */
    public interface AsyncAction<T> {
        T doAsync();
    }

    /** The result callback, called on the main thread with the work's result. */
    public interface AsyncResultAction<T> {
        void onResult(T result);
    }

    private final AsyncAction<T> job;
    private final AsyncResultAction<T> callback;

    AsyncJob(AsyncAction<T> job, AsyncResultAction<T> callback) {
        this.job = job;
        this.callback = callback;
    }

    /** Runs the work on the background thread and hands its result to the callback on the main thread. */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = job.doAsync();
                } catch (RuntimeException e) {
                    Log.e("BackgroundJob", "job failed", e);
                    return;
                }
                if (callback != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    public static class AsyncJobBuilder<T> {
        private AsyncAction<T> job;
        private AsyncResultAction<T> callback;

        public AsyncJobBuilder<T> doInBackground(AsyncAction<T> job) {
            this.job = job;
            return this;
        }

        public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> callback) {
            this.callback = callback;
            return this;
        }

        public AsyncJob<T> create() {
            if (job == null) throw new IllegalStateException("no job given");
            return new AsyncJob<>(job, callback);
        }
    }
}
