/*
 * Gives a lazily built singleton around a pool with exactly one worker thread and a
 * SynchronousQueue, which stores no tasks. A task handed over while the worker is busy has nowhere
 * to wait and is rejected by the executor's default handler with RejectedExecutionException.
 * submitWithTimeout runs a task and blocks the caller until it ends or the timeout passes.
 */
package com.huawei.util;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * description: 线程池工具类
 **/
public class ThreadPoolUtils {
    private static final Logger log = LoggerFactory.getLogger(ThreadPoolUtils.class);

    private final ThreadPoolExecutor threadPool;
    private ThreadPoolUtils() {
        // Core and maximum size are both 1, so the zero keep-alive never retires the worker.
        threadPool = new ThreadPoolExecutor(1, 1,
                0, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new CommonThreadFactory("dbmp", "common"));
    }

    /**
     * Holder is loaded, and the pool built, only on the first getInstance call; class
     * initialization makes this happen once even across threads.
     */
    private static class Holder {
        private static ThreadPoolUtils instance = new ThreadPoolUtils();
    }

    public static ThreadPoolUtils getInstance() {
        return Holder.instance;
    }

    public void execute(Runnable runnable) {
        // Throws RejectedExecutionException while the single worker is busy.
        threadPool.execute(runnable);
    }

    public ThreadPoolExecutor getThreadPool() {
        return this.threadPool;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return this.threadPool.submit(task);
    }

    /**
     * 提交任务并等待执行完成，超时或失败时取消任务
     *
     * @param task 待执行的任务
     * @param timeout 最长等待时间
     * @param unit 等待时间的单位
     * @param <T> 任务结果类型
     */
    public <T> void submitWithTimeout(Callable<T> task, long timeout, TimeUnit unit) {
        // The result is discarded and a failure is logged. On timeout the worker is interrupted;
        // on rejection future stays null and nothing is cancelled.
        Future<T> future = null;
        try {
            future = this.threadPool.submit(task);
            // ExecutionException here wraps an exception thrown by the task itself.
            future.get(timeout, unit);
        } catch (TimeoutException | InterruptedException | ExecutionException | RejectedExecutionException e) {
            log.error("Failed to complete the task.", e);
            if (e instanceof InterruptedException) {
                // Sets the interrupt flag again, since the interrupted get cleared it, so callers
                // can still see the interrupt.
                Thread.currentThread().interrupt();
            }
            if (Objects.nonNull(future)) {
                // cancel(true) interrupts the worker if the task is still running; a task that
                // already finished is not affected.
                future.cancel(true);
            }
        }
    }
}
