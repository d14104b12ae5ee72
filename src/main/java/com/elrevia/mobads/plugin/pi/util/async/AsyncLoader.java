/*
 * Runs doInBackground on a shared cached thread pool, then posts the result to the main thread for
 * onPostExecute. If doInBackground throws, the error is reported and onPostExecute still runs with
 * null, so subclasses must treat null as failure. Each execute call starts a new run.
 */
package com.elrevia.mobads.plugin.pi.util.async;

import com.elrevia.mobads.plugin.report.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * doInBackground 在后台线程执行，其结果交给主线程上的 onPostExecute。
 */
public abstract class AsyncLoader<R> {

    /**
     * Shared by every loader; a cached pool makes threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract R doInBackground();

    protected void onPostExecute(R result) {
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                R result = null;
                try {
                    result = doInBackground();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                // Copied to a final local so the inner Runnable can capture it.
                final R value = result;
                Scheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception from onPostExecute is reported rather than crashing the
                        // main thread.
                        try {
                            onPostExecute(value);
                        } catch (Throwable e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }
        });
    }
}
