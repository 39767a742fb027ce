/*
 * Runs a RequestTask on a shared pool thread, then posts its result to the ResponseCallback on the
 * main thread through ListenerDispatcher. An exception from doRequest is printed and becomes a
 * null result, so a callback cannot tell a failure from a request that returned null.
 */
package com.tallerel.sdk.common.helper;

import com.tallerel.sdk.common.core.ListenerDispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a blocking request on a worker thread and delivers its result on the main thread.
 */
public class AsyncHelper {
    /**
     * A cached pool makes a new thread whenever none is idle, so requests never wait for one
     * another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <T> void execute(final RequestTask<T> task, final ResponseCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doRequest();
                } catch (Exception e) {
                    // The callback then gets null.
                    e.printStackTrace();
                }
                final T finalResult = result;
                if (callback != null) {
                    ListenerDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(finalResult);
                        }
                    });
                }
            }
        });
    }

    public abstract static class RequestTask<T> {
        protected abstract T doRequest();
    }

    public abstract static class ResponseCallback<T> {
        protected abstract void onFinish(T result);
    }
}
