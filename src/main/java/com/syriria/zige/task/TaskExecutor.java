/*
 * An eagerly created singleton that submits Runnables to one cached thread pool, which starts
 * threads as needed and reuses idle ones.
 */
package com.syriria.zige.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor ourInstance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return ourInstance;
    }

    private TaskExecutor() {

    }

    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * 功能描述: 提交任务
     */
    public void execute(Runnable task) {
        // After shundown(), submit throws RejectedExecutionException. An exception thrown by the
        // task stays inside the discarded Future.
        if (executorService != null) executorService.submit(task);
    }

    /**
     * 功能描述: 关闭线程池
     */
    public void shundown() {
        // Tasks already submitted still run; only new submissions are refused.
        if (executorService != null) executorService.shutdown();
    }
}
