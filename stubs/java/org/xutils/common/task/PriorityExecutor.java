// Stand-in for xUtils3 PriorityExecutor: a fixed pool of background threads that takes waiting
// tasks first-in-first-out, or newest first when fifo is false.
package org.xutils.common.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean fifo) {
        // Only arrival order, or its reverse, counts here; xUtils3 sorts waiting tasks by their
        // priority first.
        BlockingQueue<Runnable> queue = fifo ? new LinkedBlockingQueue<Runnable>() : new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return offerFirst(task);
            }
        };
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue, task -> {
            Thread thread = new Thread(task, "xutils-task");
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
