package com.brisadex.westburger.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each instance owns one single-thread executor, so tasks on the same runner run one at a time in
 * submission order. Its thread ends after a second without tasks.
 */
public class TaskRunner {
    private final Executor executor;
    private final Handler handler;

    public TaskRunner() {
        executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        handler = new Handler(Looper.getMainLooper());
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        // Runs on the caller's thread before the task is queued.
        callback.PreProcess();

        executor.execute(() -> {
           try{
               final R result = callable.call();
               // Both outcomes are posted to the main looper, so callbacks run on the UI thread.
               handler.post(() -> callback.onComplete(result));
           }
           catch (Exception e){
               e.printStackTrace();
               handler.post(() -> callback.onFail());
           }
        });
    }

    public interface Callback<R> {
        void onComplete(R result);
        void onFail();
        void PreProcess();
    }
}
