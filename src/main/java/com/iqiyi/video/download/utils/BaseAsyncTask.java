package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a background thread and hands its result to onPostExecute on the main
 * thread, unless the task was cancelled. onPreExecute runs first on the caller's thread; false
 * stops the run.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** What the background thread calls; onPreExecute may replace it. */
    protected TaskCallable mCallable = new WorkerCallable();
    private Params[] params;
    private volatile boolean cancelled;
    private Future<?> future;

    public abstract Result doInBackground(Params[] params);

    public boolean onPreExecute() {
        return true;
    }

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        this.params = params;
        if (!onPreExecute()) {
            return;
        }
        final TaskCallable callable = mCallable;
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    ExceptionPrinter.printException(e);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    /** Calls doInBackground with the parameters given to execute. */
    public class TaskCallable implements Callable<Result> {
        @Override
        public Result call() {
            return doInBackground(params);
        }
    }

    public class WorkerCallable extends TaskCallable {
    }
}
